/*
 * Checks HotelNetworkManager against a device.Box under BoxRunner: Wi-Fi scanning, connecting,
 * saving and forgetting, static and DHCP Ethernet, the hotspot, net type switching, switch states
 * and address checks. JUnit builds the fields afresh for each test, so every test starts from a
 * new Box and manager.
 */
package com.zalmevik.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import device.Box;
import device.BoxRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(BoxRunner.class)
public class HotelNetworkManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Box box = new Box();
    private final HotelNetworkManager network = new HotelNetworkManager(app);

    private static List<String> names(List<ScanResult> results) {
        List<String> names = new ArrayList<>();
        for (ScanResult result : results) {
            names.add(result.SSID);
        }
        return names;
    }

    @Test
    public void wifiListsAccessPointsBySignalConnectsWithAPasswordSavesAndForgets() {
        // Of five entries, the empty name is dropped and Pool, seen twice, is listed once; the
        // rest go strongest first: Room 101 at -50, Pool, then Lobby at -85.
        box.accessPoint("Lobby", "[WPA2-PSK-CCMP][ESS]", -85).accessPoint("", "[ESS]", -40)
                .accessPoint("Pool", "[ESS]", -65).accessPoint("Room 101", "[WPA2-PSK-CCMP][ESS]", -50)
                .accessPoint("Pool", "[ESS]", -90);
        assertTrue(network.scanWifiAccessPoints());
        assertEquals(Arrays.asList("Room 101", "Pool", "Lobby"), names(network.getSortedWifi()));

        // Once connected, Lobby leads the list, though its -85 signal is the weakest.
        network.connectWifi("Lobby", "lobby-pass", "WPA_PSK");
        assertTrue(network.isWiFiConnected());
        assertEquals(Arrays.asList("Lobby", "Room 101", "Pool"), names(network.getSortedWifi()));
        ScanResult lobby = network.getSortedWifi().get(0);
        assertTrue(network.isWifiSaved(lobby));
        // The password is saved wrapped in double quotes, the form WifiConfiguration takes for a
        // passphrase.
        assertEquals("\"lobby-pass\"", HotelNetworkManager.getFromConfiguredNetworks(app, "Lobby", "WPA_PSK").preSharedKey);

        // Removing the connected configuration makes the same scan result count as unsaved.
        HotelNetworkManager.forgetConfiguration(app, network.getConnectedWifiConfiguration());
        assertFalse(network.isWifiSaved(lobby));
    }

    @Test
    public void ethernetTakesAStaticAddressOrDhcpAndIsTurnedOnAndOff() {
        // A legal static setup returns true and switches the type to MANUAL_CONNECTION, and each
        // getter then reads its value back for that type.
        assertTrue(network.manualConnectEthernet("192.168.1.20", "255.255.255.0", "192.168.1.1", "192.168.1.2"));
        assertEquals(HotelNetworkManager.MANUAL_CONNECTION, network.getEthernetType());
        assertEquals("192.168.1.20", network.getEthernetIpAddressByType(HotelNetworkManager.MANUAL_CONNECTION, ""));
        assertEquals("255.255.255.0", network.getEthernetSubMaskByType(HotelNetworkManager.MANUAL_CONNECTION, ""));
        assertEquals("192.168.1.1", network.getEthernetGatewayByType(HotelNetworkManager.MANUAL_CONNECTION, ""));
        assertEquals("192.168.1.2", network.getEthernetDNSByType(HotelNetworkManager.MANUAL_CONNECTION, ""));
        // an illegal mask changes nothing
        assertFalse(network.manualConnectEthernet("192.168.1.30", "255.0.255.0", "192.168.1.1", "192.168.1.2"));
        // Non-numeric parts are refused too, and the address read back is still the first one.
        assertFalse(network.manualConnectEthernet("192.168.1.x", "255.255.255.x", "192.168.1.1", "192.168.1.2"));
        assertEquals("192.168.1.20", network.getEthernetIpAddressByType(HotelNetworkManager.MANUAL_CONNECTION, ""));

        network.autoConnectEthernet();
        assertEquals(HotelNetworkManager.AUTO_CONNECTION, network.getEthernetType());
        // Turning Ethernet on turns Wi-Fi off, and with DHCP set the net type is
        // NETTYPE_AUTO_ETNERNET.
        network.enableEthernet();
        assertFalse(network.isWifiEnable());
        assertEquals(HotelNetworkManager.NETTYPE_AUTO_ETNERNET, network.getNetType());
        // With Ethernet shut down and Wi-Fi already off, the net type is NETTYPE_CLOSE.
        network.shutDownEthernet();
        assertEquals(HotelNetworkManager.NETTYPE_CLOSE, network.getNetType());
    }

    @Test
    public void hotspotIsTurnedOnAndTakesItsConfigurationOnlyWhileOn() {
        WifiConfiguration hotspot = new WifiConfiguration();
        hotspot.SSID = "Room 101 TV";
        // Refused while the hotspot is off; the same configuration is taken once
        // setWifiApState(true) has turned the hotspot on.
        assertFalse(network.setWifiApConfiguration(hotspot));
        assertTrue(network.setWifiApState(true));
        assertTrue(network.isWifiApEnabled());
        assertEquals(WifiManager.WIFI_AP_STATE_ENABLED, network.getWifiApState());
        assertTrue(network.setWifiApConfiguration(hotspot));
        assertEquals("Room 101 TV", network.getWifiApConfiguration().SSID);

        network.shutDownSoftAp();
        assertFalse(network.isWifiApEnabled());
    }

    @Test
    public void netTypeFollowsWifiAndEthernetAndSwitchStatesKeepZeroOrOne() {
        // A fresh box reports Wi-Fi.
        assertEquals(HotelNetworkManager.NETTYPE_WIFI, network.getNetType());
        // A request for manual Ethernet is accepted but gives automatic Ethernet until
        // manualConnectEthernet sets a static address.
        assertTrue(network.setNetType(HotelNetworkManager.NETTYPE_MANUEL_ETHERNET));
        assertEquals(HotelNetworkManager.NETTYPE_AUTO_ETNERNET, network.getNetType());
        network.manualConnectEthernet("192.168.1.20", "255.255.255.0", "192.168.1.1", "192.168.1.2");
        assertEquals(HotelNetworkManager.NETTYPE_MANUEL_ETHERNET, network.getNetType());
        assertTrue(network.setNetType(HotelNetworkManager.NETTYPE_WIFI));
        assertEquals(HotelNetworkManager.NETTYPE_WIFI, network.getNetType());
        // PPPoE is refused.
        assertFalse(network.setNetType(HotelNetworkManager.NETTYPE_PPPoE));

        // An unset key reads 0.
        assertEquals(0, network.getSwitchPreState("wifi_switch"));
        network.setSwitchPreState("wifi_switch", 1);
        // Only 0 and 1 are kept: writing 2 after 1 leaves 1.
        network.setSwitchPreState("wifi_switch", 2);
        assertEquals(1, network.getSwitchPreState("wifi_switch"));
        network.setSwitchPreState("wifi_switch", 0);
        assertEquals(0, network.getSwitchPreState("wifi_switch"));
    }

    @Test
    public void addressesAreCheckedAndMasksConverted() {
        assertTrue(network.isAddressLegal("192.168.1.20"));
        // A first octet of 0 and an octet of 256 are both illegal.
        assertFalse(network.isAddressLegal("0.168.1.20"));
        assertFalse(network.isAddressLegal("192.168.1.256"));
        assertTrue(network.isAddressInfoLegal("192.168.1.20", "255.255.255.0", "192.168.1.2", "192.168.1.1"));
        // An empty third field makes the whole set illegal.
        assertFalse(network.isAddressInfoLegal("192.168.1.20", "255.255.255.0", "", "192.168.1.1"));

        String mask = network.getBinarySubnetMask("255.255.240.0");
        assertEquals("11111111111111111111000000000000", mask);
        assertTrue(network.checkBinarySubnetMask(mask));
        assertFalse(network.checkBinarySubnetMask(network.getBinarySubnetMask("255.0.255.0")));
        assertEquals(20, network.getSubnetMaskLength(mask));
        // 0x0101a8c0 holds c0, a8, 01, 01 from the lowest byte up, that is 192, 168, 1, 1, so the
        // lowest byte becomes the first octet.
        assertEquals("192.168.1.1", network.changeAddressFormat(0x0101a8c0));
    }
}
