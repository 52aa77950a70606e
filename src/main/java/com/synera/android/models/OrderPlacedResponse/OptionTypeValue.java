package com.synera.android.models.OrderPlacedResponse;

import com.google.gson.annotations.SerializedName;

/**
 * One option value of a variant; pName is the name shown (e.g. "M").
 */
public class OptionTypeValue {

    @SerializedName("p_name")
    private String pName;

    public String getPName() {
        return pName;
    }
}
