/*
 * Deletes the image directory and clears the app cache, then reports the result to an optional
 * request callback.
 */
package huawei.w3.self.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.utility.RLUtility;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;

import java.io.File;

/**
 * 清除缓存异步任务类
 * 
 */
public class W3sClearCacheTask extends W3SBaseAsyncTask<Void, Void, Void> {

	public W3sClearCacheTask(Context context, IW3SRequestCallBack requestCallBack) {
		super(context, requestCallBack);
		setBindDialog(true);
	}

	@Override
	protected Void doInBackground(Void... params) {

		try {
			RLUtility.deleteFile(new File(Utils.getImageDir()));
			W3SUtility.clearCahce(getContext());
		} catch (Exception e) {
			if(getRequestCallBack() != null){
				getRequestCallBack().onFailed(null);
			}
			LogTools.e(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(getRequestCallBack() != null){
			getRequestCallBack().onSuccess(null);
		}
	}
}
