/*
 * Reads device and environment facts through Android system services so that PayRequest can report
 * them: a persisted UUID, telephony IDs, network type, screen size and Wi-Fi details. Getters that
 * need a permission first call hasPermission and return "" or null when it is not granted.
 * Instance methods use the Context given to the constructor; getIpAddress is static and needs
 * none.
 */
package com.galvalio.pay.libsdk.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class DeviceInfo {

	private static String cache = null;
	private Context context;

	/**
	 * get the persisted device UUID
	 */
	public String getDeviceUuid() {
		// Each call builds a DeviceUuid, but the value is held statically there, so only the first
		// call in a process loads or computes it.
		return new DeviceUuid(this.context).getDeviceUuidString();

	}

	/**
	 * note: need user permission : android.permission.ACCESS_COARSE_LOCATION or
	 * android.permission.ACCESS_FINE_LOCATION <br>
	 * 经纬度:LatitudeLongitude
	 *
	 * @return Location.
	 */
	public Location getLocation() {
		// Either location permission is enough; without both, null is returned, just as when no
		// provider is available.
		if (!(hasPermission("android.permission.ACCESS_COARSE_LOCATION") || hasPermission("android.permission.ACCESS_FINE_LOCATION"))) {
			return null;
		}

		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Criteria provider = new Criteria();
		provider.setAccuracy(Criteria.ACCURACY_COARSE);

		// Coarse accuracy with enabledOnly true chooses only among providers that are switched on;
		// getLastKnownLocation can still return null when that provider has no fix.
		String providerName = lm.getBestProvider(provider, true);
		if (!TextUtils.isEmpty(providerName)) {
			return lm.getLastKnownLocation(providerName);

		}

		return null;
	}

	/**
	 * imei
	 * <p/>
	 * <br>
	 * require:android.permission.READ_PHONE_STATE
	 *
	 * @return String IMEI
	 */
	public String getDeviceId() {
		// Returns "" without READ_PHONE_STATE, and also turns a null from the telephony manager
		// into "", so the result is never null.
		if (!hasPermission("android.permission.READ_PHONE_STATE")) {
			return "";
		}
		String deviceId = "";

		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyMgr.getDeviceId() != null) {
			deviceId = telephonyMgr.getDeviceId();
		}

		return deviceId;
	}

	/**
	 * imsi <br>
	 * require:android.permission.READ_PHONE_STATE
	 *
	 * @return String IMSI
	 */
	public String getSubscriberId() {
		// Same pattern as getDeviceId: "" both without permission and when no subscriber ID is
		// reported.
		if (!hasPermission("android.permission.READ_PHONE_STATE")) {
			return "";
		}
		String subscriberId = "";

		TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		if (telephonyMgr.getSubscriberId() != null) {
			subscriberId = telephonyMgr.getSubscriberId();
		}

		return subscriberId;
	}

	/**
	 * 获取第一个非回环的 IPv4 或 IPv6 地址
	 */
	public static String getIpAddress(boolean useIPv4) {
		try {
			// Scans interfaces that are up and returns the first non-loopback address of the
			// requested family, uppercased; it returns "" if none is found or on any error.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				if (intf.isUp()) {
					List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
					for (InetAddress addr : addrs) {
						if (!addr.isLoopbackAddress()) {
							String sAddr = addr.getHostAddress().toUpperCase();
							// The family is judged by the text alone, since only IPv6 literals
							// contain ':'.
							boolean isIPv4 = sAddr.indexOf(':') < 0;

							if (useIPv4) {
								if (isIPv4) {
									return sAddr;
								}
							} else {
								if (!isIPv4) {
									int delim = sAddr.indexOf('%'); // drop the ip6 zone index
									// For example, "FE80::1%WLAN0" becomes "FE80::1".
									return delim < 0 ? sAddr : sAddr.substring(0, delim);
								}
							}
						}
					}
				}
			}
		} catch (SocketException se) {
			se.printStackTrace();
		} catch (Exception se) {
			se.printStackTrace();
		}
		return "";
	}

	/**
	 * @return mobile network type name, e.g. LTE
	 */
	public String getNetworkType() {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			networkType = telephonyManager.getNetworkType();
		} catch (SecurityException e) {
			// without READ_PHONE_STATE (API 30+) the type stays UNKNOWN
		}

		// At most one check below can match; any code not listed stays "UNKNOWN".
		String networkTypeName = "UNKNOWN";

		if (networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
			networkTypeName = "CDMA";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
			networkTypeName = "EDGE";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
			networkTypeName = "EVDO_0";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
			networkTypeName = "EVDO_A";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
			networkTypeName = "GPRS";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
			networkTypeName = "HSDPA";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
			networkTypeName = "HSPA";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
			networkTypeName = "HSUPA";
		}

		if (networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
			networkTypeName = "UMTS";
		}
		if (networkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			networkTypeName = "UNKNOWN";
		}
		if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
			networkTypeName = "LTE";
		}
		return networkTypeName;
	}

	/**
	 * @return e.g. Android8.0,API26
	 */
	public String getOsVersion() {
		return "Android" + android.os.Build.VERSION.RELEASE + ",API" + android.os.Build.VERSION.SDK;
	}

	/**
	 * @return e.g. Product Model,&lt;model&gt;
	 */
	public String getPhoneModel() {
		return "Product Model," + android.os.Build.MODEL;
	}

	/**
	 * @return local time as yyyy-MM-dd HH:mm:ss
	 */
	public String getCurrentTimestamp() {
		Date now = new Date();
		// A new formatter on each call, using the default locale and time zone, unlike
		// PayRequest.getTimestamp, which fixes its locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(now);
	}

	/**
	 * @return screen size as width*height
	 */
	public String getScreenSize() {
		// The pixel sizes are read from the constructor's context, not from a context passed in.
		return getScreenWidth(context) + "*" + getScreenHeight(context);
	}

	public String getWifiName() {
		// Three outcomes: "" without ACCESS_WIFI_STATE, null when there is no connection info, and
		// otherwise the SSID with every double quote removed, so a quoted "home" comes back as
		// home.
		if (hasPermission("android.permission.ACCESS_WIFI_STATE")) {
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			wifiManager.getWifiState();
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info != null) {
				String wifiString = info.getSSID();
				return wifiString.replaceAll("\"", "");
			}
			return null;
		}
		else{
			return "";
		}

	}

	public String getWifiMac() {
		// Returns "" without the permission; with it, "" while Wi-Fi is off, and null when the
		// connection reports no BSSID.
		if (hasPermission("android.permission.ACCESS_WIFI_STATE")) {
			String mac = "";

			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager.isWifiEnabled()) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				mac = wifiInfo.getBSSID();
			}

			if (mac != null) {
				return mac;
			}
			return null;
		} else {
			return "";
		}


	}

	/**
	 * The context is kept for all instance methods; only getScreenWidth and getScreenHeight use
	 * the context passed to them instead.
	 */
	public DeviceInfo(Context ctx) {
		this.context = ctx;
	}

	public int getScreenWidth(Context ctx) {
		DisplayMetrics dm = getDisplayMetrics(ctx);
		return dm.widthPixels;
	}

	public int getScreenHeight(Context ctx) {
		DisplayMetrics dm = getDisplayMetrics(ctx);
		return dm.heightPixels;
	}

	public DisplayMetrics getDisplayMetrics(Context ctx) {
		return ctx.getResources().getDisplayMetrics();
	}

	public boolean hasPermission(String permission) {
		// Checks the grant for the context's own package, so it reflects the host app's
		// permissions.
		return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
	}
}
