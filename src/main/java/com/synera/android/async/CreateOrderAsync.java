/*
 * BaseAsync task for placing an order: callers pass the built Request to executeTask and get
 * exactly one callback on the main thread unless the task is cancelled. A 2xx other than 204 calls
 * createOrderSuccessful and anything else calls createOrderFailed; BaseAsync makes no retries, so
 * the order request is sent once.
 */
package com.synera.android.async;

import com.synera.android.network.Response;

/**
 * Posts the create-order request and reports the created order or the failure.
 */
public class CreateOrderAsync extends BaseAsync {

    private final CreateOrderLoader mLoader;

    public CreateOrderAsync(CreateOrderLoader loader) {
        mLoader = loader;
    }

    @Override
    protected void onResponse(Response response) {
        if (isSuccessful(response)) {
            mLoader.createOrderSuccessful(response);
        } else {
            mLoader.createOrderFailed(response);
        }
    }

    public interface CreateOrderLoader {
        void createOrder(String payType);

        void createOrderFailed(Response response);

        void createOrderSuccessful(Response response);
    }
}
