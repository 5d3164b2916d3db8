// Stand-in for the box vendor's EthernetManager (its framework is part of the device), to compile against:
// the members the network manager calls, as the vendor declares them. SDK 35's class lacks the vendor's
// getDhcpInfo, getLinkState, setEnabled and the forms of getConfiguration/setConfiguration without an
// interface name; under Robolectric SDK 35's class runs and the box (device.BoxRunner) answers those calls.
package android.net;

public abstract class EthernetManager {

    public abstract boolean isAvailable();

    public abstract boolean getLinkState();

    public abstract void setEnabled(boolean enabled);

    public abstract IpConfiguration getConfiguration();

    public abstract void setConfiguration(IpConfiguration config);

    public abstract DhcpInfo getDhcpInfo();
}
