/*
 * Plays one audio file opened from outside the app in a dialog-like window with a title, artist,
 * play/pause button and seek bar. onCreate asks for storage read permission if needed, then
 * loadPlayer binds views, looks up the track from the intent URI, prepares a MediaPlayer, attaches
 * listeners and applies the accent tint. A background loop moves the seek bar every 500 ms until
 * the activity is destroyed, and the seeking flag pauses it during a drag. The dialog closes when
 * the track ends, when the root layout is tapped, when the file can't be loaded, or when the
 * activity is paused with permission already granted; onDestroy then releases the player and gives
 * up audio focus.
 */
package com.rennovio.ui.activity;

import android.Manifest;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.rennovio.R;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.entity.EntityMusic;

import java.sql.SQLException;
import java.util.ArrayList;

import unnamed.Analytics;
import unnamed.LibraryExclusions;
import unnamed.MediaStoreUtils;
import unnamed.NamedValue2;
import unnamed.PermissionListener;
import unnamed.PermissionRequestDialog;
import unnamed.ThemePreferences;
import unnamed.UiUtils;
import unnamed.UriPathResolver;

public class ActivityDialogPlayer extends AbsBaseActivity <DatabaseHelper> implements SeekBar.OnSeekBarChangeListener, AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener {

    public SeekBar seekBar;
    public MediaPlayer mediaPlayer;

    public TextView songNameText;
    public TextView artistNameText;

    public ImageButton playButton;

    public AudioManager audioManager;

    /**
     * True while the user drags the seek bar, so the progress loop does not move the thumb under
     * their finger.
     */
    public boolean seeking;

    public FrameLayout rootLayout;
    public RelativeLayout topLayout;
    public AudioManager.OnAudioFocusChangeListener focusListener;
    public FrameLayout adPlaceholder;

    public EntityMusic music;

    /**
     * Static accessors that the anonymous listeners and the progress thread use to reach the
     * player's fields and methods.
     */
    public static void loadPlayerOf(ActivityDialogPlayer player) {
        player.loadPlayer();
    }

    public static MediaPlayer getMediaPlayer(ActivityDialogPlayer player) {
        return player.mediaPlayer;
    }

    public static void pausePlaybackOf(ActivityDialogPlayer player) {
        player.pauseMusic();
    }

    public static void startPlaybackOf(ActivityDialogPlayer player) {
        player.startPlayback();
    }

    public static SeekBar getSeekBar(ActivityDialogPlayer player) {
        return player.seekBar;
    }

    public static void startProgressUpdatesOf(ActivityDialogPlayer player) {
        player.startProgressUpdates();
    }

    public static boolean isSeeking(ActivityDialogPlayer player) {
        return player.seeking;
    }

    public final void bindViews() {
        seekBar = findViewById(R.id.seekbar);
        songNameText = findViewById(R.id.tvSongName);
        artistNameText = findViewById(R.id.tvArtistName);
        playButton = findViewById(R.id.ivPlay);
        rootLayout = findViewById(R.id.rootLayout);
        topLayout = findViewById(R.id.topLayout);
        adPlaceholder = findViewById(R.id.ad_placeholder);

        // The background color is read once and shared by the top bar and the placeholder below
        // it.
        final int color = LibraryExclusions.getBackgroundColor(ActivityDialogPlayer.this);

        topLayout.setBackgroundColor(color);
        adPlaceholder.setBackgroundColor(color);

        final int screenWidth = UiUtils.getScreenWidth(this);
        final int screenHeight = UiUtils.getScreenHeight(this);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        // The dialog width is the shorter screen side, so it stays square-friendly in both
        // orientations: 1080x2340 and 2340x1080 both give 1080.
        params.width = (screenWidth >= screenHeight) ? screenHeight : screenWidth;
    }

    public final void pauseMusic() {
        mediaPlayer.pause();
        playButton.setImageResource(R.drawable.ic_play);
    }

    public final void preparePlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();

        // Returns false without asking when focusListener is unset; onCreate sets it before any
        // path reaches here.
        requestAudioFocus();

        try {
            mediaPlayer.setDataSource(music.getPath());
            // prepare() is synchronous, so the play count is only incremented for a file that
            // prepared without error. A database error is logged and playback continues, while any
            // other failure closes the dialog.
            mediaPlayer.prepare();

            // now increment the play count
            getHelper().incrementPlayCount(music);
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // A file that cannot be played closes the dialog.
            e.printStackTrace();
            finish();
        }

        // Once prepared, playback starts and the seek bar's max becomes the duration in
        // milliseconds, which lets seek bar progress pass straight to seekTo.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                getMediaPlayer(ActivityDialogPlayer.this).setAudioStreamType(AudioManager.STREAM_MUSIC);
                getMediaPlayer(ActivityDialogPlayer.this).start();
                getSeekBar(ActivityDialogPlayer.this).setMax(getMediaPlayer(ActivityDialogPlayer.this).getDuration());
                startProgressUpdatesOf(ActivityDialogPlayer.this);
            }
        });
    }

    public final boolean requestAudioFocus() {
        boolean granted = false;

        if (null == focusListener) {
            return false;
        } else {
            int requestResult = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            granted = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestResult;
        }

        return granted;
    }

    /**
     * The null check covers focus-gain callbacks that arrive before preparePlayer has run or after
     * onDestroy released the player.
     */
    public final void startPlayback() {
        if (null == mediaPlayer) {
            return;
        }

        mediaPlayer.start();
        playButton.setImageResource(R.drawable.ic_pause);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    public final void updateTrackInfo() {
        songNameText.setText(music.getTitle());
        artistNameText.setText(music.getArtist());
    }

    public final void setupListeners() {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == getMediaPlayer(ActivityDialogPlayer.this)) return;
                if (getMediaPlayer(ActivityDialogPlayer.this).isPlaying())
                    pausePlaybackOf(ActivityDialogPlayer.this);
                else
                    startPlaybackOf(ActivityDialogPlayer.this);
            }
        });

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        seekBar.setOnSeekBarChangeListener(this);
        // Needs the MediaPlayer that preparePlayer created, which is why loadPlayer calls this
        // after it.
        mediaPlayer.setOnCompletionListener(this);
    }

    public final void applyTint() {
        int accentColor = ThemePreferences.getAccentColor(this);

        // From Lollipop the seek bar takes tint lists; older versions get an SRC_IN color filter
        // on each drawable that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList tintList = ColorStateList.valueOf(accentColor);
            seekBar.setProgressTintList(tintList);
            seekBar.setThumbTintList(tintList);
        } else {
            PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

            if (seekBar.getIndeterminateDrawable() != null) {
                seekBar.getIndeterminateDrawable().setColorFilter(accentColor, tintMode);
            }

            if (seekBar.getProgressDrawable() != null) {
                seekBar.getProgressDrawable().setColorFilter(accentColor, tintMode);
            }
        }

        playButton.setColorFilter(accentColor);
    }

    /**
     * Runs before super.onCreate; the flags lay the content behind the status and navigation bars
     * and hide them in immersive mode.
     */
    public final void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    public final void startProgressUpdates() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until the activity is destroyed, waking every 500 ms. It reads the player
                // only while it exists and is playing, and skips negative position or duration
                // values. Each exception is only logged, so one bad read does not end the loop.
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(500);

                        if (null != mediaPlayer && getMediaPlayer(ActivityDialogPlayer.this).isPlaying()) {
                            int seekBarProgress = getMediaPlayer(ActivityDialogPlayer.this).getCurrentPosition();
                            int seekBarMax = getMediaPlayer(ActivityDialogPlayer.this).getDuration();

                            if (seekBarMax >= 0 && seekBarProgress >= 0) {
                                if (!isSeeking(ActivityDialogPlayer.this)) {
                                    getSeekBar(ActivityDialogPlayer.this).setProgress(seekBarProgress);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.start();
    }

    @Override
    public void onAudioFocusChange(int focus) {
        // Focus gain resumes playback, and a full or transient loss pauses while keeping the
        // prepared player. Other focus changes, such as a duckable loss, match no case and change
        // nothing.
        switch (focus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // resume playback
                startPlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // pause playback but keep the media player
                pauseMusic();
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_player);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        focusListener = this;

        requestPermissionsAndLoad();

        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ActivityDialogPlayer.this, R.color.black_99a)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        audioManager.abandonAudioFocus(this);
        // Stops, resets and releases the player, then nulls the field so the button, focus
        // callback and progress loop see it is gone.
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground closes the dialog, which ends playback in onDestroy. The system's
        // storage permission prompt pauses it too, and it stays open for the answer.
        if (UiUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) finish();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clearing the flag lets the progress loop resume; the drop point is already in
        // milliseconds because max was set to the duration.
        seeking = false;

        if (null != mediaPlayer) {
            mediaPlayer.seekTo(seekBar.getProgress());
        }
    }

    /**
     * Without the storage permission, a request dialog is shown and permissionCallback later loads
     * the player or closes the dialog; with it, loading starts at once.
     */
    public final void requestPermissionsAndLoad() {
        if (!UiUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionRequestDialog requestDialog = new PermissionRequestDialog(this);
            requestDialog.setListener(permissionCallback);
            requestDialog.setMessage(getString(R.string.permission_denied_message));
            requestDialog.setPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            requestDialog.show();
        } else {
            loadPlayer();
        }
    }

    /**
     * Turns the intent's content URI into a file path and finds the matching track in the media
     * store; music stays null when nothing matches.
     */
    public final void loadMusicFromIntent() {
        Uri path = getIntent().getData();

        music = MediaStoreUtils.findMusicByPath(this, UriPathResolver.getPath(this, path), null);
    }

    public final void loadPlayer() {
        bindViews();
        loadMusicFromIntent();

        // A track that can't be found closes the dialog before anything is prepared. Otherwise the
        // views and track info come first, and listeners are attached only after preparePlayer has
        // created the MediaPlayer.
        if (null == music) {
            finish();
        } else {
            NamedValue2 outside = new NamedValue2();
            outside.setName("Outside");
            Analytics.logEvent(this, "Page View", outside);

            updateTrackInfo();
            preparePlayer();
            setupListeners();
            applyTint();
        }
    }

    /**
     * Set when the activity is constructed, so it already exists when requestPermissionsAndLoad
     * hands it to the dialog during onCreate.
     */
    public PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            loadPlayer();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermission) {
            finish();
        }
    };
}
