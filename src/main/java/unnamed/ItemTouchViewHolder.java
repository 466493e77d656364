/*
 * The two calls bracket one drag or swipe of a single row.
 */
package unnamed;

/**
 * A row told when a drag or swipe picks it up and when it is let go.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
