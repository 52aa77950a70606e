package com.synera.android.ui.fragments;

import static com.synera.android.HomeTestSupport.closedServerUrl;
import static com.synera.android.HomeTestSupport.startServer;
import static com.synera.android.HomeTestSupport.tapRipple;
import static com.synera.android.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.synera.android.Logs;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.activities.TabbedHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.HomeRoutes;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsFragmentTest {

    private StandInServer server;
    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private TabbedHomeActivity home() {
        return Robolectric.buildActivity(TabbedHomeActivity.class).setup().get();
    }

    private static String tabs(TabbedHomeActivity home) {
        TabLayout layout = home.findViewById(R.id.homeTabsLayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < layout.getTabCount(); i++)
            titles.append(i == 0 ? "" : ",").append(layout.getTabAt(i).getText());
        return titles.toString();
    }

    /** Waits until home tagged its n-th tabs load, and gives the error text if the error screen shows. */
    private static String afterLoad(TabbedHomeActivity home, int n) throws InterruptedException {
        waitFor(() -> Logs.of("FirebaseAnalytics").stream().filter(m -> m.startsWith("logEvent: home_tabs_load")).count() >= n);
        return home.findViewById(R.id.noInternetLL).isShown()
                ? ((TextView) home.findViewById(R.id.error_message_text)).getText().toString() : null;
    }

    @Test
    public void tabsFromServerFillThePagerAndAreCached() throws Exception {
        TabbedHomeActivity home = home();
        assertEquals(null, afterLoad(home, 1));
        assertEquals("Women,Men", tabs(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.homeTabsViePager).getVisibility());
        assertEquals("{\"tabs\":[{\"id\":1,\"name\":\"Women\"},{\"id\":2,\"name\":\"Men\"}]}", prefs.getHomeTabs());
    }

    @Test
    public void cachedTabsShowFirstStayWithoutConnectionAndReloadOnConnection() throws Exception {
        prefs.setHomeTabs("{\"tabs\":[{\"id\":7,\"name\":\"Sale\"}]}");
        prefs.setServerIp(closedServerUrl());
        TabbedHomeActivity home = home();
        assertEquals("Sale", tabs(home));
        assertEquals(null, afterLoad(home, 1));
        assertEquals("Sale", tabs(home));

        prefs.setServerIp(server.getUrl());
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("connection_established"));
        afterLoad(home, 2);
        assertEquals("Women,Men", tabs(home));
    }

    @Test
    public void failuresShowTheirScreensAndRetryReloads() throws Exception {
        prefs.setServerIp(closedServerUrl());
        assertEquals("No internet connection", afterLoad(home(), 1));
        prefs.setServerIp(server.getUrl());
        int[] codes = {204, 500, 404};
        String[] messages = {"Nothing to show here yet", "Error In Server! \n Please Try Again", "Oops ! Empty Response...\nPlease Retry Again"};
        TabbedHomeActivity home = null;
        for (int i = 0; i < codes.length; i++) {
            int code = codes[i];
            server.route("GET", "/tabs", call -> new StandInServer.Reply(code, "{}"));
            home = home();
            assertEquals(messages[i], afterLoad(home, i + 2));
        }

        server.route("GET", "/tabs", call -> HomeRoutes.tabs(server.getData()));
        tapRipple(home.findViewById(R.id.retry_button_ripple_container));
        assertEquals(null, afterLoad(home, 5));
        assertEquals("Women,Men", tabs(home));
    }
}
