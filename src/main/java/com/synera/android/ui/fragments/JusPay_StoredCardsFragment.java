/*
 * Lets the user pay with one of their Juspay saved cards: it lists the cards, creates the order on
 * the server, asks the server for a Juspay order with that order number, and then opens the Juspay
 * payment screen for the chosen card and CVV. The card list and merchant settings come from the
 * JSON passed in the fragment arguments. The click stores the card position and CVV in fields.
 * Those fields, and the order number saved from the create-order reply, are read later when the
 * Juspay request is built. The payment result arrives in onActivityResult and sends the user to
 * the thank-you screen with either success or failure extras. Each network step shows a blocking
 * progress dialog that is reused across the two requests and logs analytics events along the way.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.synera.android.models.juspay.Juspay_saved_cards;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ThankYouActivity;
import com.synera.android.ui.adapters.JusPay_Storedcards_Adapter;

import in.juspay.godel.PaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for three callbacks: the saved-card click from the adapter, the
 * create-order result, and the Juspay create-order result.
 */
public class JusPay_StoredCardsFragment extends Fragment implements CreateOrderAsync.CreateOrderLoader, PayPalorderAsync.PayPalPayOptionsLoader , JusPay_Storedcards_Adapter.StoreCardClickListener
{
    private static final String TAG = WalletPaymentFragment.class.getSimpleName();
    /**
     * Parsed in onCreateView from the AVAILABLE_PAY_OPTIONS argument; later read for the prepaid
     * discount and the hex symbol passed to the thank-you screen.
     */
    private AvailablePaymentOptions mAvailablePaymentOptions;
    private SharedPreferencesManager mAppSharedPrefs;
    FirebaseCrashlytics crashlytics;
    private long mStartTime;
    private long mEndTime;
    CreateOrderAsync mCreateOrderAsync;
    /**
     * Filled in onCreateView and handed to the adapter as the same list, so an adapter position
     * indexes straight into it in CallJusPay_Payment_Paypal_SaveCard.
     */
    ArrayList<Juspay_saved_cards> juspay_savecards;
    Context mContext;
    private CreateOrderPayu mCreateOrderPayu;
    RecyclerView mRecylerView;
    /**
     * Merchant_Id and End_Url are read from details.juspay_payment_options in onCreateView;
     * order_number is set from the create-order reply before the Juspay request is built.
     */
    String Merchant_Id = "",End_Url = "",order_number= "";

    /**
     * Request code that onActivityResult matches to recognise the result of the Juspay payment
     * screen.
     */
    int JUSPAY_REQUEST_CODE = 1000;
    /**
     * Holds the card the user clicked, from the click until the Juspay create-order reply arrives
     * and the payment screen is launched.
     */
    int selected_position = 0;

    private TextView mTotalPaymentTextView;
    String mTotalPaymentString = "";
    /**
     * Empty until a card is clicked; onPayPalOptionsLoaded launches payment only when this is
     * non-empty.
     */
    String txt_cardcvv = "";
    /**
     * Shared by both network steps: createOrder and loadPayPalPaymentOptions each assign a new
     * dialog here, and every callback dismisses whatever dialog is current.
     */
    ProgressDialog mProgressDialog;

    public JusPay_StoredCardsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the Juspay card transaction for a saved card and starts the Juspay PaymentActivity,
     * whose result comes back to onActivityResult under JUSPAY_REQUEST_CODE. It needs
     * order_number, Merchant_Id and End_Url to be filled first. The card token is taken from
     * juspay_savecards at the given position.
     */
    private void CallJusPay_Payment_Paypal_SaveCard(int selected_position,String txt_cardcvv) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("opName", "cardTxn");
            // An index outside the list throws IndexOutOfBoundsException here, which the
            // JSONException catch below does not handle.
            payload.put("cardToken", ""+juspay_savecards.get(selected_position).getCard_token());
            payload.put("cardSecurityCode", ""+txt_cardcvv);
            Bundle params = new Bundle();
            ArrayList<String> endUrls = new ArrayList<>();
            endUrls.add("" + End_Url);

            params.putString("merchant_id", "" + Merchant_Id);
            // The client id is the merchant id with a fixed suffix, e.g. merchant "m1" gives
            // "m1_android".
            params.putString("client_id", ""+Merchant_Id+"_android");
            params.putString("order_id", "" + order_number);
            // Debug builds target the sandbox environment with the staging token, and release
            // builds target production with the normal token, so the two must stay paired.
            if (Utils.isDebug()) {
                params.putString("environment", "sandbox");
                params.putString("session_token", getString(R.string.staging_token));
            } else {
                params.putString("environment", "prod");
                params.putString("session_token", getString(R.string.token));
            }

            params.putString("service", "in.juspay.ec");
            params.putStringArrayList("endUrls", endUrls);
            params.putString("payload", payload.toString());
            Intent paymentIntent = new Intent(getContext(), PaymentActivity.class);
            paymentIntent.putExtras(params);
            // Starting from the fragment rather than the activity routes the result to this
            // fragment's onActivityResult.
            startActivityForResult(paymentIntent, JUSPAY_REQUEST_CODE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a long snackbar on the activity's content root. It needs the fragment to be attached,
     * because getActivity() is dereferenced directly.
     */
    private void showSnackBar(final String message)
    {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.light_white));
        snackbar.show();
    }


    /**
     * Logs the create-order success to the legacy EventManager under three event names that share
     * one property map, then builds a second map for NewEventManager. The elapsed time is mEndTime
     * minus mStartTime, both as currently held in the fields.
     */
    private void tagCreateOrderSuccessEvent(Response response)
    {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Order Amount", (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.ORDER_TOTAL));
        properties.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        properties.put("Response", response.getBody());
        properties.put("Synera Money Used", (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.REFUND_MONEY));
        properties.put("Referral Money Used", (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        properties.put("Wallet Discount", (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
        properties.put("Response Code", "" + response.getResponseCode());
        properties.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAYMENT_OPTION);
        properties.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), properties);
        EventManager.tagEvent("Create Order Success",properties);
        EventManager.tagEvent("Create Order Clicked",properties);

        HashMap<String, String> propertiesNew = new HashMap<>();
        propertiesNew.put("Event State", "Success");
        propertiesNew.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
        try
        {
            // The order number is added only if the body parses as an OrderPlaceResponse; any
            // exception leaves the key out and logging continues.
            OrderPlaceResponse orderPlaceResponse = new Gson().fromJson(response.getBody(),OrderPlaceResponse.class);
            propertiesNew.put("Order Number", orderPlaceResponse.getNumber());
        }
        catch (Exception e)
        {
            // Do Nothing
        }
        propertiesNew.put("Email Id", NewEventManager.getEmailId());

        // Login source is the first flag found set, checked in the order Facebook, Google, Email,
        // and falls back to "Could not Identify".
        if (mAppSharedPrefs.getFbLoggedIn())
        {
            propertiesNew.put("Login Info", "Facebook");
        }
        else if (mAppSharedPrefs.getGoogleLoggedIn())
        {
            propertiesNew.put("Login Info", "Google");
        }
        else if (mAppSharedPrefs.getEmailLoggedIn())
        {
            propertiesNew.put("Login Info", "Email");
        }
        else
        {
            propertiesNew.put("Login Info", "Could not Identify");
        }

        // A null or blank user name falls back to the stored email.
        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase(""))
        {
            propertiesNew.put("User Name", mAppSharedPrefs.getUserName());
        }
        else
        {
            propertiesNew.put("User Name", mAppSharedPrefs.getUserEmail());
        }
        propertiesNew.put("Order Amount", (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.ORDER_TOTAL));
        propertiesNew.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        propertiesNew.put("Response", response.getBody());
        propertiesNew.put("Response Code", String.valueOf(response.getResponseCode()));
        propertiesNew.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        // Builds a space-separated offers summary from the non-zero amounts, each prefixed with
        // the currency symbol. For example, with symbol "Rs", refund "50", referral zero and
        // wallet "20", the result is "mir:Rs50 wal:Rs20".
        String offers = "";
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY))
        {
            offers = "mir:" + (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT))
        {
            offers += "ref:" + (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT))
        {
            offers += "wal:" + (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
        }
        // Trimming drops the trailing space left by the last entry; if no amount qualified, the
        // empty string is reported as "NA".
        offers = offers.trim();
        propertiesNew.put("Offers", offers.equals("") ? "NA" : offers);

        NewEventManager.tagNewEvent("Create Order", propertiesNew);
    }

    /**
     * Mirrors the success logging for a failed order, adding the request URL and leaving out the
     * order number.
     */
    private void tagEventForCreateOrderFailed(Response response)
    {
        try
        {
            // The whole body is inside a catch-all, so an analytics error is only logged to
            // Crashlytics and does not interrupt the failure handling in createOrderFailed.
            HashMap<String, String> properties = new HashMap<>();
            properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            properties.put("Response Code", "" + response.getResponseCode());
            properties.put("Request URL", response.getRequest().getUrl());
            properties.put("Response", response.getBody());
            properties.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAYMENT_OPTION);
            properties.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

            EventManager.tagEvent(EventManager.getCreateOrderFailedEventTag(), properties);
            EventManager.tagEvent("Create Order Failed", properties);
            EventManager.tagEvent("Create Order Clicked",properties);

            HashMap<String, String> propertiesNew = new HashMap<>();
            propertiesNew.put("Event State", "Failure");
            propertiesNew.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
            propertiesNew.put("Email Id", NewEventManager.getEmailId());

            if (mAppSharedPrefs.getFbLoggedIn())
            {
                propertiesNew.put("Login Info", "Facebook");
            }
            else if (mAppSharedPrefs.getGoogleLoggedIn())
            {
                propertiesNew.put("Login Info", "Google");
            }
            else if (mAppSharedPrefs.getEmailLoggedIn())
            {
                propertiesNew.put("Login Info", "Email");
            }
            else
            {
                propertiesNew.put("Login Info", "Could not Identify");
            }

            if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase(""))
            {
                propertiesNew.put("User Name", mAppSharedPrefs.getUserName());
            }
            else
            {
                propertiesNew.put("User Name", mAppSharedPrefs.getUserEmail());
            }
            propertiesNew.put("Order Amount", (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.ORDER_TOTAL));
            propertiesNew.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            propertiesNew.put("Response", response.getBody());
            propertiesNew.put("Response Code", String.valueOf(response.getResponseCode()));
            propertiesNew.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            String offers = "";
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY))
            {
                offers = "mir:" + (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
            }
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT))
            {
                offers += "ref:" + (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
            }
            if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT))
            {
                offers += "wal:" + (PaymentRelatedInfo.CURRENCY_SYMBOL).concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
            }
            offers = offers.trim();
            propertiesNew.put("Offers", offers.equals("") ? "NA" : offers);

            NewEventManager.tagNewEvent("Create Order", propertiesNew);
        }
        catch (Exception e) {
            e.printStackTrace();
            crashlytics.log(TAG + " \n"+ e.toString() );
        }
    }

    /**
     * Sends the screen-visit event with only the email property. It is called from both onResume
     * and setUserVisibleHint, so one visit can tag it twice.
     */
    private void tagScreenVisitEvent()
    {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("CBD Visited", properties);
    }


    /**
     * First network step after a card click: it shows a non-cancelable progress dialog, builds the
     * auth headers and the order body, and POSTs to the orders endpoint. CreateOrderAsync then
     * reports to createOrderSuccessful or createOrderFailed.
     */
    @Override
    public void createOrder(String pay_type)
    {
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait),
                getString(R.string.creating_savecard_order), true);
        // The back key cannot dismiss the dialog, so only the callbacks, onDestroy, or the failure
        // paths close it.
        mProgressDialog.setCancelable(false);
        // Dismissing the dialog, including the normal dismissal in the result callbacks, calls
        // cancel on the create-order task.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCreateOrderAsync != null)
                    mCreateOrderAsync.cancel(true);
            }
        });

        int shipping_id = AddressUtil.getShipping_id();
        int billing_id = AddressUtil.getBilling_id();
        // When no shipping address is set (-1), the billing address is used for both. For example,
        // shipping -1 and billing 42 sends 42 and 42.
        shipping_id = shipping_id == -1 ? billing_id: shipping_id;
        Logger.v("", "Shipping Id: "+shipping_id);
        Logger.v("", "Billing Id: "+billing_id);

        // Start of the timing that the analytics events report as milliseconds taken.
        mStartTime = System.currentTimeMillis();

        SharedPreferencesManager manager = new SharedPreferencesManager(getActivity());
        HashMap<String,String> headers = new HashMap<>();

        try
        {
            headers.put("Token", getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            Logger.v("", "Device-ID: "+NetworkUtil.getDeviceId(getActivity()));

            // The stored login response is expected to hold an mHeaders object whose entries are
            // arrays; the first element of each becomes a header. If parsing fails, the request is
            // still sent with whatever headers were added before the exception.
            JSONObject headerJson = new JSONObject(manager.getLoginResponse()).getJSONObject("mHeaders");

            headers.put("access-token", headerJson.getJSONArray("access-token").get(0).toString());
            headers.put("client", headerJson.getJSONArray("client").get(0).toString());
            headers.put("token-type", headerJson.getJSONArray("token-type").get(0).toString());
            Logger.v("", "Token-Type: "+headerJson.getJSONArray("token-type").get(0).toString());
            headers.put("uid", headerJson.getJSONArray("uid").get(0).toString());
            Logger.v("", "Uid: "+headerJson.getJSONArray("uid").get(0).toString());

            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App",EventManager.SUB_APP);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            crashlytics.log(TAG + " \n"+ e.toString() );
        }


        // If a put below throws, the request goes out with the partly filled object, or with null
        // only if the object was never created.
        JSONObject postJsonObj = null;

        try
        {
            postJsonObj = new JSONObject();
            JSONObject orderJsonObj = new JSONObject();

            orderJsonObj.put("shipping_address", String.valueOf(shipping_id));
            orderJsonObj.put("billing_address", String.valueOf(billing_id));
            orderJsonObj.put("pay_type", pay_type);
            orderJsonObj.put("utm", UTMManager.getInstance().getJson());
            // Needs mAvailablePaymentOptions from onCreateView; a null value here throws
            // NullPointerException, which this catch does not handle.
            orderJsonObj.put("prepaid_discount", mAvailablePaymentOptions.getDetails().getPrepaidDiscount());
            postJsonObj.put("order", orderJsonObj);

            Logger.v("ORDERS", "ORDERS: "+postJsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " \n"+ e.toString() );
        }

        Request request = new Request.RequestBuilder("https://api.storefront.example/api/v1/user/orders", Request.RequestTypeEnum.POST).setHeaders(headers).setBodyJson(postJsonObj).build();

        // A new task is kept in the field so the dialog listener and onDestroy can cancel the
        // current request.
        mCreateOrderAsync = new CreateOrderAsync(this);
        mCreateOrderAsync.executeTask(request);
    }

    /**
     * Handles a failed order only while the fragment is attached. It closes the dialog, records
     * the end time, shows a message that depends on the status code, and always logs the failure
     * event.
     */
    @Override
    public void createOrderFailed(Response response)
    {
        if (isAdded()) {
            if (mProgressDialog != null && mProgressDialog.isShowing())
                mProgressDialog.dismiss();

            mEndTime = System.currentTimeMillis();

            // A response code of 0 is treated as no connection.
            if (response.getResponseCode() == 0 /* Assuming no internet as default*/) {
                showSnackBar("No Internet Connection");
            } else if (response.getResponseCode() == 422) {

                if (isAdded()) {
                    try {
                        JSONObject errorObj = new JSONObject(response.getBody());
                        // For a 422, the body's "errors" string is shown. The user is then sent to
                        // the home screen on the Cart tab and this activity is finished. If the
                        // body does not parse, only the error is logged and the user stays here.
                        Toast.makeText(getActivity(), errorObj.getString("errors"), Toast.LENGTH_LONG).show();

                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        crashlytics.log(TAG + " Create order failed "+response.getBody() + "\n"+ e.toString() );
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Some Error Ocurred", Toast.LENGTH_SHORT).show();
                crashlytics.log(TAG + " Create order failed "+response.getBody()+"\n" );
            }

            tagEventForCreateOrderFailed(response);
        }
    }

    /**
     * Handles a successful order: it saves the order number and the raw reply, then starts the
     * second request. The saved reply is what the thank-you screen later receives.
     */
    @Override
    public void createOrderSuccessful(Response response) {
        try
        {
            if (isAdded())
            {
                // This dismissal also fires the listener set in createOrder, which calls cancel on
                // the create-order task.
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                // A body that is not valid JSON for CreateOrderPayu throws JsonSyntaxException,
                // which is caught below, so the flow stops with the dialog already closed.
                mCreateOrderPayu = new Gson().fromJson(response.getBody(),CreateOrderPayu.class);
                 order_number = mCreateOrderPayu.getNumber();

                // Persisted so onActivityResult can pass the order reply and code to the thank-you
                // screen after the payment activity returns.
                mAppSharedPrefs.setCreateOrderResponse(response.getBody());
                mAppSharedPrefs.setCreateOrderResponseCode(response.getResponseCode());
                // Chains the Juspay create-order request for the same order number; the success
                // event is tagged after this request has been started.
                loadPayPalPaymentOptions(mCreateOrderPayu.getNumber());
                tagCreateOrderSuccessEvent(response);
            }
        } catch (JsonSyntaxException exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Second network step: it GETs the Juspay create-order endpoint for the given order number
     * with the same auth headers as createOrder. PayPalorderAsync reports to onPayPalOptionsLoaded
     * or onPayPalOptionsLoadedFailed.
     */
    @Override
    public void loadPayPalPaymentOptions(String mOrderNumber)
    {
        // The task is local, so only this dialog's dismiss listener can cancel it; onDestroy
        // cancels only mCreateOrderAsync.
        PayPalorderAsync mJusPay_PaypalAsync = new PayPalorderAsync(this);
        SharedPreferencesManager manager = new SharedPreferencesManager(getActivity());
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait),
                getString(R.string.creating_juspay), true);
        // Replaces mProgressDialog; the create-order dialog was already dismissed in
        // createOrderSuccessful before this call.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mJusPay_PaypalAsync != null) mJusPay_PaypalAsync.cancel(true);
            }
        });

        HashMap<String,String> headers = new HashMap<>();

        try {
            headers.put("Token", getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));

            // Same header extraction as in createOrder. A parse failure leaves the remaining
            // headers out and still sends the request.
            JSONObject headerJson = new JSONObject(manager.getLoginResponse()).getJSONObject("mHeaders");

            headers.put("access-token", headerJson.getJSONArray("access-token").get(0).toString());
            headers.put("client", headerJson.getJSONArray("client").get(0).toString());
            headers.put("token-type", headerJson.getJSONArray("token-type").get(0).toString());
            headers.put("uid", headerJson.getJSONArray("uid").get(0).toString());
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);
        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " \n"+ e.toString() );
        }

        // The order number is appended to the query string unencoded.
        String createOrderUrl = "https://api.storefront.example/api/v1/juspay/create_order?number=" + mOrderNumber;

        mJusPay_PaypalAsync.executeTask(new Request.RequestBuilder(createOrderUrl, Request.RequestTypeEnum.GET).setHeaders(headers).build());
    }



    /**
     * Handles the Juspay payment screen's result. RESULT_OK opens the thank-you screen as a
     * success only when the returned payload contains "CHARGED". Any other result code opens it as
     * a failure. In both cases the current activity is finished so the user cannot return to
     * payment.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == JUSPAY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The intent may be null, so the payload is read defensively before the "CHARGED"
                // check.
                String payload = data == null ? null : data.getStringExtra("payload");
                if (payload != null && payload.contains("CHARGED")) {
                    Intent intent = new Intent(mContext, ThankYouActivity.class);
                    intent.putExtra("PAYMENT_OPTION", "Wallet Success");
                    intent.putExtra("Response Body", mAppSharedPrefs.getCreateOrderResponse());
                    intent.putExtra("Response Code", String.valueOf(mAppSharedPrefs.getCreateOrderResponseCode()));
                    intent.putExtra("AMOUNT", PaymentRelatedInfo.ORDER_TOTAL);
                    // Needs mAvailablePaymentOptions from onCreateView, and mContext from onAttach
                    // for the intent.
                    intent.putExtra("HEX_SYMBOL",mAvailablePaymentOptions.getDetails().getHexSymbol());
                    intent.putExtra("response",new SharedPreferencesManager(Synera.getAppContext()).getCreateOrderResponse());

                    //This flag removes any activity from stack above it and itself.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            } else {
                // The failure payload is only logged; the thank-you screen receives the literal
                // string "null" as the failure response.
                String payload = data == null ? null : data.getStringExtra("payload");
                Log.d("failure_response", String.valueOf(payload));
                Intent intent = new Intent(mContext, ThankYouActivity.class);
                intent.putExtra("ORDER_FAILED_RESPONSE", "null");
                intent.putExtra("PAYMENT_OPTION", "Wallet  Failed");
                intent.putExtra("AMOUNT", PaymentRelatedInfo.ORDER_TOTAL);
                intent.putExtra("HEX_SYMBOL",mAvailablePaymentOptions.getDetails().getHexSymbol());
                //This flag removes any activity from stack above it and itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Keeps the host context for building the thank-you intents in onActivityResult.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }


    /**
     * Creates the prefs manager and the Crashlytics instance that the other methods use without
     * null checks, so it must run before any of them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppSharedPrefs = new SharedPreferencesManager(Synera.getAppContext());
        crashlytics = FirebaseCrashlytics.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_juspay_savecards, container, false);

        try {
            // The arguments must hold AVAILABLE_PAY_OPTIONS as JSON and "You Pay" as display text;
            // a missing bundle throws NullPointerException, which this catch does not handle.
            String availablePayOptionsJson = getArguments().getString("AVAILABLE_PAY_OPTIONS");
            Logger.v("","AVAILABLE OPTIONS: "+availablePayOptionsJson);
            Gson mGson = new Gson();
            // The same JSON is read twice: Gson fills the model used elsewhere, while org.json
            // reads the Juspay fields and the card array below.
            mAvailablePaymentOptions = mGson.fromJson(availablePayOptionsJson,AvailablePaymentOptions.class);



            mTotalPaymentString = getArguments().getString("You Pay");

            mTotalPaymentTextView = view.findViewById(R.id.total_payment);
            mTotalPaymentTextView.setText(mTotalPaymentString);



            // A missing details or juspay_payment_options object, or a missing key, throws
            // JSONException. Everything after that point, including the list adapter and the back
            // button, is then skipped, and the view is returned as it stands.
            JSONObject AvailablePaymentOption_data=new JSONObject(availablePayOptionsJson);
            JSONObject mJSONObject_details = AvailablePaymentOption_data.getJSONObject("details");
            JSONObject mJSONObject_juspay_payment_options = mJSONObject_details.getJSONObject("juspay_payment_options");

            Merchant_Id = mJSONObject_juspay_payment_options.getString("merchant_id");
            End_Url = mJSONObject_juspay_payment_options.getString("return_url");



            mRecylerView = view.findViewById(R.id.mRecylerView_savecards);



            LinearLayoutManager mLinearLayoutManager = new
                    LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            mRecylerView.setLayoutManager(mLinearLayoutManager);




            // Each element of details.juspay_saved_cards is turned back into a string and parsed
            // by Gson, so list order matches the JSON array order.
            juspay_savecards = new ArrayList<Juspay_saved_cards>();

            JSONArray juspay_saved_cards=new JSONObject(availablePayOptionsJson).getJSONObject("details").getJSONArray("juspay_saved_cards");


            for(int index=0;index<juspay_saved_cards.length();index++)
            {
                Juspay_saved_cards savedCard=mGson.fromJson(juspay_saved_cards.get(index).toString(), Juspay_saved_cards.class);
                juspay_savecards.add(savedCard);
            }

            // The adapter reports card clicks back through onJuspayStoredCardClicked on this
            // fragment.
            JusPay_Storedcards_Adapter  storedCardsAdapter=new JusPay_Storedcards_Adapter(getActivity(),juspay_savecards,this);
            mRecylerView.setAdapter(storedCardsAdapter);


             RelativeLayout backBtnLayout = view.findViewById(R.id.backBtnLayout);
            backBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Utils.hideSoftKeyboard(getActivity(), v);
                    // Going back pops this fragment off the back stack rather than finishing the
                    // activity.
                    getFragmentManager().popBackStack();
                }
            });
        }
        catch (JSONException JsonExp)
        {
            // Only JSONException is caught; the user sees whatever parts of the screen were set up
            // before it.
            JsonExp.printStackTrace();
        }

        return view;
    }




    /**
     * Cancels the create-order task and closes any open dialog so no callback works on a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        if (mCreateOrderAsync != null) mCreateOrderAsync.cancel(true);
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        super.onDestroy();
    }



    /**
     * Starts the payment chain for the clicked card. The position and CVV are stored first because
     * the Juspay launch happens two network replies later and reads them from the fields.
     */
    @Override
    public void onJuspayStoredCardClicked(int position,String cvv_vale) {

        selected_position = position;
        txt_cardcvv = cvv_vale;

        Utils.hideSoftKeyboard(getActivity());
        // The pay type sent with the order comes from the saved_card string resource.
        createOrder(""+getResources().getString(R.string.saved_card));
    }

    /**
     * Called when the Juspay create-order request succeeds; the response body is not read here.
     * The payment screen opens for the stored card only if a CVV was entered.
     */
    @Override
    public void onPayPalOptionsLoaded(Response response) {

        Log.e("response", "juspay"+response.toString());
        // An empty CVV skips the launch, and the user is left on this screen once the dialog
        // closes.
        if (!txt_cardcvv.isEmpty())
        CallJusPay_Payment_Paypal_SaveCard(selected_position,txt_cardcvv);

        // Dismissing also fires the listener from loadPayPalPaymentOptions, which calls cancel on
        // that task.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();

    }

    /**
     * Only closes the dialog and logs the response; the user stays on the card list.
     */
    @Override
    public void onPayPalOptionsLoadedFailed(Response response) {
        try{
            if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            Log.e("response", "juspay"+response.toString());
        }catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    /**
     * Each resume records the app-flow step and a screen-visit event.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        EventManager.tagAppFlow("Cash Before Delivery Screen");
        tagScreenVisitEvent();
    }

    /**
     * Writes a fixed key-value pair into outState before delegating, so the saved bundle always
     * holds at least this entry.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
        String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY,WORKAROUND_FOR_BUG_19917_VALUE);
        super.onSaveInstanceState(outState);

    }

    /**
     * Also tags a screen visit whenever the fragment becomes visible to the user, for example
     * inside a pager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            tagScreenVisitEvent();
        }
    }
}
