/*
 * Shows one album handed over in the launching intent: an artwork header, the album's songs sorted
 * with TrackComparator, and a playback control bar that stays hidden until the floating button
 * starts the album. onCreate reads the album, initViews sizes and places every piece from the
 * orientation and screen size and builds the list adapter, and bindAlbum applies default colours,
 * then palette colours once the artwork loads, passing them through applyControlColors. Playback
 * events arrive as local broadcasts, handled by playerReceiver, which is registered in onResume
 * and removed in onDestroy. The layout numbers and the two colours live in fields shared by layout
 * setup, the reveal transition, the scroll listener and the colour code, so initViews must run
 * before bindAlbum or any reveal.
 */
package com.rennovio.ui.activity;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityAlbum;
import com.rennovio.entity.EntityArtist;
import com.rennovio.entity.EntityMusic;

import java.util.Collections;
import java.util.Iterator;

import unnamed.Analytics;
import unnamed.DeleteActions;
import unnamed.ScrollCallbacks;
import unnamed.UiUtils;
import unnamed.TrackComparator;
import unnamed.SongListAdapter;
import unnamed.ThemePreferences;
import unnamed.RemoteThemeConfig;
import unnamed.RepeatMode;
import unnamed.ColorUtils;
import unnamed.PlaybackQueue;
import unnamed.MediaStoreUtils;
import unnamed.ImageLoader;
import unnamed.NamedValue2;
import unnamed.PlaybackProgress;
import unnamed.PlaylistActions;

/**
 * The activity is its own click listener for the five control buttons and its own seek bar
 * listener, so onClick and the three SeekBar callbacks below serve those views.
 */
public class AlbumDetailActivity extends AbsMusicPlayerActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Intent extra key for the EntityAlbum; the same literal is used again when the tag editor is
     * started, so both must stay equal.
     */
    private static final String ENTITY_ALBUM = "entity_album";

    public Toolbar toolbar;

    public RelativeLayout rootLayout;

    public ObservableRecyclerView songsList;
    public View songsBackground;

    public ImageView albumImage;
    public View imageShadow;

    public FloatingActionButton fab;
    /**
     * Holds half of the fab_size dimension, not the full size; the margin maths subtracts it from
     * a target point so that the button's centre, not its corner, lands there.
     */
    public int fabSize;

    public View descriptionHeader;
    public RelativeLayout descriptionLayout;
    public TextView titleView;
    public TextView subtitleView;
    public View lineView;

    public View playerControls;
    public RelativeLayout progressLayout;
    public LinearLayout controlsLayout;
    public ImageView playerShadow;
    public TextView currentTimeView;
    public TextView totalTimeView;
    public SeekBar seekBar;
    public ImageButton playPauseButton;
    public ImageButton prevButton;
    public ImageButton nextButton;
    public ImageButton repeatButton;
    public ImageButton shuffleButton;

    public FrameLayout adPlaceholder;
    /**
     * Only set in portrait; in landscape it stays 0, so subtracting it from scrollLimit changes
     * nothing there.
     */
    public int adHeight;
    /**
     * Read from RemoteThemeConfig in initViews; a non-empty value makes runRevealTransition
     * subtract adHeight from scrollLimit.
     */
    public String adUnitId;

    public TheApplication app;
    public PlaybackQueue playbackController;

    public EntityAlbum album;
    public SongListAdapter adapter;

    public boolean isPortrait;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, updateProgress
     * leaves the thumb and the current time alone so the user's drag is not overwritten.
     */
    public boolean isSeeking = false;

    /**
     * Portrait: the screen width, giving a square artwork. Landscape: the screen height less the
     * two-row list height and the status bar. It is the top margin for the controls, their shadow
     * and the image shadow.
     */
    public int headerHeight;
    /**
     * Upper bound checked by ScrollListener; header views only move while the scroll value is
     * below it. It starts as half the header and runRevealTransition recomputes it.
     */
    public int scrollLimit;
    public int navBarHeight;
    public int statusBarHeight;
    public int controlsHalfHeight;

    /**
     * Alpha used for the shuffle and repeat buttons when their mode is off; 1.0 marks them as on.
     */
    public float dimmedAlpha = 0.3f;

    /**
     * baseColor is the light grey used until artwork colours exist; accentColor and
     * backgroundColor start from the theme accent and baseColor and are replaced by palette values
     * in bindAlbum.
     */
    public int baseColor;
    public int accentColor;
    public int backgroundColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The flags set here let content draw under the status and navigation bars, which is why
        // initViews adds status and navigation bar dimensions as padding and margins.
        hideSystemUi();

        super.onCreate(savedInstanceState);

        // Evaluated once per onCreate; every layout branch below picks between the portrait and
        // landscape setups on this flag.
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        app = ((TheApplication) getApplicationContext());
        playbackController = app.getPlaybackQueue();

        baseColor = ContextCompat.getColor(this, R.color.grey_light);

        // Order matters: initViews sorts album.getMusics(), so the album must be loaded first, and
        // bindAlbum writes to views that initViews looks up.
        loadAlbumFromIntent();
        initViews();
        bindAlbum();

        // Logs a page view event named "Album Detail" through Analytics.
        NamedValue2 page = new NamedValue2();
        page.setName("Album Detail");
        Analytics.logEvent(this, "Page View", page);
    }

    @Override
    public View createContentView() {
        return inflateContent(R.layout.activity_album_detail);
    }

    /**
     * Looks up all views and sets sizes and margins from resource dimensions and the screen size,
     * then sorts the songs, builds the adapter and wires the listeners. It reads album, so
     * loadAlbumFromIntent must run first.
     */
    public final void initViews() {
        setupToolbar();

        rootLayout = findViewById(R.id.album_detail_root_layout);

        songsList = findViewById(R.id.album_detail_songs);
        songsList.setLayoutManager(new LinearLayoutManager(this));
        songsBackground = findViewById(R.id.album_detail_songs_background);

        albumImage = findViewById(R.id.album_detail_image);
        imageShadow = findViewById(R.id.image_shadow);

        // In portrait the title block is inflated as a list header that the adapter shows and that
        // scrolls with the songs; the ScrollListener is only attached here. In landscape the title
        // views are fixed in the activity layout.
        if (isPortrait) {

            // set the scroll listener
            songsList.setScrollViewCallbacks(new ScrollListener());

            // init description header
            descriptionHeader =  getLayoutInflater().inflate(R.layout.album_detail_description, songsList, false);

            // set the inner views
            descriptionLayout = descriptionHeader.findViewById(R.id.album_detail_info_layout);
            titleView = descriptionHeader.findViewById(R.id.album_detail_title);
            subtitleView = descriptionHeader.findViewById(R.id.album_detail_subtitle);
            lineView = descriptionHeader.findViewById(R.id.album_detail_line);

        } else {

            // No header view is passed to the adapter in landscape; the title texts there are
            // single-line because they sit in a fixed-height strip.
            descriptionHeader = null;
            descriptionLayout = findViewById(R.id.album_detail_description);
            titleView = findViewById(R.id.album_detail_title);
            titleView.setSingleLine(true);
            subtitleView = findViewById(R.id.album_detail_subtitle);
            subtitleView.setSingleLine(true);
            lineView = findViewById(R.id.album_detail_line);
        }

        // init control layout
        playerControls = findViewById(R.id.player_controls);
        controlsLayout = playerControls.findViewById(R.id.player_controls_layout);
        progressLayout = playerControls.findViewById(R.id.player_controls_progress_layout);
        playerShadow = findViewById(R.id.player_controls_shadow);

        currentTimeView = playerControls.findViewById(R.id.player_current_time);
        totalTimeView = playerControls.findViewById(R.id.player_total_time);
        seekBar = playerControls.findViewById(R.id.player_seekbar);

        playPauseButton = playerControls.findViewById(R.id.player_play_pause);
        prevButton = playerControls.findViewById(R.id.player_prev);
        nextButton = playerControls.findViewById(R.id.player_next);
        repeatButton = playerControls.findViewById(R.id.player_repeat);
        shuffleButton = playerControls.findViewById(R.id.player_shuffle);

        // FAB
        fab = findViewById(R.id.album_detail_fab);

        // Navigation and status bar heights come from fixed dimension resources, not from measured
        // window insets.
        Resources resources = getResources();

        // get system height sizes
        navBarHeight = (int)resources.getDimension(R.dimen.nav_bar_size);
        statusBarHeight = (int)resources.getDimension(R.dimen.status_bar_size);

        int controlsLayoutHeight;
        float playerPadding;
        if (isPortrait) {
            controlsLayoutHeight = (int)resources.getDimension(R.dimen.player_controls_layout_height);
            // Example: a 1080 px wide screen gives headerHeight 1080 and scrollLimit 540, and the
            // list's top padding of 1080 makes the first row start just under the artwork.
            headerHeight = UiUtils.getScreenWidth(this);
            scrollLimit =  headerHeight/2;
            songsList.setPadding(0, headerHeight, 0, navBarHeight);
            playerPadding = resources.getDimension(R.dimen.player_seekbar_height);
        }
            else {
            controlsLayoutHeight = (int)resources.getDimension(R.dimen.player_controls_size);
            // Example: screen height 1080, two-row list height 144 and status bar 48 give
            // headerHeight 888, and the artwork below is sized 888 by 888.
            headerHeight = UiUtils.getScreenHeight(this) -
                    (int)resources.getDimension(R.dimen.list_height_two_row) - statusBarHeight;
            scrollLimit =  headerHeight/2;
            songsList.setPadding(0, statusBarHeight, 0, 0);

            // set the album image layout size
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)albumImage.getLayoutParams();
            params.height = headerHeight;
            params.width = headerHeight;
            albumImage.setLayoutParams(params);

            // set the description layout size
            RelativeLayout.LayoutParams descriptionParams = (RelativeLayout.LayoutParams)descriptionLayout.getLayoutParams();
            // The landscape title strip is as tall as the controls plus the status bar, matching
            // the controls container set below.
            descriptionParams.height = controlsLayoutHeight + statusBarHeight;
            descriptionLayout.setLayoutParams(descriptionParams);

            playerPadding = resources.getDimension(R.dimen.keyline_16dp);
        }

        int playerPaddingInt = (int)playerPadding;
        // Example: a value of 112 px for controlsLayoutHeight gives controlsHalfHeight 56, used later
        // to centre the FAB on the controls row.
        controlsHalfHeight = controlsLayoutHeight/2;

        // set the controls padding
        repeatButton.setPadding(playerPaddingInt, playerPaddingInt, playerPaddingInt, playerPaddingInt);
        prevButton.setPadding(playerPaddingInt, playerPaddingInt, playerPaddingInt, playerPaddingInt);
        playPauseButton.setPadding(playerPaddingInt, playerPaddingInt, playerPaddingInt, playerPaddingInt);
        nextButton.setPadding(playerPaddingInt, playerPaddingInt, playerPaddingInt, playerPaddingInt);
        shuffleButton.setPadding(playerPaddingInt, playerPaddingInt, playerPaddingInt, playerPaddingInt);

        // set the control layout size
        RelativeLayout.LayoutParams controlsParams = (RelativeLayout.LayoutParams)playerControls.getLayoutParams();
        // The controls container includes room for the status bar, and its top margin of
        // headerHeight places it right at the lower edge of the artwork.
        controlsParams.height = controlsLayoutHeight + statusBarHeight;
        controlsParams.topMargin = headerHeight;
        playerControls.setLayoutParams(controlsParams);

        // set the controls layout size
        RelativeLayout.LayoutParams controlsLayoutParams = (RelativeLayout.LayoutParams) controlsLayout.getLayoutParams();
        controlsLayoutParams.height = controlsLayoutHeight;
        controlsLayout.setLayoutParams(controlsLayoutParams);

        // set the control shadow position
        int controlsHeight = (int)resources.getDimension(R.dimen.player_controls_height);
        RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams)playerShadow.getLayoutParams();
        // The controls shadow sits player_controls_height below the artwork edge; the image shadow
        // below sits at the edge itself.
        shadowParams.topMargin = headerHeight + controlsHeight;
        playerShadow.setLayoutParams(shadowParams);

        // set the image shadow position
        RelativeLayout.LayoutParams imageShadowParams = (RelativeLayout.LayoutParams)imageShadow.getLayoutParams();
        imageShadowParams.topMargin = headerHeight;
        imageShadow.setLayoutParams(imageShadowParams);

        // get dimension sizes
        int keyline = (int)resources.getDimension(R.dimen.keyline_16dp);
        // Example: a fab_size of 112 px gives fabSize 56, and with headerHeight 1080 fabPosition
        // is 1024, so the button's centre sits on the artwork's bottom edge.
        fabSize = (int)resources.getDimension(R.dimen.fab_size)/2;
        int fabPosition = headerHeight - fabSize;

        // set the FAB position
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)
            fabPosition -= statusBarHeight/2;

        // On KitKat and older, fabPosition was lifted by half the status bar; the landscape branch
        // does not use fabPosition at all.
        if (isPortrait) {
            RelativeLayout.LayoutParams fabParams = (RelativeLayout.LayoutParams)fab.getLayoutParams();
            fabParams.rightMargin = keyline;
            fabParams.topMargin = fabPosition;
            fab.setLayoutParams(fabParams);
        } else {
            RelativeLayout.LayoutParams fabParams = (RelativeLayout.LayoutParams)fab.getLayoutParams();
            // Places the button's right edge one keyline inside the artwork's right edge. Example:
            // headerHeight 888, fabSize 56, keyline 32 gives a left margin of 744.
            fabParams.leftMargin = headerHeight - fabSize - fabSize - keyline;
            fab.setLayoutParams(fabParams);
        }

        // set the song list
        Collections.sort(album.getMusics(), new TrackComparator());
        adapter = new SongListAdapter(isPortrait, this, album.getMusics(), descriptionHeader, "album");
        if (songsList != null)
            songsList.setAdapter(adapter);

        // set listeners
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button reveals the controls, marks the player active, starts the
                // queue from the first sorted song and resumes playback.
                runRevealTransition();
                setPlayerActive(true);
                app.getPlaybackQueue().startPlayback(album.getMusics(), 0);
                playbackController.resumePlayback(AlbumDetailActivity.this);
            }
        });

        // These five buttons are handled by this activity's onClick; the seek bar by its SeekBar
        // callbacks.
        playPauseButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatButton.setOnClickListener(this);
        shuffleButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // set ad placeholder size
        adPlaceholder = findViewById(R.id.ad_placeholder);
        if (isPortrait) {
            RelativeLayout.LayoutParams adParams = (RelativeLayout.LayoutParams)adPlaceholder.getLayoutParams();
            adHeight = (int)resources.getDimension(R.dimen.list_height_two_row);
            // The portrait ad strip is pulled up to overlap the bottom adHeight pixels of the
            // artwork; in landscape it is only padded below the status bar.
            adParams.topMargin = headerHeight - adHeight;
            adPlaceholder.setLayoutParams(adParams);
        } else
            adPlaceholder.setPadding(0, statusBarHeight, 0,0);

        adUnitId = RemoteThemeConfig.getInstance().getRemoteString("Ad_AlbumDetail");
    }

    /**
     * Shows shuffle at full alpha when the controller reports it shuffled, dimmed otherwise.
     */
    public void updateShuffleIcon() {
        if (!playbackController.isShuffled()) {
            shuffleButton.setAlpha(dimmedAlpha);
        } else {
            shuffleButton.setAlpha(1.0f);
        }
    }

    /**
     * REPEAT_ONE swaps in its own icon; OFF and ALL share an icon and differ only in alpha. Any
     * other value leaves the button unchanged.
     */
    public final void updateRepeatIcon() {
        RepeatMode repeatMode = playbackController.getRepeatMode(this);
        if (repeatMode == RepeatMode.REPEAT_OFF) {
            repeatButton.setImageResource(R.drawable.ic_repeat);
            repeatButton.setAlpha(dimmedAlpha);
        } else if (repeatMode == RepeatMode.REPEAT_ONE) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one);
            repeatButton.setAlpha(1.0f);
        } else if (repeatMode == RepeatMode.REPEAT_ALL) {
            repeatButton.setImageResource(R.drawable.ic_repeat);
            repeatButton.setAlpha(1.0f);
        }
    }

    /**
     * Posts to the UI thread so callers on other threads can use it. The maximum is always
     * updated, but position and label are skipped while the user drags. Both longs are narrowed to
     * int for the seek bar.
     */
    public final void updateProgress(final long current, final long total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                totalTimeView.setText(MediaStoreUtils.formatDuration(total));
                seekBar.setMax((int) total);
                if (!isSeeking) {
                    currentTimeView.setText(MediaStoreUtils.formatDuration(current));
                    seekBar.setProgress((int) current);
                }
            }
        });
    }

    public final void loadAlbumFromIntent() {
        // Precondition: the launching intent must carry the album under ENTITY_ALBUM, because
        // initViews and bindAlbum dereference it without a check.
        album = getIntent().getParcelableExtra(ENTITY_ALBUM);
    }

    /**
     * Applies default colours first so the header is readable before or without artwork, then
     * loads the artwork and recolours from its palette when it arrives; it is also rerun after
     * songs are removed.
     */
    public final void bindAlbum() {
        final long albumId = album.getAlbumId();
        final String albumName = album.getAlbumName();

        // set default colors
        descriptionLayout.setBackgroundColor(baseColor);
        titleView.setTextColor(Color.BLACK);
        // Alpha 153 of 255 is about 60 percent black, the dim text colour used throughout for
        // secondary text.
        subtitleView.setTextColor(Color.argb(153, 0, 0, 0));
        backgroundColor = baseColor;
        accentColor = ThemePreferences.getAccentColor(this);
        if (UiUtils.isLightColor(accentColor))
            fab.setColorFilter(Color.argb(153, 0, 0, 0));
        else
            fab.setColorFilter(Color.WHITE);
        fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        if (lineView != null)
            lineView.setBackgroundColor(accentColor);
        // In portrait the ad strip overlaps the artwork, so it gets a 70 percent alpha version of
        // the colour; in landscape it is opaque.
        if (isPortrait)
            adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(baseColor, 0.7f));
        else
            adPlaceholder.setBackgroundColor(baseColor);
        applyControlColors();

        // An album id of 0 is treated as having no artwork: no load is started and any image in
        // the view is cleared.
        if (albumImage != null && albumId != 0) {
            ImageLoader.getInstance().load(AlbumDetailActivity.this, R.drawable.placeholder, album.getAlbumArtUrl(), albumImage, new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean firstResource) {
                    // Returning false leaves Glide to handle the failure itself, so its normal
                    // failure display still applies.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean firstResource) {
                    // Turns the loaded resource into a bitmap so Palette can sample it.
                    Bitmap bitmap = UiUtils.extractBitmap(resource, target);

                    Palette palette = new Palette.Builder(bitmap).generate();
                    // A zero getQueueIndex() means the accent comes from the palette; any other
                    // value is used directly as the colour integer. getPosition() is used the same
                    // way for the background.
                    Palette.Swatch dominantSwatch = ColorUtils.getDominantSwatch(palette);

                    // get the accent color
                    if (album.getQueueIndex() == 0) {
                        accentColor = ColorUtils.getAccentColor(AlbumDetailActivity.this, palette);
                    } else {
                        accentColor = album.getQueueIndex();
                    }

                    // get the background color
                    if (album.getPosition() == 0) {
                        backgroundColor = dominantSwatch.getRgb();
                    } else {
                        backgroundColor = album.getPosition();
                    }

                    // set secondary action color from fab
                    fab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                    // The line view only exists when the layout provides it, so it is null-checked
                    // here and in the default-colour path.
                    if (lineView != null)
                        lineView.setBackgroundColor(accentColor);

                    // changing color in header
                    descriptionLayout.setBackgroundColor(backgroundColor);
                    // Text colours follow the new background: black and 60 percent black on light
                    // colours, white and 60 percent white on dark ones.
                    if (UiUtils.isLightColor(backgroundColor)) {
                        titleView.setTextColor(Color.BLACK);
                        subtitleView.setTextColor(Color.argb(153, 0, 0, 0));
                    } else {
                        titleView.setTextColor(Color.WHITE);
                        subtitleView.setTextColor(Color.argb(153, 255, 255, 255));
                    }

                    // apply colors to controllers
                    applyControlColors();
                    // Same alpha rule as the default path, now with the palette background.
                    if (isPortrait)
                        adPlaceholder.setBackgroundColor(ColorUtils.withAlphaFraction(backgroundColor, 0.7f));
                    else
                        adPlaceholder.setBackgroundColor(backgroundColor);

                    // Returning false lets Glide still place the resource into albumImage after
                    // the colours are taken from it.
                    return false;
                }
            });
        } else {
            Glide.with(AlbumDetailActivity.this).clear(albumImage);
        }

        titleView.setText(albumName);
        // The subtitle is built by PlaybackQueue.albumDetails from the album's fields.
        subtitleView.setText(PlaybackQueue.albumDetails(this, album));

        // When the controller already has a progress snapshot, the bar is filled right away
        // instead of waiting for the next progress broadcast.
        PlaybackProgress progress = playbackController.getProgress();
        if (progress != null) {
            updateProgress(progress.getPosition(), progress.getDuration());
        }
    }

    /**
     * Hides the title so only the up arrow and menu sit over the artwork; android.R.id.home is
     * handled in onOptionsItemSelected.
     */
    public final void setupToolbar() {
        toolbar = findViewById(R.id.album_detail_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Animate reveal of the seekbar and actions
    public final void runRevealTransition() {
        // On Lollipop and newer, beginDelayedTransition at the end of this branch makes the
        // margin, size and visibility changes made later in this method animate; when that
        // transition ends, the controls are revealed with a circle in the accent colour. Older
        // versions show everything at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Transition transition = TransitionInflater.from(this).
                    inflateTransition(R.transition.album_controls_anim);

            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {

                }

                @Override
                public void onTransitionEnd(Transition transition) {

                    // get the center for the clipping circle
                    int centerX = (controlsLayout.getLeft() + controlsLayout.getRight()) / 2;
                    // The reveal centre is the middle of controlsLayout in its parent's
                    // coordinates, so the circle grows from the point where the button was moved
                    // to; the reveal runs for 1000 ms.
                    int centerY = (controlsLayout.getTop() + controlsLayout.getBottom()) / 2;

                    // reveal the controls with the accent color
                    UiUtils.circularReveal(controlsLayout, accentColor, centerX, centerY, 1000L, new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The player shadow appears only after the reveal finishes, and only
                            // in portrait.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && isPortrait)
                                playerShadow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    // make the controls visible
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        fab.setElevation(-1);
                    // The buttons become visible and the floating button is removed only after the
                    // layout transition, so its move to the controls row is seen first.
                    playPauseButton.setVisibility(View.VISIBLE);
                    prevButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    repeatButton.setVisibility(View.VISIBLE);
                    shuffleButton.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.GONE);
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {

                }

                @Override
                public void onTransitionResume(Transition transition) {

                }
            });
            // Must be called before the layout changes below so the transition records the start
            // state.
            TransitionManager.beginDelayedTransition(rootLayout, transition);

        } else {
            // Without the transition, the controls get a flat accent background instead of the
            // circular reveal.
            playerShadow.setVisibility(View.VISIBLE);
            playPauseButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            repeatButton.setVisibility(View.VISIBLE);
            shuffleButton.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
            controlsLayout.setBackgroundColor(accentColor);
        }

        if (isPortrait) {
            RelativeLayout.LayoutParams fabParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            // Moves the button to the centre of the controls row. Example: headerHeight 1080,
            // controlsHalfHeight 56, fabSize 56 gives a right margin of 484 and a top margin of
            // 1080, centred horizontally because the header spans the screen width.
            fabParams.rightMargin = headerHeight/2 - fabSize;
            fabParams.topMargin = headerHeight + controlsHalfHeight - fabSize;
            fab.setLayoutParams(fabParams);
        } else {
            RelativeLayout.LayoutParams fabParams = (RelativeLayout.LayoutParams) fab.getLayoutParams();
            // Example for landscape: headerHeight 888 gives a left margin of 388;
            // controlsHalfHeight 56 and status bar 48 give a top margin of 48, centred on the
            // controls under the status bar.
            fabParams.leftMargin = headerHeight/2 - fabSize;
            fabParams.topMargin = controlsHalfHeight + statusBarHeight - fabSize;
            fab.setLayoutParams(fabParams);
        }

        if (isPortrait) {
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) descriptionLayout.getLayoutParams();
            // The portrait title header grows to the status bar plus the controls height; with an
            // odd height such as 113, controlsHalfHeight*2 is 112, one pixel short.
            layoutParams.height = statusBarHeight + controlsHalfHeight*2;
            descriptionLayout.setLayoutParams(layoutParams);
        }
        // From now on the header moves until only toolbar and status bar height of it remain.
        // Example: 1080 - 112 - 48 = 920, and 776 when a 144 px ad strip is configured. It reads
        // the toolbar's laid-out height, so it must run after layout.
        scrollLimit = headerHeight - toolbar.getHeight() - statusBarHeight;

        // The ad strip is only taken into account when a non-empty ad unit id was configured.
        if (adUnitId != null && !TextUtils.isEmpty(adUnitId))
            scrollLimit -= adHeight;

        progressLayout.setVisibility(View.VISIBLE);
        playerControls.setVisibility(View.VISIBLE);

        // hide the title and subtitle
        titleView.setVisibility(View.GONE);
        // The title and subtitle are hidden because the controls now occupy the header's space.
        subtitleView.setVisibility(View.GONE);
    }

    /*
        Change the controls colors based on the color palette
     */
    public final void applyControlColors() {

        // set the background color for the controllers section
        int dimTextColor;

        Drawable seekBarDrawable;
        // The seek thumb and time labels contrast with backgroundColor, the icon tint with
        // accentColor: a dark thumb and 60 percent black text on light backgrounds, a light thumb
        // and 60 percent white text on dark ones.
        if (UiUtils.isLightColor(backgroundColor)) {
            dimTextColor = Color.argb(153, 0, 0, 0);
            seekBarDrawable = getResources().getDrawable(R.drawable.seekbar_thumb_dark);
        } else {
            dimTextColor = Color.argb(153, 255, 255, 255);
            seekBarDrawable = getResources().getDrawable(R.drawable.seekbar_thumb_light);
        }

        // Icons use 60 percent black on a light accent and white on a dark one; the floating
        // button and all five control buttons share this tint.
        int fabIconColor;
        if (UiUtils.isLightColor(accentColor))
            fabIconColor = Color.argb(153, 0, 0, 0);
        else
            fabIconColor = Color.WHITE;
        fab.setColorFilter(fabIconColor);

        // Only the progress strip gets backgroundColor; the buttons' row keeps the accent colour
        // set by the reveal.
        progressLayout.setBackgroundColor(backgroundColor);
        seekBar.setThumb(seekBarDrawable);
        currentTimeView.setTextColor(dimTextColor);
        totalTimeView.setTextColor(dimTextColor);
        prevButton.setColorFilter(fabIconColor);
        playPauseButton.setColorFilter(fabIconColor);
        nextButton.setColorFilter(fabIconColor);
        repeatButton.setColorFilter(fabIconColor);
        shuffleButton.setColorFilter(fabIconColor);

        // Reapplies the on or off state of repeat and shuffle after the recolouring.
        updateRepeatIcon();
        updateShuffleIcon();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.album_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Favorite and Go to artist fall through to the final return true; unknown ids go to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.action_favorite:
                break;
            case R.id.action_shuffle:
                // Shuffle hands the album songs to shufflePlay and resumes; Play next and Add to
                // queue use resumeOrPlay after changing the queue.
                playbackController.shufflePlay(album.getMusics());
                playbackController.resumePlayback(this);
                return true;
            case R.id.action_play_next:
                playbackController.playList(album.getMusics());
                playbackController.resumeOrPlay(this);
                return true;
            case R.id.action_go_to_artist:

                // The artist is looked up by the album's artist name; when none matches, the item
                // does nothing.
                EntityArtist artist = playbackController.getArtistByName(album.getArtistName());
                if (artist != null) {
                    Intent intent = new Intent(this, ArtistDetailActivity.class);
                    intent.putExtra("entity_artist", artist);
                    startActivity(intent);
                }

                break;
            case R.id.action_add_to_playing_queue:
                playbackController.enqueueList(album.getMusics());
                playbackController.resumeOrPlay(this);
                return true;
            case R.id.action_add_to_playlist:

                // Collects song ids in the list's sorted order; an album with no songs gives an
                // empty array.
                long songIds[] = new long[album.getMusics().size()];
                for (int counter = 0; counter < songIds.length; ++counter) {
                    songIds[counter] = album.getMusics().get(counter).getId();
                }
                // Passes null as the first argument, with this activity as context.
                PlaylistActions.addToPlaylist(null, this, songIds);
                return true;
            case R.id.action_tag_editor:
                Intent intent = new Intent(this, ActivityAlbumTagEditor.class);
                intent.putExtra("entity_album", album);
                startActivity(intent);

                return true;
            case R.id.action_delete:

                DeleteActions.delete(this, album);

                return true;
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Repeat and shuffle refresh their icon at once, since the repeat
        // icon is not updated by any broadcast handled here.
        if (v.getId() == R.id.player_play_pause) {
            playbackController.playPause(this);
        } else if (v.getId() == R.id.player_prev) {
            playbackController.playPrevious(this);
        } else if (v.getId() == R.id.player_next) {
            playbackController.playNext(this);
        } else if (v.getId() == R.id.player_repeat) {
            playbackController.toggleRepeatMode(this);
            updateRepeatIcon();
        } else if (v.getId() == R.id.player_shuffle) {
            // Turning shuffle on shuffles from the current queue index; turning it off calls
            // resetQueueIndex on the controller.
            if (!playbackController.isShuffled()) {
                playbackController.shuffleFrom(playbackController.getQueueIndex());
            } else {
                playbackController.resetQueueIndex();
            }
            updateShuffleIcon();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label here; programmatic changes from updateProgress set the
        // label themselves.
        if (fromUser) {
            currentTimeView.setText(MediaStoreUtils.formatDuration(seekBar.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops updateProgress from moving the thumb until the drag ends.
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isSeeking = false;
        // The chosen position is only sent when the finger lifts, not on every move.
        playbackController.sendManualProgress(seekBar.getProgress());
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerPlayerReceiver unregisters first, so repeated resumes do not stack
        // registrations; the receiver is only removed for good in onDestroy.
        registerPlayerReceiver();
        updateShuffleIcon();
        // The play or pause icon is synced from the controller's current state each time the
        // screen resumes.
        if (playbackController.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void updateLayoutInsets() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered in onResume.
        unregisterPlayerReceiver();
    }

    /**
     * A single final instance so the same object is registered and unregistered. Each action
     * string must match one added in registerPlayerReceiver.
     */
    public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "updatePlayerPlay":
                    playPauseButton.setImageResource(R.drawable.ic_pause);
                    updateShuffleIcon();
                    try {
                        // The visible range is widened by one row on each side. Adapter position i
                        // is mapped to album song i - 1, treating position 0 as the header row.
                        int firstVisibleItem = ((LinearLayoutManager) songsList.getLayoutManager()).findFirstVisibleItemPosition() - 1;
                        int lastVisibleItem = ((LinearLayoutManager) songsList.getLayoutManager()).findLastVisibleItemPosition() + 1;

                        for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
                            int childIndex = i - firstVisibleItem;
                            if (childIndex >= 0) {
                                // Positions without a bound row give null, which fails the
                                // instanceof check, so those positions and the header are skipped.
                                RecyclerView.ViewHolder view = songsList.findViewHolderForAdapterPosition(i);
                                if (view instanceof SongListAdapter.SongViewHolder) {

                                    View indicatorView = ((SongListAdapter.SongViewHolder) view).topShadow;
                                    View indicatorIconView = ((SongListAdapter.SongViewHolder) view).bottomShadow;

                                    if (indicatorView != null && indicatorIconView != null) {
                                        // Shows both markers on the row whose song equals the
                                        // current song and hides them on the others; any exception
                                        // in this loop is printed and the remaining rows are left
                                        // unchanged.
                                        EntityMusic musicByIndex = album.getMusics().get(i - 1);
                                        if (musicByIndex.equals(app.getPlaybackQueue().getCurrentMusic())) {
                                            indicatorView.setVisibility(View.VISIBLE);
                                            indicatorIconView.setVisibility(View.VISIBLE);
                                        } else {
                                            indicatorView.setVisibility(View.GONE);
                                            indicatorIconView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case "updatePlayerPause":
                    playPauseButton.setImageResource(R.drawable.ic_play);
                    break;
                case "songDeletedFromDevice":
                    // Removes, through the iterator so the list can change during the loop, every
                    // song whose file MediaStoreUtils no longer finds.
                    Iterator<EntityMusic> songIterator = album.getMusics().iterator();
                    while (songIterator.hasNext()) {
                        EntityMusic next = songIterator.next();
                        if (!MediaStoreUtils.hasMusicFile(context, next.getPath())) {
                            songIterator.remove();
                        }
                    }
                    // With no songs left the screen closes; otherwise year and artist are
                    // refreshed from the first remaining song's record.
                    if (album.getMusics().size() == 0) {
                        finish();
                    } else {
                        EntityMusic music = MediaStoreUtils.findMusicByPath(context, album.getMusics().get(0).getPath(), playbackController);
                        if (music != null) {
                            album.setYear(music.getYear());
                            album.setArtistName(music.getArtist());
                        }

                        // Re-sorts, redraws the list and reruns bindAlbum, which reloads the
                        // artwork and colours and refreshes the texts and progress.
                        Collections.sort(album.getMusics(), new TrackComparator());
                        adapter.notifyDataSetChanged();
                        bindAlbum();
                    }
                    break;
                case "updatePlayerProgress":
                    // Progress is read from the controller, not from the intent; nothing happens
                    // when it has no snapshot.
                    PlaybackProgress progress = playbackController.getProgress();
                    if (progress != null) {
                        updateProgress(progress.getPosition(), progress.getDuration());
                    }
            }
        }
    };

    private void registerPlayerReceiver() {
        // Unregistering first lets this be called on every resume without registering the receiver
        // twice.
        unregisterPlayerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("updatePlayerPlay");
        filter.addAction("songDeletedFromDevice");
        filter.addAction("updatePlayerProgress");
        filter.addAction("updatePlayerPause");
        LocalBroadcastManager.getInstance(this).registerReceiver(playerReceiver, filter);
    }

    private void unregisterPlayerReceiver() {
        try {
            // Any exception from unregistering is printed and ignored.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(playerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void hideSystemUi() {
        // Lays the content out full screen and behind the navigation bar, with stable layout and
        // immersive mode.
        View decorView = getWindow().getDecorView();

        decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    /************************************************************************
     ***** The scroll listener
     ************************************************************************/
    public class ScrollListener extends ScrollCallbacks {
        /**
         * Moves the header pieces with the list while the scroll value is below scrollLimit.
         * Example with headerHeight 1080 and scrollLimit 540: scrollY -700 gives translation 380,
         * so the artwork, shadows, ad strip, controls and button shift up 380 px.
         */
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            int translation = scrollY + headerHeight;

            // -translation + headerHeight reduces to -scrollY, so the song background follows the
            // scroll value, never going below 0; in the example it is shifted 700 px.
            songsBackground.setTranslationY(Math.max(0, -translation + headerHeight));

            // run transition for each scroll event
            if (translation < scrollLimit) {
                // Each shift is capped at -headerHeight, so the pieces never move up more than one
                // header height.
                albumImage.setTranslationY(Math.max(-headerHeight, -translation));
                imageShadow.setTranslationY(Math.max(-headerHeight, -translation));
                fab.setTranslationY(Math.max(-headerHeight, -translation));
                adPlaceholder.setTranslationY(Math.max(-headerHeight, -translation));
                playerControls.setTranslationY(Math.max(-headerHeight, -translation));
                playerShadow.setTranslationY(Math.max(-headerHeight, -translation));
                // The image shadow is hidden while the header is moving.
                imageShadow.setVisibility(View.GONE);
            } else {
                // When the scroll value reaches scrollLimit, the header pieces keep their last
                // offset and the image shadow is shown again.
                imageShadow.setVisibility(View.VISIBLE);
            }
        }
    }
}
