/*
 * Parses the JSON body of a user-permission request into an MPUserPermissionMsg. The "flag" field
 * sets whether permission is allowed and the "msg" field supplies its text. The constructor passes
 * the URL, method and parameters on to TimesBaseTask, whose argument order differs.
 */
package huawei.w3.times;

import com.huawei.w3.mobile.core.login.permission.MPUserPermissionMsg;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.times.base.TimesBaseTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MPCheckUserPermissionTask extends TimesBaseTask<MPUserPermissionMsg> {

    public static final int USER_PERMISSION_ALLOW = 1;

    public static final int USER_PERMISSION_FORBIDDEN = 0;

    public MPCheckUserPermissionTask(final String url, final int method,
            final Object objParam) {
        super(method, url, objParam);
    }

    @Override
    protected MPUserPermissionMsg parseRequestResult(final JSONObject jobject) {
        // A new message is returned even when jobject is null or a read throws, so callers always
        // get a non-null object; fields that are not filled keep the values MPUserPermissionMsg
        // gives them.
        MPUserPermissionMsg permissionMsg = new MPUserPermissionMsg();
        try {
            if (jobject != null) {
                if (jobject.has("flag")) {
                    String permission = jobject.getString("flag");
                    if (permission != null) {
                        // Only the exact strings "1" and "0" set permissionAllowed; any other
                        // value, such as "2" or "true", leaves the field as it was.
                        if (permission.equals("1")) {
                            permissionMsg.permissionAllowed = true;
                        } else if (permission.equals("0")) {
                            permissionMsg.permissionAllowed = false;
                        }
                    }
                }
            }
            if (jobject != null) {
                if (jobject.has("msg")) {
                    String permissionDetail = jobject.getString("msg");
                    permissionMsg.message = permissionDetail;
                }
            }

        } catch (JSONException e) {
            // Both reads share this try, so if reading "flag" throws, "msg" is never read and the
            // partly filled message is returned.
            LogTools.e(e);
        }
        return permissionMsg;
    }

}
