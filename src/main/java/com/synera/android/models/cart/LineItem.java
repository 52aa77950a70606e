/*
 * One cart line; only quantity is mapped, and it is 0 when the key is absent.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.SerializedName;

public class LineItem {
    @SerializedName("quantity")
    private int quantity;

    public int getQuantity() { return quantity; }
}
