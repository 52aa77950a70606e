/*
 * Runs HomePageRedirectionUtil against a bare Robolectric activity and inspects the intents it
 * starts. Each key maps to a screen whose string extras end with Source=DYNAMIC_HOMEPAGE. Blank or
 * unmatched input starts nothing. synera_tv looks a video up in a JSON listing cached in shared
 * preferences. Each check consumes the oldest queued intent, so redirect calls and checks must
 * stay paired in order.
 */
package com.synera.android.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.synera.android.models.homepage.BoardItem;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.NestedLandingActivity;
import com.synera.android.ui.activities.OffersActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.activities.SubCategoryActivity;
import com.synera.android.ui.activities.VideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageRedirectionUtilTest {

    /**
     * Built but never created; it only has to start intents and give access to shared preferences.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next started intent opens screen (null: an implicit intent) with exactly these string extras. */
    private Intent assertOpened(Class<?> screen, String... extras) {
        Intent intent = next();
        // Both sides become class names, or null for an intent with no component, so passing null
        // matches an implicit view intent.
        assertEquals(screen == null ? null : screen.getName(), intent.getComponent() == null ? null : intent.getComponent().getClassName());
        Bundle bundle = intent.getExtras();
        // The bundle size must equal the number of pairs, so any extra not listed fails; for
        // example, four pairs means exactly four extras.
        assertEquals(extras.length / 2, bundle.size());
        for (int i = 0; i < extras.length; i += 2)
            assertEquals(extras[i], extras[i + 1], bundle.getString(extras[i]));
        return intent;
    }

    @Test
    public void keysOpenTheirScreensWithTheirExtras() {
        HomePageRedirectionUtil.redirect(activity, "Sarees", "LANDING_PAGE", "12");
        assertOpened(SubCategoryActivity.class, "title", "Sarees", "key", "LANDING_PAGE", "value", "12", "Source", "DYNAMIC_HOMEPAGE");
        // Key "app" with value "Offers" opens the offers screen with only a title, not key and
        // value.
        HomePageRedirectionUtil.redirect(activity, "Deals", "app", "Offers");
        assertOpened(OffersActivity.class, "title", "Deals", "Source", "DYNAMIC_HOMEPAGE");
        HomePageRedirectionUtil.redirect(activity, "Wallet", "App", "wallet");
        assertNull(next());
        HomePageRedirectionUtil.redirect(activity, "Help", "webview", "https://example.org/help");
        // The webview key gives an implicit ACTION_VIEW intent on the link, which is why the
        // screen is null here.
        Intent web = assertOpened(null, "type", "Web", "webLink", "https://example.org/help", "Source", "DYNAMIC_HOMEPAGE", "title", "Help");
        assertEquals(Intent.ACTION_VIEW + " https://example.org/help", web.getAction() + " " + web.getData());
        HomePageRedirectionUtil.redirect(activity, "Men", "tab", "3");
        assertOpened(NestedLandingActivity.class, "type", "tab", "key", "tab", "value", "3", "Source", "DYNAMIC_HOMEPAGE");
        HomePageRedirectionUtil.redirect(activity, "Silk", "category", "7");
        assertOpened(ProductListingActivity.class, "title", "Silk", "key", "category", "value", "7", "Source", "DYNAMIC_HOMEPAGE");
        // A blank key and a null value both start nothing. One null check covers both calls,
        // because an intent from the first call would still be queued.
        HomePageRedirectionUtil.redirect(activity, "Silk", " ", "7");
        HomePageRedirectionUtil.redirect(activity, "Silk", "category", null);
        assertNull(next());
    }

    @Test
    public void syneraTvOpensTheVideoFromTheCachedListing() {
        // Before any listing is cached, synera_tv starts nothing.
        HomePageRedirectionUtil.redirect(activity, "TV", "synera_tv", "7");
        assertNull(next());
        // The first entry has a non-numeric id and the second a different id, so only the third
        // matches value 7.
        activity.getSharedPreferences("Video_Listing_Response", Context.MODE_PRIVATE).edit().putString("video_listing_response",
                "[{\"id\":\"x\"},{\"id\":6,\"tag\":\"a\",\"name\":\"b\",\"url\":\"c\"},"
                        + "{\"id\":7,\"tag\":\"Bridal\",\"name\":\"Look\",\"url\":\"https://www.youtube.com/watch?v=abc_1&t=5\"}]").commit();
        // The key spelled "Synera-TV" is expected to reach the same branch as "synera_tv".
        HomePageRedirectionUtil.redirect(activity, "TV", "Synera-TV", "7");
        // video_id abc_1 is the v parameter of the cached URL, cut before &t=5.
        assertOpened(VideoDetailActivity.class, "type", "synera_tv", "id", "7", "video_id", "abc_1", "tag", "Bridal", "name", "Look",
                "url", "https://www.youtube.com/watch?v=abc_1&t=5", "Source", "DYNAMIC_HOMEPAGE");
        // An id missing from the listing and a non-numeric value both start nothing.
        HomePageRedirectionUtil.redirect(activity, "TV", "synera_tv", "8");
        HomePageRedirectionUtil.redirect(activity, "TV", "synera_tv", "seven");
        assertNull(next());
    }

    @Test
    public void cartProductAndBoardItemRedirects() {
        HomePageRedirectionUtil.redirectCart(activity);
        // The flags must equal FLAG_ACTIVITY_SINGLE_TOP exactly, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, assertOpened(CartActivity.class, "Source", "DYNAMIC_HOMEPAGE").getFlags());
        // A null product id starts nothing, while an empty-string id still opens the detail
        // screen.
        HomePageRedirectionUtil.redirectProduct(activity, null, "Saree");
        assertNull(next());
        HomePageRedirectionUtil.redirectProduct(activity, "", "Saree");
        assertOpened(ProductDetailActivity.class, "productId", "", "productTitle", "Saree", "Source", "DYNAMIC_HOMEPAGE");
        HomePageRedirectionUtil.redirect(activity, (BoardItem) null);
        assertNull(next());
        // The lowercase landing_page key is expected to open the same sub-category screen as
        // LANDING_PAGE.
        BoardItem item = new Gson().fromJson("{\"name\":\"Lehenga\",\"key\":\"landing_page\",\"value\":\"9\"}", BoardItem.class);
        HomePageRedirectionUtil.redirect(activity, item);
        assertOpened(SubCategoryActivity.class, "title", "Lehenga", "key", "landing_page", "value", "9", "Source", "DYNAMIC_HOMEPAGE");
    }

    @Test
    public void youTubeIdsFromEachUrlForm() {
        // Expected forms: the text after youtu.be/ up to the query, the text after /embed/, the
        // last path part before a fragment, an id query parameter, and a bare string returned
        // unchanged.
        assertEquals("abc", HomePageRedirectionUtil.getYouTubeId("https://youtu.be/abc?t=3"));
        assertEquals("xyz", HomePageRedirectionUtil.getYouTubeId("https://www.youtube.com/embed/xyz"));
        assertEquals("v1", HomePageRedirectionUtil.getYouTubeId("https://host/videos/v1#top"));
        assertEquals("42", HomePageRedirectionUtil.getYouTubeId("https://host/play?id=42"));
        // An empty id parameter gives an empty string rather than the whole URL.
        assertEquals("", HomePageRedirectionUtil.getYouTubeId("https://host/play?id="));
        assertEquals("clip", HomePageRedirectionUtil.getYouTubeId("clip"));
    }
}
