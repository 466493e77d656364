/*
 * Reads playlists and their songs from the MediaStore audio playlist tables through the content
 * resolver. Name lookups go through queryPlaylists, which yields null when access is denied. The
 * result then goes to collectNames or readFirstName, which read rows with readName and close the
 * cursor. loadPlaylists walks every playlist row and gives each one a color from a cycling
 * palette. For each playlist it runs a members query and turns the rows into EntityMusic objects,
 * as loadPlaylistSongs does for a single playlist id. Songs keep their play_order, and only the
 * first entry for each file path is kept.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import com.rennovio.R;
import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;

public class PlaylistQuery {

    /**
     * Names come sorted by NAME because queryPlaylists orders by that column; when access is
     * denied the cursor is null and the list is empty.
     */
    public static ArrayList<String> getPlaylistNames(Context context) {
        Cursor c = queryPlaylists(context, null, null);
        return collectNames(context, c);
    }

    /**
     * Reads the NAME column from the cursor's current row without moving it, so the caller must
     * already have placed the cursor on a valid row.
     */
    public static String readName(Cursor c) {
        return c.getString(c.getColumnIndex(MediaStore.Audio.PlaylistsColumns.NAME));
    }

    /**
     * Takes ownership of the cursor: every row is read from the first onward and the cursor is
     * closed before returning, so callers must not use it afterwards. A null or empty cursor gives
     * an empty list.
     */
    public static ArrayList<String> collectNames(Context context, Cursor c) {
        ArrayList<String> results = new ArrayList<String>();
        if (c != null && c.moveToFirst()) {
            do {
                results.add(readName(c));
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return results;
    }

    /**
     * Element 0 of the returned list is the starred label string, followed by one Playlist per
     * MediaStore playlist in name order; the list is raw so it can hold both kinds of element. Any
     * exception is printed and the entries added so far are returned.
     */
    public static ArrayList<Playlist> loadPlaylists(Context context) {
        ArrayList playlists = new ArrayList<>();
        Playlist currentPlaylist;
        // the first entry is the label of the starred list
        playlists.add(context.getString(R.string.playlists_starred));

        try {
            Cursor playlistCursor = context.getContentResolver().query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME},
                    null,
                    null,
                    MediaStore.Audio.PlaylistsColumns.NAME
            );

            // With no playlists the cursor is already after the last row here, so the loop body
            // never runs and only the label is returned.
            playlistCursor.moveToFirst();

            int[] colors = context.getResources().getIntArray(R.array.playlist_color_primary);
            int colorIndex = 0;

            while (!playlistCursor.isAfterLast()) {
                currentPlaylist = new Playlist();
                currentPlaylist.setId(playlistCursor.getInt(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                currentPlaylist.setName(playlistCursor.getString(playlistCursor.getColumnIndex(MediaStore.Audio.Playlists.NAME)));
                // Colors cycle through the resource array: with three colors the fifth playlist,
                // at index 4, gets colors[4 % 3], which is the second color.
                int c = colors[colorIndex % colors.length];
                currentPlaylist.setColor(c);
                // The dark variant is derived from the same color, so each playlist carries a
                // matching pair.
                currentPlaylist.setDarkColor(ColorUtils.darken(c));
                colorIndex++;

                // Queries only this playlist's members, limited to music rows with a non-empty
                // title and ordered by play_order.
                Cursor playlistSongsCursor = context.getContentResolver().query(
                        MediaStore.Audio.Playlists.Members.getContentUri("external", currentPlaylist.getId()),
                        null,
                        "is_music=1 AND title != ''",
                        null,
                        "play_order"
                );

                ArrayList<EntityMusic> tmpPlaylistEntityMusic = new ArrayList<>();
                ArrayList<String> filePaths = new ArrayList<>();
                playlistSongsCursor.moveToFirst();


                while (!playlistSongsCursor.isAfterLast()) {
                    EntityMusic currentSong = new EntityMusic();
                    String title = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
                    String artist = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST));
                    String album = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
                    long duration = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
                    String path = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
                    long albumId = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    long artistId = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
                    long musicId = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));

                    int year = playlistSongsCursor.getInt(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR));
                    long dateModified = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
                    int trackNumber = playlistSongsCursor.getInt(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK));
                    String composer = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.COMPOSER));
                    int audioId = playlistSongsCursor.getInt(playlistSongsCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));

                    currentSong.setTitle(title);
                    currentSong.setAlbum(album);
                    currentSong.setArtist(artist);
                    currentSong.setYear(year);
                    currentSong.setDateModified(dateModified);
                    // Keeps only the last three digits, so a stored value of 2005 becomes track 5.
                    currentSong.setTrackNumber(trackNumber % 1000);
                    currentSong.setComposer(composer);
                    currentSong.setDuration(duration);
                    currentSong.setPath(path);
                    currentSong.setAlbumId(albumId);
                    currentSong.setId(musicId);
                    currentSong.setArtistId(artistId);
                    currentSong.setPlaylistId(currentPlaylist.getId());
                    currentSong.setId(audioId);
                    // A path already seen earlier in play order is skipped, so a file listed twice
                    // appears once, at its first position.
                    if (!filePaths.contains(path)) {
                        filePaths.add(path);
                        tmpPlaylistEntityMusic.add(currentSong);
                    }
                    playlistSongsCursor.moveToNext();
                }

                playlistSongsCursor.close();
                // The playlist cursor advances before the finished playlist is added; the loop
                // ends once it moves past the last row.
                playlistCursor.moveToNext();
                currentPlaylist.setSongs(tmpPlaylistEntityMusic);
                playlists.add(currentPlaylist);
            }
            playlistCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlists;
    }

    public static String getPlaylistName(final Context context, final int playlistId) {
        // The id is bound through the ? placeholder rather than concatenated into the selection
        // text.
        final Cursor c = queryPlaylists(context, BaseColumns._ID + " = ? ", new String[]{String.valueOf(playlistId)});
        return readFirstName(c);
    }

    /**
     * Returns the name from the first row, or an empty string when the cursor is null or has no
     * rows; a non-null cursor is closed in both cases.
     */
    public static String readFirstName(final Cursor c) {
        String name = new String();
        if (c != null && c.moveToFirst()) {
            name = readName(c);
        }
        if (c != null) {
            c.close();
        }
        return name;
    }

    /**
     * Projection and sort order are fixed to id and name, while selection and its arguments pass
     * through unchanged, so null for both selects every playlist. A SecurityException yields null,
     * which the name helpers treat as no rows.
     */
    public static Cursor queryPlaylists(final Context context, final String selection, final String[] selectionArgs) {
        try {
            return context.getContentResolver().query(
                    MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID, MediaStore.Audio.PlaylistsColumns.NAME},
                    selection,
                    selectionArgs,
                    MediaStore.Audio.PlaylistsColumns.NAME
            );
        } catch (SecurityException ignored) {
        }
        return null;
    }

    /**
     * Uses the same filter, order, track trimming and path deduplication as loadPlaylists, but has
     * no exception handling, so failures from the query or row reads propagate to the caller.
     */
    public static ArrayList<EntityMusic> loadPlaylistSongs(Context context, int id) {
        Cursor playlistSongsCursor = context.getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", id),
                null,
                "is_music=1 AND title != ''",
                null,
                "play_order"
        );

        ArrayList<EntityMusic> tmpPlaylistEntityMusic = new ArrayList<EntityMusic>();
        ArrayList<String> filePaths = new ArrayList<String>();
        playlistSongsCursor.moveToFirst();

        while (!playlistSongsCursor.isAfterLast()) {
            EntityMusic currentSong = new EntityMusic();
            String title = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TITLE));
            String artist = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.ArtistColumns.ARTIST));
            String album = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
            long duration = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DURATION));
            String path = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA));
            long albumId = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
            long artistId = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
            long musicId = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));

            int year = playlistSongsCursor.getInt(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.YEAR));
            long dateModified = playlistSongsCursor.getLong(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_MODIFIED));
            int trackNumber = playlistSongsCursor.getInt(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.TRACK));
            String composer = playlistSongsCursor.getString(playlistSongsCursor.getColumnIndex(MediaStore.Audio.AudioColumns.COMPOSER));
            int audioId = playlistSongsCursor.getInt(playlistSongsCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID));
            playlistSongsCursor.getInt(playlistSongsCursor.getColumnIndex("play_order"));
            currentSong.setTitle(title);
            currentSong.setAlbum(album);
            currentSong.setArtist(artist);
            currentSong.setYear(year);
            currentSong.setDateModified(dateModified);
            currentSong.setTrackNumber(trackNumber % 1000);
            currentSong.setComposer(composer);
            currentSong.setDuration(duration);
            currentSong.setPath(path);
            currentSong.setAlbumId(albumId);
            currentSong.setId(musicId);
            currentSong.setArtistId(artistId);
            // Each song records the id of the playlist it was loaded from, taken from the argument
            // rather than from the row.
            currentSong.setPlaylistId(id);
            currentSong.setId(audioId);
            if (!filePaths.contains(path)) {
                filePaths.add(path);
                tmpPlaylistEntityMusic.add(currentSong);
            }
            playlistSongsCursor.moveToNext();
        }
        playlistSongsCursor.close();
        return tmpPlaylistEntityMusic;
    }
}
