/*
 * Renders saved cards, one row per card, each with its number, a CVV input and a pay button. A tap
 * sends only the row's current adapter position and the trimmed CVV typed into that row. The
 * listener then looks the card up in its own reference to the same list.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.synera.android.R;
import com.synera.android.models.juspay.Juspay_saved_cards;

import java.util.ArrayList;

/**
 * The user's saved cards, each with a CVV field and a pay action that reports the card's position and CVV.
 */
public class JusPay_Storedcards_Adapter extends RecyclerView.Adapter<JusPay_Storedcards_Adapter.ViewHolder> {

    /**
     * The position indexes the constructor's list; the CVV is exactly what the user typed in that
     * row, minus surrounding whitespace.
     */
    public interface StoreCardClickListener {
        void onJuspayStoredCardClicked(int position, String cvv);
    }

    private final Context mContext;
    private final ArrayList<Juspay_saved_cards> mCards;
    private final StoreCardClickListener mListener;

    public JusPay_Storedcards_Adapter(Context context, ArrayList<Juspay_saved_cards> cards, StoreCardClickListener listener) {
        mContext = context;
        mCards = cards;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_saved_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        Juspay_saved_cards card = mCards.get(position);
        // The brand is prefixed with a space only when it is present. For example, brand "VISA"
        // shows as "VISA " followed by the number, and a null brand shows the number alone.
        holder.mNumber.setText(card.getCard_brand() == null ? card.getCard_number() : card.getCard_brand() + " " + card.getCard_number());
        // The CVV is read when Pay is tapped, not at bind time, so it carries whatever is typed at
        // that moment. An empty field yields an empty string.
        holder.mPay.setOnClickListener(v -> mListener.onJuspayStoredCardClicked(holder.getAdapterPosition(),
                holder.mCvv.getText().toString().trim()));
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mNumber;
        final EditText mCvv;
        final Button mPay;

        /**
         * The three views are found once per holder and reused across binds.
         */
        ViewHolder(View itemView) {
            super(itemView);
            mNumber = itemView.findViewById(R.id.saved_card_number);
            mCvv = itemView.findViewById(R.id.saved_card_cvv);
            mPay = itemView.findViewById(R.id.saved_card_pay);
        }
    }
}
