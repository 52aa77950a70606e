/*
 * Holder for the PayU flow's BaseAsync tasks. PayuCreateOrderAsync sends a create-order Request
 * built by the caller and reports to a PayuCreateOrderLoader. A 2xx other than 204 goes to
 * createPayuOrderSuccessful; error statuses, 204 and code 0 go to createPayuOrderFailed. Without
 * retries, the request is sent once.
 */
package com.synera.android.async;

import com.synera.android.network.Response;

/**
 * Network tasks of the PayU payment flow.
 */
public class PayuAyncTasks {

    /**
     * Posts the create-order request for a PayU payment.
     */
    public static class PayuCreateOrderAsync extends BaseAsync {

        private final PayuCreateOrderLoader mLoader;

        public PayuCreateOrderAsync(PayuCreateOrderLoader loader) {
            mLoader = loader;
        }

        @Override
        protected void onResponse(Response response) {
            if (isSuccessful(response)) {
                mLoader.createPayuOrderSuccessful(response);
            } else {
                mLoader.createPayuOrderFailed(response);
            }
        }

        public interface PayuCreateOrderLoader {
            void createOrderPayu(String payType);

            void createPayuOrderFailed(Response response);

            void createPayuOrderSuccessful(Response response);
        }
    }
}
