/*
 * Routes app events to analytics and crash logging. tagEvent sends the same map to both Firebase
 * Analytics and CleverTap. The purchase overload also records a Firebase e-commerce purchase in
 * INR, tied to the stored account id. App-flow messages go only to Crashlytics as log lines, and
 * the remaining helpers read user identity from SharedPreferencesManager.
 */
package com.synera.android.managers;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.StringUtils;
import com.synera.android.network.NetworkUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends app events to Firebase Analytics and CleverTap, and breadcrumbs to Crashlytics.
 */
public class EventManager {

    /**
     * Prefix for the create-order event names, giving for example "Android Create Order Success".
     */
    public static final String SUB_APP = "Android";
    public static final long RESPONSE_TIMEOUT = 30000L;

    // Remote Config keys
    public static final String VIEW_ORDER_THANKYOU = "view_order_thankyou";
    public static final String VIDEO_LIVE_URL = "video_live_url";
    public static final String VIDEO_LIVE_TOKEN = "video_live_token";

    public static void tagEvent(String eventName, HashMap<String, String> map) {
        FirebaseAnalyticsManager.tagFirebaseAnalyticsEvent(eventName, map);
        ClevertapManager.tagClevertapEvent(eventName, map);
    }

    /**
     * A payment event that is also an e-commerce purchase of value for order transactionId.
     */
    public static void tagEvent(String eventName, HashMap<String, String> map, Double value, String transactionId, Double shipping, String coupon) {
        // The plain event is sent first, then the purchase. The currency is fixed to "INR",
        // whatever the order's currency symbol.
        tagEvent(eventName, map);
        FirebaseAnalyticsManager.tagFirebaseEcommercePurchaseEvent(transactionId, value, "INR", shipping, coupon, SharedPreferencesManager.getInstance().getAccountId());
    }

    public static void tagScreenVisitEvent(String screenName, HashMap<String, String> map) {
        tagEvent(screenName, map);
    }

    public static void tagAppFlow(String screenName) {
        // This becomes a Crashlytics breadcrumb, not an analytics event.
        log("App Flow : " + screenName);
    }

    public static void log(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    /**
     * Drops entries whose key or value is null and trims the values, in place.
     */
    public static void getFormatedMap(HashMap<String, String> map) {
        // Removal goes through the iterator, because calling map.remove inside the loop would
        // throw ConcurrentModificationException. setValue writes the trimmed value back into the
        // map.
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            // Example: {"a": " x ", "b": null} becomes {"a": "x"}.
            if (entry.getKey() == null || entry.getValue() == null)
                iterator.remove();
            else
                entry.setValue(entry.getValue().trim());
        }
    }

    public static String getEmailIdKey() {
        return "Email Id";
    }

    public static String getEmailIdValue() {
        return NewEventManager.getEmailId();
    }

    public static String getCreateOrderSuccessEventTag() {
        return SUB_APP + " Create Order Success";
    }

    public static String getCreateOrderFailedEventTag() {
        return SUB_APP + " Create Order Failed";
    }

    /**
     * The account id, or the device id for a guest.
     */
    public static String getUniqueIdentifier() {
        // A blank account id is treated as a guest, so the device id is returned instead.
        String accountId = SharedPreferencesManager.getInstance().getAccountId();
        return StringUtils.isBlank(accountId) ? NetworkUtil.getDeviceId(Synera.getAppContext()) : accountId;
    }

    public static void removeMostLikelyProductIfBought(String productId) {
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        // productId must not be null, since it is the receiver of equals. A null stored product
        // simply doesn't match.
        if (productId.equals(preferences.getMostLikelyProduct()))
            preferences.setMostLikelyProduct(null);
    }
}
