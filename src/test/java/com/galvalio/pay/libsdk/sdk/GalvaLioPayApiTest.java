/*
 * Checks under Robolectric how the factory-made pay API routes a request. It goes to the installed
 * wallet app when that app's version is accepted, to the in-app H5 screen otherwise, and straight
 * back to the merchant's callback activity when the app id is missing. Each test reads the started
 * intent from the merchant activity's shadow and checks its target and extras. The last test
 * covers the return path, where handleIntent turns result extras into a PayResult for a handler.
 */
package com.galvalio.pay.libsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvalio.pay.libsdk.crypto.Md5Util;
import com.galvalio.pay.libsdk.entity.PayRequest;
import com.galvalio.pay.libsdk.entity.PayResult;
import com.galvalio.pay.libsdk.webview.jsBridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalvaLioPayApiTest {

    private static final String CALLBACK = "com.merchant.shop.PayCallbackActivity";

    private Activity merchant;
    private IGalvaLioPayApi api;

    @Before
    public void setUp() {
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID keeps anything derived from the device id the same on every run.
        Settings.Secure.putString(merchant.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a7046");
        api = GalvaLioPayApiFactory.createGalvaLioPayApi(merchant);
    }

    private PayRequest request(String appId) {
        PayRequest request = new PayRequest();
        request.setAppID(appId);
        request.setCallbackSchemeId(CALLBACK);
        request.setMerchantCode("M001");
        request.setOutTradeNo("T20261215");
        request.setBillOrderNo("B7788");
        return request;
    }

    private void installWallet(String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.wanda.app.wanhui";
        info.versionName = versionName;
        // Registering the package with the shadow package manager is what lets the API find a
        // wallet of the given version.
        shadowOf(merchant.getPackageManager()).installPackage(info);
    }

    @Test
    public void paysThroughWalletAppWithSignedBundle() {
        // Version 4.7.0 takes the wallet route, while the H5 test shows that 4.6.9 does not.
        installWallet("4.7.0");
        api.pay(request("APP1"));

        Intent intent = shadowOf(merchant).getNextStartedActivity();
        assertEquals("com.wanda.app.wanhui", intent.getComponent().getPackageName());
        assertEquals("com.galvalio.pay.sub.paysdk.FfpayEntryActivity", intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Bundle extras = intent.getExtras();
        assertEquals("APP1", extras.getString("appId"));
        assertEquals("B7788", extras.getString("billOrderNo"));
        assertEquals(merchant.getPackageName(), extras.getString("appPackage"));

        // The sign covers every other extra. Keys are sorted by name, their string values are
        // joined with no separator, and the result is hashed with MD5. For example, appId sorts
        // before appPackage, which sorts before billOrderNo, so in that stretch APP1 comes first,
        // then the package name, then B7788.
        List<String> keys = new ArrayList<String>(extras.keySet());
        keys.remove("sign");
        Collections.sort(keys);
        StringBuilder values = new StringBuilder();
        for (String key : keys) {
            values.append(extras.getString(key));
        }
        assertEquals(Md5Util.md5(values.toString()), extras.getString("sign"));
    }

    @Test
    public void paysThroughH5PageWithoutWalletOrWithAnOldOne() {
        // The first pass runs with no wallet package at all and the second installs one that is
        // too old; both must fall back to the H5 screen. Each pass reads its own intent, because
        // getNextStartedActivity removes the intent it returns.
        for (String walletVersion : new String[] { null, "4.6.9" }) {
            if (walletVersion != null) {
                installWallet(walletVersion);
            }
            api.pay(request("APP1"));

            Intent intent = shadowOf(merchant).getNextStartedActivity();
            assertEquals(FfanH5PayActivity.class.getName(), intent.getComponent().getClassName());
            PayRequest sent = intent.getParcelableExtra("key_pay_request");
            assertEquals("B7788", sent.getBillOrderNo());
            String url = "https://pay.example/prod/html/fft-pay-sdk-2.0/default.html";
            assertEquals(url, intent.getStringExtra("extra_url"));

            // Starting the screen from that same intent shows that it puts a bridge web view as
            // its first content child and loads the URL it was given.
            FfanH5PayActivity screen = Robolectric.buildActivity(FfanH5PayActivity.class, intent).setup().get();
            View content = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(content instanceof BridgeWebView);
            assertEquals(url, shadowOf((WebView) content).getLastLoadedUrl());
        }
    }

    @Test
    public void refusesRequestWithoutAppId() {
        // An empty app id is refused before any wallet or H5 route is tried. The error goes to the
        // callback activity and still carries the bill order number.
        api.pay(request(""));

        Intent intent = shadowOf(merchant).getNextStartedActivity();
        assertEquals(merchant.getPackageName(), intent.getComponent().getPackageName());
        assertEquals(CALLBACK, intent.getComponent().getClassName());
        assertEquals(PayResult.RESULT_ERROR_CODE_PAY, intent.getStringExtra(PayResult.INTENT_RESULT_STATUS));
        assertEquals(PayResult.RESULT_ERROR_MESSAGE_LOST_PARAMS, intent.getStringExtra(PayResult.INTENT_RESULT_MESSAGE));
        assertEquals("B7788", intent.getStringExtra(PayResult.INTENT_BILL_ORDER_ID));
    }

    @Test
    public void handleIntentPassesResultOnlyWhenItHasAStatus() {
        final PayResult[] received = new PayResult[1];
        IGalvaLioEventHandler handler = new IGalvaLioEventHandler() {
            @Override
            public void onResponse(PayResult payResult) {
                received[0] = payResult;
            }
        };
        Intent intent = new Intent().putExtra("resultStatus", "100").putExtra("billOrderId", "B7788")
                .putExtra("resultMessage", "ok");

        // handleIntent returns true only after handing the handler a PayResult built from
        // resultStatus, billOrderId and resultMessage.
        assertTrue(api.handleIntent(intent, handler));
        assertEquals("100", received[0].getResultStatus());
        assertEquals("B7788", received[0].getBillOrderId());
        assertEquals("ok", received[0].getResultMessage());

        received[0] = null;
        // Without resultStatus, or without a handler, nothing is delivered and the call returns
        // false; the cleared slot shows that the handler never ran.
        assertFalse(api.handleIntent(new Intent().putExtra("billOrderId", "B7788"), handler));
        assertFalse(api.handleIntent(intent, null));
        assertNull(received[0]);
    }
}
