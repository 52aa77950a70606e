// Stand-in for the YouTube player view (com.pierfrancescosoffritti youtubeplayer, old API): a renderer that is not
// served here; it is ready at once and logs each video it is asked to cue.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer {

    private static final String TAG = "YouTubePlayer";
    private final List<YouTubePlayerListener> mListeners = new ArrayList<>();
    private boolean mReleased;

    public YouTubePlayerView(Context context) {
        this(context, null);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(final YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mReleased) return;
            initListener.onInitSuccess(this);
            for (YouTubePlayerListener listener : new ArrayList<>(mListeners)) listener.onReady();
        });
    }

    @Override
    public boolean addListener(YouTubePlayerListener listener) {
        return mListeners.add(listener);
    }

    @Override
    public void cueVideo(String videoId, float startSeconds) {
        Log.i(TAG, "cueVideo: " + videoId + " at " + startSeconds);
    }

    public void release() {
        mReleased = true;
        mListeners.clear();
    }
}
