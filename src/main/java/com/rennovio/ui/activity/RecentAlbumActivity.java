/*
 * Shows the device's albums, sorted with AlbumComparator, under a large cover image with a
 * coloured title bar, a floating play button and an ad area. onCreate picks portrait or landscape,
 * then initViews builds the header and list. In portrait, a scroll listener moves the header views
 * as the list scrolls; in landscape, the cover is a fixed square beside the list. The album list
 * is filled from the application's playback queue. It is refilled in place when storage permission
 * is granted and when a local "songDeletedFromDevice" broadcast arrives. The fab and the shuffle
 * menu item hand songs to that same queue to start playback.
 */
package com.rennovio.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityMusic;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.PermissionRequestDialog;
import unnamed.TrendingCallback;
import unnamed.Analytics;
import unnamed.ScrollCallbacks;
import unnamed.UiUtils;
import unnamed.AlbumComparator;
import unnamed.ThemePreferences;
import unnamed.RemoteThemeConfig;
import unnamed.ColorUtils;
import unnamed.ThemeConfig;
import unnamed.AlbumListAdapter;
import unnamed.MediaStoreUtils;
import unnamed.ImageLoader;
import unnamed.PermissionListener;
import unnamed.NamedValue2;

public class RecentAlbumActivity extends AbsMusicPlayerActivity implements View.OnClickListener {

    /**
     * Filled in place with clear and addAll, never reassigned, and always sorted with
     * AlbumComparator before the adapter is told that the data changed.
     */
    public ArrayList<EntityAlbum> albums = new ArrayList<>();
    public PermissionRequestDialog permissionRequest;
    public AlbumListAdapter adapter;

    public Toolbar toolbar;
    public RelativeLayout descriptionLayout, playlistCoverLayout;
    public ImageView coverImage;
    public TextView titleView, subtitleView;
    public View descriptionView, albumLine, imageShadow, songsBackground;
    public FrameLayout adPlaceholder;
    public FloatingActionButton fab;
    public ObservableRecyclerView recyclerView;
    public LinearLayout rootItemLayout;
    /**
     * coverSize is the cover's side in pixels: the screen width in portrait, or the screen height
     * minus a two-row list height in landscape. scrollThreshold is half or a quarter of it; the
     * scroll listener compares against it.
     */
    public int coverSize, statusBarHeight, scrollThreshold;
    public boolean portrait;

    public TheApplication app;

    /**
     * Does the same refill as refreshAlbums, so a song deleted elsewhere drops out of this list
     * while the activity is registered.
     */
    public final BroadcastReceiver songDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "songDeletedFromDevice":
                    albums.clear();
                    albums.addAll(app.getPlaybackQueue().getAlbums());
                    Collections.sort(albums, new AlbumComparator());
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private void registerReceiver() {
        // Unregistering first keeps the receiver from being added twice, since onResume calls this
        // on every return to the foreground.
        unregisterReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("songDeletedFromDevice");
        LocalBroadcastManager.getInstance(this).registerReceiver(songDeletedReceiver, filter);
    }

    private void unregisterReceiver() {
        // Any exception from unregistering is printed and swallowed, so teardown carries on.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(songDeletedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs portrait and app set before it runs, since it branches on the orientation and reads
     * albums from the playback queue. It applies the built-in colours first; a valid remote theme
     * may replace them later.
     */
    public final void initViews() {
        setupToolbar();
        Resources resources = getResources();
        int navBarSize = (int) resources.getDimension(R.dimen.nav_bar_size);
        statusBarHeight = (int) resources.getDimension(R.dimen.status_bar_size);
        playlistCoverLayout = findViewById(R.id.playlist_cover_layout);
        fab = findViewById(R.id.recent_album_fab);
        fab.setOnClickListener(this);
        recyclerView = findViewById(R.id.recent_album_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rootItemLayout = findViewById(R.id.root_item_playlist);
        imageShadow = findViewById(R.id.image_shadow);
        songsBackground = findViewById(R.id.recent_album_songs_background);
        // In portrait the title block is inflated as a separate view and handed to the adapter. In
        // landscape descriptionView is null and the block comes from the activity layout, with
        // single-line text.
        if (portrait) {
            descriptionView = getLayoutInflater().inflate(R.layout.album_detail_description, recyclerView, false);
            descriptionLayout = descriptionView.findViewById(R.id.album_detail_info_layout);
            titleView = descriptionView.findViewById(R.id.album_detail_title);
            subtitleView = descriptionView.findViewById(R.id.album_detail_subtitle);
            albumLine = descriptionView.findViewById(R.id.album_detail_line);
        } else {
            descriptionView = null;
            descriptionLayout = findViewById(R.id.album_detail_description);
            titleView = findViewById(R.id.album_detail_title);
            titleView.setSingleLine(true);
            subtitleView = findViewById(R.id.album_detail_subtitle);
            subtitleView.setSingleLine(true);
            albumLine = findViewById(R.id.album_detail_line);
        }
        coverImage = findViewById(R.id.recent_album_image);
        ThemePreferences.getTextColorPrimary(this);
        ThemePreferences.getTextColorSecondary(this);
        int accentColor = ContextCompat.getColor(this, R.color.recently_added_accent);
        int mainColor = ContextCompat.getColor(this, R.color.recently_added_main);
        // The fab icon and the title texts use UiUtils.getContrastColor against the colour behind
        // them, so they stay readable on either colour.
        fab.setColorFilter(UiUtils.getContrastColor(accentColor, false));
        fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        if (albumLine != null) {
            albumLine.setBackgroundColor(accentColor);
        }
        descriptionLayout.setBackgroundColor(mainColor);
        titleView.setTextColor(UiUtils.getContrastColor(mainColor, false));
        subtitleView.setTextColor(UiUtils.getContrastColor(mainColor, true));
        adPlaceholder = findViewById(R.id.ad_placeholder);
        // Over the cover in portrait the ad area uses the main colour at 0.8 alpha; in landscape
        // it is opaque.
        if (portrait) {
            adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(mainColor, 0.8f));
        } else {
            adPlaceholder.setBackgroundColor(mainColor);
        }
        coverImage.setImageResource(R.drawable.recently_added_bg);
        final ThemeConfig theme = RemoteThemeConfig.getInstance().getRecentlyAddedBackground();
        // Only an http or https URL starts a remote load. Otherwise the bundled recently_added_bg
        // stays and the built-in colours remain.
        if (theme != null && !TextUtils.isEmpty(theme.getUrl())
                && (theme.getUrl().startsWith("http://") || theme.getUrl().startsWith("https://"))) {
            ImageLoader.getInstance().load(this, theme.getUrl(), R.drawable.recently_added_bg, new RequestListener() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure in its usual way, and the
                    // colours set above are kept.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    // Theme colours are applied only once the remote image is ready, so they
                    // change together with the picture. A colour string that Color.parseColor
                    // cannot read keeps the built-in colours.
                    try {
                        // Both strings are parsed before any view changes, so a bad accent or main
                        // colour leaves every view on the built-in colours rather than mixing the
                        // two sets.
                        Color.parseColor(theme.getAccentColor());
                        Color.parseColor(theme.getMainColor());
                    } catch (RuntimeException e) {
                        return false;
                    }
                    String accentHex = theme.getAccentColor();
                    fab.setColorFilter(UiUtils.getContrastColorFromString(theme.getAccentColor(), false));
                    fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(theme.getAccentColor())));
                    if (albumLine != null) {
                        albumLine.setBackgroundColor(Color.parseColor(accentHex));
                    }
                    descriptionLayout.setBackgroundColor(Color.parseColor(theme.getMainColor()));
                    titleView.setTextColor(UiUtils.getContrastColorFromString(theme.getMainColor(), false));
                    subtitleView.setTextColor(UiUtils.getContrastColorFromString(theme.getMainColor(), true));
                    if (portrait) {
                        adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(Color.parseColor(theme.getMainColor()), 0.7f));
                    } else {
                        adPlaceholder.setBackgroundColor(Color.parseColor(theme.getMainColor()));
                    }
                    // Returning false lets Glide put the loaded image into coverImage as usual.
                    return false;
                }
            }, coverImage);
        }
        coverImage.setVisibility(View.VISIBLE);
        RemoteThemeConfig.getInstance().getRemoteString("Ad_RecentlyAddedAlbums");
        if (portrait) {
            recyclerView.setScrollViewCallbacks(new ScrollChangedListener());
            // Portrait: the cover is a screen-wide square and the list is padded down by that
            // height so its first row starts below the cover. The bottom padding is the nav-bar
            // size. A 1080-pixel-wide screen gives coverSize 1080 and scrollThreshold 540.
            coverSize = UiUtils.getScreenWidth(this);
            scrollThreshold = coverSize / 2;
            recyclerView.setPadding(0, coverSize, 0, navBarSize);
        } else {
            // Landscape: the cover, its wrapper and the root item become coverSize squares. For a
            // 1080-pixel screen height and a 144-pixel two-row height, each is 936 pixels and
            // scrollThreshold is 234.
            coverSize = UiUtils.getScreenHeight(this) - (int) resources.getDimension(R.dimen.list_height_two_row);
            scrollThreshold = coverSize / 4;
            recyclerView.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootItemLayout.getLayoutParams();
            params.width = params.height = coverSize;
            rootItemLayout.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = params.height = coverSize;
            coverImage.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) playlistCoverLayout.getLayoutParams();
            params.width = params.height = coverSize;
            playlistCoverLayout.setLayoutParams(params);
        }
        int keyline16 = (int) resources.getDimension(R.dimen.keyline_16dp);
        int fabRadius = (int) resources.getDimension(R.dimen.fab_size) / 2;
        // Putting the fab's top margin one radius above coverSize centres it on the cover's bottom
        // edge. With coverSize 1080 and a 168-pixel fab, the margin is 996; on KitKat and older it
        // is reduced by half the status bar height.
        int fabMargin = coverSize - fabRadius;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            fabMargin -= statusBarHeight / 2;
        }
        if (portrait) {
            RelativeLayout.LayoutParams fabLayoutParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            fabLayoutParams.topMargin = fabMargin;
            fabLayoutParams.rightMargin = keyline16;
            fab.setLayoutParams(fabLayoutParams);
        } else {
            RelativeLayout.LayoutParams fabLayoutParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            // In landscape the left margin puts the fab's right edge keyline16 inside the cover's
            // right edge: 936 - 168 - 32 = 736 with a 32-pixel keyline.
            fabLayoutParams.leftMargin = coverSize - (fabRadius * 2) - keyline16;
            fab.setLayoutParams(fabLayoutParams);
        }
        RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) imageShadow.getLayoutParams();
        // The shadow starts right at the cover's bottom edge in both orientations.
        shadowParams.topMargin = coverSize;
        imageShadow.setLayoutParams(shadowParams);
        if (portrait) {
            RelativeLayout.LayoutParams adPlaceholderParams = (RelativeLayout.LayoutParams) adPlaceholder.getLayoutParams();
            // The portrait ad area starts one two-row height above the cover's bottom edge. In
            // landscape it only gets top padding for the status bar.
            adPlaceholderParams.topMargin = (coverSize - (int) resources.getDimension(R.dimen.list_height_two_row));
            adPlaceholder.setLayoutParams(adPlaceholderParams);
        } else {
            adPlaceholder.setPadding(0, statusBarHeight, 0, 0);
        }

        // The first fill happens here so the adapter has data at once. The refreshAlbums call that
        // follows in onCreate clears it before refilling, so albums are not doubled.
        albums.addAll(app.getPlaybackQueue().getAlbums());
        Collections.sort(albums, new AlbumComparator());
        adapter = new AlbumListAdapter(this, albums, descriptionView, portrait);
        if(recyclerView != null) recyclerView.setAdapter(adapter);
        titleView.setText(getString(R.string.playlists_recently_added));
        subtitleView.setText(getString(R.string.playlists_recently_added_subtitle));
    }

    /**
     * Rebuilds the list from the playback queue's current albums and re-sorts it. It needs
     * adapter, so it is only called after initViews.
     */
    public final void refreshAlbums() {
        albums.clear();
        albums.addAll(app.getPlaybackQueue().getAlbums());
        Collections.sort(albums, new AlbumComparator());
        adapter.notifyDataSetChanged();
    }

    // Moves the cover, shadow, fab and ad bar along with the list while it scrolls.
    public class ScrollChangedListener extends ScrollCallbacks {

        /**
         * Portrait only. position is scrollY plus coverSize, and songsBackground shifts down by
         * however much position falls short of coverSize. While position is below scrollThreshold,
         * the cover, shadow, fab and ad area shift up by position, capped at coverSize, and the
         * shadow is hidden. With coverSize 1080 and threshold 540, scrollY 0 gives position 1080:
         * nothing moves and the shadow shows. scrollY -600 gives position 480: the header views
         * move by -480 and the background by 600.
         */
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            int position = scrollY + coverSize;
            songsBackground.setTranslationY(Math.max(0, coverSize - position));
            if (position < scrollThreshold) {
                playlistCoverLayout.setTranslationY(Math.max(-coverSize, -position));
                imageShadow.setTranslationY(Math.max(-coverSize, -position));
                fab.setTranslationY(Math.max(-coverSize, -position));
                adPlaceholder.setTranslationY(Math.max(-coverSize, -position));
                imageShadow.setVisibility(View.GONE);
            } else {
                imageShadow.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_playlist_detail);
    }

    @Override
    public void updateLayoutInsets() {

    }

    public final void setFullscreen() {
        // Lets the layout run under the status and navigation bars. initViews offsets the ad area
        // and fab by status bar height to allow for this.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.recent_album_toolbar);
        setSupportActionBar(toolbar);
        // The title is blanked so only the up arrow shows. The screen's title text is in titleView
        // instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Joins each album's songs in the current sorted order and starts playback at the
            // first song. If albums is empty, an empty list is passed.
            case R.id.recent_album_fab:
                ArrayList<EntityMusic> songs = new ArrayList<>();
                for (EntityAlbum a : albums) {
                    songs.addAll(a.getMusics());
                }
                app.getPlaybackQueue().startPlayback(songs, 0);
                app.getPlaybackQueue().resumePlayback(this);
                break;
        }
    }

    {
        // Creates a callback object whose two methods do nothing, and keeps no reference to it.
        new TrendingCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Object e) {
            }
        };
    }

    public PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onPermissionGranted() {
            // Library maps are filled from the media store only when the album map is still empty,
            // so an existing library is not read twice before the list is refilled.
            if (app.getPlaybackQueue().getAlbumSongsMap().size() == 0) {
                MediaStoreUtils.fillLibraryMaps(RecentAlbumActivity.this, app.getPlaybackQueue().getAlbumSongsMap(),
                        app.getPlaybackQueue().getArtistSongs(), app.getPlaybackQueue().getArtistAlbums());
            }
            refreshAlbums();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // Closes the screen when storage access is refused, since it has nothing to show
            // without it.
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system UI flags are set before super.onCreate, so the window already uses the
        // full-screen layout when the content view is built.
        setFullscreen();
        super.onCreate(savedInstanceState);
        int orientation = getResources().getConfiguration().orientation;
        // Read once here; initViews and the adapter use this flag for layout choices.
        portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        ContextCompat.getColor(this, R.color.grey_light);
        app = (TheApplication) getApplicationContext();
        initViews();
        NamedValue2 params = new NamedValue2();
        params.setName("Recent Album");
        Analytics.logEvent(this, "Page View", params);
        // Without storage read permission, the dialog's listener decides the next step: fill and
        // refresh, or finish. With permission, the list is refreshed at once.
        if (!UiUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionRequest = new PermissionRequestDialog(this);
            permissionRequest.setListener(permissionListener);
            permissionRequest.setMessage(getString(R.string.permission_denied_message));
            permissionRequest.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            permissionRequest.show();
        } else {
            refreshAlbums();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onDestroy keeps the list updated while the
        // activity is alive.
        registerReceiver();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recently_added_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_shuffle:
                // Shuffles every song in the queue, not just this screen's albums. super is still
                // called afterwards, so items handled elsewhere, like the up button, keep working.
                app.getPlaybackQueue().shufflePlay(app.getPlaybackQueue().getAllSongs());
                app.getPlaybackQueue().resumePlayback(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
