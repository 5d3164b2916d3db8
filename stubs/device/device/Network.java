package device;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.zalmevik.hotel.HotelNetworkManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example of the box's network manager (HotelNetworkManager, a library that the box's
 * other code calls), on the box as the start command runs it: the box's Wi-Fi scan finds three
 * access points; the manager is called for each job with this example's own input, and what it
 * computes is printed.
 */
@RunWith(BoxRunner.class)
public class Network {

    public static void main(String[] args) {
        Remote.run(Network.class);
    }

    @Test
    public void jobs() {
        Application app = RuntimeEnvironment.getApplication();
        new Box().accessPoint("Lobby", "[WPA2-PSK-CCMP][ESS]", -85).accessPoint("Pool", "[ESS]", -65)
                .accessPoint("Room 101", "[WPA2-PSK-CCMP][ESS]", -50);
        HotelNetworkManager network = new HotelNetworkManager(app);
        print("Wi-Fi on " + network.isWifiEnable() + ", scan " + network.scanWifiAccessPoints()
                + ", by signal " + names(network.getSortedWifi()) + ", net type " + network.getNetType());
        network.connectWifi("Lobby", "lobby-pass", "WPA_PSK");
        ScanResult lobby = network.getSortedWifi().get(0);
        print("connect Lobby: connected " + network.isWiFiConnected() + ", by signal "
                + names(network.getSortedWifi()) + ", Lobby saved " + network.isWifiSaved(lobby));
        HotelNetworkManager.forgetConfiguration(app, network.getConnectedWifiConfiguration());
        print("forget Lobby: Lobby saved " + network.isWifiSaved(lobby));

        print("net type ethernet: " + network.setNetType(HotelNetworkManager.NETTYPE_AUTO_ETNERNET)
                + ", Wi-Fi on " + network.isWifiEnable() + ", net type " + network.getNetType());
        print("static 192.168.1.20/255.255.255.0 via 192.168.1.1, dns 192.168.1.2: "
                + network.manualConnectEthernet("192.168.1.20", "255.255.255.0", "192.168.1.1", "192.168.1.2")
                + ", net type " + network.getNetType() + ", reads " + network.getEthernetIpAddressByType(HotelNetworkManager.MANUAL_CONNECTION, "")
                + " " + network.getEthernetSubMaskByType(HotelNetworkManager.MANUAL_CONNECTION, "")
                + " " + network.getEthernetGatewayByType(HotelNetworkManager.MANUAL_CONNECTION, "")
                + " " + network.getEthernetDNSByType(HotelNetworkManager.MANUAL_CONNECTION, ""));
        print("static mask 255.0.255.0: " + network.manualConnectEthernet("192.168.1.30", "255.0.255.0", "192.168.1.1", "192.168.1.2"));
        network.autoConnectEthernet();
        print("DHCP: net type " + network.getNetType() + ", MAC " + network.getEthernetMacAddress());
        network.shutDownEthernet();
        print("ethernet off: net type " + network.getNetType());
        network.setSwitchPreState("ethernet_switch", 1);
        print("net type Wi-Fi: " + network.setNetType(HotelNetworkManager.NETTYPE_WIFI) + ", net type " + network.getNetType()
                + ", switch state kept " + network.getSwitchPreState("ethernet_switch"));

        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = "Room 101 TV";
        print("hotspot on: " + network.setWifiApState(true) + ", configured " + network.setWifiApConfiguration(hotspot)
                + ", enabled " + network.isWifiApEnabled() + " as " + network.getWifiApConfiguration().SSID);
        network.shutDownSoftAp();
        print("hotspot off: enabled " + network.isWifiApEnabled());

        print("192.168.1.20 legal " + network.isAddressLegal("192.168.1.20") + ", 0.168.1.20 legal "
                + network.isAddressLegal("0.168.1.20") + ", 192.168.1.20/255.255.255.0 via 192.168.1.1, dns 192.168.1.2 legal "
                + network.isAddressInfoLegal("192.168.1.20", "255.255.255.0", "192.168.1.2", "192.168.1.1"));
        String mask = network.getBinarySubnetMask("255.255.240.0");
        print("255.255.240.0 is " + mask + ", legal " + network.checkBinarySubnetMask(mask) + ", length "
                + network.getSubnetMaskLength(mask) + "; 0x0101a8c0 is " + network.changeAddressFormat(0x0101a8c0));
    }

    private static List<String> names(List<ScanResult> results) {
        List<String> names = new ArrayList<>();
        for (ScanResult result : results) {
            names.add(result.SSID);
        }
        return names;
    }

    private static void print(String line) {
        System.out.println(line);
    }
}
