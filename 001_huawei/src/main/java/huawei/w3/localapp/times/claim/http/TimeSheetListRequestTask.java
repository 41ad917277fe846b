/*
 * Fetches the time card for a date range and rebuilds it as a TimeCard object tree. The tree holds
 * the card's id, its claim week and its last-update time, then one TimeSheet per sub-project with
 * that sub-project's work-hour rows. doExecute sends the two dates. parseRequestResult reads the
 * card header, then passes the timeCardList array down through three nested parsers: project
 * entries, then sub-project entries, then work-hour rows. Each sheet is then stamped with the card
 * id. Any JSON or date-parse failure turns the whole result into null rather than a partial card.
 */
package huawei.w3.localapp.times.claim.http;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;

import huawei.w3.localapp.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.Activity;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.localapp.times.claim.model.TimeCard;
import huawei.w3.localapp.times.claim.model.TimeSheet;
import huawei.w3.localapp.times.claim.model.WorkHour;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Get claim week detail request
 * 
 */
public class TimeSheetListRequestTask extends MPAsyncTask<TimeCard> {
    /**
     * Constructor
     * @param context android context
     * @param errorInterFace request error callback
     * @param handler request result callback
     */
    public TimeSheetListRequestTask(Context context, IHttpErrorHandler errorInterFace, Handler handler) {
        // The URL is set right after the base constructor, so it is ready before doExecute calls
        // execute.
        super(context, "", errorInterFace, handler, 0);
        setRequestUrl();
        showDefaultProgress(12);
    }
    
    /**
     * Set request url
     */
    private void setRequestUrl() {
        // The URL is the proxy prefix, then the configured base URL, then the list path.
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy(getContext()));
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/list");
        super.setRequestUrl(requestUrlStringBuffer.toString());
    }
    
    /**
     * Parse task into callback
     * @param httpResult result from server
     * @param jsonResult json result after parsing result
     * @return parse result
     */
    @Override
    protected TimeCard parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        if (null == jsonResult) {
            return null;
        }
        
        // The card is built step by step, but it is returned only if every step below succeeds.
        TimeCard timeCard = new TimeCard();
        
        try {
            // Day dates are parsed as yyyy-MM-dd in the device's default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            timeCard.setId(jsonResult.has("timeCardID") ? jsonResult.getString("timeCardID")  : "");
            // A missing id becomes "" and a missing hasIcareCopy becomes 0.
            timeCard.setHasIcareCopy(jsonResult.has("hasIcareCopy") ? jsonResult.getInt("hasIcareCopy")  : 0);
            
            ClaimWeek claimWeek = new ClaimWeek();
            // Empty strings are skipped before parse, because parsing "" would throw
            // ParseException and discard the whole card. A skipped date stays unset on the claim
            // week.
            if (jsonResult.has("startTime") && !"".equals(jsonResult.getString("startTime"))) {
                claimWeek.setStartDate(dateFormat.parse(jsonResult.getString("startTime")));
            }
            if (jsonResult.has("endTime") && !"".equals(jsonResult.getString("endTime"))) {
                claimWeek.setEndDate(dateFormat.parse(jsonResult.getString("endTime")));
            }
            timeCard.setClaimWeek(claimWeek);
            
            // The last-update value carries a time of day as well, so it needs a second pattern,
            // yyyy-MM-dd HH:mm:ss.
            SimpleDateFormat dateFormatForTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (jsonResult.has("lastUpdate") && !"".equals(jsonResult.getString("lastUpdate"))) {
                timeCard.setLastUpdateTime(dateFormatForTime.parse(jsonResult.getString("lastUpdate")));
            }
            
            // The header fields are already filled at this point. Even so, a missing timeCardList,
            // or one that is not an array, makes the whole result null.
            if (!jsonResult.has("timeCardList") || !(jsonResult.get("timeCardList") instanceof JSONArray)) {
                return null;
            }
            
            JSONArray jsonArray = jsonResult.getJSONArray("timeCardList");
            List<TimeSheet> timeSheets = parseTimeSheetJsonArray(jsonArray);
            // Sheets come back from the sub-project entries, which carry no card id of their own,
            // so the card's id is copied onto each sheet here.
            for (TimeSheet ts : timeSheets) {
                ts.setTimeCardId(timeCard.getId());
            }
            timeCard.setTimeSheets(timeSheets);
        } catch (JSONException e) {
            LogTools.e(e);
            return null;
        } catch (ParseException e) {
            LogTools.e(e);
            return null;
        }
        
        return timeCard;
    }
    
    
    /**
     * Parse json array to time sheet entity, stopping at the first element that is not an object
     * @param jsonArray time sheet json array
     * @return time sheet entity
     * @throws JSONException
     */
    private List<TimeSheet> parseTimeSheetJsonArray(JSONArray jsonArray) throws JSONException {
        
        // Flattens the two-level project structure into one sheet list. Each top-level entry is a
        // parent project, and each entry in its subProjectList becomes one sheet.
        List<TimeSheet> timeSheets = new ArrayList<TimeSheet> ();
        JSONObject jsonObject = null;
        
        for (int index = 0; index < jsonArray.length(); index ++) {
            // Reading stops at the first element that is not an object. Later elements are dropped
            // even if they are valid.
            if (jsonArray.get(index) instanceof JSONObject) {
                jsonObject = (JSONObject) jsonArray.get(index);
            } else {
                break;
            }
            
            // Missing projectID, projectCode or projectName become "".
            Project parentProject = new Project();
            parentProject.setId(jsonObject.has("projectID")  ? jsonObject.getString("projectID")  : "");
            parentProject.setCode(jsonObject.has("projectCode")  ? jsonObject.getString("projectCode")  : "");
            parentProject.setName(jsonObject.has("projectName")  ? jsonObject.getString("projectName")  : "");
            
            // A parent entry with no subProjectList array adds no sheets at all, so its project
            // data is lost.
            if (jsonObject.has("subProjectList") && (jsonObject.get("subProjectList") instanceof JSONArray)) {
                List<TimeSheet> subTimeSheets = parseSubTimeSheetJsonArray(jsonObject.getJSONArray("subProjectList"));
                for (TimeSheet ts : subTimeSheets) {
                    // Every sheet under the same parent shares this one Project instance as its
                    // parent.
                    ts.getProject().setParent(parentProject);
                }
                timeSheets.addAll(subTimeSheets);
            }
        }
        
        return timeSheets;
    }
    
    
    /**
     * Parse json array to time sheet entity, stopping at the first element that is not an object
     * @param jsonArray time sheet json array
     * @return time sheet entity
     * @throws JSONException
     */
    private List<TimeSheet> parseSubTimeSheetJsonArray(JSONArray jsonArray) throws JSONException {
        
        List<TimeSheet> timeSheets = new ArrayList<TimeSheet> ();
        JSONObject jsonObject = null;
        
        for (int index = 0; index < jsonArray.length(); index ++) {
            if (jsonArray.get(index) instanceof JSONObject) {
                jsonObject = (JSONObject) jsonArray.get(index);
            } else {
                break;
            }
            
            // Each sub-project entry becomes one TimeSheet. Its project gets the subProject
            // fields, or "" for any that are missing.
            TimeSheet timeSheet = new TimeSheet();
            
            Project project = new Project();
            project.setId(jsonObject.has("subProjectID")  ? jsonObject.getString("subProjectID")  : "");
            project.setCode(jsonObject.has("subProjectCode")  ? jsonObject.getString("subProjectCode")  : "");
            project.setName(jsonObject.has("subProjectName")  ? jsonObject.getString("subProjectName")  : "");
            timeSheet.setProject(project);
            
            // getString is read first only to reject "". A missing or empty hours value becomes
            // 0.0, while any other non-numeric text makes getDouble throw and the whole card fail.
            if (jsonObject.has("subProjectHours") && !"".equals(jsonObject.getString("subProjectHours"))) {
                timeSheet.setTotalWorkHour(jsonObject.getDouble("subProjectHours"));
            } else {
                timeSheet.setTotalWorkHour(0.0);
            }
            
            // The state defaults to 0 when it is missing or empty, and follows the same rules as
            // the hours above.
            if (jsonObject.has("state") && !"".equals(jsonObject.getString("state"))) {
                timeSheet.setStatus(jsonObject.getInt("state"));
            } else {
                timeSheet.setStatus(0);
            }
            
            timeSheet.setApproverId(jsonObject.has("approverID")  ? jsonObject.getString("approverID")  : "");
            
            // With no wbsList array, setWorkHours is never called, so the sheet's work-hour list
            // is whatever a new TimeSheet holds.
            if (jsonObject.has("wbsList") && (jsonObject.get("wbsList") instanceof JSONArray)) {
                timeSheet.setWorkHours(parseWorkHourJsonArray(jsonObject.getJSONArray("wbsList")));
            }
            
            timeSheets.add(timeSheet);
        }
        
        return timeSheets;
    }
    
    
    /**
     * Parse json array to work hour entity, stopping at the first element that is not an object
     * @param jsonArray work hour json array
     * @return work hour entity
     * @throws JSONException
     */
    private List<WorkHour> parseWorkHourJsonArray(JSONArray jsonArray) throws JSONException {
        
        // Each row object becomes one WorkHour. Its id comes from timeCardWBSID, and its activity
        // holds taskID and isIcareFlag, which default to "" and 0.
        List<WorkHour> workHours = new ArrayList<WorkHour> ();
        JSONObject jsonObject = null;
        
        for (int index = 0; index < jsonArray.length(); index ++) {
            if (jsonArray.get(index) instanceof JSONObject) {
                jsonObject = (JSONObject) jsonArray.get(index);
            } else {
                break;
            }
            
            WorkHour workHour = new WorkHour();
            workHour.setId(jsonObject.has("timeCardWBSID")  ? jsonObject.getString("timeCardWBSID") : "");
            
            Activity activity = new Activity();
            activity.setId(jsonObject.has("taskID")  ? jsonObject.getString("taskID")  : "");
            activity.setIsIcareFlag(jsonObject.has("isIcareFlag")  ? jsonObject.getInt("isIcareFlag")  : 0);
            workHour.setActivity(activity);
            
            // The slots run Monday to Sunday, from index 0 to index 6, and follow the key order
            // below.
            Double[] weekWorkHours = new Double[7];
            
            // Each day goes through the same check: a missing or empty value becomes 0.0, so every
            // slot is non-null. For example, monTime "7.5" with no tueTime gives [7.5, 0.0, ...].
            if (jsonObject.has("monTime") && !"".equals(jsonObject.getString("monTime"))) {
                weekWorkHours[0] = jsonObject.getDouble("monTime");
            } else {
                weekWorkHours[0] = 0.0;
            }
            
            if (jsonObject.has("tueTime") && !"".equals(jsonObject.getString("tueTime"))) {
                weekWorkHours[1] = jsonObject.getDouble("tueTime");
            } else {
                weekWorkHours[1] = 0.0;
            }
            
            // The Wednesday key is spelled wenTime, and the server reply has to use that same
            // spelling.
            if (jsonObject.has("wenTime") && !"".equals(jsonObject.getString("wenTime"))) {
                weekWorkHours[2] = jsonObject.getDouble("wenTime");
            } else {
                weekWorkHours[2] = 0.0;
            }
            
            if (jsonObject.has("thuTime") && !"".equals(jsonObject.getString("thuTime"))) {
                weekWorkHours[3] = jsonObject.getDouble("thuTime");
            } else {
                weekWorkHours[3] = 0.0;
            }
            
            if (jsonObject.has("friTime") && !"".equals(jsonObject.getString("friTime"))) {
                weekWorkHours[4] = jsonObject.getDouble("friTime");
            } else {
                weekWorkHours[4] = 0.0;
            }
            
            if (jsonObject.has("satTime") && !"".equals(jsonObject.getString("satTime"))) {
                weekWorkHours[5] = jsonObject.getDouble("satTime");
            } else {
                weekWorkHours[5] = 0.0;
            }
            
            if (jsonObject.has("sunTime") && !"".equals(jsonObject.getString("sunTime"))) {
                weekWorkHours[6] = jsonObject.getDouble("sunTime");
            } else {
                weekWorkHours[6] = 0.0;
            }

            workHour.setWeekWorkHours(weekWorkHours);
            
            workHours.add(workHour);
        }
        
        return workHours;
    }
    
    
    /**
     * Execute task 
     * @param startDate claim start date
     * @param endDate claim end date
     */
    public void doExecute(Date startDate, Date endDate) {
        // The request dates are formatted with Locale.US, so the digits stay ASCII whatever the
        // device language is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        
        try {
            JSONObject parameterJson = new JSONObject();
            parameterJson.put("startTime", dateFormat.format(startDate));
            parameterJson.put("endTime", dateFormat.format(endDate));
            
            Map<String, String> parameterMap = new HashMap<String, String>();
            // The two dates travel as JSON text in a single params field.
            parameterMap.put("params", parameterJson.toString());
            
            LogTools.i("time sheet list request parameter : " + parameterMap.toString());
            
            // A formatting or JSON failure, including one from a null date, is caught and logged
            // below, so the task never starts.
            this.execute(parameterMap);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }
}
