/*
 * Carries a payment outcome as three strings: a status code, the bill order ID and a message. The
 * same triple moves between components either as a Parcel, written and read in the fixed order
 * status, order ID, message, or as a Bundle keyed by the INTENT_ constants, which makeBundle and
 * fromBundle use symmetrically. checkArgs judges validity from the status alone.
 */
package com.galvalio.pay.libsdk.entity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 支付结果
 */
public class PayResult implements Parcelable
{
	// SDK返回结果码（可扩充）
	// 参见Intent
	
	public static final String RESULT_PAY_OK = "100";
	/**
	 * These codes go into resultStatus; GalvaLioPayApiImpl reports its own launch and validation
	 * failures with RESULT_ERROR_CODE_PAY.
	 */
	public static final String RESULT_ERROR_CODE_USER_CANCEL = "200";
	public static final String RESULT_ERROR_CODE_PAY = "300";
	public static final String RESULT_ERROR_MESSAGE_LOST_PARAMS = "参数不全";
	public static final String RESULT_ERROR_MESSAGE_PAY = "未知原因导致调用统一支付失败";
	/**
	 * These keys are shared by makeBundle, fromBundle and GalvaLioPayApiImpl.sendResultToCaller,
	 * so extras built by either side read back under the same names.
	 */
	public static final String INTENT_RESULT_STATUS = "resultStatus";
	public static final String INTENT_BILL_ORDER_ID = "billOrderId";
	public static final String INTENT_RESULT_MESSAGE = "resultMessage";
	

	private String resultStatus;
	private String billOrderId;
	private String resultMessage;

	public static Parcelable.Creator CREATOR = new Creator() {

		@Override
		public PayResult createFromParcel(Parcel source) {
			return new PayResult(source);
		}

		@Override
		public PayResult[] newArray(int size) {
			return new PayResult[size];
		}
	};

	public PayResult() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; changing one side without the other
	 * silently swaps field values.
	 */
	public PayResult(Parcel source) {
		this.resultStatus = source.readString();
		this.billOrderId = source.readString();
		this.resultMessage = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resultStatus);
		dest.writeString(billOrderId);
		dest.writeString(resultMessage);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getBillOrderId() {
		return billOrderId;
	}

	public void setBillOrderId(String billOrderId) {
		this.billOrderId = billOrderId;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	@Override
	public String toString() {
		// Null fields print as "null", e.g. status "300" with no order ID gives
		// result_status=300&bill_order_no=null&result_message=...
		return String.format(
				"result_status=%s&bill_order_no=%s&result_message=%s",
				resultStatus, billOrderId, resultMessage);
	}
	
	public Bundle makeBundle(){
		Bundle b = new Bundle();
		b.putString(INTENT_RESULT_STATUS, resultStatus);
		b.putString(INTENT_BILL_ORDER_ID, billOrderId);
		b.putString(INTENT_RESULT_MESSAGE, resultMessage);
		return b;
	}
	
	/**
	 * 检查参数
	 * @return 是否有效
	 */
	public boolean checkArgs(){
		// A null or empty status makes the result invalid; a missing order ID or message is
		// accepted.
		if(TextUtils.isEmpty(resultStatus)){
			return false;
		}
		return true;
	}

	/**
     * 从Intent获取参数
     */
    public void fromBundle(Bundle bundle){
    	// A null bundle leaves every field as it was; a bundle lacking a key sets that field to
    	// null.
    	if(null == bundle){
    		return;
    	}
    	resultStatus = bundle.getString(INTENT_RESULT_STATUS);
		billOrderId = bundle.getString(INTENT_BILL_ORDER_ID);
		resultMessage = bundle.getString(INTENT_RESULT_MESSAGE);
    }
}
