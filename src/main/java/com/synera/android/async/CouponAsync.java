/*
 * BaseAsync task whose answer goes to a CouponApplyLoader: couponAppliedSuccessfully for a 2xx
 * other than 204, and couponAppliedFailed for everything else, including code 0 when no answer
 * came. It has no execute of its own, so callers build the Request and pass it to executeTask.
 */
package com.synera.android.async;

import com.synera.android.network.Response;

/**
 * Assigns a coupon to the cart.
 */
public class CouponAsync extends BaseAsync {

    private final CouponApplyLoader mLoader;

    public CouponAsync(CouponApplyLoader loader) {
        mLoader = loader;
    }

    @Override
    protected void onResponse(Response response) {
        if (isSuccessful(response)) {
            mLoader.couponAppliedSuccessfully(response);
        } else {
            mLoader.couponAppliedFailed(response);
        }
    }

    public interface CouponApplyLoader {
        void applyCoupon();

        void couponAppliedFailed(Response response);

        void couponAppliedSuccessfully(Response response);
    }
}
