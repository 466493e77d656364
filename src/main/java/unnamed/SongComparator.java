/*
 * Orders songs alphabetically by title with case folded, so "abba" precedes "ABC". A song whose
 * title is null makes the comparison throw.
 */
package unnamed;

import com.rennovio.entity.EntityMusic;

import java.util.Comparator;

/**
 * Sorts songs by title, ignoring case.
 */
public class SongComparator implements Comparator<EntityMusic> {
    @Override
    public int compare(EntityMusic o1, EntityMusic o2) {
        return o1.getTitle().compareToIgnoreCase(o2.getTitle());
    }
}
