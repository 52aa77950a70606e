/*
 * Gson model of a placed order's details, used by both OrderPlaceResponse and CreateOrderPayu.
 * Amounts are boxed Doubles and the coupon flag a boxed Boolean, so each is null when the server
 * omits its key. itemDetails is then likewise null rather than empty.
 */
package com.synera.android.models.OrderPlacedResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A placed order's amounts, addresses, buyer and items.
 */
public class OrderDetails {

    @SerializedName("total")
    private Double total;
    @SerializedName("ltv_total")
    private Double ltvTotal;
    @SerializedName("shipping")
    private Double shipping;
    /**
     * The flag and the code come from separate keys, so a code can be present even when the flag
     * is null.
     */
    @SerializedName("coupon_used")
    private Boolean couponUsed;
    @SerializedName("coupon_code")
    private String couponCode;
    @SerializedName("order_cashback_msg")
    private String orderCashbackMsg;
    @SerializedName("user_email")
    private String userEmail;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("billing_address")
    private Address billingAddress;
    /**
     * Bound to shipping_address; the getter keeps the field's spelling.
     */
    @SerializedName("shipping_address")
    private Address shippingAdderess;
    @SerializedName("item_details")
    private List<ItemDetail> itemDetails;

    public Double getTotal() {
        return total;
    }

    public Double getLtvTotal() {
        return ltvTotal;
    }

    public Double getShipping() {
        return shipping;
    }

    /**
     * Returns null, not false, when the key is absent, and unboxing it in a condition then throws.
     */
    public Boolean getCouponUsed() {
        return couponUsed;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getOrderCashbackMsg() {
        return orderCashbackMsg;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public Address getShippingAdderess() {
        return shippingAdderess;
    }

    public List<ItemDetail> getItemDetails() {
        return itemDetails;
    }
}
