/*
 * Turns an addon product's variants into tappable rows for a RecyclerView. The constructor fixes
 * the list once and falls back to an empty list when the product has none, so getItemCount returns
 * zero instead of failing. Each bind joins the variant's option value names into a title. It then
 * wires a click that sends the variant's id as a string, that title and both prices to the
 * AddonProductVariant listener.
 */
package com.synera.android.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.models.productDetail.AddonProduct;
import com.synera.android.models.productDetail.OptionTypeValue;
import com.synera.android.models.productDetail.Variant;

import java.util.ArrayList;
import java.util.List;

/** Shows an addon product's variants, each named by its option values; a tap hands the variant to the listener. */
public class AddonProductVariantAdapter extends RecyclerView.Adapter<AddonProductVariantAdapter.VariantHolder> {
    private final List<Variant> mVariants;
    private final Context mContext;
    private final AddonProductVariant mListener;

    /**
     * The activity argument is not kept. Only the context is used, to inflate rows, and only the
     * listener receives taps.
     */
    public AddonProductVariantAdapter(AddonProduct addonProduct, Activity activity, Context context,
                                      AddonProductVariant listener) {
        mVariants = addonProduct.getVariants() != null ? addonProduct.getVariants() : new ArrayList<>();
        mContext = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public VariantHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VariantHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.addon_products_button_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VariantHolder holder, int position) {
        Variant variant = mVariants.get(position);
        // Names are joined with single spaces in the order getOptionTypeValues returns them. For
        // example, values "Red" and "XL" give "Red XL", and an empty value list gives an empty
        // title.
        List<String> names = new ArrayList<>();
        for (OptionTypeValue value : variant.getOptionTypeValues()) {
            names.add(value.getName());
        }
        String title = TextUtils.join(" ", names);
        holder.mVariantTextView.setText(title);
        // The lambda captures this bind's variant and title. A recycled holder therefore gets a
        // fresh listener on each bind and reports the row it now shows.
        holder.itemView.setOnClickListener(v -> mListener.addonDesignToLineItem(String.valueOf(variant.getId()),
                title, variant.getDiscountPrice(), variant.getPrice()));
    }

    @Override
    public int getItemCount() {
        return mVariants.size();
    }

    static class VariantHolder extends RecyclerView.ViewHolder {
        TextView mVariantTextView;

        VariantHolder(View view) {
            super(view);
            mVariantTextView = view.findViewById(R.id.variantButton);
        }
    }

    /**
     * Implemented by the host. The id arrives as a String built by String.valueOf, and both prices
     * are passed on exactly as the variant returns them.
     */
    public interface AddonProductVariant {
        void addonDesignToLineItem(String addonProductVariantId, String addonProductVariantTitle,
                                   String discountPrice, String designPrice);
    }
}
