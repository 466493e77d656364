/*
 * Builds a MaterialDialog for a DialogPreference and reports, when the dialog closes, whether OK
 * was the last button pressed. onCreateDialog looks up the preference, lets a subclass add to the
 * builder in onPrepareDialogBuilder, and forces the soft keyboard when needInputMethod returns
 * true. Every button goes through onClick, which only records which one was pressed; onDismiss
 * then turns that record into the boolean passed to onDialogClosed.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.preference.DialogPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A preference's dialog. The preference is found by the "key" argument in the target fragment;
 * the button last pressed decides whether onDialogClosed gets a positive result.
 */
public abstract class PreferenceDialogBase extends DialogFragment implements MaterialDialog.SingleButtonCallback {

    /**
     * Null until a button is pressed, so closing the dialog with back or an outside touch counts
     * as not positive.
     */
    public DialogAction whichButtonClicked;

    public DialogPreference getPreference() {
        DialogPreference.TargetFragment fragment = (DialogPreference.TargetFragment) getTargetFragment();
        // The target fragment must implement DialogPreference.TargetFragment and the arguments
        // must hold the preference key under "key"; otherwise the cast throws or the lookup finds
        // no preference.
        return (DialogPreference) fragment.findPreference(getArguments().getString("key"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DialogPreference preference = getPreference();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .title(preference.getDialogTitle() != null ? preference.getDialogTitle() : preference.getTitle())
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onAny(this);
        if (preference.getDialogMessage() != null) builder.content(preference.getDialogMessage());
        // Called after the defaults are set, so a subclass can replace the title, buttons or
        // content before build runs.
        onPrepareDialogBuilder(builder);
        MaterialDialog dialog = builder.build();
        if (needInputMethod()) {
            // Only for subclasses that return true from needInputMethod, so the keyboard shows as
            // soon as the dialog opens.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }

    public void onPrepareDialogBuilder(MaterialDialog.Builder builder) {
    }

    public boolean needInputMethod() {
        return false;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        whichButtonClicked = which;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        onDialogClosed(whichButtonClicked == DialogAction.POSITIVE);
    }

    public abstract void onDialogClosed(boolean positiveResult);
}
