/*
 * Copies theme values from ThemePreferences into the shared ThemeHolder instance and derives tint
 * lists from the accent color, so code reading the holder sees the new theme only after applyTheme
 * runs.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

public final class ThemeInitializer {
    public static void applyTheme(Context context) {
        ThemeHolder themeHolder = ThemeHolder.get();

        themeHolder.textColorPrimary = ThemePreferences.getTextColorPrimary(context);
        themeHolder.textColorSecondary = ThemePreferences.getTextColorSecondary(context);
        // The title reuses the primary text color instead of having a preference of its own.
        themeHolder.titleColor = themeHolder.textColorPrimary;

        themeHolder.accentColor = ThemePreferences.getAccentColor(context);
        // Four separate single-color lists are built, each holding only the accent color.
        themeHolder.accentTint = ColorStateList.valueOf(themeHolder.accentColor);
        themeHolder.progressTint = ColorStateList.valueOf(themeHolder.accentColor);
        themeHolder.controlTint = ColorStateList.valueOf(themeHolder.accentColor);
        themeHolder.iconTint = ColorStateList.valueOf(themeHolder.accentColor);

        themeHolder.attributes = AttrResolver.resolveAttributes(context);
    }

}
