/*
 * Holds one product image's URLs by size, read from the product JSON; both classes implement
 * Serializable, so an image list can be put into an Intent or Bundle.
 */
package com.synera.android.models.productDetail;

import java.io.Serializable;

/** One product image in its sizes. */
public class Image implements Serializable {
    private Sizes sizes;

    public Sizes getSizes() {
        return sizes;
    }

    public static class Sizes implements Serializable {
        private String large;
        private String original;

        public String getLarge() {
            return large;
        }

        public String getOriginal() {
            return original;
        }
    }
}
