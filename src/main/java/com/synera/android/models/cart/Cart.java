/*
 * Gson model of a cart: currency symbols, the applied coupon code, the total and the line items.
 * Any key the server omits stays null.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cart {
    @SerializedName("hex_symbol")
    private String hexSymbol;
    @SerializedName("currency_symbol")
    private String currencySymbol;
    @SerializedName("coupon_code")
    private String couponCode;
    /**
     * The total is text, so any arithmetic needs parsing first.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("line_items")
    private List<LineItem> lineItems;

    public String getHexSymbol() { return hexSymbol; }
    public String getCurrencySymbol() { return currencySymbol; }
    public String getCouponCode() { return couponCode; }
    public String getTotal() { return total; }
    public List<LineItem> getLineItems() { return lineItems; }
}
