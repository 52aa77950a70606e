/*
 * Builds a request description in two steps. RequestBuilder takes the url and the method, its
 * optional setters replace the headers, the form body or the JSON body and return the builder for
 * chaining, and build hands the same references to a Request with final fields. The maps are not
 * copied, so a later change to a map passed in shows up in the built Request. Which of the two
 * body kinds gets sent is up to the code that executes the request.
 */
package com.synera.android.network;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * One request to a server: url, method, headers and either a form body or a JSON body.
 */
public class Request {

    public enum RequestTypeEnum {
        GET, POST, PUT
    }

    private final String mUrl;
    private final RequestTypeEnum mRequestType;
    private final HashMap<String, String> mHeaders;
    private final HashMap<String, String> mBody;
    private final JSONObject mBodyJson;

    /**
     * Private, so a Request can only be made through RequestBuilder.build.
     */
    private Request(RequestBuilder builder) {
        mUrl = builder.mUrl;
        mRequestType = builder.mRequestType;
        mHeaders = builder.mHeaders;
        mBody = builder.mBody;
        mBodyJson = builder.mBodyJson;
    }

    public String getUrl() {
        return mUrl;
    }

    public RequestTypeEnum getRequestType() {
        return mRequestType;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public HashMap<String, String> getBody() {
        return mBody;
    }

    public JSONObject getBodyJson() {
        return mBodyJson;
    }

    public static class RequestBuilder {
        private final String mUrl;
        private final RequestTypeEnum mRequestType;
        /**
         * Both start as empty maps, so getHeaders and getBody return a map when no setter ran;
         * passing null to a setter replaces the map with null.
         */
        private HashMap<String, String> mHeaders = new HashMap<>();
        private HashMap<String, String> mBody = new HashMap<>();
        /**
         * Stays null unless setBodyJson is called.
         */
        private JSONObject mBodyJson;

        public RequestBuilder(String url, RequestTypeEnum requestType) {
            mUrl = url;
            mRequestType = requestType;
        }

        public RequestBuilder setHeaders(HashMap<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        public RequestBuilder setBody(HashMap<String, String> body) {
            mBody = body;
            return this;
        }

        public RequestBuilder setBodyJson(JSONObject bodyJson) {
            mBodyJson = bodyJson;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
