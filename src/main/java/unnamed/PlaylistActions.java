/*
 * Each public action opens a dialog, or acts at once, and writes to the media store's playlist
 * tables through the ContentResolver. After a write it sends a local broadcast named for the
 * change, then calls the matching callback method; cancel builds the negative-button handler that
 * the dialogs share. addSongs is the common step that appends songs after the playlist's current
 * last position, used both after picking a playlist and after creating one. No method returns a
 * result, so callers learn the outcome only through the callback or the broadcast.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.R;
import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;

/**
 * The playlist actions on the media store: create, add to, rename, delete, remove a song and move
 * a song. Each one broadcasts what changed, so open lists reload, and tells the callback when it
 * is not null.
 */
public class PlaylistActions {

    /**
     * Lets the user pick a playlist, or create one, and appends the songs to it.
     */
    public static void addToPlaylist(final PlaylistActionCallback callback, final Context context, final long[] ids) {
        // playlists keeps the order of names without its first entry, so dialog position p maps to
        // playlists.get(p - 1).
        final ArrayList<Playlist> playlists = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // Position 0 is always the create entry.
        names.add(context.getString(R.string.create_playlist));
        for (Object item : PlaylistQuery.loadPlaylists(context)) {
            // Only Playlist objects from the query are listed; anything else it returns is
            // skipped.
            if (item instanceof Playlist) {
                playlists.add((Playlist) item);
                names.add(((Playlist) item).getName());
            }
        }
        new MaterialDialog.Builder(context)
                .title(R.string.add_to_playlist)
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The create entry hands over to createPlaylist with the same ids, which
                        // does its own broadcast and callback.
                        if (position == 0) {
                            createPlaylist(callback, context, ids);
                            return;
                        }
                        // For example, position 3 adds the songs to playlists.get(2), the third
                        // playlist listed.
                        addSongs(context, playlists.get(position - 1).getId(), ids);
                        broadcast(context, "playlistSongAdded");
                        if (callback != null) callback.onDataSetChanged("playlistSongAdded");
                    }
                })
                .show();
    }

    /**
     * Asks for a name and creates the playlist, with the songs when ids is not null.
     */
    public static void createPlaylist(final PlaylistActionCallback callback, final Context context, final long[] ids) {
        new MaterialDialog.Builder(context)
                .title(R.string.create_playlist)
                .input(context.getString(R.string.playlist_name), "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        ContentValues values = new ContentValues();
                        // The name is stored trimmed; the false passed to input above keeps the
                        // dialog from accepting empty input.
                        values.put(MediaStore.Audio.Playlists.NAME, input.toString().trim());
                        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values);
                        // A null uri means no row was inserted; then nothing is broadcast and the
                        // callback is not told.
                        if (uri == null) return;
                        // The new playlist's id is the last path segment of the returned uri, read
                        // as an int.
                        if (ids != null) addSongs(context, Integer.parseInt(uri.getLastPathSegment()), ids);
                        broadcast(context, "playlistCreated");
                        if (callback != null) callback.onDataSetChanged("playlistCreated");
                    }
                })
                .negativeText(android.R.string.cancel)
                .onNegative(cancel(callback))
                .show();
    }

    /**
     * Prefills the current name; on input, updates the row matching the playlist's _ID, then sets
     * the same trimmed name on the given object so the caller's copy matches without a reload.
     */
    public static void renamePlaylist(final PlaylistActionCallback callback, final Context context, final Playlist playlist) {
        new MaterialDialog.Builder(context)
                .title(R.string.action_rename)
                .input(context.getString(R.string.playlist_name), playlist.getName(), false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Audio.Playlists.NAME, input.toString().trim());
                        context.getContentResolver().update(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, values,
                                MediaStore.Audio.Playlists._ID + " = ?", new String[]{String.valueOf(playlist.getId())});
                        playlist.setName(input.toString().trim());
                        broadcast(context, "playlistRenamed");
                        if (callback != null) callback.onItemChanged();
                    }
                })
                .negativeText(android.R.string.cancel)
                .onNegative(cancel(callback))
                .show();
    }

    /**
     * Lists all the names joined by commas; on confirm, deletes each playlist by _ID one at a
     * time, and a single broadcast and onItemRemoved follow the whole loop.
     */
    public static void deletePlaylists(final PlaylistActionCallback callback, final Context context, final ArrayList<Playlist> playlists) {
        ArrayList<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) names.add(playlist.getName());
        new MaterialDialog.Builder(context)
                .title(R.string.action_delete)
                .content(TextUtils.join(", ", names))
                .positiveText(R.string.action_delete)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        for (Playlist playlist : playlists) {
                            context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                                    MediaStore.Audio.Playlists._ID + " = ?", new String[]{String.valueOf(playlist.getId())});
                        }
                        broadcast(context, "playlistDeleted");
                        if (callback != null) callback.onItemRemoved();
                    }
                })
                .onNegative(cancel(callback))
                .show();
    }

    /**
     * The song carries its playlist's id, as the playlist query sets it.
     */
    public static void removeFromPlaylist(PlaylistActionCallback callback, Context context, EntityMusic song) {
        // Deletes every member row of that playlist with this audio id, so a song added twice is
        // removed both times.
        context.getContentResolver().delete(MediaStore.Audio.Playlists.Members.getContentUri("external", song.getPlaylistId()),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = ?", new String[]{String.valueOf(song.getId())});
        broadcast(context, "playlistSongDeleted");
        if (callback != null) callback.onItemRemoved();
    }

    /**
     * Moves a member from one play-order position to another; unlike the other actions it sends no
     * broadcast and calls no callback.
     */
    public static void movePlaylistItem(Context context, int playlistId, int from, int to) {
        MediaStore.Audio.Playlists.Members.moveItem(context.getContentResolver(), playlistId, from, to);
    }

    public static void addSongs(Context context, long playlistId, long[] ids) {
        ContentResolver resolver = context.getContentResolver();
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        // Numbering starts after the songs already there: in a playlist of 5 songs, three new
        // songs get play orders 5, 6 and 7.
        int order = PlaylistQuery.loadPlaylistSongs(context, (int) playlistId).size();
        for (long id : ids) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, id);
            values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, order++);
            // One insert per id, so a duplicate id in ids becomes a separate member.
            resolver.insert(members, values);
        }
    }

    /**
     * The negative-button handler shared by the dialogs; with a null callback the cancel goes
     * unreported.
     */
    public static MaterialDialog.SingleButtonCallback cancel(final PlaylistActionCallback callback) {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (callback != null) callback.onActionCancelled();
            }
        };
    }

    /**
     * The intent carries only the action name and no extras, so receivers tell the changes apart
     * by the action name.
     */
    public static void broadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }
}
