package com.synera.android.network;

/**
 * A server's answer to a Request: its status code (0 when no answer came) and body.
 */
public class Response {

    private final int mResponseCode;
    private final String mBody;
    private final Request mRequest;

    public Response(int responseCode, String body, Request request) {
        mResponseCode = responseCode;
        mBody = body;
        mRequest = request;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getBody() {
        return mBody;
    }

    public Request getRequest() {
        return mRequest;
    }
}
