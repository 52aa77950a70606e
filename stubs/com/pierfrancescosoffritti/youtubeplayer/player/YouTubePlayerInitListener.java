// Stand-in for the YouTube player's init listener (com.pierfrancescosoffritti youtubeplayer, old API).
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {

    void onInitSuccess(YouTubePlayer youTubePlayer);
}
