/*
 * Keeps the process-wide player objects on the Application instance, so activities and receivers
 * reach them by casting getApplicationContext(). onCreate initializes the remote config client
 * first. It then hands this context to the trending repository, and only after that builds the
 * playback queue and the sleep timer. Those two fields are null until onCreate has run. The inset
 * and the sleep-timer end time are plain fields that callers write and that live only as long as
 * the process.
 */
package com.rennovio.application;

import android.app.Application;

import unnamed.FeedbackManager;
import unnamed.PlaybackQueue;
import unnamed.RemoteConfigClient;
import unnamed.SleepTimer;
import unnamed.TrendingRepository;

/**
 * The application object: holds the one playback queue, the sleep timer and its end time, the
 * feedback sender, and the system inset the player panel pads itself with.
 */
public class TheApplication extends Application {

    public PlaybackQueue playbackQueue;
    public SleepTimer sleepTimer;
    public FeedbackManager feedbackManager = new FeedbackManager();
    public Preferences preferences = new Preferences();
    /**
     * Stays 0 until the player screen calls setSystemInset, so a panel padded before the first
     * measurement gets no padding.
     */
    public int systemInset;

    @Override
    public void onCreate() {
        super.onCreate();
        RemoteConfigClient.initialize(this);
        TrendingRepository.getInstance().context = this;
        playbackQueue = new PlaybackQueue(this);
        sleepTimer = new SleepTimer(this);
    }

    public PlaybackQueue getPlaybackQueue() {
        return playbackQueue;
    }

    public SleepTimer getSleepTimer() {
        return sleepTimer;
    }

    public FeedbackManager getFeedbackManager() {
        return feedbackManager;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * The bottom (portrait) or side (landscape) system inset in pixels, as the player screen last
     * measured it.
     */
    public int getSystemInset() {
        return systemInset;
    }

    public void setSystemInset(int systemInset) {
        this.systemInset = systemInset;
    }

    /**
     * State kept for the running process: the sleep timer's end in elapsedRealtime milliseconds.
     */
    public static class Preferences {
        /**
         * 0 until a timer is set.
         */
        public long nextSleepTimerElapsedRealTime;

        public long getNextSleepTimerElapsedRealTime() {
            return nextSleepTimerElapsedRealTime;
        }

        public void setNextSleepTimerElapsedRealTime(long nextSleepTimerElapsedRealTime) {
            this.nextSleepTimerElapsedRealTime = nextSleepTimerElapsedRealTime;
        }
    }
}
