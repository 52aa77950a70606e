/*
 * Binds coupon models to radio-style rows and keeps a single selection across the list. Selection
 * state lives on the models themselves through isSelected and setSelected. The adapter reads it on
 * bind, and on a tap it rewrites it for every coupon, redraws all rows and passes the tapped code
 * to the CouponClickCode callback. The list is held by reference, so changes made by its owner
 * show on the next bind.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.Utils.StringUtils;
import com.synera.android.interfaces.CouponClickCode;
import com.synera.android.models.cart.CouponApplyModel;

import java.util.List;

/** Lists the cart's coupons; a tap selects one and hands its code to the listener. */
public class CouponCodeAdapter extends RecyclerView.Adapter<CouponCodeAdapter.CouponViewHolder> {
    private final Context mContext;
    private final List<CouponApplyModel> mCoupons;
    private final String mCurrencySymbol;
    private final CouponClickCode mCouponClickCode;

    public CouponCodeAdapter(Context context, List<CouponApplyModel> coupons, String currencySymbol, CouponClickCode couponClickCode) {
        mContext = context;
        mCoupons = coupons;
        // A null symbol becomes empty so "null" never appears before the amount. For example,
        // amount "500" with no symbol shows as "500".
        mCurrencySymbol = currencySymbol == null ? "" : currencySymbol;
        mCouponClickCode = couponClickCode;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.coupon_code_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final CouponViewHolder holder, int position) {
        final CouponApplyModel coupon = mCoupons.get(position);
        holder.codeTextView.setText(coupon.getCode());
        holder.descriptionTextView.setText(coupon.getDescription());
        // The minimum line is hidden when the amount is blank, but its text is still set either
        // way. A recycled row therefore never keeps another coupon's amount.
        boolean hasMinimum = !StringUtils.isBlank(coupon.getMinimumAmount());
        holder.minimumTextView.setVisibility(hasMinimum ? View.VISIBLE : View.GONE);
        holder.minimumTextView.setText(mContext.getString(R.string.coupon_minimum_order, mCurrencySymbol + coupon.getMinimumAmount()));
        // The radio state comes only from the model, so a recycled row cannot show another
        // coupon's check.
        holder.radioButton.setChecked(coupon.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The identity comparison (==) marks exactly the tapped object selected and clears
                // every other one, even coupons with equal codes.
                for (CouponApplyModel other : mCoupons) {
                    other.setSelected(other == coupon);
                }
                // A full refresh is needed because any row may have lost its check. Notifying only
                // the tapped row would leave the previously checked row checked on screen.
                notifyDataSetChanged();
                // The callback runs after the redraw is requested, so the listener sees the models
                // already updated.
                mCouponClickCode.couponApply(coupon.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mCoupons.size();
    }

    static class CouponViewHolder extends RecyclerView.ViewHolder {
        final RadioButton radioButton;
        final TextView codeTextView, descriptionTextView, minimumTextView;

        CouponViewHolder(View view) {
            super(view);
            radioButton = view.findViewById(R.id.coupon_radio);
            codeTextView = view.findViewById(R.id.coupon_code_text);
            descriptionTextView = view.findViewById(R.id.coupon_description_text);
            minimumTextView = view.findViewById(R.id.coupon_minimum_text);
        }
    }
}
