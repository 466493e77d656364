/*
 * position is the index of the removed row in the list as shown.
 */
package unnamed;

/**
 * Told when a folder was taken off the list.
 */
public interface FolderClickListener {
    void onFolderRemoved(int position);
}
