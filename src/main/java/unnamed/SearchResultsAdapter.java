/*
 * Renders a list of sections in which a String is a header row and any other object is a results
 * row holding its own nested RecyclerView. The object in a results row only picks a type: itemsOf
 * maps a song entity to songs, an album entity to albums and anything else to artists. A header
 * row passes the full matches of the next section's type to the listener, while a results row
 * shows a short preview of them, such as at most one row of artists.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The search overview. Sections come as pairs: a header (a String) that opens "see all" for its
 * type, then an empty entity standing for the type, shown as the first matches of that type.
 */
public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_RESULTS = 2;
    /**
     * Passed as the third argument of SongListAdapter2 for the song preview, where the player's
     * queue list passes -1.
     */
    public static final int SONGS_SHOWN = 3;

    public Context context;
    /**
     * The order must put each header directly before its results row, because a header's click
     * reads the entry at its position + 1.
     */
    public ArrayList sections;
    public Collection songs, albums, artists;
    public SearchResultListener listener;

    public interface SearchResultListener {
        void onSeeAll(String header, Collection items, View seeAllView);
    }

    public SearchResultsAdapter(Context context, ArrayList sections, Collection songs, Collection albums, Collection artists) {
        this.context = context;
        this.sections = sections;
        this.songs = songs;
        this.albums = albums;
        this.artists = artists;
    }

    public void setSearchResultListener(SearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * The matches of the type that the section at this position stands for.
     */
    public final Collection itemsOf(Object section) {
        if (section instanceof EntityMusic) return songs;
        if (section instanceof EntityAlbum) return albums;
        // Anything that is neither a song nor an album, null included, maps to artists.
        return artists;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry that is not a String is a results row.
        return sections.get(position) instanceof String ? TYPE_HEADER : TYPE_RESULTS;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_top, parent, false);
            ((ImageView) view.findViewById(R.id.list_item_imageview)).setImageResource(R.drawable.ic_arrow_forward);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // A results row is a bare RecyclerView built in code; nested scrolling is off, so it moves
        // with the outer list.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        list.setNestedScrollingEnabled(false);
        return new RecyclerView.ViewHolder(list) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_HEADER) {
            final String header = (String) sections.get(position);
            ((TextView) holder.itemView.findViewById(R.id.list_item_title)).setText(header);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so the lookup
                    // holds even if rows have moved; it relies on the results row following the
                    // header.
                    if (listener != null) listener.onSeeAll(header, itemsOf(sections.get(holder.getAdapterPosition() + 1)), v);
                }
            });
            return;
        }
        Object section = sections.get(position);
        // Copied into an ArrayList because the nested adapters take a list and the artist preview
        // needs subList.
        ArrayList items = new ArrayList(itemsOf(section));
        RecyclerView list = (RecyclerView) holder.itemView;
        if (section instanceof EntityMusic) {
            // Songs use a one-column grid, so all three types share GridLayoutManager.
            list.setLayoutManager(new GridLayoutManager(context, 1));
            list.setAdapter(new SongListAdapter2(context, false, SONGS_SHOWN, items));
        } else if (section instanceof EntityAlbum) {
            int columns = context.getResources().getInteger(R.integer.albums_column);
            list.setLayoutManager(new GridLayoutManager(context, columns));
            list.setAdapter(new AlbumAdapter(context, false, columns, items, false, -1));
        } else {
            int columns = context.getResources().getInteger(R.integer.artists_column);
            list.setLayoutManager(new GridLayoutManager(context, columns));
            // Artists are cut to one row: with 3 columns and 10 matches, items 0 to 2 are shown,
            // and with fewer matches than columns all of them are shown.
            list.setAdapter(new ArtistAdapter(context, new ArrayList<EntityArtist>(items.subList(0, Math.min(columns, items.size())))));
        }
    }
}
