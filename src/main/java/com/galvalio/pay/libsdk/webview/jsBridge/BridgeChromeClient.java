/*
 * Drives the BridgeWebView's own progress bar from page-load progress, hiding it once progress
 * passes 90 and showing it again at 90 or below.
 */
package com.galvalio.pay.libsdk.webview.jsBridge;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class BridgeChromeClient extends WebChromeClient {

	private Context mContext;

	public BridgeChromeClient(Context context) {
		mContext = context;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Other WebViews are left alone, since only BridgeWebView owns a progress bar.
		if (view instanceof BridgeWebView) {
			ProgressBar pbBar = ((BridgeWebView) view).getProgressBar();
			pbBar.setProgress(newProgress);
			if (newProgress > 90) {
				pbBar.setVisibility(View.GONE);
			} else {
				pbBar.setVisibility(View.VISIBLE);
			}
		}
		super.onProgressChanged(view, newProgress);
	}
}
