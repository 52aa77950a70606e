/*
 * Gson model of an add-on product. Fields without SerializedName bind by their Java names, and the
 * rest by snake_case keys. Prices are strings, and discountPercent is a boxed Integer that is null
 * when absent.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A product offered with the main one (e.g. a matching dupatta), with its own variants. */
public class AddonProduct {
    private Integer id;
    private String title;
    @SerializedName("master_image")
    private String masterImage;
    private String price;
    @SerializedName("discount_price")
    private String discountPrice;
    /**
     * A whole percentage, read as sent; it is not computed from the two prices.
     */
    @SerializedName("discount_percent")
    private Integer discountPercent;
    private List<Variant> variants;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMasterImage() {
        return masterImage;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public Integer getDiscountPercent() {
        return discountPercent;
    }

    public List<Variant> getVariants() {
        return variants;
    }
}
