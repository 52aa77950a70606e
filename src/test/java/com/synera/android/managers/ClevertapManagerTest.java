/*
 * Checks ClevertapManager through what the CleverTap API logs under its tag: profile login and
 * update with the device id as fallback identity, the rules that decide which events are pushed,
 * and the charged and notification-viewed events. Each log line starts with the API call name, so
 * the checks match on those prefixes.
 */
package com.synera.android.managers;

import static com.synera.android.Logs.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.synera.android.Logs;
import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.network.NetworkUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClevertapManagerTest {

    @Test
    public void profileIdentityFallsBackToTheDeviceId() {
        // Read first, so the expected Identity and DeviceId match whatever this call returns under
        // Robolectric.
        String deviceId = NetworkUtil.getDeviceId(Synera.getAppContext());
        // No account id is stored yet, so the login profile is expected to use the device id as
        // Identity.
        ClevertapManager.addUserProfile();
        // With account_id and user_name stored, the next update is expected to use 42 as Identity
        // and add the name.
        Synera.getAppContext().getSharedPreferences(SharedPreferencesManager.PREFS_NAME, 0).edit()
                .putString("account_id", "42").putString("user_name", "Asha").commit();
        ClevertapManager.updateUserProfile();
        List<String> logs = Logs.of("CleverTapAPI");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).startsWith("onUserLogin: ") && logs.get(0).contains("Identity=" + deviceId)
                && logs.get(0).contains("DeviceId=" + deviceId) && logs.get(0).contains("MSG-push=true"));
        assertTrue(logs.get(1).startsWith("pushProfile: ") && logs.get(1).contains("Identity=42")
                && logs.get(1).contains("Name=Asha") && logs.get(1).contains("DeviceId=" + deviceId));
    }

    @Test
    public void eventsPassTheAllowListAndTheFailureAndCartLoadRules() {
        // Expected, in call order: the first call, code " 0 ", is dropped; the lowercase failure
        // with 500 is pushed; both Payment failures are pushed, one with no code and one with
        // "n/a"; the Cart Load success is dropped and its 404 failure pushed; add_to_cart and
        // Video Details are dropped; Category Clicked is pushed.
        ClevertapManager.tagClevertapEvent("Add To Cart", map("Event State", "Failure", "Response Code", " 0 "));
        ClevertapManager.tagClevertapEvent("add to cart", map("event state", "failure", "Response Code", "500"));
        ClevertapManager.tagClevertapEvent("Payment", map("Event State", "Failure"));
        ClevertapManager.tagClevertapEvent("Payment", map("Event State", "Failure", "Response Code", "n/a"));
        ClevertapManager.tagClevertapEvent("Cart Load", map("Event State", "Success"));
        ClevertapManager.tagClevertapEvent("Cart Load", map("Event State", "Failure", "Response Code", "404", "Page Number", ""));
        ClevertapManager.tagClevertapEvent("add_to_cart", map("Event State", "Success"));
        ClevertapManager.tagClevertapEvent("Video Details");
        ClevertapManager.tagClevertapEvent("Category Clicked");
        List<String> names = new ArrayList<>();
        for (String log : Logs.of("CleverTapAPI"))
            names.add(log.replaceAll(" \\{.*", ""));
        assertEquals(Arrays.asList("pushEvent: add to cart", "pushEvent: Payment", "pushEvent: Payment",
                "pushEvent: Cart Load", "pushEvent: Category Clicked"), names);
        assertTrue(Logs.of("FirebaseCrashlytics").get(0).contains("Invalid response code"));
    }

    @Test
    public void chargedAndNotificationEventsReachCleverTap() {
        // With both static fields cleared, the first charged event, with empty details and items,
        // leaves no log line; the second comes after sdkInitialize and is logged.
        ReflectionHelpers.setStaticField(ClevertapManager.class, "cleverTap", null);
        ReflectionHelpers.setStaticField(FacebookSdk.class, "sApplicationContext", null);
        ClevertapManager.tagClevertapChargedEvent(new HashMap<>(), new ArrayList<>());
        FacebookSdk.sdkInitialize(Synera.getAppContext());
        HashMap<String, Object> details = new HashMap<>();
        details.put("Amount", 10.0);
        HashMap<String, Object> item = new HashMap<>();
        item.put("Product Id", 5);
        ClevertapManager.tagClevertapChargedEvent(details, new ArrayList<>(Collections.singletonList(item)));
        Bundle push = new Bundle();
        push.putString("wzrk_pn", "true");
        // Of the three notifications, only the bundle holding wzrk_pn is logged; an empty bundle
        // and null leave nothing.
        ClevertapManager.tagClevertapNotificationReceivedEvent(push);
        ClevertapManager.tagClevertapNotificationReceivedEvent(new Bundle());
        ClevertapManager.tagClevertapNotificationReceivedEvent(null);
        assertEquals(Arrays.asList("pushChargedEvent: {Amount=10.0} [{Product Id=5}]",
                "pushNotificationViewedEvent: [wzrk_pn]"), Logs.of("CleverTapAPI"));
    }
}
