/*
 * Holds the product detail data that Gson fills from the server's JSON, with SerializedName
 * mapping the snake_case keys. The getters return the parsed values unchanged, so any key missing
 * from the JSON leaves its field null.
 */
package com.synera.android.models.productDetail;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A product as the product detail screen shows it. */
public class ProductDetail {
    private String title;
    @SerializedName("hex_symbol")
    private String hexSymbol;
    /**
     * A Boolean, not a boolean, so a missing key gives null, and unboxing it without a null check
     * throws.
     */
    @SerializedName("synera_certified")
    private Boolean syneraCertified;
    /**
     * Declared as an ArrayList of Serializable images, so the whole list can be passed on as a
     * Serializable extra.
     */
    private ArrayList<Image> images;
    private List<Variant> variants;
    @SerializedName("addon_products")
    private List<AddonProduct> addonProducts;
    @SerializedName("addon_option_types")
    private List<AddonOptionType> addonOptionTypes;

    public String getTitle() {
        return title;
    }

    public String getHexSymbol() {
        return hexSymbol;
    }

    public Boolean getSyneraCertified() {
        return syneraCertified;
    }

    public ArrayList<Image> getImages() {
        return images;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    public List<AddonProduct> getAddonProducts() {
        return addonProducts;
    }

    public List<AddonOptionType> getAddonOptionTypes() {
        return addonOptionTypes;
    }
}
