/*
 * Requests the routing record for one employee number from a proxied chat-service URL and returns
 * the response as JSON text.
 */
package huawei.w3.localapp.apply.control.task;

import com.huawei.w3.mobile.core.utility.MPUtils;

import org.json.JSONObject;

public class RequestUserJidTask extends TodoApplyBaseTask<String> {


    public RequestUserJidTask(String userID) {
        super(1, getIsIMUrl(userID), null);

    }

    @Override
    protected String parseRequestResult(JSONObject jsonResult) {
        // A null response becomes a single space, so callers never get null.
        return jsonResult == null ? " " : jsonResult.toString();
    }

    /**
     * @param employeeId 工号
     * @return java.lang.String
     * @Description 根据工号查询人员信息url
     */
    public static String getIsIMUrl(String employeeId) {
        return MPUtils.getProxy()
                + "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/users/route/" + employeeId;
    }
}
