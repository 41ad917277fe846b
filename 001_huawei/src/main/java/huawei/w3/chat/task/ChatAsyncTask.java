/*
 * Base for group chat background tasks: subclasses return a success flag from doInBackground, and
 * onPostExecute maps it to the request callback's onSuccess or onFailed, both called with a null
 * argument.
 */
package huawei.w3.chat.task;

import android.content.Context;

import huawei.w3.common.W3SBaseAsyncTask;
import huawei.w3.contact.interfaces.IW3SRequestCallBack;

public abstract class ChatAsyncTask extends W3SBaseAsyncTask<Void, Void, Boolean> {

    protected IW3SRequestCallBack requestCallBack;
    
    public ChatAsyncTask(Context context, IW3SRequestCallBack requestCallBack) {
        super(context);
        this.requestCallBack = requestCallBack;
    }
    
    @Override
    protected abstract Boolean doInBackground(Void... params);

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // With no callback, the result is dropped.
        if(requestCallBack != null) {
            if(result) {
                requestCallBack.onSuccess(null);
            } else {
                requestCallBack.onFailed(null);
            }
        }
    }
    
}
