/*
 * Wraps the platform Wi-Fi, Ethernet and connectivity services for a device settings screen. It
 * scans, filters and sorts access points, builds or reuses saved Wi-Fi configurations and connects
 * to them, and switches Ethernet between DHCP and a static address. It also reports the address,
 * mask, gateway, DNS and MAC of whichever link is the active network. Security travels between
 * methods as the strings None, WEP, WPA_PSK and WPA_EAP, which the getWifiSecurity overloads
 * produce and setConfigKeyManagementBySecurity consumes. manualConnectEthernet stores static
 * Ethernet values under the Settings.System keys static_ip, static_subnetmask, static_gateway and
 * static_dns, and the address getters read them back.
 */
package com.zalmevik.hotel;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Instance methods rely on the three managers fetched once in the constructor. The static helpers
 * instead ask the given Context for the Wi-Fi service on every call, so they work without an
 * instance.
 */
public class HotelNetworkManager {

	/**
	 * Key list paired with the Ethernet mode values 1 (DHCP) and 2 (static) returned by
	 * getEthernetType.
	 */
	public static int[] ETHERNET_TYPE_KEY = { 1, 2 };
	public static String[] ETHERNET_TYPE_VALUE;
	public static String ETHERNET_TYPE = "Auto";

	private static final String TAG = "HotelNetworkManager";

	/**
	 * Values returned by getNetType. The Ethernet values 1 and 2 equal AUTO_CONNECTION and
	 * MANUAL_CONNECTION, which is why getNetType can pass a getEthernetType result straight
	 * through.
	 */
	public static final int NETTYPE_CLOSE = 0;
	// 自动连接
	public static final int NETTYPE_AUTO_ETNERNET = 1;
	// 手动连接
	public static final int NETTYPE_MANUEL_ETHERNET = 2;
	// wifi 连接
	public static final int NETTYPE_WIFI = 3;
	// PPPOE 连接
	public static final int NETTYPE_PPPoE = 4;
	// 3G 连接
	public static final int NETTYPE_3G = 5;

	/**
	 * Private codes returned by getWifiSwitchState; they are numbered independently of the
	 * WifiManager.WIFI_STATE_* values they are mapped from.
	 */
	private static final int WIFI_DISABLED = 1, WIFI_DISABLING = 2,
			WIFI_ENABLED = 3, WIFI_ENABLING = 4, WIFI_UNKNOWN = 5;

	/**
	 * Ethernet assignment modes returned by getEthernetType and expected as the netType argument
	 * of the *ByType getters.
	 */
	public static final int AUTO_CONNECTION = 1;

	public static final int MANUAL_CONNECTION = 2;

	public static final int PPPOE_CONNECTION = 3;

	/**
	 * Cache used only by getInstance; it belongs to this object, so each instance lazily holds its
	 * own second manager.
	 */
	private HotelNetworkManager mManager = null;

	private EthernetManager mEthernetManager;
	private WifiManager mWifiManager;
	private ConnectivityManager mConnectivityManager;

	private Context mContext;

	/**
	 * Scratch configuration shared by the Ethernet and Wi-Fi connect methods; each of them
	 * overwrites it before applying it, so its value only reflects the last call.
	 */
	private IpConfiguration mIpConfiguration;

	/**
	 * A null context leaves all three managers null, and most instance methods then throw on first
	 * use.
	 */
	public HotelNetworkManager(Context context) {
		mContext = context;
		mConnectivityManager = getConnectivityManager(mContext);
		mEthernetManager = getEthernetManager(mContext);
		mWifiManager = getWifiManager(mContext);
	}

	public static interface WifiNetworkListener {
		void onWifiListChanged();
	}
	
	/**
	 * Wraps a raw SSID in double quotes, the form WifiConfiguration.SSID holds for text SSIDs:
	 * Lobby becomes "Lobby".
	 */
	private static String enquoteSsid(String ssid) {
        return "\"".concat(ssid).concat("\"");
    }

    /**
     * Strips the surrounding quotes from a stored SSID, so it can be compared with the unquoted
     * SSID of a ScanResult.
     */
    private static String removeDoubleQuotes(String ssid) {
        return WifiInfo.removeDoubleQuotes(ssid);
    }
	
	// forget wifi network.
	// the network will be deleted from wifi list.
	public static void forgetConfiguration(Context context, WifiConfiguration config){
		// A null config is ignored rather than treated as an error.
		if(config == null)
			return ;
		Log.d(TAG, "###forget a wifi Configuration:config SSID="+config.SSID);
		WifiManager wm = (WifiManager) context.getSystemService(Context.
                WIFI_SERVICE);
		// getConfiguredNetworks can return null, for example when the Wi-Fi service is
		// unavailable, so that case is logged and skipped.
		List<WifiConfiguration> configurations=wm.getConfiguredNetworks();
		if(configurations == null){//get configured networks fail
			Log.e(TAG, "failed to get configured networks");
			return ;
		}
		
		for(WifiConfiguration wc :configurations){
			if(wc == null || wc.SSID == null)
				continue;
			// Compares the stored SSID strings as they are, quotes included, so config.SSID must
			// already be in the stored form. Only the first match is forgotten because of the
			// break.
			if(TextUtils.equals(wc.SSID, config.SSID)){
				wm.forget(wc.networkId, null);
				Log.d(TAG,"forgot network config: "+wc.toString());
				break;
			}
		}
	}
	// Forget wifi connection.
    public static void forgetWifiNetwork(Context context) {
    	Log.d(TAG, "###Forget the current wifi connection");
        WifiManager wm = (WifiManager) context.getSystemService(Context.
                WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        if (wifiInfo != null) {
            // The id is INVALID_NETWORK_ID when the device is not associated with a saved network,
            // and in that case nothing is forgotten.
            int networkId = wifiInfo.getNetworkId();
            if (networkId != WifiConfiguration.INVALID_NETWORK_ID) {
                wm.forget(networkId, null);
            }
        }
    }
    // get wifi Configuration for network,use ScanResult
    public static WifiConfiguration getConfigurationForNetwork(Context context, ScanResult sr) {
    	Log.d(TAG, "get Configuration For Network,network SSID is ");
    	// Looks for a saved network with the same SSID and the same security string first, so an
    	// existing network id, password and IP settings are reused.
    	WifiConfiguration config=getFromConfiguredNetworks(context, sr.SSID, getWifiSecurity(sr));
    	Log.i(TAG, "getConfigurationForNetwork(ScanResult network),return config is :"+config);
    	if(config ==null){
    		Log.d("dev","config is null");
    		// A freshly built WifiConfiguration keeps the default invalid network id, so
    		// isNetworkSaved reports it as not saved and the connect methods then add a password.
    		config=new WifiConfiguration();
    		setConfigSsid(config, sr);
    		setConfigKeyManagementBySecurity(config, getWifiSecurity(sr));
    		Log.d(TAG, "getWifiSecurity:" + getWifiSecurity(sr));
    	}
    	Log.d(TAG, "getConfigurationForNetwork:config SSID is "+config.SSID);
        return config;
    }
    // get saved wifi configuration by ssid and security
    public static WifiConfiguration getFromConfiguredNetworks(Context context, String ssid, String security){
    	Log.d(TAG, "getFromConfiguredNetworks by ssid security");
    	WifiManager wm= (WifiManager) context.getSystemService(Context.
                WIFI_SERVICE);
    	List<WifiConfiguration> configs=wm.getConfiguredNetworks();
		if(configs!=null){
			for(WifiConfiguration config:configs){
    			if(config==null ||config.SSID ==null)
    				continue;
    			// Stored SSIDs are quoted and the argument is raw, so quotes are removed before
    			// comparing. Both the SSID and the security string must match, so one SSID saved
    			// once as WPA_PSK and once as None resolves to different entries.
    			String configuredSsid=removeDoubleQuotes(config.SSID);
    			Log.i(TAG, "getFromConfiguredNetworks(ssid,security),ssid:"+ssid+" configuredSsid:"+ configuredSsid);
    			if(TextUtils.equals(configuredSsid, ssid) && getWifiSecurity(config).equals(security)){
    					return config;
    			}
    		}
		}
		return null;
    }
    public static int getSignalLevel(ScanResult sr) {
    	//wifi level in 4
        return WifiManager.calculateSignalLevel(sr.level, 4);
    }
	public static String getWifiSecurity(ScanResult sr) {
        // The order of these checks decides mixed capability strings. [WPA2-PSK-CCMP][ESS] gives
        // WPA_PSK, and a string that holds both PSK and EAP also gives WPA_PSK because PSK is
        // tested first.
        if (sr.capabilities.contains("WEP")) {
            return "WEP";
        }else if (sr.capabilities.contains("PSK")) {
            return "WPA_PSK";
        }else if (sr.capabilities.contains("EAP")) {
            return "WPA_EAP";
        }
        return "None";
    }
    public static String getWifiSecurity(WifiConfiguration config) {
    	Log.d(TAG, "get Wifi Security by config");
    	// An empty string never equals any of the four security names, so a null config never
    	// matches in the comparisons that use this result.
    	if(config==null)
    		return "";
        // Reads the key-management bits that setConfigKeyManagementBySecurity sets, so a config
        // built there maps back to the same name. Either WPA_EAP or IEEE8021X alone is enough for
        // WPA_EAP.
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            return "WPA_PSK";
        }else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            return "WPA_EAP";
        }else {
            // A config with no WPA bits counts as WEP only when a first WEP key is present;
            // otherwise it is open.
            return (config.wepKeys[0] != null) ? "WEP" : "None";
        }
    }
	
    /**
     * Same mapping as the ScanResult overload for a bare capabilities string, with the same check
     * order.
     */
    public static String getWifiSecurity(String scanResultCap) {
        if (scanResultCap.contains("WEP")) {
            return "WEP";
        }else if (scanResultCap.contains("PSK")) {
            return "WPA_PSK";
        }else if (scanResultCap.contains("EAP")) {
            return "WPA_EAP";
        }
        return "None";
    }
    // whether saved or not
    public static boolean isNetworkSaved(WifiConfiguration config) {
    	if(config == null)
    		return false;
    	Log.d(TAG, "is Network Saved by config:config SSID is "+config.SSID);
        // Relies on configured networks having non-negative ids, while new configs carry the
        // invalid id -1.
        return config.networkId > -1;
    }
    public static void setConfigSsid(WifiConfiguration config, ScanResult scanResult) {
    	
    	Log.d(TAG, "setConfigSsid scanResult.SSID:"+scanResult.SSID);
    	config.SSID = enquoteSsid(scanResult.SSID);
    }
    public static void setConfigSsid(WifiConfiguration config, String ssid) {
    	
    	Log.d(TAG, "setConfigSsid ssid:"+ssid);
    	// A 12-character hexadecimal string is stored exactly as given; any other SSID is quoted,
    	// so Lobby becomes "Lobby".
    	config.SSID = Pattern.matches("[a-fA-F0-9]{12}", ssid) ? ssid : enquoteSsid(ssid);
    }
    public static void setConfigKeyManagementBySecurity(WifiConfiguration config, String security) {
    	Log.d(TAG, "setConfigKeyManagementBySecurity");
    	// Both bit sets are cleared first so bits from an earlier security type cannot survive; an
    	// unknown security name therefore leaves both sets empty.
    	config.allowedKeyManagement.clear();
        config.allowedAuthAlgorithms.clear();
        if (security.equals("None")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (security.equals("WEP")) {
            // WEP uses no key management but allows both open and shared-key authentication.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else if (security.equals("WPA_PSK")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else if (security.equals("WPA_EAP")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
            // EAP sets both WPA_EAP and IEEE8021X, and getWifiSecurity(WifiConfiguration) accepts
            // either bit.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        }else{
        	Log.i(TAG, "setConfigKeyManagementBySecurity,security not match");
        }
    }

	/**
	 * Reads the whole file in chunks of up to 1024 characters and joins them; any read or open
	 * failure is passed on to the caller as IOException.
	 */
	private String loadFileAsString(String filePath) throws IOException {
		StringBuffer fileData = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		char[] buf = new char[1024];
		int numRead = 0;
		while ((numRead = reader.read(buf)) != -1) {
			fileData.append(String.valueOf(buf, 0, numRead));
		}
		reader.close();
		return fileData.toString();
	}

	public void autoConnectEthernet() {
		Log.i(TAG, "==========Start Ethernet DHCP Connect===========");
		// The existing Ethernet configuration is modified rather than replaced, so fields other
		// than IP assignment and static settings keep their values.
		mIpConfiguration = getConfiguration();
		if (mIpConfiguration == null) {
			mIpConfiguration = new IpConfiguration();
		}
		mIpConfiguration.setIpAssignment(IpConfiguration.IpAssignment.DHCP);
		// Clearing the static part keeps addresses left by manualConnectEthernet from staying
		// attached to a DHCP configuration.
		mIpConfiguration.setStaticIpConfiguration(null);
		mEthernetManager.setConfiguration(mIpConfiguration);
	}

	/**
	 * DhcpInfo and WifiInfo hold IPv4 addresses with the first octet in the lowest byte, so bytes
	 * are printed from low to high. For example 0x0101A8C0 gives 192.168.1.1. Masking with 0xff
	 * removes the sign bits that the arithmetic shift copies in.
	 */
	public String changeAddressFormat(int address) {
		String addressStr = "";
		addressStr += (address & 0xff) + ".";
		addressStr += ((address >> 8) & 0xff) + ".";
		addressStr += ((address >> 16) & 0xff) + ".";
		addressStr += ((address >> 24) & 0xff);
		return addressStr;
	}

	/**
	 * @param subnetMask
	 *            The subnet mask in binary form
	 * @return true if the subnet is valid, false otherwise
	 * */
	public boolean checkBinarySubnetMask(String subnetMask) {
		boolean flag = false;
		int len = subnetMask.length();
		if (len == 32 && subnetMask.indexOf("01") == -1) {
			flag = true;
		}
		Log.d(TAG, "+++checkBinarySubnetMask+++,result=" + flag);

		return flag;
	}

	public void clearWifiConfig() {
		List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// Each saved network is marked disabled, saved, disabled, disconnected and then
				// removed, so the loop ends with no saved networks.
				list.get(i).status = WifiConfiguration.Status.DISABLED;
				mWifiManager.updateNetwork(list.get(i));
				mWifiManager.saveConfiguration();
				mWifiManager.disableNetwork(list.get(i).networkId);
				mWifiManager.disconnect();
				mWifiManager.removeNetwork(list.get(i).networkId);
			}
		}
	}

	public void connectWifi(int networkId) {
		Log.d(TAG, "networkId=" + networkId);
		// Connects to an already saved network by its id; the listener is null, so the result of
		// the connect is not reported here.
		mWifiManager.connect(networkId, null);
	}
	public void connectWifi(ScanResult sr, String password) {
		Log.d(TAG, "####  connectWifi use ScanResult and password");
		Log.d(TAG, "connectWifi: network SSID=" + sr.SSID);
		// Gets either the saved configuration or a new one that already holds the SSID and key
		// management.
		WifiConfiguration config=getConfigurationForNetwork(mContext,sr);
		String security=getWifiSecurity(sr);
		Log.d(TAG, "security=" + security);
		//has saved.not nedd to setup config.Use stored wifi config
		if(isNetworkSaved(config)){
			Log.d(TAG, "configuration is saved");
			// For a saved network, its own stored IP configuration is read back and applied again,
			// and the password argument is ignored.
			mIpConfiguration = getWifiConfiguration(config);
			Log.d("devConnect",mIpConfiguration == null ? "mIpConfiguration == null" : "config:"+mIpConfiguration.toString());
			config.setIpConfiguration(mIpConfiguration);
		}else{//not saved.need to setup config
			Log.d(TAG, "configuration is not save");
			// Only an unsaved network takes the password, in the form its security type needs.
			setWifiConfigurationPassword(config, security, password);
		}
		
		Log.d(TAG, "connectWifi: configuration=" + config);
		// 连接
		connectWifi(config);
	}
	
	public void connectWifi(ScanResult scanResult) {
		Log.d(TAG, "###connect wifi is not with password");
		// Without a password this only works for open networks or for networks already saved with
		// their key.
		connectWifi(getConfigurationForNetwork(mContext, scanResult));
	}

	public void connectWifi(WifiConfiguration config) {
		Log.d(TAG, "WifiConfiguration config:SSID:"+config.SSID);
		// WifiManager.connect with a configuration adds or updates the network and then connects
		// to it.
		mWifiManager.connect(config, null);
	}
	public void connectWifi(String ssid, String password, String security){
		Log.d(TAG, "###connect wifi with ssid password security");
		
		// The security argument must be one of None, WEP, WPA_PSK or WPA_EAP; any other value
		// finds no saved entry and leaves key management empty on the new config.
		WifiConfiguration config = getFromConfiguredNetworks(mContext, ssid, security);
		
		Log.d(TAG, "configuration is " + (config == null));
		if (config == null) {
			config = new WifiConfiguration();
			// The string overload of setConfigSsid is used here, so a 12-character hex SSID is
			// stored without quotes.
			setConfigSsid(config, ssid );
			setConfigKeyManagementBySecurity(config, security);
		}
		if(isNetworkSaved(config)){
			Log.d(TAG, "configuration.networkID=" + config.networkId);
	        	
			// The saved network's own IP configuration is applied again, as in the ScanResult
			// overload.
			mIpConfiguration = getWifiConfiguration(config);
			if (mIpConfiguration == null) {
	            Log.i(TAG, "");
			}
	        config.setIpConfiguration(mIpConfiguration);
		}
		else{
    		setWifiConfigurationPassword(config, security, password);
    		Log.d(TAG, "configuration is " +
    				(config == null));
    	}
		
		Log.d(TAG, "configuration is " +
				(config == null));
				
		connectWifi(config);
	}
	
	public void disconnectWifi(Context c) {
		Log.d(TAG, "disconnectWifi");
		// The manager field is replaced by one obtained from the given context, and later calls on
		// this instance use it.
		mWifiManager = getWifiManager(c);
		if (mWifiManager != null) {
			mWifiManager.disconnect();
		} else {
			Log.i(TAG, "disconnectWifi,mWifiManager is null");
		}
	}

	public void enableEthernet() {

		Log.d(TAG, "enableEthernet is " + mEthernetManager.isAvailable());
		// Nothing happens when no Ethernet interface is available, so Wi-Fi is only switched off
		// when there is an interface to use instead.
		if (mEthernetManager.isAvailable())
		{
			shutDownWifi();
			mEthernetManager.setEnabled(true);
		}
	}
	
	public void enableWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(true);
			// The property is written only when Wi-Fi was actually off, recording the requested
			// state as 1.
			SystemProperties.set("persist.sys.wifi.state", "1");
		}
	}
	
	
	//--------------------------------------------------------------
	// whether it is str ip.
	public boolean isAddressLegal(String str) {
		// Each part must be numeric, else the address is not legal.
		if (str == null || str.length() == 0)
			return false;
		// Each dot-separated part must parse as a decimal number. An empty part, as in 10..0.1,
		// throws NumberFormatException and gives false.
		String[] parts = str.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			int number;
			try {
				number = Integer.parseInt(parts[i]);
			} catch (NumberFormatException e) {
				return false;
			}
			Log.d(TAG, "number is " + number);
			// first part must be between 1 and 254, the others between 0 and 255
			if (i == 0) {
				if (number <= 0 || number >= 255)
					return false;
			} else if (number < 0 || number > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param ip
	 *            ip address
	 * @param subnet
	 *            subnet mask
	 * @param dns
	 *            DNS server
	 * @param gateway
	 *            gateway address
	 * @return true if ip ,subnet , gateway and dns are legal, false otherwise
	 * */
	public boolean isAddressInfoLegal(String ip, String subnet, String dns,
			String gateway) {

		boolean isLegal = false;
		// All four values are required; a null or empty one rejects the whole set before any
		// parsing.
		if (ip == null || subnet == null || dns == null || gateway == null)
			return isLegal;
		if (ip.length() == 0 || subnet.length() == 0 || dns.length() == 0
				|| gateway.length() == 0) {
			return isLegal;
		}
		boolean ipFlag = isAddressLegal(ip);
		boolean gateWayFlag = isAddressLegal(gateway);
		boolean dnsFlag = isAddressLegal(dns);
		String binarySubmask = getBinarySubnetMask(subnet);
		boolean subMaskFlag = checkBinarySubnetMask(binarySubmask);
		if (ipFlag && subMaskFlag && gateWayFlag && dnsFlag)
			isLegal = true;

		return isLegal;
	}

	public List<ScanResult> getAvailableNetworks() {
		Log.i(TAG, "###getAvailableNetworks");
		// Returns null, not an empty list, when there are no results yet. startScan in
		// scanWifiAccessPoints fills these results asynchronously.
		List<ScanResult> wifiResults = mWifiManager.getScanResults();
		List<ScanResult> filteredWifiList = null;
		if (wifiResults==null || wifiResults.isEmpty()) {
			Log.w(TAG, "getAvailableNetworks,No results found! Initiate scan...");
			return null;
		}
		filteredWifiList = new ArrayList<ScanResult>();
		for (ScanResult sr : wifiResults) {
			// Results with a null or empty SSID are dropped.
			if (sr.SSID == null || sr.SSID.isEmpty()) {
				continue;
			}
			// Entries are unique by SSID plus security string, so one name broadcast by several
			// access points becomes one row.
			if (!filteredWifiList.isEmpty()) {// list not empty 
				ScanResult sameWifi = null;
				for (ScanResult srContained : filteredWifiList) {
					if (sr.SSID.equals(srContained.SSID) &&
							getWifiSecurity(sr).equals(getWifiSecurity(
							srContained)) ) {//Find Same SSID && security
						sameWifi = srContained;
						break;
					}
				}
				// same wifi already in list: keep the entry with the higher level
				if (sameWifi != null) {
					// Keeps the stronger signal: with levels -70 then -55 for the same network,
					// the -55 result replaces the -70 one and moves to the end of the list. A tie
					// keeps the first one seen.
					if (sr.level <= sameWifi.level) {
						continue;
					}
					filteredWifiList.remove(sameWifi);
				}
			}
			filteredWifiList.add(sr);

		}
		Log.d(TAG, "wifi list size is " + filteredWifiList.size());
		return filteredWifiList;
	}

	public String getBinarySubnetMask(String subnetMaskValue) {

		String result = "";
		Log.d(TAG, "subnetMaskValue=" + subnetMaskValue);
		String[] resultStringArray = subnetMaskValue.split("\\.");
		for (int i = 0; i < resultStringArray.length; i++) {
			int currentNum;
			try {
				// A non-numeric octet makes the whole result empty, which then fails the
				// 32-character check in checkBinarySubnetMask.
				currentNum = Integer.parseInt(resultStringArray[i]);
			} catch (NumberFormatException e) {
				return "";
			}
			Log.d(TAG, "currentNum=" + currentNum);
			
			String tempString = "";
			// Builds the binary digits from lowest to highest by repeated division: 240 gives
			// 11110000, and 0 leaves the string empty until it is padded.
			while (currentNum >= 1) {
				tempString = "" + currentNum % 2 + tempString;
				currentNum /= 2;
			}
			
			// add 0 before
			Log.d(TAG, "tempString.length()=" + tempString.length());
			if (tempString.length() < 8) {
				int zeroLength = 8 - tempString.length();
				for (int j = 0; j < zeroLength; j++) {
					tempString = "0" + tempString;
				}
			}
			result += tempString;// 取得新的子网掩码
		}
		Log.d(TAG, "binary subnet mask=" + result);
		return result;
	}

	public IpConfiguration getConfiguration() {

		// May be null when the Ethernet service holds no configuration; the connect methods then
		// create a new one.
		IpConfiguration config = mEthernetManager.getConfiguration();
		if (config == null)
			Log.i(TAG, "IpConfiguration,Ethernet IpConfiguration is null,null returned");
		Log.d(TAG, "get Configuration:" + config);
		return config;
	}

	// get current connected WiFi
	public WifiInfo getConnectedWiFiInfo() {

		// Returns connection details only when Wi-Fi is the active connected network, not merely
		// associated.
		if (isWiFiConnected())
			return mWifiManager.getConnectionInfo();
		return null;

	}
	// get saved wifi configuration of the current connection
    public WifiConfiguration getConnectedWifiConfiguration() {
    	WifiConfiguration config=null;
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            // Matches the current connection by network id; when not associated this id is invalid
            // and no saved config matches, so null is returned.
            int networkId = wifiInfo.getNetworkId();
            List<WifiConfiguration> configs=mWifiManager.getConfiguredNetworks();
            if (configs != null) {
            	for(WifiConfiguration tempConfig:configs){
            		if (tempConfig.networkId == networkId) {
              			config=tempConfig;
              			break;
              		}
            	}
            }
        }
        Log.d(TAG, "###get Connected WifiConfiguration;config:" + config);
        return config;
    }

	public ConnectivityManager getConnectivityManager(Context context) {
		if (context == null) {
			Log.i(TAG, "getConnectivityManager,context is null ,null return");
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			Log.i(TAG, "getConnectivityManager,manager is null ,null return");
			return null;
		}
		return cm;
	}

	public String getDNS() {
		String dns = "";
		// Wi-Fi takes priority, but only when it is the active network; otherwise the active
		// Ethernet link is read according to its assignment mode.
		if (isWiFiConnected()) {
			dns = getWifiDNS();
		} else if (isEthernetNetworkConnected()) {
			int ethernetType = getEthernetType();
			if (ethernetType == NETTYPE_AUTO_ETNERNET) {
				dns = getEthernetDNSAddress();
			} else if (ethernetType == NETTYPE_MANUEL_ETHERNET) {
				// In static mode the value typed by the user is returned from settings, not read
				// from the interface; it is null when the key was never written.
				dns = Settings.System.getString(mContext.getContentResolver(),"static_dns");
			}
		}
		return dns;

	}

	// get ethernet DNS address
	public String getEthernetDNSAddress() {
		String dns = "";
		if (isEthernetNetworkConnected()) {
			// DhcpInfo values are packed integers, converted with changeAddressFormat.
			DhcpInfo info = mEthernetManager.getDhcpInfo();
			if (info != null) {
				dns = changeAddressFormat(info.dns1);
				Log.d(TAG, "dhcpInfo dns:" + dns);
			}
		}
		return dns;
	}

	public String getEthernetDNSByType(int netType, String dns) {

		// AUTO_CONNECTION reads the live DHCP value and ignores the argument. Any other type keeps
		// a non-empty argument unchanged, and a null argument is also returned unchanged.
		if (netType == HotelNetworkManager.AUTO_CONNECTION) {
			dns = getEthernetDNSAddress();
		} else {
			if ("".equals(dns)) {
				dns = Settings.System.getString(mContext.getContentResolver(),"static_dns");

				if (dns == null || dns.isEmpty()) {
					dns = getEthernetDNSAddress();

					if (dns.isEmpty())
						dns = "192.168.1.1";
				}
			}
		}
		return dns;

	}

	public String getEthernetGateway() {
		String gateway = "";
		if (isEthernetNetworkConnected()) {
			DhcpInfo info = mEthernetManager.getDhcpInfo();
			if (info != null) {
				gateway = changeAddressFormat(info.gateway);
				Log.d(TAG, "dhcpInfo Gateway:" + gateway);
			}
		}
		return gateway;
	}

	public String getEthernetGatewayByType(int netType, String gateway) {

		if (netType == HotelNetworkManager.AUTO_CONNECTION) {
			gateway = getEthernetGateway();
		} else {
			if ("".equals(gateway)) {
				gateway = Settings.System.getString(mContext.getContentResolver(),"static_gateway");

				if (gateway == null || gateway.isEmpty()) {
					gateway = getEthernetGateway();

					if (gateway.isEmpty())
						gateway = "192.168.1.1";
				}
			}
		}
		return gateway;

	}

	// ip address of ethernet.
	public String getEthernetIpAddress() {
		String ip = "";
		if (isEthernetNetworkConnected()) {
			DhcpInfo info = mEthernetManager.getDhcpInfo();
			if (info != null) {
				ip = changeAddressFormat(info.ipAddress);
				Log.d(TAG, "dhcpInfo ip:" + ip);
			}
		}
		return ip;
	}

	public String getEthernetIpAddressByType(int netType, String ip) {

		if (netType == HotelNetworkManager.AUTO_CONNECTION) {
			// Unlike the DNS and gateway variants, only MANUAL_CONNECTION uses the fallback chain;
			// any other type gives an empty string.
			ip = getEthernetIpAddress();
		} else if (netType == HotelNetworkManager.MANUAL_CONNECTION) {
			if ("".equals(ip)) {
				ip = Settings.System.getString(mContext.getContentResolver(),"static_ip");

				if (ip == null || ip.isEmpty()) {
					ip = getEthernetIpAddress();

					if (ip.isEmpty())
						ip = "192.168.1.2";
				}
			}
		} else {
			ip = "";
		}
		return ip;

	}

	/**
	 * @return Mac address of Ethernet
	 * */
	public String getEthernetMacAddress() {
		String ethernetMAC = "";
		try {
			// Reads the kernel's text form of the eth0 address and keeps the first 17 characters,
			// the length of six hex pairs joined by five colons, which cuts off the trailing
			// newline.
			ethernetMAC = loadFileAsString("/sys/class/net/eth0/address")
					.toUpperCase().substring(0, 17);
			if (ethernetMAC == null) {
				ethernetMAC = "";
			}
			Log.d(TAG, "getEthernetMacAddress;ethernetMAC=" + ethernetMAC);
		} catch (IOException e) {

		}
		return ethernetMAC;
	}

	public EthernetManager getEthernetManager(Context context) {
		if (context == null) {
			Log.i(TAG, "getEthernetManager,context is null ,null return");
			return null;
		}
		EthernetManager em = (EthernetManager) context
				.getSystemService(Context.ETHERNET_SERVICE);

		if (em == null) {
			Log.i(TAG, "getEthernetManager,manager is null ,null return");
			return null;
		}

		return em;
	}

	// ethernet subnet MASK
	public String getEthernetSubMask() {
		String subnet = "";

		if (isEthernetNetworkConnected()) {
			LinkProperties prop = mConnectivityManager
					.getLinkProperties(ConnectivityManager.TYPE_ETHERNET);
			if (prop != null) {
				List<LinkAddress> addresses = prop.getAllLinkAddresses();
				for (LinkAddress address : addresses) {
					if (address.getAddress() instanceof Inet4Address) {

						// LinkAddress prints as address/prefix, so the part after the slash is the
						// prefix length. If there are several IPv4 addresses, the last one wins.
						String linkAddress = address.toString();
						Log.d(TAG, "linkAddress:" + linkAddress);
						String[] strArray = linkAddress.split("\\/");
						int scale = Integer.parseInt(strArray[1]);
						Log.d(TAG, "subnet mask :" + scale);
						// The prefix is split into whole 255 octets plus one partial octet; a
						// prefix of 20 gives 2 full octets and 4 remaining bits.
						int fullOctets = scale / 8;
						int remainingBits = scale % 8;
						String firstPart = "";
						int secondPart = 0;
						for (int i = 0; i < fullOctets; i++) {
							firstPart += "255";
							if (i < 3)
								firstPart += ".";
						}
						int base = 128;
						// Adds the high bits from 128 downward: 4 remaining bits give 128+64+32+16
						// = 240.
						for (int i = 0; i < remainingBits; i++) {
							secondPart += base;
							base /= 2;
						}
						subnet = firstPart + secondPart;

						switch (fullOctets) {
						case 0:
							subnet = subnet + ".0.0.0";
							break;

						case 1:
							subnet = subnet + ".0.0";
							break;

						case 2:
							subnet = subnet + ".0";
							break;
						}

					}
				}

			}
		}

		Log.d(TAG, "final Subnet Mask=" + subnet);
		return subnet;

	}

	public String getEthernetSubMaskByType(int netType, String subnetMask) {

		if (netType == HotelNetworkManager.AUTO_CONNECTION) {
			subnetMask = getEthernetSubMask();
		} else if (netType == HotelNetworkManager.MANUAL_CONNECTION) {
			if ("".equals(subnetMask)) {
				subnetMask = Settings.System.getString(mContext.getContentResolver(), "static_subnetmask");

				if (subnetMask == null || subnetMask.isEmpty()) {
					subnetMask = getEthernetSubMask();

					if (subnetMask.isEmpty())
						subnetMask = "255.255.255.0";
				}
			}
		} else {
			subnetMask = "";
		}
		return subnetMask;

	}

	/**
	 * Returns AUTO_CONNECTION for DHCP, for no stored configuration and for any assignment other
	 * than STATIC. Callers compare the result with NETTYPE_AUTO_ETNERNET and
	 * NETTYPE_MANUEL_ETHERNET, which hold the same values 1 and 2.
	 */
	public int getEthernetType() {
		// The initial 0 is always replaced, since every branch below assigns 1 or 2.
		int type = 0;
		Log.d(TAG, "getEthernetType");
		IpConfiguration ipConfig = mEthernetManager.getConfiguration();
		if (ipConfig == null || ipConfig.ipAssignment == IpConfiguration.IpAssignment.DHCP)
			type = AUTO_CONNECTION;
		else if (ipConfig.ipAssignment == IpConfiguration.IpAssignment.STATIC)
			type = MANUAL_CONNECTION;
		else
			type = AUTO_CONNECTION;
		return type;
	}

	public String getGateWay() {
		String gateway = "";
		if (isWiFiConnected()) {
			gateway = getWifiGateway();
		} else if (isEthernetNetworkConnected()) {
			int ethernetType = getEthernetType();
			if (ethernetType == NETTYPE_AUTO_ETNERNET) {
				gateway = getEthernetGateway();
			} else if (ethernetType == NETTYPE_MANUEL_ETHERNET) {
				// Static mode reports the saved value, which may be null if manualConnectEthernet
				// never ran.
				gateway = Settings.System.getString(mContext.getContentResolver(), "static_gateway");
			}
		}
		Log.d(TAG, "getGateWay;gateway=" + gateway);
		return gateway;
	}

	/**
	 * Lazily builds a second manager and caches it in this instance's field; synchronized on this
	 * so concurrent callers share one cached object.
	 */
	public synchronized HotelNetworkManager getInstance(Context context) {
		if (mManager == null) {
			mManager = new HotelNetworkManager(context);
		}
		return mManager;
	}

	public String getIpAddress() {
		String ipAddress = "";
		if (isWiFiConnected()) {
			ipAddress = getWifiIpAddress();
		} else if (isEthernetNetworkConnected()) {
			int ethernetType = getEthernetType();
			if (ethernetType == NETTYPE_AUTO_ETNERNET) {
				ipAddress = getEthernetIpAddress();
			} else if (ethernetType == NETTYPE_MANUEL_ETHERNET) {
				// In static mode the reported address comes from settings rather than the
				// interface.
				ipAddress = Settings.System.getString(mContext.getContentResolver(),"static_ip");
			}
		}

		return ipAddress;
	}

	public String getMacAddress() {
		String macAddress = "";
		if (isWiFiConnected()) {
			macAddress = getWifiMacAddress();
		} else if (isEthernetNetworkConnected()) {
			// Ethernet MAC comes from sysfs and is upper case, while the Wi-Fi MAC comes from
			// WifiInfo as the platform reports it.
			macAddress = getEthernetMacAddress();
		}
		return macAddress;
	}

	// get net type
	public int getNetType() {
		int netType = NETTYPE_AUTO_ETNERNET;
		Log.d(TAG, "isWifiEnable()--->" + isWifiEnable());
		Log.d(TAG, "enableEthernet is " + mEthernetManager.isAvailable());
		// Checks whether Wi-Fi is switched on, not whether it is connected, so an enabled but idle
		// Wi-Fi still reports NETTYPE_WIFI.
		if (isWifiEnable()) {
			netType = NETTYPE_WIFI;
		} else {
			EthernetManager em = getEthernetManager(mContext);
			// With Wi-Fi off, the Ethernet link state decides between the Ethernet mode (1 or 2)
			// and NETTYPE_CLOSE (0).
			boolean isAvailable = em.getLinkState();
			if (isAvailable) {
				netType = getEthernetType();
				if (netType != AUTO_CONNECTION) {
					netType = MANUAL_CONNECTION;
				}
			}else{
				netType = NETTYPE_CLOSE;
			}
		}
		
		Log.d(TAG, "getNetType is " + netType);
		return netType;
	}

	// Get wifi list sorted by signal strength, the connected wifi first
    public List<ScanResult> getSortedWifi() {
        List<ScanResult> originalList = getAvailableNetworks();
        // Read once before sorting, so all comparisons use the same connected network.
        final WifiInfo info = getConnectedWiFiInfo();
        
        Comparator<ScanResult> comparator = new Comparator<ScanResult>() {
	        @Override
	        public int compare(ScanResult lhs, ScanResult rhs) {
	        	// Levels run 0 to 3, and the currently connected SSID (stored quoted in WifiInfo)
	        	// is raised to Integer.MAX_VALUE so it always sorts first.
	        	int m = getSignalLevel(lhs);
	        	int n = getSignalLevel(rhs);
	        	if (info != null) {
	        		if (info.getSSID().equals("\"" + lhs.SSID + "\"")) {
	        			Log.d("devHelper", "left is max,SSID=" + lhs.SSID);
	        			m = Integer.MAX_VALUE;
	        		}
	        		if (info.getSSID().equals("\"" + rhs.SSID + "\"")) {
	        			n = Integer.MAX_VALUE;
	        		}
				} 
        		// n - m orders by descending level. Both values are non-negative, so the
        		// subtraction cannot overflow: 3 - MAX_VALUE is negative, putting the connected
        		// entry ahead.
        		return n - m;
	        }
		};

        if (originalList != null && !originalList.isEmpty()) {
            // Sorts the list from getAvailableNetworks in place; a null list is returned as is.
            Collections.sort(originalList, comparator);
        }
        return originalList;

    }
    
    // input:network mask in binary form
    // output:mask length ,num of 1 bit
 	public int getSubnetMaskLength(String binaryValue) {
		
 		int lastOneIndex = 0;
 		// For a valid mask the prefix length is the index of the last one plus one. 24 ones then 8
 		// zeros give indexOf("10") = 23, so the result is 24. An input that fails the checks
 		// leaves the index at 0 and returns 1.
 		if(binaryValue.length() == 32 && checkBinarySubnetMask(binaryValue)){
 			lastOneIndex = binaryValue.indexOf("10");
 		}
 		Log.d(TAG, "+++getSubnetMaskLength+++,length=" + lastOneIndex + "1");
		return lastOneIndex + 1;

	}
	
 	public String getSubnetmMask() {
		String subnetMask = "";
		if (isWiFiConnected()) {
			// Wi-Fi reads the DHCP netmask, while Ethernet rebuilds it from the link prefix.
			subnetMask = getWifiSubnetMask();
		} else if (isEthernetNetworkConnected()) {
			subnetMask = getEthernetSubMask();
		}
		return subnetMask;
	}
 	public int getSwitchPreState(String name) {
 		
 		if(mContext == null)
 			return 0;
 		
        ContentResolver cv = mContext.getContentResolver();
        // Reads an integer system setting, 0 when it is absent or the context is null.
        return Settings.System.getInt(cv,name,0);
    }

 	public WifiConfiguration getWifiApConfiguration() {
 		return mWifiManager.getWifiApConfiguration();
 	}
 	public int getWifiApState (){
 		return mWifiManager.getWifiApState();
 	}
 	// get Wifi Configuration for saved wifi
 	public IpConfiguration getWifiConfiguration(WifiConfiguration config) {
 		Log.d(TAG, "###get wifi configuration");
 		if (config == null) {
 			Log.i(TAG, "IpConfiguration,wifi IpConfiguration is null,null returned");
 			return null;
 		}
 		// Returns the IP settings stored in the saved network, which connectWifi applies again
 		// before connecting.
 		return config.getIpConfiguration();
 	}
 	
	public String getWifiDNS() {
		String dns = "";
		Log.d(TAG, "getWifiDNS");
		DhcpInfo info = mWifiManager.getDhcpInfo();
		// Converts the packed first DNS server of the Wi-Fi DHCP lease with the same
		// low-byte-first order as changeAddressFormat.
		dns = changeAddressFormat(info.dns1);
		Log.d(TAG, "dhcpInfo DNS:" + dns);
		return dns;

	}

	public String getWifiGateway() {
		String gateway = "";
		Log.d(TAG, "getWifiGateway");
		DhcpInfo info = mWifiManager.getDhcpInfo();
		gateway = changeAddressFormat(info.gateway);
		Log.d(TAG, "dhcpInfo Gateway:" + gateway);
		return gateway;
	}

	public String getWifiIpAddress() {

		Log.d(TAG, "getWifiIpAddress");
		String ipAddress = "";
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info != null) {
			int address = info.getIpAddress();
			ipAddress = changeAddressFormat(info.getIpAddress());
			Log.d(TAG, "IpAddress:" + ipAddress);
			// The returned string comes from this format call, which prints the bytes in the same
			// low-byte-first order as changeAddressFormat.
			ipAddress = String.format("%d.%d.%d.%d", (address & 0xff),
					(address >> 8 & 0xff), (address >> 16 & 0xff),
					(address >> 24 & 0xff));
		}
		return ipAddress;
	}

    public String getWifiMacAddress() {
    	Log.d(TAG, "getWifiMacAddress");
    	String macAddress=""; 
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info != null) {
        	macAddress = info.getMacAddress();
        	Log.d(TAG, "MacAddress:" + macAddress);
        }
        
        return macAddress;
    }
	
	public WifiManager getWifiManager(Context context) {
		if (context == null) {
			Log.i(TAG, "getWifiManager,context is null ,null return");
			return null;
		}
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		if (wm == null) {
			Log.i(TAG, "getWifiManager,manager is null ,null return");
			return null;
		}
		return wm;

	}
	
	// wifi security type
	public int getWifiSecurityType(String scanResultCap) {
		// Integer form of the same check order as getWifiSecurity: 1 None, 2 WEP, 3 PSK, 4 EAP.
		if (scanResultCap.contains("WEP")) {
			return 2;
		} else if (scanResultCap.contains("PSK")) {
			return 3;
		} else if (scanResultCap.contains("EAP")) {
			return 4;
		}
		return 1;
	}

	public int getWifiSignalStrength(int scale) {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// Buckets the current RSSI into scale levels, from 0 to scale - 1.
		return WifiManager.calculateSignalLevel(
				info.getRssi(), scale);

	}

	public String getWifiSubnetMask() {
		Log.d(TAG, "getWifiSubnetMask");
		String subMask = "";
		DhcpInfo info = mWifiManager.getDhcpInfo();
		subMask = changeAddressFormat(info.netmask);
		Log.d(TAG, "dhcpInfo SubnetMask:" + subMask);
		return subMask;
	}
	
	public int getWifiSwitchState() {
		Log.d(TAG, "getWifiSwitchState");
		int result = WIFI_DISABLED;
		// Re-fetches the manager when it is missing, using the stored context.
		if(mWifiManager == null)
			mWifiManager = getWifiManager(mContext);
		// Maps each platform state to the private code; a state that matches none keeps the
		// initial WIFI_DISABLED.
		if(mWifiManager.getWifiState()==WifiManager.WIFI_STATE_DISABLED)
		{
			result  = WIFI_DISABLED;
		}
		else if(mWifiManager.getWifiState()==WifiManager.WIFI_STATE_DISABLING){
			
			result = WIFI_DISABLING;
		}
		else if(mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED){
			
			result = WIFI_ENABLED;
		}
		else if(mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLING){
			
			result = WIFI_ENABLING;
		}else if(mWifiManager.getWifiState() == WifiManager.WIFI_STATE_UNKNOWN){
			
			result = WIFI_UNKNOWN;
		}
		return result;
	}
	// 是否有以太网可用
	public boolean isEthernetAvailable() {
		boolean flag = false;
		// isAvailable is only asked when the platform supports the Ethernet network type;
		// otherwise the result is false.
		if (this.mConnectivityManager
				.isNetworkSupported(ConnectivityManager.TYPE_ETHERNET)) {
			flag = mEthernetManager.isAvailable();
			Log.d(TAG, "is Ethernet Available :" + flag);
		}
		return flag;
	}

	// 以太网已连接
	public boolean isEthernetNetworkConnected() {
		boolean flag = false;
		// Only the active default network counts, so when both links are up only one of these two
		// checks can be true. This is why the address getters report a single interface.
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null
				&&info.isConnected() && info.getType() == ConnectivityManager.TYPE_ETHERNET) {
			flag = true;
		}
		Log.d(TAG, "is Ethernet Network Connected:" + flag);
		return flag;
	}

	// 是否连接到wifi
	public boolean isWiFiConnected() {
		boolean flag = false;
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI) {
			flag = true;
		}
		Log.d(TAG, "is wifi connected:" + flag);
		return flag;
	}
	
	/**
	 * @return the state of Wi Fi access point
	 * */
	public boolean isWifiApEnabled() {
		return mWifiManager.isWifiApEnabled();
	}
	// wifi is enable
	public boolean isWifiEnable() {
		return mWifiManager.isWifiEnabled();
	}
	
	/**
	 * @param scanResult --
	 *            the scan result
	 * @return true if the scan result has been added to configuration list,
	 *         false otherwise
	 * */
	public boolean isWifiSaved(ScanResult scanResult) {
		Log.d(TAG, "is wifi saved ");
		List<WifiConfiguration> list = mWifiManager.getConfiguredNetworks();
		if (list != null && list.size() > 0) {
			for (WifiConfiguration w : list) {
				Log.d("dev",
						"isWifiSaved WifiConfiguration=" + w.SSID);
				Log.d("dev", "isWifiSaved w.Security="
						+ getWifiSecurity(w) + "====== sr.Security="+ getWifiSecurity(scanResult));
				// 已经保存的，直接返回
				if (w.SSID.equals("\"" + scanResult.SSID + "\"")
						&& getWifiSecurity(w).equals(
								getWifiSecurity(scanResult))) {
					Log.d(TAG, "***saved");
					
					return true;
				}
			}
		}
		Log.d(TAG, "***not saved");
		return false;
	}

	/**
	 * Connect Ethernet with a static ip configuration
	 * */
	public boolean manualConnectEthernet(String ipAddress, String subnetMask,
			String gateway, String dns) {
		
		Log.i(TAG, "==========Start Ethernet Static Connect===========");
		// if address info is not legal,just return false
		if (!isAddressInfoLegal(ipAddress, subnetMask, dns, gateway))
			return false;

		// The values are saved before the configuration is built, so they are the ones later
		// reported for static mode even if a later step returns false.
		Settings.System.putString(mContext.getContentResolver(), "static_ip",ipAddress);
		Settings.System.putString(mContext.getContentResolver(), "static_subnetmask",subnetMask);
		Settings.System.putString(mContext.getContentResolver(), "static_gateway",gateway);
		Settings.System.putString(mContext.getContentResolver(), "static_dns",dns);
		
		// The current Ethernet configuration is reused so its non-IP fields are kept; only the
		// assignment and static part change.
		mIpConfiguration = getConfiguration();
		if (mIpConfiguration == null) {
			mIpConfiguration = new IpConfiguration();
		}
		// init static ip Configuration
		mIpConfiguration.setIpAssignment(IpConfiguration.IpAssignment.STATIC);
		// config static ip info
		StaticIpConfiguration config = new StaticIpConfiguration();
		// IP address
		if (TextUtils.isEmpty(ipAddress)) {
			Log.d(TAG, "Invalid Ip Address");
			return false;
		}
		
		Inet4Address inetAddr = null;
		try {
			// numericToInetAddress parses a literal address without a DNS lookup and throws
			// IllegalArgumentException for text it cannot parse.
			inetAddr = (Inet4Address) NetworkUtils.numericToInetAddress(ipAddress);
		} catch (IllegalArgumentException e) {
			
			e.printStackTrace();
			return false;
		}
		String binarySubnetMask = getBinarySubnetMask(subnetMask);
		int prefixLength = getSubnetMaskLength(binarySubnetMask);
		try {
			config.ipAddress = new LinkAddress(inetAddr, prefixLength);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
		//GateWay address
		if (!TextUtils.isEmpty(gateway)) {
			InetAddress gatewayAddr = null;
			try {
				gatewayAddr = NetworkUtils.numericToInetAddress(gateway);
				config.gateway = (Inet4Address) gatewayAddr;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
			
		}
		// DNS address
		if (!TextUtils.isEmpty(dns)) {
			InetAddress dnsAddr = null;
			try {
				dnsAddr = NetworkUtils.numericToInetAddress(dns);
				// Only one DNS server is added, the one given as the argument.
				config.dnsServers.add((Inet4Address) dnsAddr);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		mIpConfiguration.setStaticIpConfiguration(config);
		Log.d(TAG, "mIpConfiguration=" + mIpConfiguration);
		// Nothing reaches the Ethernet service until this call, so any earlier return leaves the
		// previous configuration in place.
		mEthernetManager.setConfiguration(mIpConfiguration);
		return true;
	}
	/*
	 * save the connected wifi configuration
	 * 
	 * @return  saved success or not  */
    public boolean saveConfiguration() {
    	Log.d(TAG, "Save a wifi configuration.");
        WifiConfiguration config = getConnectedWifiConfiguration();
        String errorMsg = null;
        
        if (config == null) {
            errorMsg = "failed to saveConfiguration: " + config;
        } else {
        	WifiManager wm = (WifiManager) mContext.getSystemService(Context.
                    WIFI_SERVICE);
            // addNetwork returns -1 on failure; the three checks run in order and the first
            // failure sets the logged message.
            int networkId = wm.addNetwork(config);
            if (networkId == -1) {
                errorMsg = "failed to add network: " + config.toString();
            } else if (!wm.enableNetwork(networkId, false)) {
                errorMsg = "enable network failed: " + networkId + "; " +
                       config.toString();
            } else if (wm.saveConfiguration()) {
            	Log.d(TAG, "saved network: " + config.toString());
            	
            	return true;
            } else {
                errorMsg = "failed to save: " + config.toString();
            }
        }
        Log.e(TAG, errorMsg);
        return false;
    }
	// Scan Wifi 
	public boolean scanWifiAccessPoints() {
		Log.i(TAG,"===========Scanning for wifi access points==========");
		if(mWifiManager == null){
			Log.i(TAG, "scanWifiAccessPoints,mWifiManager is null,false returned");
			return false;
		}
		// startScan only requests a scan; results arrive later and are read with
		// getAvailableNetworks.
		boolean flag = mWifiManager.startScan();
		if(!flag)
			Log.i(TAG, "scanWifiAccessPoints,startScan() return false,false returned");
		return flag;
	}

	public boolean setNetType(int netType) {
		Log.d(TAG, "setNetType is " + netType);
		switch (netType) {
		case NETTYPE_WIFI:
			enableWifi();
			break;
		case NETTYPE_AUTO_ETNERNET:
			
		// Both Ethernet modes only turn Wi-Fi off; the Ethernet DHCP or static setting itself is
		// not changed here.
		case NETTYPE_MANUEL_ETHERNET:
			shutDownWifi();
			break;
		default:
			// NETTYPE_CLOSE, PPPoE, 3G and any other value are not handled and give false.
			return false;
		}
		return true;
	}
	
	public void setSwitchPreState(String name, int state) {

        if(mContext == null)
        	return;
        
        ContentResolver cv = mContext.getContentResolver();
        int preState = Settings.System.getInt(cv,name,0);
        // Writes only when the value actually toggles between 0 and 1; any other state, or a write
        // of the current value, is ignored. An absent setting reads as 0, so 1 is written and 0 is
        // not.
        if(state == 0 && preState == 1){
        	Settings.System.putInt(cv,name,state);
        	
        }else if(state == 1 && preState == 0){
        	Settings.System.putInt(cv,name,state);
        }
    }
	
	public boolean setWifiApConfiguration(WifiConfiguration config) {
		int state = getWifiApState();
		boolean success = false;
		// The new AP configuration is applied only by restarting an AP that is already on; when
		// the AP is off, nothing is changed and false is returned.
		if(state == WifiManager.WIFI_AP_STATE_ENABLED){
			mWifiManager.setWifiApEnabled(null, false);
			success = mWifiManager.setWifiApEnabled(config, true);
		}
		Log.d(TAG, "setWifiApConfiguration;success="+success);
		return success;
	}
	/**
	 * @param enable
	 *            the state to set Wi Fi access point to
	 * @return true if the new state is set successfully, false otherwise
	 * */
	public boolean setWifiApState(boolean enable) {
		Log.d(TAG, "setWifiApState,enable is " + enable);
		boolean result = mWifiManager.setWifiApEnabled(null, enable);
		Log.d(TAG, "setWifiApState,ensble=" + enable + ";result=" + result);
		return result;
	}

	public void setWifiConfigurationPassword(WifiConfiguration config,
			String security, String password) {
		Log.d(TAG, "###set Wifi Configuration Password ");
		// contains is used, so WEP and WPA_PSK both match their branches; any other security
		// leaves the config without a key.
		if (security.contains("WEP")) {
			int passwordLength = password.length();
			// WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
			if ((passwordLength == 10 || passwordLength == 26 || passwordLength == 58)
					&& password.matches("[0-9A-Fa-f]*")) {
				config.wepKeys[0] = password;
			} else {
				config.wepKeys[0] = '"' + password + '"';
			}
		} else if (security.contains("PSK")) {
			// The PSK is always quoted, so it is taken as a passphrase; a 64-digit hex key would
			// also be quoted.
			config.preSharedKey = '"' + password + '"';
		}
		
	}


	// shut down ethernet
	public void shutDownEthernet() {
		mEthernetManager.setEnabled(false);
	}
	
	public void shutDownSoftAp() {
		if (mWifiManager.isWifiApEnabled()) {
			mWifiManager.setWifiApEnabled(null, false);
		}
	}
	
	// shut down wifi
	public void shutDownWifi() {
		if (mWifiManager.isWifiEnabled()) {
			mWifiManager.setWifiEnabled(false);
			// Records the off state only when Wi-Fi was actually on, matching the 1 written by
			// enableWifi.
			SystemProperties.set("persist.sys.wifi.state", "0");
		}
	}
	
	/**
     * Update a wifi configuration.
     * @param config --
     *            the wifi configuration to update
	 * @return true if update is success, false otherwise
     */
    public boolean updateConfiguration(WifiConfiguration config) {
        if (config == null) {
            return false;
        }
    	Log.d(TAG, "updateConfiguration config ssid="+config.SSID);
        WifiManager wm = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // updateNetwork returns the network id on success and -1 on failure.
        int id = wm.updateNetwork(config);
        if (id != -1) {
        	Log.d(TAG, "succeed to update network: " + config.toString());
            
            return true;
        } else {
        	Log.d(TAG,"failed to update network: " + config.toString());
            return false;
        }
    }

}
