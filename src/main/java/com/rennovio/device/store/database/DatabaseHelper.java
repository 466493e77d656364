/*
 * Keeps the app's local SQLite store through OrmLite. It opens the database at schema version 5,
 * creates or upgrades its tables, and offers one method per table operation. Each operation first
 * gets its table's DAO through a getter that builds the DAO on first use and caches it in a public
 * field, so callers should use the getters, since the fields stay null until then. AutoPlaylist
 * holds one row per song id carrying both the favourite flag and the play count, so
 * toggleFavourite, incrementPlayCount, isFavourite and removeFromAutoPlaylist all read or write
 * that same row. Artist info is keyed by name, and the last playing queue is replaced whole on
 * each save.
 */
package com.rennovio.device.store.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.rennovio.R;
import com.rennovio.entity.EntityMusic;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Cached DAOs, each null until its getter is first called; the four getters below are the only
     * code here that assigns them.
     */
    public Dao<EntityTableAutoPlaylist, Integer> autoPlaylistDao;
    public Dao<EntityTableFeedback, Integer> feedbackDao;
    public Dao<EntityTableLastPlayingQueue, Integer> lastPlayingQueueDao;
    public Dao<EntityTableArtistInfo, Integer> artistInfoDao;

    public DatabaseHelper(Context context) {
        // SQLite's open helper compares 5 with the stored version: a new database gets onCreate,
        // and an older one gets onUpgrade with its old number. The raw resource is OrmLite's table
        // configuration file for the entity classes.
        super(context, "ramp.db", null, 5, R.raw.ramp_ormlite_config);
    }

    /**
     * Rows are looked up by the value of entityMusic.getId(). An existing row has its
     * favourite flag flipped. Otherwise a new row is inserted with favourite true, count 0 and
     * timeStamp 0.
     */
    public void toggleFavourite(EntityMusic entityMusic) throws SQLException {
        QueryBuilder<EntityTableAutoPlaylist, Integer> queryBuilder = getAutoPlaylistDao().queryBuilder();
        queryBuilder.where().eq("songId", entityMusic.getId());
        PreparedQuery<EntityTableAutoPlaylist> preparedQuery = queryBuilder.prepare();
        List<EntityTableAutoPlaylist> entityTableAutoPlaylistList = getAutoPlaylistDao().query(preparedQuery);
        // songId is unique in AutoPlaylist, so the list holds zero or one row. Only the favourite
        // flag changes here; count and timeStamp keep their stored values, so a favourite true
        // with count 7 becomes false with count 7.
        if (entityTableAutoPlaylistList.size() > 0) {
            EntityTableAutoPlaylist entityTableAutoPlaylist = entityTableAutoPlaylistList.get(0);
            entityTableAutoPlaylist.setFavourite(!entityTableAutoPlaylist.getFavourite());
            getAutoPlaylistDao().update(entityTableAutoPlaylist);
        } else {
            EntityTableAutoPlaylist entityTableAutoPlaylist = new EntityTableAutoPlaylist();
            entityTableAutoPlaylist.setFavourite(true);
            // Narrowed with a cast to fit the int songId column, while the where clause above
            // compares against the value as getId returns it.
            entityTableAutoPlaylist.setSongId((int) entityMusic.getId());
            getAutoPlaylistDao().create(entityTableAutoPlaylist);
        }
    }

    public Dao<EntityTableArtistInfo, Integer> getArtistInfoDao() throws SQLException {
        // getDao runs only while the cached field is null, so every later call returns the same
        // DAO object; the other three getters follow the same pattern.
        if (artistInfoDao == null) {
            artistInfoDao = getDao(EntityTableArtistInfo.class);
        }
        return artistInfoDao;
    }

    public Dao<EntityTableAutoPlaylist, Integer> getAutoPlaylistDao() throws SQLException {
        if (autoPlaylistDao == null) {
            autoPlaylistDao = getDao(EntityTableAutoPlaylist.class);
        }
        return autoPlaylistDao;
    }

    public Dao<EntityTableFeedback, Integer> getFeedbackDao() throws SQLException {
        if (feedbackDao == null) {
            feedbackDao = getDao(EntityTableFeedback.class);
        }
        return feedbackDao;
    }

    public Dao<EntityTableLastPlayingQueue, Integer> getLastPlayingQueueDao() throws SQLException {
        if (lastPlayingQueueDao == null) {
            lastPlayingQueueDao = getDao(EntityTableLastPlayingQueue.class);
        }
        return lastPlayingQueueDao;
    }

    public List<EntityTableAutoPlaylist> getFavouriteAutoPlaylists() throws SQLException {
        QueryBuilder<EntityTableAutoPlaylist, Integer> queryBuilder = getAutoPlaylistDao().queryBuilder();
        // Matches on the flag alone, so favourites with a play count of 0 are included.
        queryBuilder.where().eq("favourite", true);
        PreparedQuery<EntityTableAutoPlaylist> preparedQuery = queryBuilder.prepare();
        return getAutoPlaylistDao().query(preparedQuery);
    }

    public List<EntityTableFeedback> getFeedbacks() throws SQLException {
        // No where or order clause, so every feedback row is returned in whatever order the
        // database yields.
        QueryBuilder<EntityTableFeedback, Integer> queryBuilder = getFeedbackDao().queryBuilder();
        PreparedQuery<EntityTableFeedback> preparedQuery = queryBuilder.prepare();
        return getFeedbackDao().query(preparedQuery);
    }

    public List<EntityTableLastPlayingQueue> getLastPlayingQueue() throws SQLException {
        // All saved rows with no order clause; callers find the playing entry through its
        // songPlaying flag.
        QueryBuilder<EntityTableLastPlayingQueue, Integer> queryBuilder = getLastPlayingQueueDao().queryBuilder();
        PreparedQuery<EntityTableLastPlayingQueue> preparedQuery = queryBuilder.prepare();
        return getLastPlayingQueueDao().query(preparedQuery);
    }

    public List<EntityTableAutoPlaylist> getAutoPlaylistsOrderedByCount() throws SQLException {
        QueryBuilder<EntityTableAutoPlaylist, Integer> queryBuilder = getAutoPlaylistDao().queryBuilder();
        // The false argument makes the order descending, so counts 9, 4, 0 come out in that order;
        // ties have no secondary order, and rows created only by toggleFavourite sort last with
        // count 0.
        queryBuilder.orderBy("count", false);
        PreparedQuery<EntityTableAutoPlaylist> preparedQuery = queryBuilder.prepare();
        return getAutoPlaylistDao().query(preparedQuery);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // Creates all six tables in turn. An SQLException stops the sequence at the failing table
        // and is discarded, so the tables after it in this list are not created.
        try {
            TableUtils.createTable(connectionSource, EntityTableAutoPlaylist.class);
            TableUtils.createTable(connectionSource, EntityTableAdInfo.class);
            TableUtils.createTable(connectionSource, EntityTableFeedback.class);
            TableUtils.createTable(connectionSource, EntityTableLastPlayingQueue.class);
            TableUtils.createTable(connectionSource, EntityTableArtistInfo.class);
            TableUtils.createTable(connectionSource, EntityTableAppThemes.class);
        } catch (SQLException e) {
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Only oldVersion selects the case and newVersion is not consulted. Each case creates
        // the tables that version lacks, up to version 5, and AutoPlaylist is never created here.
        switch (oldVersion) {
            // No case falls through: each version lists every later table itself. From 1 this
            // creates five tables, and from 3 to 5 it creates only ArtistInfo and AppThemes. An
            // oldVersion of 5 or any unlisted value does nothing. A table added in a future
            // version must be added to every case, along with a new case.
            case 1:
                try {
                    TableUtils.createTable(connectionSource, EntityTableAdInfo.class);
                    TableUtils.createTable(connectionSource, EntityTableFeedback.class);
                    TableUtils.createTable(connectionSource, EntityTableLastPlayingQueue.class);
                    TableUtils.createTable(connectionSource, EntityTableArtistInfo.class);
                    TableUtils.createTable(connectionSource, EntityTableAppThemes.class);
                } catch (SQLException e) {
                    // A failure skips the rest of this case's tables and is only printed, so the
                    // upgrade still completes.
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    TableUtils.createTable(connectionSource, EntityTableLastPlayingQueue.class);
                    TableUtils.createTable(connectionSource, EntityTableArtistInfo.class);
                    TableUtils.createTable(connectionSource, EntityTableAppThemes.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    TableUtils.createTable(connectionSource, EntityTableArtistInfo.class);
                    TableUtils.createTable(connectionSource, EntityTableAppThemes.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    TableUtils.createTable(connectionSource, EntityTableAppThemes.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    public void incrementPlayCount(EntityMusic entityMusic) throws SQLException {
        Dao<EntityTableAutoPlaylist, Integer> entityTableAutoPlaylistDao = getAutoPlaylistDao();
        QueryBuilder<EntityTableAutoPlaylist, Integer> queryBuilder = entityTableAutoPlaylistDao.queryBuilder();
        // Same single-row lookup by songId as toggleFavourite.
        queryBuilder.where().eq("songId", entityMusic.getId());
        PreparedQuery<EntityTableAutoPlaylist> preparedQuery = queryBuilder.prepare();
        List<EntityTableAutoPlaylist> entityTableAutoPlaylistList = entityTableAutoPlaylistDao.query(preparedQuery);
        if (entityTableAutoPlaylistList.size() > 0) {
            EntityTableAutoPlaylist entityTableAutoPlaylist = entityTableAutoPlaylistList.get(0);
            // An existing count of 3 becomes 4, and the time of this play replaces the old
            // timestamp.
            entityTableAutoPlaylist.setCount(entityTableAutoPlaylist.getCount() + 1);
            entityTableAutoPlaylist.setTimeStamp(System.currentTimeMillis());
            entityTableAutoPlaylistDao.update(entityTableAutoPlaylist);
        } else {
            // The first play of an unknown song starts at count 1, not favourite.
            EntityTableAutoPlaylist entityTableAutoPlaylist = new EntityTableAutoPlaylist();
            entityTableAutoPlaylist.setCount(1);
            entityTableAutoPlaylist.setFavourite(false);
            entityTableAutoPlaylist.setSongId((int) entityMusic.getId());
            entityTableAutoPlaylist.setTimeStamp(System.currentTimeMillis());
            entityTableAutoPlaylistDao.create(entityTableAutoPlaylist);
        }
    }

    public boolean isFavourite(EntityMusic entityMusic) throws SQLException {
        boolean isFavourite = false;
        QueryBuilder<EntityTableAutoPlaylist, Integer> queryBuilder = getAutoPlaylistDao().queryBuilder();
        queryBuilder.where().eq("songId", entityMusic.getId());
        PreparedQuery<EntityTableAutoPlaylist> preparedQuery = queryBuilder.prepare();
        List<EntityTableAutoPlaylist> entityTableAutoPlaylistList = getAutoPlaylistDao().query(preparedQuery);
        // A song with no row is reported as not favourite.
        if (entityTableAutoPlaylistList.size() > 0) {
            EntityTableAutoPlaylist entityTableAutoPlaylist = entityTableAutoPlaylistList.get(0);
            isFavourite = entityTableAutoPlaylist.getFavourite();
        }
        return isFavourite;
    }


    public void removeFromAutoPlaylist(EntityMusic entityMusic) throws SQLException {
        // Deletes the whole row, so the song loses both its favourite flag and its play count; a
        // song with no row deletes nothing.
        DeleteBuilder<EntityTableAutoPlaylist, Integer> deleteBuilder = getAutoPlaylistDao().deleteBuilder();
        deleteBuilder.where().eq("songId", entityMusic.getId());
        deleteBuilder.delete();
    }

    public void deleteFeedback(EntityTableFeedback feedback) throws SQLException {
        // Dao.delete(T) matches on the entity's id, so the object must carry the generated _id of
        // a stored row.
        getFeedbackDao().delete(feedback);
    }

    public void saveLastPlayingQueue(ArrayList<EntityMusic> queue, EntityMusic currentSong) throws SQLException {
        // The table is emptied first because songId is unique there, so rows from the previous
        // save would collide with the new ones. A queue that holds the same song id twice still
        // breaks that constraint.
        clearLastPlayingQueue();
        ArrayList<EntityTableLastPlayingQueue> entityTableLastPlayingQueueList = new ArrayList<EntityTableLastPlayingQueue>();
        for (EntityMusic entityMusic : queue) {
            EntityTableLastPlayingQueue entityTableLastPlayingQueue = new EntityTableLastPlayingQueue();
            entityTableLastPlayingQueue.setSongId(entityMusic.getId());
            // The playing entry is chosen by path compared without case, not by id. With a null
            // currentSong no entry is marked, and every entry whose path matches is marked.
            entityTableLastPlayingQueue.setSongPlaying(currentSong != null ? entityMusic.getPath().equalsIgnoreCase(currentSong.getPath()) : false);
            entityTableLastPlayingQueueList.add(entityTableLastPlayingQueue);
        }
        // Rows are inserted in the queue's iteration order.
        getLastPlayingQueueDao().create(entityTableLastPlayingQueueList);
    }

    public void addFeedback(EntityTableFeedback entityTableFeedback) throws SQLException {
        // OrmLite fills the generated _id into the passed object on insert.
        getFeedbackDao().create(entityTableFeedback);
    }

    public boolean hasArtistInfo(String artist) throws SQLException {
        QueryBuilder<EntityTableArtistInfo, Integer> queryBuilder = getArtistInfoDao().queryBuilder();
        // SelectArg binds the name as a query parameter instead of writing it into the SQL text,
        // so quotes in artist names need no escaping.
        SelectArg selectArg = new SelectArg(artist);
        queryBuilder.where().eq("name", selectArg);
        PreparedQuery<EntityTableArtistInfo> preparedQuery = queryBuilder.prepare();
        List<EntityTableArtistInfo> entityTableArtistInfos = getArtistInfoDao().query(preparedQuery);
        // This is true even for a row whose noInformation flag is set. For such a row,
        // hasArtistInfo returns true while getArtistInfo returns null, which tells a stored
        // "nothing found" apart from never looked up.
        return entityTableArtistInfos.size() > 0;
    }

    public void clearLastPlayingQueue() throws SQLException {
        // A delete builder with no where clause removes every row.
        DeleteBuilder<EntityTableLastPlayingQueue, Integer> deleteBuilder = getLastPlayingQueueDao().deleteBuilder();
        deleteBuilder.delete();
    }

    public EntityTableArtistInfo getArtistInfo(String artist) throws SQLException {
        QueryBuilder<EntityTableArtistInfo, Integer> queryBuilder = getArtistInfoDao().queryBuilder();
        SelectArg selectArg = new SelectArg(artist);
        queryBuilder.where().eq("name", selectArg);
        PreparedQuery<EntityTableArtistInfo> preparedQuery = queryBuilder.prepare();
        List<EntityTableArtistInfo> entityTableArtistInfos = getArtistInfoDao().query(preparedQuery);
        if (entityTableArtistInfos.size() > 0) {
            EntityTableArtistInfo entityTableArtistInfo = entityTableArtistInfos.get(0);
            // It returns null both when no row exists and when the stored row is flagged as having
            // no information.
            return entityTableArtistInfo.getNoInformation() ? null : entityTableArtistInfo;
        } else {
            return null;
        }
    }

    public void saveArtistInfo(EntityTableArtistInfo entityTableArtistInfo) throws SQLException {
        // An upsert keyed by the unique name column.
        SelectArg selectArg = new SelectArg(entityTableArtistInfo.getName());
        QueryBuilder<EntityTableArtistInfo, Integer> queryBuilder = getArtistInfoDao().queryBuilder();
        queryBuilder.where().eq("name", selectArg);
        PreparedQuery<EntityTableArtistInfo> preparedQuery = queryBuilder.prepare();
        List<EntityTableArtistInfo> entityTableArtistInfos = getArtistInfoDao().query(preparedQuery);
        if (entityTableArtistInfos.size() > 0) {
            // The stored row keeps its id and name, and every other column is overwritten,
            // including with nulls from the passed object.
            EntityTableArtistInfo entityTableArtistInfoToUpdate = entityTableArtistInfos.get(0);
            entityTableArtistInfoToUpdate.setBio(entityTableArtistInfo.getBio());
            entityTableArtistInfoToUpdate.setMegaImage(entityTableArtistInfo.getMegaImage());
            entityTableArtistInfoToUpdate.setExtraLargeImage(entityTableArtistInfo.getExtraLargeImage());
            entityTableArtistInfoToUpdate.setLargeImage(entityTableArtistInfo.getLargeImage());
            entityTableArtistInfoToUpdate.setMediumImage(entityTableArtistInfo.getMediumImage());
            entityTableArtistInfoToUpdate.setSmallImage(entityTableArtistInfo.getSmallImage());
            entityTableArtistInfoToUpdate.setNoInformation(entityTableArtistInfo.getNoInformation());
            getArtistInfoDao().update(entityTableArtistInfoToUpdate);
        } else {
            // For a new name the passed object itself is inserted, and OrmLite sets its generated
            // id.
            getArtistInfoDao().create(entityTableArtistInfo);
        }
    }
}
