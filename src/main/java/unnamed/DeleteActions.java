/*
 * delete collects the songs behind a song, album or artist, together with a name to show, and
 * opens a confirmation dialog. Only the positive button runs deleteSongs. deleteSongs works
 * through the songs one by one against the file system, the media store and the playback queue.
 * The library rescan runs once, at the end.
 */
package unnamed;

import android.content.Context;
import android.provider.MediaStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes a song, or every song of an album or artist, from the device after the user confirms:
 * the files and their media store rows go, the songs leave the queue and the library is rescanned.
 */
public class DeleteActions {

    public static void delete(final Context context, Object item) {
        // songs is final because the dialog callback captures it: it is filled before the dialog
        // shows and is read only if the user confirms.
        final ArrayList<EntityMusic> songs = new ArrayList<>();
        String name;
        if (item instanceof EntityMusic) {
            songs.add((EntityMusic) item);
            name = ((EntityMusic) item).getTitle();
        } else if (item instanceof EntityAlbum) {
            songs.addAll(((EntityAlbum) item).getMusics());
            name = ((EntityAlbum) item).getAlbumName();
        } else if (item instanceof EntityArtist) {
            songs.addAll(((EntityArtist) item).getMusics());
            name = ((EntityArtist) item).getName();
        } else {
            // Any other object type returns silently, with no dialog shown.
            return;
        }
        new MaterialDialog.Builder(context)
                .title(R.string.action_delete)
                .content(context.getString(R.string.delete_confirm, name))
                .positiveText(R.string.action_delete)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteSongs(context, songs);
                    }
                })
                .show();
    }

    public static void deleteSongs(Context context, ArrayList<EntityMusic> songs) {
        PlaybackQueue queue = ((TheApplication) context.getApplicationContext()).getPlaybackQueue();
        for (EntityMusic song : songs) {
            new File(song.getPath()).delete();
            // The row is matched on its _ID, with the id passed as a selection argument rather
            // than written into the clause.
            context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(song.getId())});
            // removeMusic is called only for songs in the normal or the shuffled order, so songs
            // that were never queued are skipped.
            if (queue.getQueue().contains(song) || queue.getShuffledQueue().contains(song)) {
                queue.removeMusic(song, context);
            }
        }
        // One rescan after the loop rather than one per song, so deleting an album of twenty songs
        // triggers a single rescan.
        queue.rescanLibrary(context, false);
    }
}
