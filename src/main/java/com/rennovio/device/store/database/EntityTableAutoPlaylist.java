/*
 * OrmLite row type for the AutoPlaylist table. Each song id gets one row holding a favourite flag,
 * a play count and the time of the last counted play.
 */
package com.rennovio.device.store.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "AutoPlaylist")
public class EntityTableAutoPlaylist implements Serializable {

    @DatabaseField(generatedId = true)
    public Integer id;
    /**
     * Unique, so DatabaseHelper's lookups by songId find at most one row.
     */
    @DatabaseField(columnName = "songId", unique = true)
    public int songId;
    @DatabaseField(columnName = "favourite")
    public boolean favourite;
    @DatabaseField(columnName = "count")
    public int count;
    /**
     * With no column name given, OrmLite names the column after the field. It holds
     * System.currentTimeMillis from incrementPlayCount, or 0 in a row created by toggleFavourite.
     */
    @DatabaseField
    public long timeStamp;

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    public int getSongId() {
        return songId;
    }

    public boolean getFavourite() {
        return favourite;
    }


    @Override
    public String toString() {
        return  songId + " : " + favourite + " : " + count + " : " + timeStamp;
    }

    public int getCount() {
        return count;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
