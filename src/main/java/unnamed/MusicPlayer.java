/*
 * Controls playback of one MediaPlayer over a PlaybackQueue through a single shared instance. init
 * must supply the context, queue, database and callback before any playback method runs, because
 * nearly every method uses them. playAt takes a song from the shuffled or plain queue, either
 * starting it fresh or resuming it when it is already the current song. It then counts the play
 * and logs it once per song, marks the queue as playing, sends local broadcasts, refreshes the
 * widgets and sets a completion listener that leads to onSongCompleted. onSongCompleted picks the
 * next step from the repeat mode, and playNext and playPrevious wrap around the queue ends.
 * currentSong, songSaved and the queue's flags are the state these calls share.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityMusic;
import com.rennovio.ui.widgets.MusicBigWidget;
import com.rennovio.ui.widgets.MusicSmallWidget;

import java.sql.SQLException;

public class MusicPlayer {
    public MediaPlayer mediaPlayer;
    public PlaybackQueue queue;
    public Context context;
    public DatabaseHelper database;
    /**
     * Created when the class loads; init only fills its fields and returns this same object.
     */
    public static MusicPlayer instance = new MusicPlayer();
    public EntityMusic currentSong = null;
    public PlayerCallback playerCallback;
    public boolean songSaved = false;

    public static MusicPlayer getInstance() {
        return instance;
    }

    public MusicPlayer init(Context applicationContext, PlaybackQueue queue, DatabaseHelper database, PlayerCallback playerCallback) {
        this.context = applicationContext;
        this.queue = queue;
        this.database = database;
        this.playerCallback = playerCallback;
        return instance;
    }

    /**
     * seekTo and getDuration need a player, but mediaPlayer is null before the first playAt and
     * after release.
     */
    public void seekTo(int position) {
        mediaPlayer.seekTo(position);
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public EntityMusic getCurrentSong() {
        return currentSong;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    public void playNext() {
        int index;
        // Wraps around: with 5 songs at index 4 the next index is 0, otherwise it is the current
        // index plus 1. The bound comes from the plain queue's size.
        if (queue.getQueue().size() - 1 == queue.getQueueIndex()) {
            index = 0;
        } else {
            index = queue.getQueueIndex() + 1;
        }

        queue.deselectCurrent();
        queue.setQueueIndex(index);
        playAt(index);
    }

    /**
     * Saves whichever ordering is in use, shuffled or plain, together with the current song. A
     * database error is printed and the stop broadcast is still sent.
     */
    public void stopAndSave() {
        pause();

        if (queue.isShuffled()) {
            try {
                database.saveLastPlayingQueue(queue.getShuffledQueue(), queue.getCurrentMusic());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            try {
                database.saveLastPlayingQueue(queue.getQueue(), queue.getCurrentMusic());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        broadcastAction("updatePlayerStop");
    }

    public void onSongCompleted() {
        // Cleared so that the next playAt counts and logs its song again.
        songSaved = false;

        queue.setPlaying(false);
        queue.setLoading(false);

        RepeatMode repeatMode = queue.getRepeatMode(context);

        if (repeatMode == RepeatMode.REPEAT_OFF) {
            if (queue.getQueue().size() - 1 == queue.getQueueIndex()) {
                // With repeat off, finishing the last song pauses instead of wrapping to the
                // start.
                pause();
            } else {
                playNext();
            }
        } else if (repeatMode == RepeatMode.REPEAT_ONE) {
            // The same index leads playAt into its same-song branch, where start() on a completed
            // MediaPlayer plays the song again from the beginning. Because songSaved was just
            // cleared, that replay is counted.
            playAt(queue.getQueueIndex());
        } else if (repeatMode == RepeatMode.REPEAT_ALL) {
            // playNext wraps to the first song after the last.
            playNext();
        }
    }

    public void onPlaybackChanged() {
        if (playerCallback != null) {
            playerCallback.onPlaybackChanged();
        }
    }

    /**
     * Works with no player as well. Loading is set while listeners and widgets are told about the
     * pause and cleared afterwards, and the callback is given false for "not playing".
     */
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        queue.setPlaying(false);
        queue.setLoading(true);
        broadcastAction("updatePlayerPause");
        updateWidgets();
        queue.setLoading(false);
        queue.deselectCurrent();
        if (playerCallback != null) {
            playerCallback.onSongChanged(currentSong, false);
        }
    }

    public void playPrevious() {
        int index;
        // At index 0 with 5 songs the index becomes 5 and then 4, which wraps to the last song. At
        // index 3 it becomes 2.
        if (queue.getQueueIndex() == 0) {
            index = queue.getQueue().size();
        } else {
            index = queue.getQueueIndex();
        }

        index--;

        queue.deselectCurrent();
        queue.setQueueIndex(index);
        playAt(index);
    }

    /**
     * The audio effect session is closed while the player still exists, because its session id is
     * read from it. Setting mediaPlayer to null makes the next playAt or startPlayback build a new
     * player.
     */
    public void release() {
        if (mediaPlayer != null) {
            Intent intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
            intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
            context.sendBroadcast(intent);

            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Both widget sizes are refreshed with the application context.
     */
    public final void updateWidgets() {
        UiUtils.updateWidgets(context.getApplicationContext(), MusicBigWidget.class);
        UiUtils.updateWidgets(context.getApplicationContext(), MusicSmallWidget.class);
    }

    /**
     * 0 while no player exists, as after a song that could not be played.
     */
    public int getPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * Sends only an action with no extras, through LocalBroadcastManager, so only receivers in
     * this app's process get it.
     */
    public final void broadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void playAt(int index) {
        if(queue.isShuffled()){
            currentSong = queue.getShuffledQueue().get(index);
        } else {
            currentSong = queue.getQueue().get(index);
        }


        currentSong.setStarred(true);
        // A new song is one that differs from the queue's current music, or any song when the
        // queue has none yet. For a new song the progress is reset to position 0 with the song's
        // stored duration before playback starts.
        if (queue.getCurrentMusic() == null || !currentSong.equals(queue.getCurrentMusic())) {
            PlaybackProgress playbackProgress = new PlaybackProgress();
            playbackProgress.setPosition(0L);
            playbackProgress.setDuration(currentSong.getDuration());
            queue.setProgress(playbackProgress);

            broadcastAction("updatePlayerProgress");

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            // A song that cannot be played is neither counted nor shown as playing: the player is
            // released and playback pauses.
            try {
                startPlayback(currentSong.getPath());
            } catch (Exception e) {
                e.printStackTrace();
                release();
                pause();
                return;
            }

            try {
                // The queue's current music changes only after playback has started. songSaved is
                // set once the play is counted and logged, so the check below does not count it
                // again.
                queue.setCurrentMusic(currentSong);
                database.incrementPlayCount(currentSong);
                logSongPlay(currentSong);
                songSaved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Same song: a live player is resumed where it stopped, while a released player is
            // rebuilt by starting the path from the beginning.
            if (mediaPlayer != null) {
                mediaPlayer.start();
            } else {
                try {
                    startPlayback(currentSong.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    release();
                    pause();
                    return;
                }
            }
        }

        // Covers the resume branch: a song replayed after onSongCompleted cleared the flag, as in
        // repeat-one, is counted and logged here once.
        if (!songSaved) {
            songSaved = true;

            try {
                database.incrementPlayCount(currentSong);
            } catch (Exception e) {
                e.printStackTrace();
            }

            logSongPlay(currentSong);
        }

        queue.setPlaying(true);
        queue.setLoading(false);

        broadcastAction("updatePlayerPlay");
        updateWidgets();

        if (mediaPlayer != null) {
            // A fresh listener is set on each play, replacing the one set before on the same
            // player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onSongCompleted();
                }
            });
        }

        if (playerCallback != null) {
            playerCallback.onSongChanged(currentSong, true);
        }
    }

    /**
     * Only stores and announces the given values; the player is not read.
     */
    public void updateProgress(int position, int duration) {
        PlaybackProgress playbackProgress = new PlaybackProgress();
        playbackProgress.setPosition(position);
        playbackProgress.setDuration(duration);

        queue.setProgress(playbackProgress);

        broadcastAction("updatePlayerProgress");
    }

    /**
     * Unlike stopAndSave, nothing is written to the database; receivers are told both to stop and
     * to clear the queue.
     */
    public void stopAndClear() {
        pause();
        broadcastAction("updatePlayerStop");
        broadcastAction("updatePlayerClearQueue");
    }

    public final void startPlayback(String path) throws Exception {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // reset returns a reused player to its idle state so that setDataSource is allowed.
        // prepare blocks until the file is ready. Any exception reaches playAt, which releases the
        // player and pauses.
        mediaPlayer.reset();
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        mediaPlayer.start();

        // The session id is stored on the queue and announced with the music content type, so
        // audio effect apps can attach to this session.
        queue.setAudioSessionId(mediaPlayer.getAudioSessionId());

        Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, mediaPlayer.getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, context.getPackageName());
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        context.sendBroadcast(intent);
    }

    public final void logSongPlay(EntityMusic song) {
        // Fields map as name=title, subtitle=album, title=artist and visible=whether shuffle is
        // on.
        NamedValue2 namedValue = new NamedValue2();
        namedValue.setName(song.getTitle());
        namedValue.setSubtitle(song.getAlbum());
        namedValue.setTitle(song.getArtist());
        namedValue.setVisible(queue.isShuffled());

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Any output other than a wired headset is recorded as "Speaker".
        String audioDevice = audioManager.isWiredHeadsetOn() ? "Headset" : "Speaker";
        namedValue.setDescription(audioDevice);

        // Integer division truncates: a duration of 215999 gives 215.
        int duration = (int) (song.getDuration() / 1000L);
        namedValue.setCount(duration);
        Analytics.logEvent(context, "Songs", namedValue);
    }
}
