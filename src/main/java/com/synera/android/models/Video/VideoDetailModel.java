package com.synera.android.models.Video;

/**
 * One entry of a video's details list: a product shown in the video, by name and price.
 */
public class VideoDetailModel {

    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
