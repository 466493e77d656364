/*
 * Reads audio rows from the Android MediaStore and turns them into EntityMusic objects, and
 * formats millisecond durations as text. fillLibraryMaps scans all music outside excluded paths
 * into album and artist maps. getAutoPlaylistSongs and getQueueSongs turn stored song ids into an
 * OR selection for queryMusicByIds, which returns the found songs in the requested order and, for
 * the queue, marks the playing song on the application's PlaybackQueue. findMusicByPath and the
 * two has methods look up rows by file path or album id. Every cursor row is mapped the same way,
 * with track numbers reduced modulo 1000.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.EntityTableAutoPlaylist;
import com.rennovio.device.store.database.EntityTableLastPlayingQueue;
import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Only static methods; no state is kept between calls.
 */
public class MediaStoreUtils {

    /** Check if a music file exists in MediaStore. **/
    public static boolean hasMusicFile(Context context, String path) {
        // Only the TITLE column is requested since only the row count matters. The path must equal
        // the DATA column exactly, and any exception from the query is swallowed and reported as
        // false.
        boolean exists = false;
        try {
            Cursor cur = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Audio.Media.TITLE },
                    MediaStore.Audio.Media.DATA + " = ?", new String[] { path },
                    null);
            if (cur != null && cur.getCount() > 0) {
                exists = true;
            }

            cur.close();
        } catch (Exception e) {

        }

        return exists;
    }

    /** Returns a formatted representation of a duration in milliseconds. **/
    public static String formatHoursMinutes(long duration) {
        // Seconds are dropped. Example: 5,400,000 ms gives 1 hour and 30 minutes, "1 hr 30 min";
        // 2,700,000 ms gives " 45 min", trimmed to "45 min"; anything under one minute gives an
        // empty string.
        String result = "";
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
        if (hours > 0) {
            result += hours + " hr";
        }

        if (minutes > 0) {
            result += " " + minutes + " min";
        }

        return result.trim();
    }

    /** Returns a formatted representation of a duration in milliseconds. **/
    public static String formatDuration(long duration /* In milliseconds. */) {
        // Hours appear only when nonzero and minutes are not zero-padded. Example: 3,725,000 ms is
        // 1 h, 2 min, 5 s and gives "1:2:05"; 65,000 ms gives "1:05".
        String result = "";
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) (duration % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) (duration % (1000 * 60 * 60) % (1000 * 60) / 1000);

        if (hours > 0) {
            result += hours + ":";
        }

        result += minutes + ":";

        if (seconds < 10) {
            result += "0" + seconds;
        } else {
            result += seconds + "";
        }

        return result;
    }

    /** Check if there are songs for the specified album ID. **/
    public static boolean hasAlbumSongs(Context context, long id) {
        // The album id is compared as a string argument; as in hasMusicFile, any exception gives
        // false.
        boolean exists = false;

        try {
            Cursor musicCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE},
                    MediaStore.Audio.Media.ALBUM_ID + " = ?",
                    new String[]{String.valueOf(id)}, null);

            if (musicCursor != null && musicCursor.getCount() > 0) {
                exists = true;
            }

            musicCursor.close();

        } catch (Exception e) {

        }

        return exists;

    }

    public static ArrayList<EntityMusic> getAutoPlaylistSongs(Context context,
                                                                List<EntityTableAutoPlaylist> autoList) {

        // An empty list returns before any query is built or run.
        if (autoList.size() == 0) {
            return new ArrayList<EntityMusic>();
        }

        List<String> requestQuery = new ArrayList<String>();
        ArrayList<Long> requestIds = new ArrayList<Long>();

        for (EntityTableAutoPlaylist specificSearch : autoList) {
            // Each id becomes its own "_id = N" clause, and queryMusicByIds joins the clauses with
            // OR.
            requestQuery.add(MediaStore.Audio.Media._ID + " = " + specificSearch.getSongId());
            requestIds.add((long) specificSearch.getSongId());
        }

        // A playing id of 0 means no song is marked as current in the PlaybackQueue.
        return queryMusicByIds(context, requestQuery, 0, requestIds);

    }

    /** Fill TreeMaps for albumsong, artistsong, artistalbum maps **/
    public static void fillLibraryMaps(Context context,
                                        TreeMap<String, ArrayList<EntityMusic>> albumSongMap,
                                        TreeMap<String, ArrayList<EntityMusic>> artistSongMap,
                                        TreeMap<String, Set<String>> artistAlbumMap) {

        // Cleared first so the maps hold only this scan's rows.
        albumSongMap.clear();
        artistSongMap.clear();
        artistAlbumMap.clear();

        Set<String> exclusions = LibraryExclusions.getExcludedPaths(context);
        StringBuilder where = new StringBuilder();
        String[] exclusionArgs = null;
        where.append(MediaStore.Audio.Media.IS_MUSIC + " != 0 ");
        if (exclusions != null && exclusions.size() > 0) {
            // Excluded paths are passed as arguments so quotes in them cannot break the query
            exclusionArgs = new String[exclusions.size()];
            int index = 0;
            for (String exclusion : exclusions) {
                where.append(" AND " + MediaStore.Audio.AudioColumns.DATA + " NOT LIKE ?");
                // Wrapping in % drops any path containing the excluded text anywhere, e.g.
                // "/Ringtones" drops "/sdcard/Ringtones/a.mp3".
                exclusionArgs[index++] = "%" + exclusion + "%";
            }
        }

        try {
            // Sorting by upper-cased title makes every list in the maps case-insensitively
            // title-ordered, since rows are appended in cursor order.
            Cursor musicCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, //cursor uri
                    null,
                    where.toString(), //selection
                    exclusionArgs, //selection args
                    "UPPER(title) ASC"); //sort order

            // Skip duplicate files
            List<String> dupePaths = new ArrayList<String>();

            // On an empty cursor isAfterLast is already true, so the loop body never runs.
            musicCursor.moveToFirst();
            while (!musicCursor.isAfterLast()) {
                EntityMusic music = new EntityMusic();
                String title = musicCursor.getString(musicCursor.getColumnIndex("title"));
                String artist = musicCursor.getString(musicCursor.getColumnIndex("artist"));
                String album = musicCursor.getString(musicCursor.getColumnIndex("album"));
                long dur = musicCursor.getLong(musicCursor.getColumnIndex("duration"));
                String dat = musicCursor.getString(musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long albId = musicCursor.getLong(musicCursor.getColumnIndex("album_id"));
                long artId = musicCursor.getLong(musicCursor.getColumnIndex("artist_id"));
                long id = musicCursor.getLong(musicCursor.getColumnIndex("_id"));
                int year = musicCursor.getInt(musicCursor.getColumnIndex("year"));
                long dateMod = musicCursor.getLong(musicCursor.getColumnIndex("date_modified"));
                int track = musicCursor.getInt(musicCursor.getColumnIndex("track"));
                String composer = musicCursor.getString(musicCursor.getColumnIndex("composer"));

                // Play order is the row's rank in the title sort.
                music.setPlayOrder(musicCursor.getPosition());
                music.setTitle(title);
                music.setAlbum(album);
                music.setArtist(artist);
                music.setYear(year);
                music.setDateModified(dateMod);
                // The MediaStore track value can carry the disc number in its thousands, e.g. 2005
                // for disc 2 track 5, so modulo 1000 leaves 5.
                music.setTrackNumber(track % 1000);
                music.setComposer(composer);

                music.setDuration(dur);
                music.setPath(dat);
                music.setAlbumId(albId);
                music.setId(id);
                music.setArtistId(artId);



                // A path seen in an earlier row is skipped; the first row with that path wins.
                if (!dupePaths.contains(dat)) {

                    // Keys are album and artist names, not ids, so rows with equal album names
                    // share one list.
                    if (!albumSongMap.containsKey(album)) {
                        albumSongMap.put(album, new ArrayList<EntityMusic>());
                    }

                    albumSongMap.get(album).add(music);

                    if (!artistSongMap.containsKey(artist)) {
                        artistSongMap.put(artist, new ArrayList<EntityMusic>());
                    }

                    artistSongMap.get(artist).add(music);

                    if (!artistAlbumMap.containsKey(artist)) {
                        artistAlbumMap.put(artist, new HashSet<String>());
                    }

                    // A set, so each album name is recorded once per artist however many of its
                    // songs appear.
                    artistAlbumMap.get(artist).add(album);

                    dupePaths.add(dat);
                }

                musicCursor.moveToNext();
            }

            dupePaths.clear();
            musicCursor.close();
        } catch (Exception e) {
            // Rows read before a failure stay in the maps.
            e.printStackTrace();
        }
    }

    public static ArrayList<EntityMusic> getQueueSongs(Context context,
                                                       List<EntityTableLastPlayingQueue> queueList) {

        if (queueList.size() == 0) {
            return new ArrayList<EntityMusic>();
        }

        List<String> requestQuery = new ArrayList<String>();
        ArrayList<Long> requestIds = new ArrayList<Long>();
        // If several entries are flagged as playing, the last one wins.
        long playingSong = 0;

        for (EntityTableLastPlayingQueue specificSearch : queueList) {
            requestQuery.add(MediaStore.Audio.Media._ID + " = " + specificSearch.getSongId());
            requestIds.add(specificSearch.getSongId());

            if (specificSearch.getSongPlaying()) {
                playingSong = specificSearch.getSongId();
            }
        }

        return queryMusicByIds(context, requestQuery, playingSong,
                requestIds);
    }

    /**
     * Query MediaStore for EntityMusic ArrayList by a query of specific IDs.
     * @return ArrayList of EntityMusic
     */
    public static ArrayList<EntityMusic> queryMusicByIds(Context context, List<String> requestQuery,
                                                                long playingSong, ArrayList<Long> ids) {

        // The found songs, rebuilt below in the order of ids.
        ArrayList<EntityMusic> songs = new ArrayList<EntityMusic>();

        // Songs found, keyed by media id
        HashMap<Long, EntityMusic> songsById = new HashMap<Long, EntityMusic>();

        try {
            // The provider returns rows in its own order since no sort is given; songsById is what
            // restores the requested order.
            Cursor specificSearch = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, //cursor uri
                    null,
                    TextUtils.join(" OR ", requestQuery), //selection
                    null, //selection args
                    null);

            // Skip duplicate files
            List<String> dupePaths = new ArrayList<String>();
            specificSearch.moveToFirst();

            while (!specificSearch.isAfterLast()){
                EntityMusic music = new EntityMusic();
                String title = specificSearch.getString(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = specificSearch.getString(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = specificSearch.getString(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long dur = specificSearch.getLong(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.DURATION));
                String dat = specificSearch.getString(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.DATA));
                long albId = specificSearch.getLong(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                long artId = specificSearch.getLong(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                long id = specificSearch.getLong(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media._ID));
                int year = specificSearch.getInt(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.YEAR));
                long dateMod = specificSearch.getLong(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
                int track = specificSearch.getInt(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.TRACK));
                String composer = specificSearch.getString(specificSearch
                        .getColumnIndex(MediaStore.Audio.Media.COMPOSER));

                // Play order here is the row's place in the provider result, not its place in ids.
                music.setPlayOrder(specificSearch.getPosition());
                music.setTitle(title);
                music.setAlbum(album);
                music.setArtist(artist);
                music.setYear(year);
                music.setDateModified(dateMod);
                music.setTrackNumber(track % 1000);
                music.setComposer(composer);

                music.setDuration(dur);
                music.setPath(dat);
                music.setAlbumId(albId);
                music.setId(id);
                music.setArtistId(artId);



                // Only the first row per path is kept.
                if (!dupePaths.contains(dat)) {
                    dupePaths.add(dat);
                    songsById.put(id, music);
                }

                specificSearch.moveToNext();
            }

            dupePaths.clear();
            specificSearch.close();
        } catch (Exception e) {
            // After a failure, songs read so far are still reordered and returned.
            e.printStackTrace();
        }

        // Return the songs in the order of the requested ids
        for (Long requestId : ids) {
            // Ids with no matching row are skipped; an id listed twice adds the same object twice.
            if (songsById.containsKey(requestId)) {
                songs.add(songsById.get(requestId));

                // The current index is the song's place in songs, not in ids, so missing
                // songs before it do not shift it. Example: ids [5, 7, 9], with 7 missing and 9
                // playing, gives index 1.
                if (playingSong != 0 && playingSong == requestId) {
                    ((TheApplication) context.getApplicationContext())
                            .getPlaybackQueue().setCurrentMusic(
                            songsById.get(requestId));
                    ((TheApplication) context.getApplicationContext())
                            .getPlaybackQueue().setQueueIndex(
                            songs.size() -1);
                }
            }
        }
        return songs;
    }

    /**
     * Find the EntityMusic stored at the given path, or null if there is none.
     */
    public static EntityMusic findMusicByPath(Context context, String path, PlaybackQueue playbackQueue) {

        // Stays null when no music row has exactly this path.
        EntityMusic result = null;
        try {
            Cursor musicCursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, //cursor uri
                    null,
                    MediaStore.Audio.Media.DATA + " = ? AND "
                            + MediaStore.Audio.Media.IS_MUSIC + " != 0", //selection
                    new String[]{path}, //selection args
                    "UPPER(title) ASC"); //sort order

            // Only the first row is read; the title sort decides which one if the path matches
            // several.
            if (musicCursor != null && musicCursor.getCount() > 0) {
                result = new EntityMusic();

                musicCursor.moveToFirst();

                String title = musicCursor
                        .getString(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = musicCursor
                        .getString(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String album = musicCursor
                        .getString(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                long dur = musicCursor
                        .getLong(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media.DURATION));
                String dat = musicCursor
                        .getString(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media.DATA));
                long albId = musicCursor
                        .getLong(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                long artId = musicCursor
                        .getLong(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                long id = musicCursor
                        .getLong(musicCursor
                                .getColumnIndex(MediaStore.Audio.Media._ID));
                int year = musicCursor
                        .getInt(musicCursor
                                .getColumnIndex("year"));
                long dateMod = musicCursor
                        .getLong(musicCursor
                                .getColumnIndex("date_modified"));
                int track = musicCursor
                        .getInt(musicCursor
                                .getColumnIndex("track"));
                String composer = musicCursor.getString(musicCursor
                        .getColumnIndex("composer"));
                result.setPlayOrder(musicCursor.getPosition());
                result.setTitle(title);
                result.setAlbum(album);
                result.setArtist(artist);
                result.setYear(year);
                result.setDateModified(dateMod);
                result.setTrackNumber(track % 1000);
                result.setComposer(composer);

                result.setDuration(dur);
                result.setPath(dat);
                result.setAlbumId(albId);
                result.setId(id);
                result.setArtistId(artId);

                // Starred here means the path equals the current song's path, ignoring case; any
                // exception in that comparison is printed and the flag is left unset.
                if (playbackQueue != null) {
                    try {
                        result.setStarred(
                                dat.equalsIgnoreCase(
                                        playbackQueue.getCurrentMusic().getPath()
                                )
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                musicCursor.close();

            } else if (musicCursor != null) {
                musicCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatMinutesSeconds(long ms) {
        // Minutes are not capped at 60: 125,000 ms gives "2:05" and 3,725,000 ms gives "62:05".
        long totalSecs = ms/1000;
        long minutes = (totalSecs / 60);
        long seconds = totalSecs % 60;
        return String.format("%01d:%02d", minutes, seconds);
    }
}
