/*
 * RecyclerView adapter that lists songs in linear or grid layouts, with fast-scroll section
 * letters and an optional "shuffle all" header row. When hasHeader is set, one is subtracted from
 * an adapter position to get the song index, and limit caps how many songs are shown. Tapping a
 * song passes the full song list and its index to the shared PlaybackQueue; tapping the header
 * shuffles all songs the queue knows. A full bind sets the selection shadows from the current
 * track, while a payload of 1 or 2 refreshes only the highlight, using selectedIndex.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityMusic;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SongListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    private static final int VIEW_TYPE_SHUFFLE = 1;
    private static final int VIEW_TYPE_SONG = 2;

    public ArrayList<EntityMusic> songs;
    public Context context;
    public boolean hasHeader;
    public PlaybackQueue player;
    /**
     * Adapter position, header included, whose shadows payload rebinds show; -1 matches no
     * position.
     */
    public int selectedIndex = -1;
    public boolean fixedWidth;
    /**
     * A negative value means no cap; only 0 or more is treated as a limit.
     */
    public int limit = -1;
    /**
     * Item widths are only set when this is positive.
     */
    public int columnCount = -1;

    public SongListAdapter2(Context context, boolean hasHeader, int limit, ArrayList<EntityMusic> songs) {
        this.context = context;
        this.hasHeader = hasHeader;
        this.limit = limit;
        this.songs = songs;
        // The application context must be TheApplication, or this cast throws ClassCastException.
        this.player = ((TheApplication) context.getApplicationContext()).getPlaybackQueue();
    }

    public SongListAdapter2(Context context, boolean hasHeader, int limit, ArrayList<EntityMusic> songs,
                            int columnCount,
                            boolean fixedWidth) {
        this.context = context;
        this.hasHeader = hasHeader;
        this.limit = limit;
        this.songs = songs;
        this.player = ((TheApplication) context.getApplicationContext()).getPlaybackQueue();
        this.columnCount = columnCount;
        this.fixedWidth = fixedWidth;
    }

    @Override
    public int getItemCount() {
        // Examples: 10 songs with limit 5 and a header give 6 rows; with no limit they give 11; an
        // empty list gives 0, so the header is hidden; limit 0 with songs and a header gives just
        // the header.
        int songCount = this.songs.size();
        if (this.limit >= 0 && this.limit < songCount) {
            return this.hasHeader ? this.limit + 1 : this.limit;
        }

        return songCount > 0 && this.hasHeader ? songCount + 1 : songCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && this.hasHeader) {
            return VIEW_TYPE_SHUFFLE;
        }

        return VIEW_TYPE_SONG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case VIEW_TYPE_SHUFFLE: {
                viewHolder = this.createShuffleViewHolder(parent);
                break;
            }
            case VIEW_TYPE_SONG: {
                viewHolder = this.createSongViewHolder(parent);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_SHUFFLE: {
                ShuffleViewHolder shuffleViewHolder = (ShuffleViewHolder) holder;
                this.populateShuffleViewHolder(shuffleViewHolder);
                break;
            }
            case VIEW_TYPE_SONG: {
                // Subtracts the header row, so position 1 binds song 0.
                int index = this.hasHeader ? position - 1 : position;
                EntityMusic song = songs.get(index);
                SongViewHolder viewHolder = (SongViewHolder) holder;
                this.populateSongViewHolder(viewHolder, position, song);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List<Object> payloads) {
        if (viewHolder instanceof SongViewHolder) {
            onBindPayload((SongViewHolder) viewHolder, position, payloads);
        } else {
            onBindViewHolder(viewHolder, position);
        }
    }

    // Payloads 1 and 2 only refresh the selection highlight
    private void onBindPayload(SongViewHolder holder, int position, List<Object> payloads) {
        // contains matches the boxed Integer values 1 and 2. The highlight here compares the row's
        // adapter position with selectedIndex, unlike a full bind, which checks the player's
        // current track.
        if (payloads.contains(1) || payloads.contains(2)) {
            setSelectedState(holder, position == selectedIndex);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public String getSectionName(int position) {
        // Position 0 gives an empty label even without a header, when it is the first song.
        if (position == 0) {
            return "";
        }

        String title = this.songs.get(this.hasHeader ? position - 1 : position).getTitle();
        // The first character uppercased, e.g. "yesterday" gives "Y"; an empty title gives "".
        return title.isEmpty() ? "" : String.valueOf(title.charAt(0)).toUpperCase();
    }

    private SongViewHolder createSongViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);

        final SongViewHolder holder = new SongViewHolder(view);

        holder.artwork.setClipToOutline(true);

        if (this.columnCount > 0) {
            // When columnCount is positive the list must use GridLayoutManager, or this cast
            // throws ClassCastException.
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.rootLayout.getLayoutParams();

            if (this.fixedWidth) {

                float screenWidth = UiUtils.getScreenWidth(this.context);
                // Screen width split evenly: 1080 px over 3 columns gives 360 px.
                int width = (int) (screenWidth * (1 / (float) this.columnCount));
                layoutParams.width = width;

            } else {

                float screenWidth = UiUtils.getScreenWidth(this.context);
                float itemPadding = this.context.getResources().getDimension(R.dimen.dp_xxlarge);
                // Each column also gives up its share of one padding: with 1080 px, 3 columns and
                // padding resolving to 48 px, the width is 360 - 16 = 344 px.
                int width = (int) (screenWidth * (1 / (float) this.columnCount) - 1 / (float) this.columnCount * itemPadding);
                layoutParams.width = width;

            }

            holder.rootLayout.setLayoutParams(layoutParams);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = holder.getAdapterPosition();
                // Clicks during layout changes can arrive with no adapter position; they are
                // ignored.
                if (index == RecyclerView.NO_POSITION) return;

                // Playback starts on the whole songs list, not just the rows under limit, at the
                // tapped song's index.
                player.startPlayback(songs, hasHeader ? index - 1 : index);
                player.resumePlayback(context);
            }
        });

        holder.overflowButton.setColorFilter(ThemePreferences.getTextColorPrimary(this.context));
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                MediaItemMenu menu = new MediaItemMenu(context, holder.overflowButton);
                // Uses the same header offset as binding, so the menu receives the tapped row's
                // song.
                int index = hasHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
                menu.setup(0, songs.get(index));
            }
        });

        return holder;
    }

    private ShuffleViewHolder createShuffleViewHolder(ViewGroup parent) {
        ShuffleViewHolder holder = null;

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_top, parent, false);

        holder = new ShuffleViewHolder(view);

        // The accent color is applied once when the holder is created, not on each bind.
        int accentColor = ThemePreferences.getAccentColor(context);
        holder.icon.setColorFilter(accentColor);
        holder.label.setTextColor(accentColor);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shuffles every song the queue returns from getAllSongs, not this adapter's list,
                // then logs a "Click" event named "Shuffle".
                player.shufflePlay(player.getAllSongs());
                player.resumePlayback(context);

                NamedValue2 event = new NamedValue2();
                event.setName("Shuffle");
                Analytics.logEvent(context, "Click", event);
            }
        });

        return holder;
    }

    private void populateShuffleViewHolder(ShuffleViewHolder holder) {
        holder.label.setText(this.context.getString(R.string.shuffle_all));
        holder.icon.setImageResource(R.drawable.ic_shuffle);
    }

    private void populateSongViewHolder(SongViewHolder holder, int index, EntityMusic song) {
        if (holder.artwork != null) {
            ImageLoader.getInstance().loadImage(context, 0, R.drawable.placeholder, song.getAlbumArtUrl(), holder.artwork, true);
        }

        holder.title.setText(song.getTitle());
        holder.subtitle.setText(PlaybackQueue.musicSubtitle(this.context, song));

        // A row is highlighted only when the player's current song has the same path, ignoring
        // case, and isStarred returns true for that song.
        boolean isCurrent = this.player.getCurrentMusic() != null
                && this.player.getCurrentMusic().getPath().equalsIgnoreCase(song.getPath())
                && this.player.getCurrentMusic().isStarred();
        this.setSelectedState(holder, isCurrent);
    }

    /**
     * Selection is shown by toggling the top and bottom shadow views; GONE also removes them from
     * layout.
     */
    private void setSelectedState(SongViewHolder holder, boolean selected) {
        holder.topShadow.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.bottomShadow.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    public static class ShuffleViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public ShuffleViewHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.list_item_imageview);
            this.label = itemView.findViewById(R.id.list_item_title);
        }
    }

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;
        public ImageView artwork;
        public TextView trackNumber;
        public ImageButton overflowButton;
        public View topShadow;
        public View bottomShadow;
        public RelativeLayout rootLayout;

        /**
         * The item layout must contain every id looked up here; artwork is made visible and the
         * track number hidden on every row.
         */
        public SongViewHolder(View itemView) {
            super(itemView);

            this.artwork = itemView.findViewById(R.id.list_item_imageview);
            this.artwork.setVisibility(View.VISIBLE);
            this.trackNumber = itemView.findViewById(R.id.list_item_track_number);
            this.trackNumber.setVisibility(View.GONE);
            this.title = itemView.findViewById(R.id.list_item_title);
            this.subtitle = itemView.findViewById(R.id.list_item_subtitle);
            this.overflowButton = itemView.findViewById(R.id.list_item_overflow);
            this.topShadow = itemView.findViewById(R.id.list_item_top_shadow);
            this.bottomShadow = itemView.findViewById(R.id.list_item_bottom_shadow);
            this.rootLayout = itemView.findViewById(R.id.list_root);
        }
    }
}
