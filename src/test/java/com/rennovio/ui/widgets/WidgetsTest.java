/*
 * Drives the music widgets as a user would: a song is started from the songs page, and a widget is
 * created through the shadow AppWidgetManager. Its views are then read and tapped, and each tap is
 * followed by running queued work and started services. The tests check the widget's effect on the
 * shared playback queue, the favourites database and the repeat mode. The second test replaces the
 * in-memory queue and player so the small widget has to draw from what is saved.
 */
package com.rennovio.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.rennovio.Host;
import com.rennovio.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.services.ServiceMusicPlay;
import com.rennovio.ui.activity.HomeActivity;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import unnamed.MusicPlayer;
import unnamed.PlaybackQueue;
import unnamed.RepeatMode;

/** The home screen widgets, placed and tapped as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WidgetsTest {
    private TheApplication app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void start() throws Exception {
        Host.setUp();
        app = (TheApplication) RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper after the click lets posted work run before Host.runStartedServices,
     * so the assertions that follow see the click's effect.
     */
    private void tap(View widget, int id) throws Exception {
        widget.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Host.runStartedServices();
    }

    @Test
    public void theBigWidgetShowsTheSongAndItsButtonsReachThePlayer() throws Exception {
        Host.playFromSongsPage(Host.launch(), 2);
        // createWidget binds a new widget of that provider class and layout and returns its id,
        // and getViewFor gives the views last pushed for it.
        int id = widgets.createWidget(MusicBigWidget.class, R.layout.music_big_widget);
        View widget = widgets.getViewFor(id);
        assertEquals("Evening Glow", text(widget, R.id.tvSongName));
        assertEquals("First Light", text(widget, R.id.tvAlbumName));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ivPause).getVisibility());

        // The current song moves from Evening Glow to Morning Light, which shows the tap reached
        // the player itself and not only the widget's views.
        tap(widget, R.id.ivNext);
        assertEquals("Morning Light", app.getPlaybackQueue().getCurrentMusic().getTitle());
        tap(widget, R.id.ivStarred);
        DatabaseHelper helper = OpenHelperManager.getHelper(app, DatabaseHelper.class);
        // Starring and repeat are checked through Host.await rather than read once, since their
        // effect may land after tap returns.
        assertTrue(Host.await(() -> helper.isFavourite(app.getPlaybackQueue().getCurrentMusic())));
        tap(widget, R.id.ivRepeat);
        assertTrue(Host.await(() -> app.getPlaybackQueue().getRepeatMode(app) == RepeatMode.REPEAT_ONE));
        tap(widget, R.id.ivAlbumArt);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNothingPlayingTheSmallWidgetShowsTheSavedQueue() throws Exception {
        Host.playFromSongsPage(Host.launch(), 3);
        // The cross action is sent straight to ServiceMusicPlay and run at once, in the same way a
        // widget tap is delivered.
        app.startService(new Intent(app, ServiceMusicPlay.class)
                .putExtra("action", "com.rennovio.action.cross"));
        Host.runStartedServices();
        // With a new queue and a new MusicPlayer.instance, no playback is left in memory, so the
        // title can only come from what the new PlaybackQueue loads.
        app.playbackQueue = new PlaybackQueue(app);
        MusicPlayer.instance = new MusicPlayer();

        View widget = widgets.getViewFor(widgets.createWidget(MusicSmallWidget.class, R.layout.music_small_widget));
        assertEquals("Morning Light", text(widget, R.id.tvSongName));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ivPlay).getVisibility());

        // the saved songs are gone from the device
        for (File album : Host.music.listFiles()) for (File song : album.listFiles()) song.delete();
        // The queue is built again after the files are deleted, so the widget is drawn from a
        // queue whose songs no longer exist.
        app.playbackQueue = new PlaybackQueue(app);
        widget = widgets.getViewFor(widgets.createWidget(MusicSmallWidget.class, R.layout.music_small_widget));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ivPlay).getVisibility());
    }
}
