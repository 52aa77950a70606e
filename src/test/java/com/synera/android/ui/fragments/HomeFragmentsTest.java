/*
 * Exercises the tabbed home screen and one tab's long-scroll board list against the test server.
 * Tab tests cover loading tabs, cached tabs when offline, the error text for each failing reply,
 * reloading on retry or a connectivity broadcast, and that recreating and destroying home
 * re-queries boards and unregisters its local receivers. Board tests route tabs to nothing, put
 * one tab's fragment alone in the activity and record each page asked, checking paging, footer
 * retry, refresh and which seen stories are sent. The invite tests cover the stored invite dialog
 * signed in and out.
 */
package com.synera.android.ui.fragments;

import static com.synera.android.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.Logs;
import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.HomeLongAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.HomeRoutes;
import server.StandInServer;

/**
 * A tall screen lets the lists lay out all their rows at once, so the tests can read every row's
 * text without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeFragmentsTest {

    /**
     * A shared preferences store; tests write to it before building home so the launch reads the
     * new values.
     */
    private final SharedPreferencesManager prefs = SharedPreferencesManager.getInstance();
    /**
     * Route handlers append to these while the test reads them in waitFor, so copy-on-write lists
     * give each read a consistent snapshot.
     */
    private final List<String> pages = new CopyOnWriteArrayList<>(), queries = new CopyOnWriteArrayList<>();
    /**
     * How many more page-2 requests boards() answers with a 500; its route decrements it on each
     * page-2 request.
     */
    private int page2Failures;
    @Rule
    public final Server server = new Server();
    private TabbedHomeActivity home;
    private RecyclerView list;

    /**
     * Builds a new home activity and keeps it in the field the helpers read from.
     */
    private TabbedHomeActivity home() {
        return home = Robolectric.buildActivity(TabbedHomeActivity.class).setup().get();
    }

    private String tabs() {
        return String.join(",", texts(home.findViewById(R.id.homeTabsLayout)));
    }

    /**
     * Waits for the error panel and returns its message.
     */
    private String errorShown() throws InterruptedException {
        waitFor(() -> home.findViewById(R.id.noInternetLL).isShown());
        return ((TextView) home.findViewById(R.id.error_message_text)).getText().toString();
    }

    @Test
    public void tabsFromServerFillThePagerCachedTabsShowFirstAndReloadOnConnection() throws Exception {
        home();
        waitFor(() -> tabs().equals("Women,Men") && !Logs.of("CleverTapAPI", "pushEvent: Dynamic Home Page Loaded {").isEmpty());
        // Only one tabs-loaded event for the first launch.
        assertEquals(1, Logs.of("CleverTapAPI", "pushEvent: Home Tabs Loaded {").size());
        // Clearing the log lets the offline launch be checked on its own events.
        ShadowLog.clear();
        // Cached tabs are stored before the server is closed, so the next launch shows Sale at
        // once without any reply.
        prefs.setHomeTabs("{\"tabs\":[{\"id\":7,\"name\":\"Sale\"}]}");
        prefs.setServerIp(CLOSED);
        home();
        assertEquals("Sale", tabs());
        // The failed request is logged to analytics with response code 0 and no tabs, yet no
        // CleverTap event reports it and no error panel covers the cached tabs.
        waitFor(() -> String.join("", Logs.of("FirebaseAnalytics")).contains("response_code=0, tab_count=0")
                && !Logs.of("FirebaseAnalytics", "logEvent: dynamic_home_page_loaded").isEmpty());
        assertTrue(Logs.of("CleverTapAPI").stream().noneMatch(event -> event.contains("Response Code=0")));
        assertEquals("Sale", tabs());
        assertFalse(home.findViewById(R.id.noInternetLL).isShown());
        prefs.setServerIp(server.getUrl());
        // A connectivity broadcast makes home reload tabs now that the server answers again.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> tabs().equals("Women,Men"));
    }

    @Test
    public void tabFailuresShowTheirScreensAndRetryReloads() throws Exception {
        prefs.setServerIp(CLOSED);
        home();
        assertEquals("No Internet Connection", errorShown());
        prefs.setServerIp(server.getUrl());
        // Each status code maps to the error text at the same index in texts.
        int[] codes = {204, 500, 404};
        String[] texts = {"Nothing to show here yet", "Error In Server! \n Please Try Again", "Oops ! Empty Response...\nPlease Retry Again"};
        for (int i = 0; i < 3; i++) {
            int code = codes[i];
            // code is copied to an effectively final local so the lambda can capture it.
            server.route("GET", "/tabs", call -> new StandInServer.Reply(code, "{}"));
            home();
            assertEquals(texts[i], errorShown());
        }
        // The normal tabs route is restored before the retry, so the retry button loads the real
        // tabs.
        server.route("GET", "/tabs", call -> HomeRoutes.tabs(server.getData()));
        tapRipple(home.findViewById(R.id.retry_button_ripple_container));
        waitFor(() -> tabs().equals("Women,Men"));
    }

    @Test
    public void recreatedTabsAskTheirOwnBoardsAndDestroyedHomeLeavesNoReceivers() throws Exception {
        // Reads LocalBroadcastManager's receiver map by reflection to count registrations before
        // and after home's lifetime.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(Synera.getAppContext()), "mReceivers");
        int before = receivers.size();
        server.route("GET", "/tab_boards", call -> {
            queries.add(call.params.get("tab_id"));
            return HomeRoutes.boards(server.getData(), call);
        });
        ActivityController<TabbedHomeActivity> controller = Robolectric.buildActivity(TabbedHomeActivity.class).setup();
        home = controller.get();
        // Each tab's fragment asks for the boards of its own tab id, 1 and 2.
        waitFor(() -> tabs().equals("Women,Men") && queries.containsAll(asList("1", "2")));
        queries.clear();
        // After recreation the new fragments must query again rather than reuse the earlier
        // results.
        home = controller.recreate().get();
        waitFor(() -> queries.containsAll(asList("1", "2")));
        controller.pause().stop().destroy();
        // Destroying home must leave the receiver count where it started, across both the first
        // and the recreated instance.
        assertEquals(before, receivers.size());
    }

    /** Tab 1's boards alone on home; the server notes the pages asked and can fail page 2. */
    private HomeLongScrollFragment boards() {
        // A 204 for tabs leaves home without tab fragments, so only the fragment added below asks
        // for boards.
        server.route("GET", "/tabs", call -> new StandInServer.Reply(204, ""));
        server.route("GET", "/tab_boards", call -> {
            pages.add(call.params.get("page"));
            queries.add(call.query);
            // page2Failures is decremented after the comparison: with 1, the first page-2 request
            // sees 1 > 0 and fails, the count drops to 0, and the next page-2 request succeeds.
            return call.params.get("page").equals("2") && page2Failures-- > 0 ? new StandInServer.Reply(500, "{}") : HomeRoutes.boards(server.getData(), call);
        });
        HomeLongScrollFragment fragment = HomeLongScrollFragment.newInstance("1", "Women");
        // commitNow attaches the fragment at once so its view and list exist when read below.
        home().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.home_ui_list);
        return fragment;
    }

    /**
     * True once the adapter has been created and reports every page loaded.
     */
    private boolean allLoaded() {
        return list.getAdapter() != null && ((HomeLongAdapter) list.getAdapter()).allpagesLoaded;
    }

    @Test
    public void firstPageShowsWidgetsAndNearingTheEndLoadsTheNextPages() throws Exception {
        boards();
        waitFor(() -> texts(list).contains("Party Wear"));
        // The first five row texts come from the first page, in the server's order.
        assertEquals(asList("Festive Edit", "Festive Sale", "Stories", "Bridal Looks", "Party Wear"), texts(list).subList(0, 5));
        waitFor(this::allLoaded);
        // Nearing the list end asked for pages 2 and 3 in order, and nothing more once all were
        // loaded.
        assertEquals(asList("1", "2", "3"), pages);
        assertEquals(5, list.getAdapter().getItemCount());
        // Five rows across all pages, and the empty banner widget is left out.
        assertFalse(texts(list).contains("Empty Banner"));
        ((ViewGroup) list.getChildAt(0).findViewById(R.id.widget_items)).getChildAt(0).performClick();
        assertEquals(1, Logs.of("CleverTapAPI", "pushEvent: Board Item Clicked {").size());
        assertEquals("festive-sale", shadowOf(home).getNextStartedActivity().getStringExtra("value"));
        // A cart_updated local broadcast puts a cart notice at the top of the list, which opens
        // the cart when tapped.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("cart_updated"));
        waitFor(() -> texts(list).get(0).equals("Your cart changed: view cart"));
        list.getChildAt(0).performClick();
        assertEquals(CartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLaterPageShowsFooterRetryAsksItAgainRefreshStartsOver() throws Exception {
        // Only the first page-2 request fails.
        page2Failures = 1;
        HomeLongScrollFragment fragment = boards();
        waitFor(() -> texts(list).contains("Error In Server!\nPlease Try Again"));
        // A failed page stops paging: page 3 is not asked until retry.
        assertEquals(asList("1", "2"), pages);
        list.findViewById(R.id.footer_retry).performClick();
        waitFor(this::allLoaded);
        fragment.onRefresh();
        // Refresh asks pages 1 to 3 again; the item count stays at 5, so the old rows are
        // replaced, not appended.
        waitFor(() -> pages.size() == 7 && allLoaded());
        assertEquals(asList("1", "2", "2", "3", "1", "2", "3"), pages);
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void seenStoriesOlderThanTheValidationPeriodArePrunedFromTheRequest() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // s1 is 30 hours old and s2 20 hours old, so the validation period lies between them: s1
        // is dropped and s2 kept.
        long hour = 3600000L, now = System.currentTimeMillis();
        prefs.setTimeStamp("{\"s1\":\"" + format.format(new Date(now - 30 * hour)) + "\",\"s2\":\"" + format.format(new Date(now - 20 * hour)) + "\"}");
        boards();
        waitFor(() -> texts(list).contains("Bridal Looks"));
        // Only the still-valid story goes into the first boards request as visited_sc[].
        assertTrue(queries.get(0).endsWith("&visited_sc[]=s2"));
        // The pruned story is also removed from the stored timestamps.
        assertTrue(prefs.getTimeStamp().startsWith("{\"s2\":"));
        assertFalse(texts(list).contains("Party Wear"));
    }

    /** Home with the stored invite, tapped or dismissed; the message showed and the dismissal cleared it. */
    private void invite(boolean tap) {
        // These two prefs make home show the invite dialog under tag invite on launch.
        prefs.setGoogleInviteReferral(true);
        prefs.setGoogleInviteMessage("Join me");
        InviteOnGoogleDialogFragment dialog = (InviteOnGoogleDialogFragment) home().getSupportFragmentManager().findFragmentByTag("invite");
        assertEquals("Join me", ((TextView) dialog.getView().findViewById(R.id.shareAppTextView)).getText().toString());
        if (tap)
            tapRipple(dialog.getView().findViewById(R.id.referralInviteRippleView));
        else
            dialog.dismiss();
        idle();
        // Both tap and dismissal remove the dialog and clear the stored flag and message, so the
        // invite shows only once.
        assertFalse(dialog.isAdded() || prefs.getGoogleReferralInvite());
        assertEquals("", prefs.getGoogleMessage());
    }

    @Test
    public void inviteAsksLoginWhenSignedOutSharesWhenSignedInDismissDoesNothing() {
        invite(true);
        // Signed out, tapping invite shows a login prompt and starts nothing.
        assertEquals(home.getString(R.string.login_to_invite), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowAlertDialog.reset();
        // commit writes logged_in to the prefs file at once, so the next launch sees the user
        // signed in.
        home.getSharedPreferences(SharedPreferencesManager.PREFS_NAME, 0).edit().putBoolean("logged_in", true).commit();
        invite(true);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // Signed in, tapping starts a chooser whose wrapped intent carries the invite message.
        assertEquals("Join me", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        invite(false);
        assertNull(shadowOf(home).getNextStartedActivity());
        // Dismissing starts nothing and raises no alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
