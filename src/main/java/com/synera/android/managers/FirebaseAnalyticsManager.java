/*
 * Turns app events into Firebase Analytics calls. Typed helpers fill a Bundle with standard
 * Firebase parameter keys, and two map-based methods turn string maps into bundles. All of them
 * end in the Bundle overload of tagFirebaseAnalyticsEvent, which creates the shared
 * FirebaseAnalytics instance on first use and logs the event. The general map path lowercases the
 * event name and keys, replaces spaces with underscores and sends every entry. The newer map path
 * does the same conversion, then keeps only events and keys found in two fixed allow lists and
 * silently drops the rest.
 */
package com.synera.android.managers;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.synera.android.Synera;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.sharedresources.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles Firebase analytics.
 */

public class FirebaseAnalyticsManager {

    private static final String TAG = FirebaseAnalyticsManager.class.getSimpleName();
    public static String CREATE_ORDER = "1";

    /**
     * Shared by every call. It stays null until the Bundle overload first runs, then holds the
     * instance for the app context.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Gives the purchase event a Uid value even for a guest. An id that StringUtils.isBlank
     * reports as blank becomes "None"; any other id is returned unchanged.
     */
    private static String getUid(String uuid) {
        if (StringUtils.isBlank(uuid))
            return "None";
        else
            return uuid;
    }

    /**
     * Checked after the name is normalized, so callers may pass "Return Products". The mixed-case
     * entry still matches its lowercase form because the comparison ignores case.
     */
    private static boolean isFirebaseAnalyticsEvent(String eventName) {
        return eventName.equalsIgnoreCase("return_products")
                || eventName.equalsIgnoreCase("save_return_tracking")
                || eventName.equalsIgnoreCase("bank_details_load")
                || eventName.equalsIgnoreCase("return_clicked")
                || eventName.equalsIgnoreCase("Product_Listing_Load_Success")
                || eventName.equalsIgnoreCase("return_products_clicked");
    }

    /**
     * Compared against keys already lowercased with spaces turned into underscores. "Response
     * Code" becomes "response_code" and is kept, while "Page Number" becomes "page_number" and is
     * dropped.
     */
    private static boolean isFirebaseAnalyticsProperty(String propertyName) {
        return propertyName.equalsIgnoreCase("event_state")
                || propertyName.equalsIgnoreCase("email_id")
                || propertyName.equalsIgnoreCase("source")
                || propertyName.equalsIgnoreCase("request_url")
                || propertyName.equalsIgnoreCase("response_code")
                || propertyName.equalsIgnoreCase("response")
                || propertyName.equalsIgnoreCase("number_of_milliseconds_taken")
                || propertyName.equalsIgnoreCase("order_id")
                || propertyName.equalsIgnoreCase("designer_id")
                || propertyName.equalsIgnoreCase("return_id")
                || propertyName.equalsIgnoreCase("refund_type");
    }

    public static void tagCompleteTheLookOpted(String productId, String variantId, String designerId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, productId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_VARIANT, variantId);
        bundle.putString("designer_id", designerId);
        tagFirebaseAnalyticsEvent("complete_look", bundle);
    }

    public static void tagFirebaseAddPaymentInfo() {
        // A null bundle is passed on as is; the Bundle overload skips printing parameters when the
        // bundle is null.
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, (Bundle) null);
    }

    /**
     * putLong and putDouble take primitives, so a null quantity, price or value throws a
     * NullPointerException while unboxing, before anything is logged.
     */
    public static void tagFirebaseAddToCartEvent(String itemId, String itemName, String itemCategory, Long quantity, Double price, Double value, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle);
    }

    public static void tagFirebaseAddToWishlist(String itemId, String itemName, String itemCategory, Long quantity, Double price, Double value, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.ADD_TO_WISHLIST, bundle);
    }

    public static void tagFirebaseAnalyticsEvent(String eventName, HashMap<String, String> map) {
        // Normalizes the name by trimming, lowercasing and replacing each single space with an
        // underscore. " Add To Cart " becomes "add_to_cart", and "a  b" becomes "a__b". A null
        // name throws here.
        eventName = eventName.trim().toLowerCase().replaceAll(" ", "_");
        // A name made only of spaces ends up empty, and nothing is logged.
        if (eventName.isEmpty()) {
            return;
        }
        // The map goes through EventManager.getFormatedMap before its entries are copied, so the
        // bundle reflects the map as that call leaves it.
        EventManager.getFormatedMap(map);

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys are lowercased and spaces replaced, but they are not trimmed, so " Source"
            // becomes "_source". Two keys that differ only in case collapse to one, and the later
            // entry in iteration order wins.
            String key = entry.getKey().toLowerCase().replaceAll(" ", "_");
            bundle.putString(key, entry.getValue());
        }
        tagFirebaseAnalyticsEvent(eventName, bundle);
    }

    public static void tagFirebaseAnalyticsNewEvent(String eventName, HashMap<String, String> map) {
        // Here the map is formatted before the name is checked, so that call runs even when the
        // event is then rejected.
        EventManager.getFormatedMap(map);
        eventName = eventName.trim().toLowerCase().replaceAll(" ", "_");
        if (eventName.isEmpty()) {
            return;
        }
        // Only names on the allow list go on; any other event is dropped without a log line.
        if (!isFirebaseAnalyticsEvent(eventName)) {
            return;
        }

        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey().toLowerCase().replaceAll(" ", "_");
            // Entries whose converted key is not an allowed property are left out. An allowed
            // event may therefore be sent with fewer parameters than the map held, or with none.
            if (isFirebaseAnalyticsProperty(key)) {
                bundle.putString(key, entry.getValue());
            }
        }
        tagFirebaseAnalyticsEvent(eventName, bundle);
    }

    /**
     * Logs the fact that the user has initiated the process of checking out items in his cart.
     *
     * @param value
     * @param currency
     */
    public static void tagFirebaseBeginCheckoutEvent(Double value, String currency) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
    }

    public static void tagFirebaseCampaignDetails(String source, String medium, String campaign) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SOURCE, source);
        bundle.putString(FirebaseAnalytics.Param.MEDIUM, medium);
        bundle.putString(FirebaseAnalytics.Param.CAMPAIGN, campaign);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.CAMPAIGN_DETAILS, bundle);
    }

    public static void tagFirebaseCheckoutProgress(String checkoutStep, String checkoutOption) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CHECKOUT_STEP, checkoutStep);
        bundle.putString(FirebaseAnalytics.Param.CHECKOUT_OPTION, checkoutOption);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.CHECKOUT_PROGRESS, bundle);

    }

    public static void tagFirebaseEcommercePurchaseEvent(String transactionId, Double value, String currency, Double shipping, String coupon, String uid) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, transactionId);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        bundle.putDouble(FirebaseAnalytics.Param.SHIPPING, shipping);
        // The coupon is omitted when blank, whereas Uid is always present and falls back to
        // "None".
        if (!StringUtils.isBlank(coupon))
            bundle.putString(FirebaseAnalytics.Param.COUPON, coupon);
        // The key "Uid" keeps its capital letter because the Bundle overload sends keys as given.
        bundle.putString("Uid", getUid(uid));
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, bundle);
    }

    public static void tagFirebaseLoginEvent(String method) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, method);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.LOGIN, bundle);
    }

    public static void tagFirebaseRemoveFromCartEvent(String itemId, String itemName, String itemCategory, Long quantity, Double price, Double value, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        bundle.putLong(FirebaseAnalytics.Param.QUANTITY, quantity);
        bundle.putDouble(FirebaseAnalytics.Param.PRICE, price);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.REMOVE_FROM_CART, bundle);
    }

    public static void tagFirebaseShareEvent(String contentType, String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    public static void tagFirebaseSignUpEvent(String method) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SIGN_UP_METHOD, method);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
    }

    public static void tagFirebaseViewItemEvent(String itemId) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public static void tagFirebaseViewItemListEvent(String itemCategory) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        tagFirebaseAnalyticsEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, bundle);
    }

    public static void tagFirebaseViewSearchResultsEvent(String itemCategory) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, itemCategory);
        tagFirebaseAnalyticsEvent("view_search_results", bundle);
    }

    public static void tagNotificationReceivedEvent(String title, String notificationType, String notificationMessage, String notificationImage) {
        Bundle bundle = new Bundle();
        // These keys are sent with their capitals as written, since nothing converts keys on the
        // Bundle path.
        bundle.putString("Title", title);
        bundle.putString("Type", notificationType);
        bundle.putString("Message", notificationMessage);
        bundle.putString("Image_Url", notificationImage);
        tagFirebaseAnalyticsEvent("notification_received", bundle);
    }

    public static void tagProductListingLoadedFacebookDeepLink(String title, String productId, String currency) {
        Bundle bundle = new Bundle();
        bundle.putString("page_title", title);
        bundle.putString("category_name", productId);
        bundle.putString("currency", currency);
        // The source value is fixed here; the caller supplies only the title, id and currency.
        bundle.putString("source", "Facebook Deep Link");
        tagFirebaseAnalyticsEvent("facebook_deep_link_product_listing_load", bundle);
    }

    /**
     * Every helper ends here. The name and bundle are passed unchanged, without the lowercase and
     * underscore conversion of the map overloads, so the helpers write their names in that form
     * (e.g. "complete_look"). Parameters are printed only in debug builds.
     */
    public static void tagFirebaseAnalyticsEvent(String eventName, Bundle bundle) {
        // Created on the first event from the application context and kept in the static field for
        // all later calls.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(Synera.getAppContext());
        }

        Logger.d("debuglogging", TAG + " : tagFirebaseAnalyticsEvent() :===========================================");
        Logger.d("debuglogging", TAG + " : tagFirebaseAnalyticsEvent() : Event : " + eventName);
        Logger.d("debuglogging", TAG + " : tagFirebaseAnalyticsEvent() :===========================================");
        if (Utils.isDebug() && bundle != null) {
            for (String key : bundle.keySet()) {
                Logger.d("debuglogging", TAG + " : tagFirebaseAnalyticsEvent() : Params : " + key + " : " + bundle.get(key));

            }
        }

        // The name and bundle, which may be null, are forwarded exactly as received.
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
