/*
 * A plain holder whose getters return the public fields unchanged. The values stay strings, so
 * callers such as ThemeAdapter parse the colours and compare the style against "0" themselves.
 */
package unnamed;

/**
 * A preset theme from remote config: its name, "0" for the light style (any other value is dark),
 * and its colours as colour strings.
 */
public class ThemeSettings {
    public String name;
    public String theme;
    public String primaryColor;
    public String accentColor;
    public String statusBarColor;

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }
}
