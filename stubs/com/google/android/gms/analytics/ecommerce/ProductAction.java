// Stand-in for Google Analytics' ProductAction (com.google.android.gms:play-services-analytics, not served):
// keeps the values it is given.
package com.google.android.gms.analytics.ecommerce;

import java.util.TreeMap;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";
    private final TreeMap<String, Object> mValues = new TreeMap<>();

    public ProductAction(String action) {
        mValues.put("action", action);
    }

    public ProductAction setTransactionId(String transactionId) {
        mValues.put("transactionId", transactionId);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        mValues.put("revenue", revenue);
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        mValues.put("shipping", shipping);
        return this;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
