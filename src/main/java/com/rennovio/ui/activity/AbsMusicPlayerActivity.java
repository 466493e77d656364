/*
 * Wraps each subclass's screen inside a sliding-up player panel that hosts a full player fragment
 * and a mini player fragment, and sets the panel's collapsed height from the shared playback queue
 * and the playerActive flag. onCreate gets the content view from createContentView, restores an
 * empty in-memory queue from the stored last-played queue, then calls setupPlayer to attach the
 * fragments, the slide listener and a window-inset listener. The panel gets zero height when
 * playerActive is true or the queue is empty, and one list row of height otherwise. The same rule
 * runs on resume, on inset changes and on local "updatePlayerPlay" broadcasts, which are listened
 * for from onResume until onStop or onDestroy.
 */
package com.rennovio.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.device.store.database.DatabaseHelper;
import com.rennovio.device.store.database.EntityTableLastPlayingQueue;
import com.rennovio.ui.fragment.player.FragmentPlayerSmall;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.sql.SQLException;
import java.util.List;

import unnamed.Analytics;
import unnamed.MediaStoreUtils;
import unnamed.NamedValue2;
import unnamed.PlaybackQueue;
import unnamed.PlayerFragment;
import unnamed.UiUtils;

public abstract class AbsMusicPlayerActivity extends AbsBaseActivity <DatabaseHelper> implements SlidingUpPanelLayout.PanelSlideListener {

    public SlidingUpPanelLayout slidingLayout;
    public View slidingPlayerView;

    public PlaybackQueue playbackQueue;
    public boolean playerActive;

    public PlayerFragment playerFragment;
    public FragmentPlayerSmall smallPlayerFragment;

    public TheApplication application;

    /**
     * Wrapped in a catch-all so a null action (the switch throws) or a failing queue lookup is
     * only logged. A clear-queue broadcast wipes the stored queue and hides the panel whichever
     * branch runs, since both pass true.
     */
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                switch (intent.getAction()) {
                    case "updatePlayerPlay":
                        if (isPlayerActive()) {
                            updatePanelVisibility(isPlayerActive());
                        } else {
                            final boolean queueEmpty = 0 == getPlayerApplication(AbsMusicPlayerActivity.this).getPlaybackQueue().getQueue().size();
                            updatePanelVisibility(queueEmpty);
                        }
                        break;
                    case "updatePlayerClearQueue":
                        try {
                            getHelper().clearLastPlayingQueue();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        if (isPlayerActive()) {
                            updatePanelVisibility(isPlayerActive());
                        } else {
                            updatePanelVisibility(true);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public abstract View createContentView();

    public abstract void updateLayoutInsets();

    /**
     * slideOffset runs from 0 when collapsed to 1 when expanded, so the mini player fades out as
     * the full player opens: an offset of 0.25 gives alpha 0.75, and a fully expanded panel gives
     * alpha 0 and GONE, so it stops taking touches.
     */
    public void setMiniPlayerAlpha(float alpha) {
        if (smallPlayerFragment.getView() == null)
            return;

        alpha = 1 - alpha;

        smallPlayerFragment.getView().setAlpha(alpha);
        View v = smallPlayerFragment.getView();
        if (alpha == 0) {
            v.setVisibility(View.GONE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
    }

    public boolean isPlayerActive() {
        return playerActive;
    }

    public void setPlayerActive(boolean playerActive){
        this.playerActive = playerActive;
    }

    public FragmentPlayerSmall getSmallPlayerFragment() {
        return smallPlayerFragment;
    }

    public PlayerFragment getPlayerFragment() {
        return playerFragment;
    }

    /**
     * Must run after createContentView, because slidingView is the shell stored by inflateContent;
     * it also sets the application field that onResume and updatePanelVisibility read later.
     */
    public final void setupPlayer(View slidingView, View contentView) {
        application = (TheApplication) getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        final int orientation = getResources().getConfiguration().orientation;

                        int padding = 0;

                        // Portrait passes the bottom navigation inset to the player and leaves the
                        // sliding layout unpadded. Landscape pads the side the navigation bar is
                        // on instead: with a right inset of 0 and a left inset of 126, the layout
                        // gets 126 px of left padding and the player gets 0.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            padding = insets.getSystemWindowInsetBottom();

                            getPlayerApplication(AbsMusicPlayerActivity.this).setSystemInset(padding);
                            getSlidingLayout(AbsMusicPlayerActivity.this).setPadding(0, 0, 0, 0);

                            applyInsetToPlayer(AbsMusicPlayerActivity.this, padding);
                        } else {
                            padding = insets.getSystemWindowInsetRight();

                            if (padding == 0) {
                                padding = insets.getSystemWindowInsetLeft();
                                getPlayerApplication(AbsMusicPlayerActivity.this).setSystemInset(padding);
                                getSlidingLayout(AbsMusicPlayerActivity.this).setPadding(getPlayerApplication(AbsMusicPlayerActivity.this).getSystemInset(), 0, 0, 0);
                            } else {
                                getPlayerApplication(AbsMusicPlayerActivity.this).setSystemInset(padding);
                                getSlidingLayout(AbsMusicPlayerActivity.this).setPadding(0, 0, getPlayerApplication(AbsMusicPlayerActivity.this).getSystemInset(), 0);
                            }

                            applyInsetToPlayer(AbsMusicPlayerActivity.this, 0);
                        }

                        updateLayoutInsets();

                        if (isPlayerActive()) {
                            updatePanelVisibility(isPlayerActive());
                        } else {
                            final boolean queueEmpty = 0 == getPlayerApplication(AbsMusicPlayerActivity.this).getPlaybackQueue().getQueue().size();
                            updatePanelVisibility(queueEmpty);
                        }

                        // Consuming the insets stops them from reaching child views, which would
                        // otherwise pad themselves a second time.
                        return insets.consumeSystemWindowInsets();
                    }

                    return null;
                }
            });
        }

        PlayerFragment pf = new PlayerFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.player_fragment_container, pf);
        transaction.commit();

        // Runs the replace at once so findFragmentById below returns the new PlayerFragment rather
        // than null.
        getSupportFragmentManager().executePendingTransactions();

        playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player_fragment_container);
        smallPlayerFragment = (FragmentPlayerSmall) getSupportFragmentManager().findFragmentById(R.id.fragment_small);

        slidingLayout = slidingView.findViewById(R.id.root_sliding_layout);

        slidingLayout.addPanelSlideListener(this);

        final boolean queueEmpty = 0 == application.getPlaybackQueue().getQueue().size();
        updatePanelVisibility(queueEmpty);
    }

    /**
     * The inset goes to the mini player as bottom padding so its controls sit above the navigation
     * bar, and the full player recomputes its own panel height.
     */
    public final void applyBottomInset(int panelHeight) {
        playerFragment.updatePanelHeight();

        smallPlayerFragment.setBottomPadding(panelHeight);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open player panel and only navigates when collapsePanel reports
        // nothing was open.
        if (collapsePanel())
            return;

        UiUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view has to exist before setupPlayer, which reads slidingPlayerView that
        // inflateContent set.
        final View contentView = createContentView();
        setContentView(contentView);

        // injects the playback queue from the application object
        playbackQueue = ((TheApplication) getApplicationContext()).getPlaybackQueue();
        try {
            // Restores only when the shared queue is empty, so a queue already playing in the
            // application object is never replaced. The first restored song becomes current if
            // none is set; any failure leaves the queue empty and is only logged.
            if (playbackQueue.getQueue().size() == 0) {
                List<EntityTableLastPlayingQueue> queue = getHelper().getLastPlayingQueue();
                if (queue != null) {
                    if (queue.size() > 0) {
                        playbackQueue.getQueue().addAll(MediaStoreUtils.getQueueSongs(this, queue));
                        if (playbackQueue.getCurrentMusic() == null) {
                            playbackQueue.setCurrentMusic(playbackQueue.getQueue().get(0));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setupPlayer(slidingPlayerView, contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterUpdateReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerUpdateReceiver();

        if (isPlayerActive()) {
            updatePanelVisibility(isPlayerActive());
        } else {
            final boolean queueEmpty = 0 == application.getPlaybackQueue().getQueue().size();
            updatePanelVisibility(queueEmpty);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterUpdateReceiver();
    }

    /**
     * Unregistering first keeps repeated onResume calls from registering the receiver twice.
     */
    public final void registerUpdateReceiver() {
        unregisterUpdateReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction("updatePlayerPlay");
        filter.addAction("updatePlayerClearQueue");

        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, filter);
    }

    public final void unregisterUpdateReceiver() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the player shell, puts the subclass layout into its content container, and returns
     * the shell as the activity's content view.
     */
    public View inflateContent(int layoutResId) {
        slidingPlayerView = getLayoutInflater().inflate(R.layout.sliding_music_player, null);

        ViewGroup container = slidingPlayerView.findViewById(R.id.content_container);
        getLayoutInflater().inflate(layoutResId, container);

        return slidingPlayerView;
    }

    public SlidingUpPanelLayout.PanelState getPanelState() {
        return (slidingLayout == null) ? null : slidingLayout.getPanelState();
    }

    public void expandPanel() {
        if (getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }

    /**
     * Asks the full player to collapse its own inner panel first, but only while the outer panel
     * is showing; otherwise collapses the outer panel if it is expanded. Returning true means the
     * back press was used up.
     */
    public boolean collapsePanel() {

            if (slidingLayout.getPanelHeight() != 0 && playerFragment.collapsePanel()) {
                return true;
            }

            if (getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return true;
            }

        return false;
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        setMiniPlayerAlpha(slideOffset);
    }

    /**
     * Collapsing in portrait also collapses the full player's inner sliding layout, so it starts
     * collapsed the next time the panel opens.
     */
    @Override
    public void onPanelStateChanged(View panel, final SlidingUpPanelLayout.PanelState previousState, final SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            NamedValue2 params = new NamedValue2();
            params.setName("Player");
            Analytics.logEvent(this, "Page View", params);
            playerFragment.onPanelExpanded();
        }

        final int orientation = getResources().getConfiguration().orientation;

        if ((orientation == Configuration.ORIENTATION_PORTRAIT) && (newState == SlidingUpPanelLayout.PanelState.COLLAPSED)) {
            getPlayerFragment().getSlidingLayout().setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    /**
     * true hides the panel by setting its height to 0. Otherwise portrait adds the stored system
     * inset to one row: a row of 168 px and an inset of 126 give 294, with the float sum truncated
     * to int. Landscape uses the row height alone, because that inset went into side padding.
     */
    public void updatePanelVisibility(boolean collapsed) {
        if (slidingLayout == null) {
            return;
        }

        if (collapsed) {
            slidingLayout.setPanelHeight(0);
            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            final int orientation = getResources().getConfiguration().orientation;

            int panelHeight = 0;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                panelHeight = (int) (getResources().getDimension(R.dimen.list_height_one_row) + application.getSystemInset());
            } else {
                panelHeight = (int) (getResources().getDimension(R.dimen.list_height_one_row));
            }

            slidingLayout.setPanelHeight(panelHeight);
        }
    }

    /**
     * Static accessors for the anonymous listeners above, which reach the activity's fields
     * through them.
     */
    public static void applyInsetToPlayer(AbsMusicPlayerActivity a, final int inset) {
        a.applyBottomInset(inset);
    }

    public static SlidingUpPanelLayout getSlidingLayout(AbsMusicPlayerActivity a) {
        return a.slidingLayout;
    }

    public static TheApplication getPlayerApplication(AbsMusicPlayerActivity a) {
        return a.application;
    }

}
