package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.rennovio.Host;
import com.rennovio.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.SongListAdapter2;

/** The launcher screen, started the way the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        Host.setUp();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        home = (HomeActivity) Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        home.tabs.getTabAt(HomeActivity.PAGE_SONGS).select();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The songs page, the list whose adapter is the songs adapter. */
    private RecyclerView songsList() {
        List<View> lists = new ArrayList<>();
        collect(home.pager, lists);
        for (View list : lists) {
            RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
            if (adapter != null && adapter.getClass() == SongListAdapter2.class) return (RecyclerView) list;
        }
        throw new AssertionError("no songs page");
    }

    private static void collect(View view, List<View> lists) {
        if (view instanceof RecyclerView) lists.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.list_item_title)).getText().toString();
    }

    @Test
    public void songsPageListsTheSampleSongsAfterShuffleAll() {
        RecyclerView list = songsList();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) titles.add(title(list.getChildAt(i)));
        assertEquals(List.of("Shuffle all", "City Rain", "Evening Glow", "Morning Light", "Night Drive"), titles);
    }

    @Test
    public void tappingASongPlaysItInTheMiniPlayer() throws Exception {
        RecyclerView list = songsList();
        list.getChildAt(2).performClick();
        Host.runStartedServices();

        View mini = home.getSmallPlayerFragment().getView();
        assertEquals("Evening Glow", ((TextView) mini.findViewById(R.id.list_item_title)).getText().toString());
        assertEquals("First Light", ((TextView) mini.findViewById(R.id.list_item_subtitle)).getText().toString());
        assertTrue(home.slidingLayout.getPanelHeight() > 0);

        mini.performClick();
        Host.runFrames(home);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, home.getPanelState());
    }
}
