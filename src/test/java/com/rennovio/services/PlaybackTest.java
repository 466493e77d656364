/*
 * Drives playback the way a user does and checks the result in the engine, the database and both
 * player views. Input comes from rows on the songs page, buttons on the mini and expanded players,
 * notification and widget layouts inflated from RemoteViews, media-button intents and audio-focus
 * callbacks. Started service intents only run when Host.runStartedServices is called, so every
 * action that starts the service is followed by that call. Results are read from the application's
 * PlaybackQueue, the shadow of MusicPlayer's MediaPlayer and the service's DatabaseHelper. Rows on
 * the songs page count from "Shuffle all" at 0: City Rain is 1, Evening Glow 2, Morning Light 3
 * and Night Drive 4.
 */
package com.rennovio.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import com.rennovio.Host;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.device.receivers.LockScreenBroadcast;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityMusic;
import com.rennovio.ui.activity.HomeActivity;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import unnamed.MusicPlayer;
import unnamed.PlaybackQueue;
import unnamed.RepeatMode;

/** Playback, started from the songs page the way a user starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaybackTest {
    private HomeActivity home;
    private TheApplication app;

    @Before
    public void start() throws Exception {
        Host.setUp();
        home = Host.launch();
        app = (TheApplication) RuntimeEnvironment.getApplication();
    }

    private PlaybackQueue queue() {
        return app.getPlaybackQueue();
    }

    private String playing() {
        return queue().getCurrentMusic().getTitle();
    }

    private ServiceMusicPlay service() {
        // Host.services is keyed by service class; if no ServiceMusicPlay is registered, the map
        // returns null and the call to get() throws NullPointerException.
        return (ServiceMusicPlay) Host.services.get(ServiceMusicPlay.class).get();
    }

    private ShadowMediaPlayer mediaPlayer() {
        // The shadow of the singleton's mediaPlayer field reports whether playback is really
        // running and gives the raw position; the tests check these against what the UI shows.
        return shadowOf(MusicPlayer.getInstance().mediaPlayer);
    }

    /** A view of the mini player. */
    private View mini(int id) {
        return home.getSmallPlayerFragment().getView().findViewById(id);
    }

    /** Taps a button of the mini player or the expanded player. */
    private void click(int id) throws Exception {
        // The mini player is tried first, and the expanded player is used only when the mini
        // player has no view with that id. An id present in both therefore always reaches the mini
        // player.
        View button = mini(id);
        (button != null ? button : home.getPlayerFragment().getView().findViewById(id)).performClick();
        Host.runStartedServices();
    }

    /** Taps a button of a notification or widget layout. */
    private void tap(RemoteViews views, int id) throws Exception {
        // RemoteViews cannot be clicked directly, so they are applied into a throwaway FrameLayout
        // to get real views whose click fires the layout's pending intent. The looper is idled so
        // that intent is delivered before the started services are run.
        views.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.runStartedServices();
    }

    @Test
    public void aTappedRowPlaysCountsThePlayAndShowsInBothPlayers() throws Exception {
        Host.playFromSongsPage(home, 2);

        assertTrue(mediaPlayer().isReallyPlaying());
        assertEquals("Evening Glow", MusicPlayer.getInstance().getCurrentSong().getTitle());
        DatabaseHelper helper = service().getHelper();
        // A single play must give exactly one count, and the top row of the count-ordered list
        // must belong to the current song.
        assertEquals(1, helper.getAutoPlaylistsOrderedByCount().get(0).getCount());
        assertEquals(queue().getCurrentMusic().getId(), helper.getAutoPlaylistsOrderedByCount().get(0).getSongId());
        assertEquals("Evening Glow", ((TextView) mini(R.id.list_item_title)).getText().toString());
        assertEquals("Evening Glow", ((TextView) home.findViewById(R.id.player_title)).getText().toString());
    }

    @Test
    public void aSongThatCannotBePreparedIsNeitherPlayedNorCounted() throws Exception {
        // The IOException is registered for the exact absolute path of row 2's file, so
        // ShadowMediaPlayer throws it when that data source is set. The queue must then stay
        // stopped and no count may be written.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(Host.music, "First Light/02 Evening Glow.mp3").getAbsolutePath()),
                new IOException("unreadable"));
        Host.playFromSongsPage(home, 2);

        assertFalse(queue().isPlaying());
        assertTrue(service().getHelper().getAutoPlaylistsOrderedByCount().isEmpty());
    }

    @Test
    public void controlsPauseResumeSkipWrapSeekAndShowProgress() throws Exception {
        Host.playFromSongsPage(home, 1);
        // In the mini player, list_item_overflow acts as the pause control: one tap stops City
        // Rain from playing.
        click(R.id.list_item_overflow);
        assertFalse(mediaPlayer().isReallyPlaying());
        click(R.id.player_play_pause);
        assertTrue(mediaPlayer().isReallyPlaying());

        // City Rain is first in the queue, so previous wraps round to the last song, Night Drive,
        // and next from there wraps back to City Rain.
        click(R.id.player_prev);
        assertEquals("Night Drive", playing());
        click(R.id.list_item_next);
        assertEquals("City Rain", playing());

        SeekBar seekBar = home.findViewById(R.id.player_seekbar);
        // setProgress alone does not seek. The player fragment seeks only in onStopTrackingTouch,
        // which is called here the way a finished drag would call it.
        seekBar.setProgress(2000);
        home.getPlayerFragment().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        // A frame drawn for the service's progress update may move the clock a few ms on meanwhile.
        int position = mediaPlayer().getCurrentPositionRaw();
        assertTrue("the seek lands at 2000 ms, not " + position, position >= 2000 && position < 2100);

        // The service reports the position every half second from a thread of its own.
        ProgressBar progress = (ProgressBar) mini(R.id.player_small_progressbar);
        // The loop runs at most 50 rounds of 50 ms real sleep plus 50 ms simulated time, about 2.5
        // s each way, and stops as soon as the bar reaches 2000.
        for (int i = 0; i < 50 && progress.getProgress() < 2000; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(5068, progress.getMax());
        assertTrue(progress.getProgress() >= 2000);
    }

    @Test
    public void theEndOfASongFollowsTheRepeatModeWhichIsKept() throws Exception {
        // Row 4 is Night Drive, the last song in the queue. Four simulated seconds let it end, and
        // with repeat off nothing follows it.
        Host.playFromSongsPage(home, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse("off: the last song ends the queue", mediaPlayer().isReallyPlaying());

        // Reading the mode through a new PlaybackQueue shows that the tap stored REPEAT_ONE, not
        // only set it in memory; after the song ends, Night Drive plays again.
        click(R.id.player_repeat);
        assertEquals(RepeatMode.REPEAT_ONE, new PlaybackQueue(app).repeatMode);
        click(R.id.player_play_pause);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("Night Drive", playing());
        assertTrue(mediaPlayer().isReallyPlaying());

        // A second tap stores REPEAT_ALL. When Night Drive ends, playback wraps to City Rain, and
        // when City Rain ends Evening Glow follows; the loop waits up to 6 simulated seconds, in
        // 100 ms steps, for that change.
        click(R.id.player_repeat);
        assertEquals(RepeatMode.REPEAT_ALL, new PlaybackQueue(app).repeatMode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("City Rain", playing());
        for (int i = 0; i < 60 && playing().equals("City Rain"); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("all: the queue goes on from its start", "Evening Glow", playing());
    }

    @Test
    public void theQueueSavedOnQuitComesBackAfterTheProcessDied() throws Exception {
        // The threads the service had before playback form a baseline, and removing them leaves
        // the threads playback started. Exactly one must appear, and it must have ended once quit
        // has stopped the service.
        Set<Thread> progress = Host.threadsOf(ServiceMusicPlay.class);
        Host.playFromSongsPage(home, 3);
        Set<Thread> started = Host.threadsOf(ServiceMusicPlay.class);
        started.removeAll(progress);
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        tap(notification.bigContentView, R.id.notification_action_quit);
        assertFalse(Host.services.containsKey(ServiceMusicPlay.class));
        assertEquals(1, started.size());
        assertTrue("the progress thread ends with the service", Host.ended(started));

        // A new process: an empty queue, then the widget's play button.
        app.playbackQueue = new PlaybackQueue(app);
        // Replacing the application's queue and the MusicPlayer instance leaves nothing in memory.
        // The play action can therefore only get its queue back from what quit saved.
        MusicPlayer.instance = new MusicPlayer();
        app.startService(new Intent(app, ServiceMusicPlay.class).putExtra("action", "com.rennovio.action.play"));
        Host.runStartedServices();

        List<String> titles = new ArrayList<>();
        for (EntityMusic song : queue().getQueue()) titles.add(song.getTitle());
        // The saved queue comes back in the songs-page order, and Morning Light (row 3) is current
        // again and playing.
        assertEquals(List.of("City Rain", "Evening Glow", "Morning Light", "Night Drive"), titles);
        assertEquals("Morning Light", playing());
        assertTrue(mediaPlayer().isReallyPlaying());
    }

    @Test
    public void theNotificationShowsTheSongKeepsTheServiceInFrontAndOpensHome() throws Exception {
        Host.playFromSongsPage(home, 2);
        // The service is in the foreground with this notification. Its "player" channel must be of
        // low importance, and tapping the notification must open HomeActivity.
        Notification notification = shadowOf(service()).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Evening Glow", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("player").getImportance());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Pausing from the notification must also take the service out of the foreground, which
        // isForegroundStopped reports.
        tap(notification.contentView, R.id.notification_action_pause);
        assertFalse(mediaPlayer().isReallyPlaying());
        assertTrue(shadowOf(service()).isForegroundStopped());
    }

    @Test
    public void mediaButtonsReachTheService() throws Exception {
        Host.playFromSongsPage(home, 2);
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        // The receiver passes KEYCODE_MEDIA_NEXT on to the service, so Evening Glow moves to
        // Morning Light. The headset hook then goes straight into the media session callback and
        // pauses playback.
        new LockScreenBroadcast().onReceive(app, button);
        Host.runStartedServices();
        assertEquals("Morning Light", playing());

        button.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        service().sessionManager.mediaSessionCallback.onMediaButtonEvent(button);
        Host.runStartedServices();
        assertFalse(mediaPlayer().isReallyPlaying());
    }

    @Test
    public void unpluggingAndLosingFocusPauseAndRegainingFocusResumes() throws Exception {
        Host.playFromSongsPage(home, 2);
        // State 1 followed by state 0 is a plug-in and then an unplug. Once the looper delivers
        // both broadcasts, playback must be paused.
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1);
        app.sendBroadcast(plug);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mediaPlayer().isReallyPlaying());

        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mediaPlayer().isReallyPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(mediaPlayer().isReallyPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(mediaPlayer().isReallyPlaying());
    }

    @Test
    public void playNextOfAListKeepsItsOrder() throws Exception {
        Host.playFromSongsPage(home, 1);
        // With City Rain playing, the album's songs must follow it in the list's own order, and
        // their earlier places are removed, so the queue stays at four songs.
        ArrayList<EntityMusic> list = new ArrayList<>(queue().getAlbumSongsMap().get("First Light"));
        queue().playList(list);

        List<String> titles = new ArrayList<>();
        for (EntityMusic song : queue().getQueue()) titles.add(song.getTitle());
        assertEquals(List.of("City Rain", list.get(0).getTitle(), list.get(1).getTitle(), "Night Drive"), titles);
    }
}
