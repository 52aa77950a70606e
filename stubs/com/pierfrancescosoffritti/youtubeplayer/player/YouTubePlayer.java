// Stand-in for the YouTube player (com.pierfrancescosoffritti youtubeplayer, old API): the calls the app makes.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {

    void cueVideo(String videoId, float startSeconds);

    boolean addListener(YouTubePlayerListener listener);
}
