package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service: each event is written to the log instead of being sent.
 */
public class Analytics {

    /**
     * Only the value's name is logged, and nothing is ever sent.
     */
    public static void logEvent(Context context, String event, NamedValue2 value) {
        Log.i("Analytics", event + (value != null && value.getName() != null ? ": " + value.getName() : ""));
    }
}
