/*
 * Searches the in-memory music library as the user types and shows matching songs, albums and
 * artists in one RecyclerView. Each text change stores the query and calls updateResults, which
 * filters the PlaybackQueue collections and builds a sectioned SearchResultsAdapter. Tapping "see
 * all" on a section swaps in a full grid adapter for that kind of item, and both the back button
 * and the system back key swap the sectioned list back before they let the screen close. A local
 * broadcast for deleted songs re-runs the search. The library maps are filled once read-storage
 * permission is granted.
 */
package com.rennovio.ui.activity;

import android.Manifest;
import android.app.SearchManager;
import android.app.SharedElementCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.transition.TransitionSet;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.Collections2;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;
import com.rennovio.transition.CircularReveal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AlbumGridAdapter;
import unnamed.ArtistAdapter;
import unnamed.Analytics;
import unnamed.LibraryExclusions;
import unnamed.MediaStoreUtils;
import unnamed.NamedValue2;
import unnamed.PermissionListener;
import unnamed.PermissionRequestDialog;
import unnamed.PlaybackQueue;
import unnamed.QueryPredicate;
import unnamed.SearchResultsAdapter;
import unnamed.SongListAdapter2;
import unnamed.ThemePreferences;
import unnamed.TransitionUtils;
import unnamed.UiUtils;

public class SearchActivity extends AbsMusicPlayerActivity {
    /**
     * Latest text from the SearchView, set on every change; null or empty hides the results list.
     */
    public String query = null;
    public SearchView searchView;
    public ImageButton searchBackButton;
    public View searchBackground;
    public View statusBar;
    /**
     * Application-wide library holder; all three searches filter its collections.
     */
    public PlaybackQueue musicStore;
    public Collection<EntityMusic> matchedSongs;
    public Collection<EntityAlbum> matchedAlbums;
    public Collection<EntityArtist> matchedArtists;
    /**
     * Flat section list for the adapter, rebuilt on each search: a header string, then one empty
     * entity of that section's type.
     */
    public ArrayList sectionItems;
    public RecyclerView resultsRecyclerView;
    /**
     * One-column grid used for the sectioned results; kept so the back handlers can restore it
     * after a "see all" grid replaces it.
     */
    public GridLayoutManager listLayoutManager;
    public SearchResultsAdapter searchAdapter;

    public PermissionRequestDialog permissionDialog;
    public PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            // Loads the library only when the album map is still empty, so granting permission
            // after the library is already loaded does not fill the maps a second time.
            if (musicStore.getAlbumSongsMap().size() == 0) {
                MediaStoreUtils.fillLibraryMaps(SearchActivity.this,
                        musicStore.getAlbumSongsMap(),
                        musicStore.getArtistSongs(),
                        musicStore.getArtistAlbums());
            }
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // Without storage access there is nothing to search, so the screen closes.
            finish();
        }
    };

    private void registerSongDeletedReceiver() {
        // Unregistering first means that calling this on every onResume leaves only one
        // registration of the receiver.
        unregisterSongDeletedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("songDeletedFromDevice");
        LocalBroadcastManager.getInstance(this).registerReceiver(songDeletedReceiver, filter);
    }

    private void unregisterSongDeletedReceiver() {
        // Any exception from unregistering is printed and swallowed, so teardown continues.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(songDeletedReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final BroadcastReceiver songDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the song-deleted action is acted on; the search is re-run against the library
            // as it is now.
            switch (intent.getAction()) {
                case "songDeletedFromDevice":
                    updateResults();
                    break;
            }
        }
    };

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_search);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the decor view's system UI flags before the base activity's onCreate runs.
        setImmersiveUi();
        super.onCreate(savedInstanceState);

        musicStore = ((TheApplication) getApplicationContext()).getPlaybackQueue();
        setupViews();

        NamedValue2 eventData = new NamedValue2();
        eventData.setName("Search");
        Analytics.logEvent(this, "Page View", eventData);

        // The permission dialog is shown only when read-storage access is missing; the result
        // comes back through permissionListener.
        if (!UiUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionDialog = new PermissionRequestDialog(this);
            permissionDialog.setListener(permissionListener);
            permissionDialog.setMessage(getString(R.string.permission_denied_message));
            permissionDialog.setPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE
            });
            permissionDialog.show();
        }
    }

    public void closeSearch() {
        // The background is cleared only on API 16 and above, because View.setBackground does not
        // exist below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            searchBackButton.setBackground(null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Runs the window's return transition, including the circular reveal centred in
            // setupSharedElementCallback, before finishing. Below API 21 this method does not
            // finish the activity.
            finishAfterTransition();
        }
    }

    public final void setupViews() {
        // The views must be found before the back button listener is attached, because that
        // listener uses searchBackButton.
        findViews();
        setupBackButtonListener();
    }

    public final void updateResults() {
        if (!TextUtils.isEmpty(query)) {
            // Guava's Collections2.filter returns live filtered views, not copies, so each size()
            // call and each iteration tests the predicate again against the current library
            // contents.
            matchedSongs = Collections2.filter(musicStore.getAllSongs(), new QueryPredicate(query));
            matchedAlbums = Collections2.filter(musicStore.getAlbums(), new QueryPredicate(query));
            matchedArtists = Collections2.filter(musicStore.getArtists(), new QueryPredicate(query));

            int songsCount = matchedSongs != null ? matchedSongs.size() : 0;
            int albumsCount = matchedAlbums != null ? matchedAlbums.size() : 0;
            int artistsCount = matchedArtists != null ? matchedArtists.size() : 0;

            // Sections follow a fixed order (songs, albums, artists) and a section is left out
            // when nothing matches. For example, 3 songs, 0 albums and 2 artists give four items:
            // song header, EntityMusic, artist header, EntityArtist.
            sectionItems = new ArrayList();
            if (songsCount > 0) {
                sectionItems.add(getString(R.string.song));
                // Placeholder entity whose type marks the section; the matched items themselves
                // are passed to the adapter separately.
                sectionItems.add(new EntityMusic());
            }

            if (albumsCount > 0) {
                sectionItems.add(getString(R.string.album));
                sectionItems.add(new EntityAlbum());
            }

            if (artistsCount > 0) {
                sectionItems.add(getString(R.string.artist));
                sectionItems.add(new EntityArtist());
            }

            if ((songsCount > 0) || (albumsCount > 0) || (artistsCount > 0)) {
                resultsRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every keystroke and also replaces any "see all"
                // adapter that is showing.
                searchAdapter = new SearchResultsAdapter(
                        this,
                        sectionItems,
                        matchedSongs,
                        matchedAlbums,
                        matchedArtists);

                resultsRecyclerView.setLayoutManager(listLayoutManager);
                resultsRecyclerView.setAdapter(searchAdapter);
                searchAdapter.setSearchResultListener(new SearchResultsAdapter.SearchResultListener() {
                    @Override
                    public void onSeeAll(String header, Collection items, View seeAllView) {
                        // Copies the section's items into a list, because the adapters below take
                        // a list and the type of its first element picks the layout.
                        ArrayList list = new ArrayList();
                        list.addAll(items);
                        RecyclerView.Adapter adapter = null;
                        if (list.get(0) instanceof EntityMusic) {

                            resultsRecyclerView.setLayoutManager(new GridLayoutManager(SearchActivity.this, getResources().getInteger(R.integer.songs_column)));
                            adapter = new SongListAdapter2(SearchActivity.this, false, -1, list);
                        } else if (list.get(0) instanceof EntityAlbum) {
                            GridLayoutManager layoutManager = new GridLayoutManager(
                                    SearchActivity.this,
                                    getResources().getInteger(R.integer.albums_column));
                            // Orientation is read once, when "see all" is tapped; a later rotation
                            // recreates the activity and rebuilds this lookup.
                            final int orientation = getResources().getConfiguration().orientation;
                            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                                @Override
                                public int getSpanSize(int position) {
                                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        // In portrait only the first item spans two columns. In
                                        // landscape the first two items each span two, so the top
                                        // row can hold two wide cells, depending on albums_column.
                                        return position == 0 ? 2 : 1;
                                    } else {
                                        return (position == 0 || position == 1) ? 2 : 1;
                                    }
                                }
                            });
                            // The span count is set again after the span lookup has been attached.
                            layoutManager.setSpanCount(getResources().getInteger(R.integer.albums_column));
                            resultsRecyclerView.setLayoutManager(layoutManager);
                            adapter = new AlbumGridAdapter(SearchActivity.this, list);
                        } else if (list.get(0) instanceof EntityArtist) {
                            resultsRecyclerView.setLayoutManager(new GridLayoutManager(SearchActivity.this, getResources().getInteger(R.integer.artists_column)));
                            adapter = new ArtistAdapter(SearchActivity.this, list);
                        }

                        resultsRecyclerView.setAdapter(adapter);
                    }
                });
            } else {
                resultsRecyclerView.setVisibility(View.GONE);
            }
        } else {
            resultsRecyclerView.setVisibility(View.GONE);
        }
    }

    public final void setupBackButtonListener() {
        searchBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a "see all" grid is showing, the first press restores the sectioned list
                // and the one-column layout, and the screen stays open.
                if (resultsRecyclerView.getVisibility() == View.VISIBLE) {
                    if (resultsRecyclerView.getAdapter() != null &&
                            !(resultsRecyclerView.getAdapter() instanceof SearchResultsAdapter)) {
                        resultsRecyclerView.setLayoutManager(listLayoutManager);
                        resultsRecyclerView.setAdapter(searchAdapter);
                        return;
                    }
                }

                // The keyboard is hidden before the exit transition runs.
                UiUtils.hideKeyboard(SearchActivity.this);
                closeSearch();
            }
        });
    }

    public final void findViews() {

        searchView = findViewById(R.id.search_view);
        searchBackButton = findViewById(R.id.searchback);
        searchBackground = findViewById(R.id.search_background);
        resultsRecyclerView = findViewById(R.id.search_recyclerview);
        // One span, so the sectioned results lay out as a plain vertical list.
        listLayoutManager = new GridLayoutManager(this, 1);
        statusBar = findViewById(R.id.status_bar);

//        set the background color
        int primaryColor = ThemePreferences.getPrimaryColor(this);
        searchBackground.setBackgroundColor(primaryColor);
        statusBar.setBackgroundColor(primaryColor);

        setupSearchView();
        setupSharedElementCallback();
        // Looks up the ids of the framework SearchView's own text field and close button by name,
        // so they can be themed; these views are not otherwise exposed.
        int searchTextId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        int closeButtonId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        TextView searchText = searchView.findViewById(searchTextId);
        ImageView closeButton = searchView.findViewById(closeButtonId);
        // On a light primary colour the icons and text use dark tints, and on a dark primary
        // colour they use white; the close button is tinted only in the light case.
        if (UiUtils.isLightColor(ThemePreferences.getPrimaryColor(this))) {
            searchBackButton.setColorFilter(ContextCompat.getColor(this, R.color.black_99a));
            searchText.setTextColor(ContextCompat.getColor(this, R.color.black_99a));
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.black_34a));
            closeButton.setColorFilter(ContextCompat.getColor(this, R.color.black_99a));
        } else {
            searchBackButton.setColorFilter(ContextCompat.getColor(this, R.color.white));
            searchText.setTextColor(ContextCompat.getColor(this, R.color.white));
            searchText.setHintTextColor(ContextCompat.getColor(this, R.color.white_99a));
        }

        RelativeLayout resultsContainer = findViewById(R.id.results_container);
        // The results area takes its background colour from LibraryExclusions rather than from the
        // primary colour.
        resultsContainer.setBackgroundColor(LibraryExclusions.getBackgroundColor(this));
    }

    public final void setupSearchView() {
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Ties the SearchView to this activity's searchable configuration, as registered with the
        // system search service.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));

        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Adds the search action and turns off the extracted full-screen editor, so that in
            // landscape the keyboard does not cover the results while the user types.
            searchView.setImeOptions(
                    searchView.getImeOptions() |
                            EditorInfo.IME_ACTION_SEARCH |
                            EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                            EditorInfo.IME_FLAG_NO_FULLSCREEN);
        }

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {


            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only hides the keyboard, because results are already updated on every
                // text change.
                UiUtils.hideKeyboard(SearchActivity.this);

                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke, including clearing the field, re-runs the full search; an empty
                // string hides the list.
                query = newText;
                updateResults();
                return true;
            }
        });
    }

    public final void setImmersiveUi() {
        // Lays the content out behind the status and navigation bars; the status_bar view,
        // coloured in findViews, fills the space behind the status bar.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public final void setupSharedElementCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setEnterSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                    // Acts only when the first shared element is the back button, because the
                    // reveal is centred on it.
                    if (sharedElements != null && !sharedElements.isEmpty()) {
                        View view = sharedElements.get(0);
                        if (view.getId() != R.id.searchback) return;
                        // Horizontal centre of the button in its parent, for example left 16 and
                        // right 112 give 64. The reveal then starts at (64, 0).
                        int centerX = (view.getLeft() + view.getRight()) / 2;

                        CircularReveal materialBackTransition = null;
                        Window window = getWindow();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            TransitionSet transitionSet = (TransitionSet) window.getReturnTransition();
                            // Looks up the CircularReveal that targets results_container inside
                            // the window's return transition set; if none is found, the transition
                            // is left unchanged.
                            materialBackTransition = (CircularReveal) TransitionUtils.findTransition(transitionSet, CircularReveal.class, R.id.results_container);
                        }

                        if (materialBackTransition != null) {
                            materialBackTransition.setRevealCenter(new Point(centerX, 0));
                        }
                    }
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Same rule as the back button: leave the "see all" grid first, and close the screen only
        // from the sectioned list or when no results are shown.
        if (resultsRecyclerView.getVisibility() == View.VISIBLE) {
            if (resultsRecyclerView.getAdapter() != null &&
                    !(resultsRecyclerView.getAdapter() instanceof SearchResultsAdapter)) {
                resultsRecyclerView.setLayoutManager(listLayoutManager);
                resultsRecyclerView.setAdapter(searchAdapter);
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume and unregistered only in onDestroy, so the receiver stays
        // active while the activity is paused.
        registerSongDeletedReceiver();
    }

    @Override
    public void onDestroy() {
        unregisterSongDeletedReceiver();
        super.onDestroy();
    }

    /**
     * Left empty so the base class's inset handling does nothing on this screen.
     */
    @Override
    public void updateLayoutInsets() {

    }
}
