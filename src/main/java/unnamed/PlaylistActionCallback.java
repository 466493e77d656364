/*
 * Lets a screen hear the result of a PlaylistActions call; onDataSetChanged gets the broadcast
 * action name, such as playlistCreated.
 */
package unnamed;

/**
 * Told when a playlist action changed the playlists or was cancelled.
 */
public interface PlaylistActionCallback {
    void onDataSetChanged(String dataSetName);

    void onActionCancelled();

    void onItemRemoved();

    void onItemChanged();
}
