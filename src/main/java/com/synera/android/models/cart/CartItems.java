/*
 * Envelope whose "cart" key holds the Cart.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.SerializedName;

public class CartItems {
    @SerializedName("cart")
    private Cart cart;

    public Cart getCart() { return cart; }
}
