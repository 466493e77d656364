package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A video's thumbnails in three sizes.
 */
public class ThumbnailDetails {
    @SerializedName("default")
    public UrlHolder defaultThumbnail;

    @SerializedName("medium")
    public UrlHolder medium;

    @SerializedName("high")
    public UrlHolder high;

    public UrlHolder getDefault() {
        return defaultThumbnail;
    }

    public UrlHolder getMedium() {
        return medium;
    }

    public UrlHolder getHigh() {
        return high;
    }
}
