/*
 * Static color helpers: pick the most populous Palette swatch or a vibrant or muted accent, and do
 * packed-ARGB arithmetic that replaces alpha, scales HSV brightness or mixes toward white. Alpha
 * sits in the top byte, so the alpha-aware helpers mask off the low 24 bits and put a shifted
 * alpha back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.rennovio.R;

public class ColorUtils {

    public static Palette.Swatch getDominantSwatch(Palette p) {
        Palette.Swatch dominantSwatch = null;
        if (p != null) {
            for (Palette.Swatch swatch : p.getSwatches()) {
                // On a tie the earlier swatch stays, because only a strictly greater population replaces
                // it.
                if (dominantSwatch == null || swatch.getPopulation() > dominantSwatch.getPopulation()) {
                    dominantSwatch = swatch;
                }
            }
        }

        // A null palette, or one with no swatches, yields a fixed opaque fallback swatch with
        // population 100, so callers never get null.
        if (dominantSwatch == null) {
            dominantSwatch = new Palette.Swatch(Color.argb(255, 224, 224, 244), 100);
        }

        return dominantSwatch;
    }

    public static int withAlphaFraction(int color, float fraction) {
        // The fraction is scaled to 0..255 and truncated, so 0.5 gives 127; callers should pass
        // 0..1 to keep the alpha within one byte.
        return applyAlpha(color, (int) (fraction * 255));
    }

    public static int applyAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int scaleBrightness(int color, float factor) {
        if (factor == 1.0f) return color;
        int alpha = Color.alpha(color);
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= factor;
        // HSVToColor yields an opaque color, so only its RGB bits are kept and the original alpha
        // is restored; darken passes 0.9, which turns a value of 0.5 into 0.45.
        return (alpha << 24) + (0xFFFFFF & Color.HSVToColor(hsv));
    }

    public static int darken(int color) {
        return ColorUtils.scaleBrightness(color, 0.9f);
    }

    public static int getAccentColor(Context context, Palette palette) {
        Palette.Swatch prioritySwatch = palette.getVibrantSwatch();
        // Falls back from the vibrant to the muted swatch, and then to the theme's colorAccent.
        if (prioritySwatch == null) {
            prioritySwatch = palette.getMutedSwatch();
            if (prioritySwatch == null) {
                return ContextCompat.getColor(context, R.color.colorAccent);
            }
        }
        return prioritySwatch.getRgb();
    }

    public static int blendWithWhite(int color, float fraction) {
        float r = Color.red(color);
        float g = Color.green(color);
        float b = Color.blue(color);
        float a = Color.alpha(color);
        // Each channel moves the given fraction of the way to 255, and alpha is kept: red 100 at
        // 0.5 gives 100 + 155 * 0.5 = 177.5, which truncates to 177.
        int red = (int) ((r * (1 - fraction) / 255 + fraction) * 255);
        int green = (int) ((g * (1 - fraction) / 255 + fraction) * 255);
        int blue = (int) ((b * (1 - fraction) / 255 + fraction) * 255);
        return Color.argb((int) a, red, green, blue);
    }
}
