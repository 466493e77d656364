/*
 * Gson fills id and snippet from the JSON keys of the same names. Either field stays null when its
 * key is absent.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * A trending video: its id and its snippet (title, channel, thumbnails).
 */
public class Video {
    @SerializedName("id")
    public String id;

    @SerializedName("snippet")
    public VideoSnippet snippet;

    public String getId() {
        return id;
    }

    public VideoSnippet getSnippet() {
        return snippet;
    }
}
