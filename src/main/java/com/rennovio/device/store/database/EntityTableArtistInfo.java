/*
 * OrmLite row type for the ArtistInfo table: one row per artist name, holding a biography, five
 * image sizes and a no-information flag. DatabaseHelper looks rows up by name. When the name
 * already exists it copies every column except id and name onto the stored row, and it treats a
 * flagged row as having no usable info.
 */
package com.rennovio.device.store.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ArtistInfo")
public class EntityTableArtistInfo implements Serializable {
    @DatabaseField(generatedId = true)
    public Integer id;
    @DatabaseField(columnName = "bio")
    public String bio;
    @DatabaseField(columnName = "extralarge_image")
    public String extraLargeImage;
    @DatabaseField(columnName = "large_image")
    public String largeImage;
    @DatabaseField(columnName = "medium_image")
    public String mediumImage;
    @DatabaseField(columnName = "mega_image")
    public String megaImage;
    /**
     * Unique, so saveArtistInfo updates instead of inserting when the name is already stored, and
     * inserting a second row with that name straight through the DAO fails the constraint.
     */
    @DatabaseField(columnName = "name", unique = true)
    public String name;
    /**
     * When set, getArtistInfo returns null for this artist while hasArtistInfo still returns true.
     */
    @DatabaseField(columnName = "no_information")
    public boolean noInformation;
    /**
     * The column names use underscores while the Java fields use camel case, so queries must use
     * the column names shown in these annotations.
     */
    @DatabaseField(columnName = "small_image")
    public String smallImage;

    public String getBio() {
        return bio;
    }

    public String getExtraLargeImage() {
        return extraLargeImage;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public String getMediumImage() {
        return mediumImage;
    }

    public String getMegaImage() {
        return megaImage;
    }

    public String getName() {
        return name;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    @Override
    public String toString() {
        // Returns the bare name, which is null if it was never set.
        return name;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setExtraLargeImage(String extraLargeImage) {
        this.extraLargeImage = extraLargeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public void setMediumImage(String mediumImage) {
        this.mediumImage = mediumImage;
    }

    public void setMegaImage(String megaImage) {
        this.megaImage = megaImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getNoInformation() {
        return noInformation;
    }

    public void setNoInformation(boolean noInformation) {
        this.noInformation = noInformation;
    }
}
