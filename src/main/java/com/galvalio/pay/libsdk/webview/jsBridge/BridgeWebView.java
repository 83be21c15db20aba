/*
 * WebView that hosts the payment pages and connects them to native code. The constructor adds a
 * progress bar child, picks the cache mode from connectivity, enables scripts and storage, tags
 * the user agent, installs BridgeWebViewClient and BridgeChromeClient, exposes BridgeJsApi and
 * JsCallJava to scripts, and registers a "/sendMessage" handler that forwards the page's
 * "parameters" query to JsCallJava. Later scheme, host and handler calls go straight to the
 * installed client.
 */
package com.galvalio.pay.libsdk.webview.jsBridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.galvalio.pay.libsdk.device.NetworkUtil;
import com.galvalio.pay.libsdk.webview.BaseActivity;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.JsCallJava;

@SuppressWarnings("unused")
public class BridgeWebView extends WebView {

	public final static String JAVASCRIPT_PREFIX = "javascript:";

	private ProgressBar mProgressbar;
	private Context mContext;
	private BridgeChromeClient mBridgeChromeClient;
	private BridgeWebViewClient mBridgeWebViewClient;
	JsCallJava mJsCallJava;

	@SuppressWarnings("deprecation")
	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// The bar is a child with AbsoluteLayout params so onScrollChanged can reposition it.
		mProgressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);

		mProgressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 15, 0, -6));
		mProgressbar.getProgressDrawable().setColorFilter(Color.RED,
				PorterDuff.Mode.SRC_IN);
		addView(mProgressbar);

		WebSettings webSettings = getSettings();

		//设置缓存
		if(!NetworkUtil.isNetworkAvailable(mContext)){
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}else {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		}

		// 处理页面中的javascript
		webSettings.setJavaScriptEnabled(true);
		// 页面中的DOM storage功能开关
		webSettings.setDomStorageEnabled(true);
		// 页面中的zoom-support功能开关
		webSettings.setSupportZoom(true);
		// 页面中的内置缩放控件开关
		webSettings.setBuiltInZoomControls(true);
		// 更改User Agent
		webSettings.setUserAgentString(webSettings.getUserAgentString()
				+ " FFTPaySDK/" + "2.0");

		mBridgeWebViewClient = new BridgeWebViewClient(context);
		setWebViewClient(mBridgeWebViewClient);

		mBridgeChromeClient = new BridgeChromeClient(context);
		setWebChromeClient(mBridgeChromeClient);

		addJavascriptInterface(new BridgeJsApi(this), "android");

		// Registered before mJsCallJava is assigned; handleUrl reads the field only when a
		// matching URL is intercepted, after the constructor has finished.
		addSchemeHandler(new UrlHandler() {

			@Override
			public String getUrlPath() {

				return "/sendMessage";
			}

			@Override
			public void handleUrl(Uri uri, Context context) {
				String callbackJson = uri.getQueryParameter("parameters");
				mJsCallJava.sendMessage(callbackJson);
			}
		});

		// The hosting context must be a BaseActivity; any other context makes this cast throw
		// ClassCastException.
		mJsCallJava = new JsCallJava(this, (BaseActivity) mContext);
		addJavascriptInterface(mJsCallJava, "_jsBridge");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			setWebContentsDebuggingEnabled(true);
		}
	}

	public ProgressBar getProgressBar() {
		return mProgressbar;
	}

	/**
	 * 显示加载进度条
	 */
	public void showTopProgress(boolean show) {
		// false both hides the bar and detaches it from this view; true does not add it back.
		if (show) {
			mProgressbar.setVisibility(View.VISIBLE);
		} else {
			mProgressbar.setVisibility(View.GONE);
			removeView(mProgressbar);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Moves the bar to the scroll offset so it stays at the top of the visible area.
		LayoutParams lp = (LayoutParams) mProgressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	public void loadUrl(String url) {
		// Every URL loads, but only non-empty ones that are not javascript: calls reach
		// JsCallJava.setUrl, e.g. "javascript:foo()" is loaded but not recorded.
		if (!TextUtils.isEmpty(url) && !url.contains(JAVASCRIPT_PREFIX)) {
			mJsCallJava.setUrl(url);
		}
		super.loadUrl(url);
	}

	public void addHybridUrlHandler(UrlHandler handler) {
		mBridgeWebViewClient.addHybridUrlHandler(handler);
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
		// Keeps the field on the installed client so the scheme and handler methods below
		// configure the one in use; a plain WebViewClient leaves the old reference.
		if (client instanceof BridgeWebViewClient) {
			mBridgeWebViewClient = (BridgeWebViewClient) client;
		}
	}

	public void addScheme(String scheme) {
		mBridgeWebViewClient.addScheme(scheme);
	}

	/**
	 * The handler is keyed by its getUrlPath(), replacing any earlier handler with the same path.
	 */
	public void addSchemeHandler(UrlHandler handler) {
		mBridgeWebViewClient.addHybridUrlHandler(handler);
	}

	public void setWebScheme(String scheme) {
		mBridgeWebViewClient.setWebScheme(scheme);
	}

	public void setWebHost(String host) {
		mBridgeWebViewClient.setWebHost(host);
	}
}
