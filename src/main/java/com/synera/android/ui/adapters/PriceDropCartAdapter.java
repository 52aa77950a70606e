/*
 * Shows a list of pushed cart entries in the cart row layout, reusing CartAdapterRecycler's view
 * holder with the remove and wishlist controls hidden. The mType string picks each row's extra
 * line: a low-stock warning for "Quantity_Dropped_Cart" or a savings line for
 * "Price_Dropped_Cart". Tapping a row's image, title or designer opens the product detail screen.
 * Binding also changes shared state: it counts out-of-stock rows in the static outOfStockItems and
 * caps each model's quantity at its stock.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.cart.Cart;
import com.synera.android.models.cart.LineItem;
import com.synera.android.models.cart.PushCart;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.ProductDetailActivity;

import java.util.List;

public class PriceDropCartAdapter  extends RecyclerView.Adapter<CartAdapterRecycler.CartViewHolder> {
    private static final String TAG = "PriceDropCartAdapter";
    private List<PushCart> mCartItemList;
    private Context mContext;
    /**
     * Compared with equals in onBindViewHolder, so it must not be null; any value other than the
     * two known types leaves the stock line's text as the holder last had it.
     */
    private String mType;
    /**
     * Static, so every instance shares it. Each constructor resets it, and each bind of an
     * out-of-stock row adds one, so binding the same row again, for example after scrolling,
     * counts it again.
     */
    public static int outOfStockItems;
    private PushCart mNotificationCart;
    public DataChanged mDataChanged;
    public PriceDropCartAdapter(List<PushCart> cartItemList, Context context, DataChanged dataChanged, String type) {
        mCartItemList = cartItemList;
        mContext = context;
        mDataChanged = dataChanged;
        // Resets the shared counter, so counting starts over for each new adapter.
        outOfStockItems = 0;
        mType = type;
    }


    /**
     * Falls back to the initial empty string when reading the image throws, and logs the item as
     * JSON with the exception to Crashlytics; the caller still passes the result through
     * addHttpSchemeIfMissing and Uri.parse.
     */
    private String getImageUrl(PushCart mCartItem) {
        String designerImageUrl = "";
        try {
            designerImageUrl = mCartItem.getImage();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log(TAG + " Image url issue\n" + new Gson().toJson(mCartItem) + "\n" + e.toString());
        }
        return designerImageUrl;
    }
    /**
     * getDesignId must be non-null because toString is called on it; the listing type sent to the
     * detail screen is always "Price_Dropped_Listing".
     */
    private void navigateToProductDetailScreen(PushCart productDetail) {
        Bundle bundle = new Bundle();
        bundle.putString("productId", productDetail.getDesignId().toString());
        bundle.putString("productTitle", productDetail.getTitle());
        bundle.putString("listingType", "Price_Dropped_Listing");
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
    @Override
    public CartAdapterRecycler.CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_cart, parent, false);
        return new CartAdapterRecycler.CartViewHolder(view);
    }
    @Override
    public int getItemCount() {
        return mCartItemList.size();
    }

    @Override
    public void onBindViewHolder(CartAdapterRecycler.CartViewHolder holder, int position) {
        // Holders are recycled and keep the previous row's state, so the lines below set
        // visibilities explicitly, first showing these blocks and then hiding the ones that do not
        // apply.
        final PushCart productDetail = mCartItemList.get(position);
        String currencySymbol = Utils.getCurrencySymbol(productDetail.getHexSymbol(), productDetail.getStrCurrencySymbol(), productDetail.getCurrencySymbol());
        Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(getImageUrl(productDetail)));
        holder.lay_remove_wishlist.setVisibility(View.GONE);
        holder.productImageView.setCallingClass(TAG);
        holder.productImageView.setImageURI(uri);
        holder.productImageView.setConstantHeight(true);
        holder.previousPriceRL.setVisibility(View.VISIBLE);
        holder.stockCountTextView.setVisibility(View.VISIBLE);
        // In quantity mode, stock 3 gives "Only 3 items left"; stock 0 or below hides the line.
        if(mType.equals("Quantity_Dropped_Cart") && productDetail.getStock()>0) {
            holder.stockCountTextView.setText("Only " + productDetail.getStock() + " items left");
        }
        else if(mType.equals("Quantity_Dropped_Cart")) {
            holder.stockCountTextView.setVisibility(View.GONE);
        }
        else if(mType.equals("Price_Dropped_Cart")){
            // Both prices are strings and must parse as numbers. The saving line shows only on a
            // real drop: actual "1200" and price "999" shows it, while equal prices or no actual
            // price hide the line.
            if(productDetail.getActualPrice() != null && Double.parseDouble(productDetail.getActualPrice()) > Double.parseDouble(productDetail.getPrice())){
                // The saved amount comes from getReducedAmount as given, not from the two parsed
                // prices.
                holder.stockCountTextView.setText("You save "+ currencySymbol + productDetail.getReducedAmount() + " on this item");
            }
            else {
                holder.stockCountTextView.setVisibility(View.GONE);
            }
        }
        // The image, title and designer listeners all hide the keyboard and open the same screen;
        // productDetail is final, so each listener keeps this row's item.
        holder.productImageRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                Utils.hideSoftKeyboard(mContext, rippleView);
                navigateToProductDetailScreen(productDetail);
            }
        });
        holder.productTitleTextView.setText(productDetail.getTitle());
        holder.productTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(mContext, view);
                navigateToProductDetailScreen(productDetail);
            }
        });
        holder.designerTextView.setText("by " + productDetail.getDesigner());
        holder.designerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(mContext, view);
                navigateToProductDetailScreen(productDetail);
            }
        });
        holder.availableItemTextView.setVisibility(View.GONE);
        // The state is a string; only "true", in any case, counts as available, and any other
        // value, null included, falls through to the stock check.
        if (Boolean.parseBoolean(productDetail.getState())) {
            holder.outOfOrderTextView.setVisibility(View.GONE);
        } else {
            if (productDetail.getStock() > 0) {
                holder.availableItemTextView.setVisibility(View.VISIBLE);
                // Exactly one left uses the singular: stock 1 gives "Only 1 item available.",
                // stock 4 gives "Only 4 items available."
                String availableItemText = productDetail.getStock() == 1 ?
                        "Only " + productDetail.getStock() + " item available." : "Only " + productDetail.getStock() + " items available.";
                holder.availableItemTextView.setText(availableItemText);
                holder.outOfOrderTextView.setVisibility(View.GONE);
                // Caps the shown quantity at what is left by writing it into the model. With stock
                // 2, a quantity of 3 becomes 2 and a quantity of 1 stays 1.
                productDetail.setQuantity(Math.min(productDetail.getQuantity(), productDetail.getStock()));
            } else {
                // With no stock, the stock line hides in every mode, the out-of-stock label shows
                // and the row is counted.
                holder.stockCountTextView.setVisibility(View.GONE);
                holder.outOfOrderTextView.setVisibility(View.VISIBLE);
                outOfStockItems = outOfStockItems + 1;
            }
        }
        // The old price is struck through by adding the flag to the existing paint flags; with no
        // actual price the whole previous-price block hides.
        if (productDetail.getActualPrice() != null) {
            holder.previousPriceTextView.setText(currencySymbol + productDetail.getActualPrice());
            holder.previousPriceTextView.setPaintFlags(holder.previousPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.previousPriceRL.setVisibility(View.GONE);
        }
        Logger.v(TAG, "Discount Price : " + productDetail.getDiscountPrice() + " -- >  And server price : " + productDetail.getPrice());
        holder.totalPriceTextView.setText(currencySymbol + productDetail.getPrice());
        holder.subtotalPriceTextView.setText(currencySymbol + productDetail.getTotal());
        // This first choice can change below: a non-empty variant or addon list shows the subtotal
        // again, and the final price check can hide it.
        if (productDetail.getQuantity() > 1) {
            holder.subTotalText.setVisibility(View.VISIBLE);
            holder.subtotalPriceTextView.setVisibility(View.VISIBLE);
        } else {
            holder.subTotalText.setVisibility(View.GONE);
            holder.subtotalPriceTextView.setVisibility(View.GONE);
        }
        // Shows the quantity after any capping to stock above.
        holder.quantitySpinnerText.setText("" + productDetail.getQuantity());
        holder.removeImageButton.setVisibility(View.GONE);
        // Each option value becomes an inflated addon_item row reading "type: name";
        // removeAllViews runs first so a recycled holder does not pile up rows from earlier items.
        if (productDetail.getVariant() != null) {
            if (productDetail.getVariant().getOptionTypeValues().size() > 0) {
                holder.variantLayout.setVisibility(View.VISIBLE);
                holder.variantLayout.removeAllViews();
                for (int i = 0; i < productDetail.getVariant().getOptionTypeValues().size(); i++) {
                    View addonview = LayoutInflater.from(mContext).inflate(R.layout.addon_item, null);
                    TextView keyTextView = addonview.findViewById(R.id.addon_key_textview);
                    keyTextView.setText(productDetail.getVariant().getOptionTypeValues().get(i).getOptionType() + ": ");
                    TextView valueTextView = addonview.findViewById(R.id.addon_value_textview);
                    valueTextView.setText(productDetail.getVariant().getOptionTypeValues().get(i).getPName());
                    holder.variantLayout.addView(addonview);
                }
                holder.subTotalText.setVisibility(View.VISIBLE);
                holder.subtotalPriceTextView.setVisibility(View.VISIBLE);
            } else {
                holder.variantLayout.setVisibility(View.GONE);
            }
        } else {
            holder.variantLayout.setVisibility(View.GONE);
        }
        // Addons use the same row layout, pairing each name with its price after the currency
        // symbol.
        if (productDetail.getLineItemAddons() != null) {
            if (productDetail.getLineItemAddons().size() > 0) {
                holder.addonLayout.setVisibility(View.VISIBLE);
                holder.addonLayout.removeAllViews();
                for (int i = 0; i < productDetail.getLineItemAddons().size(); i++) {
                    View addonview = LayoutInflater.from(mContext).inflate(R.layout.addon_item, null);
                    TextView keyTextView = addonview.findViewById(R.id.addon_key_textview);
                    keyTextView.setText(productDetail.getLineItemAddons().get(i).getName());
                    TextView valueTextView = addonview.findViewById(R.id.addon_value_textview);
                    valueTextView.setText(currencySymbol + productDetail.getLineItemAddons().get(i).getPrice());
                    holder.addonLayout.addView(addonview);
                }
                holder.subTotalText.setVisibility(View.VISIBLE);
                holder.subtotalPriceTextView.setVisibility(View.VISIBLE);
            } else {
                holder.addonLayout.setVisibility(View.GONE);
            }
        } else {
            holder.addonLayout.setVisibility(View.GONE);
        }
        // Runs last and overrides the steps above: when price and total are equal strings, the
        // subtotal, addon and variant blocks all hide. It compares text, so "10" and "10.0" count
        // as different.
        if (productDetail.getPrice().equals(productDetail.getTotal())) {
            holder.subTotalText.setVisibility(View.GONE);
            holder.subtotalPriceTextView.setVisibility(View.GONE);
            holder.addonLayout.setVisibility(View.GONE);
            holder.variantLayout.setVisibility(View.GONE);
        }
    }
    /**
     * The adapter only keeps an implementation in mDataChanged; none of these methods are called
     * from this adapter.
     */
    public interface DataChanged
    {
        void moveItemToWishList(int position);
        void updateFooterData(Cart cart);
        void removeItem(LineItem lineItem);
        void removeItem(PushCart lineItem);
        void couponApply(String coupon);
        void updateQuantity(int position, int newQuantity);
    }
}
