/*
 * Adds nothing to ProgressBar; only the inflation constructor exists.
 */
package com.kabouzeid.appthemehelper.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for app-theme-helper's themed progress bar (the library is not served): a plain
 * ProgressBar.
 */
public class ATEProgressBar extends ProgressBar {

    public ATEProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
