/*
 * Collects the JSON reply sent back to js for an interface call, plus an integer status held apart
 * from that JSON. The status is CODE_SUCCESS by default and CODE_ERROR for failures. Error replies
 * carry an errorCode/errorMsg pair built from the string constants here. The static helpers pass
 * such a pair through an Intent under the key_common_response_code and key_common_response_message
 * extras, and makeErrorResult turns that Intent back into an error Result.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * Result
 * Wraps the return value of a webview interface, passed back to js as JSON.
 ******************************************************************************/
public class Result {
    /**
     * Held only in mCode and never written into the JSON object that getJSONObject returns.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;

    /**
     * JSON keys under which setError and makeErrorResult store the code and the message.
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MSG = "errorMsg";

    // Error codes
    public static final String ERROR_CODE_UNKNOWN = "00";
    /**
     * These codes are strings stored in the JSON under ERROR_CODE, separate from the integer
     * CODE_SUCCESS/CODE_ERROR status.
     */
    public static final String ERROR_CODE_NETWORK = "1000";
    public static final String ERROR_CODE_FUNCTION_NOT_FOUND = "2000";
    public static final String ERROR_CODE_LOCATION = "3000";
    public static final String ERROR_CODE_LOCATION_NOT_PROVIDER = "3001";
    public static final String ERROR_CODE_LOCATION_NOT_AUTHORITY = "3002";
    public static final String ERROR_CODE_LOCATION_TIMEOUT = "3003";
    public static final String ERROR_CODE_TEL = "4000";
    public static final String ERROR_CODE_CONTACT = "6000";
    public static final String ERROR_CODE_NO_CONTACT = "7000";
    public static final String ERROR_CODE_PAY = "5000";
    public static final String ERROR_CODE_PAY_CALL_FAILED = "5001";
    public static final String ERROR_CODE_PAY_WRONG_ORDER_STATUS = "5002";
    public static final String ERROR_CODE_PAY_FAILED = "5003";
    public static final String ERROR_CODE_USER_CANCEL = "99";

    // Error messages
    public static final String ERROR_MSG_UNKNOWN = "\u672a\u77e5\u5f02\u5e38";
    public static final String ERROR_MSG_NETWORK = "\u7f51\u7edc\u5f02\u5e38";
    public static final String ERROR_MSG_FUNCTION_NOT_FOUND = "\u672a\u627e\u5230\u76f8\u5173\u65b9\u6cd5";
    public static final String ERROR_MSG_LOCATION = "\u65e0\u6cd5\u83b7\u5f97\u5b9a\u4f4d\u4fe1\u606f";
    public static final String ERROR_MSG_LOCATION_NOT_PROVIDER = "GPS\u5b9a\u4f4d\u5f00\u5173\u672a\u6253\u5f00";
    public static final String ERROR_MSG_LOCATION_NOT_AUTHORITY = "\u6ca1\u6709\u83b7\u5f97\u5b9a\u4f4d\u6743\u9650";
    public static final String ERROR_MSG_LOCATION_TIMEOUT = "\u5b9a\u4f4d\u8d85\u65f6";
    public static final String ERROR_MSG_TEL = "\u65e0\u6cd5\u62e8\u6253\u7535\u8bdd";
    public static final String ERROR_MSG_PAY = "\u652f\u4ed8\u51fa\u9519";
    public static final String ERROR_MSG_PAY_CALL_FAILED = "\u8c03\u7528\u5931\u8d25";
    public static final String ERROR_MSG_PAY_WRONG_ORDER_STATUS = "\u8ba2\u5355\u72b6\u6001\u9519\u8bef";
    public static final String ERROR_MSG_PAY_FAILED = "\u652f\u4ed8\u5931\u8d25";
    /**
     * makeErrorResult pairs this message with ERROR_CODE_USER_CANCEL when it gets no Intent.
     */
    public static final String ERROR_MSG_USER_CANCEL = "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c";


    public static final String ERROR_MSG_CONTACT = "\u6ca1\u6709\u83b7\u53d6\u5230\u7535\u8bdd\u53f7\u7801";
    public static final String ERROR_MSG_NO_CONTACT_PRO = "\u6ca1\u6709\u8bfb\u53d6\u901a\u8baf\u5f55\u6743\u9650";


    /**
     * Starts empty, and put and setError add entries to it. getJSONObject hands out this same
     * instance, so later puts show up in any reference already taken.
     */
    private JSONObject mJSONObject;
    private int mCode;

    public Result() {
        mJSONObject = new JSONObject();
        mCode = CODE_SUCCESS;
    }

    /**
     * Puts the error code and message for js into an Intent.
     */
    public static Intent makeErrorCallbackIntent(String errorCode, String errorMsg) {
        // These extra names must match the ones makeErrorResult reads back.
        Intent intent = new Intent();
        intent.putExtra("key_common_response_code", errorCode);
        intent.putExtra("key_common_response_message", errorMsg);
        return intent;
    }

    public static Intent makeSuccessCallbackIntent(){
        // Sets only the code extra, using the key name itself as the value, and adds no message
        // extra.
        Intent intent = new Intent();
        intent.putExtra("key_common_response_code","key_common_response_code");
        return intent;
    }

    /* Builds an error Result from the Intent; no Intent means the user cancelled.
     */
    public static Result makeErrorResult(Intent data) {
        Result result = new Result();
        // The error status is set before the fields are filled, so every Result returned here
        // reports CODE_ERROR.
        result.setCode(CODE_ERROR);

        if(null == data) {
            result.put(ERROR_CODE, ERROR_CODE_USER_CANCEL);
            result.put(ERROR_MSG, ERROR_MSG_USER_CANCEL);
        } else {
            // An Intent without these extras yields null values. org.json put with a null value
            // removes the key, so the reply then lacks errorCode or errorMsg.
            result.put(ERROR_CODE, data.getStringExtra("key_common_response_code"));
            result.put(ERROR_MSG, data.getStringExtra("key_common_response_message"));
        }

        return result;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    /**
     * Leaves mCode unchanged, so callers must set CODE_ERROR separately through setCode.
     */
    public void setError(String errorCode, String errorMsg) {
        put(ERROR_CODE, errorCode);
        put(ERROR_MSG, errorMsg);
    }

    /**
     * Replaces any existing value for the key. A JSONException from put, for example for a null
     * key or a non-finite number, is only printed and the entry is not added.
     */
    public void put(String key, Object value) {
        try {
            mJSONObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live object, so changes made through it affect this Result.
     */
    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
