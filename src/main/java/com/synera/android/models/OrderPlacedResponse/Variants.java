package com.synera.android.models.OrderPlacedResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The variant chosen for an ordered item, as its option values (e.g. the size).
 */
public class Variants {

    @SerializedName("option_type_values")
    private List<OptionTypeValue> optionTypeValues;

    public List<OptionTypeValue> getOptionTypeValues() {
        return optionTypeValues;
    }
}
