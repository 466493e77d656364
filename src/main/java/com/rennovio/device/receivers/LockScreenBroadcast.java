/*
 * Takes media-button broadcasts, ignores any other action, and forwards the intent to the
 * media-button handler of a newly built MediaSessionManager. That manager is given the
 * application's shared playback queue, so the button acts on the same queue the session uses.
 */
package com.rennovio.device.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rennovio.application.TheApplication;

import unnamed.MediaSessionManager;

/**
 * Receives media buttons when no media session takes them, and hands them to the player the way
 * the media session does.
 */
public class LockScreenBroadcast extends BroadcastReceiver {

    public Class<? extends BroadcastReceiver> getReceiverClass() {
        return LockScreenBroadcast.class;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) return;
        TheApplication application = (TheApplication) context.getApplicationContext();
        // A new manager is built for every broadcast; only the queue is shared.
        new MediaSessionManager(application, application.getPlaybackQueue()).mediaSessionCallback.onMediaButtonEvent(intent);
    }
}
