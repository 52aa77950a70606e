/*
 * Holder for the Juspay flow's BaseAsync tasks. PayPalorderAsync sends a Request built by the
 * caller and routes the answer to a PayPalPayOptionsLoader. A 2xx other than 204 goes to
 * onPayPalOptionsLoaded; any other code, including 0 for no answer, goes to
 * onPayPalOptionsLoadedFailed. Callbacks come on the main thread unless the task was cancelled.
 */
package com.synera.android.async;

import com.synera.android.network.Response;

/**
 * Network tasks of the Juspay payment flow.
 */
public class JustPayAsyncTasks {

    /**
     * Creates the Juspay order for an order number.
     */
    public static class PayPalorderAsync extends BaseAsync {

        private final PayPalPayOptionsLoader mLoader;

        public PayPalorderAsync(PayPalPayOptionsLoader loader) {
            mLoader = loader;
        }

        @Override
        protected void onResponse(Response response) {
            if (isSuccessful(response)) {
                mLoader.onPayPalOptionsLoaded(response);
            } else {
                mLoader.onPayPalOptionsLoadedFailed(response);
            }
        }

        public interface PayPalPayOptionsLoader {
            void loadPayPalPaymentOptions(String orderNumber);

            void onPayPalOptionsLoaded(Response response);

            void onPayPalOptionsLoadedFailed(Response response);
        }
    }
}
