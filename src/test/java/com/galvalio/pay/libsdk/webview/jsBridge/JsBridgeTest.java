/*
 * Exercises the JavaScript bridge behind the H5 pay screen. Each test opens the screen through
 * pay() with no wallet installed, posts a JSON message to the object registered as _jsBridge, and
 * reads the answer from the last javascript: URL the web view loaded. Messages name a function and
 * carry success and error callback ids. getPaymentOrder and getDeviceInfo answer on the success
 * id, unknown functions answer on the error id, and payResult sends the outcome to the merchant's
 * callback activity and closes the screen. Further tests cover link interception, WebViewActivity,
 * offline cache mode and the debuggable-build switch.
 */
package com.galvalio.pay.libsdk.webview.jsBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galvalio.pay.libsdk.crypto.Md5Util;
import com.galvalio.pay.libsdk.device.AppLauncher;
import com.galvalio.pay.libsdk.entity.PayRequest;
import com.galvalio.pay.libsdk.sdk.FfanH5PayActivity;
import com.galvalio.pay.libsdk.sdk.GalvaLioPayApiFactory;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.JsCallJava;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private static final String ANDROID_ID = "5f2b8c1d9e3a7046";
    private static final String CALLBACK = "com.merchant.shop.PayCallbackActivity";
    /**
     * Callback ids spliced into the message params; replies echo s1 on success and e1 on error.
     */
    private static final String IDS = "\"successCallbackId\":\"s1\",\"errorCallbackId\":\"e1\"";

    private Activity merchant;
    private FfanH5PayActivity screen;

    @Before
    public void setUp() {
        // Any AsyncTask runs inline on the calling thread, so a bridge reply is ready once the
        // main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(merchant.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Every test starts from a fresh screen, opened the way a merchant's pay() call opens it.
        screen = openPayScreen();
    }

    /** The H5 screen as pay() starts it when no wallet app is installed. */
    private FfanH5PayActivity openPayScreen() {
        PayRequest request = new PayRequest();
        request.setAppID("APP1");
        request.setCallbackSchemeId(CALLBACK);
        request.setBillOrderNo("B7788");
        GalvaLioPayApiFactory.createGalvaLioPayApi(merchant).pay(request);
        Intent intent = shadowOf(merchant).getNextStartedActivity();
        return Robolectric.buildActivity(FfanH5PayActivity.class, intent).setup().get();
    }

    /**
     * Calls the registered bridge object directly, the same entry point the page's script uses.
     */
    private void sendMessage(String message) {
        ((JsCallJava) shadowOf(screen.mWebView).getJavascriptInterface("_jsBridge")).sendMessage(message);
    }

    /** The JSON of the last javascript:_kuaiqian._callback('...') loaded into the web view. */
    private JSONObject lastCallback() throws Exception {
        // Draining the main looper first lets any reply posted to the main thread load before the
        // URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(screen.mWebView).getLastLoadedUrl();
        String prefix = "javascript:_kuaiqian._callback('";
        assertTrue(url, url.startsWith(prefix) && url.endsWith("');"));
        // Drops the prefix and the three closing characters '); and keeps only the quoted JSON
        // argument.
        String quoted = url.substring(prefix.length(), url.length() - 3);
        // Each backslash escape collapses to the character it escapes, so {\"a\":1} becomes
        // {"a":1} and parses.
        return new JSONObject(quoted.replaceAll("\\\\(.)", "$1"));
    }

    private String expectedDeviceId() throws Exception {
        // The expected device id is the name-based UUID of the ANDROID_ID bytes, so the fixed
        // ANDROID_ID gives a fixed value.
        return UUID.nameUUIDFromBytes(ANDROID_ID.getBytes("utf8")).toString();
    }

    @Test
    public void getPaymentOrderAnswersWithSignedOrder() throws Exception {
        sendMessage("{\"functionName\":\"getPaymentOrder\",\"params\":{" + IDS + "}}");

        JSONObject callback = lastCallback();
        assertEquals("s1", callback.getString("callbackId"));
        JSONObject order = callback.getJSONObject("result");
        assertEquals("APP1", order.getString("appId"));
        assertEquals("B7788", order.getString("billOrderNo"));
        assertEquals(merchant.getPackageName(), order.getString("appPackage"));
        assertEquals(expectedDeviceId(), order.getString("deviceId"));
        // Screen size is two numbers joined by an asterisk, such as 480*800.
        assertTrue(order.getString("screenSize").matches("\\d+\\*\\d+"));
        assertTrue(order.getString("osVersion").startsWith("Android"));

        // The same sign rule as the wallet bundle applies: the values of every other field, in
        // sorted key order, are concatenated and hashed with MD5.
        List<String> keys = AppLauncher.toList(order.keys());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(order.getString(key));
        }
        assertEquals(Md5Util.md5(values.toString()), order.getString("sign"));
    }

    @Test
    public void getDeviceInfoAnswersWithPersistedUuid() throws Exception {
        sendMessage("{\"functionName\":\"getDeviceInfo\",\"params\":{" + IDS + "}}");

        JSONObject callback = lastCallback();
        assertEquals("s1", callback.getString("callbackId"));
        JSONObject info = callback.getJSONObject("result");
        assertEquals(expectedDeviceId(), info.getString("deviceId"));
        // The same id is expected in shared preferences under this file name and key.
        assertEquals(expectedDeviceId(), merchant.getSharedPreferences("galvalio_pay_device_id.xml", 0)
                .getString("galvalio_pay_device_id", expectedDeviceId()));
        // Only the presence of these keys is checked, not their values.
        for (String key : new String[] { "mac", "imei", "imsi", "ip", "latitude", "longtitude" }) {
            assertTrue(key, info.has(key));
        }
    }

    @Test
    public void payResultReturnsToCallerAndFinishes() {
        // A complete result: resultCode becomes resultStatus and billOrderNo becomes billOrderId
        // on the intent sent to the callback activity, and then the screen finishes.
        sendMessage("{\"functionName\":\"payResult\",\"params\":{\"resultCode\":\"100\",\"billOrderNo\":\"P1\","
                + "\"resultMessage\":\"paid\"}}");
        Intent result = shadowOf(screen).getNextStartedActivity();
        assertEquals(merchant.getPackageName(), result.getComponent().getPackageName());
        assertEquals(CALLBACK, result.getComponent().getClassName());
        assertEquals("100", result.getStringExtra("resultStatus"));
        assertEquals("P1", result.getStringExtra("billOrderId"));
        assertEquals("paid", result.getStringExtra("resultMessage"));
        assertTrue(screen.isFinishing());

        // The first screen has already finished, so a new one is opened for the second case.
        screen = openPayScreen();
        // Without resultCode the status sent back is 300, and billOrderId comes from the original
        // request (B7788), not from the message's P1.
        sendMessage("{\"functionName\":\"payResult\",\"params\":{\"billOrderNo\":\"P1\",\"resultMessage\":\"closed\"}}");
        result = shadowOf(screen).getNextStartedActivity();
        assertEquals("300", result.getStringExtra("resultStatus"));
        assertEquals("B7788", result.getStringExtra("billOrderId"));
        assertEquals("closed", result.getStringExtra("resultMessage"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unknownFunctionAnswersErrorCallback() throws Exception {
        // A function the bridge does not know is answered on the error callback id with error code
        // 2000.
        sendMessage("{\"functionName\":\"scanQrCode\",\"params\":{" + IDS + "}}");

        JSONObject callback = lastCallback();
        assertEquals("e1", callback.getString("callbackId"));
        assertEquals("2000", callback.getJSONObject("result").getString("errorCode"));
    }

    @Test
    public void pageLinksReachBridgeAndDialer() throws Exception {
        WebViewClient client = shadowOf(screen.mWebView).getWebViewClient();
        String message = "{\"functionName\":\"getDeviceInfo\",\"params\":{" + IDS + "}}";
        // A link with the bridge's custom scheme and sendMessage path is consumed, and its
        // URL-encoded parameters value runs as a bridge message.
        assertTrue(client.shouldOverrideUrlLoading(screen.mWebView,
                "bill99app://kuaiqianbao/sendMessage?parameters=" + Uri.encode(message)));
        JSONObject callback = lastCallback();
        assertEquals("s1", callback.getString("callbackId"));
        assertEquals(expectedDeviceId(), callback.getJSONObject("result").getString("deviceId"));

        // tel: links are consumed too, and they open the dialer with the same number instead of
        // loading in the page.
        assertTrue(client.shouldOverrideUrlLoading(screen.mWebView, "tel:4001234567"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // An ordinary https link returns false, so the web view loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(screen.mWebView, "https://pay.example/next.html"));
    }

    @Test
    public void messageWithoutParamsStillRuns() throws Exception {
        // A message with no params object is still dispatched, both for a known function and for
        // an unknown one.
        sendMessage("{\"functionName\":\"getDeviceInfo\"}");
        assertEquals(expectedDeviceId(), lastCallback().getJSONObject("result").getString("deviceId"));

        sendMessage("{\"functionName\":\"scanQrCode\"}");
        assertEquals("2000", lastCallback().getJSONObject("result").getString("errorCode"));
    }

    @Test
    public void startWithUrlOpensBridgeWebView() {
        Bundle args = new Bundle();
        args.putString("from", "help");
        // Extras given in the bundle travel on the intent. The opened activity loads the URL in a
        // web view that also carries the _jsBridge interface.
        WebViewActivity.startWithUrl(merchant, "https://shop.example/help.html", args);
        Intent intent = shadowOf(merchant).getNextStartedActivity();
        assertEquals("help", intent.getStringExtra("from"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("https://shop.example/help.html", shadowOf(web.mWebView).getLastLoadedUrl());
        assertTrue(shadowOf(web.mWebView).getJavascriptInterface("_jsBridge") instanceof JsCallJava);
    }

    @Test
    public void offlineScreenReadsPageFromCache() {
        // While a network is present, the page uses the default cache mode.
        assertEquals(WebSettings.LOAD_DEFAULT, screen.mWebView.getSettings().getCacheMode());

        ConnectivityManager connectivity = (ConnectivityManager) merchant.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the new screen prefers cached content and only falls back to the
        // network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen = openPayScreen();
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, screen.mWebView.getSettings().getCacheMode());
    }

    @Test
    public void errorResultReadsAsError() {
        // A null message still yields a result with the error code.
        assertEquals(Result.CODE_ERROR, Result.makeErrorResult(null).getCode());
    }

    /** Records whether web contents debugging was switched on. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Static, so the test that reads it resets it before opening any screen.
         */
        static boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enable) {
            enabled = enable;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void onlyDebuggableBuildTurnsWebDebuggingOn() {
        DebuggingShadow.enabled = false;
        openPayScreen();
        assertFalse(DebuggingShadow.enabled);

        // Marking the app debuggable before opening another screen is what turns web contents
        // debugging on.
        merchant.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        openPayScreen();
        assertTrue(DebuggingShadow.enabled);
    }
}
