/*
 * Checks that EventManager and NewEventManager events reach the Firebase log with null entries
 * dropped and values trimmed, and which of them also reach CleverTap.
 */
package com.synera.android.managers;

import static com.synera.android.Logs.map;
import static org.junit.Assert.assertEquals;

import com.synera.android.Logs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    @Test
    public void eventsReachFirebaseAndCleverTapWithNullsDroppedAndValuesTrimmed() {
        // The email entry appears in neither log, and " Success " arrives trimmed in both.
        EventManager.tagEvent("Add To Cart", map("Event State", " Success ", EventManager.getEmailIdKey(), EventManager.getEmailIdValue()));
        NewEventManager.tagNewEvent("Return Products", map("Order Id", "9", "Pay Type", "UPI"));
        // Besides payu_success, this overload also logs ecommerce_purchase with value, transaction
        // id and shipping; the null last argument shows as Uid=None.
        EventManager.tagEvent("Payu Success", map("Pay Type", "NB"), 10.0, "N1", 2.0, null);
        assertEquals(Arrays.asList("logEvent: add_to_cart {event_state=Success}", "logEvent: return_products {order_id=9}",
                "logEvent: payu_success {pay_type=NB}",
                "logEvent: ecommerce_purchase {Uid=None, currency=INR, shipping=2.0, transaction_id=N1, value=10.0}"),
                Logs.of("FirebaseAnalytics"));
        // Three calls give two CleverTap pushes; the first is Add To Cart with its trimmed state
        // and no email entry.
        assertEquals(2, Logs.of("CleverTapAPI").size());
        assertEquals("pushEvent: Add To Cart {Event State=Success}", Logs.of("CleverTapAPI").get(0));
    }
}
