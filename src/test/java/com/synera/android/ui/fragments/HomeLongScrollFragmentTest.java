package com.synera.android.ui.fragments;

import static com.synera.android.HomeTestSupport.startServer;
import static com.synera.android.HomeTestSupport.texts;
import static com.synera.android.HomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.adapters.HomeLongAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import server.HomeRoutes;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomeLongScrollFragmentTest {

    private StandInServer server;
    private final List<String> pages = new CopyOnWriteArrayList<>();
    private final List<String> queries = new CopyOnWriteArrayList<>();
    private final AtomicInteger page2Failures = new AtomicInteger();
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.route("GET", "/tabs", call -> new StandInServer.Reply(204, ""));
        server.route("GET", "/tab_boards", call -> {
            pages.add(call.params.get("page"));
            queries.add(call.query);
            return "2".equals(call.params.get("page")) && page2Failures.getAndDecrement() > 0
                    ? new StandInServer.Reply(500, "{}") : HomeRoutes.boards(server.getData(), call);
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private HomeLongScrollFragment open() {
        TabbedHomeActivity home = Robolectric.buildActivity(TabbedHomeActivity.class).setup().get();
        HomeLongScrollFragment fragment = HomeLongScrollFragment.newInstance("1", "Women");
        home.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.home_ui_list);
        return fragment;
    }

    private boolean allLoaded() {
        return list.getAdapter() != null && ((HomeLongAdapter) list.getAdapter()).allpagesLoaded;
    }

    @Test
    public void firstPageShowsWidgetsAndNearingTheEndLoadsTheNextPages() throws Exception {
        open();
        waitFor(() -> texts(list).contains("Party Wear"));
        assertEquals(Arrays.asList("Festive Edit", "Festive Sale: up to 50% off", "Stories", "Bridal Looks", "Party Wear"),
                texts(list).subList(0, 5));
        waitFor(this::allLoaded);
        assertEquals(Arrays.asList("1", "2", "3"), pages);
        assertEquals(5, list.getAdapter().getItemCount());
        assertFalse(texts(list).contains("Empty Banner"));
        assertTrue(texts(list).contains("All offers"));
    }

    @Test
    public void failedLaterPageShowsFooterRetryRerequestsItAndRefreshStartsOver() throws Exception {
        page2Failures.set(1);
        HomeLongScrollFragment fragment = open();
        waitFor(() -> texts(list).contains("Error In Server!\nPlease Try Again"));
        assertEquals(Arrays.asList("1", "2"), pages);

        list.findViewById(R.id.footer_retry).performClick();
        waitFor(this::allLoaded);
        assertEquals(Arrays.asList("1", "2", "2", "3"), pages);

        fragment.onRefresh();
        waitFor(() -> pages.size() == 7 && allLoaded());
        assertEquals(Arrays.asList("1", "2", "3"), pages.subList(4, 7));
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void seenStoriesOlderThanTheValidationPeriodArePrunedFromTheRequest() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault());
        long now = System.currentTimeMillis();
        SharedPreferencesManager.getInstance().setTimeStamp("{\"s1\":\"" + format.format(new Date(now - 30 * 3600000L))
                + "\",\"s2\":\"" + format.format(new Date(now - 20 * 3600000L)) + "\"}");
        open();
        waitFor(() -> texts(list).contains("Bridal Looks"));
        assertTrue(queries.get(0).endsWith("&visited_sc[]=s2"));
        assertEquals("{\"s2\"", SharedPreferencesManager.getInstance().getTimeStamp().split(":")[0]);
        assertTrue(texts(list).contains("Bridal Looks"));
        assertFalse(texts(list).contains("Party Wear"));
    }
}
