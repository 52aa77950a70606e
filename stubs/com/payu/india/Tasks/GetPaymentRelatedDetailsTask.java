// Stand-in for PayU's GetPaymentRelatedDetailsTask: the net-banking banks (and stored cards) for the merchant.
package com.payu.india.Tasks;

import com.payu.india.Interfaces.PaymentRelatedDetailsListener;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.StoredCard;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

public class GetPaymentRelatedDetailsTask extends WebServiceTask {

    private final PaymentRelatedDetailsListener mListener;

    public GetPaymentRelatedDetailsTask(PaymentRelatedDetailsListener listener) {
        mListener = listener;
    }

    @Override
    boolean parse(JSONObject answer, PayuResponse response) throws Exception {
        // Only netbanking and user_cards are read here, whereas PayU's task also fills the
        // response with cards and other payment options.
        JSONObject banks = answer.optJSONObject("netbanking");
        if (banks == null)
            return false;
        ArrayList<PaymentDetails> netBanks = new ArrayList<>();
        for (Iterator<String> codes = banks.keys(); codes.hasNext(); ) {
            String code = codes.next();
            PaymentDetails bank = new PaymentDetails();
            bank.setBankCode(code);
            bank.setBankName(banks.getJSONObject(code).getString("title"));
            bank.setBankId(banks.getJSONObject(code).optString("bank_id"));
            bank.setPgId(banks.getJSONObject(code).optString("pgId"));
            netBanks.add(bank);
        }
        response.setNetBanks(netBanks);
        JSONObject cards = answer.optJSONObject("user_cards");
        if (cards != null) {
            ArrayList<StoredCard> storedCards = new ArrayList<>();
            for (Iterator<String> tokens = cards.keys(); tokens.hasNext(); ) {
                String token = tokens.next();
                storedCards.add(new StoredCard(token, cards.getJSONObject(token).optString("card_no")));
            }
            response.setStoredCards(storedCards);
        }
        return true;
    }

    @Override
    protected void onPostExecute(PayuResponse payuResponse) {
        mListener.onPaymentRelatedDetailsResponse(payuResponse);
    }
}
