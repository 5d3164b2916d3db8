package device;

import android.net.DhcpInfo;
import android.net.EthernetManager;
import android.net.IpConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The box's ethernet port, with the members its vendor's framework adds (called through
 * {@link BoxRunner}): on or off, its link up while it is on (the cable is in), and the IP
 * configuration it was last given. No DHCP server answers the box here, so it holds no lease.
 */
@Implements(value = EthernetManager.class, isInAndroidSdk = false)
public class BoxEthernetManager {
    private boolean enabled = true;
    private IpConfiguration configuration = new IpConfiguration();

    @Implementation
    protected boolean isAvailable() {
        return true;
    }

    public boolean getLinkState() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public IpConfiguration getConfiguration() {
        return new IpConfiguration(configuration);
    }

    public void setConfiguration(IpConfiguration configuration) {
        this.configuration = new IpConfiguration(configuration);
    }

    public DhcpInfo getDhcpInfo() {
        return null;
    }
}
