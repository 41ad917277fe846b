/*
 * Shows a progress displayer once and forwards download progress to it, and logs every other
 * download lifecycle event. The isShowProgress flag is shared by onStart and onProgress, so
 * display() runs at most once per observer, whichever of the two events arrives first. The key is
 * a caller-assigned value that is only stored and returned.
 */
package com.huawei.mjet.download.observe;

import com.huawei.mjet.download.Downloader;
import com.huawei.mjet.progress.strategy.IProgressDisplayer;
import com.huawei.mjet.utility.LogTools;

public class MPDownloadObserver {

	private static final String TAG = MPDownloadObserver.class.getSimpleName();

	private String key;
	
	private IProgressDisplayer pDisplayer;
	
	/**
	 * Never reset back to false, so a reused observer will not show the displayer again.
	 */
	private boolean isShowProgress = false;
	
	
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public IProgressDisplayer getProgressDisplayer() {
		return pDisplayer;
	}
	
	public void setProgressDisplayer(IProgressDisplayer pDisplayer) {
		this.pDisplayer = pDisplayer;
	}

	
	
	public void onStart(Downloader downloader) {
		if(pDisplayer != null && !isShowProgress) {
			pDisplayer.display();
			isShowProgress = true;
		}
		LogTools.d(TAG, "[Method:onStart]");
	}

	/**
	 * Progress can arrive before onStart, so the displayer is shown here too before the first
	 * update. With no displayer set, only the log line runs.
	 */
	public void onProgress(Downloader downloader, int completeProgress) {
		if (pDisplayer != null) {
			if(!isShowProgress) {
				pDisplayer.display();
				isShowProgress = true;
			}
			pDisplayer.updateProgress(completeProgress);
		}

		LogTools.d(TAG, "[Method:onProgress] progress: " + completeProgress);
	}
	
	

	/**
	 * Success, failure, pause and cancel only log and leave the displayer untouched.
	 */
	public void onSuccess(Downloader downloader) {
		LogTools.p(TAG, "[Method:onSuccess]");
	}

	public void onFailed(Downloader downloader, int errorCode, String msg) {
		LogTools.p(TAG, "[Method:onFailed] errorCode: " + errorCode + "; errorMessage: " + msg);
	}

	public void onPause(Downloader downloader) {
		LogTools.p(TAG, "[Method:onPause]");
	}
	public void onCancel(Downloader downloader) {
		LogTools.p(TAG, "[Method:onCancel]");
	}
}
