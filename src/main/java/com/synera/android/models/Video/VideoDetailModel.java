package com.synera.android.models.Video;

/**
 * One entry of a video's details list (fields come with the video detail screen).
 */
public class VideoDetailModel {
}
