/*
 * Background task that clears the to-do cache behind a progress dialog and reports the outcome to
 * an optional callback.
 */
package huawei.w3.discover.task;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.discover.common.IW3SRequestCallBack;
import huawei.w3.discover.common.W3SBaseAsyncTask;
import huawei.w3.discover.utility.Utils;

public class W3sClearTodoCacheTask extends W3SBaseAsyncTask<Void, Void, Void> {

    public W3sClearTodoCacheTask(Context context, IW3SRequestCallBack requestCallBack) {
        super(context, requestCallBack);

        // A dialog is bound while the clear runs.
        setBindDialog(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params) {

        try {
            Utils.clearToDoCache(getContext());
        } catch (Exception e) {
            // Failures are logged and reported through onFailed on the background thread; the
            // callback may be null.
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
        // Runs whether or not the clear threw, so onSuccess follows any earlier onFailed.
        super.onPostExecute(result);
        if (null != getRequestCallBack()) {
            getRequestCallBack().onSuccess(null);
        }
    }
}
