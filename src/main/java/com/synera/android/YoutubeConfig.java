package com.synera.android;

/**
 * The key the app sends to the YouTube Data API.
 */
public class YoutubeConfig {

    private static final String API_KEY = "synera-youtube-data-api-key";

    public static String getApiKey() {
        return API_KEY;
    }
}
