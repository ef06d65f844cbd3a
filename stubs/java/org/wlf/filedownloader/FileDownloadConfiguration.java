/*
 * Stand-in for the file-downloader library's FileDownloadConfiguration, which cannot be had here:
 * the download folder, retry count and connect timeout that FileDownloader.init takes.
 */
package org.wlf.filedownloader;

import android.content.Context;

public class FileDownloadConfiguration {

    final String fileDownloadDir;
    final int retryDownloadTimes;
    final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        fileDownloadDir = builder.fileDownloadDir;
        retryDownloadTimes = builder.retryDownloadTimes;
        connectTimeout = builder.connectTimeout;
    }

    public static class Builder {

        private String fileDownloadDir;
        private int retryDownloadTimes;
        private int connectTimeout = 15000;

        /**
         * The context is not needed by this stand-in. Set the folder with configFileDownloadDir.
         */
        public Builder(Context context) {
        }

        public Builder configFileDownloadDir(String dirPath) {
            fileDownloadDir = dirPath;
            return this;
        }

        /**
         * How many more times a failed download is tried before Failed is reported.
         */
        public Builder configRetryDownloadTimes(int retryDownloadTimes) {
            this.retryDownloadTimes = retryDownloadTimes;
            return this;
        }

        /**
         * Connect timeout in milliseconds.
         */
        public Builder configConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(this);
        }
    }

}
