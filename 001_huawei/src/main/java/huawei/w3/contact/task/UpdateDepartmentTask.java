/*
 * Asynchronous request for the same-department contact list, built on W3AsyncTask. execute
 * discards its arguments and sends the JSON body from getRequestParam, which combines the stored
 * department version with the current user's department code, supervisor flag and language.
 * parseRequestResult returns the response text unchanged, and the static parseResult turns an
 * already-parsed reply object into XmppUser entries tagged with the caller's VoType.
 */
package huawei.w3.contact.task;

import android.os.Handler;
import android.text.TextUtils;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.VoType;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：获联系人数据
 */
public class UpdateDepartmentTask extends W3AsyncTask<String> {

    public UpdateDepartmentTask(IHttpErrorHandler httpErrorHandler, Handler handler) {
        // No URL goes to the parent; getRequestUrl supplies it, and the header properties are set
        // once here.
        super(App.getAppContext(), null, httpErrorHandler, handler, 0);
        setProperties(Utils.getRequestHeaderProperties());
    }

    @Override
    public String getRequestUrl() {
        return W3SUtility.getProxy(getContext())
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/deptEmployeesService/findHrDepartUser";
    }

    @Override
    protected String parseRequestResult(MPHttpResult mpResult, JSONObject jsonIN) {
        LogTools.i(LOG_TAG, mpResult.getResult());
        return mpResult.getResult();
    }

    @Override
    public void execute(Object... params) {
        // The body is rebuilt on every execute, so a department version saved since construction
        // is picked up.
        super.execute(getRequestParam());
    }

    /**
     * 返回请求参数
     */
    public String getRequestParam() {
        JSONObject params = new JSONObject();
        // Reads the logged-in user from the App instance each time the body is built.
        XmppUser xmppUser = App.getInstance().getXmppUser();
        try {
            params.put("version", SharedPreferencesUtils.getInstance(getContext()).getDepartmentVersion());
            params.put("deptCode", xmppUser.getDepartmentCode());
            params.put("language", W3SUtility.getLangage(getContext()));
            params.put("isManager", xmppUser.getIsSupervisor());
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        return params.toString().trim();
    }

    /**
     * 解析结果
     */
    public static List<XmppUser> parseResult(JSONObject jsonObject, VoType voType) throws JSONException {
        String information = jsonObject.optString("information");
        List<XmppUser> list = new ArrayList<XmppUser>();
        // information is read with optString, so a nested array is re-parsed from its text, and a
        // missing key gives an empty string that makes this throw JSONException to the caller.
        JSONArray jsonArray = new JSONArray(information);
        if (jsonArray != null) {
            int length = jsonArray.length();
            if (length != 0) {
                // 循环取解析
                for (int index = 0; index < length; index++) {
                    XmppUser xmppUser = XmppUser.parseUserJsonObject(jsonArray.optJSONObject(index));
                    xmppUser.setVoType(voType);
                    // 如果account为空 继续
                    if (TextUtils.isEmpty(xmppUser.getAccount())) {
                        continue;
                    }
                    list.add(xmppUser);
                }
            }
        }
        return list;
    }
}
