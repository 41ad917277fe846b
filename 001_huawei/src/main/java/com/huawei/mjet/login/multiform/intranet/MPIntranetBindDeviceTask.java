/*
 * Asynchronous request that binds the current device. It targets the bind URL from ServiceUrl and
 * turns the JSON reply into an MPBindDeviceInfo. The constructor sets the URL and shows a default
 * progress display before the task runs. The overrides mark the request with its task type and
 * convert the reply. The isBindExchange flag given at construction is copied into a result that
 * has a contact, so the receiver of the handler message can tell a plain binding from a binding
 * exchange.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.invoke.MPTaskParams;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the device for intranet connections.
 * 
 */
public class MPIntranetBindDeviceTask extends MPAsyncTask<MPBindDeviceInfo> {

    public static final int MSG_WHAT = 0x01;

    /**
     * Whether bind and exchange.
     */
    private boolean isBindExchange = false;

    public MPIntranetBindDeviceTask(Context context, IHttpErrorHandler httpErrorHandler, Handler handler,
            boolean isBindExchange) {
        // Passes null and 0 to the base constructor; the error handler and handler given here go
        // to the base class.
        super(context, null, httpErrorHandler, handler, 0);
        this.isBindExchange = isBindExchange;
        setRequestUrl(getRequestUrl());
        showDefaultProgress(12);
    }

    @Override
    protected MPBindDeviceInfo parseRequestResult(MPHttpResult object, JSONObject jsonResult) {
        MPBindDeviceInfo bindDeviceInfo = new MPBindDeviceInfo();
        String contact = null;
        try {
            // getString throws when the contact key is missing, so contact stays null and the
            // result is marked as a failed binding.
            contact = jsonResult.getString("contact");
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, "", e);
        }
        // if contact is null, Bind connections fails.
        if (contact == null) {
            bindDeviceInfo.setBindSuccess(false);
        } else {// Binding succeeds only when the contact is "successed".
            // Only the exact trimmed text successed counts: " successed " gives true, while
            // "Successed" or "ok" gives false. The contact text and exchange flag are still
            // recorded either way.
            bindDeviceInfo.setBindSuccess("successed".equals(contact.trim()));
            bindDeviceInfo.setContact(contact);
            bindDeviceInfo.setBindExchange(isBindExchange);
        }
        return bindDeviceInfo;
    }

    @Override
    protected MPTaskParams initHttpParams(Object... params) {
        MPTaskParams httpParams = super.initHttpParams(params);
        // Every request from this task carries task type 104 on top of the base parameters.
        httpParams.setTaskType(104);
        return httpParams;
    }

    @Override
    public String getRequestUrl() {
        String url = ServiceUrl.getBindDivUrl(getContext());
        return url;
    }
}
