/*
 * Shows a list of EntityMusic rows in a RecyclerView, with an optional placeholder view at
 * position 0 that shifts every song index down by one (showHeader). A tap on a row starts playback
 * of the whole list from that song. The overflow button opens a menu for the song. A touch on the
 * reorder button or the artwork starts a drag through the listener. The touch helper then calls
 * onItemMove, which swaps two songs in memory and stores the move for the playlist. Each listType
 * decides which row views are shown and which subtitle is used. Payload binds with 1 or 2 only
 * toggle the row's top and bottom shadows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {

    private static final int TYPE_PLACEHOLDER = 1;

    private static final int TYPE_SONG = 2;

    /**
     * listType values are compared exactly in onBindViewHolder's switch but case-insensitively in
     * the overflow menu handler.
     */
    private static final String LIST_ALBUM = "album";

    private static final String LIST_PLAYLIST = "playlist";

    private static final String LIST_ARTIST = "artist";

    private static final String LIST_MOST_PLAYED = "most_played";

    private static final String LIST_STARRED = "starred";

    public PlaybackQueue playbackState;

    /**
     * -1 matches no position, so a payload rebind then hides the shadows on every row.
     */
    public int playingPosition = -1;

    public String listType;

    /**
     * When true, adapter position 0 is the placeholder and song i sits at adapter position i + 1.
     */
    public boolean showHeader;

    /**
     * Taken from the first song's getPlaylistId(), or -1 for a null or empty list. It is the first
     * argument passed to movePlaylistItem.
     */
    public int playlistId = -1;

    /**
     * Swapped in place by onItemMove and handed whole to the playback queue on a tap.
     */
    public ArrayList<EntityMusic> songs;

    public PlaylistItemListener listener;

    public View placeholderView;

    public Context context;

    /**
     * Looks up the row views once; when a drag ends, the touch callback's clearView reaches
     * onItemClear, which reports to the listener if there is one.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        public ImageView imageView;

        public TextView trackNumber;

        public TextView title;

        public TextView subtitle;

        public ImageButton overflowButton;

        public ImageButton reorderButton;

        public View topShadow;

        public View bottomShadow;

        public PlaylistItemListener listener;

        public SongViewHolder(View itemView, PlaylistItemListener listener) {
            super(itemView);
            this.listener = listener;
            imageView = itemView.findViewById(R.id.list_item_imageview);
            trackNumber = itemView.findViewById(R.id.list_item_track_number);
            title = itemView.findViewById(R.id.list_item_title);
            subtitle = itemView.findViewById(R.id.list_item_subtitle);
            overflowButton = itemView.findViewById(R.id.list_item_overflow);
            reorderButton = itemView.findViewById(R.id.list_item_reorder);


            topShadow = itemView.findViewById(R.id.list_item_top_shadow);
            bottomShadow = itemView.findViewById(R.id.list_item_bottom_shadow);
        }

        @Override
        public void onItemClear() {
            if (listener != null) {
                listener.onDragEnded();
            }
        }

        @Override
        public void onItemSelected() {

        }
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public SongListAdapter(boolean showPlaceholder, Context context,
                           ArrayList<EntityMusic> songs, View placeholderView, String listType) {
        this(showPlaceholder, context, songs, placeholderView, listType, null);
    }

    public SongListAdapter(boolean showPlaceholder, Context context, ArrayList<EntityMusic> songs,
                           View placeholderView, String listType, PlaylistItemListener listener) {
        this.showHeader = showPlaceholder;
        this.listener = listener;
        this.songs = songs;
        this.context = context;
        this.placeholderView = placeholderView;
        this.listType = listType;
        // The playback queue is taken from the application object, so the context's application
        // must be TheApplication or this cast fails.
        this.playbackState = ((TheApplication) context.getApplicationContext()).getPlaybackQueue();
        // For example, songs whose first entry has playlist id 12 give playlistId 12; a null or
        // empty list gives -1.
        playlistId = songs != null && songs.size() > 0 ? songs.get(0).getPlaylistId() : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType returns only these two types, so the null return is reached only for an
        // unknown type.
        switch (viewType) {
            case TYPE_SONG:
                return createSongViewHolder(parent);
            case TYPE_PLACEHOLDER:
                // The same placeholderView instance is wrapped each time.
                return new PlaceholderViewHolder(placeholderView);
            default:
                break;
        }

        return null;
    }

    public final SongViewHolder createSongViewHolder(ViewGroup parent) {

        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);

        // The listener is passed on so the holder can report the end of a drag.
        final SongViewHolder holder = new SongViewHolder(v, listener);

        holder.imageView.setClipToOutline(true);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();
                // With the header shown, adapter position 3 starts playback at song index 2;
                // without it, at index 3.
                playbackState.startPlayback(songs, showHeader ? adapterPosition - 1 : adapterPosition);
                playbackState.resumePlayback(context);
            }
        });
        holder.overflowButton.setColorFilter(ThemePreferences.getTextColorPrimary(context));
        holder.reorderButton.setColorFilter(ThemePreferences.getTextColorPrimary(context));

        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaItemMenu menu = new MediaItemMenu(context, holder.overflowButton);
                // Most-played and starred lists open the menu with style 6, all other list types
                // with 0.
                int style = listType.equalsIgnoreCase(LIST_MOST_PLAYED) || listType.equalsIgnoreCase(LIST_STARRED) ?
                        6 : 0;
                int position = showHeader ? holder.getAdapterPosition() - 1 : holder.getAdapterPosition();
                menu.setup(style, songs.get(position), holder.imageView, holder.imageView);
            }
        });

        // Drag handles are wired only when a listener exists; without one the rows can still be
        // tapped but no drag starts from these views.
        if (listener != null) {
            holder.reorderButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts the drag. Returning false leaves the event
                    // unconsumed, so the view still handles it as usual.
                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            listener.onDragStarted(holder);
                            break;

                    }
                    return false;
                }
            });

            holder.imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (MotionEventCompat.getActionMasked(event)) {
                        case MotionEvent.ACTION_DOWN:
                            listener.onDragStarted(holder);
                            break;

                    }
                    return false;
                }
            });

        }

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // If placeholder is enabled, we'll use it as position zero and offset all other data
        return (position == 0 && showHeader ? TYPE_PLACEHOLDER : TYPE_SONG);
    }

    @Override
    public int getItemCount() {
        // Must increment the size with one, because we want the placeholder to be in position 0.
        int paddingSize = (showHeader ? 1 : 0);
        // For example, 3 songs with the header give 4 items; an empty list gives 1 (the
        // placeholder) with the header or 0 without it.
        return (!songs.isEmpty() ? songs.size() + paddingSize : paddingSize);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == TYPE_SONG) {

            // Make sure to offset data by one because of the placeholder, as well as not showing anything
            // in the body view for the placeholder position.
            EntityMusic song = songs.get(showHeader ? position - 1 : position);
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            songViewHolder.trackNumber.setText(String.valueOf(song.getTrackNumber()));
            songViewHolder.title.setText(song.getTitle());
            // An album list shows track numbers and durations instead of artwork. The other listed
            // types load the album art with a placeholder and use the queue's subtitle, and only
            // the playlist type shows the reorder button. Any other listType binds only the title
            // and track number.
            switch (listType) {
                case (LIST_ALBUM):
                    songViewHolder.imageView.setVisibility(View.GONE);
                    songViewHolder.trackNumber.setVisibility(View.VISIBLE);
                    songViewHolder.subtitle.setText(MediaStoreUtils.formatDuration(song.getDuration()));
                    break;
                case (LIST_PLAYLIST):
                    songViewHolder.reorderButton.setVisibility(View.VISIBLE);
                    songViewHolder.imageView.setVisibility(View.VISIBLE);
                    songViewHolder.trackNumber.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(context, 0, R.drawable.placeholder, song.getAlbumArtUrl(), songViewHolder.imageView, true);
                    songViewHolder.subtitle.setText(PlaybackQueue.musicSubtitle(context, song));
                    break;
                case (LIST_MOST_PLAYED):
                case (LIST_STARRED):
                    songViewHolder.reorderButton.setVisibility(View.GONE);
                    songViewHolder.imageView.setVisibility(View.VISIBLE);
                    songViewHolder.trackNumber.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(context, 0, R.drawable.placeholder, song.getAlbumArtUrl(), songViewHolder.imageView, true);
                    songViewHolder.subtitle.setText(PlaybackQueue.musicSubtitle(context, song));
                    break;
                case (LIST_ARTIST):
                    songViewHolder.reorderButton.setVisibility(View.GONE);
                    songViewHolder.imageView.setVisibility(View.VISIBLE);
                    songViewHolder.trackNumber.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadImage(context, 0, R.drawable.placeholder, song.getAlbumArtUrl(), songViewHolder.imageView, true);
                    songViewHolder.subtitle.setText(PlaybackQueue.musicSubtitle(context, song));
                    break;
            }
            // Shadows are shown only when the current track has the same path as this song
            // (ignoring case) and is starred.
            setIndicatorVisibility(songViewHolder, playbackState.getCurrentMusic() != null &&
                    playbackState.getCurrentMusic().getPath().equalsIgnoreCase(song.getPath()) &&
                    playbackState.getCurrentMusic().isStarred());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof SongViewHolder) {
            bindPayloads((SongViewHolder) holder, position, payloads);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    public final void bindPayloads(SongViewHolder songViewHolder, int position, List<Object> payloads) {
        // Payload 1 or 2 only updates the shadows from playingPosition; any other payload list,
        // including an empty one, falls back to a full bind.
        if (payloads.contains(1) || payloads.contains(2)) {
            setIndicatorVisibility(songViewHolder, position == playingPosition);

        } else {
            onBindViewHolder(songViewHolder, position);
        }
    }

    public final void setIndicatorVisibility(SongViewHolder songViewHolder, boolean visible) {
        songViewHolder.topShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        songViewHolder.bottomShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter positions are shifted back by the header before swapping. For example, a move from 2
     * to 3 with the header swaps songs 1 and 2, and movePlaylistItem(context, playlistId, 1, 2) is
     * called. Collections.swap only exchanges the two entries, so a longer drag is a series of
     * single-step moves as the helper calls this for each row passed.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        int from = showHeader ? fromPosition - 1 : fromPosition;
        int to = showHeader ? toPosition - 1 : toPosition;
        Collections.swap(songs, from, to);
        notifyItemMoved(fromPosition, toPosition);
        // The reorder is stored after the in-memory swap, keyed by playlistId.
        PlaylistActions.movePlaylistItem(context, playlistId, from, to);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // unimplemented
    }


}
