/*
 * Runs the launch screen and picks the first screen to open: a Branch link, a VIEW deep link, a
 * Facebook deferred link or the plain home screen. onStart starts a Branch session and then routes
 * through checkIntentForDeepLinkData, and most routes end in startApp, which opens home after 2
 * seconds. onResume starts the Facebook and Remote Config fetches and re-arms mAppRunning, which
 * onPause clears so that a pending timer does nothing. appLink and facebookUri carry the Facebook
 * result to startHomeActivity. The timing fields and the two tag flags let onDestroy, the Firebase
 * callback and the Branch callback send "Splash Screen Loaded" once both fetches are done.
 */
package com.synera.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.applinks.AppLinkData;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.managers.NewEventManager;
import com.synera.android.network.FirebaseRemoteConfigSingleton;
import com.synera.android.sharedresources.Logger;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity {

    public static final String tag = SplashActivity.class.getSimpleName();

    private static final String SCREEN_NAME = "Splash screen";

    private final int PERMISSIONS_REQUEST_CODE = 100;

    /**
     * Set in onDestroy while the Branch or Firebase end time is still 0; the callbacks use both
     * flags so whichever finishes last sends the event.
     */
    private boolean tagBranchTime = false;
    private boolean tagFirebaseTime = false;

    /**
     * appLink and facebookUri are written by the Facebook deferred-link callback and read once by
     * startHomeActivity.
     */
    Intent facebookIntent = new Intent();
    Uri facebookUri;
    boolean appLink = false;
    private boolean mAppRunning = true;
    private String mBuildInfo = "2.0.0";
    Context mContext = this;

    private SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Set on every onResume; onPause and onDestroy measure their durations from it.
     */
    private double mStartTime;
    private double mEndTime;
    private double mTotalDurationOnDestroy;
    private double mTotalDurationOnPause;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private double mFireBaseStartTime;
    private double mFireBaseEndTime;
    private double mFirebaseDuration;
    private double mBranchStartTime;
    private double mBranchEndTime;
    private double mBranchDuration;

    /**
     * Routing rules: a launch from recents always goes to startApp. A VIEW intent with data whose
     * scheme is synera, mirrawapp, http or https, or whose host is m.synera.com, opens home with
     * "webDeepLink" and finishes, unless the host is bnc.lt. Everything else goes to startApp.
     */
    private void checkIntentForDeepLinkData() {
        if (!wasLaunchedFromRecents()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            Uri data = intent.getData();

            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String scheme = data.getScheme();
                String host = data.getHost();
                if ((scheme.equalsIgnoreCase("synera")
                        || scheme.equalsIgnoreCase("mirrawapp")
                        || scheme.equalsIgnoreCase("http")
                        || scheme.equalsIgnoreCase("https")
                        || "m.synera.com".equalsIgnoreCase(host)) && !"bnc.lt".equalsIgnoreCase(host)) {
                    Bundle extras = new Bundle();
                    extras.putString("webDeepLink", intent.getData().toString());
                    Intent deepLinkIntent = new Intent(SplashActivity.this, TabbedHomeActivity.class);
                    deepLinkIntent.putExtras(extras);
                    startActivity(deepLinkIntent);
                    finish();
                } else {
                    startApp();
                }
            } else {
                startApp();
            }

        } else {
            startApp();
        }
    }

    /**
     * Floors and ceils the duration in seconds, so 2500 ms gives "2.0 to 3.0 sec" and exactly 2000
     * ms gives "2.0 to 2.0 sec".
     */
    private String getRange(double duration) {
        double lowerBound = duration / 1000;
        double upperBound = duration / 1000;
        lowerBound = Math.floor(lowerBound);
        upperBound = Math.ceil(upperBound);

        return lowerBound + " to " + upperBound + " sec";
    }

    private void onNewIntentLocalytics(Intent intent) {
        // Replaces the stored intent, so later getIntent calls (routing, extras forwarded to home)
        // see the newest launch.
        setIntent(intent);
    }

    private void openHomeIfRunning() {
        // A paused splash does not open home.
        if (mAppRunning) {
            Logger.v(tag, "Notification not received, starting home activity.");
            startHomeActivity();
            finish();
        }
    }

    private void openActivity(BranchUniversalObject branchUniversalObject) {
        // Reads the link's "$deeplink_path" metadata and passes it to home as "deepLinkPath"; the
        // caller finishes the splash afterwards.
        String deepLink = branchUniversalObject.getMetadata().get("$deeplink_path");
        EventManager.log("App start using branch deeplink" + deepLink);

        Bundle extras = new Bundle();
        extras.putString("deepLinkPath", deepLink);
        Intent intent = new Intent(SplashActivity.this, TabbedHomeActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void resetData() {
        resetSharedPreferenceData();
    }

    private void resetSharedPreferenceData() {
        // Clears the cached stitching response on every resume.
        mSharedPreferencesManager.setStitchingWorksResponse("");
    }

    private void startApp() {
        // The Handler uses the looper of the thread that calls this. mAppRunning is checked here
        // and again in openHomeIfRunning, so pausing within the 2000 ms stops the launch.
        new Handler().postDelayed(() -> {
            if (mAppRunning) {
                NewEventManager.setUserProfile();
                openHomeIfRunning();
            }
        }, 2000L);
    }

    private void startHomeActivity() {
        final Intent intent = new Intent(SplashActivity.this, TabbedHomeActivity.class);
        Bundle extras = new Bundle();
        // A Facebook deferred link wins over the launch extras; the flag is reset so the link is
        // used only once.
        if (appLink) {
            extras.putString("webDeepLink", facebookUri.toString());
            extras.putString("Source", "Facebook Deep Link");
            intent.putExtras(extras);
            appLink = false;
            startActivity(intent);
        } else {
            try {
                // Forwards all launch extras, including those from an intent received through
                // onNewIntent.
                extras = getIntent().getExtras();
                if (extras != null) {
                    intent.putExtras(extras);
                }
            } catch (Exception e) {
                CrashReportManager.logException("SplashActivity : startHomeActivity : \n" + e.toString());
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    private void tagAppIntro(String isFirstTime) {
        final String eventName = "App Intro";
        final HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("Event State", isFirstTime);

        EventManager.tagEvent(eventName, hashMap);
    }

    private void tagSplashScreenActivityTimings() {

        HashMap<String, String> hashMap = new HashMap<>();
        // The event carries only the email id entry; the measured durations go to the log only.
        hashMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Splash Screen Loaded", hashMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new NotificationsManager().optimizeTable();

        setContentView(R.layout.activity_splash);
    }

    private void showBuildInfo() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Measures from the last onResume, not from onCreate.
        mEndTime = System.currentTimeMillis();
        mTotalDurationOnDestroy = mEndTime - mStartTime;
        Logger.d(tag, "onDestroyt Duration: " + mTotalDurationOnDestroy + " ms");
        // If both fetches have ended the event is sent now; otherwise each one still running is
        // flagged so its callback can finish the job.
        if ((mBranchEndTime != 0) && (mFireBaseEndTime != 0)) {
            tagSplashScreenActivityTimings();
        } else {

            if (mBranchEndTime == 0) {
                tagBranchTime = true;
            }
            if (mFireBaseEndTime == 0) {
                tagFirebaseTime = true;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent can run before onResume has created the manager.
        if (mSharedPreferencesManager == null) {
            mSharedPreferencesManager = new SharedPreferencesManager(SplashActivity.this);
        }
        onNewIntentLocalytics(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEndTime = System.currentTimeMillis();
        mTotalDurationOnPause = (mEndTime - mStartTime);
        Logger.d(tag, "time taken for since Splash Activity start(onPause) : " + mTotalDurationOnPause + " ms");
        // Cleared here so any pending startApp callback and openHomeIfRunning do nothing after
        // the splash leaves the foreground.
        mAppRunning = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Analytics
        mStartTime = System.currentTimeMillis();
        // Recreated on every resume and must exist before resetData uses it.
        mSharedPreferencesManager = new SharedPreferencesManager(SplashActivity.this);
        resetData();

        // facebook deep linking
        try {
            // Asynchronous: the result only sets appLink and facebookUri, which matter only if
            // they arrive before the startApp timer opens home. Errors from the call are swallowed
            // so the splash continues.
            AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    if (appLinkData != null) {
                        Logger.d("FacebookDeepLinkData", appLinkData.getTargetUri() + "");
                        // Process app link data
                        appLink = true;
                        facebookUri = appLinkData.getTargetUri();
                    }
                }
            });
        } catch (Exception e) {
        }

        // Set unique identifier for crash reporting
        FirebaseCrashlytics.getInstance().setUserId(EventManager.getUniqueIdentifier());

        // Get Remote Config instance.
        mFireBaseStartTime = System.currentTimeMillis();
        mFirebaseRemoteConfig = FirebaseRemoteConfigSingleton.getInstance();
        // Uses the cache expiry stored in preferences, and activates fetched values only on
        // success.
        mFirebaseRemoteConfig.fetch(mSharedPreferencesManager.getFirebaseRemoteConfigCacheExpiry())
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Logger.d(tag, "Firebase Remote Config fetch success");
                        mFirebaseRemoteConfig.activate();
                    }
                    // The end time is recorded even on failure, so the event coordination with
                    // Branch still completes.
                    mFireBaseEndTime = System.currentTimeMillis();
                    mFirebaseDuration = (mFireBaseEndTime - mFireBaseStartTime);
                    Logger.d(tag, "Firebase complete time : " + mFirebaseDuration + " ms");

                    // Flagged by onDestroy: sends the event if Branch has already finished,
                    // otherwise clears its own flag so the Branch callback sends it.
                    if (tagFirebaseTime) {
                        if (!tagBranchTime) {
                            tagSplashScreenActivityTimings();
                        } else {
                            tagFirebaseTime = false;
                        }
                    }

                });

        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        // Remote config return image size
        int returnImageSize = (int) mFirebaseRemoteConfig.getLong(Utils.getFirebaseRemoteConfigKey("return_image_size"));
        sharedPreferencesManager.setReturnImageSize(returnImageSize);
        // Re-arms the flag cleared by onPause; onStart runs before this, so a timer posted there
        // fires after it.
        mAppRunning = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Count 1: only the first Branch callback acts, and the wait below can end early once it
        // counts down.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mBranchStartTime = System.currentTimeMillis();
                Branch branch = Branch.getInstance();
                // One retry at an interval of 10.
                branch.setRetryCount(1);
                branch.setRetryInterval(10);

                branch.initSession(new Branch.BranchUniversalReferralInitListener() {
                    @Override
                    public void onInitFinished(BranchUniversalObject branchUniversalObject, LinkProperties linkProperties, BranchError error) {
                        if (countDownLatch.getCount() > 0) {
                            countDownLatch.countDown();
                            // A link object opens home with its path, clears the intent data so
                            // the same link is not routed again, and finishes the splash.
                            if (branchUniversalObject != null) {
                                openActivity(branchUniversalObject);
                                getIntent().setData(null);
                                finish();
                            }
                            mBranchEndTime = System.currentTimeMillis();
                            mBranchDuration = (mBranchEndTime - mBranchStartTime);
                            // Flagged by onDestroy: sends the event if Firebase has already
                            // finished, otherwise clears its own flag so the Firebase callback
                            // sends it.
                            if (tagBranchTime) {
                                if (!tagFirebaseTime) {
                                    tagSplashScreenActivityTimings();
                                } else {
                                    tagBranchTime = false;
                                }
                            }
                        }
                    }
                }, getIntent().getData(), SplashActivity.this);

                try {
                    // Waits at most 2000 microseconds (2 ms), then routes whether or not Branch
                    // answered; interruption routes the same way.
                    countDownLatch.await(2000L, TimeUnit.MICROSECONDS);
                    checkIntentForDeepLinkData();
                } catch (InterruptedException ignored) {
                    checkIntentForDeepLinkData();
                }

            }
        }).run();
    }

    protected boolean wasLaunchedFromRecents() {
        // True when the launch flags contain FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }
}
