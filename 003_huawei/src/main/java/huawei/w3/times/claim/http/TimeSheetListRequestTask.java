/*
 * Fetches one week's time card from the list endpoint and turns the JSON reply into a TimeCard
 * model. The constructor fixes the URL, and doExecute builds the request params from the week's
 * dates. parseRequestResult then walks timeCardList → subProjectList → wbsList, making one
 * TimeSheet per sub-project and one WorkHour per wbs entry. Each sheet's Project gets its
 * enclosing project as parent, and every sheet is stamped with the card's id once all sheets are
 * parsed. A JSON type error or a bad date string yields null rather than a partial card.
 */
package huawei.w3.times.claim.http;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.times.base.TimesBaseTask;
import huawei.w3.times.claim.core.Configuration;
import huawei.w3.localapp.times.claim.model.Activity;
import huawei.w3.localapp.times.claim.model.ClaimWeek;
import huawei.w3.localapp.times.claim.model.Project;
import huawei.w3.times.claim.model.TimeCard;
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
 * Time sheet list request task.
 *
 */
public class TimeSheetListRequestTask extends TimesBaseTask<TimeCard> {


    /**
     * The request URL is built here once, so it is already set before any request runs.
     */
    public TimeSheetListRequestTask(Object reference) {
        super(0, "", reference);
        setRequestUrl();
    }

    private void setRequestUrl() {
        // The URL is the proxy prefix, then the configured base URL, then the path, joined with no
        // separator added, so the base URL must supply any slash before "rest/".
        StringBuffer requestUrlStringBuffer = new StringBuffer(MPUtils.getProxy());
        requestUrlStringBuffer.append(Configuration.getBaseRequestUrl());
        requestUrlStringBuffer.append("rest/timeCard/list");

        super.setRequestUrl(requestUrlStringBuffer.toString());
    }

    /**
     * Returns null when the response is null, when timeCardList is missing or is not an array, or
     * when a value has the wrong type or a date string does not match its pattern; absent scalar
     * keys fall back to "" or 0 instead.
     */
    @Override
    protected TimeCard parseRequestResult(JSONObject response) {
        LogTools.i("claim list" + response);
        if (response == null) {
            return null;
        }
        TimeCard timeCard = new TimeCard();
        try {
            // Date-only pattern for the week bounds; a missing or empty startTime or endTime
            // leaves that ClaimWeek bound unset instead of failing the parse.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            timeCard.setId(response.has("timeCardID") ? response.getString("timeCardID") : "");
            timeCard.setHasIcareCopy(response.has("hasIcareCopy") ? response.getInt("hasIcareCopy") : 0);
            ClaimWeek week = new ClaimWeek();
            if (response.has("startTime") && !"".equals(response.getString("startTime"))) {
                week.setStartDate(sdf.parse(response.getString("startTime")));
            }
            if (response.has("endTime") && !"".equals(response.getString("endTime"))) {
                week.setEndDate(sdf.parse(response.getString("endTime")));
            }
            timeCard.setClaimWeek(week);

            // lastUpdate carries a time of day, so it needs its own pattern; the date-only
            // formatter would leave the time part unread.
            SimpleDateFormat sdfForTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            if (response.has("lastUpdate") && !"".equals(response.getString("lastUpdate"))) {
                timeCard.setLastUpdateTime(sdfForTime.parse(response.getString("lastUpdate")));
            }

            // timeCardList is required: without it the whole result is null, even when the id and
            // dates parsed.
            if (response.has("timeCardList") && response.get("timeCardList") instanceof JSONArray) {
                JSONArray jsonArray = response.getJSONArray("timeCardList");
                List<TimeSheet> timeSheetList = parseTimeSheetJsonArray(jsonArray);
                // The id is stamped afterwards because the sheets are built without access to the
                // card; it is "" when timeCardID was absent.
                for (TimeSheet timeSheet : timeSheetList) {
                    timeSheet.setTimeCardId(timeCard.getId());
                }
                timeCard.setTimeSheets(timeSheetList);
            } else {
                return null;
            }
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
     * Flattens the project → sub-project nesting: a project with two subProjectList entries yields
     * two TimeSheets, each with that project as its Project's parent. A project without a
     * subProjectList array contributes no sheets.
     */
    private List<TimeSheet> parseTimeSheetJsonArray(JSONArray jsonArray) throws JSONException {
        List<TimeSheet> timeSheets = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // The loop stops at the first element that is not a JSON object, so elements after it
            // are not read.
            if (!(jsonArray.get(i) instanceof JSONObject)) {
                break;
            }
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            // One parent Project object is shared by all the sub-sheets of this entry.
            Project parentProject = new Project();
            parentProject.setId(jsonObject.has("projectID") ? jsonObject.getString("projectID") : "");
            parentProject.setCode(jsonObject.has("projectCode") ? jsonObject.getString("projectCode") : "");
            parentProject.setName(jsonObject.has("projectName") ? jsonObject.getString("projectName") : "");
            if (jsonObject.has("subProjectList") && jsonObject.get("subProjectList") instanceof JSONArray) {
                List<TimeSheet> subTimeSheets = parseSubTimeSheetJsonArray(jsonObject.getJSONArray("subProjectList"));
                for (TimeSheet tempTimeSheet : subTimeSheets) {
                    tempTimeSheet.getProject().setParent(parentProject);
                }
                timeSheets.addAll(subTimeSheets);
            }
        }
        return timeSheets;
    }

    /**
     * Builds one TimeSheet per sub-project, holding its Project, total hours, status, approver and
     * work-hour rows.
     */
    private List<TimeSheet> parseSubTimeSheetJsonArray(JSONArray jsonArray) throws JSONException {
        List<TimeSheet> timeSheets = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            if (!(jsonArray.get(i) instanceof JSONObject)) {
                break;
            }
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            TimeSheet timeSheet = new TimeSheet();
            Project project = new Project();
            project.setId(jsonObject.has("subProjectID") ? jsonObject.getString("subProjectID") : "");
            project.setCode(jsonObject.has("subProjectCode") ? jsonObject.getString("subProjectCode") : "");
            project.setName(jsonObject.has("subProjectName") ? jsonObject.getString("subProjectName") : "");
            timeSheet.setProject(project);

            // A missing or empty subProjectHours becomes 0.0; a non-numeric string makes getDouble
            // throw JSONException, which makes parseRequestResult return null for the whole card.
            if (jsonObject.has("subProjectHours") && !"".equals(jsonObject.getString("subProjectHours"))) {
                timeSheet.setTotalWorkHour(jsonObject.getDouble("subProjectHours"));
            } else {
                timeSheet.setTotalWorkHour((double) 0);
            }

            // Same rule for state: absent or "" gives status 0.
            if (jsonObject.has("state") && !"".equals(jsonObject.getString("state"))) {
                timeSheet.setStatus(jsonObject.getInt("state"));
            } else {
                timeSheet.setStatus(0);
            }

            timeSheet.setApproverId(jsonObject.has("approverID") ? jsonObject.getString("approverID") : "");

            // When wbsList is absent or is not an array, work hours are left unset on the sheet
            // rather than set to an empty list.
            if (jsonObject.has("wbsList") && jsonObject.get("wbsList") instanceof JSONArray) {
                timeSheet.setWorkHours(parseWorkHourJsonArray(jsonObject.getJSONArray("wbsList")));
            }

            timeSheets.add(timeSheet);
        }
        return timeSheets;
    }

    /**
     * Maps each wbs entry to a WorkHour holding its id, an Activity (taskID, with isIcareFlag
     * defaulting to 0) and a seven-element hours array.
     */
    private List<WorkHour> parseWorkHourJsonArray(JSONArray jsonArray) throws JSONException {
        List<WorkHour> workHours = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            if (!(jsonArray.get(i) instanceof JSONObject)) {
                break;
            }
            JSONObject jsonObject = (JSONObject) jsonArray.get(i);
            WorkHour workHour = new WorkHour();
            workHour.setId(jsonObject.has("timeCardWBSID") ? jsonObject.getString("timeCardWBSID") : "");

            Activity activity = new Activity();
            activity.setId(jsonObject.has("taskID") ? jsonObject.getString("taskID") : "");
            activity.setIsIcareFlag(jsonObject.has("isIcareFlag") ? jsonObject.getInt("isIcareFlag") : 0);
            workHour.setActivity(activity);

            // Index 0 is monTime through index 6, sunTime, and a missing or empty key becomes 0.0.
            // An entry with only monTime "8" and friTime "4" gives [8.0, 0.0, 0.0, 0.0, 4.0, 0.0,
            // 0.0]. Index 2 is read from the key "wenTime" exactly as spelled.
            Double[] weekWorkHours = new Double[7];
            if (jsonObject.has("monTime") && !"".equals(jsonObject.getString("monTime"))) {
                weekWorkHours[0] = jsonObject.getDouble("monTime");
            } else {
                weekWorkHours[0] = (double) 0;
            }

            if (jsonObject.has("tueTime") && !"".equals(jsonObject.getString("tueTime"))) {
                weekWorkHours[1] = jsonObject.getDouble("tueTime");
            } else {
                weekWorkHours[1] = (double) 0;
            }

            if (jsonObject.has("wenTime") && !"".equals(jsonObject.getString("wenTime"))) {
                weekWorkHours[2] = jsonObject.getDouble("wenTime");
            } else {
                weekWorkHours[2] = (double) 0;
            }

            if (jsonObject.has("thuTime") && !"".equals(jsonObject.getString("thuTime"))) {
                weekWorkHours[3] = jsonObject.getDouble("thuTime");
            } else {
                weekWorkHours[3] = (double) 0;
            }

            if (jsonObject.has("friTime") && !"".equals(jsonObject.getString("friTime"))) {
                weekWorkHours[4] = jsonObject.getDouble("friTime");
            } else {
                weekWorkHours[4] = (double) 0;
            }

            if (jsonObject.has("satTime") && !"".equals(jsonObject.getString("satTime"))) {
                weekWorkHours[5] = jsonObject.getDouble("satTime");
            } else {
                weekWorkHours[5] = (double) 0;
            }

            if (jsonObject.has("sunTime") && !"".equals(jsonObject.getString("sunTime"))) {
                weekWorkHours[6] = jsonObject.getDouble("sunTime");
            } else {
                weekWorkHours[6] = (double) 0;
            }
            workHour.setWeekWorkHours(weekWorkHours);
            workHours.add(workHour);
        }
        return workHours;
    }

    /**
     * Builds a single "params" entry holding JSON text with startTime and endTime as yyyy-MM-dd.
     * Locale.US keeps the output independent of the device locale. A null date makes format throw;
     * the catch logs it, and null is returned because params has not been assigned yet.
     */
    public static Map<String, String> doExecute(Date startDate, Date endDate) {
        Map<String, String> params = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", sdf.format(startDate));
            jsonObject.put("endTime", sdf.format(endDate));

            params = new HashMap<>();
            params.put("params", jsonObject.toString());

            LogTools.i("time sheet list request parameter : " + params.toString());

        } catch (Exception e) {
            LogTools.e(e);
        }
        return params;
    }
}
