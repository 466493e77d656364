/*
 * Binds artists to grid tiles: name, a subtitle from PlaybackQueue.artistSubtitle, and the album
 * art of the artist's first song loaded through ImageLoader. Click listeners are set once per
 * holder in onCreateViewHolder. They read the holder's adapter position at click time, so a
 * recycled holder always acts on the artist it currently shows. The adapter keeps the list it was
 * given by reference, so refilling that list and calling notifyDataSetChanged updates the grid.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.entity.EntityArtist;
import com.rennovio.ui.activity.ArtistDetailActivity;

import java.util.ArrayList;

/**
 * The artists grid: a tile per artist with the art of their first album; a tap opens the artist,
 * the overflow button the artist menu.
 */
public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistViewHolder> {
    public Context context;
    public ArrayList<EntityArtist> artists;

    public ArtistAdapter(Context context, ArrayList<EntityArtist> artists) {
        this.context = context;
        this.artists = artists;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ArtistViewHolder holder = new ArtistViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ArtistDetailActivity.class);
                // The position is looked up when clicked, not when the holder is made; the artist
                // goes to the detail screen under "entity_artist".
                intent.putExtra("entity_artist", artists.get(holder.getAdapterPosition()));
                context.startActivity(intent);
            }
        });
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is anchored to the overflow button and gets the artist at the holder's
                // current position.
                new MediaItemMenu(context, holder.overflowButton).setup(2, artists.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        EntityArtist artist = artists.get(position);
        holder.title.setText(artist.getName());
        holder.subtitle.setText(PlaybackQueue.artistSubtitle(context, artist));
        // Reads the first song's art, so every artist in the list must have at least one song, or
        // get(0) throws.
        ImageLoader.getInstance().loadImage(context, R.drawable.placeholder, R.drawable.placeholder,
                artist.getMusics().get(0).getAlbumArtUrl(), holder.image, true);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    /**
     * Looks its views up once, so binding only sets text and images.
     */
    public static class ArtistViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title, subtitle;
        public ImageButton overflowButton;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.grid_item_imageview);
            title = itemView.findViewById(R.id.grid_item_title);
            subtitle = itemView.findViewById(R.id.grid_item_subtitle);
            overflowButton = itemView.findViewById(R.id.grid_item_overflow);
        }
    }
}
