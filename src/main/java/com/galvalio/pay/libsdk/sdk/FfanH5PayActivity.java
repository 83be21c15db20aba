/*
 * Opens a fixed payment page in the bridge WebView by launching this WebViewActivity subclass.
 */
package com.galvalio.pay.libsdk.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvalio.pay.libsdk.webview.jsBridge.WebViewActivity;

public final class FfanH5PayActivity extends WebViewActivity {
	public static void doQuickPay(Context context, Bundle args) {
		Intent intent = new Intent(context, FfanH5PayActivity.class);
		if (args != null) {
			intent.putExtras(args);
		}
		String url =  "https://pay.example/prod/html/fft-pay-sdk-2.0/default.html";
		// Put after args, so an EXTRA_URL key inside args cannot replace the page URL.
		intent.putExtra(WebViewActivity.EXTRA_URL, url);
		context.startActivity(intent);
	}
}
