/*
 * Gson model of an order address. Each field is bound to the JSON key named in its annotation and
 * is null when that key is absent. Pincode and phone are strings, so leading zeros survive.
 */
package com.synera.android.models.OrderPlacedResponse;

import com.google.gson.annotations.SerializedName;

/**
 * A billing or shipping address.
 */
public class Address {

    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("pincode")
    private String pincode;
    @SerializedName("state")
    private String state;
    @SerializedName("phone")
    private String phone;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getPincode() {
        return pincode;
    }

    public String getState() {
        return state;
    }

    public String getPhone() {
        return phone;
    }
}
