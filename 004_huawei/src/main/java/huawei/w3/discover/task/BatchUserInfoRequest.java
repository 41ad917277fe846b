/*
 * Builds and parses an HTTP request that fetches profile records for a batch of users, either by
 * account name or by employee number. Static helpers produce the JSON body string, which callers
 * pass to the constructor. The response's "list" array is turned into SelfVO objects, and entries
 * that parse to null are dropped. For update requests the body carries the stored contacts update
 * time; otherwise lastUpdateDate is an empty string.
 */
package huawei.w3.discover.task;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.discover.DiscoverApp;
import huawei.w3.discover.utility.SharedPreferencesUtils;
import huawei.w3.discover.vo.SelfVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUserInfoRequest extends JsonObjectRequest<List<SelfVO>> {
    public BatchUserInfoRequest(Object params) {
        super(0, null, params);
        // The superclass gets a null URL, so the URL is set here from getRequestUrl, which
        // prefixes the current proxy address.
        setRequestUrl(getRequestUrl());
        setRequestContentTypeJson();
    }

    @Override
    public List<SelfVO> parseJsonObjectRequestResult(JSONObject jsonResult) throws JSONException {
        // A null response yields null, not an empty list.
        return jsonResult == null ? null : parseJson(jsonResult);
    }

    public String getRequestUrl() {

        return MPUtils.getProxy()
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/employeeInfoService/findHrUserList";
    }

    private List<SelfVO> parseJson(JSONObject jsonResult) throws JSONException {
        List<SelfVO> result = new ArrayList<SelfVO>();
        // With org.json, getJSONArray throws JSONException when "list" is absent or is not an
        // array.
        JSONArray jsonArray = jsonResult.getJSONArray("list");
        if (jsonArray == null) {
            throw new JSONException("request net error");
        }
        int size = jsonArray.length();
        if (size == 0) {
            return result;
        }
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            SelfVO contactVO = SelfVO.parseJsonObject(jsonObject);
            if (contactVO != null) {
                result.add(contactVO);
            }
        }
        return result;
    }

    /**
     * 获取请求参数
     * 
     * @param list
     *            账号列表
     * @return
     */
    public static String getRequestMsgParams(List<String> list) {
        return getParams(list, false);
    }

    /**
     * 获取联系人更新接口参数
     * 
     * @param list
     * @return
     */
    public static String getRequestUpdateParams(List<String> list) {
        return getParams(list, true);
    }

    /**
     * Same body shape as getParams, but keyed by employee numbers, with no account rewriting and
     * always an empty lastUpdateDate.
     */
    public static String getRequestMsgParamsByEmployeeId(List<String> list) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(list);
            jsonObject.put("employeeNumberList", jsonArray);
            jsonObject.put("lastUpdateDate", "");
            jsonObject.put("language", Commons.getLanguage());
        } catch (JSONException e) {
            LogTools.e("BatchUserInfoTask", e);
        }
        return jsonObject.toString();
    }

    /**
     * Rewrites the caller's list in place: "w000123" has "000" at positions 1 to 3 and becomes
     * "w123". Accounts of three characters or fewer, or without "000" there, stay unchanged.
     */
    private static String getParams(List<String> list, boolean isUpdate) {
        // 去掉账号第2到第4位的 "000"，直接修改传入的列表
        for (int i = 0; i < list.size(); i++) {
            String account = list.get(i);
            if (account.length() <= 3 || !account.substring(1, 4).equals( "000")) {
                continue;
            }
            account = account.replaceFirst("000", "");
            list.set(i, account);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(list);
            jsonObject.put("w3accountList", jsonArray);
            jsonObject.put("lastUpdateDate", isUpdate ? SharedPreferencesUtils.getInstance(DiscoverApp.getInstance())
                    .getServerContactsUpdateTime() : "");
            jsonObject.put("language", Commons.getLanguage());
        } catch (JSONException e) {
            // After a JSON error the fields already put are still serialised and returned.
            LogTools.e("BatchUserInfoTask", e);
        }
        return jsonObject.toString();
    }
}
