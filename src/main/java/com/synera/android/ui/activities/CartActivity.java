/*
 * Shows the cart. onCreate wires the coupon button, lists the dropped items when both extras are
 * present, and then loads the cart. CartAsync answers through the CartLoader callbacks:
 * onCartLoaded parses CartItems and either fills the summary or falls through to onEmptyCart. The
 * coupon fragment is stacked over couponContainer, and when the back stack empties again the cart
 * is reloaded so the summary is fetched afresh. mCurrencySymbol is taken from each loaded cart and
 * passed to the coupon fragment.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.synera.android.R;
import com.synera.android.Utils.StringUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CartAsync;
import com.synera.android.models.cart.Cart;
import com.synera.android.models.cart.CartItems;
import com.synera.android.models.cart.LineItem;
import com.synera.android.models.cart.PushCart;
import com.synera.android.network.Response;
import com.synera.android.ui.adapters.PriceDropCartAdapter;
import com.synera.android.ui.fragments.ApplyCouponFragment;

import java.util.List;

/**
 * The cart: its summary from the server, the coupon screen, and the price-drop or stock-drop items it
 * was started with (CART_ITEMS as JSON, CART_TYPE "Price_Dropped_Cart" or "Quantity_Dropped_Cart").
 */
public class CartActivity extends AppCompatActivity implements CartAsync.CartLoader, PriceDropCartAdapter.DataChanged {
    public static final String CART_TYPE = "cart_type";
    public static final String CART_ITEMS = "cart_items";
    private CartAsync mCartAsync;
    private TextView mSummaryTextView;
    /**
     * Empty until a cart has loaded; openApplyCoupon passes on whatever it holds at that moment.
     */
    private String mCurrencySymbol = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        mSummaryTextView = findViewById(R.id.cartSummaryTextView);
        findViewById(R.id.applyCouponButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openApplyCoupon();
            }
        });
        String type = getIntent().getStringExtra(CART_TYPE);
        String items = getIntent().getStringExtra(CART_ITEMS);
        // Both extras must be present; if either is missing, the dropped-items list never gets an
        // adapter.
        if (type != null && items != null) {
            // The anonymous TypeToken keeps the generic List<PushCart> type, so Gson builds
            // PushCart objects rather than maps.
            List<PushCart> droppedItems = new Gson().fromJson(items, new TypeToken<List<PushCart>>() {
            }.getType());
            RecyclerView recyclerView = findViewById(R.id.droppedItemsRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new PriceDropCartAdapter(droppedItems, this, this, type));
        }
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The listener also fires when the coupon fragment is added, but the count is then
                // 1; the reload runs only once the last entry has been popped.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) loadCart();
            }
        });
        loadCart();
    }

    private void openApplyCoupon() {
        Bundle bundle = new Bundle();
        bundle.putString("currency_symbol", mCurrencySymbol);
        ApplyCouponFragment fragment = new ApplyCouponFragment();
        fragment.setArguments(bundle);
        // The fragment is added, not replaced, and goes on the back stack, so Back removes it and
        // the listener above reloads the cart.
        getSupportFragmentManager().beginTransaction().add(R.id.couponContainer, fragment, ApplyCouponFragment.TAG)
                .addToBackStack(ApplyCouponFragment.TAG).commit();
    }

    @Override
    public void loadCart() {
        // Each reload cancels the previous task, if there is one, and starts a new CartAsync with
        // this screen as its loader.
        if (mCartAsync != null) mCartAsync.cancel(true);
        mCartAsync = new CartAsync(this);
        mCartAsync.executeTask();
    }

    @Override
    public void onCartLoaded(Response response) {
        // Gson returns null for a null or empty body, and that case goes to onEmptyCart just like
        // a body without a cart.
        CartItems cartItems = new Gson().fromJson(response.getBody(), CartItems.class);
        if (cartItems != null && cartItems.getCart() != null) updateFooterData(cartItems.getCart());
        else onEmptyCart(response);
    }

    @Override
    public void onEmptyCart(Response response) {
        // A code of 0 means no answer came, so the no-internet text is shown; any other code
        // without a cart shows the empty-cart text.
        mSummaryTextView.setText(response.getResponseCode() == 0 ? R.string.no_internet : R.string.cart_empty);
    }

    @Override
    public void updateFooterData(Cart cart) {
        mCurrencySymbol = Utils.getCurrencySymbol(cart.getHexSymbol(), null, cart.getCurrencySymbol());
        int count = 0;
        // Counts units, not lines: two line items with quantities 2 and 3 give 5.
        for (LineItem lineItem : cart.getLineItems()) count += lineItem.getQuantity();
        // The symbol is put in front of the total string as the server sends it, so symbol S and
        // total "499.00" give "S499.00".
        String summary = getString(R.string.cart_summary, count, mCurrencySymbol + cart.getTotal());
        // The coupon line is added only when the cart carries a non-blank code.
        if (!StringUtils.isBlank(cart.getCouponCode()))
            summary += "\n" + getString(R.string.cart_coupon, cart.getCouponCode());
        mSummaryTextView.setText(summary);
    }

    @Override
    public void moveItemToWishList(int position) {
    }

    @Override
    public void removeItem(LineItem lineItem) {
    }

    @Override
    public void removeItem(PushCart lineItem) {
    }

    @Override
    public void couponApply(String coupon) {
    }

    @Override
    public void updateQuantity(int position, int newQuantity) {
    }

    @Override
    protected void onDestroy() {
        // Cancels any load still running when the screen is destroyed.
        if (mCartAsync != null) mCartAsync.cancel(true);
        super.onDestroy();
    }
}
