/*
 * Shows every song from the application's PlaybackQueue in a fast-scroll grid and keeps it current
 * through local broadcasts. onAttach stores the context that initViews and the receiver methods
 * rely on. The views are built in onCreateView, and the receiver is registered in onResume and
 * unregistered in onDestroy. A song-deleted broadcast reloads the list and refreshes the adapter,
 * while a play-state broadcast toggles the shadows that mark the current song in the visible
 * holders.
 */
package unnamed;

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
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityMusic;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;

public class SongsFragment2 extends Fragment {
   public ArrayList<EntityMusic> songs;
   public SongListAdapter2 adapter;
   public Context context;
   public FastScrollRecyclerView recyclerView;
   public TheApplication app;
   public GridLayoutManager layoutManager;
   
   public int topPadding;
   public int bottomPadding;

   public CardView adCard;
   
   public SongsFragment2() {
      // The callback is created but never kept or registered.
      new TrendingCallback() {
         @Override
         public void onSuccess(Object model) {
            // Would show the ad card and apply the stored paddings, returning to position 0 when
            // the list was already at the top.
            adCard.setVisibility(View.VISIBLE);

            // The cast holds because GridLayoutManager extends LinearLayoutManager.
            int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            recyclerView.setPadding(0, topPadding, 0, bottomPadding);

            if (pos == 0) recyclerView.scrollToPosition(0);
         }

         @Override
         public void onError(Object model) {

         }
      };
   }

   public static SongsFragment2 newInstance() {
      return new SongsFragment2();
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Kept for initViews and the receiver calls, which run after attach.
      this.context = context;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Rereads the column count so that a resource value qualified for the new configuration
      // applies without recreating the view.
      layoutManager.setSpanCount(getResources().getInteger(R.integer.songs_column));
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_songs, container, false);
      initViews(view);
      return view;
   }

   @Override
   public void onResume() {
      super.onResume();
      registerReceiver();
   }

   @Override
   public void onDestroy() {
      unregisterReceiver();
      super.onDestroy();
   }

   public final void unregisterReceiver() {
      try {
         // Any failure here is printed rather than thrown, so onDestroy and registerReceiver carry
         // on.
         LocalBroadcastManager.getInstance(context).unregisterReceiver(updateReceiver);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void initViews(View rootView) {
      app = (TheApplication) context.getApplicationContext();
      Resources res = getResources();
      // The top padding adds the status bar, the 8dp keyline and the two-row list height, each
      // truncated to int before adding; the bottom padding is the navigation bar size.
      topPadding = (int) res.getDimension(R.dimen.status_bar_size) + (int) res.getDimension(R.dimen.keyline_8dp) + (int) res.getDimension(R.dimen.list_height_two_row);
      bottomPadding = (int) res.getDimension(R.dimen.nav_bar_size);

      recyclerView = rootView.findViewById(R.id.songs_recyclerview);
      UiUtils.applyScrollbarColor(context, recyclerView, ThemePreferences.getAccentColor(context));
      layoutManager = new GridLayoutManager(context, res.getInteger(R.integer.songs_column));
      recyclerView.setLayoutManager(layoutManager);

      adCard = rootView.findViewById(R.id.ad_card);

      songs = app.getPlaybackQueue().getAllSongs();
      adapter = new SongListAdapter2(context, true, -1, songs);
      if (recyclerView != null) recyclerView.setAdapter(adapter);
   }

   public final void registerReceiver() {
      // Removing any earlier registration first keeps repeated onResume calls from registering the
      // receiver twice.
      unregisterReceiver();
      IntentFilter filter = new IntentFilter();

      filter.addAction("updatePlayerPlay");
      filter.addAction("songDeletedFromDevice");

      LocalBroadcastManager.getInstance(context).registerReceiver(updateReceiver, filter);
   }

   /**
    * Created as a field initializer, so the receiver exists before onResume first registers it.
    */
   public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
         switch (intent.getAction()) {
            case "songDeletedFromDevice":
               songs = app.getPlaybackQueue().getAllSongs();
               adapter.notifyDataSetChanged();

               break;
            case "updatePlayerPlay":
               try {
                  LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();

                  // The scan widens the visible range by one position on each side.
                  int firstVisibleItem = llm.findFirstVisibleItemPosition() - 1;
                  int lastVisibleItem = llm.findLastVisibleItemPosition() + 1;
                  for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                     if (i - firstVisibleItem < 0) continue;
                     RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);

                     // Only song holders carry the shadows; other holder types are skipped, as are
                     // unbound positions, which give null.
                     if (holder instanceof SongListAdapter2.SongViewHolder) {
                        final SongListAdapter2.SongViewHolder songViewHolder = (SongListAdapter2.SongViewHolder) holder;

                        View topShadow = songViewHolder.topShadow;
                        View bottomShadow = songViewHolder.bottomShadow;

                        if (topShadow != null && bottomShadow != null) {
                           // The song compared sits at list index i - 1, one behind the adapter
                           // position; a match shows both shadows and anything else hides them.
                           if (songs.get(i - 1).equals(app.getPlaybackQueue().getCurrentMusic())) {
                              topShadow.setVisibility(View.VISIBLE);
                              bottomShadow.setVisibility(View.VISIBLE);
                           } else {
                              topShadow.setVisibility(View.GONE);
                              bottomShadow.setVisibility(View.GONE);
                           }
                        }
                     }
                  }
               } catch (Exception e) {
                  // Any exception during the pass is printed, and the remaining positions are
                  // skipped.
                  e.printStackTrace();
               }

               break;
         }
      }
   };
}
