package device;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * The box's Wi-Fi where Robolectric's answers differ from a device's: the signal level follows the
 * signal strength, a network the box connects to is saved, a forgotten one is removed; and its
 * hotspot, which the vendor's setWifiApEnabled (called through {@link BoxRunner}) turns on or off
 * with the configuration it is given.
 */
@Implements(WifiManager.class)
public class BoxWifiManager extends ShadowWifiManager {
    private int apState = WifiManager.WIFI_AP_STATE_DISABLED;

    /** Levels spread evenly from -100 dBm (the lowest) to -55 dBm (the highest). */
    @Implementation
    protected static int calculateSignalLevel(int rssi, int numLevels) {
        return Math.max(0, Math.min(numLevels - 1, (rssi + 100) * (numLevels - 1) / 45));
    }

    @Implementation
    @Override
    protected void connect(WifiConfiguration config, WifiManager.ActionListener listener) {
        super.connect(config.networkId == WifiConfiguration.INVALID_NETWORK_ID
                ? getWifiConfiguration(addNetwork(config)) : config, listener);
    }

    @Implementation
    protected void forget(int networkId, WifiManager.ActionListener listener) {
        removeNetwork(networkId);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Implementation
    protected int getWifiApState() {
        return apState;
    }

    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        if (config != null) {
            setWifiApConfiguration(config);
        }
        apState = enabled ? WifiManager.WIFI_AP_STATE_ENABLED : WifiManager.WIFI_AP_STATE_DISABLED;
        return true;
    }
}
