/*
 * Lets the user pick a sleep-timer length in minutes on a circular slider and start or cancel the
 * application-wide sleep timer. Starting turns the chosen minutes into an elapsedRealtime
 * deadline, stores it in the application preferences and asks the timer to start, while stopping
 * only asks it to cancel. The timer reports back through countdownListener, which is registered in
 * onResume and removed in onStop and decides which of the countdown, start and stop views are
 * shown. The root layout is padded by the status bar height and the system inset because the
 * window is laid out behind the system bars.
 */
package com.rennovio.ui.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennovio.R;
import com.rennovio.application.TheApplication;
import com.rennovio.customview.SeekArc;
import com.rennovio.device.store.database.DatabaseHelper;

import unnamed.MediaStoreUtils;
import unnamed.ThemePreferences;
import unnamed.TrendingCallback;
import unnamed.UiUtils;

public class SleepTimerActivity extends AbsBaseActivity<DatabaseHelper> implements View.OnClickListener {

    public RelativeLayout rootLayout;
    public SeekArc seekArc;
    public TextView minutesView;
    public TextView suffixView;
    public TextView countdownView;
    public TextView startButton;
    public TextView stopButton;
    public TheApplication app;
    /**
     * Read once in initViews from a dimension resource and reused as top padding whenever the
     * orientation changes.
     */
    public int statusBarHeight;

    /**
     * Timer callbacks. onSuccess receives the remaining time as a boxed long and shows the
     * countdown with the stop button. onError restores the start button.
     */
    public TrendingCallback countdownListener = new TrendingCallback() {
        @Override
        public void onError(Object object) {
            countdownView.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Object object) {
            // The cast unboxes a Long, so a null or non-Long argument throws here; the remaining
            // time is formatted as minutes and seconds and shown after a localized prefix.
            countdownView.setText(getString(R.string.sleep_timer_countdown_prefix) + " "
                    + MediaStoreUtils.formatMinutesSeconds((long) object));
            countdownView.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sleep_timer_start:

                // The arc progress is taken directly as minutes, and zero returns early, the same
                // case in which the slider listener hides the start button.
                int minutes = seekArc.getProgress();
                if (minutes <= 0) {
                    return;
                }
                // Example: 30 minutes adds 30 * 1000 * 60 = 1,800,000 ms to elapsedRealtime, a
                // clock that keeps counting through deep sleep and ignores wall-clock changes.
                long nextSleepTimerElapsedRealTime = SystemClock.elapsedRealtime() + minutes * 1000 * 60;

                // The deadline is stored before startTimer is called, so anything startTimer reads
                // from the preferences already sees the new value.
                app.getPreferences().setNextSleepTimerElapsedRealTime(nextSleepTimerElapsedRealTime);
                app.getSleepTimer().startTimer();

                // The buttons swap at once here rather than waiting for the first onSuccess
                // callback.
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                break;
            case R.id.sleep_timer_stop:
                // Only cancels the timer. The views change back only when the timer reports
                // onError.
                app.getSleepTimer().cancelTimer();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same padding rule as initViews: status bar height on top, with the system inset at the
        // bottom in portrait or on the right in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootLayout.setPadding(0, statusBarHeight, 0, app.getSystemInset());
        } else {
            rootLayout.setPadding(0, statusBarHeight, app.getSystemInset(), 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout flags go on the decor view before super.onCreate and setContentView, so the
        // content is laid out full screen from its first pass.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While registered, every timer callback updates the countdown and button views of this
        // screen.
        app.getSleepTimer().addListener(countdownListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the listener here stops the timer from calling into this activity's views once
        // it is no longer visible.
        app.getSleepTimer().removeListener(countdownListener);
    }

    public final void initViews() {
        // Assigned during onCreate, before onResume uses app to register the listener and before
        // any click can reach onClick.
        app = (TheApplication) getApplicationContext();
        rootLayout = findViewById(R.id.sleep_timer_root_layout);
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_size);
        if (getResources().getConfiguration().
                orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootLayout.setPadding(0, statusBarHeight, 0, app.getSystemInset());
        } else {
            rootLayout.setPadding(0, statusBarHeight, app.getSystemInset(), 0);
        }

        int arcColor;
        // One translucent color (alpha 100 of 255) serves the arc track and the three text views:
        // black when UiUtils.isDark returns true, white otherwise.
        if (UiUtils.isDark(this)) {
            arcColor = Color.argb(100, 0, 0, 0);
        } else {
            arcColor = Color.argb(100, 255, 255, 255);
        }


        seekArc = findViewById(R.id.sleep_timer_seekarc);
        seekArc.setArcColor(arcColor);
        seekArc.setProgressColor(ThemePreferences.getAccentColor(this));
        seekArc.setRoundedEdges(true);
        // The slider starts at 30 minutes.
        seekArc.setProgress(30);

        minutesView = findViewById(R.id.sleep_timer_minutes);
        minutesView.setTextColor(arcColor);

        suffixView = findViewById(R.id.sleep_timer_suffix);
        suffixView.setTextColor(arcColor);

        countdownView = findViewById(R.id.sleep_timer_countdown);
        countdownView.setTextColor(arcColor);

        startButton = findViewById(R.id.sleep_timer_start);
        stopButton = findViewById(R.id.sleep_timer_stop);
        startButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {

            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // At zero the start button is hidden so no zero-minute timer can be started; the
                // minutes label always shows the raw progress.
                if (progress <= 0) {
                    startButton.setVisibility(View.GONE);
                } else {
                    startButton.setVisibility(View.VISIBLE);
                }
                minutesView.setText("" + progress);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {

            }
        });
    }

    public final void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        // The LAYOUT_ flags let content extend under the status and navigation bars, which is why
        // initViews pads the root layout by those sizes.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }
}
