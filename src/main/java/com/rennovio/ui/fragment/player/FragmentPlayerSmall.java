/*
 * Shows a compact now-playing bar (album art, title, album, a play/pause toggle, a next button and
 * a progress bar) driven by the app-wide PlaybackQueue. Views are bound once in onCreateView, then
 * refreshed from the queue on every resume and by local broadcasts. The music field holds the
 * track last read from the queue and is shared by onResume, the receiver and updateViews. The
 * context stored in onAttach is used throughout, so onAttach must run before anything else, and
 * progress updates also need that context to be an Activity.
 */
package com.rennovio.ui.fragment.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityMusic;

import unnamed.ImageLoader;
import unnamed.LibraryExclusions;
import unnamed.PlaybackProgress;
import unnamed.PlaybackQueue;
import unnamed.ThemePreferences;

public class FragmentPlayerSmall extends Fragment implements View.OnClickListener {

    public ImageView albumArt;
    public TextView title, subtitle, trackNumber;
    public ImageButton playPauseButton, nextButton;
    public RelativeLayout rootLayout;
    public ProgressBar progressBar;

    public Context context;
    public TheApplication application;
    public PlaybackQueue player;
    public EntityMusic music;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateView, and so initViews, runs after onAttach and reads it for the
        // application, the theme colors and the broadcast manager.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player_small, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops broadcasts from reaching views that are being torn down; registration happens in
        // onResume.
        unregisterReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered before the queue is read, and the current track is re-read
        // because it can differ from the one last shown.
        registerReceiver();
        music = player.getCurrentMusic();
        updateViews();

        // The icon shows what a tap will do: pause while playing, play while stopped.
        if (player.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_pause);
        } else playPauseButton.setImageResource(R.drawable.ic_play);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener; the play/pause button is the view with id
        // list_item_overflow, so that case toggles playback.
        switch (v.getId()) {
            case R.id.list_item_next:
                player.playNext(context);
                break;
            case R.id.list_item_overflow:
                player.playPause(context);
                break;
        }
    }

    public final void initViews(View root) {
        // Needs the context from onAttach; the application object supplies the shared
        // PlaybackQueue and the bottom system inset.
        application = (TheApplication) context.getApplicationContext();
        player = application.getPlaybackQueue();

        rootLayout = root.findViewById(R.id.player_small_root_layout);
        // Bottom padding starts at the system inset so the bar clears it, and setBottomPadding can
        // replace it later.
        rootLayout.setPadding(0, 0, 0, application.getSystemInset());
        rootLayout.setBackgroundColor(LibraryExclusions.getBackgroundColor(context));

        albumArt = root.findViewById(R.id.list_item_imageview);
        albumArt.setVisibility(View.VISIBLE);
        albumArt.setClipToOutline(true);

        trackNumber = root.findViewById(R.id.list_item_track_number);
        // The list-item layout has a track number slot, which this bar hides.
        trackNumber.setVisibility(View.GONE);

        title = root.findViewById(R.id.list_item_title);
        subtitle = root.findViewById(R.id.list_item_subtitle);

        playPauseButton = root.findViewById(R.id.list_item_overflow);
        playPauseButton.setColorFilter(ThemePreferences.getTextColorPrimary(context));
        playPauseButton.setOnClickListener(this);

        nextButton = root.findViewById(R.id.list_item_next);
        nextButton.setColorFilter(ThemePreferences.getTextColorPrimary(context));
        nextButton.setOnClickListener(this);

        progressBar = root.findViewById(R.id.player_small_progressbar);
    }

    public final void updateViews() {
        // When the queue has no current track nothing is redrawn, so the views keep whatever they
        // last showed.
        if (music != null) {
            ImageLoader.getInstance().loadImage(context, 0, R.drawable.placeholder,
                    music.getAlbumArtUrl(), albumArt, true);

            // Progress tint lists exist only from API 21; older devices tint the progress drawable
            // with a color filter, where SRC_IN keeps the drawable's shape and replaces its color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar.setProgressTintList(ColorStateList.valueOf(ThemePreferences.getAccentColor(context)));
                progressBar.setProgressBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            } else
                progressBar.getProgressDrawable().setColorFilter(ThemePreferences.getAccentColor(context), PorterDuff.Mode.SRC_IN);

            title.setText(music.getTitle());
            subtitle.setText(music.getAlbum());

            // If the player reports no progress, the bar keeps its previous max and position.
            PlaybackProgress progress = player.getProgress();
            if (progress != null) {
                updateProgressOnUiThread(music, progress.getPosition(), progress.getDuration());
            }
        }
    }

    public void setBottomPadding(int bottomPadding) {
        rootLayout.setPadding(0, 0, 0, bottomPadding);
    }

    public final void registerReceiver() {
        // Unregistering first means repeated onResume calls never leave the receiver registered
        // twice.
        unregisterReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("updatePlayerPlay");
        filter.addAction("updatePlayerPause");
        filter.addAction("updatePlayerProgress");

        LocalBroadcastManager.getInstance(context).registerReceiver(playerReceiver, filter);
    }

    public final void unregisterReceiver() {
        // Any failure from the broadcast manager is printed and ignored, so teardown and
        // re-registration go on.
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(playerReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three local actions. Play re-reads the current track and redraws everything, pause
     * only flips the icon, and progress copies the queue's position and duration into the bar. A
     * null action makes the string switch throw, and that error is caught and printed like any
     * other.
     */
    public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                switch (intent.getAction()) {
                    case "updatePlayerPlay":
                        playPauseButton.setImageResource(R.drawable.ic_pause);
                        music = player.getCurrentMusic();
                        updateViews();
                        break;
                    case "updatePlayerPause":
                        playPauseButton.setImageResource(R.drawable.ic_play);
                        break;
                    case "updatePlayerProgress":
                        PlaybackProgress progress = player.getProgress();
                        if (progress != null)
                            updateProgressOnUiThread(music, progress.getPosition(), progress.getDuration());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * runOnUiThread runs the update at once when already on the UI thread and posts it otherwise;
     * the cast throws ClassCastException if the attached context is not an Activity.
     */
    public final void updateProgressOnUiThread(final EntityMusic music, final long progress, final long duration) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both values are narrowed from long to int, so anything above Integer.MAX_VALUE
                // would wrap. Example: duration 240000 and position 60000 give max 240000 and
                // progress 60000, a bar one quarter full.
                progressBar.setMax((int) duration);
                progressBar.setProgress((int) progress);
            }
        });
    }
}
