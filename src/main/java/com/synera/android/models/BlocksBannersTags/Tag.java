package com.synera.android.models.BlocksBannersTags;

/**
 * A menu tag: the listing it opens (title, key, value) and how often it was clicked.
 */
public class Tag {

    private String title;
    private String key;
    private String value;
    private int clicks;

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getClicks() {
        return clicks;
    }

    public void setClicks(int clicks) {
        this.clicks = clicks;
    }
}
