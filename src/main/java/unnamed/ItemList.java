/*
 * Gson target whose "items" array fills a list of Video, which starts out empty.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ItemList {
   @SerializedName("items")
   public ArrayList<Video> items;

   public ItemList() {
      items = new ArrayList<>();
   }

   public ArrayList<Video> getItems() {
      return items;
   }
}
