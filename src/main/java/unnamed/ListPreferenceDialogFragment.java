/*
 * Material single-choice dialog for a list preference, tied to the base fragment by the preference
 * key. The builder is filled with the entries and the current selection. A tap on an entry stores
 * its index, triggers a positive click and dismisses the dialog, and onDialogClosed then writes
 * the matching entry value back to the preference.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.preference.ListPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEListPreference;

public class ListPreferenceDialogFragment extends PreferenceDialogBase implements MaterialDialog.ListCallbackSingleChoice {

    public static ListPreferenceDialogFragment newInstance(String key) {
        final ListPreferenceDialogFragment fragment = new ListPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    public int selectedIndex;

    public final ATEListPreference getListPreference() {
        return (ATEListPreference) getPreference();
    }

    @Override
    public void onPrepareDialogBuilder(MaterialDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        final ListPreference pref = getListPreference();
        if (pref.getEntries() == null || pref.getEntryValues() == null)
            throw new IllegalStateException("ListPreference requires an entries array and an entryValues array.");
        // findIndexOfValue gives -1 when the current value is not among the entry values, and
        // onDialogClosed ignores that index.
        selectedIndex = pref.findIndexOfValue(pref.getValue());
        builder.items(pref.getEntries());
        // The callback fires on every tap, not only on a confirm, so onSelection can close the
        // dialog at once.
        builder.alwaysCallSingleChoiceCallback();
        builder.itemsCallbackSingleChoice(selectedIndex, this);
        builder.positiveText("");
        builder.negativeText("");
        builder.neutralText("");
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        final ATEListPreference pref = getListPreference();
        if (positiveResult && selectedIndex >= 0 && pref.getEntryValues() != null) {
            String value = pref.getEntryValues()[selectedIndex].toString();
            // callChangeListener lets a change listener veto the value before it is stored.
            if (pref.callChangeListener(value)) pref.setValue(value);
        }
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        selectedIndex = which;
        // Apply the choice as a positive click, then close the dialog
        onClick(dialog, DialogAction.POSITIVE);
        dismiss();
        return true;
    }
}
