/*
 * Shows one home tab's widgets in a RecyclerView. It loads them page by page from a tab boards
 * endpoint and falls back to a per-tab copy of the first page kept in shared preferences.
 * loadHomeUi shows the cached copy first, then loadRequest sends a GET through CustomRequestAsync.
 * The request's callbacks either fill or extend the list, or route to the full-screen or bottom
 * error views. The scroll listener, the refresh handler and the response callbacks share the
 * paging state in mCurrentPage, mNextPage, mTotalPages, loading and isCache. Local broadcasts
 * refresh the cart widget and reload cached tabs once a connection returns.
 */
package com.synera.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.andexert.library.RippleView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CustomRequestAsync;
import com.synera.android.events.HomePageEvents;
import com.synera.android.managers.EventManager;
import com.synera.android.models.homepage.HomePage;
import com.synera.android.models.homepage.HomepageWidget;
import com.synera.android.network.Headers;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.adapters.HomeLongAdapter;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *
 * Description: Provides HomePage UI View of products
 */
public class HomeLongScrollFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        CustomRequestAsync.CustomReqestListener, HomeLongAdapter.RetryListener {


    private static final String TAG = "HomeLongScrollFragment";
    /**
     * One AnimationSet is shared by the retry handler and onNoInternet, and each resets it before
     * adding its fade animations.
     */
    private final AnimationSet mAnimationSet = new AnimationSet(false);
    /**
     * mCurrentPage is the page the next loadRequest asks for and starts at 1. mNextPage comes from
     * the last response and is null when no further page exists, which stops scroll paging.
     */
    private Integer mTotalPages = 1;
    private Integer mCurrentPage = 1;
    private Integer mNextPage = null;
    private Context mContext;
    private RecyclerView mHomeUiList;
    private List<HomepageWidget> mWidgets;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout mProgressWheel;
    private LinearLayout mNoInternetLL;
    private TextView mErrorMessageText;
    /**
     * True while the list shows cached data rather than a server response. It blocks scroll
     * paging, makes populateCachedData return at once, and lets a connection broadcast trigger a
     * reload.
     */
    private boolean isCache = false;
    /**
     * mStartTime is set when a request starts and mEndtime when its response arrives; their
     * difference is reported with the page-load event.
     */
    private long mEndtime, mStartTime;
    /**
     * Cache map keyed by tab name, each value being one HomePage serialized to JSON.
     */
    private HashMap<String, String> cacheHomePageHashMap = new HashMap<>();
    private RelativeLayout mConnectionContainer;
    private HomeFragment.FragmentLoader mFragmentLoader;
    private HomeLongAdapter adapter;
    private String mTabId, mTabName;

    /**
     * The adapter is null until the first page or cached copy is shown, so a cart_updated
     * broadcast before then does nothing.
     */
    private final BroadcastReceiver cartUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null)
                adapter.addCartWidget();
        }
    };

    /**
     * adding crashlytics
     */
    FirebaseCrashlytics crashlytics;


    /**
     * The tab id and name are set through newInstance(), which keeps them in the arguments too, so
     * a fragment that the system recreates through the no-argument constructor gets them back in
     * onCreate.
     */
    private HomeLongScrollFragment(String tabId, String tabName) {
        mTabId = tabId;
        mTabName = tabName;
        Bundle arguments = new Bundle();
        arguments.putString("tab_id", tabId);
        arguments.putString("tab_name", tabName);
        setArguments(arguments);
    }

    public HomeLongScrollFragment() {
    }

    /**
     * Reloads only when the fragment is attached and still showing cached data, so a tab already
     * holding live data is left alone when the connection returns.
     */
    private final BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                if (isCache) {
                    EventManager.log("Boards Refreshed!!");
                    loadHomeUi();
                }
            }
        }
    };


    /**
     * Set true as each request starts and false only when a non-blank body arrives. After a failed
     * or blank response, scroll paging stays off until a later request succeeds.
     */
    private boolean loading = true;
    /**
     * How close to the end of the list, in items, scrolling must get before the next page is
     * requested.
     */
    private final int visibleThreshold = 3;

    /**
     * Views must be bound before loadHomeUi, because both the cache path and the request callbacks
     * touch the list and the refresh layout.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadHomeUi();
    }

    private void initView(View view) {
        initListView(view);
        initNoInternetView(view);
    }

    private void initListView(View view) {
        mHomeUiList = view.findViewById(R.id.home_ui_list);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // mContext was set in onAttach, which runs before onViewCreated.
        mHomeUiList.setLayoutManager(new LinearLayoutManager(mContext));
        mHomeUiList.addItemDecoration(new VerticalSpaceItemDecoration((int) getResources().getDimension(R.dimen.w_gap)));
        swipeRefreshLayout.setOnRefreshListener(this);
        addScrollListener();
    }

    private void addScrollListener() {
        mHomeUiList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Example: with 20 items, 5 of them visible and a threshold of 3, a request fires
                // once the first visible position reaches 12, since 20 - 5 = 15 <= 12 + 3.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    if (mNextPage != null) {
                        if ((totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && !isCache) {
                            Logger.d(TAG, "Scroll loading");
                            // The page number moves forward before the request so the URL built in
                            // loadRequest carries it. loadRequest then sets loading to true, so
                            // further scroll events don't request the same page again.
                            setNextPage();
                            requestPage();
                        }
                    }
                }
            }
        });
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = view.findViewById(R.id.connectionContainer);
        mProgressWheel = view.findViewById(R.id.progressWheelLL);
        mNoInternetLL = view.findViewById(R.id.noInternetLL);
        mErrorMessageText = view.findViewById(R.id.error_message_text);
        mNoInternetLL.setVisibility(View.GONE);

        RippleView retryRippleView = view.findViewById(R.id.retry_button_ripple_container);
        // Retry only acts when a network is available; otherwise a toast appears and the error
        // view stays as it is.
        retryRippleView.setOnRippleCompleteListener(rippleView -> {

            if (Utils.isNetworkAvailable(mContext)) {
                mAnimationSet.reset();
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheel));
                // mCurrentPage is left as it was, so the retry requests the same page that failed.
                loadRequest();
            } else {
                Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Going through the private constructor stores the tab id and name in the arguments, which
     * onCreate reads back.
     */
    public static HomeLongScrollFragment newInstance(String tabId, String tabName) {
        return new HomeLongScrollFragment(tabId, tabName);
    }

    /**
     * When cached data exists it is shown at once with the refresh spinner running while the fresh
     * request is in flight; otherwise only the request is made.
     */
    private void loadHomeUi() {
        boolean isOfflineDataPresent = populateCachedData();
        if (isOfflineDataPresent)
            swipeRefreshLayout.setRefreshing(true);
        loadRequest();
    }

    /**
     * A null or blank message falls back to the check_connection string. The method fades the
     * error container in and the list out, hides the progress wheel and shows the no-internet
     * layout.
     */
    private void onNoInternet(String message) {
        String errorMessage = StringUtils.isBlank(message) ? getString(R.string.check_connection) : message;
        mAnimationSet.reset();
        mErrorMessageText.setText(errorMessage);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainer));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mHomeUiList));
        mProgressWheel.setVisibility(View.GONE);
        mNoInternetLL.setVisibility(View.VISIBLE);
    }


    /**
     * Reads the stored map, replaces only this tab's entry and writes the whole map back, so the
     * entries of other tabs survive. It is called only for page 1, so each tab's cache holds just
     * its first page. Any failure is logged and the stored value is left as it was.
     */
    private void cacheResponse(HomePage homePage) {
        try {
            if (homePage != null) {
                Gson gson = new Gson();
                String homePageResponse = gson.toJson(homePage, HomePage.class);
                String mFirstPageData = SharedPreferencesManager.getInstance().getHomePageCached();
                Logger.d(TAG + "", "Dynamic Home Page Cache " + mFirstPageData);
                if (!mFirstPageData.isEmpty()) {
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    // The field is replaced with the stored map before the put, so entries written
                    // by other tabs are kept.
                    cacheHomePageHashMap = gson.fromJson(mFirstPageData, type);
                    cacheHomePageHashMap.put(mTabName, homePageResponse);
                    String hashmapString = gson.toJson(cacheHomePageHashMap);
                    SharedPreferencesManager.getInstance().setHomePageCached(hashmapString);
                } else {
                    cacheHomePageHashMap.put(mTabName, homePageResponse);
                    String hashmapString = gson.toJson(cacheHomePageHashMap);
                    SharedPreferencesManager.getInstance().setHomePageCached(hashmapString);
                }
            }
        } catch (Exception e) {
            Logger.d("cacheResponse()", "" + e.toString());
        }
    }

    @Override
    public void onResponseSuccess(Response response) {
        if (isAdded()) {

            try {
                /**
                 * tracking start of tab boards trace
                 */
                Trace dynamicHomePageTrace = FirebasePerformance.getInstance().newTrace("TabBoards");
                dynamicHomePageTrace.start();


                // Example: a 204 with an empty body reaches onResponseFailure and ends in
                // handleNoContent.
                if (StringUtils.isBlank(response.getBody())) {
                    onResponseFailure(response);
                    dynamicHomePageTrace.incrementMetric("tab_boards_miss", 1L);
                    dynamicHomePageTrace.stop();
                } else {
                    /**
                     * tracking hit of Tab boards
                     */
                    dynamicHomePageTrace.incrementMetric("tab_boards_hit", 1L);
                    // Clearing loading here lets scroll paging resume once the list is updated
                    // below.
                    loading = false;

                    swipeRefreshLayout.setRefreshing(false);
                    Gson gson = new Gson();
                    HomePage homePage = null;

                    // If parsing fails, the trace stops and the empty-response error is shown,
                    // leaving isCache and the paging state unchanged.
                    try {
                        homePage = gson.fromJson(response.getBody(), HomePage.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        crashlytics.log(TAG + " \n" + e.toString());
                        dynamicHomePageTrace.stop();
                        handleResponseError();
                        return;
                    }

                    // Cleared before populateData so the list counts as live data, which allows
                    // scroll paging and connection broadcasts no longer reload it.
                    isCache = false;
                    populateData(homePage);
                    // Must follow populateData. On page 1 that call creates a new adapter, and
                    // updatePageData has to set allpagesLoaded on that new adapter rather than the
                    // old one.
                    updatePageData(homePage.getTotalPages(), homePage.getNextPage());
                    mEndtime = System.currentTimeMillis();

                    if (mFragmentLoader != null) mFragmentLoader.onFragmentLoaded();
                    dynamicHomePageTrace.stop();
                    HomePageEvents.tagHomPageLoaded(response, mEndtime - mStartTime, mCurrentPage, mTabName);
                }
            } catch (Exception e) {
                Logger.d("onResponseSuccess()", "" + e.toString());
            }
        }
    }

    @Override
    public void onResponseFailure(Response response) {
        if (isAdded()) {
            swipeRefreshLayout.setRefreshing(false);

            switch (response.getResponseCode()) {
                case 500:
                    handleInternalServerError();
                    break;
                case 204:
                    handleNoContent();
                    break;
                case 0:
                    handleNoInternet();
                    break;
                default:
                    handleResponseError();
                    break;

            }
            mEndtime = System.currentTimeMillis();
            HomePageEvents.tagHomPageLoaded(response, mEndtime - mStartTime, mCurrentPage, mTabName);
        }
    }

    private void handleInternalServerError() {
        showMessage("Server Error!");
        errorHandling("Error In Server!\nPlease Try Again");
    }

    private void handleNoContent() {
        handleNoInternet();
    }

    private void handleNoInternet() {
        errorHandling(null);
    }

    private void handleResponseError() {
        showMessage("Error in Response");
        errorHandling("Oops ! Empty Response...\nPlease Retry Again");
    }

    /**
     * On page 1 the cached copy is tried first, and the full-screen error appears only when no
     * cache exists for this tab. On later pages, the items already loaded stay and only the
     * adapter's bottom progress is replaced by the message.
     */
    private void errorHandling(String message) {
        if (mCurrentPage == 1) {
            boolean isOfflineDataPresent = populateCachedData();
            if (!isOfflineDataPresent) {
                onNoInternet(message);
            }
        } else {
            onNoInternetBottom(message);
        }
    }

    /**
     * Returns true when cached data is already shown or this tab's entry is found and shown.
     * Returns false when nothing is stored or the map has no entry for this tab. If reading or
     * parsing throws, the error view is shown and true is returned, so callers don't show it
     * again.
     */
    private boolean populateCachedData() {
        try {
            if (isCache)
                return true;
            else {
                String response = SharedPreferencesManager.getInstance().getHomePageCached();
                if (StringUtils.isBlank(response))
                    return false;
                else {
                    Gson gson = new Gson();
                    Logger.d("cachedHomePage", "" + response);
                    Type type = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    HashMap<String, String> cacheHomePageHashMap = gson.fromJson(response, type);
                    if (cacheHomePageHashMap.containsKey(mTabName)) {
                        HomePage homePage = gson.fromJson(cacheHomePageHashMap.get(mTabName), HomePage.class);
                        populateData(homePage);
                        // Cached data is treated as a single page: a null next page marks the
                        // adapter as fully loaded, and no scroll request follows.
                        updatePageData(1, null);
                        Logger.d(TAG, "Cached Data Populated");
                        isCache = true;
                    } else return false;
                }
            }
        } catch (Exception e) {
            Logger.d("populateCachedData()", "" + e.toString());
            onNoInternet(getString(R.string.check_connection));

        }
        return true;
    }


    /**
     * Empty banners are removed before the null check, and a null widget list is handled as no
     * content. Page 1 replaces the list and adapter and refreshes the cache. A later page appends
     * to mWidgets and swaps in a new adapter over the combined list. A later page that arrives
     * while mWidgets is null changes nothing.
     */
    private void populateData(HomePage homePage) {
        List<HomepageWidget> homepageWidgets = homePage.getHomepageWidgets();
        HomeLongAdapter.removeEmptyBanners(homepageWidgets);

        if (homepageWidgets == null) {
            handleNoContent();
        } else {
            Logger.d(TAG, "Current Page: " + mCurrentPage + " | isCache: " + isCache);
            if (mCurrentPage == 1) {
                mConnectionContainer.setVisibility(View.GONE);
                mHomeUiList.setVisibility(View.VISIBLE);
                mWidgets = homepageWidgets;
                cacheResponse(homePage);
                adapter = new HomeLongAdapter(getActivity(), mWidgets, this, mTabName);
                mHomeUiList.setAdapter(adapter);
            } else if (mCurrentPage > 1 && mWidgets != null) {
                mWidgets.addAll(homepageWidgets);
                adapter = new HomeLongAdapter(getActivity(), mWidgets, this, mTabName);
                mHomeUiList.swapAdapter(adapter, false);
            }
        }

    }

    /**
     * Prunes the stored map of story key to seen time, formatted as dd/MM/yyyy HH:mm:ss. Entries
     * whose age in whole hours reaches the validation period are removed. Example with a period of
     * 24: an entry seen 30 h 20 min ago gives 30 and is removed, while one seen 23 h 59 min ago
     * gives 23 and is kept.
     */
    private void removeSeenStory() {
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        // The current time is formatted and then parsed back, so both sides of the difference have
        // the same seconds precision.
        String strDate = dateFormat.format(date);

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        int storyValidationPeriod = sharedPreferencesManager.getStoryValidationPeriod();

        if (sharedPreferencesManager.getTimeStamp() != null) {
            Gson gson = new Gson();
            String json = sharedPreferencesManager.getTimeStamp();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            HashMap<String, String> seenStoryTimes = gson.fromJson(json, type);
            // Two copies are parsed so that one can be iterated while entries are removed from the
            // other, avoiding a ConcurrentModificationException.
            HashMap<String, String> mUpdateNewMap = gson.fromJson(json, type);
            try {
                for (Map.Entry<String, String> entry : seenStoryTimes.entrySet()) {
                    String key = entry.getKey();
                    Date startDate = dateFormat.parse(entry.getValue());
                    Date endDate = dateFormat.parse(strDate);
                    long diff = endDate.getTime() - startDate.getTime();
                    long diffHours = diff / DateUtils.HOUR_IN_MILLIS;
                    if (diffHours >= storyValidationPeriod) {
                        mUpdateNewMap.remove(key);
                        String jsonUpdatedMap = gson.toJson(mUpdateNewMap);
                        sharedPreferencesManager.setTimeStamp(jsonUpdatedMap);
                    }
                }
            } catch (Exception e) {
                crashlytics.log(TAG + " RemoveSeenStory() issue");
            }
        }
    }

    /**
     * Used for failures on pages after the first: the bottom progress row shows the message while
     * loaded items stay visible.
     */
    private void onNoInternetBottom(String message) {
        if (isAdded() && adapter != null) {
            adapter.hideProgress(message);
        }
    }

    @Override
    public void loadRequest() {
        try {
            SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
            if (isAdded()) {
                mStartTime = System.currentTimeMillis();
                loading = true;
                // Without a tab id, which only a fragment made without newInstance() lacks, the
                // request goes to a new HomeTabsFragment instead of this tab's endpoint.
                if (mTabId == null) {
                    HomeTabsFragment.newInstance().loadRequest();
                } else {
                    String url = Uri.parse("https://api.shop.example/api/v1/tab_boards").buildUpon()
                            .appendQueryParameter("page", String.valueOf(mCurrentPage))
                            .appendQueryParameter("tab_id", mTabId)
                            .build().toString();
                    removeSeenStory();
                    if (sharedPreferencesManager.getTimeStamp() != null) {
                        Gson gson = new Gson();
                        String json = sharedPreferencesManager.getTimeStamp();
                        Type type = new TypeToken<HashMap<String, String>>() {
                        }.getType();
                        HashMap<String, String> seenStoryTimes = gson.fromJson(json, type);
                        for (Map.Entry<String, String> entry : seenStoryTimes.entrySet()) {
                            // Each remaining seen-story key becomes a repeated parameter; keys a
                            // and b add &visited_sc[]=a&visited_sc[]=b.
                            url = url.concat("&visited_sc[]=" + entry.getKey());
                        }
                        Logger.d("AppendURl", "" + url);
                    }
                    HashMap<String, String> headers = Headers.getRequestHeaders();
                    Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
                            .setHeaders(headers)
                            .build();

                    new CustomRequestAsync(this).executeTask(request);
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the adapter's bottom progress row before loading; both scroll paging and the adapter's
     * retry use this path.
     */
    private void requestPage() {
        if (adapter != null) adapter.showProgress();
        loadRequest();

    }

    @Override
    public void onRetry() {
        requestPage();
    }

    private void updatePageData(Integer totalPages, Integer nextPage) {
        Logger.d(TAG, "Before>>" +
                "mTotalPages: " + mTotalPages + " | " +
                "mCurrentPage: " + mCurrentPage + " | " +
                "mNextPage: " + mNextPage);

        // mTotalPages takes whatever is passed as totalPages. Callers pass either the response's
        // total pages or 1.
        mTotalPages = totalPages;
        mNextPage = nextPage;
        // allpagesLoaded is only ever set here, never cleared. An adapter created later starts
        // with whatever value its own class gives it.
        if (mNextPage == null && adapter != null) adapter.allpagesLoaded = true;

        Logger.d(TAG, "Afters>>" +
                "mTotalPages: " + mTotalPages + " | " +
                "mCurrentPage: " + mCurrentPage + " | " +
                "mNextPage: " + mNextPage);

    }

    /**
     * Returns to page 1 and clears isCache so the next success replaces the list rather than
     * appending. Setting loading blocks scroll paging until that response arrives.
     */
    private void resetPages() {
        loading = true;
        mCurrentPage = mTotalPages = 1;
        isCache = false;
        mNextPage = null;
    }

    /**
     * Callers check that mNextPage is non-null first, so mCurrentPage never becomes null here.
     */
    private void setNextPage() {
        mCurrentPage = mNextPage;
    }

    private void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mFragmentLoader = (HomeFragment.FragmentLoader) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTabId = getArguments().getString("tab_id");
            mTabName = getArguments().getString("tab_name");
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cartUpdateListener,
                new IntentFilter("cart_updated"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mConnectionReceiver,
                new IntentFilter("connection_established"));
        /**
         * initiating firebase crashlytics
         */
        crashlytics = FirebaseCrashlytics.getInstance();

    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(cartUpdateListener);
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mConnectionReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_home_long, container, false);
    }

    @Override
    public void onRefresh() {
        Logger.d(TAG, "Page Refreshed");
        resetPages();
        loadRequest();
    }

    //decoration
    private class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = verticalSpaceHeight;
            }
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = verticalSpaceHeight;
            }
        }
    }
}
