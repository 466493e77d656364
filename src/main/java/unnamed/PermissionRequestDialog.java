/*
 * Configured through its setters, then shown. show checks each permission and reports at once if
 * all are held; otherwise it adds a headless RequestFragment that asks the system for the missing
 * ones. That fragment's result callback removes the fragment and passes the answer to onResult,
 * which calls the listener once. The listener and permissions must be set before show.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

/**
 * Asks the user for permissions and tells the listener the outcome. Permissions already granted
 * are reported at once; after a refusal the message explains what is missing.
 */
public class PermissionRequestDialog {
    public final Activity activity;
    public PermissionListener listener;
    public String message;
    public String[] permissions;

    public PermissionRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void show() {
        ArrayList<String> missing = new ArrayList<>();
        // Each requested permission is checked against what the app already holds.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // A fragment does the asking because its onRequestPermissionsResult receives the system's
        // answer, and this class has no such callback.
        RequestFragment fragment = new RequestFragment();
        fragment.dialog = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "permission_request").commitNow();
        // Only the missing permissions are requested, and request code 1 is not checked when the
        // answer comes back.
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    public final void onResult(String[] asked, int[] results) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            // A results array shorter than the asked list counts each unanswered permission as
            // denied: two asked and no results gives two denied.
            if (results.length <= i || results[i] != PackageManager.PERMISSION_GRANTED) denied.add(asked[i]);
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // The message appears only on a refusal and only if one was set, and it is shown before
        // the listener hears of the refusal.
        if (message != null) new MaterialDialog.Builder(activity).content(message).positiveText(android.R.string.ok).show();
        listener.onPermissionDenied(denied);
    }

    /**
     * Receives the answer to the permission request for the dialog that added it.
     */
    public static class RequestFragment extends Fragment {
        public PermissionRequestDialog dialog;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] results) {
            // The fragment removes itself at once; allowing state loss lets the removal go through
            // even after the activity has saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // dialog is a plain field that a recreated fragment does not get back, so in that case
            // it is null and the answer is dropped.
            if (dialog != null) dialog.onResult(asked, results);
        }
    }
}
