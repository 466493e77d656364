/*
 * Adds nothing to ListPreference; only the inflation constructor exists.
 */
package com.kabouzeid.appthemehelper.common.prefs.supportv7;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

/**
 * Stand-in for app-theme-helper's themed preference (the library is not served): a plain ListPreference.
 */
public class ATEListPreference extends ListPreference {

    public ATEListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
