/*
 * Callback through which a coupon code is passed on to be applied.
 */
package com.synera.android.interfaces;

public interface CouponClickCode {
    void couponApply(String couponCode);
}
