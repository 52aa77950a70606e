package com.synera.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.synera.android.Logs;
import com.synera.android.Utils.SharedPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private ActivityController<SplashActivity> launch(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    private Intent startedAtOnce(String link) {
        ActivityController<SplashActivity> controller = launch(view(link));
        assertTrue(controller.get().isFinishing());
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TabbedHomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void plainStartOpensHomeAfterTheDelayTagsLoadedOnceAndStoresImageSize() {
        ActivityController<SplashActivity> controller = launch(new Intent(Intent.ACTION_MAIN).putExtra("Source", "Push"));
        idle(1999);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        idle(1);
        Intent home = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TabbedHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Push", home.getStringExtra("Source"));
        controller.pause().stop().destroy();
        assertEquals(1, Logs.of("FirebaseAnalytics").stream().filter(m -> m.startsWith("logEvent: splash_screen_loaded")).count());
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences(SharedPreferencesManager.PREFS_NAME,
                Context.MODE_PRIVATE).getInt("return_image_size", 0));

        ActivityController<SplashActivity> left = launch(new Intent(Intent.ACTION_MAIN));
        left.pause();
        idle(3000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void viewLinkOfListedSchemeOpensHomeWithWebDeepLinkExceptBncLt() {
        assertEquals("synera://product/5", startedAtOnce("synera://product/5").getStringExtra("webDeepLink"));
        assertEquals("https://m.synera.com/sarees", startedAtOnce("https://m.synera.com/sarees").getStringExtra("webDeepLink"));
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view("mirrawapp://offers"), 0).activityInfo.targetActivity);

        ActivityController<SplashActivity> branchHost = launch(view("https://bnc.lt/a1"));
        assertNull(shadowOf(branchHost.get()).getNextStartedActivity());
        idle(2000);
        assertNull(shadowOf(branchHost.get()).getNextStartedActivity().getStringExtra("webDeepLink"));
    }

    @Test
    public void linkResolvedByBranchOpensHomeWithItsDeeplinkPath() {
        Intent home = startedAtOnce("https://synera.app.link/x?$deeplink_path=product%2F5&campaign=diwali");
        assertEquals("product/5", home.getStringExtra("deepLinkPath"));
        assertNull(home.getStringExtra("webDeepLink"));
    }
}
