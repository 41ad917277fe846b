package com.huawei.w3.mobile.core.download;

/**
 * 下载监听器
 */
public interface IDownloadListener
{
    /**
     * 下载开始
     */
    public abstract void downloadStart(Downloader down);

    /**
     * 下载停止
     */
    public abstract void downloadStop(Downloader down);

    /**
     * 下载成功
     */
    public abstract void downloadSucceed(Downloader down);

    /**
     * 下载失败
     */
    public abstract void downloadFailed(Downloader down);

    /**
     * 下载取消
     */
    public abstract void downloadCanceled(Downloader down);

    /**
     * 下载进度
     * 
     * @param percent
     */
    public void downloadProgress(Downloader down, int percent);

}
