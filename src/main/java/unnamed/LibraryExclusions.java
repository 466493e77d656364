/*
 * Static accessors over the default SharedPreferences. Each getter reads one key with a default,
 * and each setter writes it with apply, so the new value is visible in memory at once. Some
 * defaults come from other settings: the background follows the light flag, while the status bar
 * and tint colours follow ThemePreferences' primary colour.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.preference.PreferenceManager;

import com.rennovio.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings in the default preferences, where the settings screen stores its own: repeat
 * mode, excluded folders, the player options and the theme's light flag and colours.
 */
public class LibraryExclusions {

    public static final String REPEAT_MODE = "repeat_mode";
    public static final String EXCLUDED_FOLDERS = "excluded_folders";
    /**
     * Keys are used exactly as written, spaces included; renaming one leaves values saved under
     * the old key unread.
     */
    public static final String SHOW_ALBUM_COVER = "Show album cover";
    public static final String COLORED_NOTIFICATION = "Colored player notification";
    public static final String LIGHT_THEME = "light_theme";
    public static final String BACKGROUND_COLOR = "background_color";
    public static final String STATUS_BAR_COLOR = "status_bar_color";
    public static final String WEB_SERVICES_URL = "web_services_url";

    /**
     * Every accessor looks the preferences up again; this class caches nothing.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Never null: an unknown stored value gives REPEAT_OFF.
     */
    public static RepeatMode getRepeatMode(Context context) {
        // The default is REPEAT_OFF's own value, so a missing key maps straight back to
        // REPEAT_OFF.
        RepeatMode mode = RepeatMode.fromValue(getPreferences(context).getInt(REPEAT_MODE, RepeatMode.REPEAT_OFF.getValue()));
        return mode == null ? RepeatMode.REPEAT_OFF : mode;
    }

    public static void saveRepeatMode(Context context, RepeatMode mode) {
        // The mode is stored as its int value, which getRepeatMode maps back with fromValue.
        getPreferences(context).edit().putInt(REPEAT_MODE, mode.getValue()).apply();
    }

    /**
     * The folders left out of the library scan.
     */
    public static Set<String> getExcludedPaths(Context context) {
        // The stored set is copied into a new HashSet, so callers can add or remove entries
        // without touching the instance the preferences hold. With nothing stored, the result is
        // an empty set, never null.
        return new HashSet<>(getPreferences(context).getStringSet(EXCLUDED_FOLDERS, new HashSet<String>()));
    }

    public static void setExcludedPaths(Context context, Set<String> paths) {
        // The whole set is replaced; FolderStore passes a newly built set each time.
        getPreferences(context).edit().putStringSet(EXCLUDED_FOLDERS, paths).apply();
    }

    public static boolean isAlbumArtEnabled(Context context) {
        // Album art is shown unless it has been turned off.
        return getPreferences(context).getBoolean(SHOW_ALBUM_COVER, true);
    }

    public static void setShowAlbumCover(Context context, boolean show) {
        getPreferences(context).edit().putBoolean(SHOW_ALBUM_COVER, show).apply();
    }

    public static boolean isNotificationColored(Context context) {
        // The coloured notification is on by default.
        return getPreferences(context).getBoolean(COLORED_NOTIFICATION, true);
    }

    public static boolean isLightTheme(Context context) {
        // The light theme is the default, and this flag also decides getBackgroundColor's default.
        return getPreferences(context).getBoolean(LIGHT_THEME, true);
    }

    public static void setLightTheme(Context context, boolean light) {
        getPreferences(context).edit().putBoolean(LIGHT_THEME, light).apply();
    }

    /**
     * The stored background colour, or white for the light theme and near black for the dark one.
     */
    public static int getBackgroundColor(Context context) {
        // The default is worked out at read time, so switching the theme flag changes the result
        // only while no colour is stored.
        return getPreferences(context).getInt(BACKGROUND_COLOR, isLightTheme(context) ? Color.WHITE : Color.parseColor("#212121"));
    }

    public static void setBackgroundColor(Context context, int color) {
        getPreferences(context).edit().putInt(BACKGROUND_COLOR, color).apply();
    }

    /**
     * The colour of the starred tile's shape: the primary colour, which stands out against the
     * tile's accent-tinted background.
     */
    public static int getTintColor(Context context) {
        return ThemePreferences.getPrimaryColor(context);
    }

    /**
     * The stored status bar colour, or a darker shade of the primary colour.
     */
    public static int getStatusBarColor(Context context) {
        // This default follows the current primary colour until a colour is stored; after that the
        // stored colour wins, even if the primary colour changes.
        return getPreferences(context).getInt(STATUS_BAR_COLOR, ColorUtils.darken(ThemePreferences.getPrimaryColor(context)));
    }

    public static void setStatusBarColor(Context context, int color) {
        getPreferences(context).edit().putInt(STATUS_BAR_COLOR, color).apply();
    }

    /**
     * The address of the web services the app talks to (artist information, trending videos,
     * feedback), without a trailing slash.
     */
    public static String getWebServicesUrl(Context context) {
        // A stored address takes precedence over the one in the app's string resources.
        return getPreferences(context).getString(WEB_SERVICES_URL, context.getString(R.string.web_services_url));
    }
}
