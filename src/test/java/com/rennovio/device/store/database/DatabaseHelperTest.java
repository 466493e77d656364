/*
 * Checks the database through DatabaseHelper: the saved playing queue, a file upgraded from schema
 * version 1, and the favourite and play-count rows. open() gives each test a new helper and
 * close() releases it. The upgrade test closes its helper early and reassigns the field, so
 * close() then releases the second helper instead.
 */
package com.rennovio.device.store.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.rennovio.entity.EntityMusic;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own database, through DatabaseHelper as the player uses it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper helper;

    @Before
    public void open() {
        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        helper.close();
    }

    /**
     * Each song carries only an id, artist 7 and a path. The assertions read the rows back by song
     * id, so the ids are what must differ.
     */
    private static EntityMusic song(long id, String path) {
        EntityMusic music = new EntityMusic();
        music.setId(id);
        music.setArtistId(7);
        music.setPath(path);
        return music;
    }

    @Test
    public void savedQueueOfOneArtistComesBackWholeAndInOrder() throws Exception {
        EntityMusic first = song(11, "/music/a.mp3");
        EntityMusic second = song(12, "/music/b.mp3");
        // The second song is passed as the one playing. The queue must come back in list order,
        // with ids 11 then 12, and only the row for 12 may carry the playing flag.
        helper.saveLastPlayingQueue(new ArrayList<>(Arrays.asList(first, second)), second);

        List<EntityTableLastPlayingQueue> queue = helper.getLastPlayingQueue();
        assertEquals(2, queue.size());
        assertEquals(11, queue.get(0).getSongId());
        assertFalse(queue.get(0).getSongPlaying());
        assertEquals(12, queue.get(1).getSongId());
        assertTrue(queue.get(1).getSongPlaying());
    }

    @Test
    public void anUpgradeFromVersionOneBuildsTheWholeSchema() throws Exception {
        // The helper is closed so the file can be opened raw. The raw file gets a single
        // old-layout table, and setVersion(1) sets SQLite's user_version, so the next helper open
        // runs the upgrade path starting from version 1.
        helper.close();
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("ramp.db", 0, null);
        old.execSQL("CREATE TABLE AutoPlaylist (id INTEGER PRIMARY KEY AUTOINCREMENT, songId INTEGER UNIQUE, favourite BOOLEAN, count INTEGER, timeStamp BIGINT)");
        old.setVersion(1);
        old.close();

        helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Both named tables are missing from the version-1 file. The count is therefore 2 only if
        // the upgrade created each of them, and a partial upgrade would give 0 or 1.
        Cursor tables = helper.getReadableDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('AppThemes', 'ArtistInfo')", null);
        assertEquals(2, tables.getCount());
        tables.close();
    }

    @Test
    public void favouritesAndPlayCountsArePerSong() throws Exception {
        EntityMusic first = song(11, "/music/a.mp3");
        EntityMusic second = song(12, "/music/b.mp3");
        // One toggle stars song 11, and two increments give song 12 a count of 2, so it heads the
        // list ordered by count. The second toggle further down shows that toggling flips the
        // state rather than only setting it.
        helper.toggleFavourite(first);
        helper.incrementPlayCount(second);
        helper.incrementPlayCount(second);

        assertTrue(helper.isFavourite(first));
        assertFalse(helper.isFavourite(second));
        EntityTableAutoPlaylist most = helper.getAutoPlaylistsOrderedByCount().get(0);
        assertEquals(12, most.getSongId());
        assertEquals(2, most.getCount());
        helper.toggleFavourite(first);
        assertFalse(helper.isFavourite(first));
    }
}
