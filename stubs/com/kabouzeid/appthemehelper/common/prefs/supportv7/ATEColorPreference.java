/*
 * setColor keeps both ints and calls notifyChanged so the row binds again; the swatch is 32dp wide
 * with a border a sixteenth of that.
 */
package com.kabouzeid.appthemehelper.common.prefs.supportv7;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * Stand-in for app-theme-helper's colour preference (the library is not served): a preference row
 * with a round swatch of the colour at its end.
 */
public class ATEColorPreference extends Preference {
    public int color;
    public int border;

    public ATEColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color, int border) {
        this.color = color;
        this.border = border;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (frame == null) return;
        frame.removeAllViews();
        int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        swatch.setStroke(size / 16, border);
        View view = new View(getContext());
        view.setBackground(swatch);
        frame.addView(view, size, size);
        frame.setVisibility(View.VISIBLE);
    }
}
