/*
 * Adds nothing to SwitchPreferenceCompat; only the inflation constructor exists.
 */
package com.kabouzeid.appthemehelper.common.prefs.supportv7;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.SwitchPreferenceCompat;

/**
 * Stand-in for app-theme-helper's themed preference (the library is not served): a plain SwitchPreferenceCompat.
 */
public class ATESwitchPreference extends SwitchPreferenceCompat {

    public ATESwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
