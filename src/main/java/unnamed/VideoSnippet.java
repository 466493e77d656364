/*
 * Holds the snippet part of a video record as parsed by Gson. Each field is filled from the JSON
 * key of the same name, and the getters return the fields unchanged.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class VideoSnippet {
    @SerializedName("publishedAt") public String publishedAt;
    @SerializedName("title") public String title;
    @SerializedName("thumbnails") public ThumbnailDetails thumbnails;
    @SerializedName("channelTitle") public String channelTitle;

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public ThumbnailDetails getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
    }
}
