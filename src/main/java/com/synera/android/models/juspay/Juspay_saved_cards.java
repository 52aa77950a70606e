package com.synera.android.models.juspay;

/**
 * A card the user saved with Juspay: its token and how it is shown.
 */
public class Juspay_saved_cards {

    private String card_token;
    private String card_number;
    private String card_brand;

    public String getCard_token() {
        return card_token;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getCard_brand() {
        return card_brand;
    }
}
