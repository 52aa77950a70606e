/*
 * Checks ProductImagePagerAdapter both on its own and inside a product screen: which image URL
 * each page loads, when the certified badge shows, and where a tap on a page leads. The first two
 * tests build pages directly with instantiateItem and fire the ripple's onComplete by hand, then
 * read the intent the activity recorded. The third opens a product screen through
 * HomePageRedirectionUtil, swipes its pager back and forth and taps each page. Image URLs are read
 * back from the text of each drawee's controller.
 */
package com.synera.android.ui.adapters;

import static com.synera.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.Utils.HomePageRedirectionUtil;
import com.synera.android.models.productDetail.Image;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ZoomInAndZoomOutActivity;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProductImagePagerAdapterTest {
    private final ArrayList<Image> images = new Gson().fromJson("[{sizes:{large:'//127.0.0.1/l0',original:'//127.0.0.1/o0'}},"
            + "{sizes:{large:'//127.0.0.1/l1',original:'//127.0.0.1/o1'}},{sizes:{large:'l2',original:'o2'}}]",
            new TypeToken<ArrayList<Image>>() {}.getType());
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    @Rule
    public final Server server = new Server();

    /**
     * Builds one page into a throwaway container, as ViewPager would, without any pager.
     */
    private View page(ProductImagePagerAdapter adapter, int position) {
        return (View) adapter.instantiateItem(new FrameLayout(activity), position);
    }

    /**
     * The trailing comma keeps a URL from matching a longer one that starts with it, such as l1
     * against l10.
     */
    private static boolean shows(View page, String uri) {
        return ((WrapContentDraweeView) page.findViewById(R.id.productImageView)).getController().toString()
                .contains("uri=" + uri + ",");
    }

    @Test
    public void loopModeWrapsAndTapZoomsOnRealIndex() {
        // Without looping the count is the list size; with it the count is 1000, and position 7
        // maps to image 7 % 3 = 1, so page 7 shows l1 and the zoom screen gets real index 1 rather
        // than 7.
        assertEquals(3, new ProductImagePagerAdapter(images, false, activity, true).getCount());
        ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(images, true, activity, true);
        assertEquals(1000, adapter.getCount());
        View page = page(adapter, 7);
        assertTrue(shows(page, "https://127.0.0.1/l1"));
        // The last constructor flag set to true shows the certified badge; the second test passes
        // false and expects it gone.
        assertEquals(View.VISIBLE, page.findViewById(R.id.syneraCertifiedImageView).getVisibility());
        adapter.onComplete((RippleView) page.findViewById(R.id.rippleView));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomInAndZoomOutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));
        // The whole image list travels as a serializable extra so the zoom screen can page through
        // it.
        assertEquals(images, intent.getSerializableExtra("getimg"));
    }

    @Test
    public void highDensityShowsOriginalAndProductIdOpensProduct() {
        // On xhdpi the adapter picks the original size instead of large, so page 2 loads o2.
        RuntimeEnvironment.setQualifiers("xhdpi");
        // With a product id the tap opens that product instead of the zoom screen.
        ProductImagePagerAdapter adapter = new ProductImagePagerAdapter(images, false, activity, "42", false);
        View page = page(adapter, 2);
        assertTrue(shows(page, "https://o2"));
        assertEquals(View.GONE, page.findViewById(R.id.syneraCertifiedImageView).getVisibility());
        adapter.onComplete((RippleView) page.findViewById(R.id.rippleView));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("42", intent.getStringExtra("productId"));
        assertEquals("Feed Products List", intent.getStringExtra("listingType"));
    }

    @Test
    public void swipingThroughAProductsImagesAndBackShowsEachAndZoomsOnIt() throws Exception {
        HomePageRedirectionUtil.redirectProduct(activity, "1", "Kurti");
        Activity product = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ViewPager pager = product.findViewById(R.id.productImageViewPager);
        // ViewPager keeps one page either side of the current one, so two children means page 0
        // and its neighbour are bound.
        waitFor(() -> pager.getChildCount() == 2);
        for (int item : new int[]{0, 1, 2, 1, 0}) {
            pager.setCurrentItem(item, false);
            View page = null;
            // Children are not ordered by position, so the page is found by the position tag the
            // adapter sets on its image view.
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).findViewById(R.id.productImageView).getTag().equals(item))
                    page = pager.getChildAt(i);
            assertTrue(shows(page, "https://127.0.0.1/designs/1/large-" + (item + 1) + ".jpg"));
            tapRipple(page.findViewById(R.id.rippleView));
            // Each tap must zoom on the page's own index, including when swiping back.
            assertEquals(item, shadowOf(product).getNextStartedActivity().getIntExtra("position", -1));
        }
    }
}
