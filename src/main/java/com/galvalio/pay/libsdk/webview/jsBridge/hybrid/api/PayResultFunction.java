/*
 * Takes the payment outcome from the page and forwards it to the calling app's component named in
 * the original payment request. It then closes the hosting activity. The page still gets a success
 * reply, because the Result is created before any of this work.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvalio.pay.libsdk.entity.PayRequest;
import com.galvalio.pay.libsdk.entity.PayResult;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.JsCallJava;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Parameters;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

public class PayResultFunction implements Function {
    private Activity mActivity;

    public PayResultFunction(Activity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public Result call(Parameters params) {
        Result result = JsCallJava.obtainSuccessResult();
        final String billOrderNo = params.getString("billOrderNo");
        // Each of these three values is read from the page's params; none is checked except
        // resultCode.
        String resultCode = params.getString("resultCode");
        String resultMessage = params.getString("resultMessage");

        // Without a payment request these stay empty strings, and the outgoing intent is built
        // from those empty values.
        String callbackSchemeId = "";
        String appPackage = "";
        String requestBillOrderNo = "";
        PayRequest payRequest = null;
        Bundle extras = mActivity.getIntent().getExtras();
        if (extras != null) {
            payRequest = extras.getParcelable("key_pay_request");
        }
        if (payRequest != null) {
            callbackSchemeId = payRequest.getCallbackSchemeId();
            appPackage = payRequest.getAppPackage();
            requestBillOrderNo = payRequest.getBillOrderNo();
        }
        // An empty resultCode is reported as PayResult.RESULT_ERROR_CODE_PAY together with the
        // order number from the original request. A non-empty one is sent as given, with the
        // page's own billOrderNo.
        if (TextUtils.isEmpty(resultCode))
            sendResult(appPackage, callbackSchemeId, PayResult.RESULT_ERROR_CODE_PAY, requestBillOrderNo, resultMessage);
        else
            sendResult(appPackage, callbackSchemeId, resultCode, billOrderNo, resultMessage);

        // The activity finishes right after the result activity is started, and then the reply is
        // sent to a page that is closing.
        mActivity.finish();
        return result;
    }

    private void sendResult(String packageName, String className,
            String resultCode, String billOrderNo, String resultMessage) {
        Intent intent = new Intent();
        // The package comes from getAppPackage and the class from getCallbackSchemeId, so the
        // intent is explicit and addresses exactly that component.
        ComponentName component = new ComponentName(packageName, className);
        intent.setComponent(component);
        intent.putExtra(PayResult.INTENT_RESULT_STATUS, resultCode);
        intent.putExtra(PayResult.INTENT_BILL_ORDER_ID, billOrderNo);
        intent.putExtra(PayResult.INTENT_RESULT_MESSAGE, resultMessage);
        mActivity.startActivity(intent);
    }

    @Override
    public boolean isAsync() {
        // Runs synchronously on the JavaScript-interface thread, so startActivity and finish are
        // called from that thread.
        return false;
    }

}
