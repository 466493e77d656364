/*
 * Gson fills url from the JSON key "url"; getUrl returns it.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UrlHolder    {
    @SerializedName("url")
    public String url;

    public String getUrl() {
        return url;
    }
}
