/*
 * Runs the UPI checkout step: it lists the UPI payment methods from the options JSON passed in its
 * arguments, then, when the user picks one, drives a chain of calls that ends in the Juspay
 * payment screen. The chain is onUPIClicked, then createOrder (a POST through CreateOrderAsync),
 * then createOrderSuccessful, then loadPayPalPaymentOptions (a GET to the Juspay create_order
 * endpoint), then onPayPalOptionsLoaded, then CallJusPay_Payment_Paypal, and finally
 * onActivityResult, which opens ThankYouActivity when the returned payload reports a charge. State
 * set earlier in the chain is read later: upiCode from the click, order_number from the
 * create-order reply, Merchant_Id and End_Url from onCreateView, and the create-order response
 * saved to shared preferences. Both network callbacks also report analytics events with the timing
 * taken between mStartTime and mEndTime.
 */
package com.synera.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CreateOrderAsync;
import com.synera.android.async.JustPayAsyncTasks.PayPalorderAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.managers.NewEventManager;
import com.synera.android.managers.UTMManager;
import com.synera.android.models.OrderPlacedResponse.OrderPlaceResponse;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.models.Payu.CreateOrderPayu;
import com.synera.android.models.juspay.Juspay_method_types;
import com.synera.android.models.juspay.Payment_methods;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ThankYouActivity;
import com.synera.android.ui.adapters.GooglePaymentAdapter;

import in.juspay.godel.PaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three collaborators: CreateOrderAsync reports the order result here,
 * GooglePaymentAdapter reports row clicks here, and PayPalorderAsync reports the Juspay order
 * setup result here.
 */
public class UpiPayFragment extends Fragment implements CreateOrderAsync.CreateOrderLoader, GooglePaymentAdapter.UPIClickListener, PayPalorderAsync.PayPalPayOptionsLoader {
    private static final String TAG = "UpiPayFragment";
    private SharedPreferencesManager mAppSharedPrefs;
    /**
     * Display text for the amount due, read from the "You Pay" argument in onCreateView and shown
     * unchanged.
     */
    private String mTotalPaymentString;
    /**
     * Rows shown by the adapter; onUPIClicked indexes this list by adapter position, so it must
     * stay the list handed to the adapter.
     */
    ArrayList<Payment_methods> upi_pay_options = new ArrayList<>();
    RecyclerView mRecylerView;

    /**
     * Parsed form of the AVAILABLE_PAY_OPTIONS argument; createOrder reads the prepaid discount
     * from it and onActivityResult reads the currency hex symbol, so both rely on onCreateView
     * having parsed it.
     */
    private AvailablePaymentOptions mAvailablePaymentOptions;
    /**
     * Set when the create-order request starts and when either create-order callback runs; their
     * difference is reported as the time taken in both analytics paths.
     */
    private long mStartTime, mEndTime;
    CreateOrderAsync mCreateOrderAsync;

    /**
     * One field shared by two consecutive steps: createOrder stores its dialog here, and
     * loadPayPalPaymentOptions later stores its own dialog here after the first has been
     * dismissed.
     */
    ProgressDialog mProgressDialog;

    private CreateOrderPayu mCreateOrderPayu;
    Context mContext;
    /**
     * Gateway name of the tapped row; CallJusPay_Payment_Paypal uses it to choose between the
     * plain UPI payload and the GOOGLEPAY wallet payload.
     */
    String upiCode = "";
    /**
     * Order number from the create-order reply; it stays empty until createOrderSuccessful runs,
     * and onPayPalOptionsLoaded only opens the payment screen once it is non-empty.
     */
    String order_number = "";
    /**
     * Request code used both to start the Juspay PaymentActivity and to recognise its result in
     * onActivityResult; the two must match.
     */
    int JUSPAY_REQUEST_CODE=1000;
    /**
     * Both values are read from juspay_payment_options in onCreateView and are passed into the
     * Juspay launch bundle.
     */
    String Merchant_Id="";
    String End_Url="";

    FirebaseCrashlytics crashlytics;
    private TextView mTotalPaymentTextView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds one fixed key and value to the saved state before the superclass writes its own
        // state, so the bundle this fragment saves always holds at least this entry.
        String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);
    }
    /**
     * Builds the Bundle that the Juspay PaymentActivity expects and starts it for a result.
     * Merchant id, order number, return URL and environment all come from fields set earlier in
     * the chain. If building the JSON payload throws, the exception is only printed and no screen
     * opens.
     */
    private void CallJusPay_Payment_Paypal(String order_number) {
        JSONObject juspay_payload = null;
        try {

            // Chooses the payload by the tapped gateway name. Any name whose lower-case form
            // contains "gpay" gets a wallet transaction with redirect after payment. Every other
            // name gets a generic UPI intent transaction.
            if (!upiCode.toLowerCase().contains("gpay")) {
                juspay_payload = new JSONObject();
                juspay_payload.put("opName", "upiTxn");
                juspay_payload.put("paymentMethod", "UPI");
                juspay_payload.put("upiSdkPresent", true);
            }else {
                juspay_payload = new JSONObject();
                juspay_payload.put("opName", "walletTxn");
                juspay_payload.put("paymentMethod", "GOOGLEPAY");
                juspay_payload.put("sdkPresent", "ANDROID_GOOGLEPAY");
                juspay_payload.put("paymentMethodType", "WALLET");
                juspay_payload.put("redirectAfterPayment", true);
            }
            Bundle innerParams = new Bundle();

            // endUrls is sent as a one-element list holding the return URL from the options JSON.
            // Concatenating with "" turns a null URL into the text "null".
            ArrayList<String> URLArray=new ArrayList<>();
            URLArray.add(""+End_Url);
            innerParams.putString("merchant_id", "" + Merchant_Id);
            // The client id is derived from the merchant id. For example, merchant "abc" gives
            // client_id "abc_android".
            innerParams.putString("client_id", Merchant_Id + "_android");
            innerParams.putString("order_id", "" + order_number);
            // Debug builds go to the sandbox environment with the staging token string; all other
            // builds go to prod with the regular token string.
            if(Utils.isDebug()) {
                innerParams.putString("environment", "sandbox");
                innerParams.putString("session_token", getString(R.string.staging_token));
            } else {
                innerParams.putString("environment", "prod");
                innerParams.putString("session_token", getString(R.string.token));
            }
            innerParams.putString("service", "in.juspay.ec");
            innerParams.putStringArrayList("endUrls", URLArray);
            innerParams.putString("payload", juspay_payload.toString());

            Intent intent = new Intent(getContext(), PaymentActivity.class);
            intent.putExtras(innerParams);
            startActivityForResult(intent, JUSPAY_REQUEST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows a long snackbar on the host activity's content view. It needs an attached activity,
     * which the only caller checks with isAdded first.
     */
    private void showSnackBar(String mText) {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), mText, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.light_white));
        snackbar.show();
    }


    /**
     * Reports a successful create order twice: first as three legacy EventManager events sharing
     * one attribute map, then as one NewEventManager "Create Order" event with a richer property
     * map.
     */
    private void tagCreateOrderSuccessEvent(Response response) {

        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        eventAttributes.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        eventAttributes.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        eventAttributes.put("Response", response.getBody());
        eventAttributes.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        eventAttributes.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        eventAttributes.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
        eventAttributes.put("Response Code", "" + response.getResponseCode());
        eventAttributes.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAYMENT_OPTION);
        eventAttributes.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), eventAttributes);
        EventManager.tagEvent("Create Order Success", eventAttributes);
        EventManager.tagEvent("Create Order Clicked", eventAttributes);

        HashMap<String, String> createOrderProperties = new HashMap<>();
        createOrderProperties.put("Event State", "Success");
        createOrderProperties.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
        // The order number is parsed again from the body only to fill this property. Any parsing
        // failure is swallowed, so the "Order Number" key is simply left out.
        try {
            OrderPlaceResponse _createOrderResponse;
            String orderNumber;
            Gson gson = new Gson();
            _createOrderResponse = gson.fromJson(response.getBody(), OrderPlaceResponse.class);
            orderNumber = _createOrderResponse.getNumber();
            createOrderProperties.put("Order Number", orderNumber);
        } catch (Exception e) {
        }
        createOrderProperties.put("Email Id", NewEventManager.getEmailId());
        // Login source is checked in a fixed precedence of Facebook, then Google, then email. If
        // none of the preference flags is set, the value "Could not Identify" is used.
        if (mAppSharedPrefs.getFbLoggedIn()) {
            createOrderProperties.put("Login Info", "Facebook");
        } else if (mAppSharedPrefs.getGoogleLoggedIn()) {
            createOrderProperties.put("Login Info", "Google");
        } else if (mAppSharedPrefs.getEmailLoggedIn()) {
            createOrderProperties.put("Login Info", "Email");
        } else {
            createOrderProperties.put("Login Info", "Could not Identify");
        }
        // A null or whitespace-only user name falls back to the stored email, so this property is
        // always filled from one of the two.
        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
            createOrderProperties.put("User Name", mAppSharedPrefs.getUserName());
        } else {
            createOrderProperties.put("User Name", mAppSharedPrefs.getUserEmail());
        }
        createOrderProperties.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        createOrderProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        createOrderProperties.put("Response", response.getBody());
        createOrderProperties.put("Response Code", String.valueOf(response.getResponseCode()));
        createOrderProperties.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        //Offers Used
        StringBuilder builder = new StringBuilder();
        // Builds a compact offers summary from each amount that StringUtils.isStringZero does not
        // treat as zero. For example, with symbol "Rs", refund "50" and wallet "20" counting as
        // non-zero and referral counting as zero, the result is "mir:Rs50 wal:Rs20".
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY)) {
            builder.append("mir:");
            builder.append(PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY)).append(" ");
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT)) {
            builder.append("ref:");
            builder.append(PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT)).append(" ");
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT)) {
            builder.append("wal:");
            builder.append(PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT)).append(" ");
        }
        String offersAsString = builder.toString().trim();
        // When no amount qualifies, the trimmed builder is empty and "NA" is reported instead.
        offersAsString = offersAsString.equals("") ? "NA" : offersAsString;
        createOrderProperties.put("Offers", offersAsString);
        NewEventManager.tagNewEvent("Create Order", createOrderProperties);
    }

    /**
     * Mirrors the success reporting for a failed create order, and also records the request URL.
     * The whole body sits in a try so that a reporting error is printed and logged to Crashlytics
     * instead of escaping the failure callback.
     */
    private void tagEventForCreateOrderFailed(Response response) {
        try {
            HashMap<String, String> eventAttributes = new HashMap<>();
            eventAttributes.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            eventAttributes.put("Response Code", "" + response.getResponseCode());
            eventAttributes.put("Request URL", response.getRequest().getUrl());
            eventAttributes.put("Response", response.getBody());
            eventAttributes.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAYMENT_OPTION);
            eventAttributes.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), eventAttributes);
            EventManager.tagEvent("Create Order Failed", eventAttributes);
            EventManager.tagEvent("Create Order Clicked", eventAttributes);


            HashMap<String, String> createOrderProperties = new HashMap<>();
            createOrderProperties.put("Event State", "Failure");
            createOrderProperties.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
            createOrderProperties.put("Email Id", NewEventManager.getEmailId());
            // Same login precedence and user-name fallback as in the success event, so both events
            // carry comparable properties.
            if (mAppSharedPrefs.getFbLoggedIn()) {
                createOrderProperties.put("Login Info", "Facebook");
            } else if (mAppSharedPrefs.getGoogleLoggedIn()) {
                createOrderProperties.put("Login Info", "Google");
            } else if (mAppSharedPrefs.getEmailLoggedIn()) {
                createOrderProperties.put("Login Info", "Email");
            } else {
                createOrderProperties.put("Login Info", "Could not Identify");
            }
            if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
                createOrderProperties.put("User Name", mAppSharedPrefs.getUserName());
            } else {
                createOrderProperties.put("User Name", mAppSharedPrefs.getUserEmail());
            }
            createOrderProperties.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            createOrderProperties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            createOrderProperties.put("Response", response.getBody());
            createOrderProperties.put("Response Code", String.valueOf(response.getResponseCode()));
            createOrderProperties.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            //Offers Used
            StringBuilder builder = new StringBuilder();
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY)) {
                builder.append("mir:");
                builder.append(PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY)).append(" ");
            }
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT)) {
                builder.append("ref:");
                builder.append(PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT)).append(" ");
            }
            if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT)) {
                builder.append("wal:");
                builder.append(PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT)).append(" ");
            }
            // Empty summary becomes "NA", matching the success event.
            String offersAsString = builder.toString().trim();
            offersAsString = offersAsString.equals("") ? "NA" : offersAsString;
            createOrderProperties.put("Offers", offersAsString);
            NewEventManager.tagNewEvent("Create Order", createOrderProperties);
        } catch (Exception e){
            e.printStackTrace();
            crashlytics.log(TAG + " " +"\n"+e.toString());
        }
    }
    /**
     * Logs a screen visit. Both onResume and setUserVisibleHint(true) call this, so one appearance
     * of the screen can record more than one visit.
     */
    private void tagScreenVisitEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("CBD Visited", properties);
    }

    @Override
    public void createOrder(String payType) {
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait),
                getString(R.string.creating_googlepay_order), true);
        mProgressDialog.setCancelable(false);
        // Dismissing the dialog cancels the running create-order task. This also happens on the
        // programmatic dismiss in the callbacks, and when onDestroy dismisses a dialog that is
        // still showing.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     if (mCreateOrderAsync != null) {
                                                         mCreateOrderAsync.cancel(true);
                                                     }
                                                 }
                                             }

        );
        int shippingAddressId, billingAddressId;
        shippingAddressId = AddressUtil.getShipping_id();
        billingAddressId = AddressUtil.getBilling_id();
        // A shipping id of -1 means none is set, so the billing address is used for both. For
        // example, shipping -1 and billing 42 send "42" for both addresses.
        if (shippingAddressId == -1) {
            shippingAddressId = billingAddressId;
        }

        Logger.v("", "Shipping Id: " + shippingAddressId);
        Logger.v("", "Billing Id: " + billingAddressId);

        // Start of the create-order timing reported by the analytics events.
        mStartTime = System.currentTimeMillis();
        SharedPreferencesManager mSharedPreferencesManager;

        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headers = new HashMap<>();
        try {
            headers.put("Token", getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            Logger.v("", "Device-ID: " + NetworkUtil.getDeviceId(getActivity()));
            // Auth headers come from the stored login response, whose mHeaders object holds each
            // header as an array; only the first element is sent. If this parsing throws, the
            // Token and Device-ID headers already added are still sent and the request goes ahead.
            JSONObject headerJson = new JSONObject(mSharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            headers.put("access-token", headerJson.getJSONArray("access-token").get(0).toString());
            headers.put("client", headerJson.getJSONArray("client").get(0).toString());
            headers.put("token-type", headerJson.getJSONArray("token-type").get(0).toString());
            Logger.v("", "Token-Type: " + headerJson.getJSONArray("token-type").get(0).toString());
            headers.put("uid", headerJson.getJSONArray("uid").get(0).toString());
            Logger.v("", "Uid: " + headerJson.getJSONArray("uid").get(0).toString());
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " " +"\n"+e.toString());
        }
        JSONObject finalJson = null;

        try {
            // finalJson is created before any put can throw, so a request body always exists. If
            // one of the order puts fails, the body can lack the "order" object.
            finalJson = new JSONObject();
            JSONObject orderJson = new JSONObject();
            orderJson.put("shipping_address", String.valueOf(shippingAddressId));
            orderJson.put("billing_address", String.valueOf(billingAddressId));
            orderJson.put("pay_type", payType);
            orderJson.put("utm", UTMManager.getInstance().getJson());
            orderJson.put("prepaid_discount", mAvailablePaymentOptions.getDetails().getPrepaidDiscount());
            finalJson.put("order", orderJson);
            Logger.v("ORDERS", "ORDERS: " + finalJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " " +"\n"+e.toString());
        }
        Request.RequestBuilder requestBuilder = new Request.RequestBuilder("https://api.store.example/api/v1/user/orders",
                Request.RequestTypeEnum.POST).setHeaders(headers);
        Request request = requestBuilder.setBodyJson(finalJson).build();
        // A new task is created on each call and kept in mCreateOrderAsync so that the dialog's
        // dismiss listener and onDestroy can cancel it.
        mCreateOrderAsync = new CreateOrderAsync(this);
        mCreateOrderAsync.executeTask(request);
    }

    @Override
    public void createOrderFailed(Response response) {
        // The callback can arrive after the fragment has been detached, when getActivity and
        // resources are no longer usable; in that case nothing is shown or reported.
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mEndTime = System.currentTimeMillis();
            if (response.getResponseCode() == 0) {
                showSnackBar("No Internet Connection");
            } else if (response.getResponseCode() == 422) {
                if (isAdded()) {
                    JSONObject errorResponse = null;
                    try {
                        // For 422, the body must be a JSON object with an "errors" string. If it
                        // is not, the failure is only logged and the user stays on this screen
                        // without a toast.
                        errorResponse = new JSONObject(response.getBody());
                        Toast.makeText(getActivity(), errorResponse.getString("errors"), Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        // Finishing the host activity after opening the cart tab means this
                        // checkout screen does not remain behind it.
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        crashlytics.log(TAG + " Create order failed " + response.getBody() + "\n" + e.toString());

                    }
                }
            } else {
                Toast.makeText(getActivity(), "Some Error Ocurred", Toast.LENGTH_SHORT).show();
                crashlytics.log(TAG + " Create order failed " + response.getBody() + "\n");
            }
            tagEventForCreateOrderFailed(response);
        }
    }

    @Override
    public void createOrderSuccessful(Response response) {
        try {
            if (isAdded()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                mEndTime = System.currentTimeMillis();
                mCreateOrderPayu = new Gson().fromJson(response.getBody(), CreateOrderPayu.class);
                // order_number must be set before loadPayPalPaymentOptions starts, because
                // onPayPalOptionsLoaded reads this field rather than the response.
                order_number = mCreateOrderPayu.getNumber();

                // for create order
                mAppSharedPrefs.setCreateOrderResponse(response.getBody());
                // for create order response code
                mAppSharedPrefs.setCreateOrderResponseCode(response.getResponseCode());

                loadPayPalPaymentOptions(mCreateOrderPayu.getNumber());
                tagCreateOrderSuccessEvent(response);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadPayPalPaymentOptions(String orderNumber) {
        PayPalorderAsync mJusPay_PaypalAsync = new PayPalorderAsync(this);

        SharedPreferencesManager appSharedPrefs = new SharedPreferencesManager(getActivity());
        // Replaces the reference to the earlier create-order dialog, which createOrderSuccessful
        // has already dismissed. From here on, onDestroy dismisses this dialog instead.
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.creating_juspay), true);
        mProgressDialog.setCancelable(false);
        // The listener captures this call's task, so dismissing the dialog, even from the load
        // callbacks, cancels this particular request.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                                 @Override
                                                 public void onDismiss(DialogInterface dialog) {
                                                     if (mJusPay_PaypalAsync != null) {
                                                         mJusPay_PaypalAsync.cancel(true);
                                                     }
                                                 }
                                             }

        );

        HashMap<String, String> headers = new HashMap<>();
        try {
            headers.put("Token", getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            JSONObject headerJson = new JSONObject(appSharedPrefs.getLoginResponse()).getJSONObject("mHeaders");
            headers.put("access-token", headerJson.getJSONArray("access-token").get(0).toString());
            headers.put("client", headerJson.getJSONArray("client").get(0).toString());
            headers.put("token-type", headerJson.getJSONArray("token-type").get(0).toString());
            headers.put("uid", headerJson.getJSONArray("uid").get(0).toString());
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " " +"\n"+e.toString());
        }
        // The order number goes straight into the query string, so an order number with reserved
        // URL characters would change the URL.
        String url = "https://api.store.example/api/v1/juspay/create_order?number=" + orderNumber;
        Request.RequestBuilder requestBuilder = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headers);
        Request request = requestBuilder.build();
        mJusPay_PaypalAsync.executeTask(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == JUSPAY_REQUEST_CODE) {
            if(resultCode==Activity.RESULT_OK) {
                String payload = data == null ? null : data.getStringExtra("payload");
                if (payload != null && payload.contains("CHARGED")) {
                    // The thank-you screen gets the create-order body and code saved in
                    // createOrderSuccessful, the order total and the currency hex symbol. It is
                    // started with the context kept in onAttach.
                    Intent intent = new Intent(mContext, ThankYouActivity.class);
                    intent.putExtra("PAYMENT_OPTION", "Wallet Success");
                    // for create order
                    intent.putExtra("Response Body", mAppSharedPrefs.getCreateOrderResponse());
                    // for create order response code
                    intent.putExtra("Response Code", String.valueOf(mAppSharedPrefs.getCreateOrderResponseCode()));
                    intent.putExtra("AMOUNT", PaymentRelatedInfo.ORDER_TOTAL);
                    intent.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());
                    // The same saved create-order response is also sent under the "response" key,
                    // read through a preferences manager on the application context.
                    intent.putExtra("response", new SharedPreferencesManager(Synera.getAppContext()).getCreateOrderResponse());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // The host activity is finished after the thank-you screen starts, and only if
                    // the fragment is still attached.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                Log.d("failure_response", String.valueOf(data == null ? null : data.getStringExtra("payload")));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences are built on the application context and Crashlytics is fetched here, before
        // any callback or analytics method that uses them can run.
        super.onCreate(savedInstanceState); mAppSharedPrefs = new SharedPreferencesManager(Synera.getAppContext());
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_wallet_payment, container, false);
        try {
            Bundle args = getArguments();
            String availablePaymentOptions = args.getString("AVAILABLE_PAY_OPTIONS");
            mTotalPaymentString = args.getString("You Pay");
            Logger.v("", "AVAILABLE OPTIONS: " + availablePaymentOptions);

            Gson gson = new Gson();
            // The same JSON is parsed twice: once by Gson into the options model for the discount
            // and hex symbol, and once with org.json to reach details.juspay_payment_options.
            mAvailablePaymentOptions = gson.fromJson(
                    availablePaymentOptions, AvailablePaymentOptions.class);
            mTotalPaymentTextView = view.findViewById(R.id.total_payment);
            mTotalPaymentTextView.setText(mTotalPaymentString);
            upi_pay_options = new ArrayList<>();
            JSONObject paymentOptionsJson = new JSONObject(availablePaymentOptions);
            JSONArray paymentMethodTypes = paymentOptionsJson.getJSONObject("details").getJSONObject("juspay_payment_options").getJSONArray("payment_method_types");
            JSONObject juspay_json = paymentOptionsJson.getJSONObject("details").getJSONObject("juspay_payment_options");
            // getString throws when merchant_id or return_url is missing, and that ends the setup
            // early through the catch below.
            Merchant_Id = juspay_json.getString("merchant_id");
            End_Url=juspay_json.getString("return_url");
            for (int i = 0; i < paymentMethodTypes.length(); i++) {
                Juspay_method_types method_types = gson.fromJson(paymentMethodTypes.get(i).toString(), Juspay_method_types.class);
                // Only method types whose name contains "upi" in any case are used. Because the
                // list is cleared for each such type, when several types match, only the last
                // one's methods are kept.
                if(method_types.getName().toLowerCase().contains("upi")){
                    upi_pay_options.clear();
                    for(int j=0;j<method_types.getPayment_methods().size();j++){
                        Log.e("jsonObject_juspay",""+method_types.getName());
                        // Copies just the gateway name, logo and name into new objects; the
                        // gateway name is what onUPIClicked later stores as upiCode.
                        Payment_methods upiOption=new Payment_methods();
                        upiOption.setGateway_name(method_types.getPayment_methods().get(j).getGateway_name());
                        upiOption.setLogo(method_types.getPayment_methods().get(j).getLogo());
                        upiOption.setName(method_types.getPayment_methods().get(j).getName());
                        upi_pay_options.add(upiOption);
                    }
                }
            }
            mRecylerView = view.findViewById(R.id.mRecylerView);
            mRecylerView.setHasFixedSize(true);
            // A grid with a span count of 1 lays the options out as a single column.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            mRecylerView.setLayoutManager(layoutManager);
            final RecyclerView.Adapter adapter = new GooglePaymentAdapter(getActivity(), upi_pay_options, this);
            mRecylerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            RelativeLayout backRelativeLayout = view.findViewById(R.id.backBtnLayout);
            backRelativeLayout.setVisibility(View.VISIBLE);
            backRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View mView) {
                    Utils.hideSoftKeyboard(getActivity(), mView);
                    // Going back pops this fragment off the host's back stack after hiding the
                    // keyboard.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (mCreateOrderAsync != null) {
            mCreateOrderAsync.cancel(true);
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPayPalOptionsLoaded(Response response) {
        Log.e("response", "juspay" + response.toString());
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        if(!order_number.isEmpty()) {
            CallJusPay_Payment_Paypal(order_number);
        }
    }

    @Override
    public void onPayPalOptionsLoadedFailed(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        Log.e("response", "juspay" + response.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        tagScreenVisitEvent();
    }

    @Override
    public void onUPIClicked(View view, int position) {
        upiCode = upi_pay_options.get(position).getGateway_name();
        createOrder("UPI");
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Logs a visit each time the fragment is marked visible to the user, in addition to the
        // onResume visit.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tagScreenVisitEvent();
        }
    }

}
