/*
 * Intercepts navigations whose scheme and host mark them as native calls and dispatches them by
 * URL path to registered UrlHandlers; tel: links open the dialer instead, and everything else
 * loads normally.
 */
package com.galvalio.pay.libsdk.webview.jsBridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {

	public static final String DEFAULT_SCHEME = "bill99app";
	public static final String DEFAULT_HOST = "kuaiqianbao";
	public static final String SCHEME_TEL = "tel";
	/**
	 * Static, so schemes added through any instance are accepted by every instance that has
	 * switched to multi-scheme mode.
	 */
	private static List mSchemeList = new ArrayList();
	static {
		mSchemeList.add(DEFAULT_SCHEME);
	}

	private String mScheme = DEFAULT_SCHEME;
	private String mHost = DEFAULT_HOST;
	private boolean mUseMultiScheme = false;

	private Map mHybridHandlerMap = new HashMap();

	public BridgeWebViewClient(Context context) {
		super();
	}

	public Map addHybridUrlHandler(UrlHandler handler) {
		mHybridHandlerMap.put(handler.getUrlPath(), handler);
		return mHybridHandlerMap;
	}

	public void addScheme(String scheme) {
		// One addScheme call makes checkScheme use the shared list for this instance from then on,
		// so setWebScheme stops mattering for it.
		mUseMultiScheme = true;
		if (!mSchemeList.contains(scheme)) {
			mSchemeList.add(scheme);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		if (checkScheme(scheme) && getWebHost().equals(uri.getHost())) {// 自定义协议
			String path = uri.getPath();
			if (!TextUtils.isEmpty(path)) {
				UrlHandler handler = (UrlHandler) mHybridHandlerMap
						.get(path);
				if (handler != null) {
					handler.handleUrl(uri, view.getContext());
				}
			}

			return true;
		} else
			if (SCHEME_TEL.equalsIgnoreCase(scheme)) {// 拨打电话

			telDialPhone(url, view.getContext());
			return true;
		}
		// Returning false lets the WebView load the URL itself.
		return false;
	}

	private void telDialPhone(String telUri, Context context) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(telUri));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkScheme(String scheme) {
		if (mUseMultiScheme) {
			return mSchemeList.contains(scheme);
		}
		return getWebScheme().equals(scheme);
	}

	protected String getWebScheme() {
		return mScheme;
	}

	public void setWebScheme(String scheme) {
		mScheme = scheme;
	}

	protected String getWebHost() {
		return mHost;
	}

	public void setWebHost(String host) {
		mHost = host;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		loadErrorPage(view, failingUrl);
	}

	/**
	 * Protected so subclasses can replace the default, which only clears history.
	 */
	protected void loadErrorPage(WebView view, String failingUrl) {
		view.clearHistory();
	}
}
