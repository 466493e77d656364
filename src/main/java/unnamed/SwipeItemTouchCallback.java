/*
 * Drives drag reordering for an ItemTouchHelper and passes each step to an ItemTouchHelperAdapter.
 * Movement flags allow drag in four directions in a grid and up or down in a list, with no swipe
 * directions. onMove forwards adapter positions only between rows of the same view type. Selection
 * and clearView call back into rows that implement ItemTouchViewHolder, and clearView also
 * restores the alpha changed while swiping.
 */
package unnamed;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemTouchHelperAdapter adapter;

    public SwipeItemTouchCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // up, down, left and right
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Swipe flags are 0 in both branches, so no swipe direction is granted even though
            // swiping is enabled below.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);

        } else {
            // up and down
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Rows of different view types, such as a header placeholder and a song, are never
        // swapped.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Positions are adapter positions, so the adapter applies any header offset itself.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only notify when the item leaves the idle state
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fade the item out while it is swiped
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // For example, a 400-pixel-wide row swiped 100 pixels gets alpha 1 - 100/400 = 0.75.
            final float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Alpha is reset after the base reset so a row faded during a swipe is fully visible when
        // reused.
        super.clearView(recyclerView, viewHolder);

        // Reset the alpha
        viewHolder.itemView.setAlpha(1f);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }

}
