/*
 * Exposed to page scripts as the "android" object; its one method clears the WebView's history and
 * cache on the UI thread.
 */
package com.galvalio.pay.libsdk.webview.jsBridge;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class BridgeJsApi {

	private Context mContext;
	BridgeWebView mBridgeWebview;

	public BridgeJsApi(BridgeWebView bridgeWebView) {
		mContext = bridgeWebView.getContext();
		mBridgeWebview = bridgeWebView;
	}

	@JavascriptInterface
	public void clearWebViewHistory() {
		runOnUI(new Runnable() {
			@Override
			public void run() {
				mBridgeWebview.clearHistory();
				mBridgeWebview.clearCache(true);
			}
		});
	}

	private void runOnUI(Runnable runnable) {
		// If the context is not an Activity the runnable is dropped, so nothing is cleared.
		if (mContext instanceof Activity) {
			((Activity) mContext).runOnUiThread(runnable);
		}
	}

}
