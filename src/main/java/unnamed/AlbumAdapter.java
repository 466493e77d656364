/*
 * Shows a list of albums as RecyclerView rows. An optional header spacer takes adapter position 0,
 * which moves every album index down by one. getItemViewType picks one of three layouts, and
 * onBindViewHolder fills the title, subtitle and art. When textColor is not -1, the row text
 * colors are derived from it. A click turns the row position back into an album index and opens
 * the detail screen with a shared-element transition. selectedPosition, when it is in range,
 * limits how many albums are shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rennovio.R;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.ui.activity.AlbumDetailActivity;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    public Context context;
    public ArrayList<EntityAlbum> albums;
    public boolean showHeader;
    public boolean showSubtitle;
    /**
     * When this is between 0 and albums.size() - 1, it is the number of albums shown; -1 shows
     * every album.
     */
    public int selectedPosition = -1;
    /**
     * -1 keeps the layout's own colors; any other value is used as the base color that the row
     * text contrasts against.
     */
    public int textColor;

    public AlbumAdapter(Context context, boolean showSubtitle, int selectedPosition, ArrayList<EntityAlbum> albums, boolean showHeader, int textColor) {
        this.showHeader = showHeader;
        this.context = context;
        this.showSubtitle = showSubtitle;
        this.selectedPosition = selectedPosition;
        this.albums = albums;
        this.textColor = textColor;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the single-album layout, type 3 the header spacer, and type 2 the normal row.
        // The single-album check runs first, so with one album and showSubtitle every position
        // gets type 1, even when showHeader is set.
        if (albums.size() == 1 && showSubtitle) {
            return 1;
        } else if (showHeader && position == 0) {
            return 3;
        } else {
            return 2;
        }
    }
    @Override
    public int getItemCount() {
        // Example: with 10 albums, selectedPosition 4 and showHeader, the count is 4 + 1 = 5 rows:
        // the spacer plus albums 0 to 3. A selectedPosition of -1 or 10 keeps all 10 albums.
        int itemCount = albums.size();
        if (selectedPosition >= 0 && selectedPosition < itemCount) {
            itemCount = selectedPosition;
        }
        // The header spacer takes a row of its own.
        if (showHeader) itemCount++;
        return itemCount;
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        if (albums.size() > 0) {
            // The spacer row binds nothing. For the other rows the header slot is taken off, so
            // adapter position 3 reads album 2.
            if (showHeader && position == 0) {
                return;
            } else if (showHeader) {
                position = position - 1;
            }

            EntityAlbum album = albums.get(position);
            // An album id of 0 gets no art load; any request still attached to the view is
            // cleared, so the view cannot keep art from an earlier row.
            if (album.getAlbumId() != 0) {
                ImageLoader.getInstance().loadImage(context, R.drawable.placeholder, 0, album.getAlbumArtUrl(), holder.imageView, false);
            } else {
                Glide.with(context).clear(holder.imageView);
            }

            String title = album.getArtistName();
            holder.titleView.setText(title);

            // With subtitles on, a lone album shows its name plus an extra line from
            // PlaybackQueue. With several albums the subtitle shows the year instead.
            if (showSubtitle) {
                if (albums.size() == 1) {
                    holder.subtitleView.setText(album.getAlbumName());
                    // The view lookups can return null when a layout lacks that id, so optional
                    // views are checked before use.
                    if (holder.subSubtitleView != null) {
                        holder.subSubtitleView.setText(PlaybackQueue.albumSubtitle(context, album));
                    }
                } else {
                    holder.subtitleView.setText(String.valueOf(album.getYear()));
                }
            } else {
                holder.subtitleView.setText(String.valueOf(album.getAlbumName()));
            }

            // The card elevation is set to 0 when a custom color is in use. Titles get the primary
            // contrast color and subtitles the secondary one.
            if (textColor != -1) {
                if (holder.cardView != null) {
                    holder.cardView.setCardElevation(0);
                }
                holder.titleView.setTextColor(UiUtils.getContrastColor(textColor, false));
                holder.subtitleView.setTextColor(UiUtils.getContrastColor(textColor, true));
            }
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type codes map to layouts here and must match the values that getItemViewType
        // returns.
        if (viewType == 1) {
            return inflateViewHolder(parent, R.layout.item_artist_album_single);
        } else if (viewType == 3) {
            return inflateViewHolder(parent, R.layout.layout_recently_added_spacing);
        } else {
            return inflateViewHolder(parent, R.layout.item_artist_album);
        }
    }

    public final AlbumViewHolder inflateViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final AlbumViewHolder holder = new AlbumViewHolder(view);
        // The position is read at click time, not when the holder is made, so the click follows
        // the row after items move.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts the header slot to turn the adapter position back into an album index.
                // The header spacer itself opens nothing.
                if (showHeader && holder.getAdapterPosition() == 0) return;
                openAlbumDetail(holder.imageView, holder.rootLayout, showHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition());
            }
        });
        return holder;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Rebinds every row so the new color reaches views that are already on screen.
        notifyDataSetChanged();
    }

    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.imageView != null) {
            // Cancels and clears the Glide request so a reused view does not show art from its
            // previous album.
            Glide.with(context).clear(holder.imageView);
        }
    }

    public final void openAlbumDetail(View imageView, View rootLayout, int position) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        // The detail screen gets the whole album under the "entity_album" key.
        intent.putExtra("entity_album", albums.get(position));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the root layout and the image are shared with the detail screen
            // under the transition names from string resources. The context is cast to Activity
            // here, so the adapter must be built with an Activity on these versions.
            Pair<View, String> bgViewPair = new Pair<>(rootLayout, context.getString(R.string.album_grid_background_target));
            Pair<View, String> imageViewPair = new Pair<>(imageView, context.getString(R.string.album_grid_image_target));
            ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, bgViewPair, imageViewPair);
            context.startActivity(intent, transitionOptions.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Holds the views of one row. Each lookup returns null when the inflated layout lacks that id.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView imageView;
        public TextView titleView;
        public TextView subSubtitleView;
        public TextView subtitleView;
        public LinearLayout rootLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.item_album_card_view);
            imageView = itemView.findViewById(R.id.item_album_imageview);
            titleView = itemView.findViewById(R.id.item_album_title);
            subtitleView = itemView.findViewById(R.id.item_album_subtitle);
            subSubtitleView = itemView.findViewById(R.id.item_album_sub_subtitle);
            rootLayout = itemView.findViewById(R.id.item_album_root_layout);
        }
    }
}
