/*
 * Gathers identifiers, addresses and the current location from DeviceInfo into one success Result
 * for the page. It always reports success; any value that DeviceInfo cannot supply is written
 * exactly as DeviceInfo returns it.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api;

import android.app.Activity;
import android.location.Location;

import com.galvalio.pay.libsdk.device.DeviceInfo;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.JsCallJava;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Parameters;
import com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity.Result;

/**
 * 描述：获取设备信息
 *
 */
public class GetDeviceInfoFunction implements Function {
    private static final String TAG = GetDeviceInfoFunction.class.getSimpleName();
    private Activity mActivity;

    public GetDeviceInfoFunction(Activity activity) {
        super();
        this.mActivity = activity;
    }

    @Override
    public Result call(Parameters params) {
        Result result = JsCallJava.obtainSuccessResult();
        DeviceInfo deviceInfo = new DeviceInfo(mActivity);
        result.put("deviceId", deviceInfo.getDeviceUuid());
        result.put("mac", deviceInfo.getWifiMac());
        result.put("imei", deviceInfo.getDeviceId());
        result.put("imsi", deviceInfo.getSubscriberId());
        result.put("ip", DeviceInfo.getIpAddress(true));
        Location location = deviceInfo.getLocation();
        // When there is no location, both coordinates are sent as 0.0 rather than left out, so the
        // page cannot tell a missing fix from a real position at 0,0.
        double latitude = 0.00;
        double longitude = 0.00;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        result.put("latitude", latitude);
        // The key is spelled "longtitude", so the page must read it under that spelling.
        result.put("longtitude", longitude);
        return result;
    }

    @Override
    public boolean isAsync() {
        // Runs in a FunctionAsyncTask, so the DeviceInfo lookups stay off the bridge thread.
        return true;
    }
}
