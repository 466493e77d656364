/*
 * Opens the library's detail screens from the home pages, the home menu and popup menus, and
 * checks what they list and that their actions play, reorder, delete or store. touch() sends a
 * real down and up at a view's centre through the window, so a view covering the target would take
 * the tap. menu() picks an item from the latest popup menu, and confirm() presses a dialog's
 * positive button. Host.titles reads one text view from each laid-out row, and pages fetched again
 * after a change show the updated data.
 */
package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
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
import com.rennovio.services.WidgetActionService;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import unnamed.PlaylistQuery;
import unnamed.SearchResultsAdapter;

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

    /** A finger on the middle of a view: whatever is on top there takes the tap. */
    private static void touch(Activity activity, View view) {
        // The centre is the view's position in the window plus half its size: a 48×48 view at
        // (300, 500) is touched at (324, 524). Both events carry the same time, so no long press
        // can be detected, and idling the looper lets the click run.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anAlbumTileOpensTheAlbumWhoseShuffleAndButtonPlayItAndWhoseControlsTakeTaps() throws Exception {
        Host.page(home, HomeActivity.PAGE_ALBUMS).getChildAt(0).performClick();
        AlbumDetailActivity album = Host.started(home, AlbumDetailActivity.class);
        RecyclerView songs = album.findViewById(R.id.album_detail_songs);
        // The album lists Morning Light before Evening Glow, which is not the alphabetical order
        // of the songs page.
        assertEquals(List.of("Morning Light", "Evening Glow"), Host.titles(songs, R.id.list_item_title));

        // Shuffle picks an unpredictable song, so the test only checks that the song playing
        // belongs to the album.
        shadowOf(album).clickMenuItem(R.id.action_shuffle);
        Host.runStartedServices();
        assertTrue(app.getPlaybackQueue().isPlaying());
        assertTrue(album.album.getMusics().contains(app.getPlaybackQueue().getCurrentMusic()));

        // The floating button plays the album from its first listed song, Morning Light.
        album.findViewById(R.id.album_detail_fab).performClick();
        Host.runStartedServices();
        assertEquals("Morning Light", app.getPlaybackQueue().getCurrentMusic().getTitle());
        assertTrue(app.getPlaybackQueue().isPlaying());
        assertEquals(View.VISIBLE, album.findViewById(R.id.player_controls).getVisibility());
        // touch is used rather than performClick, so the next button must really be on top at its
        // centre to receive the tap; next then moves to Evening Glow.
        touch(album, album.findViewById(R.id.player_next));
        Host.runStartedServices();
        assertEquals("Evening Glow", app.getPlaybackQueue().getCurrentMusic().getTitle());
    }

    /** Picks an item of the song, album or artist menu that the last overflow tap opened. */
    private void menu(int item) throws Exception {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the item found by id; an id missing from the menu
        // would be passed as null.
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
        // Running the started services starts the artist-info work, and the test waits up to 2 s
        // for the biography to be stored before opening the artist.
        for (int i = 0; i < 100 && !helper.hasArtistInfo("The Testers"); i++) Thread.sleep(20);

        Host.page(home, HomeActivity.PAGE_ARTISTS).getChildAt(0).performClick();
        ArtistDetailActivity artist = Host.started(home, ArtistDetailActivity.class);
        RecyclerView songs = artist.findViewById(R.id.artist_detail_songs);
        assertEquals(List.of("Evening Glow", "Morning Light"), Host.titles(songs, R.id.list_item_title));
        TextView biography = artist.findViewById(R.id.artist_detail_biography);
        assertTrue(biography.getText().toString().startsWith("The Testers play bright pop songs"));

        biography.performClick();
        assertEquals("The Testers", dialog().getTitleView().getText().toString());
    }

    @Test
    public void aNewPlaylistTakesSongsFromTheSongMenuAndKeepsTheirNewOrder() throws Exception {
        // Tile 0 of the playlists page opens the name dialog, and confirming it creates "Road
        // trip". Rows 1 and 4 are City Rain and Night Drive, each added through position 1 of the
        // add-to-playlist dialog.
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
        // The new playlist appears as tile 2.
        assertEquals("Road trip", ((TextView) playlists.getChildAt(2).findViewById(R.id.grid_item_title)).getText().toString());
        playlists.getChildAt(2).findViewById(R.id.playlist_cover_layout).performClick();
        PlaylistDetailActivity playlist = Host.started(home, PlaylistDetailActivity.class);
        RecyclerView songs = playlist.findViewById(R.id.recent_album_list);
        assertEquals(List.of("City Rain", "Night Drive"), Host.titles(songs, R.id.list_item_title));

        // a drag of the first song below the second
        playlist.adapter.onItemMove(1, 2);
        // onItemMove(1, 2) swaps the two songs. Reading the playlist back through PlaylistQuery
        // shows the new order was stored, not only displayed.
        List<String> stored = new ArrayList<>();
        for (EntityMusic song : PlaylistQuery.loadPlaylistSongs(app, playlist.playlistId)) stored.add(song.getTitle());
        assertEquals(List.of("Night Drive", "City Rain"), stored);
    }

    @Test
    public void mostPlayedAndStarredListTheSongsPlayedMostAndTheStarredOnes() throws Exception {
        // Rows 4, 1 and 4 play Night Drive twice and City Rain once, so the most-played section is
        // not empty and lists Night Drive before City Rain.
        Host.playFromSongsPage(home, 4);
        Host.playFromSongsPage(home, 1);
        Host.playFromSongsPage(home, 4);
        RecyclerView sections = Host.page(home, HomeActivity.PAGE_HOME);
        assertEquals(View.GONE, sections.getChildAt(1).findViewById(R.id.item_suggestions_empty).getVisibility());
        sections.getChildAt(1).findViewById(R.id.item_suggestions_more).performClick();
        PlaylistDetailActivity mostPlayed = Host.started(home, PlaylistDetailActivity.class);
        assertEquals(List.of("Night Drive", "City Rain"), Host.titles(mostPlayed.findViewById(R.id.recent_album_list), R.id.list_item_title));

        // the star of the widget
        app.startService(new Intent(app, WidgetActionService.class).setAction("com.rennovio.action.starred")
                .putExtra("entity_song", app.getPlaybackQueue().getAlbumSongsMap().get("First Light").get(0)));
        // The widget service stars the first First Light song. Playing playlists tile 1 from its
        // menu must then start that song.
        Host.runStartedServices();
        Host.page(home, HomeActivity.PAGE_PLAYLISTS).getChildAt(1).findViewById(R.id.grid_item_overflow).performClick();
        menu(R.id.action_play);
        Host.runStartedServices();
        assertEquals(app.getPlaybackQueue().getAlbumSongsMap().get("First Light").get(0), app.getPlaybackQueue().getCurrentMusic());
    }

    @Test
    public void recentlyAddedListsEveryAlbumNewestFirst() throws Exception {
        RecyclerView section = Host.page(home, HomeActivity.PAGE_HOME).getChildAt(0).findViewById(R.id.item_suggestions_recyclerview);
        // Child 0 of the recently-added row is a spacer that opens nothing. Child 1 is the newest
        // album, Highway, and the full list holds every album, newest first.
        section.getChildAt(0).performClick();
        assertNull("the spacer before the albums opens nothing", shadowOf(home).getNextStartedActivity());
        section.getChildAt(1).performClick();
        assertEquals("Highway", Host.started(home, AlbumDetailActivity.class).album.getAlbumName());

        Host.page(home, HomeActivity.PAGE_HOME).getChildAt(0).findViewById(R.id.item_suggestions_more).performClick();
        RecentAlbumActivity recent = Host.started(home, RecentAlbumActivity.class);
        assertEquals(List.of("Highway", "First Light"), Host.titles(recent.findViewById(R.id.recent_album_list), R.id.list_item_subtitle));
    }

    private void menuOfHome(int item) {
        shadowOf(home).clickMenuItem(item);
    }

    @Test
    public void searchFiltersSeesAllOfATypeAndBackReturnsThenCloses() throws Exception {
        menuOfHome(R.id.action_search);
        // The search screen is built from the recorded intent on its own controller so it can be
        // destroyed later; one simulated second lets it settle.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SearchActivity search = screen.get();
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("night", false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = search.findViewById(R.id.search_recyclerview);
        // The first result row is the "Song" header. Tapping it shows every matching song, which
        // for "night" is only Night Drive. The first back returns to the mixed results adapter,
        // the second finishes the screen, and after destroy the songDeletedReceiver must be
        // unregistered.
        assertEquals(List.of("Song"), Host.titles(results, R.id.list_item_title).subList(0, 1));

        results.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Night Drive"), Host.titles(results, R.id.list_item_title));
        search.onBackPressed();
        assertTrue(results.getAdapter() instanceof SearchResultsAdapter);
        search.onBackPressed();
        assertTrue(search.isFinishing());
        screen.pause().stop().destroy();
        assertFalse(Host.localReceivers().containsKey(search.songDeletedReceiver));
    }

    @Test
    public void foldersOpenInPlaceAndATappedFilePlays() throws Exception {
        menuOfHome(R.id.action_folders);
        FolderActivity folders = Host.started(home, FolderActivity.class);
        RecyclerView list = folders.findViewById(R.id.recyclerview);
        assertTrue(Host.titles(list, R.id.list_item_title).contains("Music"));
        // The folder opens in the same list, showing the two album folders. Row 1 is Highway, and
        // its row 0 plays Night Drive; back returns the list to the parent folder.
        list.getChildAt(Host.titles(list, R.id.list_item_title).indexOf("Music")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("First Light", "Highway"), Host.titles(list, R.id.list_item_title));
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performClick();
        Host.runStartedServices();
        assertEquals("Night Drive", app.getPlaybackQueue().getCurrentMusic().getTitle());

        folders.onBackPressed();
        assertEquals(List.of("First Light", "Highway"), Host.titles(list, R.id.list_item_title));
    }

    @Test
    public void aFolderOfFoldersAndFilesShowsEachRowItsOwnIcon() throws Exception {
        // files the media store does not take as music sort before the two songs
        for (int take = 10; take < 22; take++) {
            // Twelve subfolders and twelve one-byte .mp3 files (takes 10 to 21) give more rows
            // than the screen holds, so views are recycled between folder rows and file rows.
            new File(Host.music, "Highway/Take " + take).mkdir();
            Files.write(new File(Host.music, "Highway/00 Take " + take + ".mp3").toPath(), new byte[]{1});
        }
        menuOfHome(R.id.action_folders);
        FolderActivity folders = Host.started(home, FolderActivity.class);
        RecyclerView list = folders.findViewById(R.id.recyclerview);
        list.getChildAt(Host.titles(list, R.id.list_item_title).indexOf("Music")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // scrolled to the end, the files take rows that showed folders, and back at the top the
        // folders take rows that showed files
        for (int step = 0; step < 40; step++) list.scrollBy(0, 100);
        // After 4000 px of scrolling, the last row is City Rain's file. Every icon must be at full
        // alpha with no colour filter, and after scrolling back every icon must be visible, so no
        // state may be left over on a recycled row.
        assertEquals("02 City Rain.mp3", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.list_item_title)).getText().toString());
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView icon = list.getChildAt(i).findViewById(R.id.list_item_imageview);
            assertEquals(1f, icon.getAlpha(), 0);
            assertNull(icon.getColorFilter());
        }
        for (int step = 0; step < 40; step++) list.scrollBy(0, -100);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).findViewById(R.id.list_item_imageview).getVisibility());
        }
    }

    @Test
    public void theSongMenuGoesToTheSongsArtistAndAlbumAndDeletesIt() throws Exception {
        RecyclerView songs = Host.page(home, HomeActivity.PAGE_SONGS);
        // Row 1 is City Rain, by Velvet Roads on Highway. Deleting it, once confirmed, removes the
        // file and its row on the songs page. Both albums and both artists remain, since each
        // still has songs.
        songs.getChildAt(1).findViewById(R.id.list_item_overflow).performClick();
        menu(R.id.action_go_to_artist);
        assertEquals("Velvet Roads", Host.started(home, ArtistDetailActivity.class).artist.getName());
        songs.getChildAt(1).findViewById(R.id.list_item_overflow).performClick();
        menu(R.id.action_go_to_album);
        assertEquals("Highway", Host.started(home, AlbumDetailActivity.class).album.getAlbumName());

        songs.getChildAt(1).findViewById(R.id.list_item_overflow).performClick();
        menu(R.id.action_delete);
        confirm(dialog());
        assertFalse(new File(Host.music, "Highway/02 City Rain.mp3").exists());
        assertEquals(List.of("Shuffle all", "Evening Glow", "Morning Light", "Night Drive"), Host.titles(songs, R.id.list_item_title));
        assertEquals(List.of("First Light", "Highway"), Host.titles(Host.page(home, HomeActivity.PAGE_ALBUMS), R.id.grid_item_subtitle));
        assertEquals(List.of("The Testers", "Velvet Roads"), Host.titles(Host.page(home, HomeActivity.PAGE_ARTISTS), R.id.grid_item_title));
    }
}
