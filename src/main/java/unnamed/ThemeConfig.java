/*
 * Holds four theme strings that Gson fills from the JSON keys named in the annotations: accent,
 * main and background colors plus a url, each read back through a getter.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class ThemeConfig {
    @SerializedName("accentColor")
    public String accentColor;

    @SerializedName("mainColor")
    public String mainColor;

    @SerializedName("bgColor")
    public String bgColor;

    @SerializedName("url")
    public String url;

    public String getAccentColor() {
        return accentColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getUrl() {
        return url;
    }
}
