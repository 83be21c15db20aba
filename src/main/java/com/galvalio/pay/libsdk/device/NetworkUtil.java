/*
 * Reports whether the device has an active network that is connected, as the system
 * ConnectivityManager sees it.
 */
package com.galvalio.pay.libsdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil
{

	/**
	 * require:android.permission.ACCESS_NETWORK_STATE
	 *
	 * @return true when the device has an active, connected network
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A device with no active network gives a null info, which counts as unavailable instead
		// of failing.
		return null != info && info.isConnected();
	}
}
