/*
 * Background task that deletes the image directory, the general cache and the app store cache
 * behind a progress dialog, then reports to an optional callback.
 */
package huawei.w3.discover.task;

import android.content.Context;

import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.discover.common.IW3SRequestCallBack;
import huawei.w3.discover.common.W3SBaseAsyncTask;
import huawei.w3.utility.RLUtility;
import huawei.w3.discover.utility.Utils;

import java.io.File;

/**
 * 清除缓存
 * 
 */
public class W3sClearCacheTask extends W3SBaseAsyncTask<Void, Void, Void> {

    public W3sClearCacheTask(Context context, IW3SRequestCallBack requestCallBack) {
        super(context, requestCallBack);

        setBindDialog(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params) {

        // The three clears run in order; an exception skips the ones after it.
        try {
            RLUtility.deleteFile(new File(Utils.getImageDir()));
            Utils.clearCahce(getContext());
            StoreUtility.cleanAppStoreCache();
        } catch (Exception e) {
            // onFailed runs here on the background thread; onPostExecute runs regardless, so the
            // callback then also receives onSuccess.
            if (null != getRequestCallBack()) {
                getRequestCallBack().onFailed(null);
            }
            LogTools.e(e);
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A null callback is allowed and simply skipped.
        if (null != getRequestCallBack()) {
            getRequestCallBack().onSuccess(null);
        }
    }
}
