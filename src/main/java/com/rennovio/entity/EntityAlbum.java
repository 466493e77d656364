package com.rennovio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Groups the tracks of one album. Most fields are copied from the first track. queueIndex,
 * position, sortOrder and discCount are not set by the list constructor, so they stay 0 until
 * assigned.
 */
public class EntityAlbum implements Parcelable {

    public int queueIndex;
    public String albumName;
    public ArrayList<EntityMusic> musics;

    public long dateAdded;
    public long dateModified;

    public int year;
    public String artistName;
    public String albumArtUrl;
    public long albumId;
    public int discCount;
    public int sortOrder;

    public int position;

    //constructor
    public EntityAlbum(ArrayList<EntityMusic> musics) {
        this.musics = musics;

        // The list must be non-empty: get(0) throws on an empty list, and a null list throws
        // before that.
        EntityMusic track = musics.get(0);

        this.dateAdded = track.getDateAdded();
        this.dateModified = track.getDateModified();

        this.albumName = track.getAlbum();
        this.artistName = track.getArtist();

        this.year = track.getYear();

        // If the first track has no year, use the first positive year among the tracks. Example:
        // years 0, 0, 2004, 2001 give 2004. If no track has a positive year, the last track's
        // value is kept.
        if (this.year == 0) {
            for (EntityMusic song : musics) {
                this.year = song.getYear();
                if (year > 0)
                    break;
            }
        }

        // Album art and id come from the first track only.
        this.albumArtUrl = track.getAlbumArtUrl();
        this.albumId = track.getAlbumId();
    }

    //parcelable constructor
    public EntityAlbum(Parcel in) {

        // The read order must match writeToParcel exactly. A field added to one method must be
        // added to the other at the same place.
        this.musics = in.createTypedArrayList(EntityMusic.CREATOR);
        this.dateAdded = in.readLong();
        this.dateModified = in.readLong();
        this.albumName = in.readString();
        this.artistName = in.readString();
        this.year = in.readInt();
        this.albumArtUrl = in.readString();
        this.albumId = in.readLong();
        this.position = in.readInt();
        this.queueIndex = in.readInt();
        this.sortOrder = in.readInt();
        this.discCount = in.readInt();
    }

    /**
     * Leaves musics null, so getTotalDuration and getSongCount throw until a list is assigned.
     */
    public EntityAlbum() {

    }

    public int getQueueIndex() {
        return queueIndex;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * returns the album name
     *
     * @return album name
     */
    public String getAlbumName() {
        return albumName;
    }

    /**
     * returns the last modified time
     *
     * @return the modification date
     */
    public long getDateModified() {
        return dateModified;
    }

    /**
     * returns the album id
     *
     * @return albumId
     */
    public long getAlbumId() {
        return albumId;
    }

    /**
     * returns the stored position
     *
     * @return integer value of the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * returns the total duration of the songs in the album
     *
     * @return the total duration in milliseconds
     */
    public long getTotalDuration() {
        // Summed in milliseconds. Example: three tracks of 200,000 ms give 600,000. An empty list
        // gives 0.
        long totalDuration = 0;
        for (EntityMusic track : musics) {
            totalDuration += track.getDuration();
        }
        return totalDuration;
    }

    /**
     * returns an array of songs within the album
     *
     * @return arraylist of songs
     */
    public ArrayList<EntityMusic> getMusics() {
        return musics;
    }

    /**
     * returns the string url of the album art
     *
     * @return string url to load image for the album
     */
    public String getAlbumArtUrl() {
        return albumArtUrl;
    }

    /**
     * returns the artist name
     *
     * @return artistname
     */
    public String getArtistName() {
        return artistName;
    }

    /**
     * returns the number of songs within this album
     *
     * @return the count
     */
    public int getSongCount() {
        return musics.size();
    }

    /**
     * returns the year the album was released
     *
     * @return year
     */
    public int getYear() {
        return year;
    }

    /**
     * writeTypedList writes each track through EntityMusic.writeToParcel. The order here mirrors
     * the Parcel constructor.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(musics);
        out.writeLong(dateAdded);
        out.writeLong(dateModified);
        out.writeString(albumName);
        out.writeString(artistName);
        out.writeInt(year);
        out.writeString(albumArtUrl);
        out.writeLong(albumId);
        out.writeInt(position);
        out.writeInt(queueIndex);
        out.writeInt(sortOrder);
        out.writeInt(discCount);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void setQueueIndex(int queueIndex) {
        this.queueIndex = queueIndex;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public static final Creator<EntityAlbum> CREATOR = new Creator<EntityAlbum>() {

        public EntityAlbum createFromParcel(Parcel source) {
            return new EntityAlbum(source);
        }

        public EntityAlbum[] newArray(int size) {
            return new EntityAlbum[size];
        }
    };
}
