/*
 * Activity whose whole content is a BridgeWebView, loading the URL passed under EXTRA_URL.
 * startWithUrl builds that intent, and subclasses such as FfanH5PayActivity reuse the same flow.
 * onDestroy stops, empties and destroys the view before the activity tears down.
 */
package com.galvalio.pay.libsdk.webview.jsBridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvalio.pay.libsdk.webview.BaseActivity;

public class WebViewActivity extends BaseActivity {
	public static final String EXTRA_URL = "extra_url";

	protected BridgeWebView mWebView;
	private String mUrl;

	public static void startWithUrl(Context context, String url, Bundle args) {
		Intent intent = new Intent(context, WebViewActivity.class);
		if (args != null) {
			intent.putExtras(args);
		}
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new BridgeWebView(this, null);
		setContentView(mWebView);
		initVars();
	}

	public void initVars() {
		loadUrl();
	}

	protected void loadUrl() {
		mUrl = getIntent().getStringExtra(EXTRA_URL);//获取传入的URL地址
		// An absent or empty URL leaves a blank view rather than failing.
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * 返回上一页
	 */
	private void goBack() {
		mWebView.goBack();
	}

	@Override
	protected void onDestroy() {
		mWebView.stopLoading();
		mWebView.removeAllViews();
		mWebView.destroy();
		super.onDestroy();
	}

	private String getHost() {
		if (TextUtils.isEmpty(mUrl)) {
			return "";
		}
		return Uri.parse(mUrl).getHost();
	}

	private String getHostAndScheme() {
		if (TextUtils.isEmpty(mUrl)) {
			return "";
		}
		Uri uri = Uri.parse(mUrl);
		return uri.getScheme() + "://" + uri.getHost();
	}

}
