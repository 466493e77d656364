/*
 * Static helpers set the status bar or navigation bar colour of an activity's window. applyTheme
 * also sets the task description, so the recent-apps entry matches.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;

/**
 * Colours the system bars of a screen.
 */
public class StatusBarTinter {

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /**
     * The status bar and the recent-apps entry take the colour.
     */
    public static void applyTheme(Activity activity, int color) {
        setStatusBarColor(activity, color);
        // The colour is made fully opaque (alpha 255) before it becomes the task description's
        // colour. No label or icon is given.
        activity.setTaskDescription(new ActivityManager.TaskDescription(null, null, ColorUtils.applyAlpha(color, 255)));
    }
}
