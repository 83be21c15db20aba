/*
 * Empty Activity subclass; BridgeWebView casts its hosting context to this type.
 */
package com.galvalio.pay.libsdk.webview;

import android.app.Activity;

public class BaseActivity extends Activity {

}
