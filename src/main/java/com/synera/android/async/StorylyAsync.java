package com.synera.android.async;

import android.content.Context;

import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;

/**
 * Posts an event to the Storyly tracker; the answer is only logged.
 */
public class StorylyAsync extends BaseAsync {

    public StorylyAsync(Context context) {
    }

    @Override
    protected void onResponse(Response response) {
        Logger.d("StorylyAsync", response.getResponseCode() + " " + response.getBody());
    }
}
