/*
 * Runs a Function's call on a background thread. When it finishes, the Result becomes a
 * CallbackMessage that is handed to the ICallback on the main thread, which then replies to the
 * page.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid;

import android.os.AsyncTask;

import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.Function;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Parameters;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

public class FunctionAsyncTask extends AsyncTask<Void, Void, Result> {

	private Function mFunction;
	private Parameters mParams;
	private JsCallJava.ICallback mCallback;

	public FunctionAsyncTask(Function function, Parameters parameters,
			JsCallJava.ICallback callback) {
		super();
		mParams = parameters;
		mFunction = function;
		mCallback = callback;
	}

	@Override
	protected Result doInBackground(Void... params) {
		return mFunction.call(mParams);
	}

	@Override
	protected void onPostExecute(Result result) {
		// With a null callback or a null result, no reply ever reaches the page. This matches the
		// Function contract that returning null suppresses the callback.
		if (mCallback == null || result == null)
			return;
		CallbackMessage message = new CallbackMessage();
		message.setResult(result);
		// On success the success id is fired and the error id travels as anotherCallbackId; any
		// other code swaps them. For example, successCallbackId "1", errorCallbackId "0" and a
		// failed result give callbackId "0" and anotherCallbackId "1".
		if (Result.CODE_SUCCESS == result.getCode()) {
			message.setCallbackId(mParams
					.getString(JsCallJava.SUCCESS_CALLBACK_ID));
			message.setAnotherCallbackId(mParams
					.getString(JsCallJava.ERROR_CALLBACK_ID));
		} else {
			message.setCallbackId(mParams
					.getString(JsCallJava.ERROR_CALLBACK_ID));
			message.setAnotherCallbackId(mParams
					.getString(JsCallJava.SUCCESS_CALLBACK_ID));
		}
		mCallback.onCallback(message);
	}

}
