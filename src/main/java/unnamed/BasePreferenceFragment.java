/*
 * Catches the framework's request to show a preference's dialog. For the two themed preference
 * types it opens the matching custom dialog fragment, built from the preference key, and hosts it
 * from this screen. Every other preference falls back to the default handling.
 */
package unnamed;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEEditTextPreference;
import com.kabouzeid.appthemehelper.common.prefs.supportv7.ATEListPreference;

/**
 * Preference screen whose list and text preferences open the app's own dialogs.
 */
public abstract class BasePreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        DialogFragment dialog = null;
        if (preference instanceof ATEListPreference) {
            dialog = ListPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof ATEEditTextPreference) {
            dialog = EditTextPreferenceDialog.newInstance(preference.getKey());
        }
        // Any other preference type leaves dialog null and gets the framework's own dialog
        // instead.
        if (dialog == null) {
            super.onDisplayPreferenceDialog(preference);
            return;
        }
        // The dialog gets this fragment as its target, which is its link back to the screen that
        // opened it.
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "preference_dialog");
    }
}
