/*
 * Gson model of the payment options for an order, all nested under a "details" object. Net banking
 * is typed, while the Juspay options stay a raw Gson JsonObject beside a typed list of saved
 * Juspay cards. Any part missing from the reply is null.
 */
package com.synera.android.models.PaymentOptionsDetail;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.synera.android.models.juspay.Juspay_saved_cards;

import java.util.List;

/**
 * The payment options offered for the order being paid (the AVAILABLE_PAY_OPTIONS extra).
 */
public class AvailablePaymentOptions {

    @SerializedName("details")
    private Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {
        @SerializedName("hex_symbol")
        private String hexSymbol;
        @SerializedName("prepaid_discount")
        private Double prepaidDiscount;
        @SerializedName("payment_options")
        private PaymentOptions paymentOptions;
        /**
         * Left untyped, so callers look up its members by key themselves.
         */
        @SerializedName("juspay_payment_options")
        private JsonObject juspayPaymentOptions;
        @SerializedName("juspay_saved_cards")
        private List<Juspay_saved_cards> juspaySavedCards;

        public String getHexSymbol() {
            return hexSymbol;
        }

        public Double getPrepaidDiscount() {
            return prepaidDiscount;
        }

        public PaymentOptions getPaymentOptions() {
            return paymentOptions;
        }

        public JsonObject getJuspayPaymentOptions() {
            return juspayPaymentOptions;
        }

        public List<Juspay_saved_cards> getJuspaySavedCards() {
            return juspaySavedCards;
        }
    }

    /**
     * Only net_banking is mapped; Gson skips any other keys under payment_options.
     */
    public static class PaymentOptions {
        @SerializedName("net_banking")
        private PayOption netBanking;

        public PayOption getNetBanking() {
            return netBanking;
        }
    }

    public static class PayOption {
        /**
         * A single string; this class does not parse its contents.
         */
        @SerializedName("value")
        private String value;

        public String getValue() {
            return value;
        }
    }
}
