/*
 * Wraps the JSON object of a js interface call and reads typed values from it by key. Each getter
 * catches JSONException, prints the stack trace and returns a fallback instead of throwing. getMap
 * builds on getJSONObject, and the two callback getters build on getString.
 */
package com.galvalio.pay.libsdk.webview.jsBridge.hybrid.api.entity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*******************************************************************************
 * Parameters
 * Parameters of a webview interface call, with accessors for the values
 * held in the JSON object.
 ******************************************************************************/
public class Parameters {
    /**
     * Never null: JsCallJava hands an empty object for a message without params.
     */
    private JSONObject mJSONObject;
    public Parameters(JSONObject json) {
        mJSONObject = json;
    }

    public String getString(String key) {
        String result = "";
        try {
            // A missing key throws here, so the caller gets the empty string instead.
            result = mJSONObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String getJsonString() {
        return mJSONObject.toString();
    }

    public JSONObject getJSONObject(String key) {
        JSONObject result = null;
        try {
            // Yields null when the key is absent or does not hold an object.
            result = mJSONObject.getJSONObject(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public JSONArray getJSONArray(String key) {
        JSONArray array = null;

        try {
            array = mJSONObject.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }
    /**
     * Flattens one nested object into a key-to-string map. For example, {"a":{"x":"y"}} with key
     * "a" gives {x=y}. Returns null when getJSONObject finds no object.
     */
    public Map getMap(String key) {
        JSONObject json = getJSONObject(key);
        if (null == json) {
            return null;
        }

        // Sized by the key count. A value that getString cannot read is stored as the empty string
        // rather than dropped.
        Map map = new HashMap(json.length());
        Iterator ite = json.keys();
        while(ite.hasNext()) {
            String k = (String)ite.next();
            String v = "";
            try {
                v = json.getString(k);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(k, v);
        }

        return map;
    }

    /**
     * Empty string when the call carried no errorCallbackId.
     */
    public String getErrorCallback() {
        return getString("errorCallbackId");
    }

    public String getSuccessCallback() {
        return getString("successCallbackId");
    }
}
