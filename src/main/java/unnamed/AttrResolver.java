/*
 * Reads colour values from the context's current theme, one attribute per lookup. The three-colour
 * form calls the single-attribute form three times, and the two-argument form passes a fallback of
 * 0.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;

import com.rennovio.R;

/**
 * Reads colour attributes of a context's theme.
 */
public class AttrResolver {

    /**
     * The theme's primary, dark primary and accent colours, in that order.
     */
    public static int[] resolveAttributes(Context context) {
        return new int[]{resolveAttr(context, R.attr.colorPrimary),
                resolveAttr(context, R.attr.colorPrimaryDark), resolveAttr(context, R.attr.colorAccent)};
    }

    public static int resolveAttr(Context context, int attr) {
        // With no fallback given, an attribute the theme leaves unset reads as 0, which as an ARGB
        // colour int is fully transparent.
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
            // recycle sits in finally so the TypedArray is released even if getColor throws; it
            // runs only after the colour has been read.
            a.recycle();
        }
    }
}
