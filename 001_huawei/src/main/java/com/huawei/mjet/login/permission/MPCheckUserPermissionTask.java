/*
 * Permission check request whose JSON reply is turned into an MPUserPermissionMsg by
 * parseRequestResult. The flag field decides permissionAllowed and the msg field fills message;
 * missing fields or a missing reply leave the message object's defaults.
 */
package com.huawei.mjet.login.permission;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户权限检查任务（MJet）：返回 {"flag":"1"|"0","msg":...}，flag 为 1 时允许
 */
public class MPCheckUserPermissionTask extends MPAsyncTask<MPUserPermissionMsg> {

    public static final int USER_PERMISSION_ALLOW = 1;

    public static final int USER_PERMISSION_FORBIDDEN = 0;

    public MPCheckUserPermissionTask(Context context, String requestUrl, IHttpErrorHandler httpErrorHandler,
            Handler handler, int requestType) {
        super(context, requestUrl, httpErrorHandler, handler, requestType);
    }

    @Override
    protected MPUserPermissionMsg parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        MPUserPermissionMsg msg = new MPUserPermissionMsg();
        // A null JSON result gives a message with default values rather than null.
        if (jsonResult == null) {
            return msg;
        }
        try {
            if (jsonResult.has("flag")) {
                String flag = jsonResult.getString("flag");
                // Compared as strings: "1" allows and "0" forbids. org.json's getString coerces a
                // numeric 1 to "1", while other values such as "2" leave the default untouched.
                if (String.valueOf(USER_PERMISSION_ALLOW).equals(flag)) {
                    msg.permissionAllowed = true;
                } else if (String.valueOf(USER_PERMISSION_FORBIDDEN).equals(flag)) {
                    msg.permissionAllowed = false;
                }
            }
            if (jsonResult.has("msg")) {
                msg.message = jsonResult.getString("msg");
            }
        } catch (JSONException e) {
            LogTools.e(e);
        }
        return msg;
    }
}
