/*
 * The launcher screen. It first asks for permission to read storage, and only once that is granted
 * does showLibrary fill the shared library and attach the pager. The library lives in the
 * application's PlaybackQueue, scanned from the media store once per process. Songs and playlists
 * are their own fragments; the home, albums and artists positions all use LibraryPage, which picks
 * its layout from its page argument. Each LibraryPage reloads on resume and on local
 * "songDeletedFromDevice" broadcasts. The home sections read play counts through the activity's
 * OrmLite helper. The options menu starts the other screens or opens the equalizer.
 */
package com.rennovio.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.services.IntentServiceScrobbleArtist;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AlbumComparator;
import unnamed.AlbumGridAdapter;
import unnamed.ArtistAdapter;
import unnamed.HomeSection;
import unnamed.HomeSectionAdapter;
import unnamed.MediaStoreUtils;
import unnamed.PermissionListener;
import unnamed.PermissionRequestDialog;
import unnamed.PlaybackQueue;
import unnamed.SongsFragment;
import unnamed.SongsFragment2;
import unnamed.ThemePreferences;
import unnamed.UiUtils;

/**
 * The launcher screen: once storage may be read it loads the library and shows its pages (home,
 * songs, albums, artists, playlists) under tabs, opening on the "Home Page" setting. Its menu
 * leads to the app's other screens.
 */
public class HomeActivity extends AbsMusicPlayerActivity {
    /**
     * Pager positions. getItem and LibraryPage switch on them, and the string at the same index of
     * home_pages labels the tab.
     */
    public static final int PAGE_HOME = 0, PAGE_SONGS = 1, PAGE_ALBUMS = 2, PAGE_ARTISTS = 3, PAGE_PLAYLISTS = 4;

    public Toolbar toolbar;
    public TabLayout tabs;
    public ViewPager pager;

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_home);
    }

    @Override
    public void updateLayoutInsets() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        // The header takes the theme's primary colour directly, since it is not tied to a theme
        // attribute here.
        findViewById(R.id.home_header).setBackgroundColor(ThemePreferences.getPrimaryColor(this));
        tabs = findViewById(R.id.home_tabs);
        pager = findViewById(R.id.home_pager);

        PermissionRequestDialog permissionRequest = new PermissionRequestDialog(this);
        permissionRequest.setListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showLibrary();
            }

            // Nothing is done on denial: the pager gets no adapter, so only the toolbar and empty
            // tabs show.
            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        });
        permissionRequest.setMessage(getString(R.string.permission_denied_message));
        permissionRequest.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        permissionRequest.show();
    }

    /**
     * Scans the media store the first time, starts the artist information lookup and sets up the
     * pages.
     */
    public final void showLibrary() {
        PlaybackQueue library = ((TheApplication) getApplicationContext()).getPlaybackQueue();
        // Scans only while the album map is empty, so reaching this again in the same process
        // reuses the earlier scan; a device with no albums is scanned again each time.
        if (library.getAlbumSongsMap().size() == 0) {
            MediaStoreUtils.fillLibraryMaps(this, library.getAlbumSongsMap(), library.getArtistSongs(), library.getArtistAlbums());
        }
        // The artist lookup service is started on every showLibrary call.
        startService(new Intent(this, IntentServiceScrobbleArtist.class));

        final String[] titles = getResources().getStringArray(R.array.home_pages);
        // With this behaviour only the page on screen is resumed, so LibraryPage.onResume, and its
        // reload, runs when a page becomes current.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == PAGE_SONGS) return SongsFragment2.newInstance();
                if (position == PAGE_PLAYLISTS) return SongsFragment.newInstance();
                // Any position other than songs and playlists goes to LibraryPage, which shows an
                // artists grid for every position except home and albums.
                return LibraryPage.newInstance(position);
            }

            @Override
            public int getCount() {
                // The count follows the titles array; positions beyond 4 would also become artists
                // grids.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabs.setupWithViewPager(pager);
        // The setting is stored as a string. "2" opens the albums page and the default "0" opens
        // home; a non-numeric value makes parseInt throw.
        pager.setCurrentItem(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this).getString("Home Page", "0")));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays null for ids not listed, which go to super. The equalizer item is opened through
        // UiUtils and returns at once instead of starting a screen.
        Class<?> screen = null;
        switch (item.getItemId()) {
            case R.id.action_search:
                screen = SearchActivity.class;
                break;
            case R.id.action_folders:
                screen = FolderActivity.class;
                break;
            case R.id.action_sleep_timer:
                screen = SleepTimerActivity.class;
                break;
            case R.id.action_equalizer:
                UiUtils.openEqualizer(this);
                return true;
            case R.id.action_themes:
                screen = AppThemeActivity.class;
                break;
            case R.id.action_trending:
                screen = ActivityTrending.class;
                break;
            case R.id.action_settings:
                screen = SettingsActivity.class;
                break;
            case R.id.action_about:
                screen = AboutActivity.class;
                break;
        }
        if (screen == null) return super.onOptionsItemSelected(item);
        startActivity(new Intent(this, screen));
        return true;
    }

    /**
     * A library page that is a plain list: the home sections, the albums grid or the artists grid.
     * It reloads when the library changes and when it comes back on screen.
     */
    public static class LibraryPage extends Fragment {
        public RecyclerView list;

        /**
         * Registered between onCreateView and onDestroyView, so it only reloads while list exists.
         */
        public final BroadcastReceiver libraryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reload();
            }
        };

        public static LibraryPage newInstance(int page) {
            LibraryPage fragment = new LibraryPage();
            Bundle args = new Bundle();
            args.putInt("page", page);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_songs, container, false);
            list = root.findViewById(R.id.songs_recyclerview);
            PlaybackQueue library = ((TheApplication) getActivity().getApplicationContext()).getPlaybackQueue();
            // The page argument set by newInstance picks the layout manager and adapter for this
            // page.
            switch (getArguments().getInt("page")) {
                case PAGE_HOME:
                    list.setLayoutManager(new LinearLayoutManager(getActivity()));
                    list.setAdapter(new HomeSectionAdapter(getActivity(), homeSections(library)));
                    break;
                case PAGE_ALBUMS:
                    // Final so the lookup can capture it. With 2 columns, album 0 fills the first
                    // row, then albums 1–2 and 3–4 pair up.
                    final int columns = getResources().getInteger(R.integer.albums_column);
                    GridLayoutManager albumsLayout = new GridLayoutManager(getActivity(), columns);
                    albumsLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // The first album is the large card across the row.
                            return position == 0 ? columns : 1;
                        }
                    });
                    list.setLayoutManager(albumsLayout);
                    list.setAdapter(new AlbumGridAdapter(getActivity(), library.getAlbums()));
                    break;
                default:
                    list.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.artists_column)));
                    list.setAdapter(new ArtistAdapter(getActivity(), library.getArtists()));
                    break;
            }
            // Paired with the unregister in onDestroyView; the pager may destroy and rebuild a
            // page's view many times, and each view gets exactly one registration.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(libraryReceiver, new IntentFilter("songDeletedFromDevice"));
            return root;
        }

        @Override
        public void onDestroyView() {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(libraryReceiver);
            super.onDestroyView();
        }

        @Override
        public void onResume() {
            super.onResume();
            // Reloaded on every resume, so a page that comes back on screen shows changes made
            // elsewhere.
            reload();
        }

        /**
         * Shows the library as it is now. The albums and artists lists that the grids hold are
         * emptied in place when the library changes, and their getters refill them.
         */
        public final void reload() {
            PlaybackQueue library = ((TheApplication) getActivity().getApplicationContext()).getPlaybackQueue();
            // Home gets freshly built sections passed to its adapter. The grids keep their adapter
            // and list and only need a change notice.
            if (list.getAdapter() instanceof HomeSectionAdapter) {
                ((HomeSectionAdapter) list.getAdapter()).setItems(homeSections(library));
                return;
            }
            // Called for their refill only; the lists the adapters hold are the ones emptied and
            // refilled, so notifyDataSetChanged afterwards shows the new contents.
            library.getAlbums();
            library.getArtists();
            list.getAdapter().notifyDataSetChanged();
        }

        /**
         * Recently added albums, newest first, and the most played songs.
         */
        public final ArrayList<HomeSection> homeSections(PlaybackQueue library) {
            // A copy is sorted, so the shared albums list, which the albums grid shows, keeps its
            // own order.
            ArrayList<EntityAlbum> recent = new ArrayList<>(library.getAlbums());
            Collections.sort(recent, new AlbumComparator());
            // Stays empty if reading play counts fails, so Home still shows the most-played
            // section, just without songs.
            ArrayList mostPlayed = new ArrayList<>();
            try {
                // Assumes the host is HomeActivity. getHelper throws outside onCreate..onDestroy,
                // and that is caught below like any database error.
                DatabaseHelper helper = ((HomeActivity) getActivity()).getHelper();
                mostPlayed = MediaStoreUtils.getAutoPlaylistSongs(getActivity(), helper.getAutoPlaylistsOrderedByCount());
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<HomeSection> sections = new ArrayList<>();
            sections.add(new HomeSection(getString(R.string.playlists_recently_added), getString(R.string.playlists_recently_added_subtitle), recent));
            sections.add(new HomeSection(getString(R.string.playlists_most_played), getString(R.string.playlists_most_played_subtitle), mostPlayed));
            return sections;
        }
    }
}
