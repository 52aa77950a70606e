/*
 * Robolectric tests for ThankYouActivity covering the order-placed and order-failed screens, the
 * analytics and attribution calls it makes, and where its buttons lead. open builds the launch
 * intent: with a response, the intent carries the order JSON and a success payment option; without
 * one, it carries a failure option. ORDER is a format string whose trailing %s lets order() add or
 * omit order_cashback_msg. Third-party calls are checked through captured Logs lines, and Storyly
 * events through the data recorded by the Server rule.
 */
package com.synera.android.ui.activities;

import static com.synera.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.synera.android.Logs;
import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.models.OrderPlacedResponse.Address;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ThankYouActivityTest {

    /**
     * Used for both addresses in ORDER, and parsed as the billing address in the failure test.
     */
    private static final String ADDRESS = "{\"city\":\"Pune\",\"country\":\"India\",\"pincode\":\"411001\",\"state\":\"MH\"}";
    /**
     * Two items: 101 with quantity 2 and a size variant, and 202 with quantity 1, for a total
     * quantity of 3. ltv_total 2400.0 is the LTV that Branch receives.
     */
    private static final String ORDER = "{\"id\":42,\"number\":\"R123\",\"order_details\":{\"total\":2400.0,\"ltv_total\":2400.0,"
            + "\"shipping\":0.0,\"coupon_used\":false,\"billing_address\":" + ADDRESS + ",\"shipping_address\":" + ADDRESS + ","
            + "\"item_details\":[{\"design_id\":101,\"title\":\"Kurta\",\"price\":1000.0,\"sold_at_price\":900.0,\"quantity\":2,"
            + "\"variants\":{\"option_type_values\":[{\"p_name\":\"M\"}]}},"
            + "{\"design_id\":202,\"title\":\"Saree\",\"price\":700.0,\"sold_at_price\":600.0,\"quantity\":1}]%s}}";

    /**
     * The app-wide preferences singleton, used to seed the stored cashback message and to check
     * that it is cleared.
     */
    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
    /**
     * Test server rule from TestSupport; its data holds what the app posted, read here for Storyly
     * events.
     */
    @Rule
    public final Server server = new Server();

    private static ThankYouActivity open(String response) {
        Intent intent = new Intent(Synera.getAppContext(), ThankYouActivity.class)
                .putExtra("PAYMENT_OPTION", response == null ? "Wallet  Failed" : "Wallet Success");
        if (response != null)
            intent.putExtra("response", response);
        return Robolectric.buildActivity(ThankYouActivity.class, intent).setup().get();
    }

    private static String order(String cashback) {
        // null leaves the key out entirely; any other value, including "", is added as
        // order_cashback_msg.
        return String.format(ORDER, cashback == null ? "" : ",\"order_cashback_msg\":\"" + cashback + "\"");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void placedOrderShowsNumberTagsItemsAndPostsStorylyConversions() throws Exception {
        // A stored message is seeded so the test can show that the response's own cashback text
        // takes priority and that the stored one is then cleared.
        prefs.setCashbackMsg("stored cashback");
        ThankYouActivity activity = open(order("Rs 100 cashback"));
        assertEquals("Order Placed Successfully", text(activity, R.id.order_status));
        assertEquals(" R123", text(activity, R.id.order_no));
        assertEquals("Rs 100 cashback", text(activity, R.id.cashBackMsg));
        assertNull(prefs.getCashBackMsg());
        // One product_purchase_success event and one CleverTap Product Purchase push per item, so
        // two for the two items.
        assertEquals(2, Logs.of("FirebaseAnalytics", "logEvent: product_purchase_success").size());
        assertEquals(2, Logs.of("CleverTapAPI", "pushEvent: Product Purchase {").size());
        String charged = Logs.of("CleverTapAPI", "pushChargedEvent").get(0);
        // The charged event sums the quantities (2 + 1 = 3) and lists both design ids.
        assertTrue(charged, charged.contains("Total Quantity=3") && charged.contains("Product Id=101")
                && charged.contains("Product Id=202"));
        assertEquals(1, Logs.of("FirebaseAnalytics", "logEvent: payment_success").size());
        assertEquals(List.of("userCompletedAction: product_purchase {\"LTV\":\"2400.0\"}"), Logs.of("Branch", "userCompleted"));

        JsonArray events = server.getData().getAsJsonObject("storyly").getAsJsonArray("events");
        // Storyly events arrive asynchronously, so waitFor polls until at least two have been
        // recorded; the next line then checks that there are exactly two.
        waitFor(() -> events.size() >= 2);
        assertEquals(2, events.size());
        assertEquals("Conversion", events.get(0).getAsJsonObject().getAsJsonObject("payload").get("event_type").getAsString());

        prefs.setCashbackMsg("stored cashback");
        // Without order_cashback_msg in the response, the stored message is shown instead and then
        // cleared.
        activity = open(order(null));
        assertEquals("stored cashback", text(activity, R.id.cashBackMsg));
        assertNull(prefs.getCashBackMsg());
        // An empty cashback message hides the view.
        assertEquals(View.GONE, open(order("")).findViewById(R.id.cashBackMsg).getVisibility());
    }

    @Test
    public void missingOrUnreadableResponseShowsFailureAndTagsPaymentFailed() {
        Gson gson = new Gson();
        // Seeds billing id 7 in India and shipping id 8 in the UAE, so payment_failed can be
        // checked for both countries and for the billing id.
        AddressUtil.setAddresses(7, gson.fromJson(ADDRESS, Address.class), 8,
                gson.fromJson("{\"city\":\"Dubai\",\"country\":\"UAE\"}", Address.class));
        // Both a missing response and one that does not parse take the failure path, which hides
        // the rate and view-order buttons.
        for (String response : new String[]{null, "{not an order"}) {
            ThankYouActivity activity = open(response);
            assertEquals("Order could not be placed", text(activity, R.id.order_status));
            assertEquals("Order Failed", activity.getSupportActionBar().getTitle());
            assertEquals(View.GONE, activity.findViewById(R.id.rate_ripple_view).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.view_order_ripple_view).getVisibility());
        }
        List<String> failed = Logs.of("FirebaseAnalytics", "logEvent: payment_failed");
        // One payment_failed event per failed open, so two in all.
        assertEquals(2, failed.size());
        assertTrue(failed.get(0), failed.get(0).contains("billing_country=India") && failed.get(0).contains("shipping_country=UAE")
                && failed.get(0).contains("billing_id=7"));

        ThankYouActivity activity = open(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_support_ripple_view).getVisibility());
        tapRipple(activity.findViewById(R.id.contact_support_ripple_view));
        // Contact support starts an intent that carries the mailto intent in its EXTRA_INTENT
        // extra.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@shop.example", mail.getDataString());
    }

    @Test
    public void continueBackAndUpOpenHomeAndClose() {
        // The continue button, a back press and the action bar's Up item must each open home with
        // target "home" and source "thankyou", then finish.
        List<Consumer<ThankYouActivity>> actions = List.of(a -> tapRipple(a.findViewById(R.id.continue_ripple_view)),
                ThankYouActivity::onBackPressed, a -> shadowOf(a).clickMenuItem(android.R.id.home));
        for (Consumer<ThankYouActivity> action : actions) {
            // A new failure-screen activity per action, so each check reads only the intent that
            // its own action started.
            ThankYouActivity activity = open(null);
            action.accept(activity);
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(TabbedHomeActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("home", home.getStringExtra("target"));
            assertEquals("thankyou", home.getStringExtra("source"));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void rateStartsReviewFlowAndTagsIt() {
        ThankYouActivity activity = open(order(null));
        tapRipple(activity.findViewById(R.id.rate_ripple_view));
        // The review flow is launched once, with the activity and the ReviewInfo obtained for the
        // app's package.
        assertEquals(List.of("launchReviewFlow: ThankYouActivity ReviewInfo{com.synera.android}"),
                Logs.of("ReviewManager", "launchReviewFlow"));
        assertEquals(1, Logs.of("FirebaseAnalytics", "logEvent: rate_the_app").size());
        // With reviewInfo cleared, a tap still logs rate_the_app but does not launch another
        // review flow.
        ReflectionHelpers.setField(activity, "reviewInfo", null);
        tapRipple(activity.findViewById(R.id.rate_ripple_view));
        assertEquals(1, Logs.of("ReviewManager", "launchReviewFlow").size());
        assertEquals(2, Logs.of("FirebaseAnalytics", "logEvent: rate_the_app").size());
    }

    @Test
    public void viewOrderOpensOrderInformation() {
        ThankYouActivity activity = open(order(null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_order_ripple_view).getVisibility());
        tapRipple(activity.findViewById(R.id.view_order_ripple_view));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderInformationActivity.class.getName(), intent.getComponent().getClassName());
        // The response's order id 42 is passed as a string along with number R123, and the
        // thank-you screen finishes.
        assertEquals("42", intent.getStringExtra("orderId"));
        assertEquals("R123", intent.getStringExtra("orderNumber"));
        assertEquals("ThankYouActivity", intent.getStringExtra("source"));
        assertTrue(activity.isFinishing());
    }
}
