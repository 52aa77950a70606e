package com.synera.android.adapters;

import com.synera.android.Utils.HomePageRedirectionUtil;

/**
 * The video listing's helpers that the video detail screen uses.
 */
public class VideoListingAdapter {

    public String getYouTubeId(String youTubeUrl) {
        return HomePageRedirectionUtil.getYouTubeId(youTubeUrl);
    }
}
