/*
 * Keeps the in-memory music library and the play queue, and drives the playback service by sending
 * it intents with an "action" extra. The library sits in three case-insensitive maps (album to
 * tracks, artist to tracks, artist to album names) filled by MediaStoreUtils. The album list, the
 * artist list and the sorted song list are built from those maps on first request and kept until
 * reset or rescanLibrary empties them. Two queue lists exist, queue in insertion order and
 * shuffledQueue, and queueIndex points into whichever one the shuffled flag selects. Queue changes
 * are announced over LocalBroadcastManager so open player screens can refresh.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.device.store.database.EntityTableLastPlayingQueue;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;
import com.rennovio.services.ServiceMusicPlay;
import com.rennovio.ui.activity.AbsBaseActivity;
import com.rennovio.ui.activity.AbsMusicPlayerActivity;
import com.rennovio.ui.widgets.MusicBigWidget;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

public class PlaybackQueue {

    /**
     * Track marked as playing; setCurrentMusic stars it and deselectCurrent unstars it, so the two
     * are paired when the current track changes.
     */
    public EntityMusic currentMusic;
    public PlaybackProgress progress;
    public int audioSessionId;

    /**
     * Every playback intent and every isServiceRunning check in this class targets this class.
     */
    public Class serviceClass = ServiceMusicPlay.class;

    /**
     * Position of the current track in shuffledQueue when shuffled is true, otherwise in queue;
     * queueNext, removeMusic, replaceQueue and shuffleFrom keep it in step with edits.
     */
    public int queueIndex = 0;
    public boolean shuffled = false;
    public boolean playing = false;
    public boolean loading = false;
    public LocalBroadcastManager broadcaster = null;

    public TheApplication app;
    /**
     * Keys compare ignoring case, so "Abbey Road" and "abbey road" share one entry and one track
     * list.
     */
    public TreeMap<String, ArrayList<EntityMusic>> albumSongs;
    public TreeMap<String, ArrayList<EntityMusic>> artistSongs;
    /**
     * Artist name to the album names it appears on; getArtists uses these names as keys back into
     * albumSongs.
     */
    public TreeMap<String, Set<String>> artistAlbums;
    public HashMap<String, EntityAlbum> albumsByName;
    public HashMap<String, EntityArtist> artistsByName;
    /**
     * An empty list here means "not built yet": the getters rebuild when size is 0, and reset and
     * rescanLibrary clear them to force a rebuild.
     */
    public ArrayList<EntityAlbum> albums;
    public ArrayList<EntityArtist> artists;
    public ArrayList<EntityMusic> allSongs;
    public ArrayList<EntityMusic> queue;
    public ArrayList<EntityMusic> shuffledQueue;
    /**
     * Starts from the saved setting; toggleRepeatMode writes each change back.
     */
    public RepeatMode repeatMode;

    public PlaybackQueue(TheApplication app) {

        this.app = app;

        // All three maps need the same case-insensitive ordering because rescanLibrary compares
        // them against fresh maps built with that ordering.
        albumSongs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        artistSongs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        artistAlbums = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        albumsByName = new HashMap<>();
        artistsByName = new HashMap<>();
        albums = new ArrayList<>();
        artists = new ArrayList<>();
        allSongs = new ArrayList<>();
        queue = new ArrayList<>();
        shuffledQueue = new ArrayList<>();
        repeatMode = LibraryExclusions.getRepeatMode(app.getApplicationContext());
        broadcaster = LocalBroadcastManager.getInstance(app.getApplicationContext());
    }

    /**
     * Duplicates are found by equals, with a linear scan; returns true only when the track was
     * appended.
     */
    public boolean addToQueue(EntityMusic track) {
        boolean queueChanged = false;

        if (!queue.contains(track)) {
            queue.add(track);
            queueChanged = true;
        }
        return queueChanged;
    }

    public TreeMap<String, ArrayList<EntityMusic>> getArtistSongs() {
        return artistSongs;
    }

    public void clearQueue() {
        queue.clear();
    }

    /**
     * Built once per library load. albumsByName is a HashMap, so lookups there are case-sensitive
     * even though albumSongs is not: with key "Abbey Road", getAlbumByName("abbey road") returns
     * null.
     */
    public ArrayList<EntityAlbum> getAlbums() {

        if (albums.size() == 0) {
            albums.clear();
            for (Map.Entry<String, ArrayList<EntityMusic>> entry : albumSongs.entrySet()) {
                EntityAlbum album = new EntityAlbum(entry.getValue());
                albums.add(album);
                albumsByName.put(entry.getKey(), album);
            }
        }

        return albums;
    }

    /**
     * Each artist gets fresh EntityAlbum objects built from albumSongs, separate from those in the
     * albums list. Every artistSongs key needs an entry in artistAlbums, since the inner loop
     * iterates the looked-up set directly.
     */
    public ArrayList<EntityArtist> getArtists() {

        if (artists.size() == 0) {
            artistsByName.clear();
            artists.clear();
            for (Map.Entry<String, ArrayList<EntityMusic>> entry : artistSongs.entrySet()) {
                ArrayList<EntityAlbum> albums = new ArrayList<>();
                for (String album : artistAlbums.get(entry.getKey())) {
                    albums.add(new EntityAlbum(albumSongs.get(album)));
                }
                EntityArtist artist = new EntityArtist(entry.getValue(), albums);
                artists.add(artist);
                artistsByName.put(entry.getKey(), artist);
            }
        }

        return artists;
    }

    public TreeMap<String, Set<String>> getArtistAlbums() {
        return artistAlbums;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public EntityMusic getCurrentMusic() {
        return currentMusic;
    }

    public ArrayList<EntityMusic> getQueue() {
        return queue;
    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public PlaybackProgress getProgress() {
        return progress;
    }

    public TreeMap<String, ArrayList<EntityMusic>> getAlbumSongsMap() {
        return albumSongs;
    }

    public ArrayList<EntityMusic> getShuffledQueue() {
        return shuffledQueue;
    }

    /**
     * Flattens every album's tracks, then sorts by lowercased title, e.g. "beta", "Alpha" becomes
     * "Alpha", "beta". Titles must be non-null. The sorted list is cached until the library is
     * reset or rescanned.
     */
    public ArrayList<EntityMusic> getAllSongs() {

        if (allSongs.size() == 0) {

            for (Map.Entry<String, ArrayList<EntityMusic>> entry : albumSongs.entrySet()) {
                ArrayList<EntityMusic> tracks = entry.getValue();
                allSongs.addAll(tracks);
            }

            Collections.sort(allSongs, new Comparator<EntityMusic>() {
                @Override
                public int compare(EntityMusic song1, EntityMusic song2) {

                    String name1 = song1.getTitle();
                    String name2 = song2.getTitle();

                    return name1.toLowerCase().compareTo(name2.toLowerCase());
                }
            });
        }

        return allSongs;
    }

    public boolean isShuffled() {
        return shuffled;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void deselectCurrent() {
        if (currentMusic != null) currentMusic.setStarred(false);
    }

    /**
     * Points back into the unshuffled queue; gives -1 when the current track is null or not in
     * queue.
     */
    public void resetQueueIndex() {
        queueIndex = queue.indexOf(currentMusic);
        shuffled = false;
    }

    public EntityArtist getArtistByName(String artist) {

        // Builds the artist caches first, so this works before any list screen has asked for
        // artists.
        getArtists();

        if (artistsByName.containsKey(artist)) {
            return artistsByName.get(artist);
        }

        return null;
    }

    public void setQueueIndex(int index) {
        this.queueIndex = index;
    }

    /**
     * Cycles OFF, ONE, ALL, then back to OFF, saving the mode and refreshing the big widget so it
     * shows the new state.
     */
    public void toggleRepeatMode(Context context) {

        if (repeatMode == RepeatMode.REPEAT_OFF) {
            repeatMode = RepeatMode.REPEAT_ONE;
        } else if (repeatMode == RepeatMode.REPEAT_ONE) {
            repeatMode = RepeatMode.REPEAT_ALL;
        } else {
            repeatMode = RepeatMode.REPEAT_OFF;
        }

        LibraryExclusions.saveRepeatMode(context, repeatMode);
        UiUtils.updateWidgets(context, MusicBigWidget.class);
    }

    public void playNext(Context context) {

        // An empty queue is refilled before the service is told to move on, so the next action
        // always has tracks to work on after a cold start.
        restoreQueue(context);
        Intent playIntent = new Intent(app.getBaseContext(), serviceClass);
        playIntent.putExtra("action", "com.rennovio.action.next");
        app.getBaseContext().startService(playIntent);
    }

    public void resumeOrPlay(Context context) {
        // Sends play only when the service is not already running; a running service is left
        // alone.
        if (!UiUtils.isServiceRunning(serviceClass, context)) {
            play(context);
        }
    }

    public void play(Context context) {
        Intent i = new Intent(context, serviceClass);
        i.putExtra("action", "com.rennovio.action.play");
        context.startService(i);
    }

    public void playPrevious(Context context) {
        restoreQueue(context);
        Intent playIntent = new Intent(app.getBaseContext(), serviceClass);
        playIntent.putExtra("action", "com.rennovio.action.previous");
        app.getBaseContext().startService(playIntent);
    }

    /**
     * Duplicates are skipped. The shuffled flag is cleared, but shuffledQueue is not rebuilt here.
     */
    public void addAllToQueue(ArrayList<EntityMusic> songs) {
        for (EntityMusic track : songs) {
            addToQueue(track);
        }
        shuffled = false;
    }

    public RepeatMode getRepeatMode(Context context) {
        return LibraryExclusions.getRepeatMode(context);
    }

    /**
     * With the service running, the tracks go right after the current one, last track first, so
     * the list keeps its order. Current C at index 0: [X, Y] gives [C, X, Y].
     */
    public void playList(ArrayList<EntityMusic> list) {
        // With the service stopped, the list replaces the whole queue instead of being inserted.
        if (!UiUtils.isServiceRunning(serviceClass, app)) {
            startPlayback(list, 0);
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                queueNext(list.get(i));
            }
        }
    }

    public void setPlaying(boolean state) {
        this.playing = state;
    }

    public EntityAlbum getAlbumByName(String album) {

        getAlbums();

        if (albumsByName.containsKey(album)) {
            return albumsByName.get(album);
        }

        return null;
    }

    /**
     * Returns true when the service was stopped and the list became the new queue, or when at
     * least one new track was appended. In shuffled mode each track is also appended to
     * shuffledQueue, even one that addToQueue skipped as a duplicate.
     */
    public boolean enqueueList(ArrayList<EntityMusic> list) {

        boolean queueChanged = false;

        if (!UiUtils.isServiceRunning(serviceClass, app)) {
            startPlayback(list, 0);
            queueChanged = true;
        } else {
            for (EntityMusic track : list) {
                boolean added = addToQueue(track);
                if (added) queueChanged = true;
                if (shuffled) shuffledQueue.add(track);
            }

            Intent intent = new Intent();
            intent.setAction("updatePlayerAdapter");
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        }

        return queueChanged;
    }

    // Moves the track right after the current one in the active queue
    public void queueNext(EntityMusic track) {

        // Nothing moves when there is no current track or the track is the current one, but the
        // refresh broadcast is still sent.
        if (currentMusic != null && !track.equals(currentMusic)) {
            if (shuffled) {
                if (shuffledQueue.contains(track)) {
                    int index = shuffledQueue.indexOf(track);
                    // Removing an entry before the current one shifts the current track left.
                    // Example: queueIndex 3 with the track at index 1, so after removal the
                    // current sits at 2, queueIndex becomes 2 and the track is inserted at 3.
                    if (index < queueIndex) queueIndex--;
                    shuffledQueue.remove(track);
                }
                shuffledQueue.add(queueIndex + 1, track);
                addToQueue(track);
            } else {
                if (queue.contains(track)) {
                    int index = queue.indexOf(track);
                    if (index < queueIndex) queueIndex--;
                    queue.remove(track);
                }
                queue.add(queueIndex + 1, track);
                // In unshuffled mode the track is also appended to the end of shuffledQueue, with
                // no duplicate check.
                shuffledQueue.add(track);
            }
        }

        Intent intent = new Intent();
        intent.setAction("updatePlayerAdapter");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    /**
     * The chosen track goes first and the rest follow in random order, so queueIndex becomes 0.
     * Only the first equal entry is taken out of the remainder. An out-of-range position is caught
     * after shuffledQueue was cleared, leaving it empty and the shuffled flag unchanged.
     */
    public void shuffleFrom(int startingSongPosition) {

        try {
            shuffledQueue.clear();

            ArrayList<EntityMusic> shuffledQueueRemain = new ArrayList<>();
            shuffledQueueRemain.addAll(queue);

            shuffledQueue.add(queue.get(startingSongPosition));
            shuffledQueueRemain.remove(queue.get(startingSongPosition));

            Collections.shuffle(shuffledQueueRemain);
            shuffledQueue.addAll(shuffledQueueRemain);

            queueIndex = 0;
            shuffledQueueRemain.clear();
            shuffled = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the old current track is unstarred before the queue is refilled, and
     * addAllToQueue clears shuffled, so playback restarts unshuffled at the given index. The
     * parameter shadows the field; setQueueIndex writes the field.
     */
    public void startPlayback(ArrayList<EntityMusic> startList, int queueIndex) {

        clearQueue();
        deselectCurrent();
        setQueueIndex(queueIndex);
        addAllToQueue(startList);

        Intent intent = new Intent();
        intent.setAction("updatePlayerAdapter");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    public void setCurrentMusic(EntityMusic currentMusic) {
        try {
            this.currentMusic = currentMusic;
            // The previous track is not unstarred here; callers run deselectCurrent first when
            // switching.
            if (currentMusic != null) currentMusic.setStarred(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yields, for 1 album and 12 tracks, "1 " plus the singular album string, a bullet, then "12 "
     * plus the plural songs string.
     */
    public static String artistSubtitle(Context context, EntityArtist artist) {

        int albumsCount = artist.getAlbumCount();
        int totalTracks = artist.getMusicCount();

        return albumsCount + " "
            + context.getString(albumsCount == 1 ? R.string.album : R.string.albums) + " " + "\u2022" + " "
            + totalTracks + " "
            + context.getString(totalTracks == 1 ? R.string.song : R.string.songs);
    }

    public void setLoading(boolean state) {
        this.loading = state;
    }

    public void shufflePlay(ArrayList<EntityMusic> songs) {

        if (songs.size() == 0) return;

        clearQueue();
        deselectCurrent();
        addAllToQueue(songs);

        shuffleFrom(new Random().nextInt(songs.size()));

        Intent intent = new Intent();
        intent.setAction("updatePlayerAdapter");
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
    }

    public EntityMusic findMusic(Context context, String path) {
        return MediaStoreUtils.findMusicByPath(context, path, this);
    }

    public void setProgress(PlaybackProgress progress) {
        this.progress = progress;
    }

    /**
     * The duration line is added only when the formatted time is non-empty, and the release line
     * only when the year is non-zero.
     */
    public static String albumSubtitle(Context context, EntityAlbum album) {

        int totalSongs = album.getSongCount();
        String totalTime = MediaStoreUtils.formatHoursMinutes(album.getTotalDuration());
        int year = album.getYear();

        return totalSongs + " "
            + context.getString(totalSongs == 1 ? R.string.song : R.string.songs)
            + (TextUtils.isEmpty(totalTime) ? "" : "\n" + totalTime)
            + (year == 0 ? "" : "\n" + context.getString(R.string.released_year) + " " + year);
    }

    public String artistDescription(Context context, EntityArtist artist) {

        int albumsCount = artist.getAlbumCount();

        return albumsCount + " "
            + context.getResources().getString(albumsCount == 1 ? R.string.album : R.string.albums);
    }

    public void setAsRingtone(EntityMusic track) {
        // Writing system settings needs an explicit user grant on Android M and later
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(app)) {
                // Without the grant the settings screen opens and the ringtone is not set; the
                // user has to trigger this again after granting. FLAG_ACTIVITY_NEW_TASK is needed
                // because an application context, not an activity, starts it.
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + app.getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
            } else {
                RingtoneUtils.setRingtone(app, track.getId());
            }
        } else {
            RingtoneUtils.setRingtone(app, track.getId());
        }
    }

    public static String musicSubtitle(Context context, EntityMusic music) {

        String time = MediaStoreUtils.formatDuration(music.getDuration());
        String artistName = music.getArtist();

        return artistName + " " + "\u2022" + " " + time;
    }

    /**
     * Unlike albumSubtitle, the total time is always appended, even when it formats as empty.
     */
    public static String albumDetails(Context context, EntityAlbum album) {

        int totalSongs = album.getSongCount();
        String totalTime = MediaStoreUtils.formatHoursMinutes(album.getTotalDuration());

        return album.getAlbumName() + " " + "\u2022" + " "
            + totalSongs + " "
            + context.getString(totalSongs == 1 ? R.string.song : R.string.songs)
            + " " + "\u2022" + " "
            + totalTime;
    }

    public void playPause(Context context) {

        // The queue is restored only when not playing, so a paused or stopped player has tracks
        // before play is sent.
        if (!isPlaying()) restoreQueue(context);

        if (isPlaying()) {
            Intent playIntent = new Intent(app.getBaseContext(), serviceClass);
            playIntent.putExtra("action", "com.rennovio.action.pause");
            app.getBaseContext().startService(playIntent);
        } else {
            play(app.getBaseContext());
        }
    }

    /**
     * The first matching entry is dropped from both lists; queueIndex is not adjusted here, unlike
     * in removeMusic. The service gets the cross action only if it is running.
     */
    public void removeFromQueue(EntityMusic track) {
        if (queue.contains(track) || shuffledQueue.contains(track)) {
            queue.remove(track);
            shuffledQueue.remove(track);

            if (UiUtils.isServiceRunning(serviceClass, app)) {
                Intent intent = new Intent(app, serviceClass);
                intent.putExtra("action", "com.rennovio.action.cross");
                app.startService(intent);
            }
        }
    }

    /**
     * Only the list the shuffled flag selects is replaced, and queueIndex is looked up again; it
     * becomes -1 if the current track is missing from the new list.
     */
    public void replaceQueue(ArrayList<EntityMusic> newQueue) {

        if (isShuffled()) {

            shuffledQueue.clear();
            shuffledQueue.addAll(newQueue);
            queueIndex = shuffledQueue.indexOf(currentMusic);

        } else {

            queue.clear();
            queue.addAll(newQueue);
            queueIndex = queue.indexOf(currentMusic);
        }
    }

    /**
     * Empties every cache and reloads the maps synchronously; the album, artist and song lists
     * rebuild on their next getter call.
     */
    public void reset() {
        albumSongs.clear();
        artistSongs.clear();
        artistAlbums.clear();
        albums.clear();
        artists.clear();
        albumsByName.clear();
        artistsByName.clear();
        allSongs.clear();
        MediaStoreUtils.fillLibraryMaps(app, getAlbumSongsMap(), getArtistSongs(), getArtistAlbums());
    }

    public void clearPlayback(Context context) {

        queue.clear();
        shuffledQueue.clear();

        if (UiUtils.isServiceRunning(serviceClass, app)) {

            Intent intent = new Intent(app, serviceClass);
            intent.putExtra("action", "com.rennovio.action.clearqueue");
            app.startService(intent);

        } else {

            // Without the service, the context must be an AbsMusicPlayerActivity, since the cast
            // supplies the database helper the player is set up with.
            MusicPlayer.getInstance().init(context, app.getPlaybackQueue(), ((AbsMusicPlayerActivity) context).getHelper(), null).stopAndClear();
        }
    }

    public void resumePlayback(Context context) {
        restoreQueue(context);
        play(app.getBaseContext());
    }

    public void removeMusic(EntityMusic music, Context context) {

        boolean updateQueue = false;
        boolean shouldPlayNext = false;
        boolean shouldStop = false;

        // Removing the current track moves playback on, or stops it if it was the last one
        if (isShuffled()) {

            int indexInList = shuffledQueue.indexOf(music);

            // Example with queue [A, B, C] and queueIndex 2: removing A gives index 0 < 2, so
            // queueIndex becomes 1 and still points at C. Removing B or C from a longer queue only
            // needs the refresh broadcast. An absent track (index -1) also ends in the refresh
            // branch unless queueIndex is -1.
            if (indexInList >= 0 && queueIndex > indexInList) {
                queueIndex--;
            } else if (queueIndex == indexInList) {
                if (shuffledQueue.size() == 1) {
                    shouldStop = true;
                } else {
                    // The index steps back one before playNext is requested, so the following step
                    // starts from the slot before the removed track.
                    queueIndex--;
                }
                shouldPlayNext = true;
            } else {
                updateQueue = true;
            }
        } else {

            int indexInList = queue.indexOf(music);

            if (indexInList >= 0 && queueIndex > indexInList) {
                queueIndex--;
            } else if (queueIndex == indexInList) {
                if (queue.size() == 1) {
                    shouldStop = true;
                } else {
                    queueIndex--;
                }
                shouldPlayNext = true;
            } else {
                updateQueue = true;
            }
        }

        // Both lists lose the track whichever mode is active, so they stay in step.
        if (shuffledQueue != null) shuffledQueue.remove(music);
        if (queue != null) queue.remove(music);

        if (shouldStop) {

            if (UiUtils.isServiceRunning(serviceClass, app)) {

                Intent intent = new Intent(app, serviceClass);
                intent.putExtra("action", "com.rennovio.action.clearqueue");
                app.startService(intent);

            } else {

                MusicPlayer.getInstance().init(context, app.getPlaybackQueue(), ((AbsMusicPlayerActivity) context).getHelper(), null).stopAndClear();
            }
        } else if (shouldPlayNext) {

            playNext(context);
            Intent intent = new Intent();
            intent.setAction("updatePlayerUpdateQueue");
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);

        } else if (updateQueue) {

            Intent intent = new Intent();
            intent.setAction("updatePlayerUpdateQueue");
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        }
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public void rescanLibrary(Context context, boolean showToast) {

        // Fresh maps use the same ordering as the live ones, so Maps.difference compares like with
        // like. Equality rests on equals of the keys and of the track lists.
        TreeMap<String, ArrayList<EntityMusic>> tempAlbumSongs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        TreeMap<String, ArrayList<EntityMusic>> tempArtistSongs = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        TreeMap<String, Set<String>> tempArtistAlbums = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        MediaStoreUtils.fillLibraryMaps(context, tempAlbumSongs, tempArtistSongs, tempArtistAlbums);

        MapDifference diffAlbums = Maps.difference(tempAlbumSongs, albumSongs);
        MapDifference diffArtists = Maps.difference(tempArtistSongs, artistSongs);
        MapDifference diffArtistAlbums = Maps.difference(tempArtistAlbums, artistAlbums);

        if (diffAlbums.areEqual() && diffArtists.areEqual() && diffArtistAlbums.areEqual()) {

            if (showToast) Toast.makeText(app, R.string.rescan_completed, Toast.LENGTH_SHORT).show();

        } else {

            // The live maps are emptied and refilled in place rather than replaced, so anyone
            // holding these map objects sees the new contents. The derived lists are cleared to
            // force a rebuild.
            albumSongs.clear();
            artistSongs.clear();
            artistAlbums.clear();
            albums.clear();
            artists.clear();
            albumsByName.clear();
            artistsByName.clear();
            allSongs.clear();

            albumSongs.putAll(tempAlbumSongs);
            artistSongs.putAll(tempArtistSongs);
            artistAlbums.putAll(tempArtistAlbums);

            Intent intent = new Intent();
            intent.setAction("songDeletedFromDevice");
            // Screens listening for this action reload after the library changed.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (showToast) Toast.makeText(app, R.string.rescan_media_updated, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The position, in milliseconds, is passed on under the broadcast's duration extra.
     */
    public void sendManualProgress(int position) {

        Intent intent = new Intent();
        intent.setAction("updatePlayerManualProgress");
        intent.putExtra("updatePlayerCurrentDuration", position);
        // Uses the broadcaster created in the constructor rather than looking up the instance
        // again.
        broadcaster.sendBroadcast(intent);
    }

    // Refills an empty queue from the saved last queue, or from the whole library
    public final void restoreQueue(Context context) {

        // Does nothing when the queue already has tracks, so repeated calls before each play
        // action are cheap.
        if (getQueue().size() == 0) {

            List<EntityTableLastPlayingQueue> lastPlayingSongs = null;
            try {
                // Only these activity types and the player service give a database helper; other
                // contexts, or an SQLException, fall back to the whole library.
                if (context instanceof AbsMusicPlayerActivity) {
                    lastPlayingSongs = ((AbsMusicPlayerActivity) context).getHelper().getLastPlayingQueue();
                } else if (context instanceof AbsBaseActivity) {
                    lastPlayingSongs = ((DatabaseHelper) ((AbsBaseActivity) context).getHelper()).getLastPlayingQueue();
                } else if (context instanceof ServiceMusicPlay) {
                    lastPlayingSongs = ((ServiceMusicPlay) context).getHelper().getLastPlayingQueue();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (lastPlayingSongs != null && lastPlayingSongs.size() > 0) {

                // Saved rows are turned back into tracks through MediaStoreUtils; if nothing is
                // current yet, the first restored track becomes current and is starred.
                getQueue().addAll(MediaStoreUtils.getQueueSongs(context, lastPlayingSongs));

                if (getCurrentMusic() == null) {
                    setCurrentMusic(getQueue().get(0));
                }

            } else {

                // The library maps are loaded only if still empty; then the whole library, sorted
                // by title, becomes the queue starting at index 0.
                if (app.getPlaybackQueue().getAlbumSongsMap().size() == 0)
                    MediaStoreUtils.fillLibraryMaps(context, app.getPlaybackQueue().getAlbumSongsMap(), app.getPlaybackQueue().getArtistSongs(), app.getPlaybackQueue().getArtistAlbums());

                app.getPlaybackQueue().startPlayback(app.getPlaybackQueue().getAllSongs(), 0);
            }
        }
    }
}
