/*
 * Supplies the device and app identity that Headers sends with each request: a device id, a fixed
 * source name and the installed version name.
 */
package com.synera.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.synera.android.Synera;
import com.synera.android.Utils.StringUtils;

import java.util.UUID;

public class NetworkUtil {

    /**
     * The device's ANDROID_ID, or else a random id made once and kept in preferences.
     */
    public static String getDeviceId(Context context) {
        // ANDROID_ID may come back null, empty or whitespace-only; isBlank treats all three as
        // absent.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtils.isBlank(androidId))
            return androidId;
        // The fallback id is kept in the private "device" preferences under device_id, so it is
        // made once and reused on later launches.
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String deviceId = preferences.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // apply writes to disk in the background, but later reads from these preferences
            // already see the new value.
            preferences.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public static String getSource() {
        return "android";
    }

    /**
     * The app's version name from its manifest.
     */
    public static String getAppVersion() {
        Context context = Synera.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package cannot be found, an empty string is sent as the version.
            return "";
        }
    }
}
