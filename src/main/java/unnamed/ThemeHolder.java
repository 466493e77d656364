/*
 * A lazily created, app-wide instance of public, mutable colour and tint fields. get() creates it
 * on the first call without synchronization. Until something fills it, the ints are 0 and the
 * tints and attributes are null.
 */
package unnamed;

import android.content.res.ColorStateList;

/**
 * The theme colours shared by the whole app; ThemeInitializer fills them.
 */
public class ThemeHolder {
    private static ThemeHolder instance;

    public int textColorPrimary;
    public int textColorSecondary;
    public int titleColor;
    public int accentColor;
    public ColorStateList accentTint;
    public ColorStateList progressTint;
    public ColorStateList controlTint;
    public ColorStateList iconTint;
    public int[] attributes;

    public static ThemeHolder get() {
        if (instance == null) {
            instance = new ThemeHolder();
        }
        return instance;
    }
}
