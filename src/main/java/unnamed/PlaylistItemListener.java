/*
 * Lets a playlist list follow drag-and-drop reordering: onDragStarted gets the holder of the row
 * being dragged, and onDragEnded gets nothing.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the user starts dragging a playlist row and when the drag ends.
 */
public interface PlaylistItemListener {
    void onDragStarted(RecyclerView.ViewHolder holder);

    void onDragEnded();
}
