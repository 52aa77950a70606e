package com.synera.android.models.juspay;

import java.util.List;

/**
 * A kind of Juspay payment (e.g. "Net Banking", "UPI") and its payment methods.
 */
public class Juspay_method_types {

    private String name;
    private List<Payment_methods> payment_methods;

    public String getName() {
        return name;
    }

    public List<Payment_methods> getPayment_methods() {
        return payment_methods;
    }
}
