/*
 * Callbacks a drag-and-swipe helper makes on a list, identified by row positions.
 */
package unnamed;

/**
 * A list whose rows can be moved or swiped away.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
