// Stand-in for the YouTube player's listener (com.pierfrancescosoffritti youtubeplayer, old API).
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {

    void onReady();
}
