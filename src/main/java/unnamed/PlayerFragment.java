/*
 * Shows the playback state of the queue object held by the application and sends the user's taps
 * and seeks back to it. onCreateView finds the views and wires the listeners. onResume registers a
 * local broadcast receiver for six update actions and refreshes everything; onPause unregisters
 * it, so updates arrive only while the fragment is resumed. Each broadcast goes to one of three
 * refreshers: updateQueue rebuilds the queue list, updateProgress moves the seek bar and times,
 * and updateViews redraws title, art and buttons and then calls updateProgress. The isSeeking flag
 * is set while the user drags the seek bar and keeps progress updates from moving the thumb under
 * the finger.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.entity.EntityMusic;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The expanded player: album art, title, artist, the seek bar and the playback buttons, with the
 * queue in a panel of its own below.
 */
public class PlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Alpha for the repeat and shuffle buttons when their mode is off; they use full alpha 1 when
     * the mode is on.
     */
    public static final float DIMMED_ALPHA = 0.4f;

    /**
     * Both are set in onCreateView; the queue object comes from the application, so every screen
     * that asks it sees the same playback state.
     */
    public TheApplication application;
    public PlaybackQueue player;
    public SlidingUpPanelLayout slidingLayout;
    public ImageView albumArt;
    public TextView title, subtitle, currentTime, totalTime;
    public SeekBar seekBar;
    public ImageButton playPauseButton, repeatButton, shuffleButton;
    public RecyclerView queueList;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, updateProgress
     * leaves the seek bar and both times alone.
     */
    public boolean isSeeking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_player, container, false);
        // The application context is cast to TheApplication, which hands out the queue object used
        // by every method here.
        application = (TheApplication) getActivity().getApplicationContext();
        player = application.getPlaybackQueue();
        slidingLayout = root.findViewById(R.id.player_sliding_layout);
        root.setBackgroundColor(LibraryExclusions.getBackgroundColor(getActivity()));
        albumArt = root.findViewById(R.id.player_album_art);
        title = root.findViewById(R.id.player_title);
        subtitle = root.findViewById(R.id.player_subtitle);
        currentTime = root.findViewById(R.id.player_current_time);
        totalTime = root.findViewById(R.id.player_total_time);
        seekBar = root.findViewById(R.id.player_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        playPauseButton = root.findViewById(R.id.player_play_pause);
        repeatButton = root.findViewById(R.id.player_repeat);
        shuffleButton = root.findViewById(R.id.player_shuffle);
        // All five buttons share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.player_play_pause, R.id.player_prev, R.id.player_next, R.id.player_repeat, R.id.player_shuffle}) {
            root.findViewById(id).setOnClickListener(this);
        }
        queueList = root.findViewById(R.id.player_queue_list);
        queueList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Needs application, set above, for the system inset, so it must run after that
        // assignment.
        updatePanelHeight();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // updatePlayerPlay, updatePlayerPause and updatePlayerStop have no case of their own in
        // the receiver and fall to updateViews.
        for (String action : new String[]{"updatePlayerPlay", "updatePlayerPause", "updatePlayerProgress",
                "updatePlayerAdapter", "updatePlayerUpdateQueue", "updatePlayerStop"}) {
            filter.addAction(action);
        }
        // Registered here and unregistered in onPause, so the two calls always pair up; the
        // refreshes that follow catch up on any change made while the fragment was paused.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playerReceiver, filter);
        updateViews();
        updateQueue();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playerReceiver);
    }

    public final BroadcastReceiver playerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Queue actions rebuild the list, the progress action moves only the seek bar, and any
            // other action redraws the whole player.
            switch (intent.getAction()) {
                case "updatePlayerAdapter":
                case "updatePlayerUpdateQueue":
                    updateQueue();
                    break;
                case "updatePlayerProgress":
                    updateProgress();
                    break;
                default:
                    updateViews();
                    break;
            }
        }
    };

    /**
     * The queue panel keeps one row visible above the system inset.
     */
    public void updatePanelHeight() {
        // slidingLayout is null before onCreateView has run, so an early call does nothing.
        if (slidingLayout == null) return;
        // The height is one list row plus the system inset; for example, a 72 px row with a 48 px
        // inset gives a 120 px panel.
        slidingLayout.setPanelHeight((int) getResources().getDimension(R.dimen.list_height_one_row) + application.getSystemInset());
    }

    /**
     * Collapses an open queue panel; false when there was none to collapse.
     */
    public boolean collapsePanel() {
        // Only the EXPANDED state counts; a panel in any other state is left alone and false is
        // returned.
        if (slidingLayout != null && slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return true;
        }
        return false;
    }

    public void onPanelExpanded() {
        updateViews();
        updateQueue();
    }

    public SlidingUpPanelLayout getSlidingLayout() {
        return slidingLayout;
    }

    public final void updateViews() {
        // title is null until onCreateView has run, so this guards calls that come from the
        // receiver or the panel before the views exist.
        if (title == null) return;
        EntityMusic music = player.getCurrentMusic();
        // With no current song, the old title, artist and art stay on screen and only the buttons
        // and progress are redrawn.
        if (music != null) {
            title.setText(music.getTitle());
            subtitle.setText(music.getArtist());
            ImageLoader.getInstance().loadImage(getActivity(), R.drawable.placeholder, R.drawable.placeholder, music.getAlbumArtUrl(), albumArt, true);
        }
        playPauseButton.setImageResource(player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
        RepeatMode repeatMode = player.getRepeatMode(getActivity());
        // Only REPEAT_ONE has its own icon; any other mode uses the plain repeat icon and is told
        // apart by alpha alone, dimmed for REPEAT_OFF and full otherwise.
        repeatButton.setImageResource(repeatMode == RepeatMode.REPEAT_ONE ? R.drawable.ic_repeat_one : R.drawable.ic_repeat);
        repeatButton.setAlpha(repeatMode == RepeatMode.REPEAT_OFF ? DIMMED_ALPHA : 1f);
        shuffleButton.setAlpha(player.isShuffled() ? 1f : DIMMED_ALPHA);
        updateProgress();
    }

    public final void updateProgress() {
        PlaybackProgress progress = player.getProgress();
        // Returns without change while the user is dragging, so the thumb is not pulled back, and
        // also when there is no progress yet or no views.
        if (progress == null || isSeeking || seekBar == null) return;
        // The max is set before the progress because the seek bar clamps progress to its current
        // max; the position and duration are both cast to int, so they stay in the same unit.
        seekBar.setMax((int) progress.getDuration());
        seekBar.setProgress((int) progress.getPosition());
        currentTime.setText(MediaStoreUtils.formatDuration(progress.getPosition()));
        totalTime.setText(MediaStoreUtils.formatDuration(progress.getDuration()));
    }

    public final void updateQueue() {
        if (queueList == null) return;
        // A new adapter is set on every call; with shuffle on it shows the shuffled queue and
        // otherwise the plain queue, so the list follows the playing order.
        queueList.setAdapter(new SongListAdapter2(getActivity(), false, -1,
                player.isShuffled() ? player.getShuffledQueue() : player.getQueue()));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.player_play_pause) {
            player.playPause(getActivity());
        } else if (id == R.id.player_prev) {
            player.playPrevious(getActivity());
        } else if (id == R.id.player_next) {
            player.playNext(getActivity());
        } else if (id == R.id.player_repeat) {
            player.toggleRepeatMode(getActivity());
        } else if (id == R.id.player_shuffle) {
            // As on the album screen: shuffle from the current song, or go back to the plain order.
            if (!player.isShuffled()) {
                // Shuffles starting from the song now playing, as the comment above says.
                player.shuffleFrom(player.getQueueIndex());
            } else {
                player.resetQueueIndex();
            }
            // Shuffle changes which list updateQueue picks, so only this button rebuilds the list
            // here.
            updateQueue();
        }
        // Every button redraws the player at once, without waiting for a broadcast.
        updateViews();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the time text here; when updateProgress sets the progress
        // itself, it writes the text too.
        if (fromUser) currentTime.setText(MediaStoreUtils.formatDuration(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Cleared before the seek is sent, so the next progress update can move the bar again.
        isSeeking = false;
        // The value is in the unit that updateProgress gave to setMax and setProgress.
        player.sendManualProgress(seekBar.getProgress());
    }
}
