/*
 * Clears the to-do cache in doInBackground and reports the result to an optional request callback.
 */
package huawei.w3.self.task;

import android.content.Context;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;
import huawei.w3.utility.W3SUtility;

/**
 * 清除todo缓存异步任务类
 * 
 */
public class W3sClearTodoCacheTask extends W3SBaseAsyncTask<Void, Void, Void> {

  public W3sClearTodoCacheTask(Context context,
      IW3SRequestCallBack requestCallBack) {
    super(context, requestCallBack);
    setBindDialog(true);
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      W3SUtility.clearToDoCache(getContext());
    } catch (Exception e) {
      if (getRequestCallBack() != null) {
        getRequestCallBack().onFailed(null);
      }
      LogTools.e(e);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);
    if (getRequestCallBack() != null) {
      getRequestCallBack().onSuccess(null);
    }
  }
}
