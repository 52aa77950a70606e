/*
 * Runs the net-banking payment screen along one of two paths, picked by the boolean
 * "juspay_enable" argument. On the PayU path it fetches the bank list
 * (payment_related_details_for_mobile_sdk) and then each bank's up/down status
 * (vas_for_mobile_sdk), caching both responses as JSON in shared preferences, and fills a spinner
 * from them. Pay Now first creates the order on the server through PayuCreateOrderAsync, and once
 * that succeeds connectToPayu fills PaymentParams and starts the PayU PaymentsActivity. On the
 * Juspay path the bank gateways come from the AVAILABLE_PAY_OPTIONS argument, order creation is
 * followed by a server Juspay order request, and onPayPalOptionsLoaded launches the Juspay
 * PaymentActivity, whose result onActivityResult turns into a ThankYouActivity launch. Both paths
 * share payuOrderCreated, mCreateOrderPayu, bankCode and mProgressDialog, and analytics events are
 * tagged at each step.
 */
package com.synera.android.ui.fragments;

import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Interfaces.ValueAddedServiceApiListener;
import com.payu.india.PostParams.MerchantWebServicePostParams;
import com.payu.india.Tasks.GetPaymentRelatedDetailsTask;
import com.payu.india.Tasks.ValueAddedServiceTask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.andexert.library.RippleView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.AddressUtil;
import com.synera.android.Utils.PayuUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.JustPayAsyncTasks.PayPalorderAsync;
import com.synera.android.async.PayuAyncTasks.PayuCreateOrderAsync;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.managers.FirebaseAnalyticsManager;
import com.synera.android.managers.NewEventManager;
import com.synera.android.managers.UTMManager;
import com.synera.android.models.OrderPlacedResponse.OrderPlaceResponse;
import com.synera.android.models.PaymentOptionsDetail.AvailablePaymentOptions;
import com.synera.android.models.PaymentRelatedInfo.PaymentRelatedInfo;
import com.synera.android.models.Payu.CreateOrderPayu;
import com.synera.android.models.juspay.Juspay_method_types;
import com.synera.android.models.juspay.Payment_methods;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.AppConfig;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ThankYouActivity;
import com.synera.android.ui.widgets.SpinnerReselect;
import com.payu.india.Extras.PayUChecksum;
import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PayuConfig;
import com.payu.india.Model.PayuHashes;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.payuui.Activity.PaymentsActivity;

import in.juspay.godel.PaymentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces: create-order results from PayuCreateOrderAsync,
 * payment-related details and value-added-service results from the PayU SDK tasks, and the Juspay
 * order load result from PayPalorderAsync. Each callback moves the flow on by one step.
 */
public class NBFragment extends Fragment implements PayuCreateOrderAsync.PayuCreateOrderLoader, PaymentRelatedDetailsListener, ValueAddedServiceApiListener, PayPalorderAsync.PayPalPayOptionsLoader {

    private static final String TAG = "NBFragment";
    /**
     * Code handed to the payment step. On the PayU path it is a bank code from mNetBankingList,
     * where "default" marks the placeholder row; on the Juspay path it is a gateway name from
     * juspay_netbanking_array. It stays empty until a list is built or a row is picked.
     */
    String bankCode = "";
    private TextView mBankDownTextView;
    private Button mGetBankListButton;
    /**
     * Parsed create-order response. It stays null until createPayuOrderSuccessful runs, and
     * connectToPayu and setPayUHashes read it without null checks, so both need a successful order
     * first.
     */
    private CreateOrderPayu mCreateOrderPayu;
    private RippleView mPayNowRippleView;
    private TextView mTotalPaymentTextView;
    private SpinnerReselect mBanksListSpinner;
    private ArrayAdapter<String> mAdapter;
    private AvailablePaymentOptions mAvailablePaymentOptions;
    private String mTotalPaymentString;
    /**
     * Stays null until a payment-related details response arrives or a cached one is parsed.
     * setupAdapter inserts a placeholder at index 0, so spinner positions match list indexes one
     * for one.
     */
    private ArrayList<PaymentDetails> mNetBankingList = null;
    private PayuConfig mPayUConfig;
    private PaymentParams mPaymentParams;
    /**
     * Set by initPayuPaymentParams from the debug flag. It is also passed to the SDK checksum in
     * generateHashFromSdk.
     */
    private String key = "";
    /**
     * These order fields are filled in connectToPayu from the create-order response and then
     * copied into mPaymentParams.
     */
    private String amountString = "";
    private String productInfo = "";
    private String firstName = "";
    private String email = "";
    private String txnId = "";
    private String successUrl = "";
    private String failureUrl = "";
    private String userCredential = "";
    private Gson gson;
    SharedPreferencesManager mAppSharedPrefs;
    Context mContext;
    /**
     * Starts empty and is overwritten in connectToPayu with the hash returned by the server.
     * generateHashFromSdk can replace it with a hash computed on the device.
     */
    private String mPaymentHash = "";
    /**
     * Both of these come from fragment arguments and default to an empty string when the key is
     * absent.
     */
    private String mPaymentRelatedDetailsForMobileSdkHash = "";
    private String mVasForMobileSdkHash = "";
    private PayUChecksum checksum;
    private PostData mPostData;
    private PayuHashes mPayUHashes;
    /**
     * Maps a bank code to a status integer from the value-added-service response. Inside the
     * selection listener, a value of 0 marks the bank as down.
     */
    private HashMap<String, Integer> valueAddedHashMap;
    private ValueAddedServiceTask valueAddedServiceTask;
    /**
     * Stays null until the value-added-service response arrives or is read from cache. The timeout
     * in getValueAddedResponse checks it to decide whether to cancel the task.
     */
    private PayuResponse mValueAddedResponse;
    private PayuResponse mPayuResponse;
    /**
     * Created in onCreateView and replaced by new dialogs in createOrderPayu and
     * loadPayPalPaymentOptions. hideProgressDialog and showProgressDialog act on whichever
     * instance is current at the time.
     */
    private ProgressDialog mProgressDialog;
    private PayuCreateOrderAsync mPayuCreateOrderAsync;
    /**
     * False until createPayuOrderSuccessful, and reset to false by createPayuOrderFailed.
     * connectToPayu returns at once while it is false, and the Pay Now handler uses it to choose
     * between creating an order and paying.
     */
    private boolean payuOrderCreated;
    /**
     * mStartTime is stamped when the create-order request is sent, and mEndTime when the
     * successful response arrives. Their difference is reported as "milliseconds taken" in the
     * order events.
     */
    private long mStartTime;
    private long mEndTime;
    FirebaseCrashlytics crashlytics;

    /**
     * Read from the arguments in onCreateView. It decides which adapter is built, whether the PayU
     * objects are set up, and what Pay Now does.
     */
    boolean juspay_enable=false;


    /**
     * Request code for the Juspay activity launch. onActivityResult acts only on this code.
     */
    int JUSPAY_REQUEST_CODE = 1000;

    /**
     * Rebuilt by setupAdapter_juspay from the arguments. The Juspay spinner's positions index this
     * list directly, with no placeholder row.
     */
    ArrayList<Payment_methods> juspay_netbanking_array=new ArrayList<>();
    String selected_bankCode="";
    /**
     * Set from the create-order response number on the Juspay path. While it stays empty,
     * onPayPalOptionsLoaded does not launch the payment.
     */
    String order_number="";
    /**
     * Both are read from juspay_payment_options in the AVAILABLE_PAY_OPTIONS argument and used to
     * build the Juspay launch bundle.
     */
    String Merchant_Id="";
    String End_Url="";

    /**
     * Builds the launch bundle for the Juspay PaymentActivity: a JSON payload with operation
     * "nbTxn" and the chosen gateway, plus merchant, client and order identifiers and the return
     * URL as the only end URL. The outcome returns to onActivityResult under JUSPAY_REQUEST_CODE.
     * A JSONException from building the payload is printed, and nothing is launched.
     */
    private void CallJusPay_Payment_Paypal(String order_id,String gateway) {
        try {
            JSONObject godelPayload= new JSONObject();
            godelPayload.put("opName","nbTxn");
            // Concatenating with an empty string turns a null gateway into the text "null", so the
            // key is never missing from the payload.
            godelPayload.put("paymentMethod",""+gateway);
            Bundle godelParams = new Bundle();
            ArrayList<String> endUrls = new ArrayList<String>();
            endUrls.add(""+End_Url);
            godelParams.putString("merchant_id", ""+Merchant_Id);
            // The client id is the merchant id followed by "_android"; for example, merchant id
            // "m1" gives "m1_android".
            godelParams.putString("client_id", Merchant_Id+"_android");
            godelParams.putString("order_id", ""+order_id);

            // Debug builds use the sandbox environment and the staging token string resource, and
            // release builds use prod and the regular token resource.
            if (Utils.isDebug()) {
                godelParams.putString("environment", "sandbox");
                godelParams.putString("session_token", getString(R.string.staging_token));
            }else{
                godelParams.putString("environment", "prod");
                godelParams.putString("session_token", getString(R.string.token));
            }
            godelParams.putString("service", "in.juspay.ec");
            godelParams.putStringArrayList("endUrls", endUrls);
            godelParams.putString("payload", godelPayload.toString());

            Intent godelIntent = new Intent(getContext(), PaymentActivity.class);
            godelIntent.putExtras(godelParams);
            // Launched from the fragment, so the result is delivered to this fragment's
            // onActivityResult.
            startActivityForResult(godelIntent,JUSPAY_REQUEST_CODE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // This is for payu
    private int mPayuId = -1;
    private double mAmount = 0;
    private String mPayType = "";

    /**
     * Turns the created order into a PayU net-banking launch. It reads buyer, billing and shipping
     * fields from the create-order parameters, stores them as extras on the host activity's
     * intent, copies them into mPaymentParams, sets the server-supplied hash and calls
     * startNetBankingPayment. The payuId, amount and payType parameters are not read in the body.
     * A missing package entry is logged to Crashlytics and shown in a snackbar; any other
     * exception also closes the progress dialog before the snackbar.
     */
    private void connectToPayu(int payuId, double amount, String payType) {

        if (!payuOrderCreated) {
            return;
        }

        Logger.d("payu4.4.1", "NBFragment : connectToPayu");
        try {
            HashMap<String, String> hashMap = new HashMap<>();

            successUrl = "https://api.shopapp.example/api/v1/orders/payu_response";
            failureUrl = "https://api.shopapp.example/api/v1/orders/payu_response";

            // Only when AppConfig.testForStaging is on: with the staging APK flag set, the
            // production prefix is swapped for the staging base URL, otherwise the stored server
            // address is swapped for the production prefix. replaceAll treats its first argument
            // as a regular expression.
            if (AppConfig.testForStaging()) {
                if (new SharedPreferencesManager(Synera.getAppContext()).getStagingApkTest()) {
                    successUrl = successUrl.replaceAll("https://api.shopapp.example/api/v1/", ApiUrls.BASE_URL_STAGING);
                    failureUrl = failureUrl.replaceAll("https://api.shopapp.example/api/v1/", ApiUrls.BASE_URL_STAGING);
                } else {
                    successUrl = successUrl.replaceAll(mAppSharedPrefs.getServerIp(), "https://api.shopapp.example/api/v1/");
                    failureUrl = failureUrl.replaceAll(mAppSharedPrefs.getServerIp(), "https://api.shopapp.example/api/v1/");
                }
            }

            productInfo = mCreateOrderPayu.getPayuMobileCreateParams().getProductinfo();
            txnId = mCreateOrderPayu.getPayuMobileCreateParams().getTxnid();
            // A null email becomes an empty string here and again in the map below. The other
            // fields pass through as they are, nulls included.
            email = mCreateOrderPayu.getPayuMobileCreateParams().getEmail() == null ? "" : mCreateOrderPayu.getPayuMobileCreateParams().getEmail();
            firstName = mCreateOrderPayu.getPayuMobileCreateParams().getFirstname();

            hashMap.put("surl", successUrl);
            hashMap.put("furl", failureUrl);
            hashMap.put("productinfo", mCreateOrderPayu.getPayuMobileCreateParams().getProductinfo());
            hashMap.put("txnid", mCreateOrderPayu.getPayuMobileCreateParams().getTxnid());
            hashMap.put("email", mCreateOrderPayu.getPayuMobileCreateParams().getEmail() != null ? mCreateOrderPayu.getPayuMobileCreateParams().getEmail() : "");
            hashMap.put("firstname", mCreateOrderPayu.getPayuMobileCreateParams().getFirstname());

            // user_credentials is added only when an accountable id exists. It is built as the
            // manifest meta-data "payu_merchant_id", a colon, and the id; for example, merchant
            // "M" and id 7 give "M:7".
            if (Utils.getAccountableId() != null) {
                hashMap.put("user_credentials", getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("payu_merchant_id") + ":" + Utils.getAccountableId());
            }

            hashMap.put("address1", mCreateOrderPayu.getPayuMobileCreateParams().getAddress1());
            hashMap.put("address2", mCreateOrderPayu.getPayuMobileCreateParams().getAddress2());
            hashMap.put("city", mCreateOrderPayu.getPayuMobileCreateParams().getCity());
            hashMap.put("state", mCreateOrderPayu.getPayuMobileCreateParams().getState());
            hashMap.put("country", mCreateOrderPayu.getPayuMobileCreateParams().getCountry());
            hashMap.put("zipcode", mCreateOrderPayu.getPayuMobileCreateParams().getZipcode());
            hashMap.put("phone", mCreateOrderPayu.getPayuMobileCreateParams().getPhone());
            hashMap.put("shipping_address1", mCreateOrderPayu.getPayuMobileCreateParams().getShippingAddress1());
            hashMap.put("shipping_address2", mCreateOrderPayu.getPayuMobileCreateParams().getShippingAddress2());
            hashMap.put("shipping_city", mCreateOrderPayu.getPayuMobileCreateParams().getShippingCity());
            hashMap.put("shipping_state", mCreateOrderPayu.getPayuMobileCreateParams().getShippingState());
            hashMap.put("shipping_country", mCreateOrderPayu.getPayuMobileCreateParams().getShippingCountry());
            hashMap.put("shipping_zipcode", mCreateOrderPayu.getPayuMobileCreateParams().getShippingZipcode());
            hashMap.put("shipping_phone", mCreateOrderPayu.getPayuMobileCreateParams().getShippingPhone());

            mProgressDialog.setMessage("Connecting to Payu");
            // intValue drops the fraction, so a total of 499.99 becomes the amount string "499".
            int payuOrderTotal = mCreateOrderPayu.getOrderDetails().getTotal().intValue();
            amountString = String.valueOf(payuOrderTotal);
            // The payment hash comes from the server response and is copied into mPayUHashes by
            // setPayUHashes below, which must therefore run after this assignment.
            mPaymentHash = mCreateOrderPayu.getPayuMobileCreateParams().getHash();
            mAppSharedPrefs.setIbibiHash(mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());

            Logger.v("payu4.4.1", "NBFragment : connectToPayu : merchant_ibibo_hash : " + mCreateOrderPayu.getPayuMobileCreateParams().getMerchantIbiboCodes());
            Logger.v("payu4.4.1", "NBFragment : connectToPayu : payment_hash : " + mCreateOrderPayu.getPayuMobileCreateParams().getHash());
            Logger.v("payu4.4.1", "NBFragment : connectToPayu : vas_for_mobile_sdk : " + mCreateOrderPayu.getPayuMobileCreateParams().getVasForMobileSdk());
            Logger.v("payu4.4.1", "NBFragment : connectToPayu : payment_related_details_for_mobile_sdk : " + mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());
            Logger.d("payu4.4.1", "NBFragment : connectToPayu : delete_user_card_hash : " + mCreateOrderPayu.getPayuMobileCreateParams().getDeleteUserCard());

            mAppSharedPrefs.setIbibiHash(mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());

            hideProgressDialog();
            // Every map entry is written as an extra on the host activity's intent. A later put
            // with the same key replaces the earlier value, so repeated calls leave only the
            // latest order's values.
            getActivity().getIntent().putExtra("Amount", payuOrderTotal);
            for (String key : hashMap.keySet()) {
                getActivity().getIntent().putExtra(key, hashMap.get(key));
            }

            getActivity().getIntent().putExtra("key", getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("payu_merchant_id"));

            // Must run before setHash below, because setPayUHashes creates a fresh PayuHashes
            // holding the mPaymentHash assigned above.
            setPayUHashes();
            mPaymentParams.setAmount(amountString);
            mPaymentParams.setProductInfo(productInfo);
            mPaymentParams.setFirstName(firstName);
            mPaymentParams.setEmail(email);
            mPaymentParams.setTxnId(txnId);
            mPaymentParams.setSurl(successUrl);
            mPaymentParams.setFurl(failureUrl);

            mPaymentParams.setAddress1(mCreateOrderPayu.getPayuMobileCreateParams().getAddress1());
            mPaymentParams.setAddress2(mCreateOrderPayu.getPayuMobileCreateParams().getAddress2());
            mPaymentParams.setCity(mCreateOrderPayu.getPayuMobileCreateParams().getCity());
            mPaymentParams.setState(mCreateOrderPayu.getPayuMobileCreateParams().getState());
            mPaymentParams.setCountry(mCreateOrderPayu.getPayuMobileCreateParams().getCountry());
            mPaymentParams.setZipCode(mCreateOrderPayu.getPayuMobileCreateParams().getZipcode());
            mPaymentParams.setPhone(mCreateOrderPayu.getPayuMobileCreateParams().getPhone());

            mPaymentParams.setShippingAddress1(mCreateOrderPayu.getPayuMobileCreateParams().getShippingAddress1());
            mPaymentParams.setShippingAddress2(mCreateOrderPayu.getPayuMobileCreateParams().getShippingAddress2());
            mPaymentParams.setShippingCity(mCreateOrderPayu.getPayuMobileCreateParams().getShippingCity());
            mPaymentParams.setShippingState(mCreateOrderPayu.getPayuMobileCreateParams().getShippingState());
            mPaymentParams.setShippingCountry(mCreateOrderPayu.getPayuMobileCreateParams().getShippingCountry());
            mPaymentParams.setShippingZipCode(mCreateOrderPayu.getPayuMobileCreateParams().getShippingZipcode());
            mPaymentParams.setShippingPhone(mCreateOrderPayu.getPayuMobileCreateParams().getShippingPhone());

            mPaymentParams.setHash(mPayUHashes.getPaymentHash());

            hideProgressDialog();
            // Uses whatever bankCode the spinner last set; the placeholder selection leaves Pay
            // Now disabled.
            startNetBankingPayment();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " Issue Connecting to PayU issue" + "\n" + e.toString());
            Utils.showSnackbar("Issue connecting to Payu", getActivity());
        } catch (Exception e) {
            e.printStackTrace();
            hideProgressDialog();
            Utils.showSnackbar("Issue connecting to Payu", getActivity());
        }
    }

    /**
     * Computes the payment hash on the device with PayUChecksum, from amount, key, transaction id,
     * email, product info, first name and udf1 to udf5 in mPaymentParams. On result code 0 the
     * hash goes into both mPayUHashes and mPaymentHash; any other code leaves both unchanged.
     * mPayUHashes must already exist, so setPayUHashes has to have run.
     */
    private void generateHashFromSdk () {
        PostData postData = new PostData();

        // payment hash is created from the SDK not from the server.
        checksum = null;
        checksum = new PayUChecksum();
        checksum.setAmount(mPaymentParams.getAmount());
        checksum.setKey(key); // merchant key
        checksum.setTxnid(mPaymentParams.getTxnId());
        checksum.setEmail(mPaymentParams.getEmail());
        checksum.setSalt("YOUR_PAYU_MERCHANT_SALT"); // merchant salt
        checksum.setProductinfo(mPaymentParams.getProductInfo());
        checksum.setFirstname(mPaymentParams.getFirstName());

        checksum.setUdf1(mPaymentParams.getUdf1());
        checksum.setUdf2(mPaymentParams.getUdf2());
        checksum.setUdf3(mPaymentParams.getUdf3());
        checksum.setUdf4(mPaymentParams.getUdf4());
        checksum.setUdf5(mPaymentParams.getUdf5());
        postData = checksum.getHash();

        // get the payment hash from the sdk
        if (postData.getCode() == 0) {
            mPayUHashes.setPaymentHash(postData.getResult());
            mPaymentHash = postData.getResult();
            Logger.d("payu4.4.1", "NBFragment : generateHashFromSdk : payment hash : " + mPaymentHash);
        }
    }

    /**
     * With no cached bank-list response, it posts the payment_related_details_for_mobile_sdk
     * command and waits for onPaymentRelatedDetailsResponse. With a cached response, it parses the
     * JSON and goes straight to getValueAddedResponse. Exceptions are only logged, so the progress
     * dialog and the bank list button stay as they were.
     */
    private void getBanksListfromPayU () {
        if (mAppSharedPrefs.getPayuNetbankingPaymentRelatedDetailsResponse().equals("")) {
            try {
                Logger.d("debuglogging", TAG + " : getBanksListfromPayU() : before create order : " + mPaymentRelatedDetailsForMobileSdkHash);
                // Both objects are built by initPayuConfig and initPayuPaymentParams in
                // onCreateView on the PayU path, which runs before onViewCreated calls this
                // method.
                if (mPaymentParams != null && mPayUConfig != null) {
                    MerchantWebService merchantWebService = new MerchantWebService();
                    merchantWebService.setKey(mPaymentParams.getKey());
                    merchantWebService.setCommand("payment_related_details_for_mobile_sdk");

                    merchantWebService.setVar1(mPaymentParams.getUserCredentials());
                    // The hash covers the command name and var1, the user-credentials string set
                    // in initPayuPaymentParams.
                    String mWebHash = PayuUtils.generateWebServiceProductionHashFromSDK(merchantWebService.getCommand(), merchantWebService.getVar1());

                    merchantWebService.setHash(mWebHash);
                    Logger.d("debuglogging", TAG + " : getBanksListfronPayU() : correct mPaymentRelatedDetailsForMobileSdkHash : " + mWebHash);
                    Logger.d("debuglogging", TAG + " : getBanksListfronPayU() : sent mPaymentRelatedDetailsForMobileSdkHash : " + merchantWebService.getHash());
                    mPostData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();

                    if (mPostData.getCode() == 0) {
                        Logger.d("debuglogging", TAG + " : getBanksListFromPayU() : postData : " + mPostData.getResult());
                        // payuConfig is the same object as mPayUConfig, not a copy, so setData
                        // overwrites the shared config's data. startNetBankingPayment sets it
                        // again before launch.
                        PayuConfig payuConfig = mPayUConfig;
                        payuConfig.setData(mPostData.getResult());
                        showProgressDialog("Getting Banks List...");
                        GetPaymentRelatedDetailsTask paymentRelatedDetailsAsyncTask = new GetPaymentRelatedDetailsTask(NBFragment.this);
                        paymentRelatedDetailsAsyncTask.execute(payuConfig);
                        new CountDownTimer(EventManager.RESPONSE_TIMEOUT, 1000) {

                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                            }
                        }.start();
                    } else {
                        Logger.d("debuglogging", TAG + " : getBanksListFromPayU() : postData : status : " + mPostData.getStatus());
                        Logger.d("debuglogging", TAG + " : getBanksListFromPayU() : postData : code : " + mPostData.getCode());
                        hideProgressDialog();
                        Toast.makeText(getActivity(), mPostData.getResult(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Logger.d("debuglogging", TAG + " : getBanksListFromPayU() : payuconfig or paymentparams is null");
                }
            } catch (Exception e) {
                Logger.d("debuglogging", TAG + " : getBanksListfromPayU() : exception : " + e.toString());
            }
        } else {
            //getting the saved response from preference manager
            if (getActivity() != null && !getActivity().isFinishing()) {
                mPayuResponse = gson.fromJson(mAppSharedPrefs.getPayuNetbankingPaymentRelatedDetailsResponse(), PayuResponse.class);
                mNetBankingList = mPayuResponse.getNetBanks();

                getValueAddedResponse();
            }
        }

    }


    /**
     * Same pattern as the bank-list fetch, for bank up/down status. With no cache it posts
     * vas_for_mobile_sdk with var1 "default", signed with the staging or production hash by build
     * type, and the result comes back in onValueAddedServiceApiResponse. With a cache it parses
     * the JSON and builds the spinner at once. It reads mPaymentParams, so initPayuPaymentParams
     * must have run.
     */
    private void getValueAddedResponse() {
        if (mAppSharedPrefs.getPayuNetbankingVasResponse().equals("")) {
            PostData postData = new PostData();

            MerchantWebService merchantWebService = new MerchantWebService();
            merchantWebService.setKey(mPaymentParams.getKey());
            merchantWebService.setCommand("vas_for_mobile_sdk");

            merchantWebService.setVar1("default");

            String mWebHash;
            if (Utils.isDebug()) {
                mWebHash = PayuUtils.generateWebServiceStagingHashFromSDK(merchantWebService.getCommand(), merchantWebService.getVar1());
            } else {
                mWebHash = PayuUtils.generateWebServiceProductionHashFromSDK(merchantWebService.getCommand(), merchantWebService.getVar1());
            }
            merchantWebService.setHash(mWebHash);
            Logger.d("debuglogging", TAG + " : getValueAddedResponse() : sent vas_for_mobile_sdk_hash : " + merchantWebService.getHash());
            postData = new MerchantWebServicePostParams(merchantWebService).getMerchantWebServicePostParams();

            if (postData != null && postData.getCode() == 0) {
                PayuConfig payuConfig = mPayUConfig;
                payuConfig.setData(postData.getResult());
                valueAddedServiceTask = new ValueAddedServiceTask(NBFragment.this);

                Logger.d("debuglogging", TAG + " : getValueAddedResponse() : valueAddedServiceTask.execute()");
                valueAddedServiceTask.execute(payuConfig);
                // gives up on the value added service call after the timeout
                new CountDownTimer(EventManager.RESPONSE_TIMEOUT, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        Logger.d("debuglogging", TAG + " : getValueAddedResponse() : on finish : timeout");
                        if (isAdded() && mValueAddedResponse == null && !valueAddedServiceTask.isCancelled()) {
                            valueAddedServiceTask.cancel(true);
                            setupAdapter();
                        }
                    }
                }.start();
            } else {
                // When the post parameters fail, the SDK's result text is shown. setupAdapter then
                // runs without a status response, so the spinner is not filled.
                if (postData != null) {
                    Toast.makeText(getActivity(), postData.getResult(), Toast.LENGTH_LONG).show();
                }
                setupAdapter();
            }
        } else {
            // The cached status response is parsed, so no network call is made and the spinner is
            // built straight away.
            mValueAddedResponse = gson.fromJson(mAppSharedPrefs.getPayuNetbankingVasResponse(), PayuResponse.class);
            Logger.d("debuglogging", TAG + " : onValueAddedServiceApiResponse() : NetBankingDownStatus : " + mValueAddedResponse.getNetBankingDownStatus());
            setupAdapter();
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing, so callers may call it more than
     * once.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * The header back control hides the keyboard, records a payment-cancelled event from the
     * stored create-order response, and pops this fragment off the back stack.
     */
    private void initHeaderViews(View v) {
        RelativeLayout backButtonLayout = v.findViewById(R.id.backBtnLayout);
        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftKeyboard(getActivity(), v);
                // The stored body may be empty before any order exists; Gson then yields null, and
                // tagEventForPaymentCanceled skips the order-detail fields.
                tagEventForPaymentCanceled(mAppSharedPrefs.getCreateOrderResponse());
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Debug builds set environment value 2 and release builds set 0. startNetBankingPayment logs
     * this value before launching.
     */
    private void initPayuConfig() {
        mPayUConfig = new PayuConfig();
        if(Utils.isDebug()){
            mPayUConfig.setEnvironment(2);
        } else{
            mPayUConfig.setEnvironment(0);
        }
    }

    /**
     * Picks the merchant key by build type and builds the user credentials as key, colon,
     * accountable id. A null id becomes the text "null" through string concatenation. udf1 to udf5
     * are set to empty strings rather than left unset.
     */
    private void initPayuPaymentParams() {
        Logger.d("payu4.4.1", "NBFragment : initPayuPaymentParams");
        if (Utils.isDebug()) {
            key = "YOUR_PAYU_TEST_MERCHANT_KEY";
        } else {
            key = "YOUR_PAYU_LIVE_MERCHANT_KEY";
        }

        userCredential = key + ":" + Utils.getAccountableId();

        mPaymentParams = new PaymentParams();
        mPaymentParams.setKey(key);
        mPaymentParams.setUserCredentials(userCredential);
        mPaymentParams.setUdf1("");
        mPaymentParams.setUdf2("");
        mPaymentParams.setUdf3("");
        mPaymentParams.setUdf4("");
        mPaymentParams.setUdf5("");

    }

    /**
     * The spinner stays hidden until one of the adapter methods has data to show.
     */
    private void initSpinnerView(View v) {
        mBanksListSpinner = v.findViewById(R.id.netBankingSpinner);
        mBanksListSpinner.setVisibility(View.GONE);
    }

    /**
     * Creates a new PayuHashes on each call, dropping any hash computed earlier. The payment hash
     * comes from mPaymentHash and the card and service hashes from the create-order parameters, so
     * mCreateOrderPayu must be set.
     */
    private void setPayUHashes() {
        Logger.d("debuglogging", TAG + " : setPayUHashes()");
        mPayUHashes = new PayuHashes();
        mPayUHashes.setPaymentHash(mPaymentHash);
        mPayUHashes.setVasForMobileSdkHash(mCreateOrderPayu.getPayuMobileCreateParams().getVasForMobileSdk());
        mPayUHashes.setPaymentRelatedDetailsForMobileSdkHash(mCreateOrderPayu.getPayuMobileCreateParams().getPaymentRelatedDetailsForMobileSdk());
        mPayUHashes.setDeleteCardHash(mCreateOrderPayu.getPayuMobileCreateParams().getDeleteUserCard());
        mPayUHashes.setStoredCardsHash(mCreateOrderPayu.getPayuMobileCreateParams().getGetUserCards());
        mPayUHashes.setSaveCardHash(mCreateOrderPayu.getPayuMobileCreateParams().getSaveUserCard());
    }

    /**
     * Builds the PayU bank spinner once both a status response and a bank list exist. It closes
     * the progress dialog first and returns if the activity is gone. With no status response it
     * changes nothing else. With a response but no map or list, it brings back the bank list
     * button and shows a toast.
     */
    private void setupAdapter() {
        Logger.d("debuglogging", TAG + " : setupAdapter()");

        hideProgressDialog();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (mValueAddedResponse != null) {
            valueAddedHashMap = mValueAddedResponse.getNetBankingDownStatus();
            //getting the status of the payment methods
            if (valueAddedHashMap != null && mNetBankingList != null) {
                mPayNowRippleView.setVisibility(View.VISIBLE);
                mGetBankListButton.setVisibility(View.GONE);
                mBanksListSpinner.setVisibility(View.VISIBLE);
                mBanksListSpinner.setEnabled(true);

                PaymentDetails paymentDetails = new PaymentDetails();
                paymentDetails.setBankName("Select Your Bank");
                paymentDetails.setBankCode("default");
                paymentDetails.setBankId("default");
                paymentDetails.setPgId("default");
                // The placeholder row has code "default" and sits at index 0, so spinner positions
                // line up with mNetBankingList indexes and the first row keeps Pay Now disabled.
                mNetBankingList.add(0, paymentDetails);

                //adding list of the available bank list to the adapter
                ArrayList<String> banksList = new ArrayList<>();
                for (int i = 0; i < mNetBankingList.size(); i++) {
                    banksList.add(mNetBankingList.get(i).getBankName());
                }

                Logger.d("debuglogging", TAG + " : setupAdapter() : netbanks list : " + banksList.toString());
                mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, banksList);
                mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mBanksListSpinner.setAdapter(mAdapter);
                //Set on item selected to adapter view
                mBanksListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                        // In Juspay mode, the position indexes juspay_netbanking_array instead and
                        // only bankCode is updated.
                        if(juspay_enable) {
                            bankCode = juspay_netbanking_array.get(position).getGateway_name();


                        }else{
                            bankCode = mNetBankingList.get(position).getBankCode();


                            Logger.d("debuglogging", TAG + " : setupAdapter() : banks list spinner : on item selected : " + bankCode + " : " + mNetBankingList.get(position).getBankName());

                            // Example: position 0 yields "default", so the down text is hidden and
                            // Pay Now is disabled. A bank whose status is 0 shows "<name> is
                            // temporarily down" and disables Pay Now in release builds, while
                            // debug builds keep it enabled. A bank with any other status, or
                            // missing from the map, enables Pay Now.
                            if (!bankCode.contentEquals("default") && !bankCode.equals("")) {
                                mBankDownTextView.setVisibility(View.GONE);
                                mPayNowRippleView.setEnabled(true);

                                if (getActivity() != null && valueAddedHashMap != null) {
                                    // The lookup uses the row's bank code, which is the same value
                                    // just stored in bankCode, so the unboxing on the next line
                                    // reads a non-null entry.
                                    if (valueAddedHashMap.get(mNetBankingList.get(position).getBankCode()) != null) {
                                        int isBankActive = valueAddedHashMap.get(bankCode);
                                        if (isBankActive == 0) {
                                            //if the non active option is chosen the text will be set on it with payment button inactive
                                            mBankDownTextView.setVisibility(View.VISIBLE);
                                            mBankDownTextView.setText(mNetBankingList.get(position).getBankName() + " is temporarily down");
                                            if (!Utils.isDebug()) {
                                                mPayNowRippleView.setEnabled(false);
                                            } else {
                                                mPayNowRippleView.setEnabled(true);
                                            }
                                        } else {
                                            //if active disable text and enable payment button
                                            mBankDownTextView.setVisibility(View.GONE);
                                            mPayNowRippleView.setEnabled(true);
                                        }

                                    } else {
                                        mBankDownTextView.setVisibility(View.GONE);
                                        mPayNowRippleView.setEnabled(true);
                                    }
                                } else {
                                    mBankDownTextView.setVisibility(View.GONE);
                                    mPayNowRippleView.setEnabled(true);
                                }

                            } else {
                                mBankDownTextView.setVisibility(View.GONE);
                                mPayNowRippleView.setEnabled(false);
                            }

                        }


                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            } else {
                Logger.d("payu4.4.1", "NBFragment : on payment related details response : bankinglist is null");
                mBanksListSpinner.setVisibility(View.GONE);
                mGetBankListButton.setVisibility(View.VISIBLE);
                Toast.makeText(getActivity(), "Unable to fetch Banks List", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the Juspay gateway spinner from the AVAILABLE_PAY_OPTIONS argument at
     * details.juspay_payment_options, also reading merchant_id and return_url. For each method
     * type whose name contains "net banking", it copies each payment method's gateway name, logo
     * and name. A missing key throws JSONException, which is printed, and the spinner, Pay Now and
     * the list button keep their earlier visibility because those changes sit inside the try.
     */
    private void setupAdapter_juspay() {
        Logger.d("debuglogging", TAG + " : setupAdapter()");
        hideProgressDialog();
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        try {

            juspay_netbanking_array=new ArrayList<>();
            JSONArray juspay_payment_methods = new JSONObject(getArguments().getString("AVAILABLE_PAY_OPTIONS")).getJSONObject("details").getJSONObject("juspay_payment_options").getJSONArray("payment_method_types");
            JSONObject juspay_payment_options=new JSONObject(getArguments().getString("AVAILABLE_PAY_OPTIONS")).getJSONObject("details").getJSONObject("juspay_payment_options");
            Merchant_Id=juspay_payment_options.getString("merchant_id");
            End_Url=juspay_payment_options.getString("return_url");


            for(int i=0;i<juspay_payment_methods.length();i++){

                Juspay_method_types juspay_method_types=gson.fromJson(juspay_payment_methods.get(i).toString(), Juspay_method_types.class);

                // The match ignores case but needs the space: "NET BANKING" and "Net Banking"
                // match, while "NetBanking" does not. With one matching type holding three methods
                // and a non-matching "Wallet" type, the list ends with three entries.
                if(juspay_method_types.getName().toLowerCase().contains("net banking")){
                    for(int k=0;k<juspay_method_types.getPayment_methods().size();k++){
                        Log.e("jsonObject_juspay",""+ juspay_method_types.getName());
                        Payment_methods payment_methods=new Payment_methods();
                        payment_methods.setGateway_name(juspay_method_types.getPayment_methods().get(k).getGateway_name());
                        payment_methods.setLogo(juspay_method_types.getPayment_methods().get(k).getLogo());
                        payment_methods.setName(juspay_method_types.getPayment_methods().get(k).getName());
                        juspay_netbanking_array.add(payment_methods);
                    }
                }


            }



        mPayNowRippleView.setVisibility(View.VISIBLE);
        mGetBankListButton.setVisibility(View.GONE);
        mBanksListSpinner.setVisibility(View.VISIBLE);
        mBanksListSpinner.setEnabled(true);



        //adding list of the available bank list to the adapter
        List<String> payment_method = new ArrayList<>();
        for (int p = 0; p < juspay_netbanking_array.size(); p++) {
            payment_method.add(juspay_netbanking_array.get(p).getName());
        }
        // The first gateway is preselected so bankCode holds a value before any selection
        // callback. An empty list leaves bankCode as it was.
        if (!juspay_netbanking_array.isEmpty())
            bankCode= juspay_netbanking_array.get(0).getGateway_name();

        mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, payment_method);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBanksListSpinner.setAdapter(mAdapter);
        //Set on item selected to adapter view
        mBanksListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                bankCode=juspay_netbanking_array.get(position).getGateway_name();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        }
        catch(JSONException e){
            e.printStackTrace();
        }


    }

    /**
     * Both helpers look up views in the host activity's layout rather than the fragment's, so the
     * activity must contain these ids.
     */
    private void showAddressLayout() {
        getActivity().findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.delivery_address_head).setVisibility(View.VISIBLE);
    }

    private void showOrderLayout(View v) {
        getActivity().findViewById(R.id.order_status_head).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.order_layout).setVisibility(View.VISIBLE);
    }

    /**
     * The dialog can't be dismissed by touch or the back key, so only hideProgressDialog or
     * another dialog replacing it closes it.
     */
    private void showProgressDialog(String message) {
        mProgressDialog.setMessage(message);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Builds net-banking post data ("NB") from mPaymentParams with the current bankCode and, on
     * code 0, stores it in mPayUConfig and starts the PayU PaymentsActivity. The launch goes
     * through the host activity with request code 100, so its result reaches the activity's
     * onActivityResult, not this fragment's handler, which acts only on JUSPAY_REQUEST_CODE.
     * Failed post data shows the SDK message, and exceptions are only logged.
     */
    private void startNetBankingPayment() {
        try {
            mPaymentParams.setBankCode(bankCode);
            Logger.d("debuglogging", TAG + " : startNetBankingPayment() : mPaymentParams : " + mPaymentParams.toString());
            PostData postData = new com.payu.india.PostParams.PaymentPostParams(mPaymentParams, "NB").getPaymentPostParams();
            if (postData != null && postData.getCode() == 0) {
                Logger.d("debuglogging", TAG + " : startNetBankingPayment() : payu config environment : " + mPayUConfig.getEnvironment());
                Logger.d("debuglogging", TAG + " : startNetBankingPayment() : post data getResult : " + postData.getResult());
                mPayUConfig.setData(postData.getResult());
                Intent intent = new Intent(getActivity(), PaymentsActivity.class);
                intent.putExtra("payuConfig", mPayUConfig);
                getActivity().startActivityForResult(intent, 100);
            } else if (postData != null) {
                Toast.makeText(getActivity(), postData.getResult(), Toast.LENGTH_LONG).show();
            } else {
                Logger.d("debuglogging", TAG + " : startNetbankingPayment() : postdata is null");
            }
        } catch (Exception e) {
            Logger.d("debuglogging", TAG + " : startNetbankingPayment() : exception : " + e.toString());
        }
    }


    /**
     * Sends two legacy events and a new "Create Order" event marked Failure, carrying the response
     * and the elapsed time. Any exception while building them is logged to Crashlytics, and the
     * failure flow carries on.
     */
    private void tagCreateOrderFailedEvent(Response response) {
        try {
            HashMap<String, String> infoMap = new HashMap<>();
            infoMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            infoMap.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            infoMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
            infoMap.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
            infoMap.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
            infoMap.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(String.valueOf(PaymentRelatedInfo.WALLET_DISCOUNT)));
            infoMap.put("Response Code", "" + response.getResponseCode());
            infoMap.put("Response", response.getBody());
            infoMap.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
            infoMap.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
            EventManager.tagEvent(EventManager.getCreateOrderFailedEventTag(), infoMap);
            EventManager.tagEvent("Create Order Failed", infoMap);



            // New Event
            HashMap<String, String> newEventMap = new HashMap<>();
            newEventMap.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
            newEventMap.put("Email Id", NewEventManager.getEmailId());
            // The first true flag wins, checked in the order Facebook, Google, Email; with none
            // set, the login is reported as "Could not Identify".
            if (mAppSharedPrefs.getFbLoggedIn()) {
                newEventMap.put("Login Info", "Facebook");
            } else if (mAppSharedPrefs.getGoogleLoggedIn()) {
                newEventMap.put("Login Info", "Google");
            } else if (mAppSharedPrefs.getEmailLoggedIn()) {
                newEventMap.put("Login Info", "Email");
            } else {
                newEventMap.put("Login Info", "Could not Identify");
            }

            // A null or blank user name falls back to the stored email.
            if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
                newEventMap.put("User Name", mAppSharedPrefs.getUserName());
            } else {
                newEventMap.put("User Name", mAppSharedPrefs.getUserEmail());
            }

            newEventMap.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
            newEventMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);

            newEventMap.put("Response", response.getBody());
            newEventMap.put("Response Code", String.valueOf(response.getResponseCode()));
            newEventMap.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

            // Each non-zero amount adds a tagged segment and a coupon code adds "cpn:". For
            // example, symbol "Rs", refund "50", zero referral and wallet amounts, and coupon
            // "NEW10" give "mir:Rs50 cpn:NEW10". With nothing added, "NA" is sent.
            String offers = "";
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY)) {
                offers = offers + "mir:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
            }
            if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT)) {
                offers = offers + "ref:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
            }
            if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT)) {
                offers = offers + "wal:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
            }
            if (mCreateOrderPayu != null && mCreateOrderPayu.getOrderDetails().getCouponCode() != null) {
                offers = offers + "cpn:" + mCreateOrderPayu.getOrderDetails().getCouponCode();
            }
            // trim removes the trailing space left after the last amount segment when no coupon
            // follows.
            offers = offers.trim();
            newEventMap.put("Offers", offers.equals("") ? "NA" : offers);

            newEventMap.put("Event State", "Failure");
            NewEventManager.tagNewEvent("Create Order", newEventMap);


        } catch (Exception e) {
            crashlytics.log("tag create order fail event" + e.getMessage());
        }
    }

    /**
     * Parses the stored create-order body and, only when that yields an order, sends the legacy
     * "Payment Cancelled" event. Billing, shipping and totals each sit in their own try, so one
     * failing group records "exception" or is skipped without losing the others. The new "Payment"
     * event marked Cancelled is always sent, with order fields added only when parsing succeeded.
     */
    private void tagEventForPaymentCanceled(String responseBody) {
        OrderPlaceResponse orderPlaceResponse = new Gson().fromJson(responseBody, OrderPlaceResponse.class);
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
            infoMap.put("User Name", mAppSharedPrefs.getUserName());
        } else {
            infoMap.put("User Name", mAppSharedPrefs.getUserEmail());
        }
        infoMap.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        infoMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        infoMap.put("Payment Method", com.synera.android.ui.activities.PaymentActivity.PAYMENT_OPTION);
        if (orderPlaceResponse != null) {
            try {
                infoMap.put("Billing City", orderPlaceResponse.getOrderDetails().getBillingAddress().getCity());
                infoMap.put("Billing Country", orderPlaceResponse.getOrderDetails().getBillingAddress().getCountry());
                infoMap.put("Billing Pincode", orderPlaceResponse.getOrderDetails().getBillingAddress().getPincode());
                infoMap.put("Billing State", orderPlaceResponse.getOrderDetails().getBillingAddress().getState());
            } catch (Exception e) {
                infoMap.put("Billing City", "exception");
                infoMap.put("Billing Country", "exception");
                infoMap.put("Billing Pincode", "exception");
                infoMap.put("Billing State", "exception");
                CrashReportManager.logException(0, TAG, "Billing Address Exception", e);
                crashlytics.log(TAG + " Billing Address Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString());
            }

            try {

                infoMap.put("Shipping City", orderPlaceResponse.getOrderDetails().getShippingAdderess().getCity());
                infoMap.put("Shipping Country", orderPlaceResponse.getOrderDetails().getShippingAdderess().getCountry());
                infoMap.put("Shipping Pincode", orderPlaceResponse.getOrderDetails().getShippingAdderess().getPincode());
                infoMap.put("Shipping State", orderPlaceResponse.getOrderDetails().getShippingAdderess().getState());
            } catch (Exception e) {
                infoMap.put("Shipping City", "exception");
                infoMap.put("Shipping Country", "exception");
                infoMap.put("Shipping Pincode", "exception");
                infoMap.put("Shipping State", "exception");
                CrashReportManager.logException(0, TAG, "Shipping Address Exception", e);
                crashlytics.log(TAG + " Shipping Address exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString());
            }

            try {
                infoMap.put("Order Total", orderPlaceResponse.getOrderDetails().getTotal().toString());
                infoMap.put("Coupon Used", orderPlaceResponse.getOrderDetails().getCouponUsed() ? "Yes" : "No");
                infoMap.put("Coupon Code", orderPlaceResponse.getOrderDetails().getCouponCode() != null ? orderPlaceResponse.getOrderDetails().getCouponCode() : "null");
            } catch (Exception e) {
                e.printStackTrace();
                CrashReportManager.logException(0, TAG, "Order Total/Coupon Used/Coupon Code Exception", e);
                crashlytics.log(TAG + " Order Total/Coupon used/Coupon Code Exception " + new Gson().toJson(orderPlaceResponse) + "\n" + e.toString());
            }
            if (responseBody != null) {
                infoMap.put("Response", responseBody);
            }

            EventManager.tagEvent("Payment Cancelled", infoMap);
        }


        // New Event
        HashMap<String, String> newEventMap = new HashMap<>();
        newEventMap.put("Event State", "Cancelled");
        newEventMap.put("Email Id", NewEventManager.getEmailId());
        if (mAppSharedPrefs.getFbLoggedIn()) {
            newEventMap.put("Login Info", "Facebook");
        } else if (mAppSharedPrefs.getGoogleLoggedIn()) {
            newEventMap.put("Login Info", "Google");
        } else if (mAppSharedPrefs.getEmailLoggedIn()) {
            newEventMap.put("Login Info", "Email");
        } else {
            newEventMap.put("Login Info", "Could not Identify");
        }

        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
            newEventMap.put("User Name", mAppSharedPrefs.getUserName());
        } else {
            newEventMap.put("User Name", mAppSharedPrefs.getUserEmail());
        }

        newEventMap.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        if (orderPlaceResponse != null) {
            // The order amount here comes from the parsed order's lifetime-value total, while
            // "Order Currency Total" above comes from PaymentRelatedInfo.
            newEventMap.put("Order Amount", String.valueOf(orderPlaceResponse.getOrderDetails().getLtvTotal()));
        }
        newEventMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);

        String offers = "";
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY)) {
            offers = offers + "mir:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT)) {
            offers = offers + "ref:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT)) {
            offers = offers + "wal:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
        }
        if (orderPlaceResponse != null && orderPlaceResponse.getOrderDetails().getCouponCode() != null) {
            offers = offers + "cpn:" + orderPlaceResponse.getOrderDetails().getCouponCode();
        }
        offers = offers.trim();
        newEventMap.put("Offers", offers.equals("") ? "NA" : offers);

        newEventMap.put("Response", responseBody);
        // The code is the one stored alongside the create-order body in createPayuOrderSuccessful,
        // so both describe the same response.
        newEventMap.put("Response Code", String.valueOf(mAppSharedPrefs.getCreateOrderResponseCode()));

        newEventMap.put("Payment Method", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
        // AddressUtil failures are recorded as "exception" instead of stopping the event.
        try {
            newEventMap.put("Billing Country", AddressUtil.getBillingAddress().getCountry());
        }catch (Exception e){
            newEventMap.put("Billing Country", "exception");
        }

        try {
            newEventMap.put("Shipping Country", AddressUtil.getShippingAddress().getCountry());
        }catch (Exception e){
            newEventMap.put("Shipping Country", "exception");
        }

        if (orderPlaceResponse != null && orderPlaceResponse.getNumber() != null) {
            newEventMap.put("Order Number", orderPlaceResponse.getNumber());
        }
        NewEventManager.tagNewEvent("Payment", newEventMap);

    }

    /**
     * Called from both onResume and setUserVisibleHint(true), so one appearance of the screen can
     * record this event more than once.
     */
    private void tagEventForScreenVisit() {
        HashMap<String, String> map = new HashMap<>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("Payu Net Banking Visited", map);
    }

    private void tagPayuNetbankPayNowButtonClickEvent() {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        infoMap.put("Order Amount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        infoMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        EventManager.tagEvent("Payu NetBank Pay Now Clicked", infoMap);
        EventManager.tagEvent("Payu Pay Now Clicked", infoMap);
    }

    /**
     * Sends two legacy events and a new "Create Order" event marked Success. order_total is the
     * order's lifetime-value total from the parsed response. If the body can't be parsed for an
     * order number, that key is left out and the event is still sent.
     */
    private void tageCreateOrderSuccessEvent(Response response, Double order_total) {
        HashMap<String, String> infoMap = new HashMap<>();
        infoMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        infoMap.put("Order Currency Total", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.ORDER_TOTAL));
        infoMap.put("Order INR Total", String.valueOf(order_total));
        infoMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);
        infoMap.put("Synera Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY));
        infoMap.put("Referral Money Used", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT));
        infoMap.put("Wallet Discount", PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT));
        infoMap.put("Response", response.getBody());
        infoMap.put("Response Code", "" + response.getResponseCode());
        infoMap.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
        infoMap.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent(EventManager.getCreateOrderSuccessEventTag(), infoMap);
        EventManager.tagEvent("Create Order Success", infoMap);


        // New Event
        HashMap<String, String> newEventMap = new HashMap<>();
        newEventMap.put("Event State", "Success");
        newEventMap.put("Pay Type", com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
        try {
            newEventMap.put("Order Number", (new Gson().fromJson(response.getBody(), OrderPlaceResponse.class)).getNumber());
        } catch (Exception e) {

        }
        newEventMap.put("Email Id", NewEventManager.getEmailId());
        if (mAppSharedPrefs.getFbLoggedIn()) {
            newEventMap.put("Login Info", "Facebook");
        } else if (mAppSharedPrefs.getGoogleLoggedIn()) {
            newEventMap.put("Login Info", "Google");
        } else if (mAppSharedPrefs.getEmailLoggedIn()) {
            newEventMap.put("Login Info", "Email");
        } else {
            newEventMap.put("Login Info", "Could not Identify");
        }

        if (mAppSharedPrefs.getUserName() != null && !mAppSharedPrefs.getUserName().trim().equalsIgnoreCase("")) {
            newEventMap.put("User Name", mAppSharedPrefs.getUserName());
        } else {
            newEventMap.put("User Name", mAppSharedPrefs.getUserEmail());
        }

        newEventMap.put("Order Amount", String.valueOf(order_total));
        newEventMap.put("Product Discount Price", PaymentRelatedInfo.DISCOUNT);

        newEventMap.put("Response", response.getBody());
        newEventMap.put("Response Code", String.valueOf(response.getResponseCode()));
        newEventMap.put("Number of milliseconds Taken", String.valueOf(mEndTime - mStartTime));

        String offers = "";
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFUND_MONEY)) {
            offers = offers + "mir:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFUND_MONEY) + " ";
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.REFERRAL_DISCOUNT)) {
            offers = offers + "ref:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.REFERRAL_DISCOUNT) + " ";
        }
        if (!StringUtils.isStringZero(PaymentRelatedInfo.WALLET_DISCOUNT)) {
            offers = offers + "wal:" + PaymentRelatedInfo.CURRENCY_SYMBOL.concat(PaymentRelatedInfo.WALLET_DISCOUNT) + " ";
        }
        if (mCreateOrderPayu != null && mCreateOrderPayu.getOrderDetails().getCouponCode() != null) {
            offers = offers + "cpn:" + mCreateOrderPayu.getOrderDetails().getCouponCode();
        }
        offers = offers.trim();
        newEventMap.put("Offers", offers.equals("") ? "NA" : offers);
        NewEventManager.tagNewEvent("Create Order", newEventMap);
    }


    // ------------------- Create Order API --------------
    @Override
    public void createOrderPayu(String pay_type) {
        // Posts the order to the server with auth headers taken from the first element of each
        // array under "mHeaders" in the stored login response. The body has the shape {"order":
        // {shipping_address, billing_address, pay_type, utm, prepaid_discount}}.
        // PayuCreateOrderAsync reports back through createPayuOrderSuccessful or
        // createPayuOrderFailed. A JSONException, such as a missing header array, closes the
        // dialog and sends nothing.
        Logger.d("payu4.4.1", "NBFragment : createOrderPayu");
        int billingAddressId = AddressUtil.getBilling_id();
        int shippingAddressId = AddressUtil.getShipping_id();
        // A shipping id of -1 falls back to the billing id; for example, billing 42 and shipping
        // -1 send "42" for both.
        if (shippingAddressId == -1) {
            shippingAddressId = billingAddressId;
        }

        Logger.v("", "Shipping Id: " + shippingAddressId);
        Logger.v("", "Billing Id: "  + billingAddressId);

        // This is the start of the duration reported in the create-order events.
        mStartTime = System.currentTimeMillis();

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());

        HashMap<String, String> headers = new HashMap<>();

        // This replaces the current mProgressDialog; the dialog created in onCreateView is no
        // longer referenced after this call.
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.creating_payu_order), false);
        String url = "https://api.shopapp.example/api/v1/user/orders";
        try {
            headers.put("Token", getString(R.string.token));

            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            Logger.v("", "Device-ID: " + NetworkUtil.getDeviceId(getActivity()));

            JSONObject headerObject = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");

            headers.put("access-token", headerObject.getJSONArray("access-token").get(0).toString());

            headers.put("client", headerObject.getJSONArray("client").get(0).toString());

            headers.put("token-type", headerObject.getJSONArray("token-type").get(0).toString());
            Logger.v("", "Token-Type: " + headerObject.getJSONArray("token-type").get(0).toString());

            headers.put("uid", headerObject.getJSONArray("uid").get(0).toString());

            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);

            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject_order = new JSONObject();
            jsonObject_order.put("shipping_address", String.valueOf(shippingAddressId));
            jsonObject_order.put("billing_address", String.valueOf(billingAddressId));
            jsonObject_order.put("pay_type", pay_type);
            jsonObject_order.put("utm", UTMManager.getInstance().getJson());
            jsonObject_order.put("prepaid_discount", mAvailablePaymentOptions.getDetails().getPrepaidDiscount());
            jsonObject.put("order", jsonObject_order);
            Logger.v("ORDERS", "ORDERS: " + jsonObject.toString());

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST).setHeaders(headers).setBodyJson(jsonObject).build();
            mPayuCreateOrderAsync = new PayuCreateOrderAsync(this);
            mPayuCreateOrderAsync.executeTask(request);


        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " \n" + e.toString());
            hideProgressDialog();
        }
    }

    /**
     * Runs only while the fragment is attached, and clears payuOrderCreated so the next Pay Now
     * tap creates the order again. A response code of 0 is shown as no connection. Code 422 shows
     * the body's "errors" text, opens the Cart tab, records the failure and finishes the activity;
     * if that text can't be parsed, only a Crashlytics log is written. Any other code records the
     * failure and shows a snackbar.
     */
    @Override
    public void createPayuOrderFailed(Response response) {
        if (isAdded()) {
            hideProgressDialog();
            payuOrderCreated = false;
            if (response.getResponseCode() == 0) {
                Utils.showSnackbar("No Internet Connection.", getActivity());
            } else if (response.getResponseCode() == 422) {
                //go to cart frag with error msg
                if (isAdded()) {
                    try {
                        JSONObject errorObject = new JSONObject(response.getBody());
                        Toast.makeText(getActivity(), errorObject.getString("errors"), Toast.LENGTH_LONG).show();
                        Utils.startTabbedHomeActivityWithTarget(getActivity(), "Cart");
                        tagCreateOrderFailedEvent(response);
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        crashlytics.log(TAG + " Payu Order Failed " + response.getBody() + "\n" + e.toString());
                    }
                }
            } else {
                tagCreateOrderFailedEvent(response);
                crashlytics.log(TAG + " PayU Order Failed" + response.getBody() + "\n");
                Utils.showSnackbar("Failed to create Payu Order", getActivity());
                HashMap<String, Object> map = new HashMap<>();
                map.put("Response Code", response.getResponseCode());
                map.put("Response Body", response.getBody());
            }
        }
    }

    /**
     * Stores the body and code in preferences, where the back-button cancel event and the Juspay
     * result screen read them later. It then parses the order, sets payuOrderCreated and records
     * analytics before continuing on the chosen path. Any exception, including a parse or
     * analytics failure, is passed to createPayuOrderFailed, which clears the flag again.
     */
    @Override
    public void createPayuOrderSuccessful(Response response) {
        try {
            Logger.d("payu4.4.1", "NBFragment : createPayuOrderSuccessful");
            hideProgressDialog();
            mEndTime = System.currentTimeMillis();
            Logger.v(TAG, "Payu Create Order: " + response.getBody());
            mAppSharedPrefs.setCreateOrderResponse(response.getBody());
            mAppSharedPrefs.setCreateOrderResponseCode(response.getResponseCode());
            mCreateOrderPayu = new Gson().fromJson(response.getBody(), CreateOrderPayu.class);
            payuOrderCreated = true;

            FirebaseAnalyticsManager.tagFirebaseCheckoutProgress(FirebaseAnalyticsManager.CREATE_ORDER, com.synera.android.ui.activities.PaymentActivity.PAY_TYPE);
            tageCreateOrderSuccessEvent(response, mCreateOrderPayu.getOrderDetails().getLtvTotal());

            // On the Juspay path the order number is kept for the launch step, and the server is
            // asked to create the Juspay order for it.
            if(juspay_enable){
                order_number=mCreateOrderPayu.getNumber();
                mAppSharedPrefs.setCreateOrderResponse(response.getBody());
                mAppSharedPrefs.setCreateOrderResponseCode(response.getResponseCode());
                loadPayPalPaymentOptions(order_number);


            }else {
                connectToPayu(mPayuId, mAmount, mPayType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            crashlytics.log(TAG + " PayU Order create response issue " + response.getBody() + "\n" + e.toString());
            createPayuOrderFailed(response);
        }

    }

    /**
     * Requests the server-side Juspay order for the given number with the same auth headers as
     * createOrderPayu. The result arrives in onPayPalOptionsLoaded or onPayPalOptionsLoadedFailed.
     * A JSONException while building the headers is logged, and the GET is still sent with
     * whatever headers were added before it.
     */
    @Override
    public void loadPayPalPaymentOptions(String order_number_juspay) {
        PayPalorderAsync mJusPay_PaypalAsync = new PayPalorderAsync(this);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mProgressDialog = ProgressDialog.show(getActivity(), getString(R.string.please_wait), getString(R.string.creating_juspay), true);
        mProgressDialog.setCancelable(true);
        // Any dismissal, whether by the user or by the load callbacks, cancels the Juspay task.
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mJusPay_PaypalAsync != null) {
                    mJusPay_PaypalAsync.cancel(true);
                }
            }
        });
        HashMap<String, String> headers = new HashMap<>();
        String url = "https://api.shopapp.example/api/v1/juspay/create_order?number=" + order_number_juspay;

        try {
            headers.put("Token", getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));

            JSONObject headerObject = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");

            headers.put("access-token", headerObject.getJSONArray("access-token").get(0).toString());
            headers.put("client", headerObject.getJSONArray("client").get(0).toString());
            headers.put("token-type", headerObject.getJSONArray("token-type").get(0).toString());
            headers.put("uid", headerObject.getJSONArray("uid").get(0).toString());
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);

        } catch (JSONException e) {
            e.printStackTrace();
            crashlytics.log(TAG + " \n" + e.toString());
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headers).build();

        mJusPay_PaypalAsync.executeTask(request);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Acts only on JUSPAY_REQUEST_CODE. RESULT_OK with a payload containing "CHARGED" opens
     * ThankYouActivity with the stored order response and finishes the host activity. RESULT_OK
     * without "CHARGED" does nothing. Any other result code opens ThankYouActivity with failure
     * extras and finishes the activity. Both launches use CLEAR_TOP.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        if(requestCode==JUSPAY_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {


                    {
                        String response = data == null ? null : data.getStringExtra("payload");
                        // The check is a substring match, so "CHARGED" anywhere in the payload
                        // text counts as success.
                        if(response != null && response.contains("CHARGED")){
                            Intent intent = new Intent(mContext, ThankYouActivity.class);
                            intent.putExtra("PAYMENT_OPTION", "Wallet Success");
                            intent.putExtra("Response Body", mAppSharedPrefs.getCreateOrderResponse());
                            intent.putExtra("Response Code", String.valueOf(mAppSharedPrefs.getCreateOrderResponseCode()));
                            intent.putExtra("AMOUNT", PaymentRelatedInfo.ORDER_TOTAL);
                            intent.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());
                            intent.putExtra("response", new SharedPreferencesManager(Synera.getAppContext()).getCreateOrderResponse());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }

                    }
                }


             else {
                //(transaction Fails)

                Log.d("failure_response", String.valueOf(data == null ? null : data.getStringExtra("payload")));
                Intent intent = new Intent(mContext, ThankYouActivity.class);
                intent.putExtra("ORDER_FAILED_RESPONSE", "null");
                intent.putExtra("PAYMENT_OPTION", "Wallet  Failed");
                intent.putExtra("AMOUNT", PaymentRelatedInfo.ORDER_TOTAL);
                intent.putExtra("HEX_SYMBOL", mAvailablePaymentOptions.getDetails().getHexSymbol());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }

    }

    /**
     * The saved context is used to build the ThankYouActivity intents in onActivityResult.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * The fragment expects arguments: juspay_enable, AVAILABLE_PAY_OPTIONS, "You Pay" and the two
     * optional hash strings. The PayU instance, preferences and gson must be set before the
     * adapter and fetch methods run, which is why they come first. Only one of the two paths is
     * set up, based on juspay_enable.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("debuglogging", TAG + " : onCreateView()");


        crashlytics = FirebaseCrashlytics.getInstance();
        View v = inflater.inflate(R.layout.fragment_net_banking, container, false);
        com.payu.india.Payu.Payu.setInstance(getActivity());
        mAppSharedPrefs = new SharedPreferencesManager(getActivity());
        gson = new Gson();


        juspay_enable = getArguments().getBoolean("juspay_enable");

        initHeaderViews(v);
        mAvailablePaymentOptions = new Gson().fromJson(getArguments().getString("AVAILABLE_PAY_OPTIONS"), AvailablePaymentOptions.class);

        mTotalPaymentString = getArguments().getString("You Pay");
        mTotalPaymentTextView = v.findViewById(R.id.total_payment);
        mTotalPaymentTextView.setText(mTotalPaymentString);

        mPaymentRelatedDetailsForMobileSdkHash = getArguments().getString("payment_related_details_for_mobile_sdk", "");
        mVasForMobileSdkHash = getArguments().getString("vas_for_mobile_sdk", "");

        mProgressDialog = new ProgressDialog(getActivity());

        mPayNowRippleView = v.findViewById(R.id.netbanking_paynow_rippleview);
        // Pay Now behaves differently by path. On Juspay it creates the order once, and on later
        // taps asks again for the Juspay order with the saved number. On PayU, while the bank list
        // button is hidden it either creates the order or, once created, pays directly; while the
        // button is visible, this tap instead clears both cached PayU responses and fetches the
        // bank list again.
        mPayNowRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if(juspay_enable) {
                    if (!payuOrderCreated) {

                        try {
                            // The pay_type sent is the net-banking value from the available
                            // payment options. A missing entry throws, which is printed, and no
                            // order is created.
                            createOrderPayu(mAvailablePaymentOptions.getDetails().getPaymentOptions().getNetBanking().getValue());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        if (!juspay_enable) {
                            startNetBankingPayment();
                        }else{
                            loadPayPalPaymentOptions(order_number);

                        }

                    }
                }
                else {
                    if (mGetBankListButton.getVisibility() != View.VISIBLE) {
                        if (!payuOrderCreated) {

                            try {
                                createOrderPayu(mAvailablePaymentOptions.getDetails().getPaymentOptions().getNetBanking().getValue());
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        } else {
                            startNetBankingPayment();
                        }
                    } else { // on get bank list button click
                        // Both caches are cleared so getBanksListfromPayU and
                        // getValueAddedResponse go to the network instead of reusing a failed or
                        // stale response.
                        mAppSharedPrefs.setPayuNetbankingPaymentRelatedDetailsResponse("");
                        mAppSharedPrefs.setPayuNetbankingVasResponse("");
                        getBanksListfromPayU();
                    }
                }
            }
        });
        mGetBankListButton = v.findViewById(R.id.getBankDetailsButton);
        mGetBankListButton.setVisibility(View.VISIBLE);

        mBankDownTextView = v.findViewById(R.id.netBankingErrorText);

        initSpinnerView(v);
        showOrderLayout(v);
        showAddressLayout();
        // The Juspay list is built from the arguments right away. The PayU config and params must
        // exist before onViewCreated starts the bank list fetch.
        if(juspay_enable){
            setupAdapter_juspay();

        }else {
            initPayuConfig();
            initPayuPaymentParams();
        }
        return v;
    }


    /**
     * The response body is only logged. The launch uses the saved order number and the current
     * bankCode, and is skipped while order_number is empty.
     */
    @Override
    public void onPayPalOptionsLoaded(Response response) {

        Log.e("response","juspay"+response.toString());

        if(!order_number.isEmpty()) {
            CallJusPay_Payment_Paypal(order_number, bankCode);
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }


    }

    /**
     * On failure the dialog is closed and the response logged. payuOrderCreated stays true, so the
     * next Pay Now tap asks for the Juspay order again without creating a new one.
     */
    @Override
    public void onPayPalOptionsLoadedFailed(Response response) {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        Log.e("response","juspay"+response.toString());
    }

    /**
     * Returns at once if the fragment has detached. The response is cached only when its status
     * reads SUCCESS, but its net-bank list is used either way. The flow then moves on to the
     * value-added-service step, provided the activity is still alive.
     */
    @Override
    public void onPaymentRelatedDetailsResponse(PayuResponse payuResponse) {

        if (!isAdded()) {
            return;
        }

        if (payuResponse != null) {
            Logger.d("debuglogging", TAG + " : onPaymentRelatedDetailsResponse() : payu response : " + payuResponse.toString());
        } else {
            Logger.d("debuglogging", TAG + " : onPaymentRelatedDetailsResponse() : payu response : null");
        }

        if (payuResponse != null && payuResponse.getResponseStatus().getStatus().equalsIgnoreCase("SUCCESS")) {
            mAppSharedPrefs.setPayuNetbankingPaymentRelatedDetailsResponse(new Gson().toJson(payuResponse));
        }
        mPayuResponse = payuResponse;
        Logger.d("debuglogging", TAG + " : on payment related details response : payuresponse : " + mPayuResponse);
        // Without a response the list stays null, and setupAdapter offers the bank list button again.
        mNetBankingList = mPayuResponse == null ? null : mPayuResponse.getNetBanks();

        if (mPayuResponse != null && mPayuResponse.getStoredCards() != null) {
            Logger.d("debuglogging", TAG + " : onPaymentRelatedDetailsResponse() : getStoredCards : " + mPayuResponse.getStoredCards().toString());
        } else {
            Logger.d("debuglogging", TAG + " : onPaymentRelatedDetailsResponse() : getStoredCards : null");
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        getValueAddedResponse();

    }

    @Override
    public void onResume() {
        super.onResume();
        EventManager.tagAppFlow("Netbanking Screen");
        tagEventForScreenVisit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns at once if the fragment has detached. The response is cached only when it carries a
     * down-status map. Setting mValueAddedResponse also stops the timeout in getValueAddedResponse
     * from cancelling the task, and setupAdapter then builds the spinner.
     */
    @Override
    public void onValueAddedServiceApiResponse(PayuResponse payuResponse) {

        if (!isAdded()) {
            return;
        }

        if (payuResponse != null) {
            Logger.d("debuglogging", TAG + " : onValueAddedServiceApiResponse() : payu response : " + payuResponse.toString());
        } else {
            Logger.d("debuglogging", TAG + " : onValueAddedServiceApiResponse() : payu response : null");
        }

        if (payuResponse != null && payuResponse.getNetBankingDownStatus() != null) {
            Logger.d("debuglogging", TAG + " : onValueAddedServiceApiResponse() : NetBankingDownStatus : " + payuResponse.getNetBankingDownStatus());
        } else {
            Logger.d("debuglogging", TAG + " : onValueAddedServiceApiResponse() : NetBankingDownStatus : null");
        }

        if (payuResponse != null && payuResponse.getNetBankingDownStatus() != null) {
            mAppSharedPrefs.setPayuNetbankingVasResponse(new Gson().toJson(payuResponse));
        }

        mValueAddedResponse = payuResponse;
        setupAdapter();
    }

    /**
     * The PayU bank list fetch starts here, after onCreateView has built the config and params it
     * needs. The Juspay path already built its list in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(!juspay_enable) {
            getBanksListfromPayU();
        }
    }

    /**
     * A visible hint of true records a screen-visit event, in addition to the one recorded in
     * onResume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tagEventForScreenVisit();
        }
    }
}
