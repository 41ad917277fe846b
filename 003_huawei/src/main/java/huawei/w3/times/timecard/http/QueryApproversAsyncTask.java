/*
 * Looks up the approvers of several projects and parses the reply into one ApproverInfo per
 * project, each holding that project's approver list. The static doExecute builds
 * {"projectIDList": [{"projectID": id}, ...]} inside a map under the "params" key. The constructor
 * sets the query endpoint behind the proxy. parseRequestResult walks the "approverList" array of
 * the reply.
 */
package huawei.w3.times.timecard.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.localapp.times.timecard.model.ApproverInfo;
import huawei.w3.localapp.times.timecard.model.ProjectAppproverInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryApproversAsyncTask extends TimesBaseTask<List<ApproverInfo>>
{

    /**
     * Passes 0 and "" to the base task, then sets the query URL from the current proxy.
     */
    public QueryApproversAsyncTask(Object params)
    {
        super(0, "", params);

        String url = MPUtils.getProxy() + "/m/Service/RESTServlet?service=times&rest/timeCard/queryApprovers";
        setRequestUrl(url);
    }

    /**
     * Returns null when building fails, for example with a null id list. An empty list sends an
     * empty projectIDList array.
     */
    public static HashMap<String, String> doExecute(List<String> projectIdList)
    {

        HashMap<String, String> params = null;

        try
        {
            JSONObject parameterJson = new JSONObject();

            JSONArray array = new JSONArray();
            for (String projectId : projectIdList)
            {
                JSONObject project = new JSONObject();
                project.put("projectID", projectId);
                array.put(project);
            }
            parameterJson.put("projectIDList", array);

            LogTools.i("approver id list request parameter : " + parameterJson.toString());
            params = new HashMap<String, String>();
            params.put("params", parameterJson.toString());
        }
        catch (Exception e)
        {
            LogTools.e(e);
        }

        return params;
    }

    @Override
    protected List<ApproverInfo> parseRequestResult(JSONObject jsonResult)
    {
        // The result stays null when approverList is missing or is not an array. If a
        // JSONException occurs partway, the list built so far is returned with the remaining
        // entries dropped.
        List<ApproverInfo> approverList = null;
        List<ProjectAppproverInfo> projectApproverInfoList = null;

        try
        {

            if (jsonResult.has("approverList") &&
                jsonResult.get("approverList") instanceof JSONArray)
            {
                JSONArray jsonArray = jsonResult.getJSONArray("approverList");
                approverList = new ArrayList<ApproverInfo>();
                // stops at the first entry that is not a JSON object
                for (int i = 0; i < jsonArray.length() && jsonArray.get(i) instanceof JSONObject; i++)
                {
                    JSONObject jsonObject = (JSONObject)jsonArray.get(i);
                    ApproverInfo approverInfo = new ApproverInfo();
                    // Reset for each project, so a project without prjApproverList gets null
                    // rather than the previous project's approvers.
                    projectApproverInfoList = null;

                    // projectID is read as an int, and a missing value becomes -1. A value that
                    // cannot be read as an int throws, which ends the whole parse with the partial
                    // list.
                    approverInfo.setProjectID(jsonObject.has("projectID") ? jsonObject.getInt("projectID")
                        : -1);

                    if (jsonObject.has("prjApproverList") &&
                        jsonObject.get("prjApproverList") instanceof JSONArray)
                    {
                        JSONArray proJsonArray = jsonObject.getJSONArray("prjApproverList");
                        projectApproverInfoList = new ArrayList<ProjectAppproverInfo>();
                        // The inner loop follows the same rule as the outer one: it stops at the
                        // first entry that is not a JSON object.
                        for (int j = 0; j < proJsonArray.length() && proJsonArray.get(j) instanceof JSONObject; j++)
                        {
                            ProjectAppproverInfo projectAppproverInfo = new ProjectAppproverInfo();
                            JSONObject proJsonObject = (JSONObject)proJsonArray.get(j);
                            // A missing approverID, approverName or isDefault becomes an empty
                            // string rather than null.
                            projectAppproverInfo.setApproverId(proJsonObject.has("approverID") ? proJsonObject.getString("approverID")
                                : "");
                            projectAppproverInfo.setApproverName(proJsonObject.has("approverName") ? proJsonObject.getString("approverName")
                                : "");
                            projectAppproverInfo.setIsDefault(proJsonObject.has("isDefault") ? proJsonObject.getString("isDefault")
                                : "");

                            projectApproverInfoList.add(projectAppproverInfo);
                        }
                    }

                    // Set to null when the project has no prjApproverList array, and to an empty
                    // list when that array is empty.
                    approverInfo.setProjectApproverInfoList(projectApproverInfoList);

                    approverList.add(approverInfo);
                }
            }

        }
        catch (JSONException e)
        {
            LogTools.e(e);
        }

        return approverList;
    }

}
