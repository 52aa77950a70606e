// Stand-in for Google Analytics' Product (com.google.android.gms:play-services-analytics, not served):
// keeps the values it is given.
package com.google.android.gms.analytics.ecommerce;

import java.util.TreeMap;

public class Product {

    private final TreeMap<String, Object> mValues = new TreeMap<>();

    private Product set(String key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public Product setId(String id) {
        return set("id", id);
    }

    public Product setName(String name) {
        return set("name", name);
    }

    public Product setQuantity(int quantity) {
        return set("quantity", quantity);
    }

    public Product setPrice(double price) {
        return set("price", price);
    }

    public Product setCategory(String category) {
        return set("category", category);
    }

    public Product setCustomDimension(int index, String value) {
        return set("dimension" + index, value);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
