package unnamed;

import android.os.Bundle;

import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEEditTextPreference;

public class EditTextPreferenceDialog extends PreferenceDialogBase implements ThemeDialog.InputCallback {
    public CharSequence text;

    /**
     * The preference key travels in the fragment arguments under "key".
     */
    public static EditTextPreferenceDialog newInstance(String key) {
        final EditTextPreferenceDialog fragment = new EditTextPreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    public final ATEEditTextPreference getPreference() {
        return (ATEEditTextPreference) getDialogPreference();
    }

    @Override
    public void onPrepareDialogBuilder(ThemeDialog.ThemeDialogBuilder builder) {
        super.onPrepareDialogBuilder(builder);
        // This dialog is the input callback, so each edit lands in onValueChanged.
        builder.input("", getPreference().R(), this);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // text is set only by onValueChanged.
        if (positiveResult) {
            final String value = text.toString();
            // The second call runs only when the first returns true for the entered string.
            if (getPreference().a((Object) value)) {
                getPreference().d(value);
            }
        }
    }

    @Override
    public boolean needInputMethod() {
        return true;
    }

    @Override
    public void onValueChanged(ThemeDialog dialog, CharSequence value) {
        text = value;
    }
}
