/*
 * Shows each Video of the list in the shared item_list row with its overflow button hidden. Each
 * row binds the snippet's title, the channel name and the medium thumbnail, which ImageLoader
 * loads behind a placeholder. The list is held by reference, so its owner must notify the adapter
 * after changing it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;

import java.util.ArrayList;

/**
 * The trending videos: thumbnail, title and channel.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ArrayList<Video> videos;

    public VideoAdapter(Context context, ArrayList<Video> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_list, parent, false);
        row.findViewById(R.id.list_item_overflow).setVisibility(View.GONE);
        // The subclass is anonymous because RecyclerView.ViewHolder is abstract. It caches no
        // views, so every bind looks them up with findViewById.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoSnippet snippet = videos.get(position).getSnippet();
        ((TextView) holder.itemView.findViewById(R.id.list_item_title)).setText(snippet.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.list_item_subtitle)).setText(snippet.getChannelTitle());
        // The snippet, its thumbnails and the medium entry must all be present in the JSON,
        // because each one is dereferenced here.
        ImageLoader.getInstance().loadImage(context, R.drawable.placeholder, R.drawable.placeholder,
                snippet.getThumbnails().getMedium().getUrl(), (ImageView) holder.itemView.findViewById(R.id.list_item_imageview), true);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }
}
