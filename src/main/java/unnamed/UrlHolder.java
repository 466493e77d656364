package unnamed;

/**
 * url stays null until assigned, and getUrl() returns it unchanged.
 */
public class UrlHolder    {
    @JsonKey("url")
    public String url;

    public String getUrl() {
        return url;
    }
}
