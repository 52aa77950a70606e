/*
 * Gson model of one line of a placed order, read-only after parsing. Every field is boxed, so a
 * missing key stays null rather than 0 or 0.0, and callers must check before unboxing.
 */
package com.synera.android.models.OrderPlacedResponse;

import com.google.gson.annotations.SerializedName;

/**
 * One ordered product: its design, prices, quantity, ratings and chosen variant.
 */
public class ItemDetail {

    @SerializedName("design_id")
    private Integer designId;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("source")
    private String source;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("designer_name")
    private String designerName;
    /**
     * price and sold_at_price come from separate keys; neither is derived from the other here.
     */
    @SerializedName("price")
    private Double price;
    @SerializedName("sold_at_price")
    private Double soldAtPrice;
    /**
     * discount is a whole number; this class does not compute it from the two prices.
     */
    @SerializedName("discount")
    private Integer discount;
    /**
     * quantity and actual_design_qty are distinct keys, and they may differ.
     */
    @SerializedName("quantity")
    private Integer quantity;
    @SerializedName("actual_design_qty")
    private Integer actualDesignQty;
    /**
     * rating is a Double, while the rating and review counts are Integers, each null when absent.
     */
    @SerializedName("rating")
    private Double rating;
    @SerializedName("number_of_ratings")
    private Integer numberOfRatings;
    @SerializedName("number_of_reviews")
    private Integer numberOfReviews;
    /**
     * Holds the chosen option values through Variants.getOptionTypeValues, for example a size.
     */
    @SerializedName("variants")
    private Variants variants;

    public Integer getDesignId() {
        return designId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDesignerName() {
        return designerName;
    }

    public Double getPrice() {
        return price;
    }

    public Double getSoldAtPrice() {
        return soldAtPrice;
    }

    public Integer getDiscount() {
        return discount;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getActualDesignQty() {
        return actualDesignQty;
    }

    public Double getRating() {
        return rating;
    }

    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    public Integer getNumberOfReviews() {
        return numberOfReviews;
    }

    /**
     * Returns null when the item has no variants key, so callers must guard before reading the
     * options.
     */
    public Variants getVariants() {
        return variants;
    }
}
