/*
 * Shows a dialog with one OK button. The song's title is the heading, and the body is the
 * song_details string resource filled in with the song's path, formatted duration, album, artist,
 * track number and year.
 */
package unnamed;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.R;
import com.rennovio.entity.EntityMusic;

/**
 * A dialog with a song's details: its file, length, album, artist, track and year.
 */
public class SongDetails {

    public static void show(Context context, EntityMusic song) {
        // The six values are passed by position, so the placeholders in song_details must stay in
        // this order.
        String details = context.getString(R.string.song_details, song.getPath(),
                MediaStoreUtils.formatDuration(song.getDuration()), song.getAlbum(), song.getArtist(),
                song.getTrackNumber(), song.getYear());
        new MaterialDialog.Builder(context)
                .title(song.getTitle())
                .content(details)
                .positiveText(android.R.string.ok)
                .show();
    }
}
