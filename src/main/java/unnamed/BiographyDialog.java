/*
 * Builds and shows a one-button dialog on each call and keeps nothing, so every call makes a new
 * dialog.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.R;

/**
 * A dialog with an artist's biography under the artist's name and picture.
 */
public class BiographyDialog {

    public static void show(Activity activity, String name, String html, Drawable image) {
        // A null biography is shown as empty text instead of being passed to Html.fromHtml.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title(name)
                .content(Html.fromHtml(html == null ? "" : html))
                .positiveText(android.R.string.ok);
        // Without an image the dialog has no icon; with one, the icon is capped at the floating
        // button size.
        if (image != null) builder.icon(image).maxIconSize(activity.getResources().getDimensionPixelSize(R.dimen.fab_size));
        builder.show();
    }
}
