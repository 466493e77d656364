/*
 * Sleep timer that counts down to a deadline stored in the app preferences as an elapsed-realtime
 * value. Every second, listeners get onSuccess with the milliseconds left. When the countdown ends
 * they get onError(""), the list is cleared, and ServiceMusicPlay is started with the "cross"
 * action. Cancelling sends listeners the same onError signal as finishing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.rennovio.application.TheApplication;
import com.rennovio.services.ServiceMusicPlay;

import java.util.ArrayList;

public class SleepTimer {
    public CountDownTimer timer;
    public Context context;
    public ArrayList<TrendingCallback> listeners;
    /**
     * Set once the countdown ends, so listeners added afterwards are told at once and then
     * dropped.
     */
    public boolean finished;

    public SleepTimer(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
    }

    public void startTimer() {
        TheApplication application = (TheApplication) context.getApplicationContext();
        // Any running countdown is stopped first, which also signals the current listeners.
        cancelTimer();
        long timeToEnd = application.getPreferences().getNextSleepTimerElapsedRealTime() - SystemClock.elapsedRealtime();
        // A deadline already reached, such as one 5 s in the past, leaves no timer running; a
        // deadline 90 s ahead ticks down from about 90000 ms.
        if (timeToEnd <= 0) {
            return;
        }
        timer = new CountDownTimer(timeToEnd, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                notifyListenersSuccess(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                finished = true;
                notifyListeners();
                clearListeners();
                Intent queueSleep = new Intent(context, ServiceMusicPlay.class);
                queueSleep.putExtra("action", "com.rennovio.action.cross");
                context.startService(queueSleep);
            }
        }.start();
        finished = false;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            notifyListeners();
        }
    }

    public void addListener(TrendingCallback callback) {
        // Every method that touches the listener list holds that list's own monitor.
        synchronized (listeners) {
            listeners.add(callback);
        }
        if (finished) {
            notifyListeners();
            clearListeners();
        }
    }

    public void removeListener(TrendingCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }
    }

    public final void notifyListeners() {
        synchronized (listeners) {
            for (TrendingCallback callback : listeners) {
                callback.onError("");
            }
        }
    }

    public final void notifyListenersSuccess(long millisUntilFinished) {
        synchronized (listeners) {
            for (TrendingCallback callback : listeners) {
                callback.onSuccess(millisUntilFinished);
            }
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
