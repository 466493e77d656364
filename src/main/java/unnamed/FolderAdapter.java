/*
 * Shows a folder's entries in a RecyclerView with fast-scroll section letters, drawing each
 * ExcludeItem as a folder or an audio file as the MediaFileChecker callbacks decide. The
 * constructor takes the song list from the application's PlaybackQueue. Binding matches audio
 * items to those songs by path to show album art and duration. Tapping an audio item starts
 * playback of that whole list at the matching index. Each bind fills the views and also installs
 * click listeners, so the listeners act on the position of the latest bind.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityMusic;
import com.rennovio.ui.activity.FolderActivity;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class FolderAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter
{
    public Context context;
    public ArrayList<ExcludeItem> items;
public PlaybackQueue musicPlayer;
    public ArrayList<EntityMusic> songs;
    public MediaFileChecker callbacks;

    /**
     * Holds the views of one item_list row. The subtitle starts hidden, and binding shows it only
     * when there is a folder subtitle or a matched song duration.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleView;
        public TextView subtitleView;

        public RelativeLayout rootLayout;

        public ImageButton overflowButton;

        public ImageView artwork;
public ImageView imageView;
        public FolderViewHolder(View itemView)
        {
            super(itemView);
            imageView = itemView.findViewById(R.id.list_item_imageview);
                    titleView = itemView.findViewById(R.id.list_item_title);
                    subtitleView = itemView.findViewById(R.id.list_item_subtitle);
                    rootLayout = itemView.findViewById(R.id.list_root);
                   
                    // artwork and imageView use the same id, so both fields refer to one
                    // ImageView. The folder or music icon set through artwork and the album art
                    // loaded into imageView overwrite each other.
                    artwork = itemView.findViewById(R.id.list_item_imageview);
                   
                    overflowButton = itemView.findViewById(R.id.list_item_overflow);
                    subtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * The application context must be a TheApplication, or the cast below throws
     * ClassCastException.
     */
    public FolderAdapter(Context context, ArrayList<ExcludeItem> items, MediaFileChecker callbacks)
    {
        this.context = context;
        this.items = items;
        this.callbacks = callbacks;
musicPlayer=((TheApplication)context.getApplicationContext()).getPlaybackQueue();
       // songs is fetched once here and reused by every bind and every click.
       songs = musicPlayer.getAllSongs();
    }
    @Override
    public String getSectionName(int position)
    {
        String ch = "";
        // Position 0 gets an empty section name. Any other position uses the upper-cased first
        // character of its title, e.g. a title "music" gives "M".
        if (0 == position) {
            return ch;
        }

        return String.
            valueOf(items.get(position).getTitle().charAt(0))
            .toUpperCase();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.
                    getContext())
                    .inflate(R.layout.item_list, parent, false);
        return new FolderViewHolder(v);
    }


    /**
     * Folders get a tinted folder icon at 0.6 alpha and a hidden overflow button. Audio files get
     * the music icon, untinted and opaque, and a visible overflow button.
     */
    public final void bindItemView(RecyclerView.ViewHolder holder, final int pos)
    {
        // textColor tints the folder icon, and the overflow button in every row.
        int textColor = ThemePreferences.getTextColorPrimary(context);
        // An item that is neither a folder nor an audio file keeps whatever icon and overflow
        // state the recycled view had, and only its title is updated.
        if (callbacks.isFolder(items.get(pos).getPath())) {

            ((FolderViewHolder) holder).artwork.setImageResource(R.drawable.ic_folder);
            ((FolderViewHolder) holder).artwork.setColorFilter(textColor);
            ((FolderViewHolder) holder).artwork.setAlpha(0.6f);
            ((FolderViewHolder) holder).artwork.setVisibility(View.VISIBLE);
            ((FolderViewHolder) holder).overflowButton.setVisibility(View.INVISIBLE);
            String subtitle = items.get(pos).getSubtitle();
            if (!TextUtils.isEmpty(subtitle)) {
                ((FolderViewHolder) holder).subtitleView.setVisibility(View.VISIBLE);
                ((FolderViewHolder) holder).subtitleView.setText(subtitle);
            } else {
                ((FolderViewHolder) holder).subtitleView.setVisibility(View.GONE);
            }
        } else if (
            callbacks.isAudioFile(items.get(pos).getPath())) {

            ((FolderViewHolder) holder).artwork.setImageResource(R.drawable.
                           ic_music);
            ((FolderViewHolder) holder).artwork.clearColorFilter();
            ((FolderViewHolder) holder).artwork.setAlpha(1f);
            ((FolderViewHolder) holder).overflowButton.setVisibility(View.VISIBLE);
        }

        ((FolderViewHolder) holder).overflowButton.setColorFilter(textColor);
        ((FolderViewHolder) holder).titleView.setText(items.get(pos).getTitle());
        // Audio rows scan the songs for an equal path. Each non-matching song before the hit hides
        // the subtitle and image, and a hit shows them again and ends the loop. E.g. with songs
        // [A, B, C] and the item matching B, A hides them and B shows them. A path matching no
        // song ends with both hidden, while an empty list leaves them as they were.
        if (callbacks.isAudioFile(items.get(pos).getPath())) {
            int i;
            for (i = 0; i < songs.size(); i++) {
                EntityMusic s = songs.get(i);
                if (s.getPath().equals(items.get(pos).getPath())) {
                   
                    ImageLoader.getInstance().loadImage(context,0,R.drawable.placeholder,s.getAlbumArtUrl(),((FolderViewHolder)holder).imageView,true);
                    ((FolderViewHolder) holder).
                        subtitleView.setText(MediaStoreUtils.formatDuration(s.getDuration()));
                    ((FolderViewHolder) holder).
                        subtitleView.setVisibility(View.VISIBLE);
((FolderViewHolder)holder).imageView.setVisibility(View.VISIBLE);
                        ((FolderViewHolder)holder).imageView.setClipToOutline(true);
                        break;
                        } else {
                    ((FolderViewHolder) holder).subtitleView.setVisibility(View.GONE);
((FolderViewHolder)holder).imageView.setVisibility(View.GONE);
}
                    }
                } else
                            return;
            }

            /**
             * Both listeners capture pos at bind time and re-read items.get(pos) on each click.
             * The overflow button opens a MediaItemMenu for the entry that musicPlayer.findMusic
             * resolves from the path. A row tap on a folder calls openFolder, so context must be a
             * FolderActivity.
             */
            public final void setClickListeners(final RecyclerView.ViewHolder holder, final int pos)
            {
                ((FolderViewHolder) holder).overflowButton.setOnClickListener(new View.OnClickListener(){@Override public  void onClick(View view){ new MediaItemMenu(context, ((FolderViewHolder)holder).overflowButton).setup(0,musicPlayer.findMusic(context,items.get(pos).getPath()));}});
                ((FolderViewHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener(){@Override public  void onClick(View view){ if (callbacks.isFolder(items.get(pos).getPath())) {
                            ((FolderActivity) context).openFolder(items.get(pos).getPath(), true);
                        } else if (callbacks.isAudioFile(items.get(pos).getPath())) {
                            int i;
                            // songIndex stays 0 when no song path matches, so an unmatched audio
                            // file starts playback from the first song.
                            int songIndex=0;
                            for (i = 0; i < songs.size(); i++) {
                                if (songs.get(i).getPath().equals(items.get(pos).getPath())) {
                                    songIndex=i;
                                    break;
                                }
                            }
                            musicPlayer.startPlayback(songs, songIndex);
                            musicPlayer.resumePlayback(context);
                        }}});
            }

            @Override
            public int getItemCount()
            {
                // One row per item, position 0 included.
                return items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                // Every holder made by onCreateViewHolder is a FolderViewHolder, so every row
                // passes this check.
                if (holder instanceof FolderViewHolder) {
                    bindItemView(holder, position);
                    setClickListeners(holder, position);
                }

            }
        }
