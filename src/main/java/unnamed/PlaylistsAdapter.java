/*
 * RecyclerView adapter for the playlists screen. Adapter position 0 is a create-playlist header,
 * and each position p from 1 up shows items.get(p - 1). Index 0 is the starred entry, shown by its
 * toString with a themed cover; later indices are Playlist objects. Clicks open
 * PlaylistDetailActivity or an overflow MediaItemMenu whose callback is this adapter. The callback
 * methods reload the whole list through PlaylistQuery and refresh every row, while a bind payload
 * of 1 or 2 updates only the activated state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.Transition;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.ui.activity.AbsBaseActivity;
import com.rennovio.ui.activity.PlaylistDetailActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlaylistsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        PlaylistActionCallback, FastScrollRecyclerView.SectionedAdapter {
    /**
     * getItemViewType returns the header type only for position 0 and the playlist type for every
     * other position.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_PLAYLIST = 2;

    private Context context;
    /**
     * Raw list: element 0 is read only through toString, and every later element is cast to
     * Playlist. The callbacks clear and refill this same list object in place.
     */
    private ArrayList items;

    /**
     * Returning true consumes every touch. It is set on the RecyclerView while the transition
     * runs, so rows cannot be tapped mid-animation.
     */
    private View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    private RecyclerView recyclerView;
    private final Transition transition;
    /**
     * The adapter position whose row is drawn activated. Its starting value of -1 matches no
     * position, so no row starts activated.
     */
    private int selectedPosition = -1;
    private TransitionCallback callback;

    /**
     * Holds one subtitle, for the starred row; only items index 0 reads it.
     */
    private String[] subtitles;

    public PlaylistsAdapter(Context context, ArrayList items, RecyclerView recyclerView, TransitionCallback callback) {
        this.items = items;
        this.context = context;
        this.recyclerView = recyclerView;
        this.callback = callback;

        ThemePreferences.getAccentColor(context);

        subtitles = new String[1];
        subtitles[0] = context.getString(R.string.playlists_starred_subtitle);

        // The transition is built only on Lollipop and newer; on older versions the final field is
        // set to null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            transition = new AutoTransition();
            // A 120 ms animation using the platform fast-out-slow-in interpolator.
            transition.setDuration(120);
            transition.setInterpolator(AnimationUtils.loadInterpolator(context,
                    android.R.interpolator.fast_out_slow_in));

            transition.addListener(new TransitionUtils.TransitionListenerAdapter() {
                @Override
                public void onTransitionStart(Transition transition) {
                    // Touch is blocked from the start to the end of the transition. On end, the
                    // callback is told first and then the blocker is removed.
                    recyclerView.setOnTouchListener(blockTouchListener);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    callback.onTransitionFinished(true);
                    recyclerView.setOnTouchListener(null);
                }
            });
        } else {
            transition = null;
        }
    }

    @Override
    public String getSectionName(int position) {
        // Positions 0 (the header) and 1 (the starred row) get no fast-scroll letter. Position 5
        // uses the name of items.get(4), so "rock" gives "R". An empty name makes charAt(0) throw.
        if (position < 2) {
            return "";
        }

        Playlist playlist = (Playlist) items.get(position - 1);
        return String.valueOf(playlist.getName().charAt(0)).toUpperCase();
    }

    /**
     * Grid holder used both for the starred row, where coverImage is shown, and for ordinary
     * playlists, where rootLayout is shown. Its itemView field is set to the same view as the
     * superclass field.
     */
    static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleView;
        TextView subtitleView;
        ImageButton overflowButton;
        LinearLayout rootLayout;
        RelativeLayout coverLayout;
        View itemView;

        public PlaylistViewHolder(View view) {
            super(view);
            itemView = view;
            coverImage = view.findViewById(R.id.recent_album_image);
            titleView = view.findViewById(R.id.grid_item_title);
            subtitleView = view.findViewById(R.id.grid_item_subtitle);
            overflowButton = view.findViewById(R.id.grid_item_overflow);
            rootLayout = view.findViewById(R.id.root_item_playlist);
            coverLayout = view.findViewById(R.id.playlist_cover_layout);
        }
    }

    /**
     * Holder for the create-playlist header row, with an icon and a title.
     */
    static class TopViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        TopViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.list_item_imageview);
            titleView = view.findViewById(R.id.list_item_title);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // TYPE_HEADER yields the header holder. TYPE_PLAYLIST yields the grid holder used for the
        // starred row and every playlist. Any other type returns null.
        switch (viewType) {
            case TYPE_HEADER:
                return createHeaderViewHolder(parent);
            case TYPE_PLAYLIST:
                return createPlaylistViewHolder(parent);
        }

        return null;
    }

    /**
     * Holders other than PlaylistViewHolder always get a full bind. Playlist holders may take the
     * payload shortcut in bindPlaylistViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
                                 List<Object> payloads) {
        if (holder instanceof PlaylistViewHolder) {
            bindPlaylistViewHolder((PlaylistViewHolder) holder, position, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_HEADER:
                TopViewHolder createHolder = (TopViewHolder) holder;

                createHolder.titleView.setText(context.getString(R.string.create_playlist));
                createHolder.imageView.setImageResource(R.drawable.ic_playlist_add);

                break;
            case TYPE_PLAYLIST:
                // Positions are shifted by one for the header, so position 1 binds items index 0.
                int index = position - 1;

                // Index 0 is the starred row. It shows only the cover, which starts as the bundled
                // starred_background drawable and may be replaced by a remote themed image.
                if (index == 0) {
                    PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

                    viewHolder.overflowButton.setVisibility(View.GONE);
                    viewHolder.rootLayout.setVisibility(View.GONE);
                    viewHolder.coverImage.setVisibility(View.VISIBLE);
                    viewHolder.rootLayout.setVisibility(View.GONE);

                    viewHolder.coverImage.setImageResource(R.drawable.starred_background);

                    final ThemeConfig themeConfig = RemoteThemeConfig.getInstance().getStarredBackground();
                    if (themeConfig != null) {
                        if (!TextUtils.isEmpty(themeConfig.getUrl()) &&
                                (themeConfig.getUrl().startsWith("http://") ||
                                        themeConfig.getUrl().startsWith("https://"))) {
                            ImageLoader.getInstance().loadImage(context, R.drawable.starred_background, 0,
                                    themeConfig.getUrl(), viewHolder.coverImage, true);
                        }
                    }

                    viewHolder.coverImage.setColorFilter(LibraryExclusions.getTintColor(context));
                    // The background is the accent color blended with white using a factor of 0.3,
                    // under a tint from LibraryExclusions.
                    viewHolder.coverImage.setBackgroundColor(ColorUtils.blendWithWhite(
                            ThemePreferences.getAccentColor(context), 0.3f));

                    viewHolder.titleView.setText(items.get(index).toString());
                    // subtitles has a single element, which this starred branch reads at index 0.
                    viewHolder.subtitleView.setText(subtitles[index]);
                } else {
                    PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;

                    // Every view touched in the starred branch is reset here, because recycled
                    // holders can move between the two kinds of row.
                    viewHolder.overflowButton.setVisibility(View.VISIBLE);
                    viewHolder.coverImage.setVisibility(View.GONE);
                    viewHolder.rootLayout.setVisibility(View.VISIBLE);

                    Playlist item = (Playlist) items.get(index);
                    String playlistName = item.getName();

                    PlaylistSquareBinder.bindPlaylistSquares(
                            context,
                            viewHolder.itemView,
                            item.getSongs()
                    );

                    viewHolder.titleView.setText(playlistName);
                    int numSongs = item.getSongs().size();
                    // A single song uses the singular string, as in "1 song"; 0 or 12 songs use
                    // the plural.
                    viewHolder.subtitleView.setText(numSongs + " " + (numSongs == 1 ? context.getString(R.string.song) : context.getString(R.string.songs)));
                }

                // Both branches end by matching the activated state to selectedPosition.
                setHolderActivated((PlaylistViewHolder) holder, position == selectedPosition);
                break;
        }
    }

    private void bindPlaylistViewHolder(PlaylistViewHolder holder, int position, List<Object> payloads) {
        // A payload of 1 or 2 only toggles activation, skipping the full rebind and its image
        // loading. Any other payload list, including an empty one, leads to a full bind.
        if (payloads.contains(1) || payloads.contains(2)) {
            setHolderActivated(holder, position == selectedPosition);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void setHolderActivated(PlaylistViewHolder holder, boolean activated) {
        holder.itemView.setActivated(activated);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_PLAYLIST;
        }
    }

    @Override
    public int getItemCount() {
        // The header row is added only when there is data, so an empty list gives 0 rows and the
        // create-playlist header is hidden too. For example, 3 items give 4 rows.
        int size = items.size();

        if (size > 0) {
            size++;
        }

        return size;
    }

    private TopViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_top, parent, false);
        final TopViewHolder holder = new TopViewHolder(view);

        // The header icon and title are tinted once, when the holder is created, with the current
        // accent color.
        final int accentColor = ThemePreferences.getAccentColor(context);
        holder.imageView.setColorFilter(accentColor);
        holder.titleView.setTextColor(accentColor);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this adapter, which implements PlaylistActionCallback, with null as the
                // third argument.
                PlaylistActions.createPlaylist(PlaylistsAdapter.this, context,
                        null);
            }
        });
        return holder;
    }

    private PlaylistViewHolder createPlaylistViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_playlist, parent, false);
        final PlaylistViewHolder holder = new PlaylistViewHolder(view);

        holder.coverLayout.setClipToOutline(true);
        holder.rootLayout.setClipToOutline(true);

        holder.coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header row takes adapter position 0
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // For example, adapter position 3 maps to items.get(2).
                int position = holder.getAdapterPosition() - 1;

                Intent intent = new Intent(context, PlaylistDetailActivity.class);

                // Any index other than 0 is a real Playlist. Its id, name and colors go into the
                // extras, and on Lollipop and newer rootLayout is the shared element.
                if (position != 0) {
                    intent.putExtra("entity_playlist_type", "playlist");
                    intent.putExtra("entity_playlist_id", ((Playlist) items.get(position)).getId());
                    intent.putExtra("entity_playlist_name", ((Playlist) items.get(position)).getName());
                    intent.putExtra("entity_playlist_main_color", ((Playlist) items.get(position)).getMainColor());
                    intent.putExtra("entity_playlist_accent_color", ((Playlist) items.get(position)).getAccentColor());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Pair rootPair = new Pair(holder.rootLayout, context.getString(R.string.playlist_image_target));
                        // The cast requires the adapter's context to be an Activity; any other
                        // Context throws ClassCastException.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, rootPair);

                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                } else {
                    // The starred row sends only its type and label. coverImage is the shared
                    // element, because rootLayout is hidden for that row.
                    intent.putExtra("entity_playlist_type", "starred");
                    intent.putExtra("entity_playlist_name", items.get(position).toString());

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Pair coverPair = new Pair(holder.coverImage, context.getString(R.string.playlist_image_target));
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, coverPair);

                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        });

        holder.overflowButton.setColorFilter(ThemePreferences.getTextColorPrimary(context));

        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The header row takes adapter position 0
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                int position = holder.getAdapterPosition() - 1;

                final MediaItemMenu menu = new MediaItemMenu(context, view);
                // This adapter is the menu callback, so the menu's outcomes come back through
                // onItemRemoved, onItemChanged or onActionCancelled.
                menu.setCallback(PlaylistsAdapter.this);

                switch (position) {
                    case 0:
                        // The starred row holds only its label: its menu acts on the starred songs.
                        Playlist starred = new Playlist();
                        starred.setName(items.get(position).toString());
                        try {
                            // The songs come from the favourite auto playlists, read through the
                            // activity's DatabaseHelper, which requires the context to be an
                            // AbsBaseActivity. On SQLException the stack trace is printed and the
                            // menu opens with no songs set.
                            starred.setSongs(MediaStoreUtils.getAutoPlaylistSongs(context,
                                    ((DatabaseHelper) ((AbsBaseActivity) context).getHelper()).getFavouriteAutoPlaylists()));
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        // The starred row and ordinary playlists pass different setup codes, 3 and
                        // 4. Ordinary items are passed as they are, without a cast.
                        menu.setup(3, starred);
                        break;
                    default:
                        menu.setup(4, items.get(position));
                        break;
                }
            }
        });

        return holder;
    }

    @Override
    public void onDataSetChanged(String dataSetName) {
        // Reloads the whole list and redraws every row, because the change is not tied to any one
        // position.
        items.clear();
        items.addAll(PlaylistQuery.loadPlaylists(context));
        notifyDataSetChanged();
    }

    /**
     * No reload happens when an action is cancelled.
     */
    @Override
    public void onActionCancelled() {

    }

    @Override
    public void onItemRemoved() {
        // Removal is handled by reloading everything, so no single row is removed or moved.
        items.clear();
        items.addAll(PlaylistQuery.loadPlaylists(context));
        notifyDataSetChanged();
    }

    @Override
    public void onItemChanged() {
        // Changes are handled the same way, with a full reload and a full redraw.
        items.clear();
        items.addAll(PlaylistQuery.loadPlaylists(context));
        notifyDataSetChanged();
    }
}
