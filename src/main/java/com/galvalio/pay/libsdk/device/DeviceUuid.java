/*
 * Produces one UUID per install and keeps it both in a static field and in a private preferences
 * file. The first construction loads the stored string, or derives a name-based UUID from
 * ANDROID_ID, then from the telephony device ID, and otherwise picks a random UUID, then stores
 * it. getDeviceUuidString only reads the static field.
 */
package com.galvalio.pay.libsdk.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuid {
    private static final String PREF_FILE = "galvalio_pay_device_id.xml";

    private static final String PREF_DEVICE_ID_KEY = "galvalio_pay_device_id";

    /**
     * Shared by all instances; once it is set, the context passed to later constructors is
     * ignored.
     */
    protected static UUID deviceUuid;

    /**
     * get UUID of the device
     */
    public DeviceUuid(Context context) {
        // Android ID value that is not trusted as unique; the IMEI is used instead
        String untrustedAndroidId =
                "9774d56d682e549c";

        if (deviceUuid == null) {
            // The check is repeated inside the lock so that threads racing past the first check
            // compute and store the value only once.
            synchronized (DeviceUuid.class) {
                if (deviceUuid == null) {
                    final SharedPreferences preferences = context
                            .getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
                    final String id = preferences.getString(PREF_DEVICE_ID_KEY,
                            null);

                    // A stored value wins over every other source, so the ID stays the same across
                    // runs; a malformed stored string makes fromString throw.
                    if (id != null) {
                        // Use the id previously computed and stored in the prefs file
                        deviceUuid = UUID.fromString(id);

                    } else {
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                        try {
                            if (!untrustedAndroidId.equals(androidId)) {
                                // nameUUIDFromBytes is deterministic, so the same ID always maps
                                // to the same UUID.
                                deviceUuid = UUID.nameUUIDFromBytes(androidId
                                        .getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) context
                                        .getSystemService(Context.TELEPHONY_SERVICE))
                                        .getDeviceId();
                                // Without a device ID the UUID is random, so only the stored copy
                                // keeps it stable.
                                deviceUuid = deviceId != null ? UUID
                                        .nameUUIDFromBytes(deviceId
                                                .getBytes("utf8")) : UUID
                                        .randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }

                        // commit writes synchronously, so the value is on disk before the
                        // constructor returns.
                        preferences.edit()
                                .putString(PREF_DEVICE_ID_KEY, deviceUuid.toString())
                                .commit();
                    }
                }
            }
        }
    }

    public String getDeviceUuidString() {
        return deviceUuid.toString();
    }
}
