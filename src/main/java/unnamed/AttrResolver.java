package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Reads colour attributes of a context's theme.
 */
public class AttrResolver {

    public static int resolveAttr(Context context, int attr) {
        return resolveAttr(context, attr, 0);
    }

    /**
     * The fallback is returned when the theme does not set the attribute.
     */
    public static int resolveAttr(Context context, int attr, int fallback) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }
}
