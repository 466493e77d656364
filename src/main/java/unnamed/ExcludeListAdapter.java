/*
 * RecyclerView adapter that shows ExcludeItem rows, each with a tinted folder icon, a title and a
 * checkbox, plus a fast-scroll section letter. The adapter copies the given items into its own
 * list. onBindViewHolder first draws a row with bindFolderRow and then attaches its listeners with
 * bindListeners. Checkbox changes keep selectedItems and each item's checked flag in step, and a
 * click on the row hands the item to the callback's onSuccess.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class ExcludeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * The adapter's own copy of the rows; the positions passed to the binders index into this
     * list.
     */
    public ArrayList<ExcludeItem> items;
    /**
     * Items the user has checked, in the order they were checked; unchecking removes the item by
     * equals.
     */
    public ArrayList<ExcludeItem> selectedItems;
    public Context context;

    public TrendingCallback callback;

    public ExcludeListAdapter(Context context, ArrayList<ExcludeItem> items, TrendingCallback callback) {
        this.items = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        this.context = context;
        this.items.addAll(items);
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_exclude_list, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindFolderRow(holder, position);
            bindListeners(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public String getSectionName(int position) {
        String name = "";
        // Position 0 gets an empty section name; every other row uses the upper-cased first
        // character of its title.
        if (position == 0) return name;
        ExcludeItem item = items.get(position);
        return String.valueOf(item.getTitle().charAt(0)).toUpperCase();
    }

    public ArrayList<ExcludeItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Replaces the contents of the owned list in place and redraws every row; selectedItems is
     * left as it was.
     */
    public void setItems(ArrayList<ExcludeItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final void bindFolderRow(RecyclerView.ViewHolder viewHolder, int pos) {
        int textColorPrimary = ThemePreferences.getTextColorPrimary(context);

        ItemViewHolder holder = (ItemViewHolder) viewHolder;

        holder.imageView.setImageResource(R.drawable.ic_folder);
        holder.imageView.setColorFilter(textColorPrimary);
        holder.imageView.setAlpha(0.6f);
        // The old listener is detached first because a recycled holder still carries its previous
        // row's listener, and setChecked would otherwise add that row to selectedItems or remove
        // it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(items.get(pos).isChecked());
        holder.titleView.setText(items.get(pos).getTitle());
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, subtitleView;
        public RelativeLayout rootView;
        public ImageView imageView;
        public CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.list_item_title);
            subtitleView = itemView.findViewById(R.id.list_item_subtitle);
            rootView = itemView.findViewById(R.id.list_root);
            imageView = itemView.findViewById(R.id.list_item_imageview);
            checkBox = itemView.findViewById(R.id.checkbox);
            // Every row in this adapter shows the checkbox and hides the subtitle.
            checkBox.setVisibility(View.VISIBLE);
            subtitleView.setVisibility(View.GONE);
        }
    }

    public final void bindListeners(RecyclerView.ViewHolder holder, int pos) {
        // Both listeners capture the bound position, so they act on whatever item is at that index
        // in items when the event fires.
        final int position = pos;
        ((ItemViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    selectedItems.add(items.get(position));
                } else {
                    selectedItems.remove(items.get(position));
                }
                items.get(position).setChecked(checked);
            }
        });
        ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onSuccess(items.get(position));
            }
        });
    }
}
