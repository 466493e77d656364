/*
 * Draws a circular dial and turns touches into a clamped integer value, reporting each change to
 * one listener. Both setProgress (fromUser false) and touch handling (fromUser true) go through
 * updateProgress. It clamps to 0..max, notifies the listener, then invalidates, so onDraw repaints
 * the progress sweep as progress/max of a full turn starting at twelve o'clock.
 */
package com.rennovio.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial for picking a value from 0 to max: the track is a full circle and the progress arc
 * runs clockwise from the top. Touching the dial moves the progress to the touched angle.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    /**
     * Upper bound of progress. With the default 120, a quarter turn of the dial is 30 and each
     * unit is 3 degrees.
     */
    public int max = 120;
    public int progress;
    public final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    public OnSeekArcChangeListener listener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp stroke converted to pixels. Both paints get the same width, so the progress arc
        // lies exactly over the track.
        float width = 8 * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{arcPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
        }
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setRoundedEdges(boolean rounded) {
        progressPaint.setStrokeCap(rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public final void updateProgress(int value, boolean fromUser) {
        // Out-of-range values are clamped: 130 with max 120 becomes 120, and -5 becomes 0. The
        // listener is called even when the value did not change.
        progress = Math.max(0, Math.min(max, value));
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by a stroke width on each side of the smaller dimension, so the
        // stroke drawn on the rectangle's edge stays inside the view; the square is then centred
        // along the longer side.
        float inset = arcPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
        arcRect.set(left, top, left + size, top + size);
        canvas.drawArc(arcRect, -90, 360, false, arcPaint);
        // The sweep is a share of 360 degrees starting at -90, which is the top. For example,
        // progress 30 of 120 gives 90 degrees, ending at three o'clock.
        canvas.drawArc(arcRect, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN reports the start and then falls through to set progress at the touched
        // point, as moves do. UP and CANCEL only report the stop and return without changing
        // progress.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) listener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        // The angle from the top, clockwise, picks the value.
        double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
        // atan2(dx, -dy) is 0 straight up and grows clockwise, negative on the left half, so
        // adding 360 there maps it into 0..360. A touch directly left of centre gives -90, then
        // 270, and 270/360*120 = 90.
        updateProgress((int) Math.round((angle < 0 ? angle + 360 : angle) / 360 * max), true);
        return true;
    }
}
