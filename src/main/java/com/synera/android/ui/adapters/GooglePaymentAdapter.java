/*
 * Shows one named row per payment method and reports taps by position only. The listener looks up
 * the chosen method in its own reference to the same list. The list is kept by reference, so an
 * owner that changes it must notify the adapter itself.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.models.juspay.Payment_methods;

import java.util.ArrayList;

/**
 * The UPI apps to pay with; a tap on one reports its position.
 */
public class GooglePaymentAdapter extends RecyclerView.Adapter<GooglePaymentAdapter.ViewHolder> {

    /**
     * Receives the tapped row view and its adapter position; the position indexes the list given
     * to the constructor.
     */
    public interface UPIClickListener {
        void onUPIClicked(View view, int position);
    }

    private final Context mContext;
    private final ArrayList<Payment_methods> mPaymentMethods;
    private final UPIClickListener mListener;

    public GooglePaymentAdapter(Context context, ArrayList<Payment_methods> paymentMethods, UPIClickListener listener) {
        mContext = context;
        mPaymentMethods = paymentMethods;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_upi_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mName.setText(mPaymentMethods.get(position).getName());
        // getAdapterPosition is read at tap time instead of capturing the bind's position, so the
        // reported index stays correct after items shift. It can be RecyclerView.NO_POSITION (-1)
        // while the row is being removed.
        holder.itemView.setOnClickListener(v -> mListener.onUPIClicked(v, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return mPaymentMethods.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mName;

        ViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.upi_app_name);
        }
    }
}
