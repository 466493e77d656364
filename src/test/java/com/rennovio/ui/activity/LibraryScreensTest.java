package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import com.rennovio.Host;
import com.rennovio.R;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityMusic;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import unnamed.PlaylistQuery;

/** The library's detail screens, each opened the way a user opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibraryScreensTest {
    private HomeActivity home;
    private TheApplication app;

    @Before
    public void start() throws Exception {
        Host.setUp();
        home = Host.launch();
        app = (TheApplication) RuntimeEnvironment.getApplication();
    }

    /** The activity the last tap started, created from its intent. */
    private <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static List<String> titles(RecyclerView list, int id) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(id);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void anAlbumTileOpensTheAlbumWhoseButtonPlaysIt() throws Exception {
        Host.page(home, HomeActivity.PAGE_ALBUMS).getChildAt(0).performClick();
        AlbumDetailActivity album = started(AlbumDetailActivity.class);
        RecyclerView songs = album.findViewById(R.id.album_detail_songs);
        assertEquals(List.of("Morning Light", "Evening Glow"), titles(songs, R.id.list_item_title));

        album.findViewById(R.id.album_detail_fab).performClick();
        Host.runStartedServices();
        assertEquals("Morning Light", app.getPlaybackQueue().getCurrentMusic().getTitle());
        assertTrue(app.getPlaybackQueue().isPlaying());
    }

    /** Picks an item of the song, album or artist menu that the last overflow tap opened. */
    private void menu(int item) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on screen. */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(MaterialDialog dialog) {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anArtistTileShowsTheArtistsSongsAndTheBiographyFromTheService() throws Exception {
        Host.runStartedServices();
        DatabaseHelper helper = home.getHelper();
        for (int i = 0; i < 100 && !helper.hasArtistInfo("The Testers"); i++) Thread.sleep(20);

        Host.page(home, HomeActivity.PAGE_ARTISTS).getChildAt(0).performClick();
        ArtistDetailActivity artist = started(ArtistDetailActivity.class);
        RecyclerView songs = artist.findViewById(R.id.artist_detail_songs);
        assertEquals(List.of("Evening Glow", "Morning Light"), titles(songs, R.id.list_item_title));
        TextView biography = artist.findViewById(R.id.artist_detail_biography);
        assertTrue(biography.getText().toString().startsWith("The Testers play bright pop songs"));

        biography.performClick();
        assertEquals("The Testers", dialog().getTitleView().getText().toString());
    }

    @Test
    public void aNewPlaylistTakesSongsFromTheSongMenuAndKeepsTheirNewOrder() throws Exception {
        Host.page(home, HomeActivity.PAGE_PLAYLISTS).getChildAt(0).performClick();
        dialog().getInputEditText().setText("Road trip");
        confirm(dialog());
        for (int row : new int[]{1, 4}) {
            Host.page(home, HomeActivity.PAGE_SONGS).getChildAt(row).findViewById(R.id.list_item_overflow).performClick();
            menu(R.id.action_add_to_playlist);
            dialog().getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        RecyclerView playlists = Host.page(home, HomeActivity.PAGE_PLAYLISTS);
        assertEquals("Road trip", ((TextView) playlists.getChildAt(2).findViewById(R.id.grid_item_title)).getText().toString());
        playlists.getChildAt(2).findViewById(R.id.playlist_cover_layout).performClick();
        PlaylistDetailActivity playlist = started(PlaylistDetailActivity.class);
        RecyclerView songs = playlist.findViewById(R.id.recent_album_list);
        assertEquals(List.of("City Rain", "Night Drive"), titles(songs, R.id.list_item_title));

        // a drag of the first song below the second
        playlist.adapter.onItemMove(1, 2);
        List<String> stored = new ArrayList<>();
        for (EntityMusic song : PlaylistQuery.loadPlaylistSongs(app, playlist.playlistId)) stored.add(song.getTitle());
        assertEquals(List.of("Night Drive", "City Rain"), stored);
    }
}
