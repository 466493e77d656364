/*
 * Drives the app in Robolectric through two user paths: the home menu's sleep timer, and an audio
 * file handed over by a VIEW intent. The sleep-timer test advances the main looper's clock in two
 * steps, so the countdown can be read halfway and then run past its end. The dialog-player tests
 * launch the activity straight from the intent. They steer its MediaPlayer through the Robolectric
 * shadow: firing the prepared callback by hand, or registering an IOException for a path. Each
 * test starts from Host.setUp().
 */
package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.rennovio.Host;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.customview.SeekArc;
import com.rennovio.services.ServiceMusicPlay;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import unnamed.MusicPlayer;

/** The sleep timer from the home menu, and an audio file opened from another app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SleepTimerAndFileTest {
    private TheApplication app;

    @Before
    public void start() throws Exception {
        Host.setUp();
        // Kept so the permission shadow and the package manager can be reached through the running
        // application.
        app = (TheApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theSleepTimerCountsDownThenStopsPlaybackAndKeepsTheQueue() throws Exception {
        HomeActivity home = Host.launch();
        Host.playFromSongsPage(home, 2);
        shadowOf(home).clickMenuItem(R.id.action_sleep_timer);
        // The timer screen is built from the intent the menu click left on Home, so it gets what
        // the menu item put there.
        SleepTimerActivity timer = Robolectric.buildActivity(SleepTimerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        ((SeekArc) timer.findViewById(R.id.sleep_timer_seekarc)).updateProgress(1, true);
        // Moving the arc to 1 must show "1" minute, so the timer below runs for 60 seconds.
        assertEquals("1", ((TextView) timer.findViewById(R.id.sleep_timer_minutes)).getText().toString());
        timer.findViewById(R.id.sleep_timer_start).performClick();
        // After 30 of the 60 seconds the countdown is visible and reads "...0:30", the 30 seconds
        // still left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.sleep_timer_countdown).getVisibility());
        assertTrue(((TextView) timer.findViewById(R.id.sleep_timer_countdown)).getText().toString().endsWith("0:30"));

        // 31 more seconds takes the clock to 61 seconds, one past the end, so the timer has fired.
        // The services it started are then run so the stop can take effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Host.runStartedServices();
        assertFalse(MusicPlayer.getInstance().isPlaying());
        assertFalse("the service stopped", Host.services.containsKey(ServiceMusicPlay.class));
        // Stopping playback must leave the queue begun from the Songs page intact, at four songs,
        // and put the start button back.
        assertEquals(4, home.getHelper().getLastPlayingQueue().size());
        assertEquals(View.VISIBLE, timer.findViewById(R.id.sleep_timer_start).getVisibility());
    }

    @Test
    public void anAudioFileFromAnotherAppPlaysInTheDialogPlayer() throws Exception {
        File song = new File(Host.music, "Highway/01 Night Drive.mp3");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg");
        // The manifest must route an audio/mpeg VIEW intent to the dialog player, not only accept
        // the launch below.
        assertEquals(ActivityDialogPlayer.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ActivityController<ActivityDialogPlayer> screen = Robolectric.buildActivity(ActivityDialogPlayer.class, view).setup();
        ActivityDialogPlayer player = screen.get();
        // Threads tagged to the dialog player are taken before and after the prepared callback.
        // The difference is the set that preparing started.
        Set<Thread> earlier = Host.threadsOf(ActivityDialogPlayer.class);
        // The shadow MediaPlayer does not prepare on its own, so the prepared listener is fired
        // here, which starts playback and fills in the song details.
        shadowOf(player.mediaPlayer).invokePreparedListener();
        Set<Thread> progress = Host.threadsOf(ActivityDialogPlayer.class);
        progress.removeAll(earlier);

        assertEquals("Night Drive", ((TextView) player.findViewById(R.id.tvSongName)).getText().toString());
        assertEquals("Velvet Roads", ((TextView) player.findViewById(R.id.tvArtistName)).getText().toString());
        assertTrue(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.ivPlay).performClick();
        assertFalse(player.mediaPlayer.isPlaying());

        screen.pause().stop().destroy();
        // Preparing must have started exactly one thread, and it must have ended once the screen
        // was destroyed.
        assertEquals(1, progress.size());
        assertTrue("the progress thread ends with the screen", Host.ended(progress));
    }

    @Test
    public void theDialogPlayerWaitsForThePermissionAndClosesOnAFileItCannotPlay() throws Exception {
        // With the read permission denied, the dialog player has to ask for it before it can open
        // the file.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(Host.music, "Highway/01 Night Drive.mp3")), "audio/mpeg");
        ActivityController<ActivityDialogPlayer> screen = Robolectric.buildActivity(ActivityDialogPlayer.class, view).setup();
        // the system's prompt comes over the dialog, and the user allows
        screen.pause();
        // While the prompt covers it, the player must not give up and finish.
        assertFalse(screen.get().isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.resume();
        // Robolectric does not deliver the permission result by itself. It is handed to the
        // fragment tagged "permission_request", with request code 1 and a grant, after which the
        // file loads.
        screen.get().getSupportFragmentManager().findFragmentByTag("permission_request").onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Night Drive", ((TextView) screen.get().findViewById(R.id.tvSongName)).getText().toString());

        File unplayable = new File(Host.music, "Highway/02 City Rain.mp3");
        // Any data source set on this path now throws an IOException. A player built for it must
        // finish at once instead of showing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(unplayable.getAbsolutePath()), new IOException("unreadable"));
        // The same intent object is reused. Only its data changes for the second launch.
        view.setDataAndType(Uri.fromFile(unplayable), "audio/mpeg");
        assertTrue(Robolectric.buildActivity(ActivityDialogPlayer.class, view).setup().get().isFinishing());
    }
}
