/*
 * Checks the Firebase event names and parameters that FirebaseAnalyticsManager sends, read back
 * from the FirebaseAnalytics log. Names and keys come out trimmed, lowercased and joined by
 * underscores, and the expected lines list parameters in key order.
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
public class FirebaseAnalyticsManagerTest {

    @Test
    public void mapEventNormalisesNameAndKeys() {
        // " Add To Cart " becomes add_to_cart, each key becomes lowercase with underscores, "
        // Success " is trimmed, and the null Email Id entry is left out.
        FirebaseAnalyticsManager.tagFirebaseAnalyticsEvent(" Add To Cart ", map("Event State", " Success ", "Page Title", "Shoes", "Email Id", null));
        // A name that is blank after trimming logs nothing.
        FirebaseAnalyticsManager.tagFirebaseAnalyticsEvent("   ", map("Page Title", "Shoes"));
        assertEquals(Arrays.asList("logEvent: add_to_cart {event_state=Success, page_title=Shoes}"), Logs.of("FirebaseAnalytics"));
    }

    @Test
    public void newEventPassesOnlyAllowListedNamesAndProperties() {
        // Only allow-listed names and keys pass. User Name is dropped from return_products, Add To
        // Cart is not sent at all, and the lowercase listing name is accepted.
        FirebaseAnalyticsManager.tagFirebaseAnalyticsNewEvent("Return Products", map("Event State", "Success", "Order Id", "7", "User Name", "Asha"));
        FirebaseAnalyticsManager.tagFirebaseAnalyticsNewEvent("Add To Cart", map("Event State", "Success"));
        FirebaseAnalyticsManager.tagFirebaseAnalyticsNewEvent("product listing load success", map("Source", "Home"));
        assertEquals(Arrays.asList("logEvent: return_products {event_state=Success, order_id=7}",
                "logEvent: product_listing_load_success {source=Home}"), Logs.of("FirebaseAnalytics"));
    }

    @Test
    public void helpersReachLogEventWithTheirParameters() {
        // A blank coupon and a null user id leave coupon out and set Uid to None; the second call,
        // with SAVE and 42, adds both.
        FirebaseAnalyticsManager.tagFirebaseEcommercePurchaseEvent("T1", 99.5, "INR", 10.0, " ", null);
        FirebaseAnalyticsManager.tagFirebaseEcommercePurchaseEvent("T2", 5.0, "INR", 0.0, "SAVE", "42");
        FirebaseAnalyticsManager.tagCompleteTheLookOpted("p1", "v1", "d1");
        // The quantity prints as 2 from the long argument, while price and value keep their
        // doubles.
        FirebaseAnalyticsManager.tagFirebaseAddToCartEvent("p1", "Kurta", "Women", 2L, 10.0, 20.0, "INR");
        FirebaseAnalyticsManager.tagFirebaseAddPaymentInfo();
        FirebaseAnalyticsManager.tagFirebaseShareEvent("product", "p1");
        // The first argument becomes page_title and the second category_name, with source fixed to
        // Facebook Deep Link.
        FirebaseAnalyticsManager.tagProductListingLoadedFacebookDeepLink("Sarees", "12", "INR");
        assertEquals(Arrays.asList(
                "logEvent: ecommerce_purchase {Uid=None, currency=INR, shipping=10.0, transaction_id=T1, value=99.5}",
                "logEvent: ecommerce_purchase {Uid=42, coupon=SAVE, currency=INR, shipping=0.0, transaction_id=T2, value=5.0}",
                "logEvent: complete_look {designer_id=d1, item_id=p1, item_variant=v1}",
                "logEvent: add_to_cart {currency=INR, item_category=Women, item_id=p1, item_name=Kurta, price=10.0, quantity=2, value=20.0}",
                "logEvent: add_payment_info {}",
                "logEvent: share {content_type=product, item_id=p1}",
                "logEvent: facebook_deep_link_product_listing_load {category_name=12, currency=INR, page_title=Sarees, source=Facebook Deep Link}"),
                Logs.of("FirebaseAnalytics"));
    }
}
