/*
 * Background request for an employee's attendance summary: status, leave and overtime for this
 * month and last month, planned holidays, leave quotas and attendance records. The flag picks one
 * of two endpoints when the URL is fixed in the constructor. parseRequestResult fills one model
 * from the top-level JSON object and keeps the raw response. onPostExecute then passes that raw
 * response to the optional callback, but only if parsing was reached.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.AttendanceInfoDataModel;
import huawei.w3.hr.entity.AttendanceInfoHolidayPlanModel;
import huawei.w3.hr.entity.AttendanceInfoQuotaDataModel;
import huawei.w3.hr.entity.PersonalAttendanceInfoModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalAttendanceInfoForSupervisorService extends MPAsyncTask<PersonalAttendanceInfoModel> {

    /**
     * Same value, 1, as the experience service's MSG_WHAT, so a handler receiving both cannot tell
     * them apart by what alone.
     */
    public static final int MSG_WHAT = 1;

    /**
     * Set in parseRequestResult even when the JSON is null or empty, so the callback still
     * receives the response.
     */
    private MPHttpResult curResult;

    private AyncTaskCallback mAyncTaskCallback;

    public PersonalAttendanceInfoForSupervisorService(Context context, IHttpErrorHandler httpErrorHandler,
            Handler uIhandler, String perId, String lang, boolean flag, AyncTaskCallback callback) {
        super(context, null, httpErrorHandler, uIhandler, MSG_WHAT);
        // With flag true the URL uses the id and language; with false both are ignored.
        setRequestUrl(getRequestUrl(perId, lang, flag));
        setProgressStyle(-10);
        setMessageWhat(MSG_WHAT);
        mAyncTaskCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mAyncTaskCallback != null) {
            mAyncTaskCallback.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(PersonalAttendanceInfoModel result) {
        super.onPostExecute(result);
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected PersonalAttendanceInfoModel parseRequestResult(MPHttpResult result, JSONObject jsonResult) {
        // Unlike the experience service, this reads the parsed jsonResult rather than the result
        // map. A null or empty object gives a null model.
        PersonalAttendanceInfoModel perAtteModel = null;
        curResult = result;
        if (jsonResult != null) {
            try {
                if (jsonResult.length() > 0) {
                    perAtteModel = parseBasicInfo(jsonResult);
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
        return perAtteModel;
    }

    /**
     * Each present key is copied, and absent keys leave the model's field unset. Lists are
     * attached only after their loop finishes, so an exception inside a loop drops that list and
     * every later section. The partly filled model is still returned.
     */
    private PersonalAttendanceInfoModel parseBasicInfo(JSONObject array) {
        PersonalAttendanceInfoModel perAtteModel = new PersonalAttendanceInfoModel();
        try {
            if (array.has("currentAttendanceStatus")) {
                // get().toString() turns any JSON value into text; for example, a numeric 8.5
                // becomes "8.5" and a JSON null becomes "null".
                perAtteModel.setAttendanceStatus(array.get("currentAttendanceStatus").toString());
            }
            if (array.has("leaveTimeOfThisMonth")) {
                perAtteModel.setLeaveTimeOfThisMonth(array.get("leaveTimeOfThisMonth").toString());
            }
            if (array.has("leaveTimeOfLastMonth")) {
                perAtteModel.setLeaveTimeOfLastMonth(array.get("leaveTimeOfLastMonth").toString());
            }
            if (array.has("overTimeOfThisMonth")) {
                perAtteModel.setOverTimeOfThisMonth(array.get("overTimeOfThisMonth").toString());
            }
            if (array.has("overTimeOfLastMonth")) {
                perAtteModel.setOverTimeOfLastMonth(array.get("overTimeOfLastMonth").toString());
            }
            if (array.has("vacationPlanList")) {
                // Holiday plan entries; the key strings, including "leavCategory", must match the
                // response exactly or the field stays unset.
                JSONArray holidayPlanList = array.getJSONArray("vacationPlanList");
                List<AttendanceInfoHolidayPlanModel> holidayPlans = new ArrayList<AttendanceInfoHolidayPlanModel>();
                for (int i = 0; i < holidayPlanList.length(); i++) {
                    AttendanceInfoHolidayPlanModel holidayPlanModel = new AttendanceInfoHolidayPlanModel();
                    // getJSONObject throws if an entry is not an object, which ends all parsing at
                    // this point.
                    JSONObject holidayPlanJsonModel = holidayPlanList.getJSONObject(i);
                    if (holidayPlanJsonModel.has("startTime")) {
                        holidayPlanModel.setHolidayStartTime(holidayPlanJsonModel.getString("startTime"));
                    }
                    if (holidayPlanJsonModel.has("endTime")) {
                        holidayPlanModel.setHolidatEndTime(holidayPlanJsonModel.getString("endTime"));
                    }
                    if (holidayPlanJsonModel.has("leavCategory")) {
                        holidayPlanModel.setHolidayCategory(holidayPlanJsonModel.getString("leavCategory"));
                    }
                    holidayPlans.add(holidayPlanModel);
                }
                perAtteModel.setHolidayPlanModels(holidayPlans);
            }
            if (array.has("entitlementList")) {
                // Quota entries: the type comes from "entitlmentType", the total from
                // "entitlement" and the amount left from "remaining".
                JSONArray quotaDataList = array.getJSONArray("entitlementList");
                List<AttendanceInfoQuotaDataModel> quotaDatases = new ArrayList<AttendanceInfoQuotaDataModel>();
                for (int i = 0; i < quotaDataList.length(); i++) {
                    AttendanceInfoQuotaDataModel quotaDataModel = new AttendanceInfoQuotaDataModel();
                    JSONObject qutotJsonModel = quotaDataList.getJSONObject(i);
                    if (qutotJsonModel.has("entitlmentType")) {
                        quotaDataModel.setQuotaCategory(qutotJsonModel.getString("entitlmentType"));
                    }
                    if (qutotJsonModel.has("entitlement")) {
                        quotaDataModel.setQuotaTotality(qutotJsonModel.getString("entitlement"));
                    }
                    if (qutotJsonModel.has("remaining")) {
                        quotaDataModel.setQuotaSurplus(qutotJsonModel.getString("remaining"));
                    }
                    quotaDatases.add(quotaDataModel);
                }
                perAtteModel.setQuotaDataModels(quotaDatases);
            }
            if (array.has("attendanceDataList")) {
                // Attendance records; the "hours" value is kept as a string through setHourage.
                JSONArray dataList = array.getJSONArray("attendanceDataList");
                List<AttendanceInfoDataModel> dataes = new ArrayList<AttendanceInfoDataModel>();
                for (int i = 0; i < dataList.length(); i++) {
                    AttendanceInfoDataModel dataModelModel = new AttendanceInfoDataModel();
                    JSONObject dataJsonModel = dataList.getJSONObject(i);
                    if (dataJsonModel.has("startTime")) {
                        dataModelModel.setStartTime(dataJsonModel.getString("startTime"));
                    }
                    if (dataJsonModel.has("endTime")) {
                        dataModelModel.setEndTime(dataJsonModel.getString("endTime"));
                    }
                    if (dataJsonModel.has("attendanceType")) {
                        dataModelModel.setAttendanceType(dataJsonModel.getString("attendanceType"));
                    }
                    if (dataJsonModel.has("hours")) {
                        dataModelModel.setHourage(dataJsonModel.getString("hours"));
                    }
                    dataes.add(dataModelModel);
                }
                perAtteModel.setDataModels(dataes);
            }
        } catch (Exception e) {
            LogTools.e(e);
        }

        return perAtteModel;
    }

    /**
     * When true, the URL is the base URL + "/employeeresource/attendanceinfo/" + id + "?lang=" +
     * lang; for example, id "123" and lang "en" end in attendanceinfo/123?lang=en. When false, it
     * is the ESS base URL + "/attend/getattendinfo", with id and lang left out.
     */
    public String getRequestUrl(String id, String lang, boolean isSelfMode) {
        String organizereq;
        if (isSelfMode) {
            organizereq = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/attendanceinfo/" + id
                    + "?lang=" + lang;
        } else {
            organizereq = RequestUrl.getBaseEssUrl(getContext()) + "/attend/getattendinfo";
        }
        return organizereq;
    }
}
