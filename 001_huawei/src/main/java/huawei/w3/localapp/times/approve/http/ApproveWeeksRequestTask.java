/*
 * Fetches the approval filter choices from the server: the weeks, projects and applicants that can
 * be used to narrow the approval list. The constructor builds the endpoint URL and shows a
 * progress dialog. doExecute then turns an ApproveOptions into a JSON parameter string and starts
 * the asynchronous request. When the response arrives, parseRequestResult turns it into one
 * Applyfilterinfo holding three lists. It returns null unless the response carries all three
 * arrays, each with at least one entry.
 */
package huawei.w3.localapp.times.approve.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.approve.model.Applyfilterinfo;
import huawei.w3.localapp.times.approve.model.ApproveEmployee;
import huawei.w3.localapp.times.approve.model.ApproveOptions;
import huawei.w3.localapp.times.approve.model.ApproveProject;
import huawei.w3.localapp.times.approve.model.ApproveWeek;
import huawei.w3.localapp.times.claim.core.Configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 审核周列表请求
 */
public class ApproveWeeksRequestTask extends MPAsyncTask<Applyfilterinfo> {

    /**
     * 构造方法
     * @param context
     * @param errorInterFace
     * @param handler
     */
    public ApproveWeeksRequestTask(Context context,
            IHttpErrorHandler errorInterFace, Handler handler) {
        // The superclass gets an empty URL at first; setRequestUrl below replaces it before any
        // request can be started, so this call must stay in the constructor.
        super(context, "", errorInterFace, handler, 0);

        // 设置接口URL
        setRequestUrl();

        // 显示默认进度框
        this.showDefaultProgress(12);
    }
    
    /**
     * 设置请求地址
     */
    private void setRequestUrl() {
        // The URL is the proxy prefix for the context, then the configured base URL, then the REST
        // path; the base URL is expected to end with a slash because the path is appended
        // directly.
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/allapplyfilterinfolist");

        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    /**
     * 解析回调信息 
     * @param jsonResult 结果Json对象
     * @return  Applyfilterinfo
     */
    @Override
    protected Applyfilterinfo parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Starts as null so that a null response, a failed gate check or a parse error all return
        // null.
        Applyfilterinfo applyfilterinfo = null;
        JSONArray jsonArray = null;
        if (null == jsonResult) {
            return applyfilterinfo;
        }
        try {
            
            // All three arrays must exist, be JSONArray instances and be non-empty; if, say,
            // projectlist is present but has length 0, the whole result is null even when weeks
            // and applicants were returned.
            if ((jsonResult.has("weekList") && jsonResult.get("weekList") instanceof JSONArray) && ((JSONArray)jsonResult.get("weekList")).length() >0
                    &&  (jsonResult.has("projectlist") && jsonResult.get("projectlist") instanceof JSONArray) && ((JSONArray)jsonResult.get("projectlist")).length() >0 
                    && (jsonResult.has("applicantList") && jsonResult.get("applicantList") instanceof JSONArray) 
                    && ((JSONArray)jsonResult.get("applicantList")).length() >0){
                
                applyfilterinfo = new Applyfilterinfo();
            }else{
                return null;
            }
            // Once the gate above has passed this check always holds, so each list is always
            // filled when a non-null result is returned.
            if (jsonResult.has("weekList") && jsonResult.get("weekList") instanceof JSONArray) {
                jsonArray = jsonResult.getJSONArray("weekList");
                List<ApproveWeek> approveWeekList = new ArrayList<ApproveWeek>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ApproveWeek approveWeek = new ApproveWeek();
                    // A missing starttime or endtime becomes an empty string rather than null, so
                    // consumers never see null time fields.
                    approveWeek.setStartTime(jsonObject.has("starttime") ? jsonObject
                            .getString("starttime") : "");
                    approveWeek.setEndTime(jsonObject.has("endtime") ? jsonObject
                            .getString("endtime") : "");                    
                    approveWeekList.add(approveWeek);
                }
                applyfilterinfo.setApproveWeekList(approveWeekList);
            }           
            if (jsonResult.has("projectlist") && jsonResult.get("projectlist") instanceof JSONArray) {
                jsonArray = jsonResult.getJSONArray("projectlist");
                List<ApproveProject> approveProjectList = new ArrayList<ApproveProject>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ApproveProject approveProject = new ApproveProject();
                    // Server keys map to model fields here: projectid to ID, projectcode to code
                    // and projectname to name, each defaulting to an empty string.
                    approveProject.setProjectID(jsonObject.has("projectid") ? jsonObject
                            .getString("projectid") : "");
                    approveProject.setProjectCode(jsonObject.has("projectcode") ? jsonObject
                            .getString("projectcode") : "");
                    approveProject.setProjectName(jsonObject.has("projectname") ? jsonObject
                            .getString("projectname") : "");
                    approveProjectList.add(approveProject);
                }
                applyfilterinfo.setApproveProjectList(approveProjectList);
            }
           
            if (jsonResult.has("applicantList") && jsonResult.get("applicantList") instanceof JSONArray) {
                jsonArray = jsonResult.getJSONArray("applicantList");
                List<ApproveEmployee> approveEmployeeList = new ArrayList<ApproveEmployee>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ApproveEmployee approveEmployee = new ApproveEmployee();
                    // applicantid fills the employee number and applicantname fills the name, with
                    // empty strings when absent.
                    approveEmployee.setEmployeeNum(jsonObject.has("applicantid") ? jsonObject
                            .getString("applicantid") : "");
                    approveEmployee
                            .setEmployeeName(jsonObject.has("applicantname") ? jsonObject
                                    .getString("applicantname") : "");
                    approveEmployeeList.add(approveEmployee);
                }
                applyfilterinfo.setApproveEmployeeList(approveEmployeeList);
            }

        } catch (JSONException e) {
            // Any JSONException, for example an array element that is not an object, throws away
            // the partly built result and reports null instead.
            LogTools.e(e);
            applyfilterinfo = null;
        }
        return applyfilterinfo;     
    }
    
    /**
     * 开启请求
     */
    public void doExecute(ApproveOptions options) {
        // A null options object sends no request at all, so the handler receives no message for
        // this task.
        if(options != null) {
            String startTime = options.getStartTime();
            String endTime = options.getEndTime();
            String projectno = options.getProjectNo();
            String approverNum = options.getApproverNum();           
            
            // Empty strings are turned into null so that the put calls below drop the key. With
            // Android's org.json a null value removes the mapping, so a blank start time sends no
            // starttime field at all.
            if(null == startTime || 
                    "".equals(startTime)) {
                startTime = null;
            }
            if(null == endTime || 
                    "".equals(endTime)) {
                endTime = null;
            }
            if(null == projectno || 
                    "".equals(projectno)) {
                projectno = null;
            }
            
            if(null == approverNum || 
                    "".equals(approverNum)) {
                approverNum = null;
            }
            
            try {

                JSONObject params = new JSONObject();

                // Options map to server keys as follows: projectNo goes under projectid and
                // approverNum goes under applicantid.
                params.put("starttime", startTime);
                params.put("endtime", endTime);
                params.put("projectid", projectno);
                params.put("applicantid", approverNum);
                
                // The whole filter is sent as one form parameter named params whose value is the
                // JSON text, for example {"starttime":"..."} when only a start time is set.
                Map<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("params", params.toString());
                LogTools.i("approve filter info request parameter : " + paramsMap.toString());
                // Starts the asynchronous request; the response is later passed to
                // parseRequestResult.
                execute(paramsMap);
                
            } catch (JSONException e) {
                // A JSONException here means execute was never reached, so no request is made and
                // only a log entry records it.
                LogTools.e(e);
            }
        }
    }
}
