/*
 * Runs one file download for a task and turns the receiver's callbacks into listener events and
 * database record changes. download() gets a Downloader, either a saved record from
 * MPDownloadDBHelper or a new one built from the parameters. It then sends a GET or POST through
 * DefaultHttpClient, with a Range header when the download resumes, and passes the response to
 * MPDownloadReceiver. The receiver calls back through receiveListener, which updates progress and
 * checks the saved file's MD5 against the server key when the download ends. It then keeps,
 * updates or deletes the record and the file. If the MD5 check fails, the download restarts from
 * byte zero.
 */
package com.huawei.mjet.download;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.client.DefaultHttpClient;
import com.huawei.mjet.request.client.MPHttpClient;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.error.MPErrorMsgEnum;
import com.huawei.mjet.request.method.MPGetMethod;
import com.huawei.mjet.request.method.MPHttpMethod;
import com.huawei.mjet.request.method.MPPostMethod;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.FileUtils;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 用于实现文件下载的策略扩展接口，客户端集成人员根据需要，实现此策略接口用于扩展文件下载策略的执行。
 * 默认以SDK提供的下载策略为准。
 */
public class MPDownloadStrategy implements IDownloadStrategy {

	/** 日志标记 */
	protected final String LOG_TAG = getClass().getSimpleName();
	
	/** 上下文对象 */
	protected Context context = null;
	
	/** 单个下载任务实例 */
	protected  MPDownloadTask downloadTask = null;
	
	/** 自定义下载监听器 */
	protected IDownloadListener downloadListener = null;

	/** 系统异常错误码处理实现 */
	protected IHttpErrorHandler errorInterface = null;
	
	/**
	 * 下载执行器
	 */
	protected Downloader downloader = null;
	
	/** 当前进度  */
	private int progress = -1;
	
	/**
	 * Only stores the collaborators, so the task and context must stay valid until the receiver
	 * calls back, since every later step reads these fields.
	 */
	public MPDownloadStrategy(Context context, MPDownloadTask downloadTask, IDownloadListener downloadListener,
			IHttpErrorHandler errorInterface) {
		
		this.context = context;
		this.downloadTask = downloadTask;
		this.downloadListener = downloadListener;
		this.errorInterface = errorInterface;
	}
	
	/**
	 * 下载文件
	 * 
	 * @param params
	 *            下载参数
	 */
	@Override
	public void download(DownloadParams params) {
		LogTools.p(LOG_TAG, "[Method:download]");
		
		// 初始化下载器
		downloader = getDownloader(params);
		
		// The listener hears about the start before any request is sent, so it receives the
		// Downloader in its initial status of -1.
		downloadListener.downloadStart(downloader);
		
		LogTools.p(LOG_TAG, "[Method:download]"+ "获取参数完成，开始执行下载。");
		LogTools.p(LOG_TAG, "[Method:download]"+"下载参数：" + "taskId:" + downloadTask.getTaskID().toString()
				+ "url: " + downloader.getUrlString()
				+ "//r//n docId: " + downloader.getDocId()
				+ " //r//n docVersion: " + downloader.getVersion());
		
		long start = System.currentTimeMillis();
		
		// 执行下载检查
		executeDownload(context, downloader);
		
		long end = System.currentTimeMillis();
		// Integer division truncates the time, so 1999 ms is logged as 1 second.
		long time = (end - start) / 1000;
		LogTools.p(LOG_TAG, "[Method:download]"+"下载url：" + downloader.getUrlString() 
									+ "; 下载耗时：" + time + "秒.");	
	}
	
	/**
	 * 获取下载执行器
	 * 
	 * @param params
	 *            下载参数
	 * @return Downloader 下载执行器
	 */
	protected Downloader getDownloader(DownloadParams params) {
		// A stored record for the same URL and parameters is reused, so its saved progress and
		// breakpoint state carry over. The task-derived id and request settings are only set when
		// no record exists.
		Downloader downloader = MPDownloadDBHelper.getInstance(context)
				.getDownloader(params.getUrlString(), params.getParams());
		if(downloader == null){
			downloader = new Downloader();
			downloader.setId(downloadTask.getTaskID().toString());
			downloader.setUrlString(params.getUrlString());
			downloader.setParams(params.getParams());
			downloader.setRequestType(params.getRequestType());
			downloader.setType(params.getDownloadType());
			downloader.setSavePath(params.getSavePath());
			downloader.setTaskClsName(params.getTaskClsName());
		}
		
		// Every run starts at status -1, whatever status a reused record had stored.
		downloader.setDownloadStatus(-1);
		
		return downloader;
	}
	
	/**
	 * 执行下载检查
	 * 
	 * @param context
	 *            上下文环境
	 * @param downloader
	 *            下载执行器
	 */
	protected void executeDownload(Context context, Downloader downloader) {
		LogTools.p(LOG_TAG, "[Method:executeDownload]");
		
		// A cancelled task sends no request, so no receiver callback follows. This check also
		// guards the restart in onFailed.
		if (downloadTask != null && downloadTask.getTaskState() != MPTask.MPTaskState.CANCEL) {
			
			MPHttpClient client = new DefaultHttpClient(context);
			MPHttpMethod method = getHttpMethod(downloader);
			if(downloader.isBreakPoints()){
				// This asks only for the missing bytes. For example, completeSize 300 and fileSize
				// 1000 give "bytes=300-999", since the end of an HTTP Range is inclusive.
				method.setProperty("Range", "bytes=" +
						downloader.getCompleteSize() + "-" +
						(downloader.getFileSize() - 1));
			}
			
			// The receiver reports back through the receiveListener field, so a listener replaced
			// by setReceiveListener takes effect on the next executeDownload.
			MPDownloadReceiver receiver = new MPDownloadReceiver(context, downloader, errorInterface,
					downloadTask, receiveListener);
			client.executeHttpMethod(method, receiver);
		}
	}

	/**
	 * 获取下载方式
	 */
	protected MPHttpMethod getHttpMethod(Downloader download){
		LogTools.i(LOG_TAG, "[Method:getHttpMethod] requestUrl:" + download.getUrlString());
		MPHttpMethod method;
		// Request type 0 selects POST. Any other value selects GET.
		if (download.getRequestType() == 0) {
			method = new MPPostMethod(context, download.getUrlString() , download.getParams());
		} else {
			method = new MPGetMethod(context, download.getUrlString() , download.getParams());
		}
		method.setRequestEncryptStatus(2);
		return method;
	}
	
	/**
	 * 获取上下文
	 * 
	 * @return 上下文环境
	 */
	protected Context getContext() {
		return context;
	}
	
	/**
	 * 文件正在下载
	 * 
	 * @param downloader
	 *            下载执行器
	 */
	private void downloadDownloading(Downloader downloader) {
		// Status 0 marks data as arriving. It is set on every callback, even when no progress is
		// reported.
		downloader.setDownloadStatus(0);
		if(downloader.getFileSize() > 0){
			// Long arithmetic avoids overflow before the division. For example, 250 of 1000 bytes
			// gives 25. A file size of zero or less skips reporting entirely, which avoids
			// dividing by zero.
			int persent = (int) ((downloader.getCompleteSize() * 100) / downloader.getFileSize());
			// progress starts at -1, so the first callback reports even at 0%. After that, the
			// database write and the listener call happen only when the whole percent changes.
			if (downloadListener != null && persent != progress) {
				MPDownloadDBHelper.getInstance(context).updateDownloader(downloader);
				progress = persent;
				downloadListener.downloadProgress(downloader, progress);
			} 
		}
	}

	/**
	 * 下载完成
	 * 
	 * @param downloader
	 *            下载执行器
	 */
	protected void downloadFinish(Downloader downloader) {
		downloader.setDownloadStatus(1);
		// A finished download no longer needs resume data, so its record is removed.
		MPDownloadDBHelper.getInstance(context).deleteDownloader(downloader);
		if (downloadListener != null) {
			downloadListener.downloadSucceed(downloader);
		} else {
			LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
		}
	}
	
	/**
	 * 下载失败
	 * 
	 * @param downloader
	 *            下载执行器
	 */
	private void downloadFailed(Downloader downloader) {
		downloader.setDownloadStatus(2);
				
		// A download without breakpoints cannot resume, so the partial file and its record are
		// dropped. A resumable one keeps both and saves the current completeSize.
		if (!downloader.isBreakPoints()) {
			FileUtils.deleteFile(downloader.getSavePath());
			MPDownloadDBHelper.getInstance(context).deleteDownloader(downloader);
		} else {
			MPDownloadDBHelper.getInstance(context).updateDownloader(downloader);
		}
		
		if (downloadListener != null) {
			downloadListener.downloadFailed(downloader);
		} else {
			LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
		}
	}

	/**
	 * 下载出错
	 * 
	 * @param downloader
	 *            下载执行器
	 */
	private void downloadError(Downloader downloader) {
		downloader.setDownloadStatus(2);
		// Unlike downloadFailed, this always discards the file and the record, even for resumable
		// downloads, because the content failed the check.
		FileUtils.deleteFile(downloader.getSavePath());
		MPDownloadDBHelper.getInstance(context).deleteDownloader(downloader);
		if (downloadListener != null) {
			downloadListener.downloadFailed(downloader);
		} else {
			LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
		}
	}

	/**
	 * 下载停止
	 * 
	 * @param downloader
	 *            下载执行器
	 */
	private void downloadStop(Downloader downloader) {
		// Status 3 follows the same keep-or-discard rule as a failure, so a stopped resumable
		// download can continue later.
		downloader.setDownloadStatus(3);
		if (!downloader.isBreakPoints()) {
			FileUtils.deleteFile(downloader.getSavePath());
			MPDownloadDBHelper.getInstance(context).deleteDownloader(downloader);
		} else {
			MPDownloadDBHelper.getInstance(context).updateDownloader(downloader);
		}
		
		if (downloadListener != null) {
			downloadListener.downloadStop(downloader);
		} else {
			LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
		}
	}

	/**
	 * 下载取消
	 * 
	 * @param downloader
	 *            下载执行器
	 */
	private void downloadCancel(Downloader downloader) {
		// A cancel always deletes the file and the record, whatever the breakpoint setting.
		downloader.setDownloadStatus(4);
		FileUtils.deleteFile(downloader.getSavePath());
		MPDownloadDBHelper.getInstance(context).deleteDownloader(downloader);
		
		if (downloadListener != null) {
			downloadListener.downloadCanceled(downloader);
		} else {
			LogTools.e(LOG_TAG, "[Method:failedDownload]  downloadListener is null,Please set ReceiveListener on Construct..");
		}
	}

	private boolean equalDownloadFileCheckStr(String url, String serverCheckString) {
		boolean result = true;
		
		// With no server key, no check is done and the file counts as valid.
		if (TextUtils.isEmpty(serverCheckString)) {
			return result;
		}
		
		File file = FileUtils.getFile(url);
		// A missing file fails the check, but nothing is deleted here.
		if (file == null || !file.exists()) {
			LogTools.e(LOG_TAG, "[method:equalDownloadFileCheckStr]: file is not exist.");
			return false;
		}
		
		String fileCheckString = getLocalFileCheckStr(url);
		
		LogTools.i(LOG_TAG, "[method:equalDownloadFileCheckStr], fileCheckString: " + fileCheckString 
				+ "\r\n ; serverCheckString: " + serverCheckString 
				+ "\r\n ; url: " + url);
		
		// A mismatched file is deleted before false is returned. A null hash skips the deletion
		// and still returns false.
		if (fileCheckString != null) {
			if (fileCheckString.equals(serverCheckString)) {
				return result;
			} else {
				file.delete();
				LogTools.e(LOG_TAG, "[method:equalDownloadFileCheckStr]: check string is not the same.");
			}
		}
		
		result = false;
		
		return result;
	}
	
	/**
	 * 计算本地文件的checkString
	 * @param url
	 *            本地文件路径
	 * @return 文件的MD5值，文件不存在时为空字符串
	 */
	protected String getLocalFileCheckStr(String url) {
		File file = FileUtils.getFile(url);
		// If the file cannot be opened, the empty default is returned. Because the server key was
		// already checked to be non-empty, that empty value cannot match it, and the check fails.
		String fileCheckString = "";
		
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			fileCheckString = MD5.md5sum(in);
		} catch (FileNotFoundException e) {
			LogTools.e(LOG_TAG, "[method:equalDownloadFileCheckStr]: " + e.getMessage(), e);
		} finally {
			// The stream is closed in finally, so it is released whether or not hashing succeeds.
			Commons.closeInputStream(in);
		}
		
		return fileCheckString;
	}
	
	/**
	 * 下载监听器的实现，为SDK内部实现，与客户端无关。
	 */
	MPDownloadReceiver.IDownloadReceiveListener receiveListener = new MPDownloadReceiver.IDownloadReceiveListener() {

		@Override
		public void downloading(Downloader result) {
			downloadDownloading(result);
		}

		@Override
		public void onFinish(Downloader result) {
			// The file is only verified after the receiver reports it complete. A mismatch becomes
			// an MD5 error and goes through downloadError rather than downloadFailed.
			if (!equalDownloadFileCheckStr(result.getSavePath(), result.getCheckKey())) {//校验文件
				result.setErrorCode(MPErrorMsgEnum.FAILED_CHECK_FILE_MD5.code);
				result.setErrorMsg(MPErrorMsgEnum.getErrorMsg(getContext(), MPErrorMsgEnum.FAILED_CHECK_FILE_MD5));
				downloadError(result);
			} else {
				downloadFinish(result);
			}
		}

		@Override
		public void onFailed(Downloader result) {
			// An MD5 failure reported by the receiver wipes the local state and downloads again
			// instead of notifying the listener. Any other error code goes to downloadFailed.
			if (result.getErrorCode() == MPErrorMsgEnum.FAILED_CHECK_FILE_MD5.code) {
				FileUtils.deleteFile(result.getSavePath());
				if (result.isBreakPoints()) {
					MPDownloadDBHelper.getInstance(context).deleteDownloader(result);
				}
				// Resetting completeSize and the check key makes the restarted request fetch the
				// whole file, not a byte range.
				result.setCompleteSize(0);
				result.setCheckKey("");
				result.setErrorCode(0);
				result.setErrorMsg("");
				// The retry reuses the same task and checks cancellation again in executeDownload,
				// so a cancelled task does not retry.
				executeDownload(context, result);//重新下载。	
			} else {
				downloadFailed(result);
			}
		}

		@Override
		public void onStop(Downloader result) {
			// A stop caused by cancelling the task deletes everything. Any other stop goes to
			// downloadStop, which keeps resumable progress.
			if (downloadTask.getTaskState() == MPTask.MPTaskState.CANCEL) {
				downloadCancel(result);
			} else {
				downloadStop(result);
			}
		}
	};

	public MPDownloadReceiver.IDownloadReceiveListener getReceiveListener() {
		return receiveListener;
	}

	/**
	 * Replacing the listener bypasses all the status, database and file handling above, unless the
	 * new listener does that work itself.
	 */
	public void setReceiveListener(MPDownloadReceiver.IDownloadReceiveListener receiveListener) {
		this.receiveListener = receiveListener;
	}
	
}
