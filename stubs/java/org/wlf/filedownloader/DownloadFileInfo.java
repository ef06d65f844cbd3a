/*
 * Stand-in for the file-downloader library's DownloadFileInfo, which cannot be had here: the URL
 * of a download, the file it is saved to and the bytes saved so far. Callers only log toString().
 */
package org.wlf.filedownloader;

public class DownloadFileInfo {

    private final String url;
    private final String filePath;
    private final long fileSize;

    DownloadFileInfo(String url, String filePath, long fileSize) {
        this.url = url;
        this.filePath = filePath;
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{url=" + url + ", filePath=" + filePath + ", fileSize=" + fileSize + "}";
    }

}
