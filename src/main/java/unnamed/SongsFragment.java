/*
 * Shows the user's playlists in a grid whose first cell spans the full row. setupViews builds the
 * layout and then loads playlists on a background thread, creating the adapter there and attaching
 * it on the UI thread. While the fragment is resumed or later, a local broadcast receiver reloads
 * the same playlists list in place and notifies the adapter on any playlist or song change. The
 * context stored in onAttach is used throughout, so every method relies on onAttach having run
 * first.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.rennovio.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class SongsFragment extends Fragment {

    public FastScrollRecyclerView recyclerView;

    public PlaylistsAdapter adapter;

    public GridLayoutManager layoutManager;

    public SongItemAnimator itemAnimator;

    public CardView adCard;

    /**
     * Filled by the loader thread, then cleared and refilled in place by the receiver, so the
     * adapter keeps the same list object.
     */
    public ArrayList<Playlist> playlists;

    /**
     * Sum of status bar, 8dp keyline and two-row header heights, computed in setupViews.
     */
    public int paddingTop;

    public int paddingBottom;

    public Context context;

    public SongsFragment() {
        // Created but never kept
        new TrendingCallback() {
            @Override
            public void onSuccess(Object o) {
                adCard.setVisibility(View.VISIBLE);
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                recyclerView.setPadding(0, paddingTop, 0, paddingBottom);
                if (firstVisibleItem == 0) recyclerView.scrollToPosition(0);
            }

            @Override
            public void onError(Object o) {

            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutManager.setSpanCount(context.getResources().getInteger(R.integer.albums_column));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_songs, container, false);

        setupViews(v);

        return v;
    }

    public final void setupViews(View rootView) {
        Resources res = getResources();

        int statusBarSize = (int) res.getDimension(R.dimen.status_bar_size);
        int keyline8 = (int) res.getDimension(R.dimen.keyline_8dp);
        int slidingHeaderTallSize = (int) res.getDimension(R.dimen.list_height_two_row);

        // For example, status bar 24, keyline 8 and header 72 give paddingTop 104 in pixels.
        paddingTop = statusBarSize + keyline8 + slidingHeaderTallSize;
        paddingBottom = (int) res.getDimension(R.dimen.nav_bar_size);


        recyclerView = rootView.findViewById(R.id.songs_recyclerview);
        UiUtils.applyScrollbarColor(context, recyclerView,
                ThemePreferences.getAccentColor(context));
        layoutManager = new GridLayoutManager(context, res.getInteger(R.integer.albums_column));
        // Position 0 takes all columns (say 3 of 3), every other position takes 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? context.getResources().getInteger(R.integer.albums_column) : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        itemAnimator = new SongItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        adCard = rootView.findViewById(R.id.ad_card);

        // Playlists are queried off the main thread, while setAdapter is posted back to the UI
        // thread; until then the list has no adapter.
        Thread t = new Thread(new Runnable() {
            public void run() {
                playlists = PlaylistQuery.loadPlaylists(context);
                adapter = new PlaylistsAdapter(context, playlists, recyclerView, itemAnimator);
                if (recyclerView != null)
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            recyclerView.setAdapter(adapter);
                        }
                    });
            }
        });
        t.start();
    }

    @Override
    public void onResume() {
        // Registration happens on each resume, but removal only in onDestroy, so the receiver also
        // stays active while the fragment is paused.
        super.onResume();
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }

    public static SongsFragment newInstance() {
        return new SongsFragment();
    }

    /**
     * Any of the matched actions reloads the whole list, once the loader thread in setupViews has
     * set playlists and adapter.
     */
    public final BroadcastReceiver songsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each listed action maps to 0 to 4; any other action leaves index -1 and nothing
            // happens.
            String action = intent.getAction();
            int index = -1;
            switch (action) {
                case "songDeletedFromDevice":
                case "playlistSongDeleted":
                    index = 0;
                    break;
                case "playlistSongAdded":
                    index = 1;
                    break;
                case "playlistCreated":
                    index = 2;
                    break;
                case "playlistRenamed":
                    index = 3;
                    break;
                case "playlistDeleted":
                    index = 4;
                    break;
            }
            switch (index) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // A broadcast that arrives before the loader thread has set both fields is
                    // ignored.
                    if (playlists == null || adapter == null) break;
                    playlists.clear();
                    // The reload runs on the thread that delivers the broadcast, and it queries
                    // the same source as setupViews.
                    playlists.addAll(PlaylistQuery.loadPlaylists(SongsFragment.this.context));
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    public final void registerReceiver() {
        // Removing first avoids a second registration of the same receiver, which would deliver
        // each broadcast twice.
        unregisterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("playlistSongDeleted");
        filter.addAction("playlistSongAdded");
        filter.addAction("playlistCreated");
        filter.addAction("playlistDeleted");
        filter.addAction("playlistRenamed");
        filter.addAction("songDeletedFromDevice");
        // The filter lists the same six actions that onReceive handles.
        LocalBroadcastManager.getInstance(context).registerReceiver(songsReceiver, filter);
    }

    public final void unregisterReceiver() {
        // Any exception is printed and swallowed, so registerReceiver can call this with no check.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(songsReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
