/*
 * Caches colors per album id. put derives a primary color from the palette's dominant swatch and
 * an accent color from ColorUtils. The getters fall back to the theme accent color or a fixed
 * opaque color for ids that are not cached.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import androidx.palette.graphics.Palette;

import java.util.HashMap;

public class ThemeColorCache {

    /**
     * Static and shared by all instances. Each constructor call replaces it with an empty map,
     * dropping every stored entry.
     */
    public static HashMap<Long, ColorEntry> colorMap;

    public ThemeColorCache() {
        colorMap = new HashMap<>();
    }

    public void put(Context context, long albumId, Palette palette) {
        // Depends on getDominantSwatch returning a swatch; its rgb value becomes the primary
        // color.
        Palette.Swatch swatch = ColorUtils.getDominantSwatch(palette);

        ColorEntry entry = new ColorEntry();
        entry.setPrimaryColor(swatch.getRgb());
        entry.setAccentColor(ColorUtils.getAccentColor(context, palette));

        colorMap.put(albumId, entry);
    }

    public int getAccentColor(Context context, long id) {
        if (colorMap.containsKey(id)) {
            return colorMap.get(id).getAccentColor();
        } else {
            return ThemePreferences.getAccentColor(context);
        }
    }

    public int getPrimaryColor(Context context, long id) {
        if (colorMap.containsKey(id)) {
            return colorMap.get(id).getPrimaryColor();
        } else {
            return Color.argb(255, 224, 224, 244);
        }
    }
}
