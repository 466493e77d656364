/*
 * A plain mutable holder with no constructor arguments: both colour ints start at 0, and each
 * getter returns what its setter last stored.
 */
package unnamed;

/**
 * The primary and accent colours that ThemeColorCache keeps for one album.
 */
public class ColorEntry {
    private int primaryColor;
    private int accentColor;

    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }
}
