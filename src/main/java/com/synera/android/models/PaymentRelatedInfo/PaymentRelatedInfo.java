package com.synera.android.models.PaymentRelatedInfo;

/**
 * The amounts of the order being paid, as shown at checkout (never null).
 */
public class PaymentRelatedInfo {

    public static String CURRENCY_SYMBOL = "";
    public static String ORDER_TOTAL = "0";
    public static String DISCOUNT = "0";
    public static String REFUND_MONEY = "0";
    public static String REFERRAL_DISCOUNT = "0";
    public static String WALLET_DISCOUNT = "0";
}
