/*
 * Gson model of one offered coupon, plus a selection flag kept only on the device.
 */
package com.synera.android.models.cart;

import com.google.gson.annotations.SerializedName;

public class CouponApplyModel {
    @SerializedName("code")
    private String code;
    @SerializedName("description")
    private String description;
    @SerializedName("minimum_amount")
    private String minimumAmount;
    /**
     * Being transient, Gson neither reads nor writes this flag. It is false after parsing and
     * exists only in memory.
     */
    private transient boolean selected;

    public String getCode() { return code; }
    public String getDescription() { return description; }
    public String getMinimumAmount() { return minimumAmount; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
