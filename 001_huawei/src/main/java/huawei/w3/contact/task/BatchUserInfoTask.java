/*
 * Requests employee details in bulk from the contact service and turns the reply into ContactVO
 * objects. The task hands back the raw response text. Callers build the JSON request body with one
 * of the static param builders and later pass the response to parseJson. A body keys the people
 * either by w3account or by employee number, and asks either for all data or only for changes
 * since the stored server update time.
 */
package huawei.w3.contact.task;

import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.contact.utils.SharedPreferencesUtils;
import huawei.w3.contact.vo.ContactVO;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.utility.Utils;
import huawei.w3.utility.W3SUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchUserInfoTask extends W3AsyncTask<String> {

    public BatchUserInfoTask(IHttpErrorHandler httpErrorHandler,
            Handler handler) {
        super(App.getAppContext(), null, httpErrorHandler, handler, 0);
        setProperties(Utils.getRequestHeaderProperties());
    }

    @Override
    protected String parseRequestResult(MPHttpResult httpResult,
            JSONObject jsonResult) {
        // Returns the body unparsed, so the caller decides when to run parseJson.
        return httpResult.getResult();
    }

    @Override
    public String getRequestUrl() {

        return W3SUtility.getProxy(getContext())
                + "/m/Service/MEAPRESTServlet?service=mcontact&services/userbehavior/employeeInfoService/findHrUserList";
    }

    /**
     * Expects an object with a "list" array; a missing key makes getJSONArray throw JSONException.
     * Entries that parseJsonObject turns into null are skipped, so the result can be shorter than
     * the array, and an empty array gives an empty list.
     */
    public static List<ContactVO> parseJson(String result) throws Exception {

        ArrayList<ContactVO> contacts = new ArrayList<ContactVO>();
        JSONObject jsonObject = new JSONObject(result);
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        if (jsonArray == null) {
            throw new Exception(" request net error ");
        }
        int len = jsonArray.length();
        if (len != 0) {
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                ContactVO vo = ContactVO.parseJsonObject(obj,
                        ContactVO.class);
                if (vo != null) {
                    contacts.add(vo);
                }
            }
        }
        return contacts;
    }

    public static String getRequestMsgParams(List<String> myaccounts) {
        return getParams(myaccounts,false);
    }

    /**
     * Passes true, so lastUpdateDate carries the stored server contacts update time and asks only
     * for changes. getRequestMsgParams passes false and sends an empty date.
     */
    public static String getRequestUpdateParams(List<String> myaccounts) {
        return getParams(myaccounts,true);
    }

    /**
     * Same body shape, but keyed by employeeNumberList, and the date is always empty.
     */
    public static String getRequestMsgParamsByEmployeeId(List<String> myaccounts) {
        JSONObject obj = new JSONObject();
        try {
            JSONArray accounts = new JSONArray(myaccounts);
            obj.put("employeeNumberList", accounts);
            obj.put("lastUpdateDate", "");
            obj.put("language", App.getInstance().getLanguage());
        } catch (JSONException e) {
            LogTools.e("BatchUserInfoTask", e);
        }
        return obj.toString();
    }

    /**
     * Example: accounts ["a","b"] with flag false give
     * {"w3accountList":["a","b"],"lastUpdateDate":"","language":...}. If a put fails, the error is
     * logged and the keys added so far are still returned.
     */
    private static String getParams(List<String> myaccounts,boolean flag) {
        JSONObject obj = new JSONObject();
        try {
            JSONArray accounts = new JSONArray(myaccounts);
            obj.put("w3accountList", accounts);
            obj.put("lastUpdateDate", flag?SharedPreferencesUtils.getInstance(
                    App.getAppContext()).getServerContactsUpdateTime():"");
            obj.put("language", App.getInstance().getLanguage());
        } catch (JSONException e) {
            LogTools.e("BatchUserInfoTask", e);
        }
        return obj.toString();
    }

}
