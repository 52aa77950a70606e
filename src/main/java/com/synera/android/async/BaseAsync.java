/*
 * Base of the app's network tasks. executeTask wraps the app's Request in a Volley request, sends
 * it through one shared queue and passes the result, as the app's Response, to onResponse, which
 * subclasses override to choose a callback. Success and HTTP error bodies both become
 * Response(statusCode, body, request); a failure with no network answer becomes code 0 with an
 * empty body, so subclasses decide by code through isSuccessful. cancel sets a flag that stops
 * delivery even after Volley has produced a result. Caching is off and no retries are made.
 */
package com.synera.android.async;

import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.Request;
import com.synera.android.network.Response;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Runs one Request through Volley (to the server that ApiUrls chooses) and hands its Response to
 * onResponse on the main thread; code 0 when no answer came.
 */
public abstract class BaseAsync {

    /**
     * Indexed by Request.RequestTypeEnum ordinal, so the enum's first three constants must stay in
     * GET, POST, PUT order; a fourth constant would index past the array and throw.
     */
    private static final int[] METHODS = {com.android.volley.Request.Method.GET,
            com.android.volley.Request.Method.POST, com.android.volley.Request.Method.PUT};
    private static RequestQueue sQueue;
    private static Looper sLooper;
    /**
     * Kept so cancel can reach the request in flight; a task run twice keeps only the latest
     * request.
     */
    private com.android.volley.Request<Response> mVolleyRequest;
    /**
     * executeTask never resets this flag, so a cancelled task delivers nothing even if it is run
     * again.
     */
    private boolean mCancelled;

    public void executeTask(final Request request) {
        // When the server did answer with an error (e.g. 404), its status and body are kept so the
        // subclass can read the error body; timeouts and lost connections have no networkResponse
        // and give code 0.
        mVolleyRequest = new com.android.volley.Request<Response>(METHODS[request.getRequestType().ordinal()],
                ApiUrls.getRequestUrl(request.getUrl()), error -> deliver(error.networkResponse == null
                ? new Response(0, "", request) : toResponse(error.networkResponse, request))) {
            @Override
            public Map<String, String> getHeaders() {
                return request.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                return request.getBody();
            }

            @Override
            public String getBodyContentType() {
                // A JSON body switches the content type; without one, Volley's default form
                // encoding of getParams applies.
                return request.getBodyJson() != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Serializes the JSON body as UTF-8 bytes, matching the charset declared in
                // getBodyContentType.
                return request.getBodyJson() != null
                        ? request.getBodyJson().toString().getBytes(StandardCharsets.UTF_8) : super.getBody();
            }

            @Override
            protected com.android.volley.Response<Response> parseNetworkResponse(NetworkResponse response) {
                // Volley sends non-2xx statuses to the error listener, so this only sees answers
                // Volley accepted; the status check is left to isSuccessful, and the null cache
                // entry matches the disabled cache.
                return com.android.volley.Response.success(toResponse(response, request), null);
            }

            @Override
            protected void deliverResponse(Response response) {
                deliver(response);
            }
        };
        mVolleyRequest.setShouldCache(false);
        // A 30000 ms timeout, 0 retries and a backoff of 1 mean Volley sends each request only
        // once, so a POST is never sent twice.
        mVolleyRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        queue().add(mVolleyRequest);
    }

    public void cancel(boolean mayInterruptIfRunning) {
        // The flag is set before Volley's cancel, so deliver drops a result that was already
        // queued for the main thread, on both the success and the error path.
        mCancelled = true;
        if (mVolleyRequest != null) {
            mVolleyRequest.cancel();
        }
    }

    /**
     * Called on the main thread with the server's answer, unless the task was cancelled.
     */
    protected void onResponse(Response response) {
    }

    /**
     * A 2xx answer with content; 204 and code 0 (no answer) are failures.
     */
    protected static boolean isSuccessful(Response response) {
        int code = response.getResponseCode();
        // For example, 200 and 201 pass, while 204, 304, 404 and 0 fail.
        return code >= 200 && code < 300 && code != 204;
    }

    private void deliver(Response response) {
        if (!mCancelled) {
            onResponse(response);
        }
    }

    private static Response toResponse(NetworkResponse response, Request request) {
        String body = "";
        // A null data array leaves the body as "" instead of failing.
        if (response.data != null) {
            try {
                // Uses the charset from the Content-Type header, or UTF-8 when none is given; an
                // unknown charset name throws UnsupportedEncodingException and the bytes are
                // decoded as UTF-8 instead.
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                body = new String(response.data, StandardCharsets.UTF_8);
            }
        }
        return new Response(response.statusCode, body, request);
    }

    private static synchronized RequestQueue queue() {
        // Created on first use and rebuilt, after the old queue is stopped, whenever the main
        // Looper differs from the one recorded; synchronized so concurrent first calls create only
        // one queue.
        if (sQueue == null || sLooper != Looper.getMainLooper()) {
            if (sQueue != null) {
                sQueue.stop();
            }
            sLooper = Looper.getMainLooper();
            // With NoCache here and setShouldCache(false) on each request, no response is ever
            // served from a cache.
            sQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            sQueue.start();
        }
        return sQueue;
    }
}
