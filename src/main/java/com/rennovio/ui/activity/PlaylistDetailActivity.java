/*
 * Shows the songs of one playlist, picked by intent extras: a user playlist, the most-played auto
 * list or the starred auto list. The view has a square cover header, a song list that scrolls
 * under it, and a play button on the header's edge. onCreate loads the songs into one list, which
 * initViews hands to the adapter and which the broadcast receiver later clears and refills in
 * place. initViews sets colors, cover and header size by type and orientation; in portrait,
 * ScrollListener moves the header views with the list. Drag callbacks from the adapter set a flag
 * that pauses that scroll handling during a reorder.
 */
package com.rennovio.ui.activity;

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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityMusic;

import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.ImageLoader;
import unnamed.LibraryExclusions;
import unnamed.MediaStoreUtils;
import unnamed.NamedValue2;
import unnamed.Playlist;
import unnamed.PlaylistActions;
import unnamed.PlaylistItemListener;
import unnamed.PlaylistQuery;
import unnamed.PlaylistSquareBinder;
import unnamed.PlaybackQueue;
import unnamed.RemoteThemeConfig;
import unnamed.ScrollCallbacks;
import unnamed.SongListAdapter;
import unnamed.SwipeItemTouchCallback;
import unnamed.ThemeConfig;
import unnamed.ThemePreferences;
import unnamed.TrendingCallback;
import unnamed.UiUtils;
import unnamed.ColorUtils;

public class PlaylistDetailActivity extends AbsMusicPlayerActivity implements View.OnClickListener, PlaylistItemListener {
    public TheApplication app;
    public Toolbar toolbar;
    /**
     * Pixel size of the status bar dimension; used to shift the button on old releases and to pad
     * the ad area in landscape.
     */
    public int statusBarHeight;
    /**
     * headerHeight is the side of the square header in pixels; halfHeader is the scroll threshold
     * in ScrollListener. It is half of headerHeight in portrait and a quarter in landscape.
     */
    public int headerHeight, halfHeader;
    public LinearLayout rootItemLayout;
    public LinearLayout itemMainLayout;
    public View imageShadow;
    public View songsBackground;
    public RelativeLayout rootLayout;
    public RelativeLayout coverLayout;
    public ImageView coverImage;
    public ObservableRecyclerView songList;
    public FloatingActionButton fab;
    public View dividerLine;
    public View descriptionView;
    public RelativeLayout descriptionLayout;
    public TextView titleView;
    public TextView subtitleView;
    public FrameLayout adPlaceholder;
    public SongListAdapter adapter;
    /**
     * The one list shared by the adapter, the receiver refill and every playback call, so it must
     * be changed in place rather than reassigned.
     */
    public ArrayList<EntityMusic> songs;

    /**
     * Read from the intent; it is 0 when the extra is absent.
     */
    public int playlistId;
    public String playlistName;
    public Playlist playlist;

    public PlaybackQueue player;
    /**
     * True while a row is being dragged; ScrollListener returns early while it is set.
     */
    public boolean scrolling = false;
    public boolean portrait;
    public ItemTouchHelper touchHelper;

    /**
     * One of "playlist", "most_played" or "starred"; onCreate, initViews, the receiver and the
     * menu all branch on it.
     */
    public String playlistType;

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_playlist_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the window flags are in place before the content view
        // exists.
        setupFullscreen();
        super.onCreate(savedInstanceState);

        portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        ContextCompat.getColor(this, R.color.grey_light);
        app = (TheApplication) getApplicationContext();
        player = app.getPlaybackQueue();
        playlistType = getIntent().getStringExtra("entity_playlist_type");
        playlistId = getIntent().getIntExtra("entity_playlist_id", 0);
        playlistName = getIntent().getStringExtra("entity_playlist_name");
        NamedValue2 analyticParam = new NamedValue2();
        // A switch on a null String throws NullPointerException, so the "entity_playlist_type"
        // extra must be present. songs is set only in these three cases, and initViews later calls
        // songs.size().
        switch (playlistType) {
            case "playlist":
                songs = PlaylistQuery.loadPlaylistSongs(this, playlistId);
                analyticParam.setName("Playlist Detail");
                Analytics.logEvent(this, "Page View", analyticParam);
                break;
            case "most_played":
                // If the auto-playlist query throws SQLException, the trace is printed and songs
                // keeps its earlier value.
                try {
                    songs = MediaStoreUtils.getAutoPlaylistSongs(this, getHelper().getAutoPlaylistsOrderedByCount());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                analyticParam.setName(playlistName);
                Analytics.logEvent(this, "Page View", analyticParam);
                break;
            case "starred":
                try {
                    songs = MediaStoreUtils.getAutoPlaylistSongs(this, getHelper().getFavouriteAutoPlaylists());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                analyticParam.setName(playlistName);
                Analytics.logEvent(this, "Page View", analyticParam);
                break;
        }

        // A lightweight Playlist holding only the id and name; the delete and rename menu actions
        // pass it on.
        playlist = new Playlist();
        playlist.setId(playlistId);
        playlist.setName(playlistName);
        initViews();
    }

    /**
     * Removing the receiver first means that calling this on every onResume leaves exactly one
     * registration, not one per resume.
     */
    private void registerReceiver() {
        unregisterReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("updatePlayerPlay");
        intentFilter.addAction("playlistSongDeleted");
        intentFilter.addAction("playlistRenamed");
        intentFilter.addAction("playlistDeleted");
        intentFilter.addAction("songDeletedFromDevice");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    /**
     * Any exception from unregistering is printed and ignored, so calling this twice does not stop
     * onDestroy.
     */
    private void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the playing indicators, the title or the song list, or closes the
     * activity when the playlist has been deleted.
     */
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "updatePlayerPlay":
                    try {
                        // The scan runs one row past each visible edge. Adapter position x maps to
                        // songs.get(x - 1), so position 0 is not a song. For example, if rows 3 to
                        // 8 are visible, positions 2 to 9 are checked against songs 1 to 8.
                        int lowerBound = ((LinearLayoutManager) songList.getLayoutManager()).findFirstVisibleItemPosition() - 1;
                        int upperBound = ((LinearLayoutManager) songList.getLayoutManager()).findLastVisibleItemPosition() + 1;
                        for (int x = lowerBound; x <= upperBound; x++) {
                            if (x - lowerBound >= 0) {
                                RecyclerView.ViewHolder holder =
                                        songList.findViewHolderForAdapterPosition(x);
                                if (holder instanceof SongListAdapter.SongViewHolder) {
                                    View indicator = ((SongListAdapter.SongViewHolder) holder).topShadow;
                                    View bar = ((SongListAdapter.SongViewHolder) holder).bottomShadow;
                                    if (indicator != null && bar != null) {
                                        // A row shows both shadow views only when its song equals
                                        // the playback queue's current song; every other bound row
                                        // hides them. Any exception in the scan is caught below
                                        // and printed.
                                        if (songs.get(x - 1).equals(app.getPlaybackQueue().getCurrentMusic())) {
                                            indicator.setVisibility(View.VISIBLE);
                                            bar.setVisibility(View.VISIBLE);
                                        } else {
                                            indicator.setVisibility(View.GONE);
                                            bar.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "playlistDeleted":

                    onBackPressed();
                    break;
                case "playlistRenamed":

                    // The title is read back from storage by id, so it shows the stored name
                    // rather than anything in the broadcast.
                    titleView.setText(PlaylistQuery.getPlaylistName(PlaylistDetailActivity.this, playlistId));
                    break;
                case "playlistSongDeleted":
                case "songDeletedFromDevice":

                    // The same list instance that was handed to the adapter and the player calls
                    // is cleared and refilled, not replaced, before the adapter is notified.
                    songs.clear();
                    switch (playlistType) {
                        case "playlist":
                            songs.addAll(PlaylistQuery.loadPlaylistSongs(PlaylistDetailActivity.this, playlistId));
                            break;
                        case "most_played":
                            try {
                                songs.addAll(MediaStoreUtils.getAutoPlaylistSongs(PlaylistDetailActivity.this, getHelper().getAutoPlaylistsOrderedByCount()));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            break;
                        case "starred":
                            try {
                                songs.addAll(MediaStoreUtils.getAutoPlaylistSongs(PlaylistDetailActivity.this, getHelper().getFavouriteAutoPlaylists()));
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                    adapter.notifyDataSetChanged();
                    int count = songs.size();
                    // A count of 1 uses the singular string; 0 and anything above 1 use the
                    // plural. For example, 3 gives "3 " followed by R.string.songs.
                    subtitleView.setText(count + " " + getString((count == 1) ? R.string.song : R.string.songs));
                    break;
            }
        }
    };

    /**
     * Must run after onCreate has set portrait, playlistType and songs, since every branch below
     * reads them. It binds the views, applies type-specific colors, sizes the header and button,
     * and finally creates the adapter.
     */
    public final void initViews() {
        setupToolbar();
        Resources resources = getResources();
        int fabRadius;
        int fabTopMargin;
        int keyline = (int) resources.getDimension(R.dimen.keyline_16dp);
        int navBottomHeight = (int) resources.getDimension(R.dimen.nav_bar_size);
        statusBarHeight = (int) resources.getDimension(R.dimen.status_bar_size);
        rootLayout = findViewById(R.id.playlist_detail_root_layout);
        coverLayout = findViewById(R.id.playlist_cover_layout);
        fab = findViewById(R.id.recent_album_fab);
        fab.setOnClickListener(this);
        songList = findViewById(R.id.recent_album_list);
        songList.setLayoutManager(new LinearLayoutManager(this));
        rootItemLayout = findViewById(R.id.root_item_playlist);
        itemMainLayout = findViewById(R.id.item_playlist_main_layout);
        imageShadow = findViewById(R.id.image_shadow);
        findViewById(R.id.top_shadow);
        songsBackground = findViewById(R.id.recent_album_songs_background);
        // In portrait, the title block is inflated as a separate view and given to the adapter as
        // descriptionView. In landscape, it is found in the activity layout and its texts are
        // forced to one line.
        if (portrait) {
            descriptionView = getLayoutInflater().inflate(R.layout.album_detail_description, songList, false);
            descriptionLayout = descriptionView.findViewById(R.id.album_detail_info_layout);
            titleView = descriptionView.findViewById(R.id.album_detail_title);
            subtitleView = descriptionView.findViewById(R.id.album_detail_subtitle);
            dividerLine = descriptionView.findViewById(R.id.album_detail_line);
        } else {
            descriptionView = null;
            descriptionLayout = findViewById(R.id.album_detail_description);
            titleView = findViewById(R.id.album_detail_title);
            titleView.setSingleLine(true);
            subtitleView = findViewById(R.id.album_detail_subtitle);
            subtitleView.setSingleLine(true);
            dividerLine = findViewById(R.id.album_detail_line);
        }
        coverImage = findViewById(R.id.recent_album_image);
        ThemePreferences.getTextColorPrimary(this);
        ThemePreferences.getTextColorSecondary(this);
        int accentColor = ThemePreferences.getAccentColor(this);
        int backgroundColor = LibraryExclusions.getBackgroundColor(this);
        // Alpha 153 of 255 is 60% black. On a light accent the button icon uses this tint,
        // otherwise white.
        int black60 = Color.argb(153, 0, 0, 0);
        if (UiUtils.isLightColor(accentColor)) {
            fab.setColorFilter(black60);
        } else {
            fab.setColorFilter(Color.WHITE);
        }
        fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        if (dividerLine != null) {
            dividerLine.setBackgroundColor(accentColor);
        }

        int primaryTextColor;
        int secondaryTextColor;
        // When UiUtils.isDark is true the header texts are black, with 60%-alpha black for the
        // subtitle; otherwise they are white and 60%-alpha white.
        if (UiUtils.isDark(this)) {
            secondaryTextColor = Color.argb(153, 0, 0, 0);
            primaryTextColor = Color.BLACK;
        } else {
            secondaryTextColor = Color.argb(153, 255, 255, 255);
            primaryTextColor = Color.WHITE;
        }
        adPlaceholder = findViewById(R.id.ad_placeholder);
        // Each type sets its own cover, header colors and ad-area tint, overriding the accent
        // colors set above. "most_played" uses fixed resource colors and then, optionally, remote
        // ones.
        switch (playlistType) {
            case "most_played":
                coverImage.setImageResource(R.drawable.most_played_bg);
                coverImage.setVisibility(View.VISIBLE);
                int colorAccent = ContextCompat.getColor(this, R.color.most_played_accent);
                int colorPrimary = ContextCompat.getColor(this, R.color.most_played_main);
                // Button icon and the two text colors come from UiUtils.getContrastColor against
                // the accent and main colors, with the boolean choosing the secondary shade for
                // the subtitle.
                fab.setColorFilter(UiUtils.getContrastColor(colorAccent, false));
                fab.setBackgroundTintList(ColorStateList.valueOf(colorAccent));
                if (dividerLine != null) {
                    dividerLine.setBackgroundColor(colorAccent);
                }
                int colorPrimaryText = UiUtils.getContrastColor(colorPrimary, false);
                int colorSecondaryText = UiUtils.getContrastColor(colorPrimary, true);
                descriptionLayout.setBackgroundColor(colorPrimary);
                titleView.setTextColor(colorPrimaryText);
                subtitleView.setTextColor(colorSecondaryText);
                if (portrait) {
                    // In portrait the ad area uses the main color at 70% alpha; in landscape it is
                    // opaque.
                    adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(colorPrimary, 0.7f));
                } else {
                    adPlaceholder.setBackgroundColor(colorPrimary);
                }
                ThemeConfig mostPlayed = RemoteThemeConfig.getInstance().getMostPlayedBackground();
                if (mostPlayed != null && !TextUtils.isEmpty(mostPlayed.getUrl()) && (mostPlayed.getUrl().startsWith("http://") || mostPlayed.getUrl().startsWith("https://"))) {
                    // Once the remote cover is loaded, recolor the header with the remote theme colors
                    ImageLoader.getInstance().load(this, mostPlayed.getUrl(), R.drawable.most_played_bg, new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // The remote accent and main color strings go through
                            // Color.parseColor, which throws IllegalArgumentException for a string
                            // it can't parse, so a string that is not a color such as "#RRGGBB"
                            // keeps the built-in colors.
                            try {
                                Color.parseColor(mostPlayed.getAccentColor());
                                Color.parseColor(mostPlayed.getMainColor());
                            } catch (RuntimeException e) {
                                return false;
                            }
                            // Both strings parsed above, so the repeated Color.parseColor calls
                            // below cannot throw.
                            String colorAccent = mostPlayed.getAccentColor();
                            fab.setColorFilter(UiUtils.getContrastColorFromString(mostPlayed.getAccentColor(), false));
                            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(mostPlayed.getAccentColor())));
                            if (dividerLine != null) {
                                dividerLine.setBackgroundColor(Color.parseColor(colorAccent));
                            }
                            descriptionLayout.setBackgroundColor(Color.parseColor(mostPlayed.getMainColor()));
                            titleView.setTextColor(UiUtils.getContrastColorFromString(mostPlayed.getMainColor(), false));
                            subtitleView.setTextColor(UiUtils.getContrastColorFromString(mostPlayed.getMainColor(), true));
                            if (portrait) {
                                adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(Color.parseColor(mostPlayed.getMainColor()), 0.7f));
                            } else {
                                adPlaceholder.setBackgroundColor(Color.parseColor(mostPlayed.getMainColor()));
                            }
                            // Returning false from a Glide RequestListener lets Glide still put
                            // the loaded image into coverImage after the recolor.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // On failure nothing is recolored and false lets Glide handle the
                            // error as usual, so the built-in colors set earlier remain.
                            return false;
                        }
                    }, coverImage);
                }
                RemoteThemeConfig.getInstance().getRemoteString("Ad_MostPlayed");
                break;
            case "starred":
                coverImage.setImageResource(R.drawable.starred_background);
                ThemeConfig starred = RemoteThemeConfig.getInstance().getStarredBackground();
                // Same URL rule as the most-played case; without a usable URL the local
                // starred_background stays.
                if (starred != null && !TextUtils.isEmpty(starred.getUrl()) && (starred.getUrl().startsWith("http://") || starred.getUrl().startsWith("https://"))) {
                    ImageLoader.getInstance().loadImage(this, R.drawable.starred_background, 0, starred.getUrl(), coverImage, true);
                }
                // The cover is tinted with the library background color, over a background made by
                // blending the accent color with white at 0.3.
                coverImage.setColorFilter(LibraryExclusions.getBackgroundColor(this));
                coverImage.setBackgroundColor(ColorUtils.blendWithWhite(ThemePreferences.getAccentColor(this), 0.3f));
                coverImage.setVisibility(View.VISIBLE);
                descriptionLayout.setBackgroundColor(LibraryExclusions.getBackgroundColor(this));
                adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(backgroundColor, 0.7f));
                RemoteThemeConfig.getInstance().getRemoteString("Ad_Starred");
                titleView.setTextColor(primaryTextColor);
                subtitleView.setTextColor(secondaryTextColor);
                break;
            case "playlist":
                // The header for a user playlist is built from the loaded songs by
                // PlaylistSquareBinder, so songs must already be loaded here.
                PlaylistSquareBinder.bindPlaylistSquares(this, rootLayout, songs);
                RemoteThemeConfig.getInstance().getRemoteString("Ad_PlaylistDetail");
                descriptionLayout.setBackgroundColor(backgroundColor);
                adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(backgroundColor, 0.8f));
                titleView.setTextColor(primaryTextColor);
                subtitleView.setTextColor(secondaryTextColor);
                break;
        }

        int listHeight;
        if (portrait) {
            songList.setScrollViewCallbacks(new ScrollListener());
            // In portrait the header is as tall as the screen is wide. The list's top padding of
            // that size makes the first row start just below the header, and the bottom padding
            // clears the navigation bar.
            headerHeight = UiUtils.getScreenWidth(this);
            halfHeader = headerHeight / 2;
            songList.setPadding(0, headerHeight, 0, navBottomHeight);
        } else {
            // In landscape the header side is the screen height minus the list_height_two_row
            // dimension. The root item, cover image, cover layout and item main layout are all
            // resized to that square.
            headerHeight = UiUtils.getScreenHeight(this) - (int) resources.getDimension(R.dimen.list_height_two_row);
            halfHeader = headerHeight / 4;
            songList.setPadding(0, 0, 0, 0);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootItemLayout.getLayoutParams();
            params.width = params.height = headerHeight;
            rootItemLayout.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
            params.width = params.height = headerHeight;
            coverImage.setLayoutParams(params);
            params = (RelativeLayout.LayoutParams) coverLayout.getLayoutParams();
            params.width = params.height = headerHeight;
            coverLayout.setLayoutParams(params);
            if (itemMainLayout != null) {
                LinearLayout.LayoutParams itemParams = (LinearLayout.LayoutParams) itemMainLayout.getLayoutParams();
                itemParams.width = itemParams.height = headerHeight;
                itemMainLayout.setLayoutParams(itemParams);
            }
        }

        fabRadius = (int) resources.getDimension(R.dimen.fab_size) / 2;
        // Setting the button's top margin to headerHeight minus its radius centers it on the
        // header's bottom edge. For example, a 1080 px header with a 112 px button gives a radius
        // of 56 and a top margin of 1024.
        fabTopMargin = headerHeight - fabRadius;
        // On KitKat and earlier, half the status bar height is taken off the margin as well.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            fabTopMargin -= statusBarHeight / 2;
        }
        if (portrait) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            params.rightMargin = keyline;
            params.topMargin = fabTopMargin;
            fab.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            // Places the button so its right edge sits one keyline inside the header's right edge.
            // For example, 600 - 56 - 56 - 32 = 456 px.
            params.leftMargin = headerHeight - fabRadius - fabRadius - keyline;
            fab.setLayoutParams(params);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageShadow.getLayoutParams();
        // The shadow starts at the header's bottom edge in both orientations.
        params.topMargin = headerHeight;
        imageShadow.setLayoutParams(params);
        if (portrait) {
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams) adPlaceholder.getLayoutParams();
            listHeight = (int) resources.getDimension(R.dimen.list_height_two_row);
            // In portrait the ad area's top sits listHeight above the header's bottom edge. In
            // landscape it only gets top padding of the status bar height instead.
            adParams.topMargin = headerHeight - listHeight;
            adPlaceholder.setLayoutParams(adParams);
        } else {
            adPlaceholder.setPadding(0, statusBarHeight, 0, 0);
        }

        // This activity is passed as the item listener only for "playlist", the same case that
        // creates touchHelper below. This is why onDragStarted can use touchHelper.
        adapter = new SongListAdapter(portrait, this, songs, descriptionView, playlistType, playlistType.equalsIgnoreCase("playlist") ? this : null);
        if (songList != null) {
            songList.setAdapter(adapter);
        }
        // Only user playlists get swipe and drag handling; the auto lists are not editable here.
        if (playlistType.equalsIgnoreCase("playlist")) {
            SwipeItemTouchCallback callback = new SwipeItemTouchCallback(adapter);
            touchHelper = new ItemTouchHelper(callback);
            touchHelper.attachToRecyclerView(songList);
        }
        titleView.setText(playlistName);
        int count = songs.size();
        subtitleView.setText(count + " " + getString((count == 1) ? R.string.song : R.string.songs));
    }

    @Override
    public void updateLayoutInsets() {

    }

    public final void setupFullscreen() {
        // The layout flags let the content draw behind the status and navigation bars, which the
        // header margins and paddings above account for.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public final void setupToolbar() {
        toolbar = findViewById(R.id.recent_album_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Auto lists and user playlists get different menus. Any other type gets no items, but
        // true is still returned so the menu is shown.
        switch (playlistType) {
            case "most_played":
            case "starred":
                getMenuInflater().inflate(R.menu.mostplayed_star_menu, menu);
                break;
            case "playlist":
                getMenuInflater().inflate(R.menu.playlist_menu, menu);
                break;
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:

                // The delete action takes a list, so the single playlist is wrapped in a
                // one-element list.
                ArrayList<Playlist> playlists = new ArrayList<>();
                playlists.add(playlist);
                PlaylistActions.deletePlaylists(null, this, playlists);
                break;
            case R.id.action_rename:
                PlaylistActions.renamePlaylist(null, this, playlist);
                break;
            case R.id.action_shuffle:
                // An empty or null song list skips the shuffle, but resumePlayback below still
                // runs.
                if (songs != null && songs.size() > 0) {
                    app.getPlaybackQueue().shufflePlay(songs);
                }
                player.resumePlayback(this);
                break;
            case R.id.action_add_to_playing_queue:
                // Appends the whole list to the queue and then resumes or starts playback.
                player.enqueueList(songs);
                player.resumeOrPlay(this);
                break;
            case R.id.action_play:
                if (songs != null && songs.size() > 0) {
                    // Play starts the queue at the first song, index 0.
                    app.getPlaybackQueue().startPlayback(songs, 0);
                }
                player.resumePlayback(this);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceiver();
    }

    /**
     * The receiver stays registered while the activity is paused and is only removed here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recent_album_fab:
                if (songs != null && songs.size() > 0) {
                    app.getPlaybackQueue().startPlayback(songs, 0);
                }
        }
        // resumePlayback sits outside the switch, so it runs for any view that reports a click to
        // this listener.
        player.resumePlayback(this);
    }

    /**
     * Used only in portrait. It moves the header views as the list scrolls, using t = headerHeight
     * + scrollY.
     */
    public class ScrollListener extends ScrollCallbacks {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            if (scrolling) {
                return;
            }
            int t = headerHeight + scrollY;
            // Works out to max(0, -scrollY), so the song background moves down only for negative
            // scrollY.
            songsBackground.setTranslationY(Math.max(0, -t + headerHeight));
            // Below the threshold, the cover, shadow, button and ad area move up by t, but never
            // beyond -headerHeight, and the shadow is hidden. For example, with headerHeight 1080,
            // halfHeader 540 and scrollY -600: t is 480, so they move to -480 and the background
            // to 600.
            if (t < halfHeader) {
                coverLayout.setTranslationY(Math.max(-headerHeight, -t));
                imageShadow.setTranslationY(Math.max(-headerHeight, -t));
                fab.setTranslationY(Math.max(-headerHeight, -t));
                adPlaceholder.setTranslationY(Math.max(-headerHeight, -t));
                imageShadow.setVisibility(View.GONE);
            } else {
                imageShadow.setVisibility(View.VISIBLE);
            }
        }
    }

    private TrendingCallback trendingCallback = new TrendingCallback() {
        @Override
        public void onError(Object object) {
        }

        @Override
        public void onSuccess(Object object) {
        }
    };

    @Override
    public void onDragStarted(RecyclerView.ViewHolder holder) {
        // The flag is set before the drag starts so ScrollListener ignores the scroll events the
        // drag produces.
        scrolling = true;
        touchHelper.startDrag(holder);
        if (portrait) {
            // With t fixed at 0, the background moves to headerHeight and the cover, shadow,
            // button and ad area go to -0, meaning no offset. The shadow is hidden while the row
            // is dragged.
            int t = 0;
            songsBackground.setTranslationY(Math.max(0, -t + headerHeight));
            coverLayout.setTranslationY(Math.max(-headerHeight, -t));
            imageShadow.setTranslationY(Math.max(-headerHeight, -t));
            fab.setTranslationY(Math.max(-headerHeight, -t));
            adPlaceholder.setTranslationY(Math.max(-headerHeight, -t));
            imageShadow.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDragEnded() {
        // Clearing the flag lets ScrollListener move the header again on the next scroll event.
        scrolling = false;
    }
}
