/*
 * Runs music playback as a started service that ties the shared playback queue, the MusicPlayer
 * singleton and a media session together. Commands arrive as an "action" extra in onStartCommand,
 * and handleAction maps each one to a play, pause, skip, stop or display update. A background
 * thread polls the player every 500 ms to publish progress, and a local broadcast lets the UI
 * seek. Audio focus loss and headset unplugs pause playback and set resumeOnFocus, and the next
 * focus gain replays the current queue index.
 */
package com.rennovio.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OrmLiteBaseService;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityMusic;
import com.rennovio.ui.activity.HomeActivity;

import unnamed.MediaSessionManager;
import unnamed.MusicPlayer;
import unnamed.PlaybackQueue;
import unnamed.PlayerCallback;

public class ServiceMusicPlay extends OrmLiteBaseService<DatabaseHelper> implements
        AudioManager.OnAudioFocusChangeListener {

    public PlaybackQueue playbackQueue;
    public MusicPlayer player;
    public AudioManager audioManager;
    public MediaSessionManager sessionManager;
    public PlayerCallback notificationHelper;
    public HeadsetReceiver headsetReceiver;
    /**
     * Set when a focus loss or an unplug paused playback; the next AUDIOFOCUS_GAIN clears it and
     * resumes.
     */
    public boolean resumeOnFocus = false;
    public boolean playing = false;
    /**
     * False until the first headset broadcast after registration, which HeadsetReceiver swallows.
     */
    public boolean headsetInitialized = false;
    public boolean releaseOnDestroy = true;
    /**
     * volatile so the progress thread sees the write in onDestroy and leaves its loop.
     */
    public volatile boolean destroyed = false;
    public String action;
    public String screen;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public TheApplication app;

    @Override
    public IBinder onBind(final Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents.
        return null;
    }

    /**
     * sets up the headset receiver, media session, notification and player
     */
    @Override
    public void onCreate() {
        super.onCreate();

        headsetReceiver = new HeadsetReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

        // ACTION_HEADSET_PLUG is a sticky broadcast, so registering delivers the current headset
        // state at once; HeadsetReceiver discards that first delivery.
        registerReceiver(headsetReceiver, filter);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        app = (TheApplication) this.getApplicationContext();
        playbackQueue = app.getPlaybackQueue();
        focusListener = this;

        sessionManager = new MediaSessionManager(this, playbackQueue);
        sessionManager.initSession();

        notificationHelper = new PlayerCallback(this,
                sessionManager.getMediaSession());

        // getHelper needs the helper that the OrmLite base class creates in its onCreate, which is
        // why super.onCreate runs first.
        player = MusicPlayer.getInstance().init(getApplicationContext(),
                playbackQueue, getHelper(), notificationHelper);

        // reports playback progress every 500 ms
        startProgressUpdates();

        registerProgressReceiver();
    }

    public final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context c, final Intent i) {
            // A missing "updatePlayerCurrentDuration" extra seeks to 0.
            if (i.getAction().equals("updatePlayerManualProgress")) {
                player.seekTo(i.getIntExtra(
                        "updatePlayerCurrentDuration", 0));
            }
        }
    };

    /*
    * method that starts playback progress updates
    */
    public final void startProgressUpdates() {

        new Thread(new Runnable() {

            @Override
            public void run() {

                // loops until the service is destroyed
                while (!destroyed) {
                    try {
                        Thread.sleep(500);

                        // report if players is playing
                        if (player.isPlaying()) {
                            int currentDuration = player.getPosition();
                            int totalDuration = player.getDuration();

                            if ((totalDuration >= 0) && currentDuration >= 0) {
                                player.updateProgress(currentDuration, totalDuration);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public final void registerProgressReceiver() {
        // Unregistering first keeps a repeated call from leaving the receiver registered twice.
        unregisterProgressReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updatePlayerManualProgress");
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, intentFilter);
    }

    public final void unregisterProgressReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting destroyed ends the progress thread within one 500 ms sleep.
        destroyed = true;

        player.onPlaybackChanged();

        audioManager.abandonAudioFocus(this);
        sessionManager.releaseSession();

        // releaseOnDestroy starts true and nothing in this class clears it, so here the player
        // singleton is released on each destroy.
        if (releaseOnDestroy) {
            player.release();
        }


        unregisterProgressReceiver();

        unregisterReceiver(headsetReceiver);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        try {
            // A null intent carries no command, so loading is cleared and the service stops; the
            // catch below does the same when handling throws.
            if (intent != null) {
                action = intent.getStringExtra("action");
                screen = intent.getStringExtra("screen");
                if (screen == null) {
                    screen = "";
                }
                handleAction();
            } else {
                playbackQueue.setLoading(false);
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            playbackQueue.setLoading(false);
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void handleAction() {
        // After the process died the queue is empty: play, next and previous refill it first.
        if (action != null && action.matches("(?i)com\\.rennovio\\.action\\.(play|next|previous)")) {
            playbackQueue.restoreQueue(this);
        }
        if (TextUtils.isEmpty(action)) {
            playbackQueue.setLoading(false);
            stopSelf();
        } else if (action.equalsIgnoreCase("com.rennovio.action.play")) {
            playAt(playbackQueue.getQueueIndex());
        } else if (action.equalsIgnoreCase("com.rennovio.action.pause")) {
            pausePlayback();
        } else if (action.equalsIgnoreCase("com.rennovio.action.next")) {
            playNext();
        } else if (action.equalsIgnoreCase("com.rennovio.action.previous")) {
            playPrevious();
        } else if (action.equalsIgnoreCase("com.rennovio.action.cross")) {
            // The player is stopped first because stopPlayback only updates the flag and the
            // session before stopSelf.
            player.stopAndSave();
            stopPlayback();
        } else if (action.equalsIgnoreCase("com.rennovio.action.clearqueue")) {
            player.stopAndClear();
            stopPlayback();
        } else if (action.equalsIgnoreCase("com.rennovio.action.lockalbum")) {
            sessionManager.updateMetadata(playbackQueue.getCurrentMusic());
        } else if (action.equalsIgnoreCase("com.rennovio.action.notificationcolor")) {
            notificationHelper.updateNotificationColor(playbackQueue.getCurrentMusic(), playbackQueue.isPlaying());
        } else if (action.equalsIgnoreCase("com.rennovio.action.open")) {
            Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a service context;
            // actions matching no branch are ignored.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(homeIntent);
        }
    }

    public final void playNext() {
        player.playNext();
        // playNext, playPrevious and playAt share one sequence: move the player, read the song it
        // now holds, set playing, push metadata and state to the session, and request focus; the
        // focus result is not checked, so playback goes on even when focus is denied.
        EntityMusic song = player.getCurrentSong();
        playing = true;
        sessionManager.updateMetadata(song);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        sessionManager.updatePlayingState(player);
        requestAudioFocus();
    }

    public final void playPrevious() {
        player.playPrevious();
        EntityMusic song = player.getCurrentSong();
        playing = true;
        sessionManager.updateMetadata(song);
        sessionManager.updatePlayingState(player);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        requestAudioFocus();
    }

    /**
     * plays the song at the given queue position
     *
     * @param songPosition the position, which song should be cued and played
     */
    public final void playAt(final int songPosition) {
        // songPosition is a queue index; the play action and a focus gain both pass
        // playbackQueue.getQueueIndex() to replay the current song.
        player.playAt(songPosition);
        EntityMusic song = player.getCurrentSong();
        playing = true;
        sessionManager.updateMetadata(song);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        sessionManager.updatePlayingState(player);

        requestAudioFocus();
    }

    @Override
    public void onAudioFocusChange(final int focusChange) {
        switch (focusChange) {
            // Transient and permanent loss are handled alike: only active playback is paused, and
            // resumeOnFocus marks it for resuming. AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK falls to
            // default and leaves playback untouched.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (playing) {
                    resumeOnFocus = true;
                    pausePlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                // Gain replays from the current queue index only when a focus loss or unplug
                // paused playback; otherwise nothing changes.
                if (resumeOnFocus) {
                    resumeOnFocus = false;
                    playAt(playbackQueue.getQueueIndex());
                }
                break;
            default:
                break;
        }
    }

    /**
     * receives the broadcast when the headset is plugged or unplugged
     */
    public class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context c, final Intent i) {
            // the first broadcast received after registering is ignored
            if (!headsetInitialized) {
                headsetInitialized = true;
                return;
            }
            // state 0 means the headset was unplugged
            if (i.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = i.getIntExtra("state", -1);
                // State 1 (plugged in) is ignored, and an unplug while not playing does nothing.
                // resumeOnFocus is set here too, so a later focus gain restarts playback even with
                // the headset gone.
                if (state == 0 && playing) {
                    resumeOnFocus = true;
                    pausePlayback();
                }
            }
        }
    }

    public final void pausePlayback() {
        // Leaves the service running, unlike stopPlayback, so a later play action or focus gain
        // can resume.
        player.pause();

        playing = false;

        sessionManager.updatePausedState(player);
    }

    // marks playback stopped and stops the service
    public final void stopPlayback() {
        // Does not touch the player; the cross and clearqueue branches stop it first with
        // stopAndSave or stopAndClear.
        playing = false;

        sessionManager.updatePausedState(player);

        stopSelf();
    }

    public final boolean requestAudioFocus() {
        // Without a listener no request is made and the result is false; otherwise it is true only
        // when the system grants focus.
        if (focusListener == null) {
            return false;
        }
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
}
