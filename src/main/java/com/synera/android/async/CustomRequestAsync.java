/*
 * General-purpose BaseAsync task for requests that have no subclass of their own. The caller
 * passes any Request to executeTask and supplies a CustomReqestListener. isSuccessful splits the
 * result, so a 204 or code 0 reaches onResponseFailure just as an HTTP error does.
 */
package com.synera.android.async;

import com.synera.android.network.Response;

/**
 * Runs any Request; a successful answer goes to onResponseSuccess, anything else to onResponseFailure.
 */
public class CustomRequestAsync extends BaseAsync {

    private final CustomReqestListener mListener;

    public CustomRequestAsync(CustomReqestListener listener) {
        mListener = listener;
    }

    @Override
    protected void onResponse(Response response) {
        if (isSuccessful(response)) {
            mListener.onResponseSuccess(response);
        } else {
            mListener.onResponseFailure(response);
        }
    }

    public interface CustomReqestListener {
        void loadRequest();

        void onResponseSuccess(Response response);

        void onResponseFailure(Response response);
    }
}
