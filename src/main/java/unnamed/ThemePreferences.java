/*
 * Stores theme colors and flags in a private SharedPreferences file. The static getters read saved
 * values and fall back to theme attributes or fixed colors. An instance holds one editor: its
 * setters only stage values and can be chained, and apply() writes them all at once. apply() also
 * records when the change happened and marks the theme as configured.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import androidx.core.content.ContextCompat;

import com.rennovio.R;

public final class ThemePreferences {
    public final Context context;
    public final SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public ThemePreferences(Context context) {
        this.context = context;
        // A single editor is kept for the whole chain of setters and is committed only in apply().
        this.editor = getPreferences(context).edit();
    }

    public static ThemePreferences create(Context context) {
        return new ThemePreferences(context);
    }

    private static final String PRIMARY_COLOR = "primary_color";

    public static int getPrimaryColor(Context context) {
        return getPreferences(context).getInt(PRIMARY_COLOR, AttrResolver.resolveAttr(context, R.attr.colorPrimary, Color.parseColor("#455A64")));
    }

    public ThemePreferences setPrimaryColor(int color) {
        editor.putInt(PRIMARY_COLOR, color);
        // The auto-dark flag is read from what is already saved, defaulting to true. When it is
        // on, a darkened copy of the color is also staged as primary dark.
        if (isAutoGeneratePrimaryDark(context)) {
            setPrimaryColorDark(ColorUtils.darken(color));
        }
        return this;
    }

    public ThemePreferences setPrimaryColorRes(int color) {
        setPrimaryColor(ContextCompat.getColor(context, color));
        return this;
    }

    private static final String TEXT_COLOR_SECONDARY = "text_color_secondary";

    public static int getTextColorSecondary(Context context) {
        return getPreferences(context).getInt(TEXT_COLOR_SECONDARY, AttrResolver.resolveAttr(context, android.R.attr.textColorSecondary));
    }

    private static final String TEXT_COLOR_PRIMARY = "text_color_primary";

    public static int getTextColorPrimary(Context context) {
        return getPreferences(context).getInt(TEXT_COLOR_PRIMARY, AttrResolver.resolveAttr(context, android.R.attr.textColorPrimary));
    }

    private static final String ACCENT_COLOR = "accent_color";

    public static int getAccentColor(Context context) {
        return getPreferences(context).getInt(ACCENT_COLOR, AttrResolver.resolveAttr(context, R.attr.colorAccent, Color.parseColor("#263238")));
    }

    public ThemePreferences setAccentColor(int color) {
        editor.putInt(ACCENT_COLOR, color);
        return this;
    }

    public ThemePreferences setAccentColorRes(int color) {
        setAccentColor(ContextCompat.getColor(context, color));
        return this;
    }

    private static final String PRIMARY_COLOR_DARK = "primary_color_dark";

    public ThemePreferences setPrimaryColorDark(int color) {
        editor.putInt(PRIMARY_COLOR_DARK, color);
        return this;
    }

    private static final String AUTO_GENERATE_PRIMARY_DARK = "auto_generate_primarydark";

    public static boolean isAutoGeneratePrimaryDark(Context context) {
        return getPreferences(context).getBoolean(AUTO_GENERATE_PRIMARY_DARK, true);
    }

    public static final String ACTIVITY_THEME = "activity_theme";

    public ThemePreferences setActivityTheme(int theme) {
        editor.putInt(ACTIVITY_THEME, theme);
        return this;
    }

    public static int getActivityTheme(Context context) {
        // 0 is returned when no theme has been saved.
        return getPreferences(context).getInt(ACTIVITY_THEME, 0);
    }

    private static final String LAST_THEME_VALUES_CHANGE = "values_changed";
    public static final String IS_CONFIGURED = "is_configured";

    /**
     * Whether theme values were applied after the given time, such as when a screen was made.
     */
    public static boolean didValuesChange(Context context, long since) {
        // With nothing saved the stored value is -1, so the result is false for any since of -1 or
        // more.
        return getPreferences(context).getLong(LAST_THEME_VALUES_CHANGE, -1) > since;
    }

    public static boolean isConfigured(Context context) {
        return getPreferences(context).getBoolean(IS_CONFIGURED, false);
    }
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("[[kabouzeid_app-theme-helper]]", Context.MODE_PRIVATE);
    }

    public void apply() {
        // Uses commit, so the write finishes before this returns. The timestamp is what
        // didValuesChange compares against.
        editor.putLong(LAST_THEME_VALUES_CHANGE, System.currentTimeMillis())
                .putBoolean(IS_CONFIGURED, true)
                .commit();
    }

    private static final String IS_CONFIGURED_VERSION = "is_configured_version";

    // Stores the version when it is newer than the saved one (returning false); returns true otherwise.
    @SuppressLint("CommitPrefEdits")
    public static boolean updateConfiguredVersion(Context context, int version) {
        SharedPreferences preferences = getPreferences(context);
        // Example: with 3 saved, version 4 stores 4 and returns false, while version 3 returns
        // true. With nothing saved (-1), version 0 is stored and returns false.
        if (version > preferences.getInt(IS_CONFIGURED_VERSION, -1)) {
            preferences.edit().putInt(IS_CONFIGURED_VERSION, version).commit();
            return false;
        }
        return true;
    }
}
