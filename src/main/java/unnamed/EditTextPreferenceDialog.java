/*
 * Edits a text preference through a MaterialDialog input field. newInstance stores the preference
 * key in the arguments bundle under "key". onPrepareDialogBuilder prefills the input with the
 * preference's current text, onInput keeps what the user typed, and onDialogClosed writes it back
 * only after a positive close.
 */
package unnamed;

import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;

import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEEditTextPreference;

public class EditTextPreferenceDialog extends PreferenceDialogBase implements MaterialDialog.InputCallback {
    public CharSequence text;

    public static EditTextPreferenceDialog newInstance(String key) {
        final EditTextPreferenceDialog fragment = new EditTextPreferenceDialog();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    public final ATEEditTextPreference getPreference() {
        return (ATEEditTextPreference) super.getPreference();
    }

    @Override
    public void onPrepareDialogBuilder(MaterialDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // This dialog is the input callback, so the entered text lands in onInput.
        builder.input("", getPreference().getText(), this);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // text is set only by onInput.
        if (positiveResult) {
            final String value = text.toString();
            // If callChangeListener returns false the change is vetoed and the preference keeps
            // its old text.
            if (getPreference().callChangeListener(value)) {
                getPreference().setText(value);
            }
        }
    }

    @Override
    public boolean needInputMethod() {
        return true;
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence value) {
        text = value;
    }
}
