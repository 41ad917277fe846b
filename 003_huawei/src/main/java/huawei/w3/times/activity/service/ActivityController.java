/*
 * Sends one WBS query at a time through TimesRequestManager and hands the result to the caller's
 * Handler, tagged with the tab it was asked for. requestTask holds the current task, so a new
 * requestData call cancels the previous one and cancelRequestData cancels whatever is pending. The
 * callback's sendMessage builds a Message from the callback's handler and what code, and puts the
 * tab tag into its data Bundle.
 */
package huawei.w3.times.activity.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.w3.mobile.core.http.MPHttpManager;

import huawei.w3.times.activity.http.QueryWBSAsyncTask;
import huawei.w3.times.base.TimesCallback;
import huawei.w3.times.base.TimesRequestManager;

import java.util.HashMap;

public class ActivityController {
    private QueryWBSAsyncTask requestTask;
    
    private Context context;
    
    public ActivityController(Context context) {
        this.context= context;
    }
    
    public void requestData(String url, HashMap<String, String> params, 
            Handler requestCallbackHandler, final String tabTag) {
        // The earlier task is cancelled before the field is reassigned, because once replaced it
        // could no longer be reached for cancelling.
        if (requestTask != null) {
            MPHttpManager.cancel(requestTask);
        }
        requestTask = new QueryWBSAsyncTask(url, params, tabTag);
        
        TimesCallback timesCallback = new TimesCallback(context, requestCallbackHandler) {
            @Override
            protected void sendMessage(Object entity) {
                Handler handler = getHandler();
                if (handler != null) {
                    Message message = new Message();
                    message.what = getMessageWhat();
                    message.obj = entity;
                    Bundle bundle = message.getData();
                    // The tab tag travels with the result so the receiver can file it under the
                    // tab that made the request, even if the user has switched tabs since.
                    bundle.putString("tabTag", tabTag);
                    handler.sendMessage(message);
                }
            }
        };
        TimesRequestManager.getManager(context).asyncRequest(requestTask, timesCallback);
    }
    
    public void cancelRequestData() {
        if (requestTask != null) {
            MPHttpManager.cancel(requestTask);
        }
    }

}
