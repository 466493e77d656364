package unnamed;

import java.util.ArrayList;

public class ItemList {
   @bd0("items")
   public ArrayList<Item> items;

   public ItemList() {
      // Starts empty, but the public field can still be replaced.
      items = new ArrayList<>();
   }

   public ArrayList<Item> getItems() {
      return items;
   }
}
