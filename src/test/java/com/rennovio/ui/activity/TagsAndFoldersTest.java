/*
 * Reaches the song tag editor, the album tag editor and the excluded-folder list the way a user
 * does: overflow popups, the settings screen and dialogs. The tests check the result in three
 * places: in the tags written to the MP3 files (read back with jaudiotagger), in the song and
 * album collections of the application's playback queue, and in the tiles shown on Home's pages.
 * Saving from an editor starts a service, so each save is followed by running the started services
 * and waiting until the library reflects the change. A shared Home activity is launched before
 * every test.
 */
package com.rennovio.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rennovio.Host;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** The tag editors and the excluded folders, each reached the way a user reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TagsAndFoldersTest {
    private HomeActivity home;
    private TheApplication app;

    @Before
    public void start() throws Exception {
        Host.setUp();
        home = Host.launch();
        app = (TheApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the tag straight from the file on disk, so the assertions see what was written and not
     * the library's cached copy.
     */
    private static Tag tags(String path) throws Exception {
        return AudioFileIO.read(new File(Host.music, path)).getTag();
    }

    /**
     * Answers the most recent popup menu by calling its click listener with the wanted item. The
     * popup must already have been opened by an overflow click.
     */
    private void menu(int item) {
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Linear scan of every song the playback queue knows by exact, case-sensitive title. It
     * returns false on an empty library.
     */
    private boolean libraryHas(String title) {
        for (com.rennovio.entity.EntityMusic song : app.getPlaybackQueue().getAllSongs()) {
            if (song.getTitle().equals(title)) return true;
        }
        return false;
    }

    /** The titles of the tiles on the Albums page, or of the recently added albums on Home. */
    private List<String> albumTiles(int page, int title) {
        RecyclerView list = Host.page(home, page);
        // On Home the albums are not tiles of the page list itself. They sit in a horizontal list
        // inside the page's first row, so that inner list is read instead.
        if (page == HomeActivity.PAGE_HOME) list = list.getChildAt(0).findViewById(R.id.item_suggestions_recyclerview);
        return Host.titles(list, title);
    }

    @Test
    public void theSongTagEditorWritesTheFileAndTheLibraryShowsTheNewTitle() throws Exception {
        // Row 1 of the Songs page is "City Rain", as the editor's first assertion shows.
        Host.page(home, HomeActivity.PAGE_SONGS).getChildAt(1).findViewById(R.id.list_item_overflow).performClick();
        menu(R.id.action_tag_editor);
        ActivitySongTagEditor editor = Host.started(home, ActivitySongTagEditor.class);
        EditText title = editor.findViewById(R.id.tag_editor_et_song);
        assertEquals("City Rain", title.getText().toString());
        assertEquals("2021", ((EditText) editor.findViewById(R.id.tag_editor_et_year)).getText().toString());

        title.setText("City Rain (Remix)");
        editor.findViewById(R.id.tag_editor_fab_save).performClick();
        Host.runStartedServices();
        // The save finishes after the service has run, so the library is polled until the new
        // title shows up.
        assertTrue(Host.await(() -> libraryHas("City Rain (Remix)")));
        assertEquals("City Rain (Remix)", tags("Highway/02 City Rain.mp3").getFirst(FieldKey.TITLE));
        // Only the title was edited. The artist in the file must be left as it was, and the albums
        // stay the same two.
        assertEquals("Velvet Roads", tags("Highway/02 City Rain.mp3").getFirst(FieldKey.ARTIST));
        assertEquals(List.of("First Light", "Highway"), albumTiles(HomeActivity.PAGE_ALBUMS, R.id.grid_item_subtitle));
    }

    @Test
    public void theSongTagEditorOpensBlankOnAFileItCannotRead() throws Exception {
        Host.page(home, HomeActivity.PAGE_SONGS).getChildAt(1).findViewById(R.id.list_item_overflow).performClick();
        // The file is overwritten with three bytes after the popup opens but before the editor is
        // chosen, so the editor meets a file it cannot parse and must open with empty fields.
        Files.write(new File(Host.music, "Highway/02 City Rain.mp3").toPath(), new byte[]{1, 2, 3});
        menu(R.id.action_tag_editor);
        ActivitySongTagEditor editor = Host.started(home, ActivitySongTagEditor.class);
        assertEquals("", ((EditText) editor.findViewById(R.id.tag_editor_et_song)).getText().toString());
    }

    @Test
    public void theAlbumTagEditorWritesEverySongOfTheAlbum() throws Exception {
        // The first tile on the Albums page is "First Light", whose two songs are both checked
        // after the save.
        Host.page(home, HomeActivity.PAGE_ALBUMS).getChildAt(0).findViewById(R.id.grid_item_overflow).performClick();
        menu(R.id.action_tag_editor);
        ActivityAlbumTagEditor editor = Host.started(home, ActivityAlbumTagEditor.class);
        assertEquals("First Light", ((EditText) editor.findViewById(R.id.tag_editor_et_album)).getText().toString());

        ((EditText) editor.findViewById(R.id.tag_editor_et_album)).setText("First Light (Deluxe)");
        ((EditText) editor.findViewById(R.id.tag_editor_et_year)).setText("2020");
        editor.findViewById(R.id.tag_editor_fab_save).performClick();
        Host.runStartedServices();
        // Waits for the renamed album to appear by its new name in the library.
        assertTrue(Host.await(() -> app.getPlaybackQueue().getAlbumByName("First Light (Deluxe)") != null));
        for (String song : new String[]{"First Light/01 Morning Light.mp3", "First Light/02 Evening Glow.mp3"}) {
            assertEquals("First Light (Deluxe)", tags(song).getFirst(FieldKey.ALBUM));
            assertEquals("2020", tags(song).getFirst(FieldKey.YEAR));
        }
        // The renamed album takes the old one's place, still before "Highway".
        assertEquals(List.of("First Light (Deluxe)", "Highway"), albumTiles(HomeActivity.PAGE_ALBUMS, R.id.grid_item_subtitle));
    }

    @Test
    public void anAlbumRenamedLikeAnotherInOtherCaseJoinsItThroughARescan() throws Exception {
        Host.page(home, HomeActivity.PAGE_ALBUMS).getChildAt(0).findViewById(R.id.grid_item_overflow).performClick();
        menu(R.id.action_tag_editor);
        ActivityAlbumTagEditor editor = Host.started(home, ActivityAlbumTagEditor.class);
        ((EditText) editor.findViewById(R.id.tag_editor_et_album)).setText("HIGHWAY");
        editor.findViewById(R.id.tag_editor_fab_save).performClick();
        Host.runStartedServices();
        // Once saved, the library has a single album: both albums' songs have merged into one
        // entry.
        assertTrue(Host.await(() -> app.getPlaybackQueue().getAlbumSongsMap().size() == 1));

        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Host.started(home, SettingsActivity.class);
        ((PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame)).findPreference("Rescan").performClick();
        // The rescan reads the files again. "Highway" now holds all four songs: its own two and
        // the two renamed ones.
        assertEquals(4, app.getPlaybackQueue().getAlbumSongsMap().get("Highway").size());
    }

    @Test
    public void anExcludedFolderLeavesTheLibraryUntilItIsRemovedAgain() throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = Host.started(home, SettingsActivity.class);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        fragment.findPreference("Exclude Folder").performClick();
        // The excluded-folder screen is opened from settings by its preference.
        ExcludeFolderActivity folders = Host.started(settings, ExcludeFolderActivity.class);

        shadowOf(folders).clickMenuItem(R.id.action_add);
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView available = (RecyclerView) chooser.getCustomView();
        // The chooser's list has no child views until it is measured and laid out by hand. The
        // width and height only need to fit its rows.
        available.measure(0, 0);
        available.layout(0, 0, 720, 1000);
        // Row 1 of the chooser is the "Highway" folder. Clicking its root selects it, and the
        // positive button confirms the choice.
        assertEquals("Highway", ((TextView) available.getChildAt(1).findViewById(R.id.list_item_title)).getText().toString());
        available.getChildAt(1).findViewById(R.id.list_root).performClick();
        chooser.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView excluded = folders.findViewById(R.id.recyclerview);
        // The excluded list is read only after 100 ms of main-looper time has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Highway", ((TextView) excluded.getChildAt(0).findViewById(R.id.list_item_title)).getText().toString());
        assertFalse(libraryHas("Night Drive"));
        assertEquals(List.of("First Light"), albumTiles(HomeActivity.PAGE_ALBUMS, R.id.grid_item_subtitle));
        // The excluded folder's album must disappear from both the Albums page and Home's recent
        // albums.
        assertEquals(List.of("First Light"), albumTiles(HomeActivity.PAGE_HOME, R.id.item_album_subtitle));

        // The cross on the one excluded row removes the exclusion, which brings the folder's songs
        // and album back.
        excluded.getChildAt(0).findViewById(R.id.ivCross).performClick();
        assertTrue(libraryHas("Night Drive"));
        assertEquals(List.of("First Light", "Highway"), albumTiles(HomeActivity.PAGE_ALBUMS, R.id.grid_item_subtitle));
    }
}
