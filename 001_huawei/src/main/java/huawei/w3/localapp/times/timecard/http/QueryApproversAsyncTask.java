/*
 * Fetches the approvers configured for a set of project ids. doExecute wraps each id as
 * {"projectID": id} inside projectIDList and sends the body as "params". parseRequestResult builds
 * one ApproverInfo per entry of approverList, each with its int projectID and a list of
 * ProjectAppproverInfo. The result is null when approverList is absent or not an array. A
 * JSONException partway through is logged, and the entries built so far are returned.
 */
package huawei.w3.localapp.times.timecard.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.timecard.model.ApproverInfo;
import huawei.w3.localapp.times.timecard.model.ProjectAppproverInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryApproversAsyncTask extends MPAsyncTask<List<ApproverInfo>> {
    public QueryApproversAsyncTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        super(context, null, errorInterFace, handler, 0);
        String url = MPUtils.getProxy(context)
                + "/m/Service/RESTServlet?service=times&rest/timeCard/queryApprovers";
        setRequestUrl(url);
    }

    public void doExecute(List<String> projectIdList) {
        try {
            JSONObject parameterJson = new JSONObject();
            JSONArray array = new JSONArray();
            // A null list throws here and is caught below, so no request is made. An empty list
            // sends an empty projectIDList.
            for (String projectId : projectIdList) {
                JSONObject project = new JSONObject();
                project.put("projectID", projectId);
                array.put(project);
            }
            parameterJson.put("projectIDList", array);
            LogTools.i("approver id list request parameter : "
                    + parameterJson.toString());
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params", parameterJson.toString());
            execute(params);
        }
        catch (Exception e) {
            LogTools.e(e);
        }
    }

    @Override
    protected List<ApproverInfo> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        List<ApproverInfo> approverList = null;
        try {
            JSONArray jsonArray = null;
            if (jsonResult.has("approverList")
                    && (jsonResult.get("approverList") instanceof JSONArray)) {
                jsonArray = jsonResult.getJSONArray("approverList");
                approverList = new ArrayList<ApproverInfo>();
                // 遇到第一个非JSONObject的元素即停止解析
                for (int i = 0; i < jsonArray.length() && jsonArray.get(i) instanceof JSONObject; i++) {
                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                    ApproverInfo approverInfo = new ApproverInfo();
                    // A missing projectID becomes -1. A value that is not numeric makes getInt
                    // throw, which ends the whole parse at the outer catch.
                    approverInfo.setProjectID(jsonObject.has("projectID") ? jsonObject.getInt("projectID") : -1);

                    JSONArray proJsonArray = null;
                    // Stays null, not empty, when prjApproverList is missing or not an array, so
                    // readers of an ApproverInfo must handle a null list.
                    List<ProjectAppproverInfo> projectApproverInfoList = null;
                    if (jsonObject.has("prjApproverList") && (jsonObject.get("prjApproverList") instanceof JSONArray)) {
                        proJsonArray = jsonObject.getJSONArray("prjApproverList");
                        projectApproverInfoList = new ArrayList<ProjectAppproverInfo>();
                        // Like the outer loop, this stops at the first element that is not an
                        // object, and later approvers in the same project are dropped.
                        for (int j = 0; j < proJsonArray.length() && proJsonArray.get(j) instanceof JSONObject; j++) {
                            ProjectAppproverInfo projectAppproverInfo = new ProjectAppproverInfo();
                            JSONObject proJsonObject = (JSONObject)proJsonArray.get(j);
                            // Each of the three approver fields falls back to an empty string when
                            // absent. isDefault is kept as the raw string.
                            projectAppproverInfo.setApproverId(proJsonObject.has("approverID")
                                    ? proJsonObject.getString("approverID") : "");

                            projectAppproverInfo.setApproverName(proJsonObject.has("approverName")
                                    ? proJsonObject.getString("approverName") : "");

                            projectAppproverInfo.setIsDefault(proJsonObject.has("isDefault")
                                    ? proJsonObject.getString("isDefault") : "");
                            projectApproverInfoList.add(projectAppproverInfo);
                        }
                    }
                    approverInfo.setProjectApproverInfoList(projectApproverInfoList);
                    approverList.add(approverInfo);
                }
            }
        }
        catch (JSONException e) {
            LogTools.e(e);
        }
        // null means the reply had no usable approverList. An empty list means an array whose
        // first element was not an object, or an empty array.
        return approverList;
    }
}
