/*
 * Download step of an app task. On the first execute it announces a start and downloads
 * getDownloadUrl into the app download directory under getDownloadFileName. Each download callback
 * is turned into a task state through notify.
 */
package huawei.w3.appcore.task;

import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;

import huawei.w3.appcore.utility.AppUtility;

/**
 * 这个类的主要功能就是将一个下载路径的文件下载到相应位置，不含解压，复制等操作
 * */
public abstract class AppDownloadTask extends AppTask {
	private boolean isExecuted = false;
	public AppDownloadTask(String taskId) {
		super(taskId);
	}

	protected abstract String getDownloadUrl();
	protected abstract String getDownloadFileName();
	
	private void startDownload() {
		String filePath = AppUtility.getAppDownloadFilePath() + getDownloadFileName();
		AppDownloadManager.getInstance().startDownload(
				getDownloadUrl(), filePath, new DownloadObserver());
	}
	@Override
	public void execute() {
		// A repeat execute acts only on a paused task, which restarts the download, or on a
		// finished one, which reports the saved path again; any other state does nothing.
		if(isExecuted){
			int state = getState();
			switch(state){
			case STATE_INSTALL_PAUSE:
				notify(STATE_INSTALL_RESTART);
				startDownload();
				break;
			case STATE_DOWNLOAD_SUCCESS:
				String filePath = AppUtility.getAppDownloadFilePath() + getDownloadFileName();
				notify(STATE_DOWNLOAD_SUCCESS, filePath);
				break;
			}
		}else{
			// Notifying the start first registers the task with AppTaskManager before the download
			// begins.
			notify(AppTask.STATE_INSTALL_START);
			startDownload();
		}
		isExecuted = true;
	}

	class DownloadObserver extends MPDownloadObserver {
		@Override
		public void onSuccess(Downloader downloader) {
			super.onSuccess(downloader);
			AppDownloadTask.this.notify(STATE_DOWNLOAD_SUCCESS, downloader.getSavePath());
		}

		@Override
		public void onFailed(Downloader downloader, int code, String errMsg) {
			super.onFailed(downloader, code, errMsg);
			AppDownloadTask.this.notify(STATE_DOWNLOAD_FAILED);
		}

		@Override
		public void onProgress(Downloader downloader, int process) {
			super.onProgress(downloader, process);
			// The raw percentage goes to calcProgress, which keeps only values from 4 to 99.
			AppDownloadTask.this.notify(STATE_DOWNLOAD_PROGRESS, process);
		}

		@Override
		public void onPause(Downloader downloader) {
			super.onPause(downloader);
			AppDownloadTask.this.notify(STATE_INSTALL_PAUSE);
		}

		@Override
		public void onCancel(Downloader downloader) {
			super.onCancel(downloader);
			// A cancel is reported as a download failure, which also removes the task from
			// AppTaskManager.
			AppDownloadTask.this.notify(STATE_DOWNLOAD_FAILED);
		}
	}
}
