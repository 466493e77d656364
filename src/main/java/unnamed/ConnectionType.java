/*
 * The values NetworkStateHelper.getConnectionType returns; every connected network that is not
 * Wi-Fi counts as MOBILE.
 */
package unnamed;

/**
 * How the device is connected to the network.
 */
public enum ConnectionType {
    DISCONNECTED, WIFI, MOBILE
}
