/*
 * Gson model of one page of a tab's boards with its paging data. The page counts are boxed, so
 * each is null when the server omits it.
 */
package com.synera.android.models.homepage;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a tab's boards.
 */
public class HomePage {

    @SerializedName("homepage_widgets")
    private List<HomepageWidget> homepageWidgets;
    @SerializedName("total_pages")
    private Integer totalPages;
    /**
     * Null when the reply has no next_page key, so callers must check it before unboxing.
     */
    @SerializedName("next_page")
    private Integer nextPage;

    public List<HomepageWidget> getHomepageWidgets() {
        return homepageWidgets;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public Integer getNextPage() {
        return nextPage;
    }
}
