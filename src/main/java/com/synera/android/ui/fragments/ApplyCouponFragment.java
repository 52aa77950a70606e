/*
 * Shows a coupon screen for the cart. When the view is created it fetches the available coupons
 * with a GET request, and on success fills a RecyclerView whose selection callback stores the
 * chosen code in couponCode. The check and apply buttons send a chosen or typed code in a PUT
 * request through CouponAsync. The success callback logs an event, shows a message and goes back;
 * the failure callback turns the server's error text into a message. Both requests carry the app
 * token and device headers, plus four auth values from the saved login response when the user is
 * logged in.
 */
package com.synera.android.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.async.ApplyCouponCodeAsync;
import com.synera.android.async.CouponAsync;
import com.synera.android.interfaces.CouponClickCode;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.cart.CartItems;
import com.synera.android.models.cart.CouponApplyModel;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.CouponCodeAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.MaterialProgressDrawable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own three buttons and as the loader passed to both async
 * tasks, so the network results come back into the callback methods of this class.
 */
public class ApplyCouponFragment extends Fragment implements View.OnClickListener, CouponAsync.CouponApplyLoader, ApplyCouponCodeAsync.ApplyCouponCodeLoader {
    public static final String TAG = "ApplyCouponFragment";
    /**
     * Assigned in onAttach, which runs before onCreate; onCreate needs it to build
     * mSharedPreferencesManager.
     */
    Context mContext;
    Button cancelButton, checkApplyButton;
    TextView checkButton, applicabText, orText;
    Bundle bundle;
    /**
     * typedCouponCode holds the trimmed edit-text value read when the apply button is tapped;
     * MAIN_URL is chosen in onCreate from the staging flag and read by getCouponCodeList.
     */
    String typedCouponCode, MAIN_URL;
    String currecySymbol;
    AnimationSet mAnimationSet;
    EditText couponCodeEditText;
    CouponCodeAdapter mCouponCodeAdapter;
    private RecyclerView couponListRecycleView;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;
    RecyclerView.LayoutManager layoutManager;
    private LinearLayout mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private ApplyCouponCodeAsync mApplyCouponAsync;
    /**
     * Parsed coupons are appended here with addAll, so each successful list response adds to
     * whatever the list already holds.
     */
    private List<CouponApplyModel> mCouponApplyList = new ArrayList<>();
    private SharedPreferencesManager mAppSharedPrefs;
    private LinearLayout checkCouponlyl;
    private LinearLayout couponApplylyl;
    private boolean isCouponApplied = false;
    RequestQueue requestQueue;
    FirebaseCrashlytics crashlytics;
    CouponApplyModel mCouponApplyModel;
    CouponAsync mCouponAsync;
    SharedPreferencesManager mSharedPreferencesManager;
    private boolean isWalletOptionChecked = false;
    /**
     * Written by the check button, by applyCoupon and by the adapter's selection callback; the
     * apply button sends this value in preference to the typed text.
     */
    String couponCode;
    /**
     * Set only in tagApplyCouponFailedEvent from an error body; before any failure it is null, and
     * the success path's currency parse then ends in its catch block.
     */
    private CartItems mCartItems;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the later lifecycle steps, which use it to build preferences, the Volley queue,
        // the layout manager and the adapter.
        mContext = context;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids that match no button are ignored.
        switch (view.getId()) {
            case R.id.checkButton:
                // The trimmed text overwrites couponCode, so a checked typed code replaces any
                // coupon picked earlier from the list.
                couponCode = couponCodeEditText.getText().toString().trim();
                if (couponCode.equalsIgnoreCase("")) {
                    showSnackBar(requireActivity().getString(R.string.coupon_code_msg));
                } else {
                    couponClickApply(couponCode);
                }
                break;
            case R.id.cancelButton:
                getActivity().onBackPressed();
                break;
            case R.id.checkApplyButton:
                typedCouponCode = couponCodeEditText.getText().toString().trim();
                // A code already in couponCode, from a list tap or an earlier check, takes
                // priority over the text field. Example: the user picks "A" in the list and then
                // types "B"; "A" is sent. The typed text is used only when couponCode is null or
                // empty.
                if (couponCode != null && !couponCode.isEmpty()) {
                    couponClickApply(couponCode);
                } else if (!typedCouponCode.equalsIgnoreCase("")) {
                    couponClickApply(typedCouponCode);
                } else {
                    showSnackBar(requireActivity().getString(R.string.coupon_code_msg));
                }
                break;
            default:
                break;

        }
    }

    /**
     * Sends a PUT whose body is {"code": couponCode}; CouponAsync reports the outcome to
     * couponAppliedSuccessfully or couponAppliedFailed. Blank input shows the prompt and leaves
     * the screen instead.
     */
    private void couponClickApply(String couponCode) {
        if (!couponCode.trim().equalsIgnoreCase("")) {
            // The login JSON is read through this local manager, while the logged-in flag comes
            // from mAppSharedPrefs, which onCreateView assigns.
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
            HashMap headers = new HashMap();
            headers.put("Token", requireActivity().getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);
            if (mAppSharedPrefs.getLoggedIn()) {
                try {

                    JSONObject loginResponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
                    JSONObject headersJson = loginResponse.getJSONObject("mHeaders");
                    Logger.v("", "Login Response: access-token present");

                    // Each auth header is the first element of the matching array under
                    // "mHeaders". If a key is missing, the JSONException stops the puts at that
                    // point, so headers added before it stay and later ones are left out. Example:
                    // with no "client" key, only access-token is set.
                    headers.put("access-token", headersJson.getJSONArray("access-token").get(0).toString());
                    headers.put("client", headersJson.getJSONArray("client").get(0).toString());
                    headers.put("token-type", headersJson.getJSONArray("token-type").get(0).toString());
                    headers.put("uid", headersJson.getJSONArray("uid").get(0).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    crashlytics.log(TAG + " \n" + e.toString());
                }
            }
            HashMap<String, String> body = new HashMap<>();
            body.put("code", couponCode);
            Request request = new Request.RequestBuilder("https://api.shop.example/api/v1/user/cart/assign_coupon", Request.RequestTypeEnum.PUT)
                    .setHeaders(headers)
                    .setBody(body)
                    .build();
            // A new task is created for each request, with this fragment as its loader.
            mCouponAsync = new CouponAsync(this);
            mCouponAsync.executeTask(request);
        } else {
            showSnackBar(requireActivity().getString(R.string.coupon_code_msg));
            // Unlike applyCoupon, a blank code here also pops the screen after showing the
            // message.
            requireActivity().onBackPressed();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One AnimationSet is shared by every show and hide step below; each of them resets it
        // before adding animations.
        mAnimationSet = new AnimationSet(false);
        crashlytics = FirebaseCrashlytics.getInstance();
        mSharedPreferencesManager = new SharedPreferencesManager(mContext);
        // The staging flag in shared preferences chooses which coupon-list URL getCouponCodeList
        // will request.
        if (mSharedPreferencesManager.getStagingApkTest())
            MAIN_URL = "https://staging-mobile.shop.example/api/v1/cart_coupons";
        else
            MAIN_URL = "https://api.shop.example/api/v1//cart_coupons";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_coupan_code, container, false);
        // The queue made here is the one stopped in onDestroyView.
        requestQueue = Volley.newRequestQueue(mContext);
        mAppSharedPrefs = new SharedPreferencesManager(getActivity());

        // The currency symbol from the arguments is later handed to CouponCodeAdapter; without
        // arguments it stays null.
        bundle = this.getArguments();
        if (bundle != null) {
            currecySymbol = bundle.getString("currency_symbol");
        }
        return rootView;
    }

    /*
     * Initialize the layout view
     * */

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound only after super has run, and binding starts the coupon-list request.
        initViews(view);

    }

    /* Initialize the progress wheel layout view
     * */
    private void initProgressWheel(View rootView) {
        mProgressWheelLL = rootView.findViewById(R.id.progressWheelLL);
        mProgressWheel = rootView.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }
    /**
     * Binds the views, wires the three buttons, then hides the input sections until the list
     * arrives.
     */
    private void initViews(View rootView) {
        initProgressWheel(rootView);
        initRecyclerView(rootView);
        initNoInternetView(rootView);
        couponCodeEditText = rootView.findViewById(R.id.coupon_code_editText);
        checkCouponlyl = rootView.findViewById(R.id.checkCouponlyl);
        couponApplylyl = rootView.findViewById(R.id.couponApplylyl);
        checkButton = rootView.findViewById(R.id.checkButton);
        applicabText = rootView.findViewById(R.id.applicabText);
        orText = rootView.findViewById(R.id.orText);
        checkApplyButton = rootView.findViewById(R.id.checkApplyButton);
        cancelButton = rootView.findViewById(R.id.cancelButton);
        checkButton.setOnClickListener(this);
        checkApplyButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Runs last because it hides checkCouponlyl, applicabText and orText, which are bound just
        // above.
        showProgressBar();
    }
    private void initRecyclerView(View rootView) {
        couponListRecycleView = rootView.findViewById(R.id.couponListRecycleView);
        layoutManager = new LinearLayoutManager(mContext);
        // Marks the list's size as independent of adapter content changes, which lets RecyclerView
        // skip some layout passes.
        couponListRecycleView.setHasFixedSize(true);
        couponListRecycleView.setLayoutManager(layoutManager);
        // The coupon list request starts while the views are still being bound, after the
        // progress wheel fields are assigned in initProgressWheel.
        getCouponCodeList();
    }


    private void initNoInternetView(View rootView) {
        mConnectionContainer = rootView.findViewById(R.id.connectionContainerOrders);
        mNoInternetLL = rootView.findViewById(R.id.noInternetLL);
        // The no-internet panel starts hidden; only onNoInternet brings it back.
        mNoInternetLL.setVisibility(View.GONE);
    }

    /* Show the progress wheel layout view
     * */
    private void showProgressBar() {
        // Resetting clears animations queued by an earlier call before new ones are added.
        mAnimationSet.reset();
        MaterialProgressDrawable materialProgressDrawable = new MaterialProgressDrawable(mContext, mProgressWheel);
        mProgressWheel.setImageDrawable(materialProgressDrawable);

        couponApplylyl.setVisibility(View.GONE);


        // A fade-in is queued only when the wheel is not already on screen.
        if (!mProgressWheelLL.isShown()) {
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        }
        checkCouponlyl.setVisibility(View.GONE);
        applicabText.setVisibility(View.GONE);
        orText.setVisibility(View.GONE);
    }


    /* Show the snack bar
     * */
    private void showSnackBar(String msg) {

        // Anchored to the activity's content view. requireActivity throws when the fragment is
        // detached, which is why the callbacks check isAdded before calling this.
        Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).setAction("Action", null);
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.light_white));
        snackbar.show();
    }

    @Override
    public void applyCoupon() {
        if (!couponCodeEditText.getText().toString().trim().equalsIgnoreCase("")) {
            couponCode = couponCodeEditText.getText().toString();
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
            HashMap headers = new HashMap();
            headers.put("Token", requireActivity().getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);
            if (mAppSharedPrefs.getLoggedIn()) {
                try {
                    JSONObject loginResponse = new JSONObject(sharedPreferencesManager.getLoginResponse());
                    JSONObject headersJson = loginResponse.getJSONObject("mHeaders");
                    Logger.v("", "Login Response: access-token present");
                    headers.put("access-token", headersJson.getJSONArray("access-token").get(0).toString());
                    headers.put("client", headersJson.getJSONArray("client").get(0).toString());
                    headers.put("token-type", headersJson.getJSONArray("token-type").get(0).toString());
                    headers.put("uid", headersJson.getJSONArray("uid").get(0).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    crashlytics.log(TAG + " \n" + e.toString());
                }
            }
            HashMap<String, String> body = new HashMap<>();
            body.put("code", couponCodeEditText.getText().toString());
            Request request = new Request.RequestBuilder("https://api.shop.example/api/v1/user/cart/assign_coupon", Request.RequestTypeEnum.PUT)
                    .setHeaders(headers)
                    .setBody(body)
                    .build();
            mCouponAsync = new CouponAsync(this);
            mCouponAsync.executeTask(request);
        } else {
            showSnackBar(requireActivity().getString(R.string.coupon_code_msg));
        }
    }

    @Override
    public void couponAppliedFailed(com.synera.android.network.Response err) {
        String errors = "";
        if (isAdded()) {
            if (err.getResponseCode() == 0) {
                showSnackBar(requireActivity().getString(R.string.no_internet));
            } else {
                try {
                    // Called inside the try, so a body that Gson cannot map to CartItems lands in
                    // the generic catch below.
                    tagApplyCouponFailedEvent(err);
                    JSONObject jsonObject = new JSONObject(err.getBody());

                    // The response body is expected to carry an "errors" object or string. For
                    // example, {"errors":{"coupon":["not found"]}} builds "coupon not found", which
                    // the matching below maps to R.string.coupon_code_msg; a string is used as it is.
                    if (jsonObject.get("errors") instanceof JSONObject) {
                        // Only the first key's name is taken, and the message text always comes
                        // from the "coupon" array. Without a "coupon" entry, getJSONArray throws
                        // and control goes to the catch block.
                        Iterator<String> keys = jsonObject.getJSONObject("errors").keys();
                        errors = keys.next().toString() + " " + jsonObject.getJSONObject("errors").getJSONArray("coupon").getString(0).toString();
                    } else if (jsonObject.get("errors") instanceof String) {
                        errors = jsonObject.getString("errors");
                    }
                    Log.v("coupon_error", errors.trim());
                    if (errors != null)
                        if (errors.trim().contains("coupon minimum amount not satisfied.")) {
                            showSnackBar(requireActivity().getString(R.string.coupon_code_minimum));
                        } else if (errors.trim().contains("coupon not found")) {
                            showSnackBar(requireActivity().getString(R.string.coupon_code_msg));
                        } else if (errors.trim().contains("coupon not applicable")) {
                            showSnackBar(requireActivity().getString(R.string.coupon_code_notapplicable));
                        } else {
                            showSnackBar(errors);
                        }
                } catch (Exception e) {
                    e.printStackTrace();
                    crashlytics.log(TAG + " Coupon Code issue\n" + e.toString());
                    // Any parsing failure shows the generic not-applicable-in-cart message and is
                    // also reported.
                    showSnackBar(requireActivity().getString(R.string.coupon_code_notapplicable_cart));
                    CrashReportManager.logException(0, TAG, "Coupon Code improper", e);
                }
            }
        }
    }

    @Override
    public void couponAppliedSuccessfully(Response response) {
        // Event tagging runs before the isAdded check, so it happens even when the screen is
        // already gone.
        tagApplyCouponSuccessEvent(response);
        isCouponApplied = true;
        // As in the failure callback, nothing is shown once the user has left the screen.
        if (isAdded()) {
            showSnackBar(requireActivity().getString(R.string.coupon_code_msg_success));
            requireActivity().onBackPressed();
        }
    }

    @Override
    public void getCouponCodeList() {
        try {
            mApplyCouponAsync = new ApplyCouponCodeAsync(this);
            String url = MAIN_URL;
            HashMap headers = new HashMap();
            headers.put("Token", requireActivity().getString(R.string.token));
            if (mSharedPreferencesManager.getLoggedIn()) {
                try {
                    JSONObject loginResponse = new JSONObject(mSharedPreferencesManager.getLoginResponse());
                    JSONObject headersJson = loginResponse.getJSONObject("mHeaders");
                    headers.put("access-token", headersJson.getJSONArray("access-token").get(0).toString());
                    headers.put("client", headersJson.getJSONArray("client").get(0).toString());
                    headers.put("token-type", headersJson.getJSONArray("token-type").get(0).toString());
                    headers.put("uid", headersJson.getJSONArray("uid").get(0).toString());
                    headers.put("Country", mSharedPreferencesManager.getCountryCode());
                } catch (Exception e) {
                    e.printStackTrace();
                    crashlytics.log(TAG + " \n" + e.toString());
                }
            }
            headers.put("Token", requireActivity().getString(R.string.token));
            headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
            headers.put("app_source", NetworkUtil.getSource());
            headers.put("app_version", NetworkUtil.getAppVersion());
            headers.put("Sub-App", EventManager.SUB_APP);

            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                    .setHeaders(headers)
                    .build();
            mApplyCouponAsync.execute(request);
            // The wheel is shown after the task starts; both list callbacks hide it again.
            mProgressWheelLL.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            Logger.d("debuglogging", TAG + " : getUserBankDetails() : " + "exception : " + e.toString());
            CrashReportManager.logException(TAG + " : getUserBankDetails() : " +
                    "error in sending request\n" + e.toString());
        }
    }

    @Override
    public void onApplyCouponCodeFailed(Response err) {
        if (isAdded()) {
            mProgressWheelLL.setVisibility(View.GONE);
            if (err != null) {
                int statusCode = err.getResponseCode();
                Logger.d("debuglogging", TAG + " : onCouponCodeListFailed() : response code : " + statusCode);
                if (statusCode != 204) {
                    showSnackBar("No Internet Connection");
                }
            } else {
                Logger.d("debuglogging", TAG + " : onCouponCodeListFailed() : response: null");
                showSnackBar("No Internet Connection");
            }
        }
    }

    @Override
    public void onApplyCouponCodeSuccess(Response response) {

        try {
            if (isAdded()) {
                // The wheel is hidden before parsing, so it stays hidden even if parsing fails in
                // the catch below.
                mProgressWheelLL.setVisibility(View.GONE);
                mProgressWheelLL.setVisibility(View.GONE);
                mAnimationSet.reset();

                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(checkCouponlyl));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(couponApplylyl));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(applicabText));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(orText));

                JSONObject jsonObject = new JSONObject(response.getBody());
                // getString returns the array's JSON text, which Gson parses with a TypeToken
                // because the element type of ArrayList is not available at runtime.
                String couponCodedata = jsonObject.getString("data");
                Type listType = new TypeToken<ArrayList<CouponApplyModel>>() {
                }.getType();
                mCouponApplyList.addAll(new Gson().fromJson(couponCodedata, listType));
                couponListRecycleView.setAdapter(mCouponCodeAdapter);
                for (int i = 0; i < mCouponApplyList.size(); i++) {
                    // Only coupons with an empty code start out selected. Example: codes ["",
                    // "SAVE10"] give selected values true and false.
                    if (mCouponApplyList.get(i).getCode().equalsIgnoreCase("")) {
                        mCouponApplyList.get(i).setSelected(true);
                    } else {
                        mCouponApplyList.get(i).setSelected(false);
                    }
                }
                // A new adapter is built over the whole list each time; its callback writes the
                // tapped code into couponCode, which the apply button then sends.
                mCouponCodeAdapter = new CouponCodeAdapter(mContext, mCouponApplyList, currecySymbol, new CouponClickCode() {
                    @Override
                    public void couponApply(String selectedCouponCode) {

                        couponCode = selectedCouponCode;
                    }
                });


                couponListRecycleView.swapAdapter(mCouponCodeAdapter, false);

            }
        } catch (Exception e) {
            Logger.d("debuglogging", TAG + " : onCouponCodeListSuccess() : " + "exception : "
                    + e.toString());
            CrashReportManager.logException(TAG + " : onCouponCodeListSuccess()\n" + e.toString());
        }

    }

    /**
     * Logs the code from the request body, checks the cart's currency symbol, and tags a success
     * event with the code, body and response code.
     */
    private void tagApplyCouponSuccessEvent(Response response) {
        EventManager.log("Apply coupon 200 " + response.getRequest().getBody().get("code"));
        try {
            // The built string is discarded; this step exists only to report, through the catch, a
            // hex symbol that is missing or cannot be parsed. Example: "24" parses in base 16 to
            // 36. A null mCartItems also ends up in the catch.
            String.valueOf(Character.toChars((char) Integer.parseInt(mCartItems.getCart().getHexSymbol(), 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
            crashlytics.log(TAG + " Currency issue\n" + e.toString());
        }

        HashMap<String, String> MapEvent = new HashMap<>();
        MapEvent.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        MapEvent.put("Coupon Code", response.getRequest().getBody().get("code").toString());
        MapEvent.put("Response", response.getBody());
        // The response code is stored as text because the event map holds only strings.
        MapEvent.put("Response Code", response.getResponseCode() + "");
        EventManager.tagEvent("Apply Coupon Success", MapEvent);
    }

    /**
     * Parses the error body into mCartItems before logging. A Gson failure here is not caught in
     * this method, so it propagates to the caller's catch.
     */
    private void tagApplyCouponFailedEvent(Response err) {
        mCartItems = new Gson().fromJson(err.getBody(), CartItems.class);
        EventManager.log("Apply coupon failed " + err.getResponseCode() + " " + err.getRequest().getBody().get("code"));
        try {
            // As on the success path, only a failing symbol parse has any effect, and it is only
            // reported.
            String.valueOf(Character.toChars((char) Integer.parseInt(mCartItems.getCart().getHexSymbol(), 16)));
        } catch (Exception e) {
            CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
            crashlytics.log(TAG + " Currency issue\n" + e.toString());
        }

        HashMap<String, String> MapEvent = new HashMap<>();
        MapEvent.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // Reads the code back from the original request body, so it matches what was sent and not
        // the current text field.
        MapEvent.put("Coupon Code", err.getRequest().getBody().get("code").toString());
        MapEvent.put("Response", err.getBody());
        MapEvent.put("Response Code", err.getResponseCode() + "");
        EventManager.tagEvent("Apply Coupon Failed", MapEvent);
    }

    private void onNoInternet() {
        // Replaces the progress wheel with the no-internet panel and hides the coupon list.
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        couponListRecycleView.setVisibility(View.GONE);
    }

    /* Retry button click
     * */
    private void onRetryButtonClicked() {
        // Hides the panel and shows the wheel before repeating the list request; a new successful
        // response is appended to mCouponApplyList.
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);

        getCouponCodeList();
    }
    @Override
    public void onDestroyView() {
        // The queue made in onCreateView is stopped with its view.
        requestQueue.stop();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wallet flag is cleared every time the fragment resumes.
        isWalletOptionChecked = false;
    }
}
