/*
 * Callbacks for one download, reported before it starts, as bytes arrive, and when it finishes or
 * fails.
 */
package com.huawei.anyoffice.sdk.download;

/**
 * Progress of one DownloadTask.
 */
public interface DownloadTaskListener {
    void onPreStart(DownloadTask task);

    void onProgressChanged(long downloadedSize);

    void onDownloadFinished(DownloadTask task);

    void onDownlodFailed(DownloadTask task);
}
