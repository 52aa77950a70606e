/*
 * Robolectric tests that open CartActivity with a cart type and a JSON array of items, then read
 * rows of droppedItemsRecyclerView through the CartViewHolder fields that PriceDropCartAdapter
 * binds. shown joins the text of visible views only, separated by "|", so one string records both
 * what each view says and which views are hidden. Price_Dropped_Cart rows are checked for prices,
 * savings, variants, add-ons and stock state. Quantity_Dropped_Cart rows are checked for stock
 * messages, the quantity cap, and taps that open ProductDetailActivity.
 */
package com.synera.android.ui.adapters;

import static com.synera.android.TestSupport.tapRipple;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.TestSupport.Server;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.ProductDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PriceDropCartAdapterTest {
    @Rule
    public final Server server = new Server();
    /**
     * Set by start, then read by row and by the started-intent checks.
     */
    private CartActivity activity;
    private RecyclerView list;

    @Test
    public void priceDropRowsShowPricesSavingsVariantsAndAddons() throws Exception {
        // Item 101 is cut from 1200 to 999 with reduced_amount 201, and has one variant and one
        // add-on. Item 102 is out of stock (state false, stock 0) and uses str_currency_symbol.
        // Item 105 has no actual_price. hex_symbol 20B9 shows up as the ₹ in the expected text.
        start("Price_Dropped_Cart", "{design_id:101,title:'Silk Saree',designer:'Asha',image:'127.0.0.1:1/a.jpg',"
                + "hex_symbol:'20B9',state:'true',stock:5,quantity:2,actual_price:'1200',price:'999',reduced_amount:'201',"
                + "total:'2098',variant:{option_type_values:[{option_type:'Size',p_name:'M'}]},"
                + "line_item_addons:[{name:'Fall',price:'100'}]}", "{design_id:102,title:'Kurta',designer:'Ravi',"
                + "image:'127.0.0.1:1/b.jpg',str_currency_symbol:'Rs.',state:'false',stock:0,quantity:1,"
                + "actual_price:'500',price:'500',total:'500'}", "{design_id:105,title:'Dupatta',designer:'Asha',"
                + "image:'127.0.0.1:1/e.jpg',hex_symbol:'20B9',state:'true',stock:2,quantity:1,price:'300',total:'300'}");
        CartAdapterRecycler.CartViewHolder row = row(0);
        // Prices carry the symbol, the savings line uses reduced_amount, the variant reads "Size:
        // M" and the add-on gives its name followed by its price. The out-of-stock view is hidden,
        // so it adds nothing.
        assertEquals("Silk Saree|by Asha|₹999|₹1200|You save ₹201 on this item|₹2098|Size: M|Fall₹100", shown(
                row.productTitleTextView, row.designerTextView, row.totalPriceTextView, row.previousPriceTextView,
                row.stockCountTextView, row.subtotalPriceTextView, row.variantLayout, row.addonLayout, row.outOfOrderTextView));
        assertTrue((row.previousPriceTextView.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        row = row(1);
        // Only four of these nine views are visible for 102: the title, two Rs.500 prices and "Out
        // of Stock".
        assertEquals("Kurta|Rs.500|Rs.500|Out of Stock", shown(row.productTitleTextView, row.totalPriceTextView,
                row.previousPriceTextView, row.stockCountTextView, row.subtotalPriceTextView, row.variantLayout,
                row.addonLayout, row.outOfOrderTextView, row.availableItemTextView));
        ((PriceDropCartAdapter) list.getAdapter()).onBindViewHolder(row, 2);
        // Rebinding row 1's holder to item 105 checks that the out-of-stock state does not carry
        // over, and that with no actual_price the previous-price block is hidden.
        assertEquals("Dupatta|₹300", shown(row.productTitleTextView, row.totalPriceTextView, row.previousPriceRL,
                row.stockCountTextView, row.outOfOrderTextView, row.availableItemTextView));
    }

    @Test
    public void stockDropRowsCapQuantityAndTapsOpenTheProduct() throws Exception {
        // Item 103 asks for 3 with only 1 in stock, 104 has stock 3, and 105 is used only for
        // rebinding.
        start("Quantity_Dropped_Cart", "{design_id:103,title:'Lehenga',designer:'Mira',image:'127.0.0.1:1/c.jpg',"
                + "hex_symbol:'20B9',state:'false',stock:1,quantity:3,price:'4000',total:'4000'}", "{design_id:104,"
                + "title:'Stole',designer:'Mira',image:'127.0.0.1:1/d.jpg',state:'no',stock:3,quantity:1,price:'300',total:'300'}",
                "{design_id:105,title:'Dupatta',designer:'Mira',image:'127.0.0.1:1/e.jpg',state:'true',stock:2,quantity:1,price:'300',total:'300'}");
        CartAdapterRecycler.CartViewHolder row = row(0);
        // For 103 only three views show: "Only 1 items left", "Only 1 item available." and a
        // quantity capped from 3 to 1. The previous-price block, out-of-stock view and subtotal
        // are hidden.
        assertEquals("Only 1 items left|Only 1 item available.|1", shown(row.previousPriceRL, row.stockCountTextView,
                row.availableItemTextView, row.outOfOrderTextView, row.subtotalPriceTextView, row.quantitySpinnerText));
        // With stock 3 and quantity 1, the quantity stays 1 and the message gives the stock of 3.
        assertEquals("Only 3 items available.", row(1).availableItemTextView.getText().toString());
        assertEquals("1", row(1).quantitySpinnerText.getText().toString());
        // Tapping the title, the designer and the image each start ProductDetailActivity for 103,
        // so exactly three intents are expected.
        row.productTitleTextView.performClick();
        row.designerTextView.performClick();
        tapRipple(row.productImageRippleView);
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 3; i++) {
            Intent intent = shadow.getNextStartedActivity();
            assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
            // listingType is Price_Dropped_Listing even in the quantity-dropped cart.
            assertEquals("103|Lehenga|Price_Dropped_Listing", intent.getStringExtra("productId") + "|"
                    + intent.getStringExtra("productTitle") + "|" + intent.getStringExtra("listingType"));
        }
        assertEquals(null, shadow.getNextStartedActivity());
        ((PriceDropCartAdapter) list.getAdapter()).onBindViewHolder(row, 2);
        assertEquals(View.GONE, row.availableItemTextView.getVisibility());
    }

    private void start(String type, String... items) throws Exception {
        // Items are joined into one JSON array string and passed with the cart type; setup runs
        // the activity to resumed so the list has laid out its rows.
        Intent intent = new Intent(Synera.getAppContext(), CartActivity.class).putExtra(CartActivity.CART_TYPE, type)
                .putExtra(CartActivity.CART_ITEMS, "[" + String.join(",", items) + "]");
        activity = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.droppedItemsRecyclerView);
    }

    private CartAdapterRecycler.CartViewHolder row(int position) {
        // Only rows that have been laid out have holders; for any other position this returns
        // null.
        return (CartAdapterRecycler.CartViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The texts of the shown views, "|"-joined; a layout gives its rows' texts. */
    private static String shown(View... views) {
        StringBuilder text = new StringBuilder();
        for (View view : views) {
            // Views that are INVISIBLE or GONE add nothing, not even a separator.
            if (view.getVisibility() == View.VISIBLE) text.append(text.length() > 0 ? "|" : "").append(texts(view));
        }
        return text.toString();
    }

    private static String texts(View view) {
        // A TextView gives its text. A ViewGroup gives its children's texts joined depth-first
        // with no separator, without checking the children's visibility; for example, "Fall" and
        // "₹100" give "Fall₹100". Any other view gives "".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
