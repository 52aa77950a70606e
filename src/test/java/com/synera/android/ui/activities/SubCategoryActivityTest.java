/*
 * Robolectric tests for SubCategoryActivity: how it takes a title, key and value from intent
 * extras or from a link's $deeplink_path, and how it shows the stored menu tags as a row of
 * clickable views. shown reduces the screen to one string: the title view plus the arguments of
 * the SubCategoryFragment in R.id.container, or "-" when no fragment was added. menuOrder reads
 * the saved menu back through Gson, so tests can see how clicks reorder the tags and count them.
 */
package com.synera.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.synera.android.Logs;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.models.BlocksBannersTags.Tag;
import com.synera.android.ui.fragments.SubCategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubCategoryActivityTest {

    /**
     * Runs setup so the activity is created, started and resumed before any views are read.
     */
    private static SubCategoryActivity open(Intent intent) {
        return Robolectric.buildActivity(SubCategoryActivity.class, intent).setup().get();
    }

    /** The screen's title, then the container fragment's title, key and value ("-" for no fragment). */
    private static String shown(SubCategoryActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        String title = ((TextView) activity.findViewById(R.id.titleTextView)).getText().toString();
        // With no fragment, only the title view is reported; in the link tests that title is
        // empty, giving " -".
        if (fragment == null)
            return title + " -";
        assertTrue(fragment instanceof SubCategoryFragment);
        Bundle args = fragment.getArguments();
        return title + " " + args.getString("title") + "," + args.getString("key") + "," + args.getString("value");
    }

    private static String menuOrder() {
        StringBuilder order = new StringBuilder();
        // Each tag adds its title followed by its click count, so three tags read like "A5B4C3".
        for (Tag tag : new Gson().fromJson(SharedPreferencesManager.getInstance().getMenu(), Tag[].class))
            order.append(tag.getTitle()).append(tag.getClicks());
        return order.toString();
    }

    @Test
    public void extrasShowTheTitleAndFillTheContainer() {
        Intent intent = new Intent().putExtra("title", "Sarees").putExtra("key", "category").putExtra("value", "12");
        // The title extra appears twice: as the screen title and as the fragment's title argument.
        assertEquals("Sarees Sarees,category,12", shown(open(intent)));
    }

    @Test
    public void tagClicksReorderSaveAndOpenTheListing() {
        // Seeds three tags with 5, 4 and 2 clicks, already in descending order.
        SharedPreferencesManager.getInstance().setMenu("[{\"title\":\"A\",\"key\":\"k\",\"value\":\"a\",\"clicks\":5},"
                + "{\"title\":\"B\",\"key\":\"k\",\"value\":\"b\",\"clicks\":4},{\"title\":\"C\",\"key\":\"k\",\"value\":\"c\",\"clicks\":2}]");
        SubCategoryActivity activity = open(new Intent());
        LinearLayout row = activity.findViewById(R.id.tagsLinearLayout);
        // Tags are laid out in stored order, so the third child is C.
        assertEquals("C", ((TextView) row.getChildAt(2)).getText().toString());
        row.getChildAt(2).performClick();
        // The click raises C from 2 to 3 clicks and saves the menu; 3 still ranks below B's 4, so
        // the order stays A5B4C3.
        assertEquals("A5B4C3", menuOrder());
        Intent listing = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductListingActivity.class.getName(), listing.getComponent().getClassName());
        // The listing receives the tag's title, key and value, plus the source "Listing Tags".
        assertEquals("C k c Listing Tags", listing.getStringExtra("title") + " " + listing.getStringExtra("key") + " "
                + listing.getStringExtra("value") + " " + listing.getStringExtra("Source"));
        assertTrue(Logs.of("FirebaseAnalytics").contains("logEvent: sub_category_menu_tag_clicked {key=k, title=C, value=c}"));
        row.getChildAt(2).performClick();
        // A second click brings C to 4, level with B, and C is now saved ahead of B.
        assertEquals("A5C4B4", menuOrder());
        // Discards the listing from the second click so that the next check reads the third.
        shadowOf(activity).getNextStartedActivity();
        // The row is not rebuilt after clicks, so child 1 is still B; at 5 clicks B is saved ahead
        // of A, which also has 5.
        row.getChildAt(1).performClick();
        assertEquals("B5A5C4", menuOrder());
        assertEquals("B", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void branchLinkQueryBecomesTheArguments() {
        // Values inside the path are percent-encoded, and the whole path is encoded again as the
        // $deeplink_path value, so it is decoded twice before it reaches the arguments.
        String path = "sub_category?title=Silk%20Sarees&key=category&value=12";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://synera.app.link/a?$deeplink_path=" + Uri.encode(path)));
        assertEquals("Silk Sarees Silk Sarees,category,12", shown(open(link)));
        // %26 and %25 check that an encoded ampersand and percent sign survive into the title and
        // value instead of splitting the query.
        path = "sub_category?title=Salwar%20%26%20Suits&key=discount&value=50%25";
        link.setData(Uri.parse("https://synera.app.link/a?$deeplink_path=" + Uri.encode(path)));
        assertEquals("Salwar & Suits Salwar & Suits,discount,50%", shown(open(link)));
        // A path with no query adds no fragment and reports a parse error, including the path, to
        // Crashlytics.
        link.setData(Uri.parse("https://synera.app.link/a?$deeplink_path=sub_category"));
        assertEquals(" -", shown(open(link)));
        assertTrue(Logs.of("FirebaseCrashlytics").get(0).contains("Error Parsing Deep link Path\nsub_category\n"));
        // A link without $deeplink_path adds no fragment, even when it has a title parameter.
        link.setData(Uri.parse("https://synera.app.link/a?title=Silk"));
        assertEquals(" -", shown(open(link)));
    }

    @Test
    public void unreadableMenuLeavesAnEmptyRowAndIsLogged() {
        // A menu that is not JSON leaves the tag row empty, reports "Reading Menu Tags issue" and
        // starts nothing.
        SharedPreferencesManager.getInstance().setMenu("oops");
        SubCategoryActivity activity = open(new Intent());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.tagsLinearLayout)).getChildCount());
        assertTrue(Logs.of("FirebaseCrashlytics").get(0).contains("Reading Menu Tags issue"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
