/*
 * Runs PaymentActivity end to end under Robolectric against the test server. Each test stores a
 * logged-in user and address ids, opens the screen with an amount and payment options, and taps
 * one option. Each path creates an order, starts a gateway screen for a result and hands that
 * answer back. The gateway activity is built from the started intent, so its result code and data
 * return through receiveResult; the screen opened next, usually ThankYouActivity, is then built to
 * read its status text.
 */
package com.synera.android.ui.activities;

import static com.synera.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.india.Model.PayuConfig;
import com.payu.payuui.Activity.PaymentsActivity;
import com.synera.android.Logs;
import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.fragments.NBFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Appended to the payment options JSON to add Juspay options: a merchant id, two net banking
     * banks, two UPI apps and one saved card token. Without it, net banking goes through PayU.
     */
    private static final String JUSPAY = ",\"juspay_payment_options\":{\"merchant_id\":\"synera\",\"return_url\":\"https://shop.example/paid\","
            + "\"payment_method_types\":[{\"name\":\"Net Banking\",\"payment_methods\":[{\"gateway_name\":\"NB_AXIS\",\"name\":\"Axis Bank\"},"
            + "{\"gateway_name\":\"NB_HDFC\",\"name\":\"HDFC Bank\"}]},{\"name\":\"UPI Apps\",\"payment_methods\":[{\"gateway_name\":"
            + "\"GPAY_UPI\",\"name\":\"Google Pay\"},{\"gateway_name\":\"PHONEPE\",\"name\":\"PhonePe\"}]}]},"
            + "\"juspay_saved_cards\":[{\"card_token\":\"tok_1\",\"card_number\":\"4111-XXXX-XXXX-1111\",\"card_brand\":\"VISA\"}]";
    /**
     * Stored as login_response so that the user counts as logged in; the last test stores an empty
     * string instead so that order creation fails.
     */
    private static final String LOGIN = "{\"mHeaders\":{\"access-token\":[\"a1\"],\"client\":[\"c1\"],\"token-type\":[\"Bearer\"],\"uid\":[\"priya@example.com\"]}}";
    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
    @Rule
    public final Server server = new Server();
    private PaymentActivity activity;

    @Before
    public void setUp() throws Exception {
        login(LOGIN);
        // Sets the address ids used when an order is created; the last test swaps in 99 and -1 to
        // get an address error.
        AddressUtil.setAddresses(12, null, 14, null);
    }

    private void login(String response) {
        Synera.getAppContext().getSharedPreferences(SharedPreferencesManager.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("login_response", response).commit();
    }

    private void open(String juspay, int entry) throws Exception {
        // The base options name PayU for net banking and carry the hex_symbol that the thank-you
        // screen must receive.
        Intent intent = new Intent(Synera.getAppContext(), PaymentActivity.class).putExtra("You Pay", "Rs 2400")
                .putExtra("AVAILABLE_PAY_OPTIONS", "{\"details\":{\"hex_symbol\":\"&#8377;\",\"prepaid_discount\":50,"
                        + "\"payment_options\":{\"net_banking\":{\"value\":\"PayU\"}}" + juspay + "}}");
        activity = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        click(entry);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test reads any
        // views.
        idle();
    }

    private void payNow() {
        tapRipple(activity.findViewById(R.id.netbanking_paynow_rippleview));
    }

    private IntentForResult started() throws Exception {
        // The order is created over the network before the gateway starts, so the test waits for
        // the gateway intent instead of reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Runs the payment screen the app started and hands its answer back; returns the screen opened next. */
    private Intent pay(IntentForResult started, Class<? extends Activity> gateway) throws Exception {
        // The result code and data are read right after create, with no further lifecycle steps.
        Activity screen = Robolectric.buildActivity(gateway, started.intent).create().get();
        return answer(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Hands the app this answer to the screen it started; returns the screen opened next, or null. */
    private Intent answer(IntentForResult started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        idle();
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Null means the screen started nothing after handling the answer.
        return next == null ? null : next.intent;
    }

    private static JSONObject payload(IntentForResult started) throws Exception {
        // Every Juspay intent must carry the merchant id from the options; the payload extra is
        // the JSON request the tests inspect.
        assertEquals("synera", started.intent.getStringExtra("merchant_id"));
        return new JSONObject(started.intent.getStringExtra("payload"));
    }

    private void assertThankYou(Intent intent, String paymentOption) {
        assertEquals(ThankYouActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(paymentOption, intent.getStringExtra("PAYMENT_OPTION"));
        assertEquals("&#8377;", intent.getStringExtra("HEX_SYMBOL"));
        // Only successful payments pass the stored create-order response on.
        if (paymentOption.contains("Success"))
            assertEquals(prefs.getCreateOrderResponse(), intent.getStringExtra("response"));
        TextView status = Robolectric.buildActivity(ThankYouActivity.class, intent).setup().get().findViewById(R.id.order_status);
        // Building ThankYouActivity from the intent checks the status text shown for that option.
        assertEquals(paymentOption.contains("Success") ? "Order Placed Successfully" : "Order could not be placed", status.getText().toString());
    }

    private static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            items.add(String.valueOf(spinner.getAdapter().getItem(i)));
        return items;
    }

    private static long events(String name) {
        // Counts FirebaseAnalytics lines for one event name; the " {" suffix keeps other names
        // that begin with the same text from being counted.
        return Logs.of("FirebaseAnalytics", "logEvent: " + name + " {").size();
    }

    @Test
    public void netBankingViaPayuListsCachedBanksAndPassesPayuAnswerToThankYou() throws Exception {
        // With the server closed, the first bank list fetch fails with a toast. After the server
        // is restored, tapping pay now loads the list.
        prefs.setServerIp(CLOSED);
        open("", R.id.pay_net_banking);
        waitFor(() -> "Unable to fetch Banks List".equals(ShadowToast.getTextOfLatestToast()));
        prefs.setServerIp(server.getUrl());
        payNow();
        Spinner spinner = activity.findViewById(R.id.netBankingSpinner);
        waitFor(() -> spinner.getAdapter() != null);
        // The PayU list is expected to begin with a prompt entry, followed by three banks.
        assertEquals(List.of("Select Your Bank", "AXIS Bank NetBanking", "ICICI Netbanking", "HDFC Bank"), items(spinner));

        // Reopening net banking with the server closed must still fill the spinner, from the list
        // fetched earlier.
        prefs.setServerIp(CLOSED);
        activity.getSupportFragmentManager().popBackStack();
        click(R.id.pay_net_banking);
        Spinner cached = activity.findViewById(R.id.netBankingSpinner);
        assertEquals(4, cached.getAdapter().getCount());
        prefs.setServerIp(server.getUrl());

        TextView down = activity.findViewById(R.id.netBankingErrorText);
        View payNowButton = activity.findViewById(R.id.netbanking_paynow_rippleview);
        // Index 2 is ICICI, which is reported as down. With the app debuggable, pay now stays
        // enabled; the same selection with the debuggable flag cleared disables it.
        cached.setSelection(2, false);
        waitFor(() -> down.getVisibility() == View.VISIBLE);
        assertEquals("ICICI Netbanking is temporarily down", down.getText().toString());
        assertTrue(payNowButton.isEnabled());
        Synera.getAppContext().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        cached.setSelection(2, false);
        // The flag is restored straight away; the disabled state set during the selection remains.
        Synera.getAppContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(payNowButton.isEnabled());
        // Index 1 is AXIS, which is up, so the message hides and pay now is enabled again.
        cached.setSelection(1, false);
        waitFor(() -> down.getVisibility() == View.GONE && payNowButton.isEnabled());

        payNow();
        IntentForResult payu = started();
        assertEquals(100, payu.requestCode);
        String postData = ((PayuConfig) payu.intent.getSerializableExtra("payuConfig")).getData();
        // The post data must carry order R1001, the 2400 amount from "Rs 2400", and end with bank
        // code AXIB and pg=NB.
        assertTrue(postData, postData.contains("txnid=R1001") && postData.contains("amount=2400") && postData.endsWith("&bankcode=AXIB&pg=NB"));
        // Unless told otherwise, the PayU screen answers with a failure. Its failure response is
        // passed on, and the payment screen finishes.
        Intent thankYou = pay(payu, PaymentsActivity.class);
        assertThankYou(thankYou, "Payu Failed");
        assertTrue(thankYou.getStringExtra("ORDER_FAILED_RESPONSE").contains("\"status\":\"failure\""));
        assertTrue(activity.isFinishing());

        payNow();
        // Makes the next PayU screen answer as paid.
        PaymentsActivity.answerNextPaid();
        assertThankYou(pay(started(), PaymentsActivity.class), "Payu Success");
    }

    @Test
    public void netBankingViaJuspayPaysTheChosenBankAndBackTagsCancelledPayment() throws Exception {
        open(JUSPAY, R.id.pay_net_banking);
        // Backing out of the bank panel before any payment empties the back stack and tags no
        // cancelled payment.
        click(R.id.backBtnLayout);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(0, events("payment_cancelled"));

        click(R.id.pay_net_banking);
        Spinner spinner = activity.findViewById(R.id.netBankingSpinner);
        // The Juspay list has no prompt entry, only the two banks from JUSPAY.
        assertEquals(List.of("Axis Bank", "HDFC Bank"), items(spinner));
        // Index 1 is HDFC, whose gateway name NB_HDFC is expected in the payload.
        spinner.setSelection(1, false);
        idle();
        payNow();
        IntentForResult juspay = started();
        JSONObject payload = payload(juspay);
        assertEquals("nbTxn", payload.getString("opName"));
        assertEquals("NB_HDFC", payload.getString("paymentMethod"));
        assertEquals("sandbox", juspay.intent.getStringExtra("environment"));
        // The Juspay screen answers with a failure unless a status is set; the expected option
        // text "Wallet  Failed" has two spaces.
        assertThankYou(pay(juspay, in.juspay.godel.PaymentActivity.class), "Wallet  Failed");

        payNow();
        juspay = started();
        // The second attempt keeps the same order id, R1001.
        assertEquals("R1001", juspay.intent.getStringExtra("order_id"));
        // CHARGED makes the next Juspay answer a success.
        in.juspay.godel.PaymentActivity.setNextStatus("CHARGED");
        assertThankYou(pay(juspay, in.juspay.godel.PaymentActivity.class), "Wallet Success");

        click(R.id.backBtnLayout);
        // Going back after a payment attempt tags exactly one payment_cancelled, and the analytics
        // log must mention billing_city=Pune somewhere.
        assertEquals(1, events("payment_cancelled"));
        assertTrue(Logs.of("FirebaseAnalytics").toString().contains("billing_city=Pune"));
    }

    @Test
    public void googlePayAndUpiAppsPayWithTheirOwnPayloads() throws Exception {
        open(JUSPAY, R.id.pay_upi);
        RecyclerView apps = activity.findViewById(R.id.mRecylerView);
        // Both UPI apps from JUSPAY appear as rows, with Google Pay at row 0.
        assertEquals(2, apps.getChildCount());
        assertTrue(texts(apps.getChildAt(0)).contains("Google Pay"));
        // Row 1, PhonePe, is expected to send a generic UPI transaction.
        apps.getChildAt(1).performClick();
        JSONObject payload = payload(started());
        assertEquals("upiTxn", payload.getString("opName"));
        assertEquals("UPI", payload.getString("paymentMethod"));

        // Tapping Google Pay in the UPI list creates a new order, R1002, with GOOGLEPAY as the
        // payment method.
        apps.getChildAt(0).performClick();
        IntentForResult juspay = started();
        assertEquals("R1002", juspay.intent.getStringExtra("order_id"));
        assertEquals("GOOGLEPAY", payload(juspay).getString("paymentMethod"));
        in.juspay.godel.PaymentActivity.setNextStatus("CHARGED");
        assertThankYou(pay(juspay, in.juspay.godel.PaymentActivity.class), "Wallet Success");

        // The separate Google Pay option sends a wallet transaction that names the Google Pay SDK
        // as present.
        open(JUSPAY, R.id.pay_google_pay);
        click(R.id.btn_GPay);
        payload = payload(started());
        assertEquals("walletTxn", payload.getString("opName"));
        assertEquals("ANDROID_GOOGLEPAY", payload.getString("sdkPresent"));
    }

    @Test
    public void savedCardPaysWithTokenAndCvv() throws Exception {
        open(JUSPAY, R.id.pay_saved_cards);
        RecyclerView cards = activity.findViewById(R.id.mRecylerView_savecards);
        assertTrue(texts(cards.getChildAt(0)).contains("VISA 4111-XXXX-XXXX-1111"));
        ((EditText) cards.getChildAt(0).findViewById(R.id.saved_card_cvv)).setText("123");
        // The CVV typed into the row goes into the payload next to the card token.
        cards.getChildAt(0).findViewById(R.id.saved_card_pay).performClick();
        IntentForResult juspay = started();
        JSONObject payload = payload(juspay);
        assertEquals("cardTxn", payload.getString("opName"));
        assertEquals("tok_1", payload.getString("cardToken"));
        assertEquals("123", payload.getString("cardSecurityCode"));
        assertThankYou(pay(juspay, in.juspay.godel.PaymentActivity.class), "Wallet  Failed");
    }

    @Test
    public void paymentScreenLeftWithoutAPayloadFailsTheOrderOrStays() throws Exception {
        open(JUSPAY, R.id.pay_net_banking);
        payNow();
        // A cancel with no data fails the order for net banking and saved cards; UPI and Google
        // Pay instead start nothing and leave the screen open.
        assertThankYou(answer(started(), Activity.RESULT_CANCELED, null), "Wallet  Failed");

        open(JUSPAY, R.id.pay_saved_cards);
        RecyclerView cards = activity.findViewById(R.id.mRecylerView_savecards);
        ((EditText) cards.getChildAt(0).findViewById(R.id.saved_card_cvv)).setText("123");
        cards.getChildAt(0).findViewById(R.id.saved_card_pay).performClick();
        assertThankYou(answer(started(), Activity.RESULT_CANCELED, null), "Wallet  Failed");

        open(JUSPAY, R.id.pay_upi);
        activity.<RecyclerView>findViewById(R.id.mRecylerView).getChildAt(1).performClick();
        IntentForResult upi = started();
        // The same started intent is answered twice: neither a cancel nor an OK without data moves
        // on.
        assertNull(answer(upi, Activity.RESULT_CANCELED, null));
        assertNull(answer(upi, Activity.RESULT_OK, null));

        open(JUSPAY, R.id.pay_google_pay);
        click(R.id.btn_GPay);
        IntentForResult googlePay = started();
        assertNull(answer(googlePay, Activity.RESULT_CANCELED, null));
        // Even RESULT_OK with an empty data intent starts nothing for Google Pay.
        assertNull(answer(googlePay, Activity.RESULT_OK, new Intent()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void netBankingWithoutBanksOffersNoneAndTheListButtonAgain() throws Exception {
        // Renaming the method type to Wallets leaves no Net Banking group, so the spinner is
        // empty.
        open(JUSPAY.replace("Net Banking", "Wallets"), R.id.pay_net_banking);
        assertEquals(0, activity.<Spinner>findViewById(R.id.netBankingSpinner).getAdapter().getCount());

        open("", R.id.pay_net_banking);
        waitFor(() -> activity.<Spinner>findViewById(R.id.netBankingSpinner).getAdapter() != null);
        NBFragment bankList = (NBFragment) activity.getSupportFragmentManager().findFragmentById(R.id.payment_container);
        // A null details response is passed straight to the fragment, which must then show the
        // error toast and the button to fetch the list again.
        bankList.onPaymentRelatedDetailsResponse(null);
        waitFor(() -> "Unable to fetch Banks List".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.getBankDetailsButton).getVisibility());
    }

    @Test
    public void createOrderFailuresShowTheirMessagesAndTagEvents() throws Exception {
        open(JUSPAY, R.id.pay_google_pay);
        prefs.setServerIp(CLOSED);
        // With the server closed, order creation fails, shows No Internet Connection on screen and
        // tags create_order_failed.
        click(R.id.btn_GPay);
        waitFor(() -> events("create_order_failed") == 1);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("No Internet Connection"));

        prefs.setServerIp(server.getUrl());
        // An empty login response makes order creation fail with a generic toast.
        login("");
        click(R.id.btn_GPay);
        waitFor(() -> events("create_order_failed") == 2);
        assertEquals("Some Error Ocurred", ShadowToast.getTextOfLatestToast());

        login(LOGIN);
        // Invalid address ids fail the order, send the user to the home screen with the Cart
        // target and finish the payment screen.
        AddressUtil.setAddresses(99, null, -1, null);
        click(R.id.btn_GPay);
        waitFor(() -> events("create_order_failed") == 3);
        assertEquals("Please select a valid address", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(TabbedHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Cart", home.getStringExtra("target"));
        assertTrue(activity.isFinishing());

        open(JUSPAY, R.id.pay_net_banking);
        payNow();
        // The count keeps rising across open calls because the log covers the whole test. The home
        // intent started here is built to check that the Cart target opens CartActivity.
        waitFor(() -> events("create_order_failed") == 4);
        home = shadowOf(activity).getNextStartedActivity();
        ActivityController<TabbedHomeActivity> tabbed = Robolectric.buildActivity(TabbedHomeActivity.class, home).setup();
        assertEquals(CartActivity.class.getName(), shadowOf(tabbed.get()).getNextStartedActivity().getComponent().getClassName());
        // A new intent with target home opens nothing; delivering the Cart intent again opens the
        // cart again.
        tabbed.newIntent(new Intent().putExtra("target", "home"));
        assertNull(shadowOf(tabbed.get()).getNextStartedActivity());
        tabbed.newIntent(home);
        assertEquals(CartActivity.class.getName(), shadowOf(tabbed.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
