/*
 * Refreshes either the same-department contacts or the management-team contacts on a worker
 * thread, chosen by the task parameter string: "1" for department, "2" for management team.
 * executeOnSubThread sets xmppUser, sp and voType first, because the params builders and
 * parseResult read them. It then posts the JSON body, parses the reply's information array into
 * XmppUser objects, converts them to ContactVOs through W3SVoConvertor and bulk-inserts them into
 * the matching manager. parseResult also stores the reply's version in the version field, which is
 * saved to preferences with the update time after insertion and sent back on the next request.
 */
package huawei.w3.contact.task;

import android.text.TextUtils;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.MPHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.task.MPTask;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.manager.W3sDepartmentManager;
import huawei.w3.contact.manager.W3sMTeamManager;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.utils.W3SVoConvertor;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.contact.vo.VoType;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;
import huawei.w3.xmpp.entity.XmppUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDepartmentAndTeamByVersionTask extends MPTask {

    private XmppUser xmppUser;

    private VoType voType;

    private SharedPreferencesUtils sp;

    /**
     * 版本
     */
    private String version;

    @Override
    protected MPTaskState executeOnSubThread() {
        // A null or non-numeric parameter makes Integer.valueOf below throw NumberFormatException
        // before any request is made.
        String requestParams = (String) getParams();
        xmppUser = App.getInstance().getXmppUser();
        sp = SharedPreferencesUtils.getInstance(getContext());

        String params = "";
        String url = "";
        switch (Integer.valueOf(requestParams)) { //取请求参数
            case 1:
                voType = VoType.DEPARTMENT;
                params = getDepartmentParams();
                url =  getDepartmentUrl();
                break;
            case 2:
                voType = VoType.MANAGER_TEAM;
                params = getManageTeamParams();
                url =  getManageTeammentUrl();
                break;
            default:
                break;
        }
        LogTools.i(LOG_TAG, "params        " + params);
        LogTools.i(LOG_TAG, "url           " + url);
        //网络请求
        MPHttpResult mpHttpResult = MPHttpRequest.requestPost(getContext(), url, params, null,
                Utils.getRequestHeaderProperties(), 0);
        //判断登陆
        if (MPHttpErrorHandler.checkLoginError(mpHttpResult)) {
            // Returns before the try with the finally, so no "ok" result is sent after a login
            // error.
            setTaskError(19, "");
            return MPTaskState.ERROR;
        }
        String result = mpHttpResult.getResult();

        if (TextUtils.isEmpty(result)) {
            LogTools.e(LOG_TAG, "net error   no data from server");
            // This exit also sends no "ok" result; only a non-empty reply reaches the finally
            // below.
            return MPTaskState.FINISHED;
        }

        LogTools.i(LOG_TAG, "result      " + result);
        try {
            // A JSONException from a malformed reply skips conversion, insertion and the version
            // update, but the finally still sends "ok".
            List<XmppUser> xmppUsers = parseResult(result);
            //Vo转换   Xmpp返回数据--》Vo转换--》数据库入库
            List<ContactVO> contactVOList = W3SVoConvertor.getInstance(getContext()).convert2ContactVOList(xmppUsers,
                    voType);
            for (ContactVO vo : contactVOList) {
                // Every converted record has fromYp cleared before insertion.
                vo.setFromYp(false);
            }
            switch (voType) {
                case DEPARTMENT:
                    W3sDepartmentManager.getInstance(getContext()).bulkInsert(contactVOList);
                    //设置版本
                    sp.setDepartmentVersion(version);
                    sp.setDepartmentLastUpdateTime(System.currentTimeMillis());
                    break;
                case MANAGER_TEAM:
                    W3sMTeamManager.getInstance(getContext()).bulkInsert(contactVOList);
                    //设置版本
                    sp.setManageTeamVersion(version);
                    sp.setManageTeamLastUpdateTime(System.currentTimeMillis());
                    break;
                default:
                    break;
            }

        } catch (JSONException ex) {
            LogTools.e(LOG_TAG, ex);
        } finally {
            sendTaskResult("ok");
        }
        return MPTaskState.FINISHED;
    }

    /**
     * 返回请求地址
     */
    private String getDepartmentUrl() {
        return W3SUtility.getProxy(getContext())
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/deptEmployeesService/findHrDepartUser";
    }

    private String getManageTeammentUrl() {
        return W3SUtility.getProxy(getContext())
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/upperManagersSevice/findHrUppManager";
    }

    /**
     * 同一部门
     */
    private String getDepartmentParams() {
        JSONObject params = new JSONObject();
        try {
            // Sends the version saved after the last successful department refresh.
            params.put("version", sp.getDepartmentVersion());
            params.put("deptCode", xmppUser.getDepartmentCode());
            params.put("language", W3SUtility.getLangage(getContext()));
            params.put("isManager", xmppUser.getIsSupervisor());
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        LogTools.i(LOG_TAG, "部门参数     " + params.toString().trim());
        return params.toString().trim();
    }

    /**
     * 管理团队请求参数
     */
    private String getManageTeamParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("version", sp.getManageTeamVersion());
            params.put("w3account", W3SUtility.getCurrentAcount(getContext()));
            params.put("language", W3SUtility.getLangage(getContext()));
            params.put("upperDeptCode", xmppUser.getHigherDepartmentCode());
        } catch (JSONException e) {
            LogTools.e(LOG_TAG, e);
        }
        LogTools.i(LOG_TAG, "管理团队参数    " + params.toString().trim());
        return params.toString().trim();
    }

    /**
     * 解析结果
     */
    private List<XmppUser> parseResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        String information = jsonObject.optString("information");
        // Side effect: sets the version field that executeOnSubThread later stores in preferences.
        version = jsonObject.optString("version");
        List<XmppUser> list = new ArrayList<XmppUser>();
        // optString turns an array value into its JSON text, so both a nested array and a string
        // holding one parse here; a missing key gives an empty string, which makes this
        // constructor throw JSONException.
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
