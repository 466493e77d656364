/*
 * Holds one playlist's id, name, songs and two colours as plain fields with accessors. The song
 * list starts empty and is null only if setSongs is passed null. getMainColor returns the color
 * field and getAccentColor returns the darkColor field.
 */
package unnamed;

import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;

/**
 * A user playlist of the media store: its id, name, songs in play order and its two colours.
 */
public class Playlist {
    public int id;
    public String name;
    public ArrayList<EntityMusic> songs = new ArrayList<>();
    public int color;
    public int darkColor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<EntityMusic> getSongs() {
        return songs;
    }

    public void setSongs(ArrayList<EntityMusic> songs) {
        this.songs = songs;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDarkColor(int darkColor) {
        this.darkColor = darkColor;
    }

    public int getMainColor() {
        return color;
    }

    public int getAccentColor() {
        return darkColor;
    }
}
