package com.synera.android.models.productDetail;

/** One option value of a variant, e.g. the size "M". */
public class OptionTypeValue {
    private String name;

    public String getName() {
        return name;
    }
}
