/*
 * Downloads one URL into a temporary file and, on success, renames it into a per-URL cache path.
 * The constructor derives the file name and both paths. start() either opens an existing cached
 * file at once or runs the task, whose background step hands the URL, user agent, cookie header,
 * temporary path and a VPN flag to a native downloader. Progress reported through onProgressChange
 * is republished on the UI thread. cancel() only sets a flag, which onProgressChange turns into a
 * non-zero return.
 */
package com.huawei.anyoffice.sdk.download;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.CookieManager;

import com.huawei.anyoffice.sdk.doc.SecReader;
import com.huawei.anyoffice.sdk.doc.util.FileOpenUtil;
import com.huawei.anyoffice.sdk.exception.NoRMSAppFoundException;
import com.huawei.anyoffice.sdk.exception.NoRecommendedAppException;
import com.huawei.anyoffice.sdk.fsm.SvnFile;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.sandbox.EncryptTool;
import com.huawei.anyoffice.sdk.ui.Utils;
import com.huawei.svn.sdk.webview.SvnWebViewProxy;

import java.io.File;

public class DownloadTask extends AsyncTask<Void, Integer, Integer> {
	private static final int DOWNLOAD_OK = 0;

	private static final int DOWNLOAD_FAILED = -1;

	private static final String ERR_NAME = "ERR";

	private String mUrl = null;

	private String mFullPath = null;

	private String mFullPathTmp = null;
	
	private String mFileName = null;

	private String mUa = null;

	private long mLenth = 0;

	private Context mContext = null;

	private DownloadTaskListener mListener = null;

	private long mDownloadedSize = 0;

	private boolean mCanceled = false;

	public DownloadTask(Context context, String url, String userAgent,
			String contentDisposition, long contentLength, String mimetype,
			DownloadTaskListener listener) {
		Log.i("SDK", "Download: task " + contentDisposition + ", lenth "
				+ contentLength + "mime " + mimetype);
		mUrl = url;
		mContext = context;
		mUa = userAgent;
		mFileName = DownloadUtil.getFileName(url, contentDisposition);
		mListener = listener;
		mLenth = contentLength;
		// Needs mUrl and mFileName already set: the paths are built from the URL digest and the
		// derived name.
		getFullPath(mimetype);
	}

	/**
	 * An AsyncTask executes only once. This builds a new task with the same URL, name, final path,
	 * temporary path, length and listener; downloaded size and the cancel flag start over.
	 */
	public DownloadTask(DownloadTask task) {
		mUrl = task.mUrl;
		mContext = task.mContext;
		mUa = task.mUa;
		mFileName = task.mFileName;
		mListener = task.mListener;
		mFullPath = task.mFullPath;
		mFullPathTmp = task.mFullPathTmp;
		mLenth = task.mLenth;
	}

	/**
	 * With a null URL it logs and returns, leaving both paths null.
	 */
	private void getFullPath(String mimetype) {
		if (mUrl == null) {
			Log.e("SDK", "Download: failed url is null");
			return;
		}

		// Keying the folder and temp name on the URL digest gives each URL its own cache slot, so
		// repeat downloads of one URL hit the same final path.
		String name = EncryptTool.digestMD5(mUrl);
		if (null == name || true == name.isEmpty()) {
			name = ERR_NAME;
		}

		mFullPath = DownloadManager.getInstance().getDownloadPath() + "/"
				+ name + "/";

		File fileTmp = new File(mFullPath);
		if (false == fileTmp.exists())
		{
			boolean r = fileTmp.mkdir();
			if (!r)
			{
				Log.e("SDK","fileTmp.mkdir failed");
			}
		}

		mFullPath += mFileName;
		
		// When the name alone maps to no MIME type, the suffix FileOpenUtil gives for the header's
		// MIME type is appended.
		if (!canGetMimeTypeByeName()) {
			String suffix = FileOpenUtil.getSuffixByMIMEType(mimetype);
			mFullPath += suffix;
		}

		mFullPathTmp = DownloadManager.getInstance().getDownloadPath() + "tmp/";
		File fileTmpDir = new File(mFullPathTmp);
		if (false == fileTmpDir.exists())
		{
			boolean r = fileTmpDir.mkdir();
			if (!r)
			{
				Log.e("SDK","fileTmpDir.mkdir failed");
			}
		}
		// The temporary file sits in a shared tmp folder under the same digest name; any leftover
		// from an earlier run is deleted below so the download starts from empty.
		mFullPathTmp += name;

		SvnFile tmp = new SvnFile(mFullPathTmp);
		if (tmp.exists()) {
			tmp.delete();
		}

		Log.i("SDK", "download: path" + mFullPath);
		Log.i("SDK", "download: tmp path" + mFullPathTmp);

	}

	private boolean shouldGetCache() {
		SvnFile file = new SvnFile(mFullPath);
		return file.exists();
	}

	public void openFile() {
		SecReader reader = new SecReader();
		try {			
			Log.i("SDK", "download: open doc with cache");
			reader.openDocWithSDK(mContext, mFullPath, null,
					null);
		} catch (NoRMSAppFoundException e) {
			Log.e("SDK",  e.toString());
		} catch (NoRecommendedAppException e) {
			Log.e("SDK",  e.toString());
		}
	}

	public void start() {
		// On a cache hit the task never executes, so onPreStart is skipped and onDownloadFinished
		// is called right away on the caller's thread.
		if (shouldGetCache()) {
			// get cache file
			openFile();
			if (null != mListener) {
				mListener.onDownloadFinished(this);
			}
		} else {
			// begin to download
			execute();
		}
	}

	@Override
	protected void onPreExecute() {
		if (null != mListener) {
			mListener.onPreStart(this);
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		return startDownload();
	}

	@Override
	protected void onPostExecute(Integer integer) {
		if (null != mListener) {
			if (integer == DOWNLOAD_OK) {
				SvnFile file = new SvnFile(mFullPathTmp);
				// The temporary file becomes the cached file only on success, so a failed download
				// never leaves a partial file at mFullPath.
				file.renameTo(new SvnFile(mFullPath));
				mListener.onDownloadFinished(this);
			} else {
				mListener.onDownlodFailed(this);
			}
			Log.i("SDK", "download: result is " + integer);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (null != mListener) {
			// Reads the field rather than the published values, so it may report a size newer than
			// the one at publish time.
			mListener.onProgressChanged(mDownloadedSize);
		}
	}

	private boolean canGetMimeTypeByeName() {
		String mimetype = FileOpenUtil.getMIMEType(mFileName);
        if ("*/*".equals(mimetype)) {
        	return false;
        } else {
        	return true;
        }
    }	

	public void cancel() {
		mCanceled = true;
	}

	public Context getContext() {
		return mContext;
	}

	public long getContentLent() {
		return mLenth;
	}

	public String getFileName() {
		return mFileName;
	}

	/**
	 * Records the size, schedules a UI update, and returns 1 once cancel() has been called, 0
	 * otherwise.
	 */
	public int onProgressChange(long downloadedSize) {
		mDownloadedSize = downloadedSize;

		publishProgress();

		if (mCanceled) {
			Log.i("SDK", "Download: canceled!");
			return 1;
		}
		return 0;
	}

	private int startDownload() {
		String cookie = CookieManager.getInstance().getCookie(
				mUrl);
		// Prefixed to form a full header line for the native call.
		cookie = "Cookie: " + cookie;
		
		String host  = Utils.getHostFromUrl(mUrl);
        if (null == host) {
           return DOWNLOAD_FAILED;
        }      
        // Passed to the native side as 1 when the proxy reports the host as reached through the
        // VPN, else 0.
        int useL4Vpn = SvnWebViewProxy.getInstance().isVpnAccess(host) ? 1 : 0;
		return nativeStartDownload(mUrl, mUa, cookie, mFullPathTmp,useL4Vpn);
	}

	private native int nativeStartDownload(String url, String ua, String cookie,
			String path,int useL4Vpn);
}
