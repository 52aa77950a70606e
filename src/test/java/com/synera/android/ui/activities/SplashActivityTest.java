/*
 * Robolectric tests that drive SplashActivity through its lifecycle and check when, and with which
 * extras, it starts TabbedHomeActivity. Each test advances the main looper by chosen amounts to
 * see a delayed start, and reads logged analytics events through Logs and a stored preference. The
 * link cases cover a custom scheme, web links, links that carry a $deeplink_path query parameter,
 * and a check on the manifest entry that handles another scheme.
 */
package com.synera.android.ui.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.synera.android.Logs;
import com.synera.android.Utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Builds the activity with the given action and, when link is non-null, its parsed URI as
     * data. Then runs setup, which takes it through create, start and resume.
     */
    private static ActivityController<SplashActivity> launch(String action, String link) {
        return Robolectric.buildActivity(SplashActivity.class, new Intent(action, link == null ? null : Uri.parse(link))).setup();
    }

    /** The home intent the splash started after `millis` more, or null. */
    private static Intent home(ActivityController<SplashActivity> splash, long millis) {
        // Advancing the main looper's clock runs any posted work that falls due within millis.
        // Calls on the same activity add up, so 1900 followed by 100 reaches 2000.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent home = shadowOf(splash.get()).getNextStartedActivity();
        // A started activity other than the home screen fails here, so callers only ever receive a
        // home intent or null.
        assertTrue(home == null || home.getComponent().getClassName().equals(TabbedHomeActivity.class.getName()));
        return home;
    }

    @Test
    public void plainStartOpensHomeAfterTheDelayTagsLoadedOnceStoresImageSize() {
        // A splash paused right after setup must not start home even after 3000 ms, so the delayed
        // start does not fire once the activity has left the foreground.
        ActivityController<SplashActivity> left = launch(Intent.ACTION_MAIN, null).pause();
        assertNull(home(left, 3000));
        left.stop().destroy();
        // Clears the first launch's log output so that the single-event count below covers only
        // the second splash.
        ShadowLog.clear();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("Source", "Push")).setup();
        // Nothing starts at 1900 ms. The extra 100 ms reaches 2000, and home receives the Source
        // extra from the launch intent.
        assertNull(home(splash, 1900));
        assertEquals("Push", home(splash, 100).getStringExtra("Source"));
        splash.pause().stop().destroy();
        // Exactly one splash_screen_loaded event across this splash's full lifecycle.
        assertEquals(1, Logs.of("FirebaseAnalytics", "logEvent: splash_screen_loaded").size());
        // The splash is expected to have saved 3 under return_image_size in the app's shared
        // preferences file.
        assertEquals(3, splash.get().getSharedPreferences(SharedPreferencesManager.PREFS_NAME, 0).getInt("return_image_size", 0));
    }

    @Test
    public void viewLinkOfListedSchemeOpensHomeWithWebDeepLinkExceptBncLt() {
        // Each of these links opens home with no looper advance and is copied unchanged into
        // webDeepLink, including the opaque synera:product/5 form.
        for (String link : new String[]{"synera://product/5", "https://m.synera.com/sarees", "synera:product/5"})
            assertEquals(link, home(launch(Intent.ACTION_VIEW, link), 0).getStringExtra("webDeepLink"));
        // Asks the package manager how a VIEW intent on the mirrawapp scheme resolves; the entry
        // it finds must name SplashActivity as its target activity.
        assertEquals(SplashActivity.class.getName(), launch(Intent.ACTION_MAIN, null).get().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mirrawapp://offers")), 0).activityInfo.targetActivity);
        // A bnc.lt link opens nothing at once. After 2000 ms it opens home without a webDeepLink
        // extra.
        ActivityController<SplashActivity> splash = launch(Intent.ACTION_VIEW, "https://bnc.lt/a1");
        assertNull(home(splash, 0));
        assertNull(home(splash, 2000).getStringExtra("webDeepLink"));
    }

    @Test
    public void linkResolvedByBranchOpensHomeWithItsDeeplinkPath() {
        // The encoded value product%2F5 arrives decoded as deepLinkPath, and this link sets no
        // webDeepLink.
        Intent home = home(launch(Intent.ACTION_VIEW, "https://synera.app.link/x?$deeplink_path=product%2F5&c=1"), 0);
        assertEquals("product/5", home.getStringExtra("deepLinkPath"));
        assertNull(home.getStringExtra("webDeepLink"));
    }

    @Test
    public void branchLinkLaunchOpensHomeOnceWithTheLifecycleAndroidGives() {
        // Only create and start are run here so the test itself can decide whether to resume.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("synera://bnc.lt/a/key_live_9Qw?%24deeplink_path=designs%2F9034&campaign=diwali"))).create().start();
        // The activity may already be finishing after start. Resume, and the matching pause, are
        // driven only when it is not, so the lifecycle stays one Android could deliver.
        boolean resumed = !splash.get().isFinishing();
        if (resumed)
            splash.resume();
        // The encoded path in the query becomes designs/9034, and the splash is finishing once
        // home has started.
        assertEquals("designs/9034", home(splash, 0).getStringExtra("deepLinkPath"));
        assertTrue(splash.get().isFinishing());
        if (resumed)
            splash.pause();
        splash.stop().destroy();
        // After teardown, another 2000 ms starts nothing, so home is opened only once.
        assertNull(home(splash, 2000));
    }
}
