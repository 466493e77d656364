/*
 * One contrast colour for the background is chosen through UiUtils, then applied to the title and
 * to the navigation and overflow icons.
 */
package unnamed;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

/**
 * Colours a toolbar's title and icons so they contrast with its background.
 */
public class ToolbarUtils {

    public static void tint(Activity activity, Toolbar toolbar, int backgroundColor) {
        int color = UiUtils.getContrastColor(backgroundColor, false);
        toolbar.setTitleTextColor(color);
        for (Drawable icon : new Drawable[]{toolbar.getNavigationIcon(), toolbar.getOverflowIcon()}) {
            // mutate() gives this toolbar its own icon state, so the filter does not recolour
            // other uses of the same drawable. A missing icon is skipped.
            if (icon != null) icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
