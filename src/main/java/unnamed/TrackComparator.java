/*
 * Orders songs by ascending track number. Integer.compare avoids the overflow that subtracting the
 * numbers could cause.
 */
package unnamed;

import com.rennovio.entity.EntityMusic;

import java.util.Comparator;

/**
 * Sorts an album's songs by track number.
 */
public class TrackComparator implements Comparator<EntityMusic> {
    @Override
    public int compare(EntityMusic o1, EntityMusic o2) {
        return Integer.compare(o1.getTrackNumber(), o2.getTrackNumber());
    }
}
