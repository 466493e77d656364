/*
 * All list behaviour comes from SongListAdapter2; this subclass only fixes its constructor
 * arguments for the home screen.
 */
package unnamed;

import android.content.Context;

import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;

/**
 * The home screen's most played songs: at most ten rows, no shuffle header.
 */
public class MostPlayedAdapter extends SongListAdapter2 {

    public MostPlayedAdapter(Context context, ArrayList<EntityMusic> songs) {
        super(context, false, 10, songs);
    }
}
