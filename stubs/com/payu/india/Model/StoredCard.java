// Stand-in for PayU's StoredCard: a card saved for the user (its token and masked number).
package com.payu.india.Model;

public class StoredCard {

    private final String cardToken;
    private final String maskedCardNumber;

    public StoredCard(String cardToken, String maskedCardNumber) {
        this.cardToken = cardToken;
        this.maskedCardNumber = maskedCardNumber;
    }

    @Override
    public String toString() {
        return maskedCardNumber + " (" + cardToken + ")";
    }
}
