/*
 * A broadcast receiver whose onReceive leaves both the context and the intent untouched.
 */
package com.rennovio.device.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkStateBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
    }
}
