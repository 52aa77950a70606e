package com.synera.android.models.productDetail;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** A stitching option with its height images (stored without scheme, e.g. "//host/a.jpg"). */
public class AddonOptionType {
    private String name;
    @SerializedName("stitching_height_images")
    private List<String> stitchingHeightImages;

    public String getName() {
        return name;
    }

    public List<String> getStitchingHeightImages() {
        return stitchingHeightImages;
    }
}
