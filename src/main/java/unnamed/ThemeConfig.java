package unnamed;

public class ThemeConfig {
    @JsonKey("accentColor")
    public String accentColor;

    @JsonKey("mainColor")
    public String mainColor;

    @JsonKey("bgColor")
    public String bgColor;

    @JsonKey("url")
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
