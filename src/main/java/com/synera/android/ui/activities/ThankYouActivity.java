/*
 * Shows the order result screen after checkout and reports the outcome to several analytics
 * trackers. In onCreate, the "response" intent extra is parsed with Gson into an
 * OrderPlaceResponse, which is kept in mOrderPlaceResponse along with mTotal and intOrderId. If
 * parsing and all follow-up work succeed, the screen records the purchase per item and per order,
 * then shows the order number and any cashback message. If the extra is missing or any step
 * throws, the screen switches to a failure layout and tags failure events, using the address
 * selections in AddressUtil instead. The tagging helpers also read static checkout state from
 * PaymentRelatedInfo and PaymentActivity.PAY_TYPE, so that state must still be filled when this
 * screen opens. The continue button, the Up arrow and Back all lead to the home tab, and the rate
 * button starts the Play in-app review flow.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.andexert.library.RippleView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CartAsync;
import com.synera.android.async.CartSyncAsync;
import com.synera.android.async.StorylyAsync;
import com.synera.android.async.SubmitCreditToServerAsync;
import com.synera.android.managers.ClevertapManager;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.managers.NewEventManager;
import com.synera.android.managers.UTMManager;
import com.synera.android.models.OrderPlacedResponse.ItemDetail;
import com.synera.android.models.OrderPlacedResponse.OrderPlaceResponse;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result screen shown once an order attempt ends. The CartLoader callbacks and the credit-submit
 * callbacks it implements do nothing beyond what their bodies show: the cart callbacks are empty
 * and the credit callbacks only log or toast.
 */
public class ThankYouActivity extends AnimationActivity implements CartAsync.CartLoader, SubmitCreditToServerAsync.CreditSubmitListener {


	/**
	 * Prefix used in every Crashlytics log line and CrashReportManager call made from this screen.
	 */
	private final String TAG = ThankYouActivity.class.getSimpleName();
	private CartAsync mCartAsync;
	private CartSyncAsync mCartSyncAsync;
	/**
	 * Filled by sendGATrackingData from the parsed order's item list; stays null on the failure
	 * paths.
	 */
	List<ItemDetail> mOrderedItems;
	/**
	 * LTV total of the parsed order, set in onCreate before any tagging helper runs; it stays null
	 * when no order was parsed, and the Branch metadata and JSON payload then show it as "null".
	 */
	Double mTotal;
	/**
	 * Server id of the parsed order. It stays 0 when parsing fails or no response arrives, and
	 * viewOrder treats 0 as "no order" and does nothing.
	 */
	int intOrderId;
	TextView orderNumberTextView;
	StorylyAsync storylyAsync;
	/**
	 * Null unless the "response" extra parsed. The success-path helpers dereference it, and most
	 * of those reads sit in try blocks that swap in the text "exception" for any value they cannot
	 * reach.
	 */
	private OrderPlaceResponse mOrderPlaceResponse;
	SharedPreferencesManager mAppSharedPrefs;
	FirebaseCrashlytics crashlytics;
	private FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * Set asynchronously by the requestReviewFlow listener in onCreate; it stays null if that
	 * request fails.
	 */
	private ReviewInfo reviewInfo;
	private ReviewManager reviewManager;

	/**
	 * These four fields are overwritten for each ordered item in tagProductPurchaseSuccessEvent
	 * and are not read anywhere else.
	 */
	private Bundle videoPurchaseBundle;
	private FirebaseAnalytics mfirebaseAnalytics;
	SharedPreferences sharedPreferences;
	private String video_product_id_order;

	/**
	 * Uses reviewInfo stored by the requestReviewFlow listener in onCreate. A tap that lands
	 * before that request succeeds, or after it failed, launches nothing. The completion listener
	 * ignores the outcome.
	 */
	private void InAppReview(){
		if (reviewInfo == null)
			return;
		Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
		flow.addOnCompleteListener(task -> {

		});
	}

	private void reloadCart() {
		loadCart();
	}

	/**
	 * Returns to the home tab with target "home" and source "thankyou". FLAG_ACTIVITY_CLEAR_TOP
	 * removes any activities stacked above an existing home instance, and finish() drops this
	 * screen, so Back from home does not come back here.
	 */
	private void goHomeScreen() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent(this, TabbedHomeActivity.class);
		bundle.putString("target", "home");
		bundle.putString("source", "thankyou");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}


	/**
	 * Builds the "Rate the App" event when the rate button is tapped. The map takes user and
	 * payment totals from PaymentRelatedInfo, plus billing and shipping details, order total and
	 * coupon use from the parsed response. It is reachable only on the success layout, because
	 * both failure routes hide the rate button.
	 */
	private void rateTheAppEventTag() {

		EventManager.log("Rate the app");

		HashMap<String, String> eventProperties = new HashMap<>();

		//General Attributes
		eventProperties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

		// Falls back to the stored email when the user name is null or blank after trimming. For
		// example, a name of "  " trims to "", so the email is sent instead. The same rule recurs
		// in every tagging helper below.
		if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
			eventProperties.put("User Name", mAppSharedPrefs.getUserName());
		} else {
			eventProperties.put("User Name", mAppSharedPrefs.getUserEmail());
		}
		// The currency symbol and amount are joined with no space, so "$" and "120" give "$120".
		// String.concat throws on a null argument, and this line is outside any try, so
		// ORDER_TOTAL must be set before this runs.
		eventProperties.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
		eventProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
		eventProperties.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
		eventProperties.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
		eventProperties.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
		eventProperties.put("Payment Method", PaymentActivity.PAY_TYPE);
		// Each address block has its own try, so a missing billing address does not stop the
		// shipping fields from being tagged. On failure, all four keys are overwritten with
		// "exception", even ones that were already filled.
		try {
			eventProperties.put("Billing City", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCity());
			eventProperties.put("Billing Country", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
			eventProperties.put("Billing Pincode", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getPincode());
			eventProperties.put("Billing State", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getState());
		} catch (Exception e) {
			eventProperties.put("Billing City", "exception");
			eventProperties.put("Billing Country", "exception");
			eventProperties.put("Billing Pincode", "exception");
			eventProperties.put("Billing State", "exception");

			CrashReportManager.logException(0, TAG, "Rate the App Billing Address Exception", e);
			// The whole parsed response is serialized into the crash log so the missing field can
			// be seen afterwards.
			crashlytics.log(TAG + " Rate the App Billing Address Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
		}

		try {

			eventProperties.put("Shipping City", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCity());
			eventProperties.put("Shipping Country", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());
			eventProperties.put("Shipping Pincode", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getPincode());
			eventProperties.put("Shipping State", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getState());
		} catch (Exception e) {
			eventProperties.put("Shipping City", "exception");
			eventProperties.put("Shipping Country", "exception");
			eventProperties.put("Shipping Pincode", "exception");
			eventProperties.put("Shipping State", "exception");

			CrashReportManager.logException(0, TAG, "Rate the App Shipping Address Exception", e);
			crashlytics.log(TAG + " Rate the App Shipping Address Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
		}
		try {
			// If the total or the coupon flag cannot be read, these keys are simply left out; no
			// "exception" placeholder is written here.
			eventProperties.put("Order Total", mOrderPlaceResponse.getOrderDetails().getTotal().toString());

			eventProperties.put("Coupon Used", mOrderPlaceResponse.getOrderDetails().getCouponUsed() ? "Yes" : "No");
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportManager.logException(0, TAG, "Rate the App order Total/Coupon Used Exception", e);
			crashlytics.log(TAG + " Rate the App order total/coupon used exception\n" + e.toString());
		}

		//Response of the order
		eventProperties.put("Response", getIntent().getStringExtra("response"));

		EventManager.tagEvent("Rate the App", eventProperties);
	}

	/**
	 * Builds a Google Analytics purchase ProductAction using the order number as transaction id,
	 * with LTV-independent total revenue and shipping. It adds one Product per ordered item,
	 * priced at its sold-at price, categorised by type, with the item source in custom dimension
	 * 3. It is called inside onCreate's try, so a null order detail or item list here sends the
	 * screen down the failure path.
	 */
	private void sendGATrackingData() {
		mOrderedItems = mOrderPlaceResponse.getOrderDetails().getItemDetails();

		Product mProduct;
		ProductAction mProductAction = new ProductAction(ProductAction.ACTION_PURCHASE);
		mProductAction.setTransactionId(mOrderPlaceResponse.getNumber());
		mProductAction.setTransactionRevenue(mOrderPlaceResponse.getOrderDetails().getTotal());

		HitBuilders.EventBuilder mEventBuilder = new HitBuilders.EventBuilder();
		for (ItemDetail orderedItem : mOrderedItems) {
			mProduct = new Product()
					.setId(String.valueOf(orderedItem.getDesignId()))
					.setName(orderedItem.getTitle())
					.setQuantity(orderedItem.getQuantity());
			mProduct.setPrice(orderedItem.getSoldAtPrice()).setCategory(orderedItem.getType()).setCustomDimension(3, orderedItem.getSource());

			mEventBuilder.addProduct(mProduct);
		}
		mProductAction.setTransactionShipping(mOrderPlaceResponse.getOrderDetails().getShipping());
		mEventBuilder.setProductAction(mProductAction);
	}

	/**
	 * Sends the newer-style "Payment" event with Event State "Failure". It is called last by
	 * tagOrderFailEvent, so it runs on both failure routes in onCreate, and mOrderPlaceResponse
	 * may be null or only partly filled at that point.
	 */
	private void tagNewOrderFailEvent() {
		//tagging new event
		HashMap<String, String> eventProperties = new HashMap<>();
		eventProperties.put("Event State", "Failure");
		eventProperties.put("Email Id", NewEventManager.getEmailId());

		if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
			eventProperties.put("User Name", mAppSharedPrefs.getUserName());
		} else {
			eventProperties.put("User Name", mAppSharedPrefs.getUserEmail());
		}

		// Login source is picked by priority: Facebook, then Google, then email. If none of these
		// flags is set, the text "Could not Identify" is sent.
		if (mAppSharedPrefs.getFbLoggedIn()) {
			eventProperties.put("Login Info", "Facebook");
		} else if (mAppSharedPrefs.getGoogleLoggedIn()) {
			eventProperties.put("Login Info", "Google");
		} else if (mAppSharedPrefs.getEmailLoggedIn()) {
			eventProperties.put("Login Info", "Email");
		} else {
			eventProperties.put("Login Info", "Could not Identify");
		}

		eventProperties.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
		eventProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
		// LTV total is left out silently when the response or its details are missing, which is
		// the normal case on the no-response failure route.
		try {
			eventProperties.put("Order Amount", mOrderPlaceResponse.getOrderDetails().getLtvTotal().toString());
		} catch (Exception e) {
			// order amount is optional
		}
		// Builds a space-separated list of the discounts applied, each tagged and prefixed with
		// the currency symbol. For example, with symbol "$", refund 5, referral and wallet treated
		// as zero by isStringZero, and coupon SAVE10, the result is "mir:$5 cpn:SAVE10".
		String offers = "";
		if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY))
			offers += "mir:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
		if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT))
			offers += "ref:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
		if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT))
			offers += "wal:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
		try {
			if (mOrderPlaceResponse.getOrderDetails().getCouponCode() != null)
				offers += "cpn:" + mOrderPlaceResponse.getOrderDetails().getCouponCode();
		} catch (Exception e) {

		}
		// Trimming removes the trailing space left by the last tagged amount when no coupon
		// follows. An empty result is reported as "NA" rather than an empty value.
		offers = offers.trim();
		if (offers.equals("")) {
			offers = "NA";
		}
		eventProperties.put("Offers", offers);
		// Strips the outcome word from PAY_TYPE so only the method remains. For example, "Card
		// Success" becomes "Card". replaceAll treats its first argument as a regex, which is
		// harmless here because these words hold no special characters.
		String pay_type = PaymentActivity.PAY_TYPE;
		if (pay_type.contains("Success"))
			pay_type = pay_type.replaceAll("Success", "").trim();
		if (pay_type.contains("Failed"))
			pay_type = pay_type.replaceAll("Failed", "").trim();
		eventProperties.put("Payment Method", pay_type);
		if (mOrderPlaceResponse != null) {
			if (mOrderPlaceResponse.getNumber() != null) {
				eventProperties.put("Order Number", mOrderPlaceResponse.getNumber());
			}
		}
		try {
			eventProperties.put("Billing Country", AddressUtil.getBillingAddress().getCountry());
		} catch (Exception e) {
			eventProperties.put("Billing Country", "exception");
		}
		try {
			eventProperties.put("Shipping Country", AddressUtil.getShippingAddress().getCountry());
		} catch (Exception e) {
			eventProperties.put("Shipping Country", "exception");
		}
		// Picks the first response text available, in this order: "Response Body", then
		// "ORDER_FAILED_RESPONSE", then "response". If none is present, a fixed placeholder is
		// sent, so the key is always set on failure.
		if (getIntent().hasExtra("Response Body"))
			eventProperties.put("Response", getIntent().getStringExtra("Response Body"));
		else if (getIntent().hasExtra("ORDER_FAILED_RESPONSE"))
			eventProperties.put("Response", getIntent().getStringExtra("ORDER_FAILED_RESPONSE"));
		else if (getIntent().hasExtra("response"))
			eventProperties.put("Response", getIntent().getStringExtra("response"));
		else
			eventProperties.put("Response", "ORDER FAILED RESPONSE NOT PRESENT");

		// The response code is added only when the caller supplied one.
		if (getIntent().hasExtra("Response Code"))
			eventProperties.put("Response Code", getIntent().getStringExtra("Response Code"));

		NewEventManager.tagNewEvent("Payment", eventProperties);
	}

	/**
	 * Newer-style "Payment" event with Event State "Success". It is the first thing
	 * tagOrderSuccessEvent does, so it runs only after the response parsed, which is why the order
	 * number below is read without a null check.
	 */
	private void tagNewOrderSuccessEvent() {
		//tagging new event
		HashMap<String, String> eventProperties = new HashMap<>();
		eventProperties.put("Event State", "Success");
		String pay_type = PaymentActivity.PAY_TYPE;
		if (pay_type.contains("Success"))
			pay_type = pay_type.replaceAll("Success", "").trim();
		if (pay_type.contains("Failed"))
			pay_type = pay_type.replaceAll("Failed", "").trim();
		eventProperties.put("Payment Method", pay_type);
		eventProperties.put("Email Id", NewEventManager.getEmailId());
		if (mAppSharedPrefs.getFbLoggedIn()) {
			eventProperties.put("Login Info", "Facebook");
		} else if (mAppSharedPrefs.getGoogleLoggedIn()) {
			eventProperties.put("Login Info", "Google");
		} else if (mAppSharedPrefs.getEmailLoggedIn()) {
			eventProperties.put("Login Info", "Email");
		} else {
			eventProperties.put("Login Info", "Could not Identify");
		}

		if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
			eventProperties.put("User Name", mAppSharedPrefs.getUserName());
		} else {
			eventProperties.put("User Name", mAppSharedPrefs.getUserEmail());
		}
		eventProperties.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
		eventProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);

		String offers = "";
		if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY))
			offers += "mir:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
		if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT))
			offers += "ref:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
		if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT))
			offers += "wal:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
		// Order amount and coupon code share one try, so a missing LTV total also drops the coupon
		// from the offers list, and the failure is logged with the full response.
		try {
			eventProperties.put("Order Amount", mOrderPlaceResponse.getOrderDetails().getLtvTotal().toString());
			if (mOrderPlaceResponse.getOrderDetails().getCouponCode() != null)
				offers += "cpn:" + mOrderPlaceResponse.getOrderDetails().getCouponCode();
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportManager.logException(0, TAG, "Order Total/Coupon Used/Coupon Code Exception", e);
			crashlytics.log(TAG + " Order Total/Coupon Used/Coupon Code Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
		}
		offers = offers.trim();
		if (offers.equalsIgnoreCase("")) {
			offers = "NA";
		}
		eventProperties.put("Offers", offers);
		String payment_option = getIntent().getStringExtra("PAYMENT_OPTION");
		eventProperties.put("Order Number", mOrderPlaceResponse.getNumber());
		String response = getIntent().getStringExtra("response");
		try {
			eventProperties.put("Billing Country", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
		} catch (Exception e) {
			eventProperties.put("Billing Country", "exception");
		}
		try {
			eventProperties.put("Shipping Country", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());
		} catch (Exception e) {
			eventProperties.put("Shipping Country", "exception");
		}
		// Unlike the failure event, no placeholder is used here, so the Response key is absent
		// when neither extra exists.
		if (getIntent().hasExtra("Response Body"))
			eventProperties.put("Response", getIntent().getStringExtra("Response Body"));
		else if (getIntent().hasExtra("response"))
			eventProperties.put("Response", getIntent().getStringExtra("response"));

		if (getIntent().hasExtra("Response Code"))
			eventProperties.put("Response Code", getIntent().getStringExtra("Response Code"));


		eventProperties.put("App Version", NetworkUtil.getAppVersion());
		Logger.d("paymenttagging", "ThankYouActivity : payment : " + eventProperties.toString());
		NewEventManager.tagNewEvent("Payment", eventProperties);
	}

	/**
	 * Tags the payment-option event plus "Payment Success" or "Payment Failed", depending only on
	 * whether the "response" extra exists. The success branch reads addresses from the parsed
	 * order. The failure branch reads the billing and shipping selections, with their ids and
	 * phones, from AddressUtil.
	 */
	private void tagOrderEvent() {

		HashMap<String, String> eventProperties = new HashMap<>();

		//General Attributes
		eventProperties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

		if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
			eventProperties.put("User Name", mAppSharedPrefs.getUserName());
		} else {
			eventProperties.put("User Name", mAppSharedPrefs.getUserEmail());
		}
		eventProperties.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
		eventProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
		eventProperties.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
		eventProperties.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
		eventProperties.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
		eventProperties.put("Payment Method", PaymentActivity.PAY_TYPE);

		String payment_option = getIntent().getStringExtra("PAYMENT_OPTION");

		if (getIntent().getStringExtra("response") != null) {

			try {
				eventProperties.put("Billing City", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCity());
				eventProperties.put("Billing Country", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
				eventProperties.put("Billing Pincode", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getPincode());
				eventProperties.put("Billing State", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getState());
			} catch (Exception e) {
				eventProperties.put("Billing City", "exception");
				eventProperties.put("Billing Country", "exception");
				eventProperties.put("Billing Pincode", "exception");
				eventProperties.put("Billing State", "exception");

				crashlytics.log(TAG + " Billing Address Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
			}

			try {

				eventProperties.put("Shipping City", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCity());
				eventProperties.put("Shipping Country", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());
				eventProperties.put("Shipping Pincode", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getPincode());
				eventProperties.put("Shipping State", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getState());
			} catch (Exception e) {
				eventProperties.put("Shipping City", "exception");
				eventProperties.put("Shipping Country", "exception");
				eventProperties.put("Shipping Pincode", "exception");
				eventProperties.put("Shipping State", "exception");

				crashlytics.log(TAG + " Shipping Address Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
			}
			try {
				eventProperties.put("Order Total", mOrderPlaceResponse.getOrderDetails().getTotal().toString());

				eventProperties.put("Coupon Used", mOrderPlaceResponse.getOrderDetails().getCouponUsed() ? "Yes" : "No");
			} catch (Exception e) {
				e.printStackTrace();
				crashlytics.log(TAG + " Order total/coupon used exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
			}
			try {
				// This overload also receives the LTV total, order number, shipping charge and
				// coupon code. It is wrapped so that a null order detail only logs instead of
				// aborting the remaining tags.
				EventManager.tagEvent(payment_option, eventProperties, mTotal, mOrderPlaceResponse.getNumber(), mOrderPlaceResponse.getOrderDetails().getShipping(), mOrderPlaceResponse.getOrderDetails().getCouponCode());
			} catch (Exception e) {
				e.printStackTrace();
				crashlytics.log(TAG + " Tag event exception\n" + e.toString());
			}
			// Response is put only after the payment-option event has been tagged, so that call is
			// made with a map that does not yet contain it.
			eventProperties.put("Response", getIntent().getStringExtra("response"));
			EventManager.tagEvent("Payment Success", eventProperties);

		} else {
			try {
				eventProperties.put("Billing ID", String.valueOf(AddressUtil.getBilling_id()));
				eventProperties.put("Billing City", AddressUtil.getBillingAddress().getCity());
				eventProperties.put("Billing Country", AddressUtil.getBillingAddress().getCountry());
				eventProperties.put("Billing Pincode", AddressUtil.getBillingAddress().getPincode());
				eventProperties.put("Billing State", AddressUtil.getBillingAddress().getState());
				eventProperties.put("Billing Address Phone", AddressUtil.getBillingAddress().getPhone());
			} catch (Exception e) {
				eventProperties.put("Billing ID", "exception");
				eventProperties.put("Billing City", "exception");
				eventProperties.put("Billing Country", "exception");
				eventProperties.put("Billing Pincode", "exception");
				eventProperties.put("Billing State", "exception");
				eventProperties.put("Billing Address Phone", "exception");

				crashlytics.log(TAG + " Billing Address Exception\n" + e.toString());
			}
			try {
				eventProperties.put("Shipping ID", String.valueOf(AddressUtil.getShipping_id()));
				eventProperties.put("Shipping City", AddressUtil.getShippingAddress().getCity());
				eventProperties.put("Shipping Country", AddressUtil.getShippingAddress().getCountry());
				eventProperties.put("Shipping Pincode", AddressUtil.getShippingAddress().getPincode());
				eventProperties.put("Shipping State", AddressUtil.getShippingAddress().getState());
				eventProperties.put("Shipping Address Phone", AddressUtil.getShippingAddress().getPhone());
			} catch (Exception e) {
				eventProperties.put("Shipping ID", "exception");
				eventProperties.put("Shipping City", "exception");
				eventProperties.put("Shipping Country", "exception");
				eventProperties.put("Shipping Pincode", "exception");
				eventProperties.put("Shipping State", "exception");
				eventProperties.put("Shipping Address Phone", "exception");

				crashlytics.log(TAG + " Shipping Address issue\n" + e.toString());
			}
			// The same map is tagged twice, once under the payment option name and once as
			// "Payment Failed".
			eventProperties.put("Response", getIntent().getStringExtra("ORDER_FAILED_RESPONSE"));
			EventManager.tagEvent(payment_option, eventProperties);
			EventManager.tagEvent("Payment Failed", eventProperties);
		}
	}

	/**
	 * Legacy failure tagging, used by both failure routes in onCreate. Addresses come from
	 * AddressUtil instead of the response, because on these routes the response is missing or did
	 * not parse. The method ends by sending the newer-style failure event as well.
	 */
	private void tagOrderFailEvent() {
		HashMap<String, String> eventProperties = new HashMap<>();

		//General Attributes
		eventProperties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
		if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
			eventProperties.put("User Name", mAppSharedPrefs.getUserName());
		} else {
			eventProperties.put("User Name", mAppSharedPrefs.getUserEmail());
		}
		eventProperties.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
		eventProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
		eventProperties.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
		eventProperties.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
		eventProperties.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
		eventProperties.put("Payment Method", PaymentActivity.PAY_TYPE);

		String payment_option = getIntent().getStringExtra("PAYMENT_OPTION");
		Logger.d("clevertapintegration", "ThankYouActivity : PAYMENT_OPTION : " + getIntent().getStringExtra("PAYMENT_OPTION"));

		// AddressUtil may hold no selection, in which case the catch writes "exception" into all
		// six billing keys.
		try {
			eventProperties.put("Billing ID", String.valueOf(AddressUtil.getBilling_id()));
			eventProperties.put("Billing City", AddressUtil.getBillingAddress().getCity());
			eventProperties.put("Billing Country", AddressUtil.getBillingAddress().getCountry());
			eventProperties.put("Billing Pincode", AddressUtil.getBillingAddress().getPincode());
			eventProperties.put("Billing State", AddressUtil.getBillingAddress().getState());
			eventProperties.put("Billing Address Phone", AddressUtil.getBillingAddress().getPhone());

		} catch (Exception e) {
			eventProperties.put("Billing ID", "exception");
			eventProperties.put("Billing City", "exception");
			eventProperties.put("Billing Country", "exception");
			eventProperties.put("Billing Pincode", "exception");
			eventProperties.put("Billing State", "exception");
			eventProperties.put("Billing Address Phone", "exception");

			CrashReportManager.logException(0, TAG, "Order Failed Billing Address Exception", e);
			crashlytics.log(TAG + " Order Failed Billing Address Exception\n" + e.toString());
		}
		try {
			eventProperties.put("Shipping ID", String.valueOf(AddressUtil.getShipping_id()));
			eventProperties.put("Shipping City", AddressUtil.getShippingAddress().getCity());
			eventProperties.put("Shipping Country", AddressUtil.getShippingAddress().getCountry());
			eventProperties.put("Shipping Pincode", AddressUtil.getShippingAddress().getPincode());
			eventProperties.put("Shipping State", AddressUtil.getShippingAddress().getState());
			eventProperties.put("Shipping Address Phone", AddressUtil.getShippingAddress().getPhone());

		} catch (Exception e) {
			eventProperties.put("Shipping ID", "exception");
			eventProperties.put("Shipping City", "exception");
			eventProperties.put("Shipping Country", "exception");
			eventProperties.put("Shipping Pincode", "exception");
			eventProperties.put("Shipping State", "exception");
			eventProperties.put("Shipping Address Phone", "exception");
			CrashReportManager.logException(0, TAG, "Order Failed Shipping Address Exception", e);
			crashlytics.log(TAG + " Order Failed Shipping Address Exception\n" + e.toString());
		}
		// getStringExtra returns null rather than throwing for a missing key, so a missing extra
		// leaves Response as null instead of reaching the placeholder in the catch.
		try {
			eventProperties.put("Response", getIntent().getStringExtra("ORDER_FAILED_RESPONSE"));
		} catch (Exception e) {
			eventProperties.put("Response", "ORDER FAILED RESPONSE NOT PRESENT");
			crashlytics.log(TAG + " ORDER FAILED RESPONSE NOT PRESENT\n" + e.toString());
		}
		// The same property map goes out first under the payment option name from the intent, then
		// as "Payment Failed".
		EventManager.tagEvent(payment_option, eventProperties);
		EventManager.tagEvent("Payment Failed", eventProperties);
		tagNewOrderFailEvent();
	}

	/**
	 * Legacy order-level success tagging, called from onCreate after the per-item events. It is
	 * only called once the "response" extra has parsed, so the branch below is the one taken. It
	 * sends the payment-option event, then "Payment Success", then a Branch purchase action.
	 */
	private void tagOrderSuccessEvent() {
		EventManager.log("Order success");

		tagNewOrderSuccessEvent();

		HashMap<String, String> eventProperties = new HashMap<>();

		//General Attributes
		eventProperties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

		if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
			eventProperties.put("User Name", mAppSharedPrefs.getUserName());
		} else {
			eventProperties.put("User Name", mAppSharedPrefs.getUserEmail());
		}
		eventProperties.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
		eventProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
		eventProperties.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
		eventProperties.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
		eventProperties.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
		eventProperties.put("Payment Method", PaymentActivity.PAY_TYPE);

		String payment_option = getIntent().getStringExtra("PAYMENT_OPTION");

		if (getIntent().getStringExtra("response") != null) {
			try {
				eventProperties.put("Billing City", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCity());
				eventProperties.put("Billing Country", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
				eventProperties.put("Billing Pincode", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getPincode());
				eventProperties.put("Billing State", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getState());
			} catch (Exception e) {
				eventProperties.put("Billing City", "exception");
				eventProperties.put("Billing Country", "exception");
				eventProperties.put("Billing Pincode", "exception");
				eventProperties.put("Billing State", "exception");

				CrashReportManager.logException(0, TAG, "Billing Address Exception", e);
				crashlytics.log(TAG + " Billing Address Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
			}

			try {

				eventProperties.put("Shipping City", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCity());
				eventProperties.put("Shipping Country", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());
				eventProperties.put("Shipping Pincode", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getPincode());
				eventProperties.put("Shipping State", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getState());
			} catch (Exception e) {
				eventProperties.put("Shipping City", "exception");
				eventProperties.put("Shipping Country", "exception");
				eventProperties.put("Shipping Pincode", "exception");
				eventProperties.put("Shipping State", "exception");

				CrashReportManager.logException(0, TAG, "Shipping Address Exception", e);
				crashlytics.log(TAG + " Shipping Address Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
			}
			try {
				eventProperties.put("Order Total", mOrderPlaceResponse.getOrderDetails().getTotal().toString());

				eventProperties.put("Coupon Used", mOrderPlaceResponse.getOrderDetails().getCouponUsed() ? "Yes" : "No");
				// A missing coupon code is sent as the literal text "null", so the key is always
				// present when this try succeeds.
				eventProperties.put("Coupon Code", mOrderPlaceResponse.getOrderDetails().getCouponCode() != null ? mOrderPlaceResponse.getOrderDetails().getCouponCode() : "null");
			} catch (Exception e) {
				e.printStackTrace();
				CrashReportManager.logException(0, TAG, "Order Total/Coupon Used/Coupon Code Exception", e);
				crashlytics.log(TAG + " Order Total/Coupon Used/Coupon Code Exception\n" + new Gson().toJson(mOrderPlaceResponse) + "\n" + e.toString());
			}

			// Unique is the number of item lines and Total is the sum of their quantities. For
			// example, design 12 with quantity 2 and design 34 with quantity 1 give Unique "2",
			// Total "3" and Product Id ["12","34"].
			eventProperties.put("Product Purchase Unique", String.valueOf(mOrderPlaceResponse.getOrderDetails().getItemDetails().size()));
			Integer total_quantity = 0;
			String product_id = "" ;
			// The first id is written without a leading comma and each later one is prefixed with
			// a comma, so the result reads as a quoted JSON-style array once the brackets are
			// added.
			for (int i = 0; i < mOrderPlaceResponse.getOrderDetails().getItemDetails().size(); i++) {

				total_quantity += mOrderPlaceResponse.getOrderDetails().getItemDetails().get(i).getQuantity();
				if(i==0) {

					product_id = product_id + "\"" + mOrderPlaceResponse.getOrderDetails().getItemDetails().get(i).getDesignId() + "\"";
				}
				else{
					product_id = product_id+"," +"\"" + mOrderPlaceResponse.getOrderDetails().getItemDetails().get(i).getDesignId() + "\"" ;

				}

			}

			eventProperties.put("Product Purchase Total", String.valueOf(total_quantity));
			eventProperties.put("Product Id", "["+product_id+"]");
			try {
				EventManager.tagEvent(payment_option, eventProperties, mTotal, mOrderPlaceResponse.getNumber(), mOrderPlaceResponse.getOrderDetails().getShipping(), mOrderPlaceResponse.getOrderDetails().getCouponCode());
			} catch (Exception e) {
				e.printStackTrace();
				CrashReportManager.logException(0, TAG, payment_option + " tagging Exception", e);
				crashlytics.log(TAG + " Tagging exception " + payment_option + "\n" + e.toString());
			}
			// Response and App Version are put after the payment-option event has been tagged, so
			// only "Payment Success" is sent with them present.
			eventProperties.put("Response", getIntent().getStringExtra("response"));
			eventProperties.put("App Version", NetworkUtil.getAppVersion());
			EventManager.tagEvent("Payment Success", eventProperties);


			//branch.io metadata purchase success
			JSONObject branch_metadata = new JSONObject();
			try {
				branch_metadata.put("LTV", String.valueOf(mTotal));

			} catch (Exception e) {
				e.printStackTrace();
				CrashReportManager.logException(0, TAG, "Branch metadata issue", e);
				crashlytics.log(TAG + " Branch Metadata issue\n" + e.toString());
			}
			Branch.getInstance(Synera.getAppContext()).userCompletedAction("product_purchase", branch_metadata);
		}
	}

	/**
	 * Per-item failure event with product, pricing, rating and stock fields. The whole body is in
	 * one try, so any null read, such as missing order details, drops this event and only logs.
	 */
	private void tagProductPurchaseFailureEvent(ItemDetail item) {

		try {

			HashMap<String, String> eventProperties = new HashMap<>();

			//General Attributes
			eventProperties.put(EventManager.getEmailIdKey(), mOrderPlaceResponse.getOrderDetails().getUserEmail());
			eventProperties.put("User Name", mOrderPlaceResponse.getOrderDetails().getUserName());
			eventProperties.put("Product Id", String.valueOf(item.getDesignId()));
			eventProperties.put("Product Title", item.getTitle());
			eventProperties.put("Product Price", String.valueOf(item.getPrice()));
			eventProperties.put("Product Discount Price", String.valueOf(item.getSoldAtPrice()));
			eventProperties.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
			eventProperties.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
			eventProperties.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
			eventProperties.put("Product Discount Percent", String.valueOf(item.getDiscount()));
			eventProperties.put("Product Category", item.getCategoryName());
			eventProperties.put("Product Rating", String.valueOf(item.getRating()));
			eventProperties.put("Number of Ratings", String.valueOf(item.getNumberOfRatings()));
			eventProperties.put("Number of Reviews", String.valueOf(item.getNumberOfReviews()));
			eventProperties.put("Product Designer", item.getDesignerName());
			eventProperties.put("Purchased Product Quantity", String.valueOf(item.getQuantity()));
			eventProperties.put("Available Product Quantity", String.valueOf(item.getActualDesignQty()));
			// Only the first option value's name is reported as the variant size. An item with no
			// variants, or an empty option list, omits the key.
			if (item.getVariants() != null && item.getVariants().getOptionTypeValues().size() > 0) {
				eventProperties.put("Product Variant Size", item.getVariants().getOptionTypeValues().get(0).getPName());
			}

			EventManager.tagEvent("Product Purchase Failure", eventProperties);

		} catch (Exception e) {
			e.printStackTrace();
			crashlytics.log(TAG + " " + "\n" + e.toString());
		}
	}

	/**
	 * Called once per ordered item from onCreate's loop. It sends a legacy "Product Purchase
	 * Success" event and a newer-style "Product Purchase" event. It logs a Firebase event when the
	 * item matches the stored video product, then posts a conversion payload. The first three
	 * steps are guarded by the try below; the payload step is not.
	 */
	private void tagProductPurchaseSuccessEvent(ItemDetail item) {
		try {
			EventManager.log("Product Purchase Success");

			HashMap<String, String> eventProperties = new HashMap<>();

			//General Attributes
			eventProperties.put(EventManager.getEmailIdKey(), mOrderPlaceResponse.getOrderDetails().getUserEmail());
			eventProperties.put("User Name", mOrderPlaceResponse.getOrderDetails().getUserName());
			eventProperties.put("Product Id", String.valueOf(item.getDesignId()));
			eventProperties.put("Product Title", item.getTitle());
			eventProperties.put("Product Price", String.valueOf(item.getPrice()));
			eventProperties.put("Product Discount Price", String.valueOf(item.getSoldAtPrice()));
			eventProperties.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
			eventProperties.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
			eventProperties.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
			eventProperties.put("Product Discount Percent", String.valueOf(item.getDiscount()));
			eventProperties.put("Product Category", item.getCategoryName());
			eventProperties.put("Product Rating", String.valueOf(item.getRating()));
			eventProperties.put("Number of Ratings", String.valueOf(item.getNumberOfRatings()));
			eventProperties.put("Number of Reviews", String.valueOf(item.getNumberOfReviews()));
			eventProperties.put("Product Designer", item.getDesignerName());
			eventProperties.put("Purchased Product Quantity", String.valueOf(item.getQuantity()));
			eventProperties.put("Available Product Quantity", String.valueOf(item.getActualDesignQty()));
			if (item.getVariants() != null && item.getVariants().getOptionTypeValues().size() > 0) {
				eventProperties.put("Product Variant Size", item.getVariants().getOptionTypeValues().get(0).getPName());
			}

			EventManager.tagEvent("Product Purchase Success", eventProperties);

			//New Event Manager
			HashMap<String, String> newEventProperties = new HashMap<>();
			newEventProperties.put("Email Id", NewEventManager.getEmailId());
			if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
				newEventProperties.put("User Name", mAppSharedPrefs.getUserName());
			} else {
				newEventProperties.put("User Name", mAppSharedPrefs.getUserEmail());
			}
			newEventProperties.put("productId", String.valueOf(item.getDesignId()));
			newEventProperties.put("Product Rating", String.valueOf(item.getRating()));
			newEventProperties.put("Number of Ratings", String.valueOf(item.getNumberOfRatings()));
			newEventProperties.put("Number of Reviews", String.valueOf(item.getNumberOfReviews()));
			newEventProperties.put("Available Product Quantity", String.valueOf(item.getActualDesignQty()));
			newEventProperties.put("Purchased Product Quantity", String.valueOf(item.getQuantity()));
			newEventProperties.put("Product Designer", item.getDesignerName());
			newEventProperties.put("Product Discount Price", String.valueOf(item.getSoldAtPrice()));
			newEventProperties.put("Product Price", String.valueOf(item.getPrice()));
			newEventProperties.put("Product Category", item.getCategoryName());
			newEventProperties.put("productTitle", item.getTitle());
			newEventProperties.put("Product Discount Percent", String.valueOf(item.getDiscount()));
			newEventProperties.put("Order Number", mOrderPlaceResponse.getNumber());
			NewEventManager.tagNewEvent("Product Purchase", newEventProperties);

			// Firebase event when the purchased product matches the stored video product
			sharedPreferences = getSharedPreferences("Video_Product_ID", MODE_PRIVATE);
			video_product_id_order = sharedPreferences.getString("ProductID", null);
			videoPurchaseBundle=new Bundle();
			mfirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
			Log.wtf("fetched_productid", video_product_id_order);
			String product_id_order = String.valueOf(item.getDesignId());
			Log.wtf("orderd_productid", product_id_order);
			if (video_product_id_order != null && video_product_id_order.trim().equals(product_id_order.trim())) {
				if (product_id_order != null) {
					videoPurchaseBundle.putString("Video_product_id_purchase", product_id_order);
				}

				if (videoPurchaseBundle != null) {
					Log.wtf("Purchase_event_success", String.valueOf(videoPurchaseBundle));
					mfirebaseAnalytics.logEvent("Video_product_purchase", videoPurchaseBundle);

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			crashlytics.log(TAG + " " + "\n" + e.toString());
		}

		// This block is outside the try above, so a null billing or shipping address, or null
		// order details, throws out of this method into onCreate's catch and turns the screen into
		// the failure layout. Field values are spliced in without escaping, so a value holding a
		// double quote or line break yields text that JSONObject rejects.
		storylyAsync = new StorylyAsync(this);
		String generatedJSON = "{\n" +
				"    \"custom_parameter\": \"synera\",\n" +
				"    \"payload\": {\n" +
				"        \"event_type\": \"Conversion\",\n"+
				"        \"detail\": {\n" +
				"            \"Billing Country\": \"" + mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCountry() + "\",\n" +
				"            \"Product Price\": \"" + item.getPrice() + "\",\n" +
				"            \"Purchased Product Quantity\": \"" + item.getQuantity() + "\",\n" +
				"            \"Product Category\": \"" + item.getCategoryName() + "\",\n" +
				"            \"Product Designer\": \"" + item.getDesignerName() + "\",\n" +
				"            \"Billing Country\": \"" + mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCountry() + "\",\n" +
				"            \"Order Number\": \"" + mOrderPlaceResponse.getNumber()+ "\",\n" +
				"            \"App Version\": \"" + NetworkUtil.getAppVersion() + "\",\n" +
				"            \"Amount\": \"" + mTotal + "\",\n" +
				"            \"Charged ID\": \"" + mOrderPlaceResponse.getNumber() + "\",\n" +
				"            \"Currency Total\": \"" + PaymentRelatedInfo.ORDER_TOTAL + "\",\n" +
				"            \"Currency Symbol\": \"" + PaymentRelatedInfo.CURRENCY_SYMBOL + "\",\n" +
				"            \"Payment Mode\": \"" + PaymentActivity.PAY_TYPE + "\",\n" +
				"            \"Shipping Country\": \"" + mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry()+ "\"\n" +
				"        }\n" +
				"    }\n" +
				"}";
		// Nothing is posted if the generated text fails to parse.
		JSONObject postPayload = null;
		try {
			postPayload = new JSONObject(generatedJSON);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		String url="https://trk.storyly.io/traffic/STORYLY_TRAFFIC_TOKEN";
		// The parsed payload is sent as the JSON body of a POST request and run on a new
		// StorylyAsync bound to this activity.
		Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setBodyJson(postPayload).build();
		storylyAsync = new StorylyAsync(this);
		storylyAsync.executeTask(request);
	}

	/**
	 * Called from onResume, so "Thank You Visited" is tagged again each time the screen returns to
	 * the foreground, not only when it is first created.
	 */
	private void tagScreenVisitEvent() {
		HashMap<String, String> eventProperties = new HashMap<>();

		//General Attributes
		eventProperties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

		EventManager.tagScreenVisitEvent("Thank You Visited", eventProperties);
	}

	private void tagViewOrderClickEvent(int intOrderId) {
		EventManager.log("View Order clicked ");

		HashMap<String, String> eventProperties = new HashMap<>();
		eventProperties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
		eventProperties.put("Order ID", String.valueOf(intOrderId));

		EventManager.tagEvent("View Order Clicked", eventProperties);
	}

	/**
	 * Opens the order details for the parsed order and finishes this screen. When intOrderId is 0,
	 * the tap does nothing, and the order number extra is added only when a response was parsed.
	 */
	private void viewOrder() {
		if (intOrderId != 0) {
			Bundle bundle = new Bundle();
			bundle.putString("orderId", String.valueOf(intOrderId));
			bundle.putString("source", "ThankYouActivity");
			if (mOrderPlaceResponse != null) {
				bundle.putString("orderNumber", mOrderPlaceResponse.getNumber());
			}
			tagViewOrderClickEvent(intOrderId);
			Intent intent = new Intent(this, OrderInformationActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			finish();
		}
	}

	/**
	 * Starts a CartAsync that reports back through the two cart callbacks below, both of which
	 * discard the result.
	 */
	@Override
	public void loadCart() {
		mCartAsync = new CartAsync(this);
		mCartAsync.executeTask();
	}

	@Override
	public void onCartLoaded(Response response) {
	}

	@Override
	public void onEmptyCart(Response response) {
	}




	/**
	 * The steps run in this order: toolbar and preferences, Remote Config fetch, button wiring and
	 * review request, then either the success path or the failure path. Crashlytics and
	 * mAppSharedPrefs must be assigned before the tagging helpers run, because their catch blocks
	 * and user-name lookups use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_thankyou);
		crashlytics = FirebaseCrashlytics.getInstance();
		Toolbar mToolBar = findViewById(R.id.toolbar);
		setSupportActionBar(mToolBar);
		mToolBar.setTitleTextColor(getResources().getColor(android.R.color.black));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Thank You!");
		mAppSharedPrefs = new SharedPreferencesManager(Synera.getAppContext());

		//FireBase
		mFirebaseRemoteConfig = FirebaseRemoteConfigSingleton.getInstance();

		//Remote Fetch
		mFirebaseRemoteConfig.fetch(mAppSharedPrefs.getFirebaseRemoteConfigCacheExpiry())
				.addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
						if (task.isSuccessful()) {
							Logger.d(ThankYouActivity.this.TAG, "Fetch success");
							// After config data is successfully fetched, it must be activated before newly fetched
							// values are returned.
							mFirebaseRemoteConfig.activate();
						}
					}
				});

		LinearLayout orderNoLayout = findViewById(R.id.order_no_layout);
		TextView woohooTextView = findViewById(R.id.woohooTextView);
		TextView orderStatusText = findViewById(R.id.order_status);
		RippleView continueRipple = findViewById(R.id.continue_ripple_view);
		RippleView contactSupportRipple = findViewById(R.id.contact_support_ripple_view);
		continueRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				goHomeScreen();
			}
		});
		RippleView rateTheAppButton = findViewById(R.id.rate_ripple_view);
		// The review request starts now, so that reviewInfo is usually ready by the time the user
		// taps rate. A tap that comes before the request completes launches no review.
		reviewManager = ReviewManagerFactory.create(this);
		Task<ReviewInfo> request = reviewManager.requestReviewFlow();
		request.addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				reviewInfo = task.getResult();
			}
		});

		// The review flow is launched before the event is tagged, so a tagging exception cannot
		// stop the review from opening.
		rateTheAppButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			@Override
			public void onComplete(RippleView rippleView) {
				InAppReview();
				rateTheAppEventTag();


			}
		});

		RippleView viewOrderRipple = findViewById(R.id.view_order_ripple_view);
		Button viewOrderButton = findViewById(R.id.viewOrderButton);

		// The Remote Config flag decides whether the view-order button is shown and wired at all.
		// When it is false, both views are gone and viewOrder cannot be reached.
		if (mFirebaseRemoteConfig.getBoolean(EventManager.VIEW_ORDER_THANKYOU)) {
			viewOrderRipple.setVisibility(View.VISIBLE);
			viewOrderButton.setVisibility(View.VISIBLE);

			viewOrderRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {

				@Override
				public void onComplete(RippleView rippleView) {
					viewOrder();
				}
			});
		}
		else {
			viewOrderRipple.setVisibility(View.GONE);
			viewOrderButton.setVisibility(View.GONE);
		}
		// Success is decided only by the presence of the "response" extra, and then by whether
		// everything inside the try completes.
		if (getIntent().getStringExtra("response") != null) {

			Gson gson = new Gson();
			String jsonText = getIntent().getStringExtra("response");
		   // Any exception in this block, including one from the unguarded payload step of
		   // tagProductPurchaseSuccessEvent, switches the screen to the failure layout and tags
		   // failure events, even if some success events were already sent.
		   try {
			   mOrderPlaceResponse = gson.fromJson(jsonText, OrderPlaceResponse.class);
			   intOrderId = mOrderPlaceResponse.getId();
			   Logger.d("OrderSuccessful", "" + mOrderPlaceResponse.toString());

			   // mTotal must be set here, before sendGATrackingData and the tagging helpers,
			   // because tagOrderSuccessEvent and tagProductPurchaseSuccessEvent read it.
			   mTotal = mOrderPlaceResponse.getOrderDetails().getLtvTotal();
			   sendGATrackingData();

			   // Charge summary passed to ClevertapManager together with one map per item. Country
			   // lookups here are unguarded, so a missing billing or shipping address ends the
			   // success path.
			   HashMap<String, Object> chargeDetails = new HashMap<>();
			   chargeDetails.put("App Version", NetworkUtil.getAppVersion());
			   chargeDetails.put("Amount", mTotal);
			   chargeDetails.put("Charged ID", mOrderPlaceResponse.getNumber());
			   chargeDetails.put("Currency Total", PaymentRelatedInfo.ORDER_TOTAL);
			   chargeDetails.put("Currency Symbol", PaymentRelatedInfo.CURRENCY_SYMBOL);
			   chargeDetails.put("Payment Mode", PaymentActivity.PAY_TYPE);
			   chargeDetails.put("Billing Country", mOrderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
			   chargeDetails.put("Shipping Country", mOrderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());

			   ArrayList<HashMap<String, Object>> items = new ArrayList<>();

			   ItemDetail item_details = null;
			   int total_quantity = 0;
			   // For each item, the loop drops its design id from EventManager's most-likely list,
			   // records id, title, category, sold-at price and quantity, adds to the quantity
			   // total and tags the per-item success event. For example, quantities 2 and 1 give a
			   // Total Quantity of 3.
			   for (int i = 0; i < mOrderPlaceResponse.getOrderDetails().getItemDetails().size(); i++) {
				   EventManager.removeMostLikelyProductIfBought(mOrderPlaceResponse.getOrderDetails().getItemDetails().get(i).getDesignId().toString());
				   item_details = new ItemDetail();
				   item_details = mOrderPlaceResponse.getOrderDetails().getItemDetails().get(i);
				   HashMap<String, Object> item = new HashMap<>();
				   item.put("Product Id", item_details.getDesignId());
				   item.put("Title", item_details.getTitle());
				   item.put("Category Name", item_details.getCategoryName());
				   item.put("Product Price", item_details.getSoldAtPrice());
				   item.put("Quantity", item_details.getQuantity());
				   items.add(item);
				   total_quantity = total_quantity + item_details.getQuantity();
				   tagProductPurchaseSuccessEvent(mOrderPlaceResponse.getOrderDetails().getItemDetails().get(i));

			   }
			   chargeDetails.put("Total Quantity", total_quantity);

			   ClevertapManager.tagClevertapChargedEvent(chargeDetails, items);

			   mAppSharedPrefs.setStripe(false);


			   // The order-level success events are sent only after every item has been tagged; an
			   // earlier exception skips them.
			   tagOrderSuccessEvent();

				orderStatusText.setText("Order Placed Successfully");
				woohooTextView.setVisibility(View.VISIBLE);
				orderNoLayout.setVisibility(View.VISIBLE);
				if (mFirebaseRemoteConfig.getBoolean(EventManager.VIEW_ORDER_THANKYOU))
					viewOrderRipple.setVisibility(View.VISIBLE);

				 orderNumberTextView = findViewById(R.id.order_no);
				// The order number is shown with a leading space after the label in the layout.
				orderNumberTextView.setText(" " + mOrderPlaceResponse.getNumber());
				// Chooses which cashback text to show. With no stored message and a null or empty
				// one from the response, nothing is shown. Otherwise the response's message is
				// shown if it is non-empty, falling back to the stored one. For example, stored
				// "A" with response "" shows "A", and response "B" shows "B". Every branch resets
				// the JusPay flag and clears UTM data, and the stored message is cleared only when
				// a message is shown.
				String cashBackMsg = mOrderPlaceResponse.getOrderDetails().getOrderCashbackMsg();
				String storedCashBackMsg = mAppSharedPrefs.getCashBackMsg();
				if (storedCashBackMsg == null) {
					if (cashBackMsg == null) {
						mAppSharedPrefs.setJusPay(false);
						UTMManager.getInstance().clearUTMData();

					}
					else if (cashBackMsg.equals("")) {
						mAppSharedPrefs.setJusPay(false);
						UTMManager.getInstance().clearUTMData();

					}
					else {
						TextView cashBackTextView = findViewById(R.id.cashBackMsg);
						if (cashBackMsg == null || cashBackMsg.equals("")) {
							cashBackTextView.setText(mAppSharedPrefs.getCashBackMsg());
						}
						else {
							cashBackTextView.setText(cashBackMsg);
						}

						cashBackTextView.setVisibility(View.VISIBLE);
						mAppSharedPrefs.setCashbackMsg(null);
						mAppSharedPrefs.setJusPay(false);
						UTMManager.getInstance().clearUTMData();
					}

				}
				else {
					TextView cashBackTextView = findViewById(R.id.cashBackMsg);
					if (cashBackMsg == null || cashBackMsg.equals("")) {
						cashBackTextView.setText(mAppSharedPrefs.getCashBackMsg());
					}
					else {
						cashBackTextView.setText(cashBackMsg);
					}

					cashBackTextView.setVisibility(View.VISIBLE);
					mAppSharedPrefs.setCashbackMsg(null);
					mAppSharedPrefs.setJusPay(false);
					UTMManager.getInstance().clearUTMData();

				}


			} catch (Exception e) {
				orderStatusText.setText("Order could not be placed");
				woohooTextView.setVisibility(View.GONE);
				orderNoLayout.setVisibility(View.GONE);
				viewOrderRipple.setVisibility(View.GONE);
				getSupportActionBar().setTitle("Order Failed");
				rateTheAppButton.setVisibility(View.GONE);
				e.printStackTrace();
				CrashReportManager.logException(0, TAG, "Order Response Exception", e);
				crashlytics.log(TAG + " Order Response Exception\n" + e.toString());

				tagOrderFailEvent();
			}

		} else {

            orderStatusText.setText("Order could not be placed");
            woohooTextView.setVisibility(View.GONE);
            orderNoLayout.setVisibility(View.GONE);
            viewOrderRipple.setVisibility(View.GONE);
            getSupportActionBar().setTitle("Order Failed");
            rateTheAppButton.setVisibility(View.GONE);

		    contactSupportRipple.setVisibility(View.VISIBLE);
		    contactSupportRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
				@Override
				public void onComplete(RippleView rippleView) {
			       Utils.contactSupport(ThankYouActivity.this);
				}
			});

            tagOrderFailEvent();
        }


	}

	/**
	 * The super call finishes this activity, and goHomeScreen then opens the home tab with its
	 * fade transition.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goHomeScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both tags run on every resume, so returning from the review flow or from another app
		// records another visit.
		EventManager.tagAppFlow("Order Status Screen");
		tagScreenVisitEvent();
	}


	/**
	 * Cancels cart tasks that may still be running, before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (mCartAsync != null) {
			mCartAsync.cancel(true);
		}
		if (mCartSyncAsync != null) {
			mCartSyncAsync.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * The toolbar Up arrow goes to the home tab, the same as continue and Back. Any other menu
	 * item is handled by the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				goHomeScreen();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreditSubmitted(Response response) {
		Logger.d(TAG, response.getBody());
	}

	/**
	 * On failure the user sees a generic toast, and the server body is written to the debug log.
	 */
	@Override
	public void onCreditSubmitFailed(Response response) {
		Toast.makeText(ThankYouActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
		Logger.d(TAG, response.getBody());
	}
	private void tagChargedEvent() {
	}

}
