/*
 * A plain holder for one section. items is a raw ArrayList, so callers cast its elements to the
 * album or song type they expect.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One home screen section: a title, a subtitle and its albums or songs.
 */
public class HomeSection {
    public String title;
    public String subtitle;
    public ArrayList items;

    public HomeSection(String title, String subtitle, ArrayList items) {
        this.title = title;
        this.subtitle = subtitle;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ArrayList getItems() {
        return items;
    }
}
