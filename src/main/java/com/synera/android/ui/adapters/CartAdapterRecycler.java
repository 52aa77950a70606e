/*
 * Holds only the cart row's view holder, which looks up each child view of a cart row once at
 * construction. Binding code can then reach the views through public fields instead of repeated
 * findViewById calls. The holder keeps no data and no listeners; whatever adapter creates it fills
 * and wires these views.
 */
package com.synera.android.ui.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.ui.widgets.WrapContentDraweeView;

/** The cart list's row views (layout list_item_cart), shared by the cart adapters. */
public class CartAdapterRecycler {

    /**
     * Fields are public and non-final, so binders may read or replace them. Any id absent from the
     * inflated layout leaves its field null, because findViewById returns null for it.
     */
    public static class CartViewHolder extends RecyclerView.ViewHolder {
        /**
         * These three are typed as plain View, so callers that need a specific widget type must
         * cast.
         */
        public View lay_remove_wishlist, previousPriceRL, removeImageButton;
        /**
         * The custom drawee resizes itself to the loaded image, so the row's image area follows
         * the picture's proportions.
         */
        public WrapContentDraweeView productImageView;
        public RippleView productImageRippleView;
        public TextView productTitleTextView, designerTextView, stockCountTextView, outOfOrderTextView,
                availableItemTextView, previousPriceTextView, totalPriceTextView, subTotalText,
                subtotalPriceTextView, quantitySpinnerText;
        public LinearLayout variantLayout, addonLayout;

        /**
         * Each lookup searches the row's hierarchy by id. Doing it once here keeps later binds
         * cheap when RecyclerView reuses the holder.
         */
        public CartViewHolder(View view) {
            super(view);
            lay_remove_wishlist = view.findViewById(R.id.lay_remove_wishlist);
            previousPriceRL = view.findViewById(R.id.previousPriceRL);
            removeImageButton = view.findViewById(R.id.removeImageButton);
            productImageView = view.findViewById(R.id.productImageView);
            productImageRippleView = view.findViewById(R.id.productImageRippleView);
            productTitleTextView = view.findViewById(R.id.productTitleTextView);
            designerTextView = view.findViewById(R.id.designerTextView);
            stockCountTextView = view.findViewById(R.id.stockCountTextView);
            outOfOrderTextView = view.findViewById(R.id.outOfOrderTextView);
            availableItemTextView = view.findViewById(R.id.availableItemTextView);
            previousPriceTextView = view.findViewById(R.id.previousPriceTextView);
            totalPriceTextView = view.findViewById(R.id.totalPriceTextView);
            subTotalText = view.findViewById(R.id.subTotalText);
            subtotalPriceTextView = view.findViewById(R.id.subtotalPriceTextView);
            quantitySpinnerText = view.findViewById(R.id.quantitySpinnerText);
            variantLayout = view.findViewById(R.id.variantLayout);
            addonLayout = view.findViewById(R.id.addonLayout);
        }
    }
}
