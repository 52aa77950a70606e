/*
 * BaseAsync task that GETs the user's cart with Headers.getRequestHeaders and reports to a
 * CartLoader. A 2xx other than 204 goes to onCartLoaded. An empty 204, an error status or no
 * answer at all (code 0) goes to onEmptyCart, so a network failure looks like an empty cart unless
 * the loader checks the code.
 */
package com.synera.android.async;

import com.synera.android.network.Headers;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the user's cart; any answer without a cart goes to onEmptyCart.
 */
public class CartAsync extends BaseAsync {

    private final CartLoader mLoader;

    public CartAsync(CartLoader loader) {
        mLoader = loader;
    }

    public void executeTask() {
        // The URL still passes through ApiUrls.getRequestUrl in BaseAsync before it is sent.
        executeTask(new Request.RequestBuilder("https://api.shop.example/api/v1/user/cart", Request.RequestTypeEnum.GET)
                .setHeaders(Headers.getRequestHeaders()).build());
    }

    @Override
    protected void onResponse(Response response) {
        if (isSuccessful(response)) {
            mLoader.onCartLoaded(response);
        } else {
            mLoader.onEmptyCart(response);
        }
    }

    public interface CartLoader {
        void loadCart();

        void onCartLoaded(Response response);

        void onEmptyCart(Response response);
    }
}
