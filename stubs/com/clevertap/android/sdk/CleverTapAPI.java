// Stand-in for the CleverTap Android SDK (com.clevertap.android:clevertap-android-sdk): logs what it receives.
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class CleverTapAPI {

    private static final String TAG = "CleverTapAPI";
    private static CleverTapAPI sDefaultInstance;

    /**
     * Null without a context, like the SDK without its account settings.
     */
    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (context == null)
            return null;
        // Unlike the SDK, which also returns null when the manifest lacks account credentials, any
        // non-null context gets the shared instance here, and its push methods only log.
        if (sDefaultInstance == null)
            sDefaultInstance = new CleverTapAPI();
        return sDefaultInstance;
    }

    /**
     * A push from CleverTap carries the "wzrk_pn" marker among its extras.
     */
    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey("wzrk_pn"));
    }

    public void onUserLogin(Map<String, Object> profile) {
        Log.i(TAG, "onUserLogin: " + profile);
    }

    public void pushProfile(Map<String, Object> profile) {
        Log.i(TAG, "pushProfile: " + profile);
    }

    public void pushFcmRegistrationId(String fcmId, boolean register) {
        Log.i(TAG, "pushFcmRegistrationId: " + fcmId + " " + register);
    }

    public void pushChargedEvent(HashMap<String, Object> chargeDetails, ArrayList<HashMap<String, Object>> items) {
        Log.i(TAG, "pushChargedEvent: " + chargeDetails + " " + items);
    }

    public void pushEvent(String eventName) {
        Log.i(TAG, "pushEvent: " + eventName);
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
        Log.i(TAG, "pushEvent: " + eventName + " " + eventActions);
    }

    public void pushNotificationViewedEvent(Bundle extras) {
        Log.i(TAG, "pushNotificationViewedEvent: " + new TreeSet<>(extras.keySet()));
    }
}
