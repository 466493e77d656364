/*
 * Adds nothing to Preference; only the inflation constructor exists.
 */
package com.kabouzeid.appthemehelper.common.prefs.supportv7;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Stand-in for app-theme-helper's themed preference (the library is not served): a plain Preference.
 */
public class ATEPreference extends Preference {

    public ATEPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
