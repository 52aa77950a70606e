/*
 * Wraps the list of menu tags as received.
 */
package com.synera.android.models.BlocksBannersTags;

import java.util.List;

public class Tags {

    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
