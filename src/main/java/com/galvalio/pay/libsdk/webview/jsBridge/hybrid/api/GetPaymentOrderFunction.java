/*
 * Returns the payment request that started the hosting activity, converted into the page's
 * parameters. If no request exists, the reply is a success with no data.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api;

import android.app.Activity;
import android.os.Bundle;

import com.galvalio.pay.libsdk.entity.PayRequest;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.JsCallJava;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Parameters;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

public class GetPaymentOrderFunction implements Function {
    private Activity mActivity;

    public GetPaymentOrderFunction(Activity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public Result call(Parameters params) {
        Result result = JsCallJava.obtainSuccessResult();
        PayRequest payRequest = null;
        // The request is read from the parcelable extra "key_pay_request"; a missing extras bundle
        // or a missing key leaves it null.
        Bundle extras = mActivity.getIntent().getExtras();
        if (extras != null) {
            payRequest = extras.getParcelable("key_pay_request");
        }
        if (payRequest != null)
            result = payRequest.toQuickPayParams(result);
        return result;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

}
