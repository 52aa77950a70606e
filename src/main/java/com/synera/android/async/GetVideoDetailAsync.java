package com.synera.android.async;

import com.synera.android.network.Response;

/**
 * Loads a video's details list; every server answer goes to onTabDetailsLoaded (which reads the code),
 * no answer to onTabDetailsLoadingFailed, and onVideoDetailPostLoad follows either.
 */
public class GetVideoDetailAsync extends BaseAsync {

    private final VideoDetailsTabLoader mLoader;

    public GetVideoDetailAsync(VideoDetailsTabLoader loader) {
        mLoader = loader;
    }

    @Override
    protected void onResponse(Response response) {
        if (response.getResponseCode() != 0) {
            mLoader.onTabDetailsLoaded(response);
        } else {
            mLoader.onTabDetailsLoadingFailed(response);
        }
        mLoader.onVideoDetailPostLoad();
    }

    public interface VideoDetailsTabLoader {
        void onProductPreLoad();

        void loadTabDetails();

        void onTabDetailsLoaded(Response response);

        void onTabDetailsLoadingFailed(Response response);

        void onVideoDetailPostLoad();
    }
}
