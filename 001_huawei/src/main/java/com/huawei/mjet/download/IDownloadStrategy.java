/*
 * Strategy for running a download described by a DownloadParams object.
 */
package com.huawei.mjet.download;

public interface IDownloadStrategy {

	/**
	 * 开始下载
	 */
	public void download(DownloadParams downloadParams);
	

}
