/*
 * Callback for one custom-scheme path, chosen by BridgeWebViewClient through an exact getUrlPath()
 * match.
 */
package com.galvalio.pay.libsdk.webview.jsBridge;

import android.content.Context;
import android.net.Uri;

public interface UrlHandler {
	String getUrlPath();

	void handleUrl(Uri uri, Context context);
}
