/*
 * Counterpart of EventManager for newly named events. tagNewEvent sends to Firebase's new-event
 * path and to CleverTap, and the other helpers only delegate to EventManager,
 * SharedPreferencesManager or ClevertapManager.
 */
package com.synera.android.managers;

import com.synera.android.Utils.SharedPreferencesManager;

import java.util.HashMap;

/**
 * Events under the new naming, sent to the allow-listed Firebase path and to CleverTap.
 */
public class NewEventManager {

    public static void tagNewEvent(String eventName, HashMap<String, String> map) {
        FirebaseAnalyticsManager.tagFirebaseAnalyticsNewEvent(eventName, map);
        ClevertapManager.tagClevertapEvent(eventName, map);
    }

    /**
     * Applies the same in-place null removal and trimming as EventManager.
     */
    public static void getFormatedMap(HashMap<String, String> map) {
        EventManager.getFormatedMap(map);
    }

    public static String getEmailId() {
        return SharedPreferencesManager.getInstance().getUserEmail();
    }

    public static String getUserName() {
        return SharedPreferencesManager.getInstance().getUserName();
    }

    public static void setUserProfile() {
        ClevertapManager.addUserProfile();
    }
}
