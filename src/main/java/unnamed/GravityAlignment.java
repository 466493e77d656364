/*
 * Maps a horizontal alignment choice to Android constants. getGravity gives gravity flags and uses
 * relative START/END where the platform supports RTL, falling back to LEFT/RIGHT before that.
 * getLayoutGravity gives text-alignment values instead.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;

public enum GravityAlignment {
    START, CENTER, END;

    /**
     * True from API 17 (Jelly Bean MR1) on, which is where relative gravity and view text
     * alignment exist.
     */
    public static final boolean isRtlSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    @SuppressLint("RtlHardcoded")
    public int getGravity() {
        switch (this) {
            case START:
                return isRtlSupported ? GravityCompat.START : Gravity.LEFT;
            case CENTER:
                return Gravity.CENTER_HORIZONTAL;
            case END:
                return isRtlSupported ? GravityCompat.END : Gravity.RIGHT;
            default:
                throw new IllegalStateException("Invalid gravity constant");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getLayoutGravity() {
        switch (this) {
            // The default label shares the START branch, so any value not matched below aligns to
            // the view start.
            default:
            case START:
                return View.TEXT_ALIGNMENT_VIEW_START;
            case CENTER:
                return View.TEXT_ALIGNMENT_CENTER;
            case END:
                return View.TEXT_ALIGNMENT_VIEW_END;
        }
    }
}
