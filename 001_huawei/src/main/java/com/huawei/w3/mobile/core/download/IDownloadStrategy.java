/*
 * Contract for starting a download from a DownloadParams.
 */
package com.huawei.w3.mobile.core.download;

/**
 * 下载策略
 */
public interface IDownloadStrategy
{

    public abstract void download(DownloadParams info);

}
