/*
 * Checks the launcher screen: what the songs page lists, that the songs and playlists pages
 * unregister their local receivers along with the screen, and that a tapped song fills the mini
 * player, which then expands. Each test launches HomeActivity through Host, and Host.page returns
 * a pager page's RecyclerView.
 */
package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.rennovio.Host;
import com.rennovio.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import unnamed.SongsFragment;
import unnamed.SongsFragment2;

/** The launcher screen, started the way the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        Host.setUp();
        home = Host.launch();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void songsPageListsTheSampleSongsAfterShuffleAll() {
        RecyclerView list = Host.page(home, HomeActivity.PAGE_SONGS);
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so all five rows must fit on the 640dp screen. The
        // shuffle-all row comes first, then the songs sorted by title.
        for (int i = 0; i < list.getChildCount(); i++) titles.add(text(list.getChildAt(i), R.id.list_item_title));
        assertEquals(List.of("Shuffle all", "City Rain", "Evening Glow", "Morning Light", "Night Drive"), titles);
    }

    @Test
    public void theSongsAndPlaylistsPagesLetGoOfTheirReceiversWithTheScreen() throws Exception {
        // A separate controller is used so this screen can be destroyed. Opening the two pages
        // makes their fragments exist, and exactly one receiver is expected from each.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        Host.page(screen.get(), HomeActivity.PAGE_SONGS);
        Host.page(screen.get(), HomeActivity.PAGE_PLAYLISTS);
        List<Object> receivers = new ArrayList<>();
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof SongsFragment2) receivers.add(((SongsFragment2) page).updateReceiver);
            if (page instanceof SongsFragment) receivers.add(((SongsFragment) page).songsReceiver);
        }
        assertEquals(2, receivers.size());
        screen.pause().stop().destroy();
        // After destroy, neither receiver may remain in Host.localReceivers, or it would outlive
        // its page.
        for (Object receiver : receivers) assertFalse(Host.localReceivers().containsKey(receiver));
    }

    @Test
    public void tappingASongPlaysItInTheMiniPlayer() throws Exception {
        Host.playFromSongsPage(home, 2);

        View mini = home.getSmallPlayerFragment().getView();
        assertEquals("Evening Glow", text(mini, R.id.list_item_title));
        assertEquals("First Light", text(mini, R.id.list_item_subtitle));
        // A panel height above 0 means the mini player is showing below the pages.
        assertTrue(home.slidingLayout.getPanelHeight() > 0);

        mini.performClick();
        // The tap only begins the expansion; frames are run so the panel reaches EXPANDED.
        Host.runFrames(home);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, home.getPanelState());
    }
}
