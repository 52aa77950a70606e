/*
 * Shows the home tab strip and its view pager, filled first from a tabs JSON string kept in shared
 * preferences and then from a GET to the tabs endpoint. onViewCreated binds the views and draws
 * any cached tabs, then loadRequest starts the async request, which answers through
 * onResponseSuccess or onResponseFailure. A successful body is parsed, compared with the stored
 * JSON, and redrawn only when it differs. The isCache flag links these steps: while it is true, a
 * local "connection_established" broadcast fetches the tabs again. The error handlers either show
 * a retry panel or redraw from the cache.
 */
package com.synera.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.andexert.library.RippleView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CustomRequestAsync;
import com.synera.android.events.HomePageEvents;
import com.synera.android.managers.EventManager;
import com.synera.android.models.HomeTabs.HomeTab;
import com.synera.android.network.Headers;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.ProfileTabPagerAdapter;

import java.util.HashMap;

/**
 * Use the {@link HomeTabsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeTabsFragment extends Fragment implements CustomRequestAsync.CustomReqestListener {

    private final static String TAG = HomeTabsFragment.class.getSimpleName();
    FirebaseCrashlytics crashlytics;
    private final Gson gson = new Gson();
    /**
     * Built from the application context when the field is initialised, so it can be used before
     * the fragment is attached; it holds the cached tabs JSON that is read and written below.
     */
    private final SharedPreferencesManager mSharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
    private View mView;
    private Context mContext;
    private LinearLayout mProgressWheel;
    private RelativeLayout mConnectionContainer;
    private LinearLayout mNoInternetLL;
    private TextView mNoResponseError;
    private ViewPager mViewPager;
    private TabLayout mHomeTabsLayout;
    private ProgressBar mHomeTabProgressbar;
    /**
     * Last parsed tab model, from either the cache or the network; cacheTabData serialises this
     * value, so it must be set first.
     */
    private HomeTab mHomeTab;
    private String mCacheTabData;
    /**
     * Starts true and becomes false only in cacheTabData, when a response differs from the stored
     * JSON; initTabsView sets it true again after drawing cached tabs.
     */
    private boolean isCache = true; // Boolean to check if showing data is cache or live
    /**
     * Set when each request starts, so the load time passed to HomePageEvents covers only the
     * latest request.
     */
    private long mStartTime;
    private AppBarLayout mAppBar;

    public HomeTabsFragment() {
        // Required empty public constructor
    }


    public static HomeTabsFragment newInstance() {
        return new HomeTabsFragment();
    }

    /**
     * Re-serialises mHomeTab and compares it with the stored string, so a response identical to
     * the cache leaves isCache unchanged and the pager is not rebuilt. On a first launch the
     * stored value is "", so any response differs; it is stored and isCache becomes false.
     * Exceptions are only logged through crashlytics, which is set in onCreateView.
     */
    private void cacheTabData() {
        try {
            mCacheTabData = gson.toJson(mHomeTab, HomeTab.class);
            if (!mSharedPreferencesManager.getHomeTabs().equals(mCacheTabData)) {
                mSharedPreferencesManager.setHomeTabs(mCacheTabData);
                Logger.d("TabsCached", mCacheTabData + "");
                isCache = false;
            } else {
                Logger.d(TAG + "", "Tabs Already Cached");
            }
        } catch (Exception e) {
            crashlytics.log(TAG + " Caching Issues: Cannot cast to HomeTab Class");
        }
    }

    @Override
    public void loadRequest() {
        // Guards against the receiver or a retry listener calling this after the fragment is
        // detached.
        if (isAdded()) {
            mStartTime = System.currentTimeMillis();
            String url = Uri.parse("https://api.storefront.example/api/v1/tabs").buildUpon().build().toString();
            HashMap<String, String> requestHeaders = Headers.getRequestHeaders();
            Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                    .setHeaders(requestHeaders).build();
            // The fragment is the listener, so the result comes back through onResponseSuccess or
            // onResponseFailure.
            new CustomRequestAsync(this).executeTask(request);
        }
    }

    @Override
    public void onAttach(Context context) {
        // Kept for the toasts and network checks in the error handlers.
        mContext = context;
        super.onAttach(context);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assigned here, before the request that onViewCreated starts, so response callbacks can
        // log through it.
        crashlytics = FirebaseCrashlytics.getInstance();
        if (getActivity() != null) {
            // Registered once for each view, and paired with the unregister in onDestroyView.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mConnectionReceiver,
                    new IntentFilter("connection_established"));
        }
        return inflater.inflate(R.layout.fragment_home_tabs, container, false);
    }

    @Override
    public void onDestroyView() {
        // Registered again by the next onCreateView.
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mConnectionReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResponseFailure(Response response) {
        if (isAdded()) {
            mHomeTabProgressbar.setVisibility(View.GONE);
            // Code 0 shows the retry panel only when nothing is cached, so cached tabs stay on
            // screen when the request fails that way. 204 shows the no-content panel, 500 falls
            // back to the cache, and every other code gets the generic error panel.
            switch (response.getResponseCode()) {
                case 0:
                    if (mSharedPreferencesManager.getHomeTabs().equals(""))
                        handleNoInternet();
                    break;
                case 204:
                    handleNoContent();
                    break;
                case 500:
                    handleInternalServerError();
                    break;
                default:
                    handleResponseError();
                    break;
            }
            // Failures always report zero tabs.
            HomePageEvents.tagHomeTabsLoaded(response, System.currentTimeMillis() - mStartTime, 0);
        }
    }

    @Override
    public void onResponseSuccess(Response response) {
        Logger.d("TabsLoaded", response.getBody() + "");
        if (isAdded()) {
            // A blank body is passed to onResponseFailure with its own code. For example, a 200
            // with an empty body reaches the default branch and then handleResponseError.
            if (StringUtils.isBlank(response.getBody())) {
                onResponseFailure(response);
                return;
            }
            try {
                mHomeTab = gson.fromJson(response.getBody(), HomeTab.class);
                cacheTabData();
                // The pager is redrawn only when cacheTabData stored new data. If the data is
                // identical, the pager already built from the cache stays as it is.
                if (!isCache) {
                    loadTabsUI(mHomeTab);
                    EventManager.log("Tabs Refreshed");
                }
                // A null or empty tab list shows the no-content panel even when the response
                // differs from the cache.
                if (mHomeTab.getTabs() == null || mHomeTab.getTabs().size() <= 0) {
                    handleNoContent();
                }
                // The tab count reported is the list size, or 0 when the list is null or empty.
                HomePageEvents.tagHomeTabsLoaded(response, System.currentTimeMillis() - mStartTime, mHomeTab.getTabs() != null && mHomeTab.getTabs().size() > 0 ? mHomeTab.getTabs().size() : 0);
            } catch (Exception e) {
                e.printStackTrace();
                crashlytics.log(TAG + " Home Tabs Load Issue \n" + e.toString());
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        // Views must be bound before loadRequest, because the response callbacks use them.
        initTabsView(mView);
        loadRequest();
    }

    private void initTabsView(View view) {
        // mView was assigned from view just before this call, so both names refer to the same
        // layout.
        mProgressWheel = mView.findViewById(R.id.progressWheelLL);
        mConnectionContainer = mView.findViewById(R.id.connectionContainer);
        mNoInternetLL = mView.findViewById(R.id.noInternetLL);
        mNoResponseError = mView.findViewById(R.id.error_message_text);
        mHomeTabsLayout = view.findViewById(R.id.homeTabsLayout);
        mAppBar = view.findViewById(R.id.appBar);
        mViewPager = view.findViewById(R.id.homeTabsViePager);
        mHomeTabProgressbar = mView.findViewById(R.id.homeTabsProgress);
        // Loading home tab from shared preferences
        if (!mSharedPreferencesManager.getHomeTabs().equals("")) {
            mCacheTabData = mSharedPreferencesManager.getHomeTabs();
            mHomeTab = gson.fromJson(mCacheTabData, HomeTab.class);
            if (mHomeTab.getTabs() != null) {
                loadTabsUI(mHomeTab);
                // Keeping isCache true lets a connection broadcast fetch live tabs over the cached
                // ones.
                isCache = true;
            }
        }
    }

    /**
     * Builds a new adapter on the child fragment manager on every call, with one
     * HomeLongScrollFragment per tab. Each page gets the tab id as a string and the tab name,
     * which is also the page title.
     */
    private void loadTabsUI(HomeTab homeTab) {
        ProfileTabPagerAdapter adapter = new ProfileTabPagerAdapter(getChildFragmentManager());
        if (homeTab.getTabs() != null && homeTab.getTabs().size() > 0) {
            for (int i = 0; i < homeTab.getTabs().size(); i++) {
                adapter.addFragment(HomeLongScrollFragment.newInstance(String.valueOf(homeTab.getTabs().get(i).getId()), homeTab.getTabs().get(i).getName()), homeTab.getTabs().get(i).getName());
            }
            mViewPager.setAdapter(adapter);
            // One more than the tab count keeps every page alive off screen. For example, 4 tabs
            // give a limit of 5.
            mViewPager.setOffscreenPageLimit(homeTab.getTabs().size() + 1);
            // Called after setAdapter so the tab titles come from the new adapter.
            mHomeTabsLayout.setupWithViewPager(mViewPager);
            mAppBar.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            mConnectionContainer.setVisibility(View.GONE);
            mNoInternetLL.setVisibility(View.GONE);
            mHomeTabProgressbar.setVisibility(View.GONE);
        } else {
            handleNoContent();
        }
    }

    /**
     * Fetches again on a connection broadcast only while isCache is true. After a changed live
     * response sets it false, later broadcasts are ignored.
     */
    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                if (isCache) {
                    //Connection Established Now
                    loadRequest();
                }
            }
        }
    };

    /**
     * Hides the pager and app bar and shows the retry panel. Retry reloads when the network is
     * available; otherwise it shows a toast and a check-connection message. Any exception here is
     * only logged.
     */
    private void handleNoInternet() {
        try {
            mConnectionContainer.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            mNoInternetLL.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mAppBar.setVisibility(View.GONE);
            RippleView retry = mView.findViewById(R.id.retry_button_ripple_container);
            // The retry listener is replaced on each call, so only the handler that ran last
            // decides what retry does.
            retry.setOnRippleCompleteListener(view -> {
                if (Utils.isNetworkAvailable(mContext)) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mNoInternetLL.setVisibility(View.GONE);
                    loadRequest();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    mNoResponseError.setText(R.string.check_connection);
                }
            });
        } catch (Exception e) {
            Logger.d("HandleNoInternet()  " + TAG, "handleNoInternet() issue");
        }
    }

    /**
     * Uses the same panel as handleNoInternet but sets the content-not-found message. Its retry
     * shows only a toast when offline and leaves the message unchanged.
     */
    private void handleNoContent() {
        try {
            mConnectionContainer.setVisibility(View.VISIBLE);
            mProgressWheel.setVisibility(View.GONE);
            mNoInternetLL.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mAppBar.setVisibility(View.GONE);
            RippleView retry = mView.findViewById(R.id.retry_button_ripple_container);
            retry.setOnRippleCompleteListener(view -> {
                if (Utils.isNetworkAvailable(mContext)) {
                    mProgressWheel.setVisibility(View.VISIBLE);
                    mNoInternetLL.setVisibility(View.GONE);
                    loadRequest();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            });
            mNoResponseError.setText(R.string.content_not_found);
        } catch (Exception e) {
            Logger.d("HandleNoContent()  " + TAG, "handleNoContent issue");
        }

    }

    /**
     * The server-error message is set first. When there is no cache, handleNoInternet shows the
     * panel and keeps this message, because that method does not set text. Otherwise the tabs are
     * redrawn from the cached JSON.
     */
    private void handleInternalServerError() {
        Toast.makeText(mContext, "Internal Server error", Toast.LENGTH_LONG).show();
        mNoResponseError.setText("Error In Server! \n Please Try Again");
        if (SharedPreferencesManager.getInstance().getHomeTabs().equals("")) {
            handleNoInternet();
        } else {
            mCacheTabData = mSharedPreferencesManager.getHomeTabs();
            mHomeTab = gson.fromJson(mCacheTabData, HomeTab.class);
            loadTabsUI(mHomeTab);
        }
    }

    private void handleResponseError() {
        Toast.makeText(mContext, "Error in Response ", Toast.LENGTH_LONG).show();
        handleNoInternet();
        // Set after handleNoInternet so this text is the one the panel shows.
        mNoResponseError.setText("Oops ! Empty Response...\nPlease Retry Again");
    }
}
