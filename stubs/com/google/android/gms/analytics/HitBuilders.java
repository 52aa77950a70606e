// Stand-in for Google Analytics' HitBuilders (com.google.android.gms:play-services-analytics, not served):
// logs what is added to a hit.
package com.google.android.gms.analytics;

import android.util.Log;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

public class HitBuilders {

    private static final String TAG = "GoogleAnalytics";

    public static class EventBuilder {

        public EventBuilder addProduct(Product product) {
            Log.i(TAG, "addProduct: " + product);
            return this;
        }

        public EventBuilder setProductAction(ProductAction action) {
            Log.i(TAG, "setProductAction: " + action);
            return this;
        }
    }
}
