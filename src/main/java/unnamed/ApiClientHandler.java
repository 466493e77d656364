/*
 * Handles messages on the given Looper by passing the held zaaw instance to one of its static
 * methods. Message 1 calls zaaw.zab and message 2 calls zaaw.zaa. The handler keeps no other
 * state, so work runs in the order messages reach the looper.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.internal.base.zap;

public final class ApiClientHandler extends zap {
    private final zaaw apiManager;

    public ApiClientHandler(zaaw apiManager, Looper looper) {
        super(looper);
        this.apiManager = apiManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Only ids 1 and 2 reach apiManager; any other id returns without touching it.
        switch (msg.what) {
            case 1:
                zaaw.zab(apiManager);
                return;
            case 2:
                zaaw.zaa(apiManager);
                return;
            default:
                int i = msg.what;
                StringBuilder stringBuilder = new StringBuilder(31);
                stringBuilder.append("Unknown message id: ");
                stringBuilder.append(i);
                stringBuilder.toString();
                return;
        }
    }
}
