/*
 * Holds one payment request and turns it into the forms the launch paths need. Setters and init
 * fill the fields. toBundle builds explicit-intent extras, toQuickPayParams fills a Result, and
 * both add a sign: the MD5 of all values joined in sorted key order. The Parcelable members let
 * the whole object travel inside the quick-pay bundle. Each conversion first refreshes mTimeStamp,
 * so the signed time is the moment of conversion.
 */
package com.galvalio.pay.libsdk.entity;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galvalio.pay.libsdk.crypto.Md5Util;
import com.galvalio.pay.libsdk.device.AppLauncher;
import com.galvalio.pay.libsdk.device.DeviceInfo;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PayRequest implements Parcelable {
    public static final  String     TAG                = PayRequest.class
            .getSimpleName();

    /**
     * The formatted text is both sent and signed, so changing the pattern changes the sign input.
     */
    public static final String      TIMESTAMP_FORMAT   = "yyyy-MM-dd HH:mm:ss";

    public static final String      API_TOKEN          = "com.bill99.feifantong_api_token";

    /**
     * These keys name the entries in the bundle and Result; the sign input is ordered by key name,
     * so renaming a key can reorder the concatenation.
     */
    public static final String      INTENT_APP_ID            = "appId";
    public static final String      INTENT_APP_PACKAGE       = "appPackage";

    public static final String      INTENT_MERCHANT_CODE     = "merchantCode";
    public static final String      INTENT_MERCHANT_NAME     = "merchantName";
    public static final String      INTENT_ORDER_TYPE        = "orderType";
    public static final String      INTENT_OUT_TRADE_NO      = "outTradeNo";
    public static final String      INTENT_MERCHANT_ID       = "merchantId";
    public static final String      INTENT_USER_IDENTIFIER   = "userIdentifier";
    public static final String      INTENT_BILL_ORDER_NO     = "billOrderNo";
    public static final String      INTENT_CALLBACK_SCHEMEID = "callbackSchemeId";
    public static final String      INTENT_VERSION           = "version";
    public static final String      INTENT_PAYMENT_FROM      = "sdkPaymentFrom";
    public static final String      INTENT_SDK_SIGN          = "sign";
    public static final String      INTENT_TIMESTAMP         = "timestamp";
    public static final String      INTENT_API_TOKEN         =  "apiToken";
    public static final String      INTENT_DEVICE_ID         =  "deviceId";
    public static final String      INTENT_CURRENT_NETWORK   =  "currentNetwork";
    public static final String      INTENT_OS_VERSION        =  "osVersion";
    public static final String      INTENT_PLATFORM_STRING   =  "platformString";
    public static final String      INTENT_CURRENT_GMT       =  "currentGMT";
    public static final String      INTENT_SCREENSIZE        =  "screenSize";
    public static final String      INTENT_WIFI_NAME         =  "wifiName";
    public static final String      INTENT_WIFI_MAC          =  "wifiMac";
    public static final String      INTENT_H5_PLATFORM    = "h5Platform";


    private String                  mAppID             = ""; // 应用ID
    private String                  mMerchantCode      = ""; // 商户编码
    private String                  mMerchantName      = ""; // 商户名称
    private String                  mOrderType         = ""; // 订单类型
    private String                  mOutTradeNo        = ""; // 第三方商户订单号
    private String                  mMerchantId        = ""; // 商户Id
    private String                  mUserIdentifier    = ""; // 商户用户标识
    private String                  mBillOrderNo       = ""; // 终端流水号
    private String                  mCallbackSchemeId  = ""; // 返回Scheme
    /**
     * There is no setter, so this stays "2.0" unless it is read back from a parcel.
     */
    private String                  mVersion           = "2.0"; // 版本号
    private String                  mFrom              = "0"; // 支付来源
    private String                  mAppPackage        =    ""; // 包名

    private String                  mTimeStamp         = ""; // 时间戳
    /**
     * Has no setter; it is sent and signed by both toBundle and toQuickPayParams.
     */
    private String                  mToken             = API_TOKEN; // 接口调用Token

    /**
     * Device fields stay "" until init runs; toQuickPayParams and the parcel carry them, but
     * toBundle does not.
     */
    private String                  mDeviceId          = ""; // uuid
    private String                  mCurrentNetwork    = ""; // e.g. LTE
    private String                  mOsVersion         = ""; // e.g. Android8.0,API26
    private String                  mPlatformString    = ""; // e.g. Product Model,<model>
    private String                  mCurrentGMT        = ""; // 本地时间 yyyy-MM-dd HH:mm:ss
    private String                  mScreenSize        = ""; // e.g. 720*1080
    private String                  mWifiName          = ""; // SSID

    private String                  mWifiMac           = ""; // BSSID

    private String                  mH5Platform        = "android_h5";

    public String getAppID() {
        return mAppID;
    }

    public void setAppID(String appID) {
        mAppID = appID;
    }

    public String getMerchantCode() {
        return mMerchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        mMerchantCode = merchantCode;
    }

    public void setMerchantName(String merchantName) {
        mMerchantName = merchantName;
    }

    public String getMerchantName() {
        return mMerchantName;
    }

    public void setOrderType(String orderType) {
        mOrderType = orderType;
    }

    public String getOrderType() {
        return mOrderType;
    }

    public String getOutTradeNo() {
        return mOutTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        mOutTradeNo = outTradeNo;
    }

    public String getBillOrderNo() {
        return mBillOrderNo;
    }

    public void setBillOrderNo(String billOrderNo) {
        mBillOrderNo = billOrderNo;
    }

    public String getCallbackSchemeId() {
        return mCallbackSchemeId;
    }

    public void setCallbackSchemeId(String callbackSchemeId) {
        mCallbackSchemeId = callbackSchemeId;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getAppPackage() {
        return mAppPackage;
    }

    public void setAppPackage(String appPackage) {
        mAppPackage = appPackage;
    }

    public String getUserIdentifier() {
        return mUserIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        mUserIdentifier = userIdentifier;
    }

    public String getMerchantId() {
        return mMerchantId;
    }

    public void setMerchantId(String merchantId) {
        mMerchantId = merchantId;
    }

    // 参数检查:是否为可以在本地检测的

    /**
     * check args . appID not null callbackScheme not null
     */
    public boolean checkArgs() {
        // True only when both the app ID and the callback scheme are non-empty; launchPay and
        // quickPay do not call it.
        return !(TextUtils.isEmpty(mAppID) || TextUtils.isEmpty(mCallbackSchemeId));
    }

    /**
     * Bundle 放置到 mPayRequest 后再变为 intent.putExtras 发给 wanhui
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Because the timestamp is refreshed on every call, the sign changes with each call too.
        mTimeStamp = getTimestamp();

        bundle.putString(INTENT_APP_ID, mAppID);
        bundle.putString(INTENT_MERCHANT_CODE, mMerchantCode);
        bundle.putString(INTENT_MERCHANT_NAME, mMerchantName);
        bundle.putString(INTENT_ORDER_TYPE, mOrderType);
        bundle.putString(INTENT_OUT_TRADE_NO, mOutTradeNo);
        bundle.putString(INTENT_MERCHANT_ID, mMerchantId);
        bundle.putString(INTENT_USER_IDENTIFIER, mUserIdentifier);
        bundle.putString(INTENT_BILL_ORDER_NO, mBillOrderNo);
        bundle.putString(INTENT_CALLBACK_SCHEMEID, mCallbackSchemeId);
        bundle.putString(INTENT_VERSION, mVersion);
        bundle.putString(INTENT_PAYMENT_FROM, mFrom);
        bundle.putString(INTENT_APP_PACKAGE, mAppPackage);
        bundle.putString(INTENT_TIMESTAMP, mTimeStamp);
        bundle.putString(INTENT_API_TOKEN, mToken);

        // The sign is computed before its own key is added, so it covers exactly the 14 entries
        // above. Keys sort as plain strings, so apiToken comes before appId; with apiToken "T" and
        // appId "A", the input starts "TA".
        bundle.putString(INTENT_SDK_SIGN, Md5Util.md5(bundleToString(bundle)));
        return bundle;
    }

    /**
     * Stores the argument rather than this object, but refreshes this object's timestamp; quickPay
     * passes the request itself, so the parcel carries the new time.
     */
    public Bundle toQuickPayBundle(PayRequest payRequest) {
        Bundle bundle = new Bundle();
        mTimeStamp = getTimestamp();
        bundle.putParcelable("key_pay_request",payRequest);
        return bundle;
    }

    /**
     * Writes 23 fields into the caller's Result, then signs every key found in
     * result.getJSONObject() at that moment, so entries the caller put there earlier also become
     * part of the sign input.
     */
    public Result toQuickPayParams(Result result){
        mTimeStamp = getTimestamp();
        result.put(INTENT_APP_ID, mAppID);
        result.put(INTENT_MERCHANT_CODE, mMerchantCode);
        result.put(INTENT_MERCHANT_NAME, mMerchantName);
        result.put(INTENT_ORDER_TYPE, mOrderType);
        result.put(INTENT_OUT_TRADE_NO, mOutTradeNo);
        result.put(INTENT_MERCHANT_ID, mMerchantId);
        result.put(INTENT_USER_IDENTIFIER, mUserIdentifier);
        result.put(INTENT_BILL_ORDER_NO, mBillOrderNo);
        result.put(INTENT_CALLBACK_SCHEMEID, mCallbackSchemeId);
        result.put(INTENT_VERSION, mVersion);
        result.put(INTENT_PAYMENT_FROM, mFrom);
        result.put(INTENT_APP_PACKAGE, mAppPackage);
        result.put(INTENT_TIMESTAMP, mTimeStamp);
        result.put(INTENT_API_TOKEN, mToken);

        result.put(INTENT_DEVICE_ID,mDeviceId);
        result.put(INTENT_CURRENT_NETWORK,mCurrentNetwork);
        result.put(INTENT_OS_VERSION,mOsVersion);
        result.put(INTENT_PLATFORM_STRING,mPlatformString);
        result.put(INTENT_CURRENT_GMT,mCurrentGMT);
        result.put(INTENT_SCREENSIZE,mScreenSize);
        result.put(INTENT_WIFI_NAME,mWifiName);
        result.put(INTENT_WIFI_MAC,mWifiMac);
        result.put(INTENT_H5_PLATFORM,mH5Platform);


        // Unlike the bundle sign, this one also covers the device fields and h5Platform.
        result.put(INTENT_SDK_SIGN, Md5Util.md5(resultToString(result)));
        return result;
    }

    private String bundleToString(Bundle bundle) {
        // A null or empty bundle yields "", for which Md5Util.md5 also returns "".
        if (null != bundle && 0 != bundle.keySet().size()) {
            List<String> keyList = new ArrayList<String>(bundle.keySet());
            Collections.sort(keyList);
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : keyList) {
                // Values are joined with no keys and no separator, so a null value appears as the
                // text null.
                stringBuilder.append(bundle.getString(key));
            }

            return stringBuilder.toString();


        }
        return "";
    }

    private String resultToString(Result result){
        if (null != result && 0 != result.getJSONObject().length()) {

            // Sorting makes the input independent of the order in which keys were put.
            List<String> keyList = AppLauncher.toList(result.getJSONObject().keys());

            Collections.sort(keyList);
            StringBuilder stringBuilder = new StringBuilder();
            for (String key : keyList) {
                try {
                    // A value that getString rejects is logged and left out of the sign input.
                    stringBuilder.append(result.getJSONObject().getString(key));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            return stringBuilder.toString();


        }
        return "";
    }

    public PayRequest() {
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in PayRequest(Parcel) exactly; a new field
        // must be added at the same position in both.
        out.writeString(mAppID);
        out.writeString(mMerchantCode);
        out.writeString(mMerchantName);
        out.writeString(mOrderType);
        out.writeString(mOutTradeNo);
        out.writeString(mMerchantId);
        out.writeString(mUserIdentifier);
        out.writeString(mBillOrderNo);
        out.writeString(mCallbackSchemeId);
        out.writeString(mVersion);
        out.writeString(mFrom);
        out.writeString(mAppPackage);
        out.writeString(mTimeStamp);
        out.writeString(mToken);

        out.writeString(mDeviceId);
        out.writeString(mCurrentNetwork);
        out.writeString(mOsVersion);
        out.writeString(mPlatformString);
        out.writeString(mCurrentGMT);
        out.writeString(mScreenSize);
        out.writeString(mWifiName);
        out.writeString(mWifiMac);
        out.writeString(mH5Platform);
    }

    protected PayRequest(Parcel in) {
        // Reads back the 23 strings in the order writeToParcel wrote them.
        mAppID = in.readString();
        mMerchantCode = in.readString();
        mMerchantName = in.readString();
        mOrderType = in.readString();
        mOutTradeNo = in.readString();
        mMerchantId = in.readString();
        mUserIdentifier = in.readString();
        mBillOrderNo = in.readString();
        mCallbackSchemeId = in.readString();
        mVersion = in.readString();
        mFrom = in.readString();
        mAppPackage = in.readString();
        mTimeStamp = in.readString();
        mToken = in.readString();

        mDeviceId = in.readString();
        mCurrentNetwork = in.readString();
        mOsVersion = in.readString();
        mPlatformString = in.readString();
        mCurrentGMT = in.readString();
        mScreenSize = in.readString();
        mWifiName = in.readString();
        mWifiMac = in.readString();
        mH5Platform = in.readString();
    }

    /**
     * The platform uses this to rebuild parceled requests through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public PayRequest createFromParcel(Parcel in) {
            return new PayRequest(in);
        }

        @Override
        public PayRequest[] newArray(int size) {
            return new PayRequest[size];
        }
    };

    /**
     * Fills the package name and the device fields; it must run before toQuickPayParams if those
     * signed fields are to be non-empty.
     */
    public void init(Context context) {
        // app package
        try {
            mAppPackage = context.getPackageName();
            // for uuid:
            DeviceInfo deviceInfo = new DeviceInfo(context);
            // This is the persisted UUID from DeviceUuid, not the telephony device ID.
            mDeviceId = deviceInfo.getDeviceUuid();

            mCurrentNetwork = deviceInfo.getNetworkType();

            mOsVersion = deviceInfo.getOsVersion();

            mPlatformString = deviceInfo.getPhoneModel();

            // Taken when init runs, not at conversion, and formatted without a fixed locale,
            // unlike mTimeStamp.
            mCurrentGMT = deviceInfo.getCurrentTimestamp();

            mScreenSize = deviceInfo.getScreenSize();

            mWifiName = deviceInfo.getWifiName();

            mWifiMac = deviceInfo.getWifiMac();

        } catch (Exception e) {
        }
    }

    public  String getTimestamp() {

        Date date = new Date();

         // Locale.CHINA fixes the formatting locale; the time zone stays the device default.
         SimpleDateFormat dateFormat =
                new SimpleDateFormat(TIMESTAMP_FORMAT, Locale.CHINA);
        return dateFormat.format(date);
    }
}
