// Stand-in for the box vendor's WifiManager (its framework is part of the device), to compile against: the
// members the network manager calls, with SDK 35's values, and the vendor's setWifiApEnabled, which SDK 35
// lacks. Under Robolectric SDK 35's class runs and the box (device.BoxRunner) answers setWifiApEnabled.
package android.net.wifi;

import android.net.DhcpInfo;

import java.util.List;

public abstract class WifiManager {

    public static final int WIFI_STATE_DISABLING = 0;
    public static final int WIFI_STATE_DISABLED = 1;
    public static final int WIFI_STATE_ENABLING = 2;
    public static final int WIFI_STATE_ENABLED = 3;
    public static final int WIFI_STATE_UNKNOWN = 4;
    public static final int WIFI_AP_STATE_DISABLED = 11;
    public static final int WIFI_AP_STATE_ENABLED = 13;

    public interface ActionListener {
        void onSuccess();

        void onFailure(int reason);
    }

    public static int calculateSignalLevel(int rssi, int numLevels) {
        throw new UnsupportedOperationException("the box's framework");
    }

    public abstract boolean isWifiEnabled();

    public abstract int getWifiState();

    public abstract boolean setWifiEnabled(boolean enabled);

    public abstract boolean startScan();

    public abstract List<ScanResult> getScanResults();

    public abstract WifiInfo getConnectionInfo();

    public abstract DhcpInfo getDhcpInfo();

    public abstract List<WifiConfiguration> getConfiguredNetworks();

    public abstract int addNetwork(WifiConfiguration config);

    public abstract int updateNetwork(WifiConfiguration config);

    public abstract boolean enableNetwork(int networkId, boolean attemptConnect);

    public abstract boolean disableNetwork(int networkId);

    public abstract boolean removeNetwork(int networkId);

    public abstract boolean saveConfiguration();

    public abstract void connect(int networkId, ActionListener listener);

    public abstract void connect(WifiConfiguration config, ActionListener listener);

    public abstract void forget(int networkId, ActionListener listener);

    public abstract boolean disconnect();

    public abstract int getWifiApState();

    public abstract boolean isWifiApEnabled();

    public abstract WifiConfiguration getWifiApConfiguration();

    public abstract boolean setWifiApEnabled(WifiConfiguration config, boolean enabled);
}
