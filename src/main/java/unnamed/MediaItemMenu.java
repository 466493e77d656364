/*
 * Shows a popup menu of actions for one song, album, artist, playlist or queue entry. setup stores
 * the item and a menu type, inflates the menu for that type, installs MenuItemClickListener and
 * shows the popup, so setup is the call that makes the menu appear. The listener branches first on
 * the clicked item's id and then on the runtime class of the stored item. The work goes to the
 * application's PlaybackQueue, to PlaylistActions or DeleteActions, to shareSong, or to a detail
 * or editor activity. The optional callback is passed to the playlist remove, rename and delete
 * actions.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;
import com.rennovio.ui.activity.ActivityAlbumTagEditor;
import com.rennovio.ui.activity.ActivitySongTagEditor;
import com.rennovio.ui.activity.AlbumDetailActivity;
import com.rennovio.ui.activity.ArtistDetailActivity;
import com.rennovio.ui.activity.PlaylistDetailActivity;

import java.io.File;
import java.util.ArrayList;

public class MediaItemMenu extends PopupMenu {

    /**
     * Views used as shared elements when opening an album; both stay null when the two-argument
     * setup is used, and the album then opens without a transition.
     */
    public View backgroundView;
    public View imageView;

    /**
     * Passed to the remove, rename and delete playlist actions; add to playlist passes null
     * instead.
     */
    public PlaylistActionCallback callback;

    public Object item;
    public int menuType;
    public Context context;
    /**
     * Taken from the application object, so the context's application context must be a
     * TheApplication, or the cast in the constructor throws.
     */
    public PlaybackQueue playerManager;

    public MediaItemMenu(Context context, View anchor) {
        super(context, anchor);
        this.context = context;
        playerManager = ((TheApplication) context.getApplicationContext()).getPlaybackQueue();

    }

    public void setCallback(PlaylistActionCallback callback) {
        this.callback = callback;
    }

    public PlaylistActionCallback getCallback() {
        return callback;
    }

    /**
     * Stores its arguments before inflating, because the click listener reads these fields later.
     * Type 0 chooses its menu by the hosting activity, and an unknown type inflates nothing,
     * though the menu is still shown.
     */
    public void setup(int menuType, Object item, View imageView, View backgroundView) {

        this.item = item;
        this.menuType = menuType;
        this.imageView = imageView;
        this.backgroundView = backgroundView;

        // menu types: 0 song (depends on the screen), 1 album, 2 artist,
        // 3 smart playlist, 4 playlist, 5 queue song, 6 song
        switch (menuType) {

            case 1:
                inflate(R.menu.album_menu);
                break;

            case 2:
                inflate(R.menu.artist_menu);
                break;

            case 4:
                inflate(R.menu.playlist_menu);
                break;

            case 3:
                inflate(R.menu.playlist_smart_menu);
                break;

            case 6:
                inflate(R.menu.song_menu);
                break;

            case 0:

                // The instanceof checks work only when the context is the activity itself; any
                // other context falls back to the generic song menu.
                if (context instanceof AlbumDetailActivity)
                    inflate(R.menu.album_song_menu);
                else if (context instanceof ArtistDetailActivity)
                    inflate(R.menu.artist_song_menu);
                else if (context instanceof PlaylistDetailActivity)
                    inflate(R.menu.playlist_song_menu);
                else
                    inflate(R.menu.song_menu);
                break;

            case 5:
                inflate(R.menu.queue_song_menu);
                break;
        }


        // The listener is installed before show, so the first click is already handled.
        setOnMenuItemClickListener(new MenuItemClickListener());
        show();
    }

    /**
     * Same as the full setup, but without transition views.
     */
    public void setup(int menuType, Object item) {
        setup(menuType, item, null, null);
    }

    /**
     * Only a song can be shared; for any other item nothing happens. The song's file path becomes
     * a stream Uri, and a chooser lets the user pick the receiving app.
     */
    public final void shareSong() {
        if (item instanceof EntityMusic) {
            File file = new File(((EntityMusic) item).getPath());
            Uri uri = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                uri = FileProvider.getUriForFile(context, "com.rennovio.provider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("audio/*");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            context.startActivity(Intent.createChooser(shareIntent, "Share to"));
        }

    }


    public class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {


            // Each case does its work before the switch ends, and the method always returns false.
            switch (menuItem.getItemId()) {

                case R.id.action_play:

                    // Play: collects the item's songs, starts playback of them from index 0 and
                    // resumes. An empty list, for example an item of no known class, does nothing.
                    ArrayList<EntityMusic> list = new ArrayList<>();

                    if (item instanceof EntityMusic) {
                        list.add((EntityMusic) item);
                    } else if (item instanceof EntityAlbum) {
                        list.addAll(((EntityAlbum) item).getMusics());
                    } else if (item instanceof EntityArtist) {
                        list.addAll(((EntityArtist) item).getMusics());
                    } else if (item instanceof Playlist) {
                        list.addAll(((Playlist) item).getSongs());
                    }

                    if (list.size() > 0) {
                        playerManager.startPlayback(list, 0);
                        playerManager.resumePlayback(context);
                    }

                    break;

                case R.id.action_remove_from_playlist:

                    // The cast assumes the item is a song, which holds for the song-in-playlist
                    // menus that carry this action.
                    PlaylistActions.removeFromPlaylist(getCallback(), context, (EntityMusic) item);

                    break;

                case R.id.action_set_as_ringtone:

                    // Also casts straight to a song, so this action must only appear in song
                    // menus.
                    EntityMusic entitySong = (EntityMusic) item;
                    playerManager.setAsRingtone(entitySong);

                    break;

                case R.id.action_add_to_playlist:


                    // Collects song ids in list order, e.g. an album of three songs gives three
                    // ids. A Playlist item is not covered, so ids stays null and nothing is added.
                    long[] ids = null;
                    if (item instanceof EntityMusic) {
                        ids = new long[]{((EntityMusic) item).getId()};
                    } else if (item instanceof EntityAlbum) {

                        ids = new long[((EntityAlbum) item).getMusics().size()];

                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = (((EntityAlbum) item).getMusics().get(i)).getId();
                        }
                    } else if (item instanceof EntityArtist) {

                        ids = new long[((EntityArtist) item).getMusics().size()];

                        for (int i = 0; i < ids.length; i++) {
                            ids[i] = (((EntityArtist) item).getMusics().get(i)).getId();
                        }
                    }

                    if (ids != null) {

                        PlaylistActions.addToPlaylist(null, context, ids);


                    }

                    break;

                // Appends the item's songs to the queue. resumeOrPlay runs even when the item
                // matched no branch.
                case R.id.action_add_to_playing_queue:

                    if (item instanceof EntityMusic) {

                        ArrayList<EntityMusic> entitySongs = new ArrayList<>();

                        entitySongs.add((EntityMusic) item);
                        playerManager.enqueueList(entitySongs);

                    } else if (item instanceof EntityAlbum) {

                        playerManager.enqueueList(((EntityAlbum) item).getMusics());

                    } else if (item instanceof EntityArtist) {

                        playerManager.enqueueList(((EntityArtist) item).getMusics());

                    } else if (item instanceof Playlist) {

                        playerManager.enqueueList(((Playlist) item).getSongs());

                    }

                    playerManager.resumeOrPlay(context);

                    break;

                // Hands the item's songs to playList; playlists are not handled here, but
                // resumeOrPlay still runs.
                case R.id.action_play_next:

                    if (item instanceof EntityMusic) {
                        ArrayList<EntityMusic> entitySongs = new ArrayList<>();
                        entitySongs.add((EntityMusic) item);
                        playerManager.playList(entitySongs);
                    } else if (item instanceof EntityAlbum) {
                        playerManager.playList(((EntityAlbum) item).getMusics());
                    } else if (item instanceof EntityArtist) {

                        playerManager.playList(((EntityArtist) item).getMusics());

                    }

                    playerManager.resumeOrPlay(context);
                    break;

                case R.id.action_share:

                    shareSong();

                    break;

                case R.id.action_remove_from_queue:

                    // Only a song can be removed from the queue; any other item is ignored.
                    if (item instanceof EntityMusic) {

                        playerManager.removeMusic((EntityMusic) item, context);

                    }

                    break;

                // The artist is looked up by name from the song or album; when no artist matches,
                // nothing opens.
                case R.id.action_go_to_artist:

                    if (item instanceof EntityMusic) {

                        EntityArtist artist = playerManager.getArtistByName(((EntityMusic) item).getArtist());

                        if (artist != null) {
                            Intent intent = new Intent(context, ArtistDetailActivity.class);
                            intent.putExtra("entity_artist", artist);
                            context.startActivity(intent);
                        }
                    } else if (item instanceof EntityAlbum) {

                        EntityArtist artist = playerManager.getArtistByName(((EntityAlbum) item).getArtistName());

                        if (artist != null) {
                            Intent intent = new Intent(context, ArtistDetailActivity.class);
                            intent.putExtra("entity_artist", artist);
                            context.startActivity(intent);
                        }
                    }

                    break;

                case R.id.action_go_to_album:

                    // Only a song leads to its album. The shared-element transition is used only
                    // when both views were given to setup and the device is Lollipop or newer; the
                    // context is then cast to Activity.
                    if (item instanceof EntityMusic) {

                        EntityAlbum entityAlbum = playerManager.getAlbumByName(((EntityMusic) item).getAlbum());

                        if (entityAlbum != null) {
                            Intent intent = new Intent(context, AlbumDetailActivity.class);
                            intent.putExtra("entity_album", entityAlbum);

                            if (backgroundView != null && imageView != null) {


                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                                    Pair<View, String> albumBackground = new Pair<>(backgroundView,
                                            context.getString(R.string.album_grid_background_target));

                                    Pair<View, String> albumImage = new Pair<>(imageView,
                                            context.getString(R.string.album_grid_image_target));

                                    ActivityOptionsCompat transitions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,
                                            albumBackground, albumImage);
                                    context.startActivity(intent, transitions.toBundle());
                                } else {
                                    context.startActivity(intent);
                                }

                            } else {
                                context.startActivity(intent);
                            }

                        }
                    }

                    break;

                case R.id.action_rename:

                    // Renaming is allowed only from the playlist menu (type 4) and only for a
                    // Playlist item.
                    if (menuType == 4 &&
                            item instanceof Playlist) {
                        PlaylistActions.renamePlaylist(getCallback(), context, (Playlist) item);
                    }

                    break;

                case R.id.action_delete:

                    // Types 0, 1, 2 and 5 go to DeleteActions with the raw item. Type 4 wraps the
                    // playlist in a one-element list for deletePlaylists, and types 3 and 6 delete
                    // nothing.
                    switch (menuType) {

                        case 0:
                        case 1:
                        case 2:
                        case 5:

                            DeleteActions.delete(context, item);
                            break;

                        case 4:

                            if (item instanceof Playlist) {
                                ArrayList<Playlist> playlists = new ArrayList<>();
                                playlists.add((Playlist) item);

                                PlaylistActions.deletePlaylists(getCallback(), context, playlists);
                            }
                            break;
                    }

                    break;

                case R.id.action_shuffle:

                    // Shuffles the item's songs into playback, then resumes. resumePlayback runs
                    // even if the item matched no branch.
                    ArrayList<EntityMusic> entitySongs = null;
                    if (item instanceof EntityMusic) {

                        entitySongs = new ArrayList<>();
                        entitySongs.add((EntityMusic) item);

                        playerManager.shufflePlay(entitySongs);
                    } else if (item instanceof EntityAlbum) {

                        playerManager.shufflePlay(((EntityAlbum) item).getMusics());

                    } else if (item instanceof EntityArtist) {

                        playerManager.shufflePlay(((EntityArtist) item).getMusics());
                    } else if (item instanceof Playlist) {

                        playerManager.shufflePlay(((Playlist) item).getSongs());

                    }
                    playerManager.resumePlayback(context);
                    break;


                case R.id.action_details:

                    // Details are shown for songs only.
                    if (item instanceof EntityMusic) {

                        SongDetails.show(context, (EntityMusic) item);


                    }

                    break;

                case R.id.action_tag_editor:

                    // Songs open the song tag editor and albums the album tag editor, each
                    // receiving the item as an extra; other items are ignored.
                    if(item instanceof EntityMusic) {

                        Intent intent = new Intent(context, ActivitySongTagEditor.class);
                        intent.putExtra("entity_song", (EntityMusic) item);
                        context.startActivity(intent);

                    } else if(item instanceof EntityAlbum) {
                        Intent intent = new Intent(context, ActivityAlbumTagEditor.class);
                        intent.putExtra("entity_album", (EntityAlbum) item);
                        context.startActivity(intent);
                    }

                    break;
            }
            return false;
        }
    }
}
