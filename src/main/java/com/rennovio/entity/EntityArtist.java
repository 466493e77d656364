/*
 * Groups tracks and albums under one artist and carries them across Android parcels. The list
 * constructor copies the artist's name, album name, year, dates and album id from the first track,
 * while the two count methods read sizes straight from the stored lists. writeToParcel and the
 * Parcel constructor form a pair that must keep the same field order and types.
 */
package com.rennovio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class EntityArtist implements Parcelable {
    public ArrayList<EntityMusic> musics;
    public ArrayList<EntityAlbum> albums;
    public long albumId;
    public long dateAdded;
    public long dateModified;

    public int year;
    public int playCount;
    public int skipCount;
    public int rating;

    public String albumName;
    public String artistName;
    public String genre;
    public int flags;
    public String imageUrl;

    public ArrayList<EntityAlbum> getAlbums() {
        return albums;
    }

    public long getAlbumId() {
        return this.albumId;
    }


    public ArrayList<EntityMusic> getMusics() {
        return musics;
    }

    public String getGenre() {
        return genre;
    }


    public String getAlbumName() {
        return albumName;
    }

    public String getName() {
        return artistName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Throws if albums is null, as after the no-arg constructor before a list is assigned;
     * getMusicCount has the same rule for musics.
     */
    public int getAlbumCount() {
        return albums.size();
    }

    public int getMusicCount() {
        return musics.size();
    }

    //constructor
    public EntityArtist(ArrayList<EntityMusic> musics, ArrayList<EntityAlbum> albums) {

        this.musics = musics;
        this.albums = albums;
        // The first track supplies every copied value, so musics must hold at least one element;
        // an empty list throws here, and later tracks with other albums or years are not
        // consulted.
        EntityMusic track = musics.get(0);
        this.dateAdded = track.getDateAdded();
        this.dateModified = track.getDateModified();
        this.albumName = track.getAlbum();
        this.artistName = track.getArtist();
        this.year = track.getYear();
        this.albumId = track.getAlbumId();
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    //parcelable constructor
    public EntityArtist(Parcel in) {
        // Reads in exactly the order writeToParcel writes: both lists, albumId, dateModified, the
        // two names, year, genre, dateAdded, the counts, rating and flags. imageUrl is not in the
        // parcel, so a rebuilt copy has it null until setImageUrl is called.
        this.musics = in.createTypedArrayList(EntityMusic.CREATOR);
        this.albums = in.createTypedArrayList(EntityAlbum.CREATOR);
        this.albumId = in.readLong();
        this.dateModified = in.readLong();
        this.artistName = in.readString();
        this.albumName = in.readString();
        this.year = in.readInt();
        this.genre = in.readString();
        this.dateAdded = in.readLong();
        this.playCount = in.readInt();
        this.skipCount = in.readInt();
        this.rating = in.readInt();
        this.flags = in.readInt();
    }

    public EntityArtist() {

    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeTypedList(musics);
        // Each album is written with its own musics list, so an artist parcel nests every album's
        // tracks as well as the artist's own track list.
        out.writeTypedList(albums);
        out.writeLong(albumId);
        out.writeLong(dateModified);
        out.writeString(artistName);
        out.writeString(albumName);
        out.writeInt(year);
        out.writeString(genre);
        out.writeLong(dateAdded);
        out.writeInt(playCount);
        out.writeInt(skipCount);
        out.writeInt(rating);
        // this.flags is needed because the parameter named flags shadows the field.
        out.writeInt(this.flags);
    }

    public int describeContents() {
        return 0;
    }

    public static final Creator<EntityArtist> CREATOR = new Creator<EntityArtist>() {

        public EntityArtist createFromParcel(Parcel source) {
            return new EntityArtist(source);
        }

        public EntityArtist[] newArray(int size) {
            return new EntityArtist[size];
        }
    };
}
