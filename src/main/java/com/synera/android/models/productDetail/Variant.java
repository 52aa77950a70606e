/*
 * Holds one variant as Gson reads it from a product's JSON; the price and the discount price stay
 * strings, exactly as the server sends them.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A buyable variant of a product or addon, named by its option values. */
public class Variant {
    private int id;
    private int quantity;
    private String price;
    @SerializedName("discount_price")
    private String discountPrice;
    /**
     * These are the productDetail OptionTypeValue objects, read through getName, not the
     * order-response ones read through p_name.
     */
    @SerializedName("option_type_values")
    private List<OptionTypeValue> optionTypeValues;

    public int getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public List<OptionTypeValue> getOptionTypeValues() {
        return optionTypeValues;
    }
}
