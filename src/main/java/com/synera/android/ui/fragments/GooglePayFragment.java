/*
 * Runs a one-button checkout that places an order on the shop backend and then hands payment to
 * the Juspay SDK as a Google Pay wallet transaction. onCreateView reads the payment-options JSON
 * from the fragment arguments and keeps the parsed model, the merchant id and the return URL. A
 * button tap calls createOrder, which POSTs the order through CreateOrderAsync. On success the
 * order number and raw reply are stored, and loadPayPalPaymentOptions sends a GET; when
 * onPayPalOptionsLoaded receives its reply, it launches the SDK's PaymentActivity.
 * onActivityResult opens ThankYouActivity when the returned payload reports a charge, and both
 * request steps share one progress-dialog field.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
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
import com.synera.android.models.juspay.Payment_methods;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ThankYouActivity;

import in.juspay.godel.PaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both CreateOrderAsync and PayPalorderAsync, so network replies come
 * back to createOrderSuccessful/createOrderFailed and
 * onPayPalOptionsLoaded/onPayPalOptionsLoadedFailed on this instance.
 */
@SuppressWarnings("deprecation")
public class GooglePayFragment extends Fragment implements CreateOrderAsync.CreateOrderLoader, PayPalorderAsync.PayPalPayOptionsLoader {
    private static final String TAG = "GooglePayFragment";
    /**
     * mStartTime is set just before the order request is built, and mEndTime when a create-order
     * failure arrives; the analytics maps report their difference as the milliseconds taken.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Parsed from the AVAILABLE_PAY_OPTIONS argument in onCreateView. createOrder reads its
     * prepaid discount and onActivityResult reads its hex symbol, so both need onCreateView to
     * have parsed it first.
     */
    private AvailablePaymentOptions mAvailablePaymentOptions;
    private String mTotalPaymentString;
    private TextView mTotalPaymentTextView;
    /**
     * Created in onCreate. createOrderSuccessful writes the create-order response and code here,
     * and onActivityResult reads them back after the SDK activity returns.
     */
    private SharedPreferencesManager mAppSharedPrefs;
    /**
     * Shared by both request steps: createOrder and loadPayPalPaymentOptions each assign a new
     * dialog here, so the callbacks and onDestroy dismiss whichever dialog is current.
     */
    ProgressDialog mProgressDialog;
    /**
     * Set in onAttach; used as the context for the ThankYouActivity intent.
     */
    Context mContext;
    RecyclerView mRecylerView;
    FirebaseCrashlytics crashlytics;
    ArrayList<Payment_methods> upi_pay_options = new ArrayList<>();
    String upiCode = "";
    CreateOrderAsync mCreateOrderAsync;
    RippleView mOrderNowRippleView;
    Button mOrderNowButton;

    /**
     * Gson model of the create-order reply; only its order number is read.
     */
    private CreateOrderPayu mCreateOrderPayu;
    /**
     * Stays empty until createOrderSuccessful fills it from the reply; onPayPalOptionsLoaded
     * launches payment only when it is non-empty.
     */
    String order_number = "";

    /**
     * Builds two things for the SDK: a JSON payload describing a Google Pay wallet transaction
     * that redirects after payment, and a Bundle carrying the merchant, client and order ids,
     * environment, session token, service name and the return URL as the only end URL. The result
     * comes back to onActivityResult under JUSPAY_REQUEST_CODE. A JSONException while building the
     * payload is only printed, and nothing is launched.
     */
    private void CallJusPay_Payment_Paypal(String order_id) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("opName","walletTxn");
            jsonObject.put("paymentMethod","GOOGLEPAY");
            jsonObject.put("sdkPresent","ANDROID_GOOGLEPAY");
            jsonObject.put("paymentMethodType","WALLET");
            jsonObject.put("redirectAfterPayment",true);

            Bundle bundle = new Bundle();

            ArrayList<String> endUrls = new ArrayList();
            endUrls.add("" + End_Url);

            bundle.putString("merchant_id", "" + Merchant_Id);
            // The client id is derived from the merchant id; for example, merchant "m1" gives
            // "m1_android".
            bundle.putString("client_id", Merchant_Id + "_android");
            bundle.putString("order_id", "" + order_id);

            // Debug builds go to the sandbox with the staging token; every other build uses prod
            // with the regular token resource.
            if (Utils.isDebug()) {
                bundle.putString("environment", "sandbox");
                bundle.putString("session_token",getString(R.string.staging_token));
            } else {
                bundle.putString("environment", "prod");
                bundle.putString("session_token",getString(R.string.token));
            }
            bundle.putString("service", "in.juspay.ec");
            bundle.putStringArrayList("endUrls", endUrls);
            bundle.putString("payload", jsonObject.toString());

            Intent paymentIntent = new Intent(getContext(), PaymentActivity.class);
            paymentIntent.putExtras(bundle);
            // Calling the fragment's startActivityForResult sends the result to this fragment's
            // onActivityResult, where the request code is matched.
            startActivityForResult(paymentIntent, JUSPAY_REQUEST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds the total label and the order button; every click starts a fresh createOrder. It runs
     * before onCreateView reads the arguments, and onCreateView sets the label text again
     * afterwards.
     */
    private View initViews(View rootView) {

        mTotalPaymentTextView = rootView.findViewById(R.id.total_payment);
        mTotalPaymentTextView.setText(mTotalPaymentString);
        mOrderNowButton = rootView.findViewById(R.id.btn_GPay);
        mOrderNowButton.setEnabled(true);
        mOrderNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent in the order body as pay_type.
                createOrder("UPI");
            }
        });
        return rootView;
    }

    /**
     * Shows a long snackbar with a no-op action on the host activity's content view; it calls
     * getActivity and getResources, so the fragment must be attached.
     */
    private void showSnackBar(String msg) {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(getResources().getColor(R.color.light_white));
        snackbar.show();
    }


    /**
     * Reports a successful order in two ways. First EventManager gets three event names that share
     * one map; then NewEventManager gets a "Create Order" event with state "Success", plus user,
     * amount and offer details read from the static PaymentRelatedInfo values.
     */
    private void tagCreateOrderSuccessEvent(Response response) {
        HashMap<String, String> dataMapForNewIntent = new HashMap<>();
        dataMapForNewIntent.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        dataMapForNewIntent.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        dataMapForNewIntent.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        dataMapForNewIntent.put("Response", response.getBody());
        dataMapForNewIntent.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        dataMapForNewIntent.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        dataMapForNewIntent.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
        dataMapForNewIntent.put("Response Code", response.getResponseCode() + "");
        dataMapForNewIntent.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAYMENT_OPTION);
        dataMapForNewIntent.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), dataMapForNewIntent);
        EventManager.tagEvent("Create Order Success", dataMapForNewIntent);
        EventManager.tagEvent("Create Order Clicked", dataMapForNewIntent);

        //new intent data
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("Event State", "Success");
        dataMap.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);

        // The order number is optional in the report: if parsing the body throws, the exception is
        // swallowed, the key is left out, and the event is still sent.
        try {
            OrderPlaceResponse orderPlaceResponse = (new Gson()).fromJson(response.getBody(), OrderPlaceResponse.class);
            dataMap.put("Order Number", orderPlaceResponse.getNumber());
        } catch (Exception e) {
        }

        dataMap.put("Email Id", NewEventManager.getEmailId());
        // Picks the login source in fixed priority (Facebook, then Google, then Email), with
        // "Could not Identify" when none of the flags is set.
        if (mAppSharedPrefs.getFbLoggedIn()) {
            dataMap.put("Login Info", "Facebook");
        } else if (mAppSharedPrefs.getGoogleLoggedIn()) {
            dataMap.put("Login Info", "Google");
        } else if (mAppSharedPrefs.getEmailLoggedIn()) {
            dataMap.put("Login Info", "Email");
        } else {
            dataMap.put("Login Info", "Could not Identify");
        }
        // Falls back to the stored email when the user name is null or only whitespace.
        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
            dataMap.put("User Name", mAppSharedPrefs.getUserName());
        } else {
            dataMap.put("User Name", mAppSharedPrefs.getUserEmail());
        }
        dataMap.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        dataMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        dataMap.put("Response", response.getBody());
        dataMap.put("Response Code", String.valueOf(response.getResponseCode()));
        dataMap.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        // Builds the Offers text from the non-zero amounts, in the order mir, ref, wal. With
        // symbol "Rs", refund "50", a zero referral and wallet "20", the parts join to "mir:Rs50
        // wal:Rs20 " and trim drops the trailing space. When StringUtils.isStringZero reports all
        // three as zero, the text becomes "NA".
        String refundMoney = "";
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY)) {
            refundMoney += "mir:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
        }
        String referral = "";
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT)) {
            referral += "ref:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
        }
        String walletDiscount = "";
        if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT)) {
            walletDiscount += "wal:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
        }
        String offers = (refundMoney + referral + walletDiscount).trim();
        if (offers.equals("")) {
            offers = "NA";
        }
        dataMap.put("Offers", offers);
        NewEventManager.tagNewEvent("Create Order", dataMap);
    }

    /**
     * Mirrors the success report with state "Failure", adds the request URL and leaves out the
     * order number. Any exception while collecting the data is caught, printed and logged to
     * Crashlytics, so building the report cannot throw out of createOrderFailed.
     */
    private void tagEventForCreateOrderFailed(Response response) {

        try {
            HashMap<String, String> dataMapForNewIntent = new HashMap<>();
            dataMapForNewIntent.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            dataMapForNewIntent.put("Response Code", response.getResponseCode() + "");
            dataMapForNewIntent.put("Request URL", response.getRequest().getUrl());
            dataMapForNewIntent.put("Response", response.getBody());
            dataMapForNewIntent.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAYMENT_OPTION);
            dataMapForNewIntent.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            EventManager.tagEvent(EventManager.getCreateOrderFailedEventTag(), dataMapForNewIntent);
            EventManager.tagEvent("Create Order Failed", dataMapForNewIntent);
            EventManager.tagEvent("Create Order Clicked", dataMapForNewIntent);
            //new intent data
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("Event State", "Failure");
            dataMap.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);

            dataMap.put("Email Id", NewEventManager.getEmailId());
            if (mAppSharedPrefs.getFbLoggedIn()) {
                dataMap.put("Login Info", "Facebook");
            } else if (mAppSharedPrefs.getGoogleLoggedIn()) {
                dataMap.put("Login Info", "Google");
            } else if (mAppSharedPrefs.getEmailLoggedIn()) {
                dataMap.put("Login Info", "Email");
            } else {
                dataMap.put("Login Info", "Could not Identify");
            }
            if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
                dataMap.put("User Name", mAppSharedPrefs.getUserName());
            } else {
                dataMap.put("User Name", mAppSharedPrefs.getUserEmail());
            }
            dataMap.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            dataMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            dataMap.put("Response", response.getBody());
            dataMap.put("Response Code", String.valueOf(response.getResponseCode()));
            dataMap.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));


            String refundMoney = "";
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY)) {
                refundMoney += "mir:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
            }
            String referral = "";
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT)) {
                referral += "ref:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
            }
            String walletDiscount = "";
            if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT)) {
                walletDiscount += "wal:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
            }
            String offers = (refundMoney + referral + walletDiscount).trim();
            if (offers.equals("")) {
                offers = "NA";
            }
            dataMap.put("Offers", offers);

            NewEventManager.tagNewEvent("Create Order", dataMap);

        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.log(TAG + " " + "\n" + e.toString());
        }

    }

    /**
     * Called from both onResume and setUserVisibleHint, so a single showing of the screen can be
     * tagged more than once.
     */
    private void tagScreenVisitEvent() {
        HashMap<String, String> dataMapForNewIntent = new HashMap<>();
        dataMapForNewIntent.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("CBD Visited", dataMapForNewIntent);

    }

    /**
     * Step one: shows a blocking progress dialog, builds auth headers from the saved login
     * response, assembles the order body and POSTs it asynchronously; the outcome arrives in
     * createOrderSuccessful or createOrderFailed.
     */
    @Override
    public void createOrder(String payType) {
        mProgressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.please_wait), getString(R.string.creating_googlepay_order), true);
        mProgressDialog.setCancelable(false);
        // Dismissing the dialog cancels the task; this also runs when a callback dismisses the
        // dialog after the reply has already arrived.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCreateOrderAsync != null) {
                    mCreateOrderAsync.cancel(true);
                }
            }
        });
        int shippingId = AddressUtil.getShipping_id();
        int billingId = AddressUtil.getBilling_id();

        // A shipping id of -1 is replaced by the billing id; for example, shipping -1 and billing
        // 42 send "42" as both addresses.
        if (shippingId == -1) {
            shippingId = billingId;
        }
        Logger.v("", "Shipping Id: " + shippingId);
        Logger.v("", "Billing Id: " + billingId);
        mStartTime = System.currentTimeMillis();
        // A local instance shadows the field here. It reads the stored login response, whose
        // "mHeaders" object keeps each auth header as a JSON array, and the first element of each
        // array is sent.
        SharedPreferencesManager mAppSharedPrefs = new SharedPreferencesManager(getActivity());
        HashMap<String, String> headersMap = new HashMap<>();
        // If the saved login JSON lacks a key, the JSONException stops filling the map at that
        // point, and the request is still sent with the headers added so far.
        try {
            headersMap.put("Token", getString(R.string.token));
            Logger.v("", "Token: " + getString(R.string.token));
            headersMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            Logger.v("", "Device-ID: " + NetworkUtil.getDeviceId(getActivity()));
            JSONObject mainJson = new JSONObject(mAppSharedPrefs.getLoginResponse());
            JSONObject headersObject = mainJson.getJSONObject("mHeaders");

            headersMap.put("access-token", headersObject.getJSONArray("access-token").get(0).toString());
            Logger.v("", "Access-Token: " + headersObject.getJSONArray("access-token").get(0).toString());
            headersMap.put("client", headersObject.getJSONArray("client").get(0).toString());
            Logger.v("", "Client: " + headersObject.getJSONArray("client").get(0).toString());
            headersMap.put("token-type", headersObject.getJSONArray("token-type").get(0).toString());
            Logger.v("", "Token-Type: " + headersObject.getJSONArray("token-type").get(0).toString());
            headersMap.put("uid", headersObject.getJSONArray("uid").get(0).toString());
            Logger.v("", "Uid: " + headersObject.getJSONArray("uid").get(0).toString());
            headersMap.put("app_source", NetworkUtil.getSource());
            headersMap.put("app_version", NetworkUtil.getAppVersion());
            headersMap.put("Sub-App", EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " " + "\n" + e.toString());
        }

        // The body has the shape {"order":{shipping_address, billing_address, pay_type, utm,
        // prepaid_discount}}, with both address ids sent as strings.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject jsonObjectDetails = new JSONObject();
            jsonObjectDetails.put("shipping_address", String.valueOf(shippingId));
            jsonObjectDetails.put("billing_address", String.valueOf(billingId));
            jsonObjectDetails.put("pay_type", payType);
            jsonObjectDetails.put("utm", UTMManager.getInstance().getJson());
            // Requires mAvailablePaymentOptions, which onCreateView parses from the arguments.
            jsonObjectDetails.put("prepaid_discount", mAvailablePaymentOptions.getDetails().getPrepaidDiscount());
            jsonObject.put("order", jsonObjectDetails);
            Logger.v("ORDERS", "ORDERS: " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " " + "\n" + e.toString());
        }
        Request createOrderRequest = new Request.RequestBuilder("https://api.shop.example/api/v1/user/orders", Request.RequestTypeEnum.POST)
                .setHeaders(headersMap).setBodyJson(jsonObject).build();
        // Kept in a field so the dialog's dismiss listener and onDestroy can cancel it.
        mCreateOrderAsync = new CreateOrderAsync(this);
        mCreateOrderAsync.executeTask(createOrderRequest);
    }

    /**
     * Acts only while the fragment is attached. It stops the timer, chooses user feedback by
     * response code, and then tags the failure event in every branch.
     */
    @Override
    public void createOrderFailed(Response response) {
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            mEndTime = System.currentTimeMillis();
            // A response code of 0 is reported to the user as no internet connection.
            if (response.getResponseCode() == 0) {
                //Network Error
                showSnackBar("No Internet Connection");
            } else if (response.getResponseCode() == 422) {
                //Invalid Cart

                if (isAdded()) {
                    try {
                        // A 422 body is read for an "errors" string, which is toasted; the user is
                        // then sent to the Cart tab of the home activity and this activity
                        // finishes. If the body does not parse, only the log runs and the user
                        // stays here.
                        JSONObject errorObject = new JSONObject(response.getBody());
                        String msg = errorObject.getString("errors");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        crashlytics.log(TAG + " Create order failed " + response.getBody() + "\n" + e.toString());
                    }
                }
            } else {
                //Unknown Error
                Toast.makeText(getActivity(), "Some Error Ocurred", Toast.LENGTH_SHORT).show();
                // Any other code shows a generic toast and logs the body to Crashlytics.
                crashlytics.log(TAG + " Create order failed " + response.getBody() + "\n");
            }
            // Runs after the user-facing feedback, whichever branch was taken.
            tagEventForCreateOrderFailed(response);
        }
    }


    /**
     * Step two begins here: parses the order number, persists the raw reply and code for the
     * thank-you screen, then starts the payment-session request with that number before tagging
     * success.
     */
    @Override
    public void createOrderSuccessful(Response response) {
        try {
            if (isAdded()) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // If Gson cannot read the body, the JsonSyntaxException skips everything after
                // this point, so the dialog is already dismissed but no payment step starts.
                mCreateOrderPayu = new Gson().fromJson(response.getBody(), CreateOrderPayu.class);
                order_number = mCreateOrderPayu.getNumber();
                // Stored so that onActivityResult, which runs after the SDK activity returns, can
                // read them back without keeping the Response.
                mAppSharedPrefs.setCreateOrderResponse(response.getBody());
                mAppSharedPrefs.setCreateOrderResponseCode(response.getResponseCode());

                loadPayPalPaymentOptions(mCreateOrderPayu.getNumber());

                tagCreateOrderSuccessEvent(response);

            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the payment-session order with a GET to the create_order endpoint, adding the order
     * number as the number query parameter (for example number=R123). Headers are built the same
     * way as in createOrder, and the reply arrives in onPayPalOptionsLoaded or
     * onPayPalOptionsLoadedFailed.
     */
    @Override
    public void loadPayPalPaymentOptions(String order_number) {
        PayPalorderAsync mJusPay_PaypalAsync = new PayPalorderAsync(this);
        SharedPreferencesManager mAppSharedPrefs = new SharedPreferencesManager(getActivity());
        // Reassigns the shared dialog field; its dismiss listener cancels this request's task,
        // which is held only in a local variable.
        mProgressDialog = ProgressDialog.show(getActivity(),
                getString(R.string.please_wait), getString(R.string.creating_juspay), true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mJusPay_PaypalAsync != null) {
                    mJusPay_PaypalAsync.cancel(true);
                }
            }
        });

        HashMap<String, String> headersMap = new HashMap<>();
        try {
            headersMap.put("Token", getString(R.string.token));

            headersMap.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            JSONObject mainJson = new JSONObject(mAppSharedPrefs.getLoginResponse());
            JSONObject headersObject = mainJson.getJSONObject("mHeaders");
            headersMap.put("access-token", headersObject.getJSONArray("access-token").get(0).toString());

            headersMap.put("client", headersObject.getJSONArray("client").get(0).toString());

            headersMap.put("token-type", headersObject.getJSONArray("token-type").get(0).toString());

            headersMap.put("uid", headersObject.getJSONArray("uid").get(0).toString());
            headersMap.put("app_source", NetworkUtil.getSource());
            headersMap.put("app_version", NetworkUtil.getAppVersion());
            headersMap.put("Sub-App", EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " " + "\n" + e.toString());
        }

        String base_url = "https://api.shop.example/api/v1/";
        String endpoint = "juspay/create_order?number=";



        // order_number here is the parameter, not the field of the same name.
        String upiPayUrl = base_url + endpoint + order_number;

        Request juspayOrderRequest = new Request.RequestBuilder(upiPayUrl, Request.RequestTypeEnum.GET).setHeaders(headersMap).
                build();
        mJusPay_PaypalAsync.executeTask(juspayOrderRequest);
    }



    /**
     * Must match the code checked in onActivityResult. Merchant_Id and End_Url below are filled in
     * onCreateView from details.juspay_payment_options.
     */
    int JUSPAY_REQUEST_CODE = 1000;
    String Merchant_Id = "";
    String End_Url = "";
    /**
     * Counts the SDK result as paid only when the result code is RESULT_OK and the returned
     * "payload" text contains "CHARGED". A RESULT_OK without that word leaves the user on this
     * screen, and any other result code only logs the payload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

         if (requestCode == JUSPAY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isPaymentSuccess = false;
                String response = data == null ? null : data.getStringExtra("payload");
                if (response != null && response.contains("CHARGED")) {
                    isPaymentSuccess = true;
                }
                if (isPaymentSuccess) {
                    // The thank-you screen receives the create-order response and code persisted
                    // by createOrderSuccessful, plus the order total and the currency hex symbol.
                    // CLEAR_TOP removes activities above an existing ThankYouActivity, and
                    // finishing the host takes checkout off the back stack.
                    Intent intent = new Intent(mContext, ThankYouActivity.class);
                    intent.putExtra("PAYMENT_OPTION", "Wallet Success");
                    intent.putExtra("Response Body", mAppSharedPrefs.getCreateOrderResponse());
                    intent.putExtra("Response Code",
                            String.valueOf(mAppSharedPrefs.getCreateOrderResponseCode()));
                    intent.putExtra("AMOUNT", PaymentRelatedInfo.ORDER_TOTAL);
                    intent.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());
                    intent.putExtra("response", new SharedPreferencesManager(Synera.getAppContext()).getCreateOrderResponse());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                }
            } else {
                String response = data == null ? null : data.getStringExtra("payload");
                Log.d("failure_response", String.valueOf(response));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before any click or network callback can need it.
        mAppSharedPrefs = new SharedPreferencesManager(Synera.getAppContext());
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflates and wires the views first, then reads the arguments. The options JSON is parsed
        // twice: once by Gson into the model, and once as a JSONObject to pull merchant_id and
        // return_url.
        View rootView = inflater.inflate(R.layout.fragment_gpay, container, false);
        initViews(rootView);
        try {
            Bundle bundle = getArguments();
            String availablePaymentOptions = bundle.getString("AVAILABLE_PAY_OPTIONS");
            mTotalPaymentString = bundle.getString("You Pay");
            Logger.v("", "AVAILABLE OPTIONS: " + availablePaymentOptions);
            mAvailablePaymentOptions = new Gson().fromJson(availablePaymentOptions, AvailablePaymentOptions.class);
            mTotalPaymentTextView = rootView.findViewById(R.id.total_payment);
            mTotalPaymentTextView.setText(mTotalPaymentString);

            // A missing key here throws JSONException, which skips the rest of the block,
            // including the back-button setup; values assigned above it stay set.
            JSONObject juspayOptions = new JSONObject(availablePaymentOptions).getJSONObject("details").getJSONObject("juspay_payment_options");
            Merchant_Id = juspayOptions.getString("merchant_id");
            End_Url = juspayOptions.getString("return_url");

            // The back row hides the soft keyboard, then pops this fragment off the activity's
            // back stack.
            RelativeLayout backBtnLayout = rootView.findViewById(R.id.backBtnLayout);
            backBtnLayout.setVisibility(View.VISIBLE);
            backBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideSoftKeyboard(getActivity(), v);
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return rootView;
    }


    @Override
    public void onDestroy() {
        // Cancels the create-order task and closes any showing dialog before the fragment is
        // destroyed.
        if (mCreateOrderAsync != null) {
            mCreateOrderAsync.cancel(true);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Only the order_number field decides whether payment launches; the response itself is logged
     * but not read.
     */
    @Override
    public void onPayPalOptionsLoaded(Response response) {
        Log.e("response", "juspay"+response.toString());
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Stays empty when createOrderSuccessful has stored no number, and then no payment screen
        // opens.
        if(!order_number.isEmpty())
               CallJusPay_Payment_Paypal(order_number);

    }

    /**
     * Closes the dialog and logs the response; the user sees no message.
     */
    @Override
    public void onPayPalOptionsLoadedFailed(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        Log.e("response", "juspay"+response.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags the screen visit on every resume.
        tagScreenVisitEvent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed key/value pair to the saved state before the superclass writes its own.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }


    /**
     * Also tags a visit whenever the fragment is marked visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tagScreenVisitEvent();
        }
    }

}
