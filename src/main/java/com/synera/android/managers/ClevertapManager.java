/*
 * Keeps one lazily created CleverTap instance in a static field and forwards the user profile,
 * push tokens, notification views, charged events and named events to it. Every public method
 * first calls initClevertap, which fetches and caches the default instance. When that fails, the
 * call only logs, and the next call tries again, so no setup call has to come first. Profiles are
 * built from shared preferences and the device id. Named events must pass a fixed case-insensitive
 * allow list, and the map form also drops failures with response code 0 and successful cart loads.
 */
package com.synera.android.managers;

import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.StringUtils;
import com.synera.android.network.NetworkUtil;
import com.synera.android.sharedresources.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClevertapManager {
    private static final String TAG = ClevertapManager.class.getSimpleName();

    private static boolean ENABLE_CLEVERTAP;

    public static final String IDENTITY = "Identity";
    public static final String NAME = "Name";
    public static final String USER_ID = "UserId";
    private static final String EMAIL = "Email";
    private static final String DEVICE_ID = "DeviceId";

    private static final String MSG_PUSH = "MSG-push";
    private static final String MSG_EMAIL = "MSG-email";
    private static final String MSG_SMS = "MSG-sms";

    /**
     * Null until the first successful initClevertap call, then reused by every method for the rest
     * of the process.
     */
    private static CleverTapAPI cleverTap;

    public static void addUserProfile() {
        // The profile is read from preferences before the instance check, so it is built even when
        // CleverTap is unavailable. Here it goes through onUserLogin, while updateUserProfile
        // sends the same map with pushProfile.
        HashMap userProfile = getUserProfile();
        if (initClevertap()) {
            cleverTap.onUserLogin(userProfile);
            Logger.d("debuglogging", TAG + " : addUserProfile() : " + userProfile.toString());
        }
    }

    /**
     * Identity falls back to the device id when the stored account id is blank, so a user who has
     * not signed in still gets a stable key. In that case Identity and DeviceId hold the same
     * value. The three messaging opt-in flags are always true.
     */
    private static HashMap<String, Object> getUserProfile() {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());

        HashMap<String, Object> userProfile = new HashMap<>();
        userProfile.put(NAME, sharedPreferencesManager.getUserName());
        String uid = sharedPreferencesManager.getAccountId();
        if (!StringUtils.isBlank(uid)) {
            userProfile.put(IDENTITY, uid);
        } else {
            userProfile.put(IDENTITY, NetworkUtil.getDeviceId(Synera.getAppContext()));
        }
        userProfile.put(DEVICE_ID, NetworkUtil.getDeviceId(Synera.getAppContext()));
        userProfile.put(MSG_PUSH, true);
        userProfile.put(MSG_EMAIL, true);
        userProfile.put(MSG_SMS, true);
        return userProfile;
    }

    /**
     * Returns true at once when an instance is cached. Otherwise it asks for the default instance
     * with the Facebook SDK's application context. An exception is logged and reported as false,
     * which leaves the field null so the next call retries.
     */
    private static boolean initClevertap() {
        if (cleverTap != null)
            return true;
        try {
            cleverTap = CleverTapAPI.getDefaultInstance(FacebookSdk.getApplicationContext());
            return true;
        } catch (Exception e) {
            Logger.d("debuglogging", TAG + " : initClevertap() : exception : " + e.toString());
            return false;
        }
    }

    /**
     * Matches the name against a fixed list ignoring case, so "add to cart" passes as well as "Add
     * To Cart". A null name throws a NullPointerException.
     */
    private static boolean isClevertapEvent(String eventName) {
        return eventName.equalsIgnoreCase("Category Clicked")
                || eventName.equalsIgnoreCase("Product Listing Load")
                || eventName.equalsIgnoreCase("Facebook Deep Link Product Detail Load")
                || eventName.equalsIgnoreCase("Facebook Deep Link Product Listing Load")
                || eventName.equalsIgnoreCase("Product Detail Load")
                || eventName.equalsIgnoreCase("Payment")
                || eventName.equalsIgnoreCase("Create Order")
                || eventName.equalsIgnoreCase("Product Purchase")
                || eventName.equalsIgnoreCase("Place Order Clicked")
                || eventName.equalsIgnoreCase("Buy Now Clicked")
                || eventName.equalsIgnoreCase("Add To Cart")
                || eventName.equalsIgnoreCase("Cart Load")
                || eventName.equalsIgnoreCase("Return Products")
                || eventName.equalsIgnoreCase("Save Return Tracking")
                || eventName.equalsIgnoreCase("Bank Details Load")
                || eventName.equalsIgnoreCase("Board Item Clicked")
                || eventName.equalsIgnoreCase("Dynamic Home Page Loaded")
                || eventName.equalsIgnoreCase("Home Tabs Loaded");
    }


    public static void setClevertapFcmRegistrationId(String fcmRegistrationId) {
        if (initClevertap()) {
            cleverTap.pushFcmRegistrationId(fcmRegistrationId, true);
            Logger.d("debuglogging", TAG + " : setClevertapFcmRegistrationId() : fcm reg id : " + fcmRegistrationId);
        }
    }

    /**
     * Only makes sure the instance exists and logs the id; the id is not passed to CleverTap.
     */
    public static void setClevertapGcmRegistrationId(String gcmRegistrationId) {
        if (initClevertap()) {
            Logger.d("debuglogging", TAG + " : setClevertapGcmRegistrationId() : gcm reg id : " + gcmRegistrationId);
        }
    }

    /**
     * An event is held back in two cases: a Failure state with response code 0, and a Success
     * state for Cart Load. For example, state "failure" with code 0 gives false, the same state
     * with code 500 gives true, and Cart Load with state Failure is tagged. The caller's code
     * defaults to -1 when no Response Code entry exists, so a failure without a code is still
     * tagged.
     */
    private static boolean shouldTagClevertapEvent(String eventName, HashMap<String, String> map, String eventState, int responseCode, int pageNumber) {
        return !(eventState.equalsIgnoreCase("Failure") && responseCode == 0)
                && !(eventName.equalsIgnoreCase("Cart Load") && eventState.equalsIgnoreCase("Success"));
    }

    public static void tagClevertapChargedEvent(HashMap<String, Object> chargedDetails, ArrayList<HashMap<String, Object>> items) {
        // The log line below is written even when initialization fails and nothing is pushed.
        if (initClevertap())
            cleverTap.pushChargedEvent(chargedDetails, items);
        Logger.d("debuglogging", TAG + " : tagClevertapChargedEvent() : " + chargedDetails + items);
    }

    /**
     * Sends the bare name with no properties, so only the allow list applies, not the state and
     * response-code filter of the map overload.
     */
    public static void tagClevertapEvent(String eventName) {
        if (isClevertapEvent(eventName) && initClevertap()) {
            cleverTap.pushEvent(eventName);
            Logger.d("debuglogging", TAG + " : tagClevertapEvent() : " + eventName);
        }
    }

    /**
     * Null extras are ignored. The bundle is forwarded only when the fromCleverTap flag on the result of
     * CleverTapAPI.getNotificationInfo(extras) is set, and otherwise nothing is logged.
     */
    public static void tagClevertapNotificationReceivedEvent(Bundle extras) {
        if (extras == null)
            return;


        if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
            if (initClevertap()) {
                cleverTap.pushNotificationViewedEvent(extras);
                Logger.d("debuglogging", TAG + " : tagClevertapNotificationReceivedEvent() : Notification tag success");
            } else {
                Logger.d("debuglogging", TAG + " : tagClevertapNotificationReceivedEvent() : Notification tag failed");
            }

        }
    }

    public static void updateUserProfile() {
        HashMap userProfile = getUserProfile();
        if (initClevertap()) {
            cleverTap.pushProfile(userProfile);
            Logger.d("debuglogging", TAG + " : updateUserProfile() : " + userProfile.toString());
        }
    }

    public static void tagClevertapEvent(String eventName, HashMap<String, String> map) {
        // The map passes through NewEventManager.getFormatedMap before it is read, so the entries
        // copied below are those that call leaves. A null map throws at entrySet.
        NewEventManager.getFormatedMap(map);
        HashMap<String, Object> eventProperties = new HashMap();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        // These defaults stand for missing entries: -1 keeps a failure without a code out of the
        // code-0 filter, and an empty state matches neither Failure nor Success.
        int responseCode = -1;
        int pageNumber = 1;
        String eventState = "";

        Logger.d("debuglogging", TAG + " : tagClevertapEvent() : =======================================");
        Logger.d("debuglogging", TAG + " : tagClevertapEvent() : Event: " + eventName);
        Logger.d("debuglogging", TAG + " : tagClevertapEvent() : =======================================");

        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            eventProperties.put(entry.getKey().toString(), entry.getValue());
            Logger.d("debuglogging", TAG + " : tagClevertapEvent() : key : " + entry.getKey() + ", value : " + entry.getValue());
            // Every entry is copied as a property, and the three control keys are also picked out
            // by case-insensitive key. For example, "response code" mapped to " 404 " is trimmed
            // and parsed to 404.
            if (entry.getKey().toString().equalsIgnoreCase("Event State")) {
                eventState = entry.getValue().toString();
            } else if (entry.getKey().toString().equalsIgnoreCase("Response Code")) {
                // An unparsable response code (or page number, below) is logged to Crashlytics and
                // keeps its default, and the event continues.
                try {
                    responseCode = Integer.parseInt(entry.getValue().toString().trim());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG + " : Invalid response code\n" + entry.toString());
                }
            } else if (entry.getKey().toString().equalsIgnoreCase("Page Number")) {
                try {
                    pageNumber = Integer.parseInt(entry.getValue().toString().trim());
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log(TAG + " : Invalid page number\n" + entry.toString());
                }
            }
        }

        // The loop above runs and logs for any name. Only allow-listed events that pass the filter
        // reach pushEvent, and only when an instance is available.
        if (isClevertapEvent(eventName)) {
            if (shouldTagClevertapEvent(eventName, map, eventState, responseCode, pageNumber)) {
                if (initClevertap())
                    cleverTap.pushEvent(eventName, eventProperties);
            }
        }
    }
}
