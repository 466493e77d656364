/*
 * OrmLite row type for the LastPlayingQueue table: one row per song id in the saved queue, with a
 * flag marking the song that was playing.
 */
package com.rennovio.device.store.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "LastPlayingQueue")
public class EntityTableLastPlayingQueue implements Serializable {
    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * Unique, so one saved queue can hold each song id at most once.
     */
    @DatabaseField(columnName = "songId", unique = true)
    public long songId;
    /**
     * Set by saveLastPlayingQueue when this entry's path matches the current song's path, ignoring
     * case.
     */
    @DatabaseField(columnName = "songPlaying")
    public boolean songPlaying;

    public long getSongId() {
        return songId;
    }

    public boolean getSongPlaying() {
        return songPlaying;
    }

    @Override
    public String toString() {
        return songId + " : " + songPlaying;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public void setSongPlaying(boolean songPlaying) {
        this.songPlaying = songPlaying;
    }
}
