/*
 * Adds nothing to EditTextPreference; only the inflation constructor exists.
 */
package com.kabouzeid.appthemehelper.common.prefs.supportv7;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * Stand-in for app-theme-helper's themed preference (the library is not served): a plain EditTextPreference.
 */
public class ATEEditTextPreference extends EditTextPreference {

    public ATEEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
