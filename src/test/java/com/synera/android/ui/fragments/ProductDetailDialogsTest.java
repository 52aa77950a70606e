/*
 * Opens product detail screens against the test server and works their dialogs: the size picker,
 * the addon variant picker, the stitching image dialog and a story intro dialog. open() starts the
 * activity for a product id and waits until the detail rows have an adapter or a failure toast
 * shows. click() and dialog() find each dialog through the fragment manager by tag after idling
 * the looper. Several cases recreate the activity through the kept controller to check that a
 * restored dialog still works.
 */
package com.synera.android.ui.fragments;

import static com.synera.android.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synera.android.R;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.adapters.ProductDetailsAdapter;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed 360 by 900 dp screen so the detail rows used below are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class ProductDetailDialogsTest {
    @Rule
    public final Server server = new Server();
    /**
     * Kept so tests can recreate the activity and check dialogs restored by the fragment manager.
     */
    private ActivityController<ProductDetailActivity> controller;
    private ProductDetailActivity activity;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        // Every test starts on product 1's detail rows.
        rows = open("1").findViewById(R.id.productDetailsRecyclerView);
    }

    /**
     * Waits for either an adapter or a toast, so a product that fails to load also ends the wait.
     */
    private ProductDetailActivity open(String productId) throws InterruptedException {
        controller = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("productId", productId).putExtra("productTitle", "Kurti")).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.productDetailsRecyclerView);
        waitFor(() -> list.getAdapter() != null || ShadowToast.getLatestToast() != null);
        return activity;
    }

    /**
     * Clicks the view and returns the dialog it should have shown under tag.
     */
    private Dialog click(View view, String tag) {
        view.performClick();
        return dialog(tag);
    }

    /** The dialog shown under tag after the looper has run, or null. */
    private Dialog dialog(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsProductOrTellsItFailed() throws Exception {
        // Product 1 has a title, three images and four detail rows, row 3 being the stitching row.
        assertEquals("Cotton Anarkali Kurti", text(activity.getWindow().getDecorView(), R.id.productTitleTextView));
        assertEquals(3, activity.<ViewPager>findViewById(R.id.productImageViewPager).getAdapter().getCount());
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Stitching 2", text(rows.getChildAt(3), R.id.detailRowTextView));
        // Product 9 fails to load, and the screen says so in a toast.
        open("9");
        assertEquals("Could not load the product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizeDialogHandsPickedInStockSize() {
        // Row 0 is the size row; its dialog shows one button per size offered, here S and L.
        Dialog dialog = click(rows.getChildAt(0), AddonProductVariantDialogFragment.TAG);
        LinearLayout sizes = dialog.findViewById(R.id.addonProductVariantSizeLL);
        assertEquals(2, sizes.getChildCount());
        assertEquals("S", text(sizes.getChildAt(0), R.id.variantButton));
        assertEquals("L", text(sizes.getChildAt(1), R.id.variantButton));
        // Select with nothing picked keeps the dialog open and asks for a size.
        dialog.findViewById(R.id.addonDialogSelect).performClick();
        assertEquals("Select Size to Proceed...", ShadowToast.getTextOfLatestToast());
        // Picking L after S moves the highlight: only the last pick shows white text.
        sizes.getChildAt(0).performClick();
        sizes.getChildAt(1).performClick();
        assertEquals(activity.getColor(R.color.sizecolor), ((TextView) sizes.getChildAt(0).findViewById(R.id.variantButton)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.white), ((TextView) sizes.getChildAt(1).findViewById(R.id.variantButton)).getCurrentTextColor());
        dialog.findViewById(R.id.addonDialogSelect).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Select closes the dialog and writes the chosen size into row 0.
        assertEquals("Size: L", text(rows.getChildAt(0), R.id.detailRowTextView));
    }

    @Test
    public void addonDialogHandsPickedVariantAndEveryDismissalUnchecks() throws Exception {
        List<String> added = new ArrayList<>();
        // Parses the same fixture the server serves, so the wrapped adapter is built from the same
        // product.
        ProductDetail product = new Gson().fromJson(server.getData().getAsJsonObject("designs").get("1"), ProductDetail.class);
        // An anonymous subclass records every addToLineItem call before passing it on, which shows
        // what the dialog hands back.
        rows.setAdapter(new ProductDetailsAdapter(activity, product) {
            @Override
            public void addToLineItem(String id, String title, int position, String discountPrice, String designPrice) {
                added.add(id + " " + title + " " + position + " " + discountPrice + " " + designPrice);
                super.addToLineItem(id, title, position, discountPrice, designPrice);
            }
        });
        // Idling lets the list bind its rows from the new adapter.
        idle();
        CheckBox box = rows.getChildAt(1).findViewById(R.id.detailRowCheckBox);
        Dialog dialog = click(box, AddonProductVariantDialogFragment.TAG);
        View d = dialog.getWindow().getDecorView();
        assertEquals("Matching Dupatta", text(d, R.id.addonDialogDesingTitle));
        assertEquals("\u20B9400", text(d, R.id.addonDialogDesignPrice));
        assertEquals("\u20B9 500", text(d, R.id.addonDialogDiscountPrice));
        // The 20% comes from the prices: ₹400 against ₹500 is 100 off, and 100 / 500 = 20%.
        assertEquals("(20% OFF)", text(d, R.id.addonDialogPercentOff));
        // Glide loads the master image; nothing answers at 127.0.0.1:443, so the error placeholder shows.
        ImageView image = dialog.findViewById(R.id.addonDialogImageView);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(R.drawable.placeholder_image_small, shadowOf(image.getDrawable()).getCreatedFromResId());
        RecyclerView variants = dialog.findViewById(R.id.adoonProductVariantRecyclerView);
        assertEquals("Silk", text(variants.getChildAt(0), R.id.variantButton));
        // Picking the Silk variant swaps in its own prices.
        variants.getChildAt(0).performClick();
        assertEquals("\u20B9450", text(d, R.id.addonDialogDesignPrice));
        assertEquals("\u20B9 600", text(d, R.id.addonDialogDiscountPrice));
        // The percent-off label is hidden once a variant is picked.
        assertEquals(View.GONE, dialog.findViewById(R.id.addonDialogPercentOff).getVisibility());
        dialog.findViewById(R.id.addonDialogSelect).performClick();
        idle();
        // The recorded call joins its arguments in order: id 31, title Silk, position 0, then the
        // two prices.
        assertEquals("[31 Silk 0 450 600]", added.toString());
        // The row's checkbox is looked up again after the select, so the check reads whatever view
        // the row holds now.
        box = rows.getChildAt(1).findViewById(R.id.detailRowCheckBox);
        assertFalse(box.isChecked());
        // After a variant is added, the row shows its title and price while the box reads
        // unchecked.
        assertEquals("Silk \u20B9450", text(rows.getChildAt(1), R.id.detailRowTextView));
        // Opening the dialog checks the box; cancelling it unchecks the box again.
        dialog = click(box, AddonProductVariantDialogFragment.TAG);
        assertTrue(rows.getChildAt(1).<CheckBox>findViewById(R.id.detailRowCheckBox).isChecked());
        dialog.cancel();
        idle();
        assertFalse(rows.getChildAt(1).<CheckBox>findViewById(R.id.detailRowCheckBox).isChecked());
    }

    @Test
    public void addonWithoutPricesAndRecreatedAddonDialogStillTakeAVariant() throws Exception {
        JsonObject addon = server.getData().getAsJsonObject("designs").getAsJsonObject("1")
                .getAsJsonArray("addon_products").get(0).getAsJsonObject();
        // Both prices are dropped from the served fixture before reopening, so the dialog must
        // take its prices from the picked variant.
        addon.remove("price");
        addon.remove("discount_price");
        rows = open("1").findViewById(R.id.productDetailsRecyclerView);
        Dialog dialog = click(rows.getChildAt(1).findViewById(R.id.detailRowCheckBox), AddonProductVariantDialogFragment.TAG);
        dialog.<RecyclerView>findViewById(R.id.adoonProductVariantRecyclerView).getChildAt(0).performClick();
        assertEquals("\u20B9450", text(dialog.getWindow().getDecorView(), R.id.addonDialogDesignPrice));
        // Recreating the activity restores the dialog under the same tag, and the restored one
        // still accepts a pick and closes on select.
        activity = controller.recreate().get();
        dialog = dialog(AddonProductVariantDialogFragment.TAG);
        dialog.<RecyclerView>findViewById(R.id.adoonProductVariantRecyclerView).getChildAt(0).performClick();
        dialog.findViewById(R.id.addonDialogSelect).performClick();
        assertNull(dialog(AddonProductVariantDialogFragment.TAG));
    }

    @Test
    public void imageDialogShowsStitchingImageAndStoryIntroClosesOnTap() {
        // Row 3 opens the stitching image dialog, which shows the same image URL again after
        // recreation.
        Dialog dialog = click(rows.getChildAt(3), StitchingImageDialogs.TAG);
        assertTrue(dialog.<WrapContentDraweeView>findViewById(R.id.wrapimageView).getController().toString()
                .contains("uri=https://127.0.0.1/stitching/5ft4.jpg,"));
        activity = controller.recreate().get();
        assertTrue(dialog(StitchingImageDialogs.TAG).<WrapContentDraweeView>findViewById(R.id.wrapimageView).getController()
                .toString().contains("uri=https://127.0.0.1/stitching/5ft4.jpg,"));
        // The intro dialog picks its layout from the StoryIntro argument; with home, tapping its
        // home view closes it.
        ImageDialogFramgnet intro = new ImageDialogFramgnet();
        Bundle bundle = new Bundle();
        bundle.putString("StoryIntro", "home");
        intro.setArguments(bundle);
        intro.show(activity.getSupportFragmentManager(), "intro");
        idle();
        assertTrue(intro.getDialog().isShowing());
        intro.getDialog().findViewById(R.id.storyFeatureIntroHome).performClick();
        idle();
        // getDialog returns null once the fragment has been dismissed.
        assertNull(intro.getDialog());
    }
}
