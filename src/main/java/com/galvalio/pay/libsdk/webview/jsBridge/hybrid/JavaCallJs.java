/*
 * Delivers a JSON reply to the page by loading a javascript: URL that calls _kuaiqian._callback
 * with the message as a single-quoted string argument.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid;

import android.webkit.WebView;

public class JavaCallJs {
    public static final String JAVASCRIPT_PREFIX = "javascript:";
    public static final String KUAIQIAN_PREFIX = "_kuaiqian";
    public static final String CALLBACK = JAVASCRIPT_PREFIX + KUAIQIAN_PREFIX + "._callback('%s');";

    public static void callback(final WebView view, final String msg) {
        // Posting to the view keeps loadUrl on the WebView's own thread, because callers include
        // the JavaScript-interface thread and background task results.
        view.post(new Runnable() {
            @Override
            public void run() {
                // escape so the message stays inside the single-quoted JS string literal
                String escaped = msg == null ? null : msg.replace("\\", "\\\\").replace("'", "\\'");
                view.loadUrl(String.format(CALLBACK, escaped));
            }
        });
    }

}
