/*
 * Fills a nine-image grid in a list item with album art from a song list. The root layout is made
 * visible, and it and all nine images clip their content to their outlines. When there are songs,
 * each square loads art through ImageLoader, and songs repeat in order when fewer than nine are
 * given.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rennovio.R;
import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;

public class PlaylistSquareBinder {
    /**
     * All nine ImageView ids must exist in itemView; a missing one throws a NullPointerException
     * at its setClipToOutline call.
     */
    public static void bindPlaylistSquares(Context context, View itemView, ArrayList<EntityMusic> songs) {
        LinearLayout root = itemView.findViewById(R.id.root_item_playlist);
        root.setVisibility(View.VISIBLE);
        root.setClipToOutline(true);

        ImageView square1 = itemView.findViewById(R.id.item_playlist_square_image_1);
        square1.setClipToOutline(true);

        ImageView square2 = itemView.findViewById(R.id.item_playlist_square_image_2);
        square2.setClipToOutline(true);

        ImageView square3 = itemView.findViewById(R.id.item_playlist_square_image_3);
        square3.setClipToOutline(true);

        ImageView square4 = itemView.findViewById(R.id.item_playlist_square_image_4);
        square4.setClipToOutline(true);

        ImageView square5 = itemView.findViewById(R.id.item_playlist_square_image_5);
        square5.setClipToOutline(true);

        ImageView square6 = itemView.findViewById(R.id.item_playlist_square_image_6);
        square6.setClipToOutline(true);

        ImageView square7 = itemView.findViewById(R.id.item_playlist_square_image_7);
        square7.setClipToOutline(true);

        ImageView square8 = itemView.findViewById(R.id.item_playlist_square_image_8);
        square8.setClipToOutline(true);

        ImageView square9 = itemView.findViewById(R.id.item_playlist_square_image_9);
        square9.setClipToOutline(true);

        // With null or empty songs no image load is started, so the squares keep whatever they
        // showed before.
        if (songs != null && songs.size() > 0) {
            // The switch maps loop index 0..8 to square1..square9, one square per pass.
            for (int i = 0; i < 9; i++) {
                ImageView square = null;
                switch (i) {
                    case 0:
                        square = square1;
                        break;
                    case 1:
                        square = square2;
                        break;
                    case 2:
                        square = square3;
                        break;
                    case 3:
                        square = square4;
                        break;
                    case 4:
                        square = square5;
                        break;
                    case 5:
                        square = square6;
                        break;
                    case 6:
                        square = square7;
                        break;
                    case 7:
                        square = square8;
                        break;
                    case 8:
                        square = square9;
                        break;
                }

                // The modulo wraps short lists: with 3 songs, squares 1 to 9 get songs 0, 1, 2, 0,
                // 1, 2, 0, 1, 2. With 9 or more songs, only the first nine are used.
                loadSquareImage(context, square, songs.get(i % songs.size()));
            }
        }
    }

    /**
     * Passes R.drawable.placeholder and the song's album-art URL to ImageLoader for this view,
     * with the 0 and false arguments as they stand.
     */
    public static void loadSquareImage(Context context, ImageView view, EntityMusic song) {
        ImageLoader.getInstance().loadImage(context, 0, R.drawable.placeholder, song.getAlbumArtUrl(), view, false);
    }
}
