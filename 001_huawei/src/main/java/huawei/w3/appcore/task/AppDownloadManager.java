/*
 * Process-wide holder of one download manager that starts, pauses and cancels app package
 * downloads by URL. startDownload records the id returned for each URL in mDownloadIdMap, and
 * pause, cancel and idDownloading look it up there. None of these methods removes an entry.
 */
package huawei.w3.appcore.task;

import android.content.Context;

import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;
import com.huawei.w3.mobile.core.utility.Commons;

import java.util.HashMap;
import java.util.Map;

public class AppDownloadManager {
	/**
	 * key为下载url,value为downloadId
	 */
	Map<String, Integer> mDownloadIdMap = new HashMap<String, Integer>();

	private AppDownloadManager() {
	};

	/**
	 * The instance, and with it the manager that calls getContext, is built on the first
	 * getInstance call, so the application context must be available by then.
	 */
	private static class InstanceHolder {
		public static AppDownloadManager instance = new AppDownloadManager();
	}

	public static AppDownloadManager getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 匿名子类，按url和参数获取本地下载信息
	 */
	private MPDownloadManager mDownloadManager = new MPDownloadManager(
			getContext()) {
		// Finds the local download record through getDownloadInfo using both the URL and the
		// params, not the URL alone.
		@Override
		public Downloader getLocalDownloader(DownloadParams downloadParams) {
			return this.getDownloadInfo(downloadParams.getUrlString(),
					downloadParams.getParams());
		}
	};

	public void startDownload(String downloadUrl, String savePath,
			MPDownloadObserver observer) {
		DownloadParams downloadParams = new DownloadParams();
		downloadParams.setRequestType(1);
		downloadParams.setSavePath(savePath);
		downloadParams.setUrlString(downloadUrl);
		downloadParams.setDownloadType("meapStore");
		// The observer is registered under the id returned by start; starting the same URL again
		// replaces its map entry with the new id.
		int downloadId = mDownloadManager.start(downloadParams);
		mDownloadManager.registerDataSetObserver(downloadId, observer);
		mDownloadIdMap.put(downloadUrl, downloadId);
	}

	public void unregisterObserver(MPDownloadObserver observer) {
		mDownloadManager.unregisterObserver(observer);
	}

	/**
	 * 暂停下载某一个url，此url是某一个app的下载url
	 **/
	public boolean pauseDownload(String url) {
		// Returns true whenever the URL was started here, whatever its current download state.
		if (mDownloadIdMap.containsKey(url)) {
			mDownloadManager.pause(mDownloadIdMap.get(url));
			return true;
		} else {
			return false;
		}
	}
	public boolean idDownloading(String url) {
		return mDownloadIdMap.containsKey(url);
	}
	
	/**
	 * 停止下载某一个url，此url是某一个app的下载url
	 */
	public void cancelDownload(String url) {
		if (mDownloadIdMap.containsKey(url)) {
			mDownloadManager.cancel(mDownloadIdMap.get(url));
		}
	}

	private Context getContext() {
		return Commons.getApplicationContext();
	}
}
