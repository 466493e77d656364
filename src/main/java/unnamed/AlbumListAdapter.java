/*
 * Feeds a RecyclerView with album cards, optionally preceded by a single header view, and
 * alternates two card layouts by position. Each card shows the album's text and, when the album
 * has an id, loads its cover through ImageLoader; once the image arrives, a Palette derived from
 * it colours the card's bottom strip and picks black or white foreground colours. Click handlers
 * on the card, the overflow button and the play button open the album detail screen, open a
 * MediaItemMenu, or queue the album's tracks on the shared PlaybackQueue. Whenever the header is
 * present, adapter positions are one ahead of album indexes, so every lookup into albums subtracts
 * one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.ui.activity.AlbumDetailActivity;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Also used as the Activity for scene transitions in startAlbumDetail, so from Lollipop on it
     * must be an Activity or the cast there throws.
     */
    public Context context;
    /**
     * Returned as-is for view type 0, so only one header holder can wrap it.
     */
    public View headerView;
    /**
     * When true, adapter position 0 is the header and album index = position - 1.
     */
    public boolean hasHeader;
    /**
     * Holds the caller's list itself, not a copy, so changes made by the caller show up in the
     * next bind.
     */
    public ArrayList<EntityAlbum> albums;
    public PlaybackQueue player;
    /**
     * Default strip colour, restored on every bind so a recycled card does not keep the previous
     * album's palette colour.
     */
    public final int backgroundColor;

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks each child view up once; both album layouts must contain every one of these ids, or
     * the listener setup in createAlbumHolder fails on a null button.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageButton overflowButton;
        public ImageButton playButton;
        public ImageView coverImage;
        public TextView titleView;
        public TextView subtitleView;
        public TextView subSubtitleView;
        public RelativeLayout bottomLayout;
        public AlbumViewHolder(View v) {
            super(v);

            coverImage = v.findViewById(R.id.list_item_imageview);
            titleView = v.findViewById(R.id.list_item_title);
            subtitleView = v.findViewById(R.id.list_item_subtitle);
            subSubtitleView = v.findViewById(R.id.list_item_sub_subtitle);
            overflowButton = v.findViewById(R.id.list_item_overflow);
            playButton = v.findViewById(R.id.list_item_play);
            bottomLayout = v.findViewById(R.id.list_bottom_layout);
        }
    }

    public AlbumListAdapter(Context context, ArrayList<EntityAlbum> albums, View headerView, boolean hasHeader) {
        backgroundColor = ContextCompat.getColor(context, R.color.grey_light);
        this.albums = albums;
        this.context = context;
        this.headerView = headerView;
        this.hasHeader = hasHeader;
        // The application context must be a TheApplication; any other type makes this cast throw.
        player = ((TheApplication)context.getApplicationContext()).getPlaybackQueue();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, e.g. 5 albums with a header gives 6 items.
        return hasHeader ? albums.size() + 1 : albums.size();
    }

    /**
     * position is an album index that the caller has already shifted for the header. Below
     * Lollipop the screen opens without animation; from Lollipop on, the two views are shared with
     * the detail screen under transition names taken from string resources.
     */
    public final void startAlbumDetail(View coverImageView, View headerLayout, int position) {
        Intent i = new Intent(context, AlbumDetailActivity.class);
        i.putExtra("entity_album", albums.get(position));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            context.startActivity(i);
        } else {
            Pair<View, String> pair1 = new Pair<>(headerLayout, context.getString(R.string.album_grid_background_target));
            Pair<View, String> pair2 = new Pair<>(coverImageView, context.getString(R.string.album_grid_image_target));
            ActivityOptionsCompat transitionOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(((Activity)context), pair1,pair2);
            context.startActivity(i, transitionOptions.toBundle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Types come from getItemViewType: 0 header, 1 left layout, 2 right layout; any other type
        // yields null.
        switch(viewType) {
            case 0:
                return new HeaderViewHolder(headerView);
            case 1:
                return createAlbumHolder(parent, R.layout.item_list_recent_album_left);
            case 2:
                return createAlbumHolder(parent, R.layout.item_list_recent_album_right);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader) {
            return 0;
        }
        // Parity is taken on the raw adapter position, not the album index. With a header, the
        // first album sits at position 1 and gets type 2; without one it sits at 0 and gets type
        // 1.
        if (position % 2 == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
            // Clearing the Glide request cancels any pending load, so a late cover cannot land in
            // a view that now shows another album.
            Glide.with(context).clear(albumHolder.coverImage);
        }
    }

    public final AlbumViewHolder createAlbumHolder(ViewGroup parent, int resource) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
        final AlbumViewHolder holder = new AlbumViewHolder(v);
        // Listeners are attached once per holder, so each one reads getAdapterPosition at click
        // time instead of capturing the position from a bind.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover image is passed as both shared elements.
                startAlbumDetail(holder.coverImage, holder.coverImage, hasHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition());
            }
        });
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MediaItemMenu(context, holder.overflowButton).setup(1, albums.get(hasHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition()));
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EntityAlbum album = albums.get(hasHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition());
                // Playback starts at the album's first track; resumePlayback must follow
                // startPlayback so the new queue is the one that plays.
                player.startPlayback(album.getMusics(), 0);
                player.resumePlayback(context);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // With no albums nothing is bound; only the header can be on screen then.
        if (albums.size() <= 0) {
            return;
        }

        if (holder instanceof AlbumViewHolder) {
            if (hasHeader) {
                --position;
            }
            final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            final EntityAlbum album = albums.get(position);
            long albumId = album.getAlbumId();

            // Defaults are set before the asynchronous load so the card has readable colours
            // until, or instead of, the palette result.
            viewHolder.bottomLayout.setBackgroundColor(backgroundColor);
            viewHolder.titleView.setTextColor(Color.BLACK);
            viewHolder.subtitleView.setTextColor(Color.argb(153, 0, 0, 0));
            viewHolder.subSubtitleView.setTextColor(Color.argb(153, 0, 0, 0));
            viewHolder.overflowButton.setColorFilter(Color.BLACK);
            viewHolder.playButton.setColorFilter(Color.BLACK);

            if (albumId != 0) {
                // Text colours are chosen from the primary colour's lightness, black or white at
                // alpha 153 for the two subtitles; returning false lets Glide still put the image
                // into the view.
                ImageLoader.getInstance().load (
                        /* Context= */       context,
                        /* Resource= */      R.drawable.placeholder,
                        /* Path= */          album.getAlbumArtUrl(),
                        /* View= */          viewHolder.coverImage,
                        /* Listener= */      new RequestListener() {
                            @Override
                            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                                Bitmap bitmap = UiUtils.extractBitmap(resource, target);
                                Palette p = new Palette.Builder(bitmap).generate();

                                int primaryColor = ColorUtils.getDominantSwatch(p).getRgb();
                                int accentColor = ColorUtils.getAccentColor(context, p);

                                viewHolder.bottomLayout.setBackgroundColor(primaryColor);
                                // Both derived colours are also stored on the album object through
                                // these setters, so they remain with the album after this holder
                                // is recycled.
                                album.setQueueIndex(accentColor);
                                album.setPosition(primaryColor);

                                if (UiUtils.isLightColor(primaryColor)) {
                                    viewHolder.titleView.setTextColor(Color.BLACK);
                                    viewHolder.subtitleView.setTextColor(Color.argb(153, 0, 0, 0));
                                    viewHolder.subSubtitleView.setTextColor(Color.argb(153, 0, 0, 0));
                                    viewHolder.overflowButton.setColorFilter(Color.BLACK);
                                    viewHolder.playButton.setColorFilter(Color.BLACK);
                                } else {
                                    viewHolder.titleView.setTextColor(Color.WHITE);
                                    viewHolder.subtitleView.setTextColor(Color.argb(153, 255, 255, 255));
                                    viewHolder.subSubtitleView.setTextColor(Color.argb(153, 255, 255, 255));
                                    viewHolder.overflowButton.setColorFilter(Color.WHITE);
                                    viewHolder.playButton.setColorFilter(Color.WHITE);
                                }
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                                return false;
                            }
                        }
                );
            } else {
                // An album id of 0 skips loading and clears any cover left from a previous
                // binding.
                Glide.with(context).clear(viewHolder.coverImage);
            }

            // The title line shows the artist name and the subtitle the album name.
            viewHolder.titleView.setText(album.getArtistName());
            viewHolder.subtitleView.setText(album.getAlbumName());
            viewHolder.subSubtitleView.setText(PlaybackQueue.albumSubtitle(context, album));
        }
    }
}
