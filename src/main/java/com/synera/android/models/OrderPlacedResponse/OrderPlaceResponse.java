/*
 * Gson model of the place-order reply: a numeric id, the order number as text and the nested
 * OrderDetails. Each is null when its key is absent.
 */
package com.synera.android.models.OrderPlacedResponse;

import com.google.gson.annotations.SerializedName;

/**
 * The server's answer to placing an order.
 */
public class OrderPlaceResponse {

    @SerializedName("id")
    private Integer id;
    @SerializedName("number")
    private String number;
    @SerializedName("order_details")
    private OrderDetails orderDetails;

    public Integer getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public OrderDetails getOrderDetails() {
        return orderDetails;
    }
}
