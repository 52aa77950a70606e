/*
 * BaseAsync task that GETs a full YouTube Data API URL with no headers and passes the raw response
 * text to a DataListeners. A 2xx other than 204 calls onDataLoaded with the body. Other statuses
 * call onDataLoadFailed with the error body, and no answer at all calls it with an empty string.
 * The body is not parsed here, so the listener decodes it.
 */
package com.synera.android.async;

import android.content.Context;
import android.os.Bundle;

import com.synera.android.models.Video.VideoDetailModel;
import com.synera.android.models.Video.YoutubeApis;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.util.List;

/**
 * Loads a video's description from the YouTube Data API url it is given and hands back the answer's text.
 */
public class YoutubeDescriptionAsync extends BaseAsync {

    private final DataListeners mListener;

    public YoutubeDescriptionAsync(Context context, Bundle bundle, List<VideoDetailModel> data, YoutubeApis youtubeApis,
                                   DataListeners listener) {
        mListener = listener;
    }

    public void execute(String url) {
        // Like every BaseAsync request, the URL passes through ApiUrls.getRequestUrl before it is
        // sent.
        executeTask(new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).build());
    }

    @Override
    protected void onResponse(Response response) {
        if (isSuccessful(response)) {
            mListener.onDataLoaded(response.getBody());
        } else {
            mListener.onDataLoadFailed(response.getBody());
        }
    }

    public interface DataListeners {
        void onDataLoadFailed(String message);

        void onDataLoaded(String message);
    }
}
