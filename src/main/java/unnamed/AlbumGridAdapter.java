/*
 * Feeds a RecyclerView grid of albums. In portrait the first item uses a larger top layout with
 * play and description controls, otherwise the first two do, and the rest use the plain grid
 * layout. Binding loads album art through ImageLoader; once the art arrives, a Palette colors the
 * bottom bar and text and those colors are stored on the album. Clicks read the holder's current
 * adapter position to open AlbumDetailActivity with shared-element transitions, a MediaItemMenu,
 * the recent-albums screen, or playback through the application's PlaybackQueue. The stored
 * orientation decides the view types, so it must be changed through setOrientation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.ui.activity.AlbumDetailActivity;
import com.rennovio.ui.activity.RecentAlbumActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class AlbumGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
   /**
    * Indexed directly by adapter position in binding and in every click handler; the list passed
    * to the constructor is kept by reference, not copied.
    */
   public ArrayList<EntityAlbum> albums;
   public Context context;
   /**
    * Taken from the application at construction and used only by the top item's play button.
    */
   public PlaybackQueue dataManager;
   /**
    * Resolved once; every bind resets the bottom bar to this color because a recycled holder still
    * carries the previous album's palette color.
    */
   public final int defaultColor;
   /**
    * Starts from the context's configuration; getItemViewType reads it on each call.
    */
   public int orientation;

   public AlbumGridAdapter(Context context, ArrayList<EntityAlbum> albums) {
      defaultColor = ContextCompat.getColor(context, com.rennovio.R.color.grey_light);
      this.orientation = context.getResources().getConfiguration().orientation;
      this.albums = albums;
      this.context = context;
      // The application context must be a TheApplication, otherwise this cast throws.
      this.dataManager = ((TheApplication) context.getApplicationContext()).getPlaybackQueue();
   }

   public void setOrientation(int orientation) {
      this.orientation = orientation;
      // A full refresh is needed because a change of orientation moves position 1 between the top
      // and grid view types, so existing holders no longer match their positions.
      notifyDataSetChanged();
   }

   @Override
   public String getSectionName(int position) {
      // Takes the first character of the artist name and uppercases it, so "zed" gives "Z"; an
      // empty artist name makes charAt(0) throw.
      return String.valueOf(this.albums.get(position).getArtistName().charAt(0)).toUpperCase();
   }

   public final void launchRecentAlbums() {
      Intent intent = new Intent(this.context, RecentAlbumActivity.class);
      this.context.startActivity(intent);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // getItemViewType only yields 1 for top items or 2 for grid items, so the null return is not
      // reached through it.
      switch (viewType) {
         case 1:
            return createTopViewHolder(parent);
         case 2:
            return createGridViewHolder(parent);
      }
      return null;
   }

   @Override
   public int getItemViewType(int position) {
      // In portrait only position 0 is a top item. Otherwise positions 0 and 1 are, so 5 albums
      // in landscape give types 1, 1, 2, 2, 2.
      int viewType = 2;
      if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
         if (position != 0) {
            viewType = 2;
         } else {
            viewType = 1;
         }
      } else if (position == 0 || position == 1) {
         viewType = 1;
      }
      return viewType;
   }

   @Override
   public void onViewRecycled(RecyclerView.ViewHolder holder) {
      super.onViewRecycled(holder);
      // Clears the pending or shown Glide load so that an image requested for an earlier position
      // cannot land in the reused view; any holder that is not a top holder is treated as a grid
      // holder.
      if (holder instanceof AlbumTopViewHolder) {
         Glide.with(this.context).clear(((AlbumTopViewHolder) holder).thumbnail);
      } else {
         Glide.with(this.context).clear(((AlbumViewHolder) holder).thumbnail);
      }
   }

   public final AlbumViewHolder createGridViewHolder(ViewGroup parent) {
      View rootView = LayoutInflater.from(parent.getContext()).inflate(com.rennovio.R.layout.item_grid, parent, false);
      final AlbumViewHolder holder = new AlbumViewHolder(rootView);
      // Clips the card's content to its outline, so the thumbnail follows the shape of the
      // layout's background.
      holder.mainLayout.setClipToOutline(true);
      rootView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The position is read at click time, so it reflects any moves since binding; the root
            // layout serves as the background shared element.
            AlbumGridAdapter.this.startAlbumDetail(holder.thumbnail, holder.rootLayout, holder.getAdapterPosition());
         }
      });
      holder.overflowButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Builds the item menu, anchored to the overflow button, for the album at the current
            // position.
            new MediaItemMenu(context, holder.overflowButton).setup(1, albums.get(holder.getAdapterPosition()));
         }
      });
      return holder;
   }

   @Override
   public int getItemCount() {
      return this.albums.size();
   }

   public final AlbumTopViewHolder createTopViewHolder(ViewGroup parent) {
      View recentAlbumView = LayoutInflater.from(parent.getContext()).inflate(com.rennovio.R.layout.item_grid_top, parent, false);
      final AlbumTopViewHolder holder = new AlbumTopViewHolder(recentAlbumView);
      holder.mainLayout.setClipToOutline(true);
      recentAlbumView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // The top layout has no separate root layout, so the thumbnail serves as both shared
            // elements.
            AlbumGridAdapter.this.startAlbumDetail(holder.thumbnail, holder.thumbnail, holder.getAdapterPosition());
         }
      });
      holder.overflowButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            new MediaItemMenu(context, holder.overflowButton).setup(1, albums.get(holder.getAdapterPosition()));
         }
      });
      holder.description.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Tapping the description opens the recent-albums screen instead of the album detail.
            AlbumGridAdapter.this.launchRecentAlbums();
         }
      });
      holder.playButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            EntityAlbum album = albums.get(holder.getAdapterPosition());
            // The album's track list is handed to the queue first, and playback is then resumed
            // with the adapter's context.
            dataManager.startPlayback(album.getMusics(), 0);
            dataManager.resumePlayback(context);
         }
      });
      return holder;
   }

   /**
    * Sends the album under the "entity_album" extra. Before Lollipop the activity starts without a
    * transition; otherwise overlay and view are paired with the two transition-name strings. The
    * context must be an Activity, because the transition options are built from it by a cast.
    */
   public final void startAlbumDetail(View view, View overlay, int position) {
      Intent intent = new Intent(this.context, AlbumDetailActivity.class);
      intent.putExtra("entity_album", this.albums.get(position));
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         this.context.startActivity(intent);
         return;
      }
      Pair background = new Pair<>(overlay, this.context.getString(com.rennovio.R.string.album_grid_background_target));
      Pair image = new Pair<>(view, this.context.getString(com.rennovio.R.string.album_grid_image_target));
      this.context.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) this.context, background, image).toBundle());
   }

   @Override
   public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      // An empty list binds nothing.
      if (this.albums.size() <= 0) {
         return;
      }
      final EntityAlbum album = this.albums.get(position);
      long id = album.getAlbumId();
      // The type is recomputed here so that the holder cast below matches the layout chosen at
      // creation.
      int type = getItemViewType(position);
      switch (type) {
         case 1:
            AlbumTopViewHolder topViewHolder = (AlbumTopViewHolder) holder;
            // Defaults are applied before the image loads, so a recycled holder shows grey with
            // dark text until the palette result arrives, or for good if no image loads.
            topViewHolder.bottomLayout.setBackgroundColor(this.defaultColor);
            // An alpha of 153 out of 255 gives black at 60 percent opacity for the secondary text.
            int subtitleColor = Color.argb(153, 0, 0, 0);
            topViewHolder.title.setTextColor(Color.BLACK);
            topViewHolder.subtitle.setTextColor(subtitleColor);
            topViewHolder.subSubtitle.setTextColor(subtitleColor);
            topViewHolder.description.setTextColor(subtitleColor);
            topViewHolder.overflowButton.setColorFilter(Color.BLACK);
            topViewHolder.playButton.setColorFilter(Color.BLACK);
            // An album id of 0 skips loading and clears any image left from an earlier binding of
            // this holder.
            if (id != 0) {
               ImageLoader.getInstance().load(this.context, com.rennovio.R.drawable.placeholder, album.getAlbumArtUrl(), topViewHolder.thumbnail, new RequestListener() {
                  @Override
                  public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                     // Runs once the bitmap is ready: the palette's dominant swatch colors the
                     // bottom bar, and the accent color comes from ColorUtils.
                     Bitmap bitmap = UiUtils.extractBitmap(resource, target);
                     Palette palette = new Palette.Builder(bitmap).generate();
                     int dominantColor = ColorUtils.getDominantSwatch(palette).getRgb();
                     int accent = ColorUtils.getAccentColor(context, palette);
                     ((AlbumTopViewHolder) holder).bottomLayout.setBackgroundColor(dominantColor);
                     // The accent is stored through setQueueIndex and the dominant color through
                     // setPosition, so the album object shared with the list carries both.
                     album.setQueueIndex(accent);
                     album.setPosition(dominantColor);
                     // Light backgrounds keep black text at full and 60 percent opacity; dark
                     // backgrounds switch to white at the same opacities.
                     boolean isLightColor = UiUtils.isLightColor(dominantColor);
                     int subtitleColor = Color.argb(153, 0, 0, 0);
                     if (isLightColor) {
                        ((AlbumTopViewHolder) holder).title.setTextColor(Color.BLACK);
                        ((AlbumTopViewHolder) holder).subtitle.setTextColor(subtitleColor);
                        ((AlbumTopViewHolder) holder).subSubtitle.setTextColor(subtitleColor);
                        ((AlbumTopViewHolder) holder).description.setTextColor(subtitleColor);
                        ((AlbumTopViewHolder) holder).overflowButton.setColorFilter(Color.BLACK);
                        ((AlbumTopViewHolder) holder).playButton.setColorFilter(Color.BLACK);
                     } else {
                        int lightSubtitleColor = Color.argb(153, 255, 255, 255);
                        ((AlbumTopViewHolder) holder).title.setTextColor(Color.WHITE);
                        ((AlbumTopViewHolder) holder).subtitle.setTextColor(lightSubtitleColor);
                        ((AlbumTopViewHolder) holder).subSubtitle.setTextColor(lightSubtitleColor);
                        ((AlbumTopViewHolder) holder).description.setTextColor(lightSubtitleColor);
                        ((AlbumTopViewHolder) holder).overflowButton.setColorFilter(Color.WHITE);
                        ((AlbumTopViewHolder) holder).playButton.setColorFilter(Color.WHITE);
                     }
                     // Returning false lets Glide still place the image into the target after this
                     // listener runs.
                     return false;
                  }

                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                     // Returning false leaves failure handling to Glide; the default colors set
                     // before loading remain.
                     return false;
                  }
               });
            } else {
               Glide.with(this.context).clear(topViewHolder.thumbnail);
            }
            // The text is set whether or not an image loads.
            topViewHolder.title.setText(album.getArtistName());
            topViewHolder.subtitle.setText(album.getAlbumName());
            topViewHolder.subSubtitle.setText(PlaybackQueue.albumSubtitle(this.context, album));
            break;
         case 2:
            final AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
            // The same reset as for the top item, leaving out the controls this layout lacks.
            viewHolder.bottomLayout.setBackgroundColor(this.defaultColor);
            viewHolder.title.setTextColor(Color.BLACK);
            viewHolder.subtitle.setTextColor(Color.argb(153, 0, 0, 0));
            viewHolder.overflowButton.setColorFilter(Color.BLACK);
            if (id != 0) {
               // The same palette handling as for the top item, covering only the title, subtitle
               // and overflow button.
               ImageLoader.getInstance().load(this.context, com.rennovio.R.drawable.placeholder, album.getAlbumArtUrl(), viewHolder.thumbnail, new RequestListener() {
                  @Override
                  public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                     Bitmap bitmap = UiUtils.extractBitmap(resource, target);
                     Palette palette = new Palette.Builder(bitmap).generate();
                     int dominantColor = ColorUtils.getDominantSwatch(palette).getRgb();
                     int accent = ColorUtils.getAccentColor(context, palette);
                     ((AlbumViewHolder) holder).bottomLayout.setBackgroundColor(dominantColor);
                     album.setQueueIndex(accent);
                     album.setPosition(dominantColor);
                     boolean isLightColor = UiUtils.isLightColor(dominantColor);
                     int subtitleColor = Color.argb(153, 0, 0, 0);
                     if (isLightColor) {
                        ((AlbumViewHolder) holder).title.setTextColor(Color.BLACK);
                        ((AlbumViewHolder) holder).subtitle.setTextColor(subtitleColor);
                        ((AlbumViewHolder) holder).overflowButton.setColorFilter(Color.BLACK);
                     } else {
                        ((AlbumViewHolder) holder).title.setTextColor(Color.WHITE);
                        ((AlbumViewHolder) holder).subtitle.setTextColor(Color.argb(153, 255, 255, 255));
                        ((AlbumViewHolder) holder).overflowButton.setColorFilter(Color.WHITE);
                     }
                     return false;
                  }

                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                     return false;
                  }
               });
            } else {
               Glide.with(this.context).clear(viewHolder.thumbnail);
            }
            viewHolder.title.setText(album.getArtistName());
            viewHolder.subtitle.setText(album.getAlbumName());
            break;
      }
   }

   /**
    * Caches the top layout's views; here mainLayout is a LinearLayout, while the grid layout uses
    * a RelativeLayout under the same id.
    */
   public static class AlbumTopViewHolder extends RecyclerView.ViewHolder {
      public RelativeLayout bottomLayout;
      public TextView description;
      public LinearLayout mainLayout;
      public ImageButton overflowButton;
      public ImageButton playButton;
      public TextView subSubtitle;
      public TextView subtitle;
      public ImageView thumbnail;
      public TextView title;

      public AlbumTopViewHolder(View itemView) {
         super(itemView);
         this.thumbnail = itemView.findViewById(com.rennovio.R.id.grid_item_imageview);
         this.title = itemView.findViewById(com.rennovio.R.id.grid_item_title);
         this.subtitle = itemView.findViewById(com.rennovio.R.id.grid_item_subtitle);
         this.subSubtitle = itemView.findViewById(com.rennovio.R.id.grid_item_sub_subtitle);
         this.description = itemView.findViewById(com.rennovio.R.id.grid_item_description);
         this.overflowButton = itemView.findViewById(com.rennovio.R.id.grid_item_overflow);
         this.playButton = itemView.findViewById(com.rennovio.R.id.grid_item_play);
         this.bottomLayout = itemView.findViewById(com.rennovio.R.id.grid_bottom_layout);
         this.mainLayout = itemView.findViewById(com.rennovio.R.id.grid_item_main_layout);
      }
   }

   /**
    * Caches the grid layout's views; rootLayout becomes the background shared element when the
    * album detail opens.
    */
   public static class AlbumViewHolder extends RecyclerView.ViewHolder {
      public RelativeLayout bottomLayout;
      public RelativeLayout mainLayout;
      public ImageButton overflowButton;
      public LinearLayout rootLayout;
      public TextView subtitle;
      public ImageView thumbnail;
      public TextView title;

      public AlbumViewHolder(View itemView) {
         super(itemView);
         this.thumbnail = itemView.findViewById(com.rennovio.R.id.grid_item_imageview);
         this.title = itemView.findViewById(com.rennovio.R.id.grid_item_title);
         this.subtitle = itemView.findViewById(com.rennovio.R.id.grid_item_subtitle);
         this.overflowButton = itemView.findViewById(com.rennovio.R.id.grid_item_overflow);
         this.bottomLayout = itemView.findViewById(com.rennovio.R.id.grid_bottom_layout);
         this.mainLayout = itemView.findViewById(com.rennovio.R.id.grid_item_main_layout);
         this.rootLayout = itemView.findViewById(com.rennovio.R.id.grid_item_root_layout);
      }
   }
}
