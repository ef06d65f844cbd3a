package com.library.helpers;

import com.library.basemodels.Response;

/**
 * The outcome of one request: whether the server answered with a 2xx status, that status (0 when
 * no answer came) and the body text.
 */
public class FeedResponse extends Response {

    private final boolean succeeded;
    private final int statusCode;
    private final String responseString;

    public FeedResponse(boolean succeeded, int statusCode, String responseString) {
        this.succeeded = succeeded;
        this.statusCode = statusCode;
        this.responseString = responseString;
    }

    public boolean hasSucceeded() {
        return succeeded;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResonseString() {
        return responseString;
    }

    @Override
    public String toString() {
        return "FeedResponse{" + statusCode + ", " + responseString + "}";
    }
}
