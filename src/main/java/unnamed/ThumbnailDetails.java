/*
 * Gson maps the JSON "medium" object into medium. Other thumbnail sizes in the JSON are ignored.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A video's thumbnails; the list shows the medium one.
 */
public class ThumbnailDetails {
    @SerializedName("medium")
    public UrlHolder medium;

    public UrlHolder getMedium() {
        return medium;
    }
}
