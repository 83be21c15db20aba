/*
 * Checks whether the wallet app is installed at a minimum version, and starts payment either in
 * that app through an explicit intent carrying the signed PayRequest bundle, or in the SDK's own
 * H5 pay activity. isWalletAppInstalled scans installed packages and compares dotted version names
 * through isVersionAtLeast. launchPay has startComponent send the intent without checking
 * installation, so callers check first.
 */
package com.galvalio.pay.libsdk.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvalio.pay.libsdk.config.AppVersions;
import com.galvalio.pay.libsdk.entity.PayRequest;
import com.galvalio.pay.libsdk.sdk.FfanH5PayActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppLauncher
{

	public static boolean isWalletAppInstalled(Context context)
	{
		return isAppInstalledWithVersion(context, "com.wanda.app.wanhui", AppVersions.minWanhuiVersion);
	}

	public static void launchPay(Context context, PayRequest payRequest)
	{
		if (null == context || null == payRequest)
		{
			return;
		}
		// If this component is absent, startActivity throws ActivityNotFoundException, and nothing
		// here catches it.
		String packageName = "com.wanda.app.wanhui";
		String entryActivityName = "com.galvalio.pay.sub.paysdk.FfpayEntryActivity";
		// toBundle refreshes the timestamp and adds the MD5 sign, so every launch carries a new
		// signature.
		Bundle bundle = payRequest.toBundle();
		startComponent(context, packageName, entryActivityName, bundle);
	}

	public static void quickPay(Context context, PayRequest payRequest)
	{
		if (null != context && null != payRequest)
		{
			// The whole request is parceled, so the device fields filled by init travel with it.
			FfanH5PayActivity.doQuickPay(context, payRequest.toQuickPayBundle(payRequest));
		}
	}

	public static void startComponent(Context context, String packageName, String componentName, Bundle bundle)
	{
		if (null == context || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(componentName))
		{
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, componentName));
		intent.setAction(Intent.ACTION_VIEW);
		if (null != bundle)
		{
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	public static boolean isAppInstalledWithVersion(Context context, String packageName, int[] minVersion)
	{
		if (context == null || TextUtils.isEmpty(packageName))
		{
			return false;
		}
		boolean isInstalled = false;

		// get all PackageInformation
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packageInfos)
		{
			// Stops at the first package that matches both name and version; a matching package
			// with an older version leaves the result false.
			if (packageName.equals(info.packageName) && isVersionAtLeast(info.versionName, minVersion))
			{
				isInstalled = true;
				break;
			}
		}
		return isInstalled;
	}

	private static boolean isVersionAtLeast(String versionName, int[] minVersion)
	{
		if (TextUtils.isEmpty(versionName))
		{
			return false;
		}
		String[] array = versionName.split("\\.");
		// Parts are compared left to right, and the first unequal part decides. Against {4,7,0},
		// "4.10" passes because 10 > 7, "4.7" passes because the missing third part counts as 0,
		// and "4.7b" fails because its unparsable part stays -1.
		for (int i = 0; i < minVersion.length; i++)
		{
			int vInt = -1;

			try
			{
				vInt = i < array.length ? Integer.parseInt(array[i]) : 0;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (vInt > minVersion[i])
			{
				return true;
			}
			else if (vInt < minVersion[i])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Drains the iterator into a new list in iteration order; a null iterator gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static List toList(Iterator iterator)
	{

		List list = new ArrayList();
		if (iterator != null)
		{
			while (iterator.hasNext())
			{
				list.add(iterator.next());
			}
		}
		return list;
	}
}
