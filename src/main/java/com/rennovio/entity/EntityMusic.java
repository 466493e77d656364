/*
 * Holds one song's metadata plus play statistics and playlist placement, and moves it between
 * components as a Parcelable. Identity is by file path: equals and hashCode both use getPath(), so
 * two objects with different ids but the same path count as the same song in sets, maps and list
 * lookups. Album art is not stored but built from albumId on each call. The Parcel constructor and
 * writeToParcel must list the fields in the same order and with the same types.
 */
package com.rennovio.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EntityMusic implements Parcelable {

    public String path;

    /**
     * the song's MediaStore id
     */
    public long id;
    public int trackNumber;
    public long albumId;
    public long artistId;

    public long dateAdded;

    public String title;

    public String artist;

    public String album;
    public String genre;
    public String composer;
    public long dateModified;
    public int discNumber;
    /**
     * Milliseconds, per getDuration; durationSeconds is a separate field and nothing in this class
     * derives one from the other.
     */
    public long duration;
    public boolean starred;
    public boolean hidden;
    public int playCount;
    public int skipCount;
    public int bitrate;
    public int durationSeconds;
    public boolean hasLyrics;
    public int playOrder;
    public int playlistId;
    public int year;

    public EntityMusic() {

    }

    public long getAlbumId() {
        return this.albumId;
    }

    /**
     * returns the album name
     */
    public String getAlbum() {
        return this.album;
    }

    /**
     * returns the last date of modification
     */
    public long getDateModified() {
        return this.dateModified;
    }

    /**
     * returns the duration of the song in milliseconds
     */
    public long getDuration() {
        return this.duration;
    }


    public int getPlayOrder() {
        return playOrder;
    }

    public int getPlaylistId() {
        return playlistId;
    }


    public long getArtistId() {
        return artistId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }


    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    /**
     * returns the content uri of the album art
     */
    public String getAlbumArtUrl() {
        return "content://media/external/audio/albumart/" + albumId;
    }


    public int getTrackNumber() {
        return trackNumber;
    }

    public int getDiscNumber() {
        return discNumber;
    }

    public int getYear() {
        return year;
    }

    public boolean isStarred() {
        return starred;
    }

    @Override
    public boolean equals(Object o) {
        // Only path decides equality; if the other song's path is null this throws, and any
        // argument that is not an EntityMusic, including null, gives false.
        if (o instanceof EntityMusic) {
            return ((EntityMusic) o).getPath().equals(getPath());
        } else {
            return false;
        }
    }


    @Override
    public String toString() {
        // Three lines: title, artist, album; a null field prints as "null".
        return title + "\n" + artist + "\n" + album;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same path; a null path throws here.
        return getPath().hashCode();
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setArtistId(long artistId) {
        this.artistId = artistId;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDiscNumber(int discNumber) {
        this.discNumber = discNumber;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public void setPlaylistId(int playlistId) {
        this.playlistId = playlistId;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public String getArtist() {
        return artist;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    /**
     * the parcelable constructor
     */
    public EntityMusic(Parcel in) {
        // Read order mirrors writeToParcel field for field; inserting or moving a field on one
        // side only shifts every later value and corrupts the rebuilt song.
        trackNumber = in.readInt();
        albumId = in.readLong();
        artistId = in.readLong();
        dateAdded = in.readLong();
        title = in.readString();
        artist = in.readString();
        album = in.readString();
        path = in.readString();
        this.genre = in.readString();
        year = in.readInt();
        dateModified = in.readLong();
        discNumber = in.readInt();
        composer = in.readString();
        duration = in.readLong();
        // Booleans travel as one byte each, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        starred = in.readByte() != 0;
        hidden = in.readByte() != 0;
        playCount = in.readInt();
        skipCount = in.readInt();
        bitrate = in.readInt();
        durationSeconds = in.readInt();
        hasLyrics = in.readByte() != 0;
        playOrder = in.readInt();
        playlistId = in.readInt();
        id = in.readLong();
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(trackNumber);
        out.writeLong(albumId);
        out.writeLong(artistId);
        out.writeLong(dateAdded);
        out.writeString(title);
        out.writeString(artist);
        out.writeString(album);
        out.writeString(path);
        out.writeString(genre);
        out.writeInt(year);
        out.writeLong(dateModified);
        out.writeInt(discNumber);
        out.writeString(composer);
        out.writeLong(duration);
        out.writeByte((byte) (starred ? 1 : 0));
        out.writeByte((byte) (hidden ? 1 : 0));
        out.writeInt(playCount);
        out.writeInt(skipCount);
        out.writeInt(bitrate);
        out.writeInt(durationSeconds);
        out.writeByte((byte) (hasLyrics ? 1 : 0));
        out.writeInt(playOrder);
        out.writeInt(playlistId);
        out.writeLong(id);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * This CREATOR is what createTypedArrayList in EntityAlbum and EntityArtist uses to rebuild
     * each song of their lists.
     */
    public static final Creator<EntityMusic> CREATOR = new Creator<EntityMusic>() {

        public EntityMusic createFromParcel(Parcel in) {
            return new EntityMusic(in);
        }

        public EntityMusic[] newArray(int size) {
            return new EntityMusic[size];
        }
    };
}
