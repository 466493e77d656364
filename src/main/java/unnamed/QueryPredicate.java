/*
 * Decides whether a library item matches a search text. The query is lowercased once in the
 * constructor and the item's name on each call, both with the default locale, before a substring
 * test.
 */
package unnamed;

import com.google.common.base.Predicate;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;

import java.util.Locale;

/**
 * Matches a song by title, an album by name and an artist by name when the name contains the
 * query, ignoring case.
 */
public class QueryPredicate implements Predicate<Object> {
    public final String query;

    public QueryPredicate(String query) {
        this.query = query.toLowerCase(Locale.getDefault());
    }

    @Override
    public boolean apply(Object item) {
        String name = null;
        if (item instanceof EntityMusic) name = ((EntityMusic) item).getTitle();
        else if (item instanceof EntityAlbum) name = ((EntityAlbum) item).getAlbumName();
        else if (item instanceof EntityArtist) name = ((EntityArtist) item).getName();
        // Items of any other type, or with a null name, never match; an empty query matches every
        // item that has a name.
        return name != null && name.toLowerCase(Locale.getDefault()).contains(query);
    }
}
