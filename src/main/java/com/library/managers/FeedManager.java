/*
 * Runs each request on a pooled worker thread, turns every outcome into a FeedResponse, and posts
 * that response to the request's listener on the main looper. One shared instance owns the pool
 * and the handler.
 */
package com.library.managers;

import android.os.Handler;
import android.os.Looper;

import com.library.basemodels.Response;
import com.library.helpers.FeedParams;
import com.library.helpers.FeedResponse;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts requests off the main thread and hands each answer, failures included, to the request's
 * listener on the main thread.
 */
public class FeedManager {

    public interface OnDataProcessed {
        void onDataProcessed(Response response);
    }

    /**
     * Created lazily by getInstance; the synchronized method makes concurrent first calls return
     * the same instance.
     */
    private static FeedManager instance;

    /**
     * A cached pool starts threads as needed, so several requests run at once and their answers
     * can arrive in any order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FeedManager getInstance() {
        if (instance == null) {
            instance = new FeedManager();
        }
        return instance;
    }

    public void executeRequest(final FeedParams params, final HttpEntity body) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final FeedResponse response = post(params, body);
                // The listener is called on the main thread, so it can update views directly.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        params.getListener().onDataProcessed(response);
                    }
                });
            }
        });
    }

    /**
     * Never throws: every exception becomes a failed FeedResponse carrying e.toString(). The
     * status stays 0 if the failure comes before a response code is read.
     */
    private FeedResponse post(FeedParams params, HttpEntity body) {
        int status = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (NameValuePair header : params.getHeaders()) {
                connection.setRequestProperty(header.getName(), header.getValue());
            }
            // The output stream is opened even when body is null, so a POST with an empty body is
            // still sent.
            try (OutputStream out = connection.getOutputStream()) {
                if (body != null) {
                    body.writeTo(out);
                }
            }
            status = connection.getResponseCode();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Below 400 the normal stream is read, otherwise the error stream; a 404 body
            // therefore still reaches the listener, marked as not succeeded.
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                byte[] buffer = new byte[8192];
                int n;
                // getErrorStream can return null, which leaves the body empty instead of failing.
                while (in != null && (n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            }
            // Only 200-299 count as success; a 304, for example, is read from the input stream but
            // reported as not succeeded.
            return new FeedResponse(status >= 200 && status < 300, status, bytes.toString("UTF-8"));
        } catch (Exception e) {
            return new FeedResponse(false, status, e.toString());
        } finally {
            // The connection is released on every path, after success or failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
