/*
 * Builds a JSON request that looks up several employees by number at a fixed proxied service path,
 * and returns the response object unchanged. Its static helpers build the request body from a list
 * of employee numbers and turn the response's "list" array into ContactVO objects. The caller
 * passes the body to the constructor, sends the request, then passes the result to parseJson.
 */
package huawei.w3.localapp.apply.control.task;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.localapp.apply.model.ContactVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUserInfoTask extends TodoApplyBaseTask<JSONObject> {


    public BatchUserInfoTask(String url, Object object) {
        super(0, url, object);
        // The body from getRequestMsgParamsByEmployeeId is JSON, so the content type is set at
        // construction.
        setRequestContentTypeJson();
    }

    @Override
    protected JSONObject parseRequestResult(JSONObject jsonResult) {
        return jsonResult;
    }

    @Override
    public String getRequestUrl() {

        return MPUtils.getProxy() + "/m/Service/MEAPRESTServlet?service=mcontact&"
                + "services/userbehavior/employeeInfoService/findHrUserList";
    }

    /**
     * 将解析服务器端返回的成功响应的json报文
     *
     * @param json 服务器返回的json
     */
    public static List<ContactVO> parseJson(JSONObject json) throws Exception {

        ArrayList<ContactVO> result = new ArrayList<ContactVO>();
        JSONArray jsonArray = json.getJSONArray("list");
        if (jsonArray == null) {
            throw new Exception(" request net error ");
        }
        JSONObject jsonObject = null;
        ContactVO contactVO;
        int size = jsonArray.length();
        // An empty array gives an empty list rather than an error.
        if (size == 0) {
            return result;
        } else {
            for (int i = 0; i < size; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                contactVO = ContactVO.parseJsonObject(jsonObject, ContactVO.class);
                // Entries for which ContactVO.parseJsonObject returns null are dropped. For
                // example, three entries with one unparseable give a list of two.
                if (contactVO != null) {
                    result.add(contactVO);
                }
            }
        }
        return result;
    }


    /**
     * @param employeeIds 工号列表
     * @return java.lang.String
     * @Description 根据工号批量获取员工信息所需的参数
     */
    public static String getRequestMsgParamsByEmployeeId(List<String> employeeIds) {
        // For ["001","002"] this yields employeeNumberList ["001","002"], an empty lastUpdateDate
        // and the current language from Commons.getLanguage.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(employeeIds);
            jsonObject.put("employeeNumberList", jsonArray);
            jsonObject.put("lastUpdateDate", "");
            jsonObject.put("language", Commons.getLanguage());
        } catch (JSONException e) {
            // The error is only logged, and whatever was put before the failure is still returned
            // as text.
            LogTools.e("BatchUserInfoTask", e);
        }


        return jsonObject.toString();
    }
}
