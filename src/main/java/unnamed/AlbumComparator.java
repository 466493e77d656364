/*
 * Orders albums by getDateModified, newest first: the larger value sorts earlier.
 */
package unnamed;

import com.rennovio.entity.EntityAlbum;

import java.util.Comparator;

public class AlbumComparator implements Comparator<EntityAlbum> {
    @Override
    public int compare(EntityAlbum o1, EntityAlbum o2) {
        if (o1.getDateModified() < o2.getDateModified()) {
            return 1;
        } else if (o1.getDateModified() > o2.getDateModified()) {
            return -1;
        } else {
            // Reached when neither time is smaller or larger; for equal times this yields 0.
            return o1.getDateModified() < o2.getDateModified() ? -1 : o1.getDateModified() == o2.getDateModified() ? 0 : 1;
        }
    }
}
