package com.synera.android.models.Video;

/**
 * A YouTube Data API videos answer (fields come with the video detail screen).
 */
public class YoutubeApis {
}
