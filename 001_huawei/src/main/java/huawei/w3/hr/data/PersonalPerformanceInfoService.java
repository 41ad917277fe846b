/*
 * Loads appraisal records, either a subordinate's for a supervisor or the current user's own, and
 * maps each JSON record to a PersonalPerformanceInfoModel. The supervisorMode flag given to the
 * constructor decides which endpoint getRequestUrl builds, so it is set before the URL is
 * computed. parseRequestResult keeps the raw response in curResult. It then gathers records from
 * two places, the framework's jsonArray entry and a resultList field of the body, and passes each
 * one to parseBasicInfo. The optional callback is told when the task starts and receives the raw
 * response afterwards.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalPerformanceInfoModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPerformanceInfoService extends MPAsyncTask<ArrayList<PersonalPerformanceInfoModel>> {

    public final static int MSG_WHAT = 1;
    private boolean supervisorMode = false;//上级查看下属模式
    private MPHttpResult curResult;
    private String lang;
    private AyncTaskCallback mAyncTaskCallback;

    public PersonalPerformanceInfoService(Context context, IHttpErrorHandler httpErrorHandler,
                                          Handler handler, String employeeId, String lang, boolean supervisorMode, AyncTaskCallback ayncTaskCallback) {
        super(context, null, httpErrorHandler, handler, 1);
        // Must be assigned before setRequestUrl, since getRequestUrl reads it; otherwise the
        // default false would always pick the self-service endpoint.
        this.supervisorMode = supervisorMode;
        this.lang = lang;

        this.setRequestUrl(getRequestUrl(employeeId, lang));
        this.setProgressStyle(-10);
        this.setMessageWhat(MSG_WHAT);
        mAyncTaskCallback = ayncTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mAyncTaskCallback != null) {
            mAyncTaskCallback.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<PersonalPerformanceInfoModel> result) {
        super.onPostExecute(result);
        // Runs only after parseRequestResult has stored a response; the callback receives the raw
        // result, not the parsed list.
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected ArrayList<PersonalPerformanceInfoModel> parseRequestResult(MPHttpResult mpHttpResult, JSONObject jsonObject) {
        // Saved first so the callback still gets the response even if the loops below throw.
        this.curResult = mpHttpResult;
        ArrayList<PersonalPerformanceInfoModel> result = new ArrayList<>();
        try {
            // Records from the jsonArray entry are appended first, then any from resultList, so
            // both sources can add to one list.
            if (mpHttpResult != null && mpHttpResult.containsKey("jsonArray")) {
                JSONArray jArray = (JSONArray) mpHttpResult.get("jsonArray");
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        PersonalPerformanceInfoModel info = parseBasicInfo(object);
                        if (info != null) {
                            result.add(info);
                        }
                    }
                }
            }

            if (jsonObject != null && jsonObject.has("resultList")) {
                JSONArray jArray = (JSONArray) jsonObject.get("resultList");
                if (jArray != null && jArray.length() > 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object = jArray.getJSONObject(i);
                        PersonalPerformanceInfoModel info = parseBasicInfo(object);
                        if (info != null) {
                            result.add(info);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads two key schemes into the same setters: camelCase first, then snake_case. When an
     * object has both startDate and appraisal_date, the check time ends as appraisal_date because
     * it is applied later. Any exception leaves the model partly filled.
     */
    private PersonalPerformanceInfoModel parseBasicInfo(JSONObject jsonObject) {
        PersonalPerformanceInfoModel info = new PersonalPerformanceInfoModel();
        try {
            // base info
            if (jsonObject.has("startDate")) {
                info.setCheckTime(jsonObject.get("startDate").toString());
            }
            if (jsonObject.has("appraisalType")) {
                // One appraisalType value fills both language variants; review_type_cn and
                // review_type below then replace each one separately.
                info.setCheckType_zh(jsonObject.get("appraisalType").toString());
                info.setCheckType_en(jsonObject.get("appraisalType").toString());
            }
            if (jsonObject.has("workingAttitude")) {
                info.setWorkManner(jsonObject.get("workingAttitude").toString());
            }
            if (jsonObject.has("appraisalDept")) {
                info.setCheckDepartment(jsonObject.get("appraisalDept").toString());
            }
            if (jsonObject.has("score")) {
                info.setCheckResult(jsonObject.get("score").toString());
            }
            if (jsonObject.has("reviewer")) {
                info.setCheckExecutive(jsonObject.get("reviewer").toString());
            }

            if (jsonObject.has("appraisal_date")) {
                info.setCheckTime(jsonObject.get("appraisal_date").toString());
            }
            if (jsonObject.has("review_type_cn")) {
                info.setCheckType_zh(jsonObject.get("review_type_cn").toString());
            }
            if (jsonObject.has("review_type")) {
                info.setCheckType_en(jsonObject.get("review_type").toString());
            }
            if (jsonObject.has("working_attitude")) {
                info.setWorkManner(jsonObject.get("working_attitude").toString());
            }
            if (jsonObject.has("appraisal_department")) {
                info.setCheckDepartment(jsonObject.get("appraisal_department").toString());
            }
            if (jsonObject.has("performance_rating")) {
                info.setCheckResult(jsonObject.get("performance_rating").toString());
            }
            if (jsonObject.has("reviewer")) {
                info.setCheckExecutive(jsonObject.get("reviewer").toString());
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return info;
    }

    /**
     * Supervisor mode, e.g. employeeId "E1" and lang "en", gives the base URL +
     * "/employeeresource/performanceinfo/E1?lang=en". Otherwise the self-service base URL with a
     * fixed page size of 20 is used, and employeeId and lang are ignored.
     */
    public String getRequestUrl(String employeeId, String lang) {
        String url = "";
        if (supervisorMode) {
            url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/performanceinfo/" + employeeId + "?lang=" + lang;
        } else {
            url = RequestUrl.getBaseEssUrl(getContext()) + "/pbc/getpfc?pageSize=20";
        }
        return url;
    }
}
