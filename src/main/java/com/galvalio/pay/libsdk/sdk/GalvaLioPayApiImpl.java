/*
 * Starts a payment and routes its outcome back to the calling app. pay validates the request,
 * initialises it with the context, then prefers the wallet app and falls back to the web page; if
 * the request is invalid or the web launch also fails, sendResultToCaller starts the caller's own
 * activity with a PayResult-shaped error intent. handleIntent is the receiving side: it rebuilds a
 * PayResult from an intent's extras and passes it to the handler.
 */
package com.galvalio.pay.libsdk.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvalio.pay.libsdk.device.AppLauncher;
import com.galvalio.pay.libsdk.entity.PayRequest;
import com.galvalio.pay.libsdk.entity.PayResult;

/**
 * <pre>
 *
 * Description:IGalvaLioPayApi实例
 *
 * </pre>
 */
class GalvaLioPayApiImpl implements IGalvaLioPayApi{

    private static final String TAG = GalvaLioPayApiImpl.class.getSimpleName();
    private Context context;

    public GalvaLioPayApiImpl(Context context) {
        this.context = context;
    }

    /**
     * 处理SDK返回的意图
     */
    @Override
    public boolean handleIntent(Intent intent, IGalvaLioEventHandler eventHandler) {
        // Returns before touching the intent when no handler is given; with a handler, the intent
        // must be non-null because getExtras is called on it.
        if(null == eventHandler){
            return false;
        }
        PayResult payResult = new PayResult();
        payResult.fromBundle(intent.getExtras());

        // Only intents carrying a non-empty resultStatus count as results; anything else returns
        // false so the caller can treat the intent as its own.
        if(payResult.checkArgs()){
            eventHandler.onResponse(payResult);
            return true;
        }
        return false;
    }

    @Override
    public void pay(PayRequest payRequest) {

        if(null == payRequest){
            return;
        }

        if (payRequest.checkArgs()) {

            // init runs only after checkArgs passes and before either launch path.
            payRequest.init(context);

            if (AppLauncher.isWalletAppInstalled(context)) {
                payViaApp(payRequest);
            } else {
                payViaWeb(payRequest);
            }
        } else {
            Log.e(TAG, "请求格式异常");
            sendResultToCaller(payRequest.getCallbackSchemeId(), PayResult.RESULT_ERROR_CODE_PAY, payRequest.getBillOrderNo(), PayResult.RESULT_ERROR_MESSAGE_LOST_PARAMS);
        }
    }

    private void payViaApp(PayRequest payRequest) {
        try {
            //启动支付应用
            AppLauncher.launchPay(context, payRequest);
        } catch (Exception e) {
            // Any exception from the app launch falls through to the web flow, so the user still
            // reaches a payment page.
            payViaWeb(payRequest);
        }
    }

    private void payViaWeb(PayRequest payRequest) {
        try {
            AppLauncher.quickPay(context, payRequest);
        } catch (Exception e) {
            e.printStackTrace();
            sendResultToCaller(payRequest.getCallbackSchemeId(), PayResult.RESULT_ERROR_CODE_PAY, payRequest.getBillOrderNo(), PayResult.RESULT_ERROR_MESSAGE_PAY);
        }
    }

    //无法调起支付的时候，调用本方法返回结果给调用方
    private void sendResultToCaller(String schemeId, String resultCode, String billOrderId, String message) {
        Intent intent = new Intent();
        // 直接定位CallerActivity, schemeId 是在支付请求中指定的
        intent.setComponent(new ComponentName(context.getPackageName(), schemeId));
        intent.putExtra(PayResult.INTENT_RESULT_STATUS, resultCode);
        intent.putExtra(PayResult.INTENT_BILL_ORDER_ID, billOrderId);
        intent.putExtra(PayResult.INTENT_RESULT_MESSAGE, message);
        context.startActivity(intent);
    }
}
