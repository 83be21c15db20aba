/*
 * Carries one reply from native code to the web page: the callback id to fire, the opposite id,
 * and a result. toJson turns these into the string that JavaCallJs hands to the page's callback
 * function.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid;

import android.text.TextUtils;

import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackMessage {

	private String callbackId;
	private String anotherCallbackId;
	private Result result;

	public String getCallbackId() {
		return callbackId;
	}

	public void setCallbackId(String callbackId) {
		this.callbackId = callbackId;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public String getAnotherCallbackId() {
		return anotherCallbackId;
	}

	public void setAnotherCallbackId(String anotherCallbackId) {
		this.anotherCallbackId = anotherCallbackId;
	}

	/**
	 * Empty or null ids and a null result are left out rather than written as null, so a message
	 * with nothing set serializes to "{}".
	 */
	public String toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		if (!TextUtils.isEmpty(callbackId))
			jsonObject.put("callbackId", callbackId);
		if (!TextUtils.isEmpty(anotherCallbackId))
			jsonObject.put("anotherCallbackId", anotherCallbackId);
		if (null != result)
			jsonObject.put("result", result.getJSONObject());
		return jsonObject.toString();
	}

}
