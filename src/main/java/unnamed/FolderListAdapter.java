/*
 * Shows a list of ExcludeItem entries in a RecyclerView, each row a tinted folder icon, a title, a
 * subtitle and a cross button. onBindViewHolder fills a row through bindFolderItem and then wires
 * its cross button through bindClickListener. A tap on the cross removes that entry from items,
 * redraws the whole list and reports the removed position to the FolderClickListener.
 * getSectionName supplies the fast-scroll bubble text from each title's first character. items is
 * the caller's own list object, so removals here change the list the caller passed in or set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class FolderListAdapter extends RecyclerView.Adapter implements FastScrollRecyclerView.SectionedAdapter {

    public Context context;
    public ArrayList<ExcludeItem> items;
    public FolderClickListener listener;

    public FolderListAdapter(Context context, ArrayList<ExcludeItem> items, FolderClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public String getSectionName(int position) {
        // Position 0 gets an empty section; any other row shows its title's first character
        // upper-cased, so a title "rock" gives "R".
        if (position == 0) {
            return "";
        } else {
            return String.valueOf(items.get(position).getTitle().charAt(0)).toUpperCase();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and redraws every row, since no finer change notification is
     * given.
     */
    public void setItems(ArrayList<ExcludeItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without attaching, because RecyclerView attaches it itself. Every
        // holder made here is a FolderViewHolder, so the instanceof check in onBindViewHolder
        // passes for all of them.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FolderViewHolder) {
            bindFolderItem(holder, position);

            bindClickListener(holder, position);
        }
    }

    public final void bindFolderItem(RecyclerView.ViewHolder holder, int position) {
        // The theme's primary text color tints both the icon and the cross button, and both are
        // drawn at 60% opacity.
        int textColor = ThemePreferences.getTextColorPrimary(context);

        FolderViewHolder.getImageView((FolderViewHolder) holder).setImageResource(R.drawable.ic_folder);
        FolderViewHolder.getImageView((FolderViewHolder) holder).setColorFilter(textColor);
        FolderViewHolder.getImageView((FolderViewHolder) holder).setAlpha(0.6f);

        FolderViewHolder.getCrossButton((FolderViewHolder) holder).setColorFilter(textColor);
        FolderViewHolder.getCrossButton((FolderViewHolder) holder).setAlpha(0.6f);

        FolderViewHolder.getTitleView((FolderViewHolder) holder).setText(items.get(position).getTitle());
        FolderViewHolder.getSubtitleView((FolderViewHolder) holder).setText(items.get(position).getSubtitle());
    }

    public final void bindClickListener(RecyclerView.ViewHolder holder, final int position) {
        // The position captured here is the row's index at bind time. After the removal,
        // notifyDataSetChanged rebinds every row, so each cross button gets its new index. The
        // listener receives the index the item had before it was removed.
        FolderViewHolder.getCrossButton((FolderViewHolder) holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExcludeItem item = items.get(position);
                items.remove(item);
                notifyDataSetChanged();
                listener.onFolderRemoved(position);
            }
        });
    }

    /**
     * Inner (non-static) holder for one row. The views are looked up once per holder, and
     * visibility is fixed here: every row shows the cross button and subtitle and hides the
     * overflow button.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView subtitleView;
        public ImageButton crossButton;

        public ImageButton overflowButton;

        public ImageView imageView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.list_item_title);
            subtitleView = itemView.findViewById(R.id.list_item_subtitle);
            overflowButton = itemView.findViewById(R.id.list_item_overflow);
            crossButton = itemView.findViewById(R.id.ivCross);
            imageView = itemView.findViewById(R.id.list_item_imageview);

            crossButton.setVisibility(View.VISIBLE);
            overflowButton.setVisibility(View.GONE);

            subtitleView.setVisibility(View.VISIBLE);
        }

        /**
         * These static accessors take the holder explicitly and return its field unchanged.
         * Reading the public field directly has the same effect.
         */
        public static ImageButton getCrossButton(FolderViewHolder folderViewHolder) {
            return folderViewHolder.crossButton;
        }

        public static ImageView getImageView(FolderViewHolder folderViewHolder) {
            return folderViewHolder.imageView;
        }

        public static TextView getTitleView(FolderViewHolder folderViewHolder) {
            return folderViewHolder.titleView;
        }

        public static TextView getSubtitleView(FolderViewHolder folderViewHolder) {
            return folderViewHolder.subtitleView;
        }
    }
}
