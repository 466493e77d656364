/*
 * The dialog is built in onCreateDialog, so the fragment manager can recreate it when the fragment
 * is restored.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.R;

/**
 * The app's changelog.
 */
public class ChangelogDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The changelog string resource is rendered as HTML through Html.fromHtml.
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.about_more_changelog)
                .content(Html.fromHtml(getString(R.string.changelog)))
                .positiveText(android.R.string.ok)
                .build();
    }
}
