/*
 * Asks the connectivity service for the active network on every call and caches nothing, so each
 * answer reflects the moment of the call.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells how the device is connected now.
 */
public class NetworkStateHelper {
    public final Context context;

    public NetworkStateHelper(Context context) {
        this.context = context;
    }

    public ConnectionType getConnectionType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as DISCONNECTED.
        if (info == null || !info.isConnected()) return ConnectionType.DISCONNECTED;
        // Any connected type other than Wi-Fi, Ethernet for example, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? ConnectionType.WIFI : ConnectionType.MOBILE;
    }
}
