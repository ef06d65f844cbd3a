/*
 * Stand-in for the file-downloader library's FileDownloader, which cannot be had here: a small
 * working replacement with just the calls EditMeetingFragment makes. start(url) downloads the URL
 * with HttpURLConnection on a background thread into the folder set by init, under the file name
 * taken from the URL's last path segment (an existing file is overwritten). A failed try is tried
 * again as often as configRetryDownloadTimes says. Then Completed or Failed goes to every
 * registered listener on the main looper; no other status is reported, and downloads cannot be
 * paused or resumed.
 */
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FileDownloader {

    private static final List<OnFileDownloadStatusListener> listeners =
            new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
    private static volatile FileDownloadConfiguration configuration;

    private FileDownloader() {
    }

    /**
     * Sets the configuration for downloads started from now on. Calling it again replaces it.
     */
    public static void init(FileDownloadConfiguration fileDownloadConfiguration) {
        configuration = fileDownloadConfiguration;
    }

    /**
     * Adds a listener for all later downloads, until it is unregistered; adding the same one twice
     * has no effect.
     */
    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.remove(listener);
    }

    public static void start(final String url) {
        final FileDownloadConfiguration config = configuration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, config);
            }
        }).start();
    }

    private static void download(String url, FileDownloadConfiguration config) {
        if (config == null) {
            reportFailed(url, new DownloadFileInfo(url, null, 0),
                    new OnFileDownloadStatusListener.FileDownloadStatusFailReason("FileDownloader.init was not called", null));
            return;
        }
        File file = new File(config.fileDownloadDir, fileNameOf(url));
        int tries = 0;
        while (true) {
            long[] saved = new long[1];
            try {
                save(url, file, config.connectTimeout, saved);
                reportCompleted(new DownloadFileInfo(url, file.getAbsolutePath(), saved[0]));
                return;
            } catch (IOException e) {
                DownloadFileInfo info = new DownloadFileInfo(url, file.getAbsolutePath(), saved[0]);
                if (tries >= config.retryDownloadTimes) {
                    reportFailed(url, info, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(
                            "Download of " + url + " failed: " + e, e));
                    return;
                }
                tries++;
                reportRetrying(info, tries);
            }
        }
    }

    /**
     * Copies the body of url into file; saved[0] counts the bytes written.
     */
    private static void save(String url, File file, int connectTimeout, long[] saved) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("HTTP status " + status);
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    saved[0] += read;
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The last path segment of url, without query or fragment; "download" if it is empty.
     */
    private static String fileNameOf(String url) {
        String path = url;
        int end = path.length();
        int query = path.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = path.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        path = path.substring(0, end);
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? "download" : name;
    }

    private static void reportRetrying(final DownloadFileInfo info, final int retryTimes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    if (listener instanceof OnSimpleFileDownloadStatusListener) {
                        ((OnSimpleFileDownloadStatusListener) listener).onFileDownloadStatusRetrying(info, retryTimes);
                    }
                }
            }
        });
    }

    private static void reportCompleted(final DownloadFileInfo info) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    listener.onFileDownloadStatusCompleted(info);
                }
            }
        });
    }

    private static void reportFailed(final String url, final DownloadFileInfo info,
                                     final OnFileDownloadStatusListener.FileDownloadStatusFailReason reason) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listeners) {
                    listener.onFileDownloadStatusFailed(url, info, reason);
                }
            }
        });
    }

}
