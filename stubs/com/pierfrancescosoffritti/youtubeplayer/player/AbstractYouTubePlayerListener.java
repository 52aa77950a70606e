// Stand-in for the YouTube player's listener base class (com.pierfrancescosoffritti youtubeplayer, old API).
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }
}
