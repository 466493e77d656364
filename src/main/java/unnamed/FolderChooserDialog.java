/*
 * show builds the adapter from FolderStore's available folders and puts it in a RecyclerView used
 * as the dialog's custom view. The dialog passes itself as the adapter's callback, so row taps
 * come back to onSuccess. The positive button hands the adapter's selection to the caller's
 * callback. The adapter field is set only in show, so onSuccess relies on show having run first.
 */
package unnamed;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.R;

/**
 * Lists the folders that can still be excluded with a checkbox each; a row tap ticks it too. The
 * positive button hands the ticked folders, as an ArrayList, to the callback.
 */
public class FolderChooserDialog implements TrendingCallback {
    public final Context context;
    public final TrendingCallback callback;
    /**
     * Holds the selection list that onSuccess edits and that the positive button passes on.
     */
    public ExcludeListAdapter adapter;

    public FolderChooserDialog(Context context, TrendingCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void show() {
        adapter = new ExcludeListAdapter(context, new FolderStore(context).getAvailableFolders(), this);
        // The list is created in code and handed to the dialog as its custom view; no layout file
        // is inflated.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        new MaterialDialog.Builder(context)
                .title(R.string.exclude_folder)
                .customView(list, false)
                .positiveText(R.string.action_add)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Cancel never reaches the caller's callback; only this button does.
                        callback.onSuccess(adapter.getSelectedItems());
                    }
                })
                .show();
    }

    /**
     * A tapped row toggles its checkbox.
     */
    @Override
    public void onSuccess(Object item) {
        ExcludeItem folder = (ExcludeItem) item;
        // The flag and the selection list change together, so a folder is in the list exactly
        // while it is ticked; a second tap unticks it and takes it back out.
        folder.setChecked(!folder.isChecked());
        if (folder.isChecked()) adapter.getSelectedItems().add(folder);
        else adapter.getSelectedItems().remove(folder);
        // A full refresh redraws every checkbox from its item's flag.
        adapter.notifyDataSetChanged();
    }

    /**
     * Errors reported through this callback are ignored.
     */
    @Override
    public void onError(Object error) {
    }
}
