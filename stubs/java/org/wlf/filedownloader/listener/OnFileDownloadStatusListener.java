/*
 * Stand-in for the file-downloader library's OnFileDownloadStatusListener, which cannot be had
 * here: the status callbacks of a download. This stand-in's FileDownloader reports only Retrying,
 * Completed and Failed, always on the main looper.
 */
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

public interface OnFileDownloadStatusListener {

    void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    /**
     * Why a download failed; toString() gives the cause.
     */
    class FileDownloadStatusFailReason extends Exception {

        public FileDownloadStatusFailReason(String detailMessage, Throwable cause) {
            super(detailMessage, cause);
        }
    }

}
