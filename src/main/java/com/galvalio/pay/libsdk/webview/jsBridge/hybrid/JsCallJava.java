/*
 * Receives JSON requests that the page sends through the sendMessage interface method and chooses
 * a Function by name. It runs that Function either in a FunctionAsyncTask or directly on the
 * calling thread. The Result is wrapped in a CallbackMessage whose ids pick the page callback, and
 * is pushed back through JavaCallJs. The static obtain helpers build the success and error Results
 * that the Functions and callers return.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galvalio.pay.libsdk.webview.BaseActivity;
import com.galvalio.pay.libsdk.webview.jsBridge.BridgeWebView;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.Function;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.GetDeviceInfoFunction;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.GetPaymentOrderFunction;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.PayResultFunction;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Parameters;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class JsCallJava {
    public static final String FUNCTION_NAME = "functionName";
    public static final String PARAMS = "params";
    public static final String SUCCESS_CALLBACK_ID = "successCallbackId";
    public static final String ERROR_CALLBACK_ID = "errorCallbackId";

    private BaseActivity mActivity;
    /**
     * Shared by mCallback and sendCallback as the target of every reply, so it must be set before
     * any message arrives.
     */
    BridgeWebView mWebView;
    private String mUrl;

    public JsCallJava(BridgeWebView webView, BaseActivity activity) {
        super();
        mActivity = activity;
        mWebView = webView;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    /**
     * 网页调用Java手机功能：
     * sendMessage("{\"functionName\":\"test\",\"params\":{\"picPath\": \"/sdcard/example.png\",\"phoneNumber\":\"110\"},\"successCallbackId\":1,\"errorCallbackId\":0}");
     *
     * @param message
     */
    @JavascriptInterface
    public void sendMessage(String message) {
        // Any parse failure, including a missing functionName or a params value that is not an
        // object, is only printed, so the page receives no callback at all.
        try {
            JSONObject jsonObject = new JSONObject(message);

            String functionName = jsonObject.getString(FUNCTION_NAME);
            JSONObject parameters = new JSONObject();

            // Params are used only when present, not JSON null and not empty in string form.
            // Otherwise the Function receives an empty object rather than null.
            if (jsonObject.has(PARAMS)
                    && !jsonObject.isNull(PARAMS)
                    && !TextUtils.isEmpty(jsonObject.optString(PARAMS, ""))) {
                parameters = jsonObject.getJSONObject(PARAMS);
            }
            asyncRun(functionName, new Parameters(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行方法
     *
     * @param functionName
     * @param params
     */
    private void asyncRun(String functionName, Parameters params) {

        Function function = null;

        // Dispatch is by exact, case-sensitive name, and every request builds a new Function
        // instance bound to the activity.
        if ("getPaymentOrder".equals(functionName)) {
            function = new GetPaymentOrderFunction(mActivity);
        } else if ("payResult".equals(functionName)) {
            function = new PayResultFunction(mActivity);
        } else if ("getDeviceInfo".equals(functionName)) {
            function = new GetDeviceInfoFunction(mActivity);
        }

        if (function == null) {
            // The code is already set to error here; the following setError replaces the unknown
            // code and message with the function-not-found pair.
            Result result = obtainErrorResult();
            result.setError(Result.ERROR_CODE_FUNCTION_NOT_FOUND, Result.ERROR_MSG_FUNCTION_NOT_FOUND);
            // An unknown name fires the error callback immediately on the calling thread, with the
            // success id carried along as the other id.
            sendCallback(params.getErrorCallback(), params.getSuccessCallback(), result);
            return;
        }

        // Async Functions report through mCallback once the task completes. Sync ones run here on
        // the interface thread, so anything that needs the UI thread must declare itself async.
        if (function.isAsync()) {
            new FunctionAsyncTask(function, params, mCallback).execute();
        } else {
            Result result = function.call(params);
            // A null result from a sync Function means no reply, the same as on the async path.
            if (result != null) {
                boolean success = Result.CODE_SUCCESS == result.getCode();
                // This applies the same success/error id swap as FunctionAsyncTask.onPostExecute,
                // so both paths address the page callbacks alike.
                sendCallback(success ? params.getSuccessCallback() : params.getErrorCallback(),
                        success ? params.getErrorCallback() : params.getSuccessCallback(), result);
            }
        }

    }

    /**
     * Starts every successful Function result; callers then put their data into it.
     */
    public static Result obtainSuccessResult() {
        Result result = new Result();
        result.setCode(Result.CODE_SUCCESS);
        return result;
    }

    public static Result obtainErrorResult() {
        return obtainErrorResult(Result.ERROR_CODE_UNKNOWN, Result.ERROR_MSG_UNKNOWN);
    }

    /**
     * Sets the code to CODE_ERROR and attaches the given error code and message; the no-argument
     * overload uses the unknown-error pair.
     */
    public static Result obtainErrorResult(String errCode, String errMsg) {
        Result result = new Result();
        result.setCode(Result.CODE_ERROR);
        result.setError(errCode, errMsg);
        return result;
    }

    /**
     * 获取通用的errorCallbackMessage
     *
     * @param parameters
     * @return
     */
    public static CallbackMessage obtainErrorCallbackMessage(String errCode, String errMsg, Parameters parameters) {
        // Builds a failure reply that fires the errorCallbackId found in the given parameters and
        // carries the success id as the other id.
        CallbackMessage callbackMessage = new CallbackMessage();
        callbackMessage.setCallbackId(parameters.getString(JsCallJava.ERROR_CALLBACK_ID));
        callbackMessage.setAnotherCallbackId(parameters.getString(JsCallJava.SUCCESS_CALLBACK_ID));
        callbackMessage.setResult(JsCallJava.obtainErrorResult(errCode, errMsg));
        return callbackMessage;
    }

    /**
     * Used only for async Functions. It serializes the message and sends it; a JSONException is
     * printed and the reply is dropped.
     */
    private ICallback mCallback = new ICallback() {

        @Override
        public void onCallback(CallbackMessage message) {
            try {
                JavaCallJs.callback(mWebView, message.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public interface INativeCallback {
        public void onCallback(boolean result, Map params);
    }

    public interface ICallback {
        public void onCallback(CallbackMessage message);
    }

    /**
     * Public so code outside the dispatcher can reply to a chosen callback id directly. Null or
     * empty ids are simply omitted from the JSON.
     */
    public void sendCallback(String callbackId, String anotherCallbackId, Result result) {
        CallbackMessage message = new CallbackMessage();

        message.setCallbackId(callbackId);
        message.setAnotherCallbackId(anotherCallbackId);
        message.setResult(result);

        try {
            JavaCallJs.callback(mWebView, message.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
