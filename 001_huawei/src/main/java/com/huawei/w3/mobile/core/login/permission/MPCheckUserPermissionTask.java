/*
 * Issues a JSON request to a permission endpoint and turns the reply into an MPUserPermissionMsg.
 * parseJsonObjectRequestResult reads an optional "flag" and an optional "msg" field. A JSON error
 * is logged rather than thrown, and the partly filled message is returned even then.
 */
package com.huawei.w3.mobile.core.login.permission;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

public class MPCheckUserPermissionTask extends JsonObjectRequest<MPUserPermissionMsg> {
    public static final int USER_PERMISSION_ALLOW = 1;

    public static final int USER_PERMISSION_FORBIDDEN = 0;

    public MPCheckUserPermissionTask(String requestUrl, int requestType) {
        super(requestType, requestUrl, null);
    }

    @Override
	public MPUserPermissionMsg parseJsonObjectRequestResult(JSONObject jsonResult) {
        MPUserPermissionMsg msg = new MPUserPermissionMsg();
        try {
            if (jsonResult != null && jsonResult.has("flag")) {
                String flag = jsonResult.getString("flag");
                if (flag != null) {
                    // The flag is compared as a string; only "0" denies, so a missing flag or any
                    // other value such as "2" keeps the default of allowed.
                    if (flag.equals("1")) {
                        msg.permissionAllowed = true;
                    } else if (flag.equals("0")) {
                        msg.permissionAllowed = false;
                    }
                }
            }
            if (jsonResult != null && jsonResult.has("msg")) {
                msg.message = jsonResult.getString("msg");
            }
        } catch (JSONException e) {
        	LogTools.e(e);
        }

        return msg;
    }
}
