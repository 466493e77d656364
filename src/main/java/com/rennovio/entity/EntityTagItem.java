/*
 * Carries edited tag values between components as a Parcelable. The Parcel constructor reads the
 * fields back in exactly the order writeToParcel writes them. The platform rebuilds instances
 * through the static CREATOR, and the getters and setters expose the fields unchanged.
 */
package com.rennovio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tags an editor hands to the tag store. A null field is left as it is in the file.
 */
public class EntityTagItem implements Parcelable {
    public String title;
    public String album;
    public String artist;
    public String albumArtist;
    public String genre;
    public String year;
    public String track;
    /**
     * Starts as an empty string, unlike the other fields, which start null, so a new item parcels
     * "" here rather than null.
     */
    public String value = "";

    public EntityTagItem() {
    }

    /**
     * The read order must match writeToParcel field for field. Adding or moving a field in one
     * without the other shifts every later value into the wrong field. Null strings come back as
     * null.
     */
    public EntityTagItem(Parcel in) {
        title = in.readString();
        album = in.readString();
        artist = in.readString();
        albumArtist = in.readString();
        genre = in.readString();
        year = in.readString();
        track = in.readString();
        value = in.readString();
    }

    /**
     * Writes all eight fields in the same order the Parcel constructor reads them.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(album);
        out.writeString(artist);
        out.writeString(albumArtist);
        out.writeString(genre);
        out.writeString(year);
        out.writeString(track);
        out.writeString(value);
    }

    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * The platform finds this public static field by its name CREATOR when unparcelling; newArray
     * serves typed arrays of items.
     */
    public static final Creator<EntityTagItem> CREATOR = new Creator<EntityTagItem>() {

        public EntityTagItem createFromParcel(Parcel in) {
            return new EntityTagItem(in);
        }

        public EntityTagItem[] newArray(int size) {
            return new EntityTagItem[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    /**
     * Free text that the tag store cleans before saving; the editors leave it empty.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
