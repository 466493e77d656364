/*
 * Each query, insert, update and delete first runs scan. Scan walks root recursively, reads again
 * every file whose whole-second modification time differs from its stored date_modified, and drops
 * rows whose paths are gone. The call is then routed by URI path segments: segments 1 and 2 mark
 * audio, and segments 2 and 4 mark playlists and their members. Members are read through a view
 * that joins each playlist row to its audio columns.
 */
package com.rennovio.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.images.Artwork;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the host's media store (authority "media"): it answers the audio, playlist, playlist
 * member and album art requests the app makes from the audio files under one folder. Tags are read
 * with jaudiotagger and the rows kept in SQLite, so the app's selections and sort orders run as
 * written. Before each request the folder is scanned again: new or changed files are read, rows of
 * files that are gone are dropped.
 */
public class MediaStoreProvider extends ContentProvider {
    public static final String[] AUDIO_EXTENSIONS = {".mp3", ".ogg", ".m4a", ".flac", ".wav"};
    public static final String AUDIO_COLUMNS = "_data, title, artist, album, album_id, artist_id, duration, year, "
            + "track, composer, is_music, date_added, date_modified, mime_type, _size";

    /**
     * The folder whose audio files make up the library.
     */
    public static File root;

    public SQLiteOpenHelper database;

    @Override
    public boolean onCreate() {
        // A null database name keeps every table in memory, so playlists are lost when the
        // provider is made again; the device media store keeps them on disk.
        database = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, title TEXT, artist TEXT, "
                        + "album TEXT, album_id INTEGER, artist_id INTEGER, duration INTEGER, year INTEGER, track INTEGER, "
                        + "composer TEXT, is_music INTEGER, date_added INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER)");
                db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT UNIQUE)");
                db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY, artist TEXT UNIQUE)");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, date_added INTEGER, date_modified INTEGER)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                db.execSQL("CREATE VIEW members AS SELECT m._id AS _id, m.playlist_id AS playlist_id, m.audio_id AS audio_id, "
                        + "m.play_order AS play_order, " + AUDIO_COLUMNS + " FROM playlist_members m JOIN audio a ON a._id = m.audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The platform store learns of files through its media scanner, but here every request
        // scans root again, so added or removed files show at once.
        scan();
        List<String> path = uri.getPathSegments();
        SQLiteDatabase db = database.getReadableDatabase();
        if (isAudio(path)) {
            if (path.size() > 3) selection = and("_id = " + ContentUris.parseId(uri), selection);
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (isPlaylists(path)) {
            return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (isMembers(path)) {
            return db.query("members", projection, and("playlist_id = " + Long.parseLong(path.get(3)), selection),
                    selectionArgs, null, null, sortOrder);
        }
        return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        scan();
        List<String> path = uri.getPathSegments();
        SQLiteDatabase db = database.getWritableDatabase();
        long now = System.currentTimeMillis() / 1000;
        if (isPlaylists(path)) {
            values.put("date_added", now);
            values.put("date_modified", now);
            return ContentUris.withAppendedId(uri, db.insert("playlists", null, values));
        }
        if (isMembers(path)) {
            values.put("playlist_id", Long.parseLong(path.get(3)));
            return ContentUris.withAppendedId(uri, db.insert("playlist_members", null, values));
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        List<String> path = uri.getPathSegments();
        SQLiteDatabase db = database.getWritableDatabase();
        if (isPlaylists(path)) {
            return db.update("playlists", values, selection, selectionArgs);
        }
        if (path.size() == 6 && "members".equals(path.get(4)) && "true".equals(uri.getQueryParameter("move"))) {
            return move(db, Long.parseLong(path.get(3)), Integer.parseInt(path.get(5)), values.getAsInteger("play_order"));
        }
        if (isAudio(path)) {
            return db.update("audio", values, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        List<String> path = uri.getPathSegments();
        SQLiteDatabase db = database.getWritableDatabase();
        if (isAudio(path)) {
            return db.delete("audio", selection, selectionArgs);
        }
        if (isPlaylists(path)) {
            Cursor playlists = db.query("playlists", new String[]{"_id"}, selection, selectionArgs, null, null, null);
            int count = 0;
            while (playlists.moveToNext()) {
                String id = playlists.getString(0);
                db.delete("playlist_members", "playlist_id = ?", new String[]{id});
                count += db.delete("playlists", "_id = ?", new String[]{id});
            }
            playlists.close();
            return count;
        }
        if (isMembers(path)) {
            return db.delete("playlist_members", and("playlist_id = " + Long.parseLong(path.get(3)), selection), selectionArgs);
        }
        return 0;
    }

    /**
     * Album art (albumart/album id) is the picture embedded in a song of the album.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> path = uri.getPathSegments();
        if (path.size() == 4 && "albumart".equals(path.get(2))) {
            Cursor songs = database.getReadableDatabase().query("audio", new String[]{"_data"}, "album_id = ?",
                    new String[]{path.get(3)}, null, null, "track");
            try {
                while (songs.moveToNext()) {
                    File art = extractArt(new File(songs.getString(0)), path.get(3));
                    if (art != null) return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
                }
            } finally {
                songs.close();
            }
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Every audio URI, list or single row, is typed audio/mpeg here; the platform store types
        // the list URI as vnd.android.cursor.dir/audio.
        return isAudio(uri.getPathSegments()) ? "audio/mpeg" : null;
    }

    public static boolean isAudio(List<String> path) {
        return path.size() >= 3 && "audio".equals(path.get(1)) && "media".equals(path.get(2));
    }

    public static boolean isPlaylists(List<String> path) {
        return path.size() >= 3 && path.size() <= 4 && "playlists".equals(path.get(2));
    }

    public static boolean isMembers(List<String> path) {
        return path.size() >= 5 && "playlists".equals(path.get(2)) && "members".equals(path.get(4));
    }

    public static String and(String clause, String selection) {
        return TextUtils.isEmpty(selection) ? clause : clause + " AND (" + selection + ")";
    }

    /**
     * Moves a member from one place in the play order to another and numbers the order again.
     */
    public final int move(SQLiteDatabase db, long playlistId, int from, int to) {
        Cursor members = db.query("playlist_members", new String[]{"_id"}, "playlist_id = ?",
                new String[]{String.valueOf(playlistId)}, null, null, "play_order");
        ArrayList<Long> order = new ArrayList<>();
        while (members.moveToNext()) order.add(members.getLong(0));
        members.close();
        if (from < 0 || from >= order.size() || to < 0 || to >= order.size()) return 0;
        order.add(to, order.remove(from));
        for (int i = 0; i < order.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("play_order", i);
            db.update("playlist_members", values, "_id = ?", new String[]{String.valueOf(order.get(i))});
        }
        return 1;
    }

    /**
     * Brings the audio rows in line with the files under the root folder.
     */
    public final synchronized void scan() {
        SQLiteDatabase db = database.getWritableDatabase();
        Set<String> present = new HashSet<>();
        for (File file : audioFiles(root, new ArrayList<File>())) {
            present.add(file.getAbsolutePath());
            Cursor row = db.query("audio", new String[]{"date_modified"}, "_data = ?", new String[]{file.getAbsolutePath()}, null, null, null);
            boolean current = row.moveToFirst() && row.getLong(0) == file.lastModified() / 1000;
            row.close();
            if (!current) read(db, file);
        }
        Cursor rows = db.query("audio", new String[]{"_data"}, null, null, null, null, null);
        while (rows.moveToNext()) {
            if (!present.contains(rows.getString(0))) db.delete("audio", "_data = ?", new String[]{rows.getString(0)});
        }
        rows.close();
    }

    public static List<File> audioFiles(File folder, List<File> found) {
        File[] children = folder == null ? null : folder.listFiles();
        if (children == null) return found;
        for (File child : children) {
            if (child.isDirectory()) {
                audioFiles(child, found);
            } else {
                for (String extension : AUDIO_EXTENSIONS) {
                    if (child.getName().toLowerCase(Locale.ROOT).endsWith(extension)) found.add(child);
                }
            }
        }
        return found;
    }

    /**
     * Reads a file's tags into its row; a file jaudiotagger cannot read is left out.
     */
    public final void read(SQLiteDatabase db, File file) {
        ContentValues values = new ContentValues();
        try {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTagOrCreateDefault();
            String title = tag.getFirst(FieldKey.TITLE);
            String artist = tag.getFirst(FieldKey.ARTIST);
            String album = tag.getFirst(FieldKey.ALBUM);
            values.put("title", title.isEmpty() ? file.getName().replaceFirst("\\.[^.]*$", "") : title);
            values.put("artist", artist.isEmpty() ? "<unknown>" : artist);
            values.put("album", album.isEmpty() ? file.getParentFile().getName() : album);
            values.put("album_id", idOf(db, "albums", "album", values.getAsString("album")));
            values.put("artist_id", idOf(db, "artists", "artist", values.getAsString("artist")));
            values.put("duration", audio.getAudioHeader() instanceof MP3AudioHeader
                    ? Math.round(((MP3AudioHeader) audio.getAudioHeader()).getPreciseTrackLength() * 1000)
                    : audio.getAudioHeader().getTrackLength() * 1000L);
            values.put("year", number(tag.getFirst(FieldKey.YEAR)));
            values.put("track", number(tag.getFirst(FieldKey.TRACK)));
            values.put("composer", tag.getFirst(FieldKey.COMPOSER));
        } catch (Exception e) {
            db.delete("audio", "_data = ?", new String[]{file.getAbsolutePath()});
            return;
        }
        values.put("is_music", 1);
        // The MIME type is fixed whatever the extension, so ogg, m4a, flac and wav rows also say
        // audio/mpeg, unlike the platform store, which records each file's own type.
        values.put("mime_type", "audio/mpeg");
        values.put("_size", file.length());
        values.put("date_modified", file.lastModified() / 1000);
        int updated = db.update("audio", values, "_data = ?", new String[]{file.getAbsolutePath()});
        if (updated == 0) {
            values.put("_data", file.getAbsolutePath());
            // date_added is taken from the file's modification time, whereas the platform store
            // records when the item was first added.
            values.put("date_added", file.lastModified() / 1000);
            db.insert("audio", null, values);
        }
    }

    public static long idOf(SQLiteDatabase db, String table, String column, String name) {
        Cursor row = db.query(table, new String[]{"_id"}, column + " = ?", new String[]{name}, null, null, null);
        try {
            if (row.moveToFirst()) return row.getLong(0);
        } finally {
            row.close();
        }
        ContentValues values = new ContentValues();
        values.put(column, name);
        return db.insert(table, null, values);
    }

    public static int number(String value) {
        try {
            return Integer.parseInt(value.replaceFirst("[/-].*$", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final File extractArt(File song, String albumId) {
        try {
            Artwork artwork = AudioFileIO.read(song).getTagOrCreateDefault().getFirstArtwork();
            if (artwork == null) return null;
            File art = new File(getContext().getCacheDir(), "albumart-" + albumId);
            try (FileOutputStream out = new FileOutputStream(art)) {
                out.write(artwork.getBinaryData());
            }
            return art;
        } catch (Exception e) {
            return null;
        }
    }
}
