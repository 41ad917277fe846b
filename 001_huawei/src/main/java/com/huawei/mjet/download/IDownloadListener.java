/*
 * Callbacks a Downloader's owner receives as a download starts, stops, is canceled, fails,
 * succeeds or reports progress.
 */
package com.huawei.mjet.download;

public interface IDownloadListener {

  public void downloadStart(Downloader downloader);
  
  public void downloadStop(Downloader downloader);
  
  public void downloadCanceled(Downloader downloader);

  public void downloadFailed(Downloader downloader);

  public void downloadSucceed(Downloader downloader);

  public void downloadProgress(Downloader downloader, int size);

}
