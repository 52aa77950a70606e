/*
 * BaseAsync task that runs a Request built by the caller and routes the answer to an
 * ApplyCouponCodeLoader. BaseAsync.isSuccessful decides the route: any 2xx except 204 calls
 * onApplyCouponCodeSuccess. Error statuses, 204 and code 0 (no answer) all call
 * onApplyCouponCodeFailed. Callbacks arrive on the main thread.
 */
package com.synera.android.async;

import com.synera.android.network.Request;
import com.synera.android.network.Response;

/**
 * Loads the list of coupons that can be applied to the cart.
 */
public class ApplyCouponCodeAsync extends BaseAsync {

    private final ApplyCouponCodeLoader mLoader;

    public ApplyCouponCodeAsync(ApplyCouponCodeLoader loader) {
        mLoader = loader;
    }

    public void execute(Request request) {
        executeTask(request);
    }

    @Override
    protected void onResponse(Response response) {
        if (isSuccessful(response)) {
            mLoader.onApplyCouponCodeSuccess(response);
        } else {
            mLoader.onApplyCouponCodeFailed(response);
        }
    }

    public interface ApplyCouponCodeLoader {
        void getCouponCodeList();

        void onApplyCouponCodeFailed(Response response);

        void onApplyCouponCodeSuccess(Response response);
    }
}
