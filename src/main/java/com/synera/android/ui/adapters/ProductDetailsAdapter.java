/*
 * Builds a single-type list for a product page from three consecutive ranges. These are at most
 * one size row, then one row per addon product, then one row per stitching height image across all
 * addon option types. State that must survive recycling (checked addons, the text chosen for each,
 * the selected size name) lives in adapter fields, not in views. Size and addon rows open
 * AddonProductVariantDialogFragment with this adapter as its callback. The dialog's answers come
 * back through the three interface methods, which update that state and redraw only the affected
 * row.
 */
package com.synera.android.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.AddonOptionType;
import com.synera.android.models.productDetail.AddonProduct;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.models.productDetail.Variant;
import com.synera.android.ui.fragments.AddonProductVariantDialogFragment;
import com.synera.android.ui.fragments.StitchingImageDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * The product's rows: a size row (when it has variants), one checkable row per addon product and one row per
 * stitching height image; each opens its dialog and shows what was picked there.
 */
public class ProductDetailsAdapter extends RecyclerView.Adapter<ProductDetailsAdapter.RowHolder>
        implements AddonProductVariantDialogFragment.addonProdctVariantToLineItem {
    private final FragmentActivity mActivity;
    private final ProductDetail mProduct;
    private final List<AddonProduct> mAddons;
    /**
     * Each entry is {option type index, image index within that type}. Flattening the nested lists
     * this way maps each row position to one image.
     */
    private final List<int[]> mStitchingImages = new ArrayList<>();
    /**
     * Indexed by addon position, which is the row position minus mSizeRows.
     */
    private final boolean[] mAddonChecked;
    /**
     * Each entry stays null until the dialog reports a variant for that addon.
     */
    private final String[] mAddonChoices;
    /**
     * Either 0 or 1; every row offset below is shifted by it.
     */
    private final int mSizeRows;
    private final String mSymbol;
    /**
     * Null until the dialog reports a size, which makes the row show the "Select Size" prompt.
     */
    private String mSizeName;

    public ProductDetailsAdapter(FragmentActivity activity, ProductDetail product) {
        mActivity = activity;
        mProduct = product;
        mAddons = product.getAddonProducts() != null ? product.getAddonProducts() : new ArrayList<>();
        mSizeRows = product.getVariants() != null && !product.getVariants().isEmpty() ? 1 : 0;
        if (product.getAddonOptionTypes() != null) {
            for (int t = 0; t < product.getAddonOptionTypes().size(); t++) {
                // For example, two option types with 2 and 3 images give
                // {0,0},{0,1},{1,0},{1,1},{1,2}, which is five image rows.
                for (int i = 0; i < product.getAddonOptionTypes().get(t).getStitchingHeightImages().size(); i++) {
                    mStitchingImages.add(new int[]{t, i});
                }
            }
        }
        mAddonChecked = new boolean[mAddons.size()];
        mAddonChoices = new String[mAddons.size()];
        // Computed once from the product's hex symbol and reused for every addon price shown and
        // for every dialog bundle.
        mSymbol = Utils.getCurrencySymbol(product.getHexSymbol(), null, null);
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(mActivity).inflate(R.layout.product_detail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        // Listeners are cleared first so the setChecked call below, on a recycled holder, does not
        // fire the previous row's listener and open a dialog.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.itemView.setOnClickListener(null);
        // Hidden by default; only addon rows make it visible again.
        holder.mCheckBox.setVisibility(View.GONE);
        if (position < mSizeRows) {
            holder.mTextView.setText(mSizeName == null ? "Select Size" : "Size: " + mSizeName);
            holder.itemView.setOnClickListener(v -> openSizes());
        } else if (position < mSizeRows + mAddons.size()) {
            // For example, with a size row present, position 3 is addon index 2.
            int index = position - mSizeRows;
            AddonProduct addon = mAddons.get(index);
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setText(addon.getTitle());
            holder.mCheckBox.setChecked(mAddonChecked[index]);
            holder.mTextView.setText(mAddonChoices[index]);
            // The listener is attached after setChecked, so restoring saved state does not open
            // the dialog.
            holder.mCheckBox.setOnCheckedChangeListener((box, checked) -> {
                mAddonChecked[index] = checked;
                // Only checking opens the dialog; unchecking just records false.
                if (checked) openAddon(addon, index);
            });
        } else {
            // For example, with a size row and 2 addons, position 3 maps to the first stitching
            // image pair.
            int[] image = mStitchingImages.get(position - mSizeRows - mAddons.size());
            AddonOptionType type = mProduct.getAddonOptionTypes().get(image[0]);
            // Image numbers are shown 1-based, so index 0 appears as the type name followed by
            // "1".
            holder.mTextView.setText(type.getName() + " " + (image[1] + 1));
            holder.itemView.setOnClickListener(v ->
                    StitchingImageDialogs.show(mActivity.getSupportFragmentManager(), type, image[1]));
        }
    }

    @Override
    public int getItemCount() {
        return mSizeRows + mAddons.size() + mStitchingImages.size();
    }

    private void openSizes() {
        Bundle bundle = new Bundle();
        // The whole product is serialized to JSON under "designSizes"; no index is sent for a size
        // pick.
        bundle.putString("designSizes", new Gson().toJson(mProduct));
        showDialog(bundle);
    }

    private void openAddon(AddonProduct addon, int index) {
        Bundle bundle = new Bundle();
        bundle.putString("addonProduct", new Gson().toJson(addon));
        bundle.putString("strSymbol", mSymbol);
        // viewIndex carries the addon index. The callbacks below treat their position argument as
        // that same addon index.
        bundle.putInt("viewIndex", index);
        showDialog(bundle);
    }

    private void showDialog(Bundle bundle) {
        // This adapter is passed to the dialog as the target of its callbacks.
        AddonProductVariantDialogFragment dialog = new AddonProductVariantDialogFragment(this);
        dialog.setArguments(bundle);
        dialog.show(mActivity.getSupportFragmentManager(), AddonProductVariantDialogFragment.TAG);
    }

    @Override
    public void addToLineItem(String addonProductVariantId, String addonProductVariantTitle, int position,
                              String discountPrice, String designPrice) {
        // For example, title "Red", symbol "$" and discount "99" give "Red $99".
        mAddonChoices[position] = addonProductVariantTitle + " " + mSymbol + discountPrice;
        // The position is an addon index, so the row is shifted by mSizeRows.
        notifyItemChanged(mSizeRows + position);
    }

    @Override
    public void uncheckCheckBoxAddonDesign(int position, String id) {
        // Clears only the stored check for that addon; the id argument is not read.
        mAddonChecked[position] = false;
        notifyItemChanged(mSizeRows + position);
    }

    @Override
    public void changeSizeVariantViewColor(int variantId) {
        // Scans every variant. If several share the id, the last one wins; if none match,
        // mSizeName keeps its old value.
        for (Variant variant : mProduct.getVariants()) {
            if (variant.getId() == variantId) {
                // The variant's last option value is taken as its size name.
                mSizeName = variant.getOptionTypeValues().get(variant.getOptionTypeValues().size() - 1).getName();
            }
        }
        // Row 0 is the size row whenever mSizeRows is 1.
        notifyItemChanged(0);
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckBox;
        TextView mTextView;

        RowHolder(View view) {
            super(view);
            mCheckBox = view.findViewById(R.id.detailRowCheckBox);
            mTextView = view.findViewById(R.id.detailRowTextView);
        }
    }
}
