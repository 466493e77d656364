/*
 * One static method picks the icon's filter colour from how light the given colour is. Only when
 * background is true does it also replace the button's background tint with that colour.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.ImageView;

/**
 * Tints an icon button: its icon contrasts with the colour, and its background takes the colour
 * when asked.
 */
public class TabIconTinter {

    public static void tint(ImageView button, int color, boolean background) {
        // A translucent dark icon (alpha 153 of 255) on light colours and white otherwise.
        button.setColorFilter(UiUtils.isLightColor(color) ? Color.argb(153, 0, 0, 0) : Color.WHITE);
        if (background) button.setBackgroundTintList(ColorStateList.valueOf(color));
    }
}
