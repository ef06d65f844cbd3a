/*
 * Describes one request as an immutable FeedParams produced by a builder. A caller makes a
 * PostParamBuilder with the URL and listener, may add headers and a task id, then calls build;
 * FeedManager later reads the URL, headers and listener back.
 */
package com.library.helpers;

import com.library.managers.FeedManager;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * One request: the URL it is posted to, its HTTP headers and the listener that gets the answer.
 */
public class FeedParams {

    private final String url;
    private final List<NameValuePair> headers;
    private final FeedManager.OnDataProcessed listener;
    private final int activityTaskId;

    private FeedParams(FeedParamBuilder builder) {
        url = builder.url;
        headers = builder.headers;
        listener = builder.listener;
        activityTaskId = builder.activityTaskId;
    }

    public String getUrl() {
        return url;
    }

    public List<NameValuePair> getHeaders() {
        return headers;
    }

    public FeedManager.OnDataProcessed getListener() {
        return listener;
    }

    public static class FeedParamBuilder {
        String url;
        FeedManager.OnDataProcessed listener;
        /**
         * Starts as an empty list, so when no headers are set FeedManager's header loop runs zero
         * times.
         */
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        int activityTaskId;

        /**
         * Not public, so code outside this package starts from PostParamBuilder.
         */
        FeedParamBuilder(String url, FeedManager.OnDataProcessed listener) {
            this.url = url;
            this.listener = listener;
        }

        public FeedParamBuilder setActivityTaskId(int activityTaskId) {
            this.activityTaskId = activityTaskId;
            return this;
        }

        public FeedParamBuilder setHttpHeaderParams(List<NameValuePair> headers) {
            // The list is stored by reference, not copied, so later changes the caller makes to it
            // show up in the built request.
            this.headers = headers;
            return this;
        }

        public FeedParams build() {
            return new FeedParams(this);
        }
    }

    /**
     * Builds a POST request.
     */
    public static class PostParamBuilder extends FeedParamBuilder {
        public PostParamBuilder(String url, FeedManager.OnDataProcessed listener) {
            super(url, listener);
        }
    }
}
