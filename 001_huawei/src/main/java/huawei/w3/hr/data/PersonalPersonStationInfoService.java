/*
 * Loads job grade records for a subordinate (supervisor mode) or for the current user, and maps
 * each JSON object to a PersonalPersonStationInfoModel. One supervisorMode flag, set in the
 * constructor, picks both the endpoint in getRequestUrl and the key set parseBasicInfo reads, so
 * the expected response shape follows the URL. parseRequestResult stores the raw MPHttpResult in
 * curResult. It takes objects from the framework's jsonArray entry, or else parses the raw body as
 * an array on a 200 response. The optional callback is told when the task starts and gets the raw
 * response when it ends.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalPersonStationInfoModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPersonStationInfoService extends MPAsyncTask<ArrayList<PersonalPersonStationInfoModel>> {

    public final static int MSG_WHAT = 1;

    private MPHttpResult curResult;
    /**
     * Read both when the URL is built and when each record is parsed, so it must not change
     * between construction and execution.
     */
    private boolean supervisorMode;
    private AyncTaskCallback mAyncTaskCallback;

    public PersonalPersonStationInfoService(Context context, IHttpErrorHandler httpErrorHandler, Handler handler,
                                            String employeeId, String lang, boolean supervisorMode, AyncTaskCallback ayncTaskCallback) {
        super(context, null, httpErrorHandler, handler, 1);

        // Assigned before getRequestUrl is called, since that method branches on it.
        this.supervisorMode = supervisorMode;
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
    protected void onPostExecute(ArrayList<PersonalPersonStationInfoModel> result) {
        super.onPostExecute(result);
        // Fires only once parseRequestResult has stored a response, and passes that raw result
        // rather than the parsed list.
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected ArrayList<PersonalPersonStationInfoModel> parseRequestResult(MPHttpResult mpHttpResult, JSONObject jsonObject) {
        // Stored before parsing so the callback sees the response even if nothing parses.
        this.curResult = mpHttpResult;
        ArrayList<PersonalPersonStationInfoModel> result = new ArrayList<>();
        if (mpHttpResult.containsKey("jsonArray")) {
            JSONArray jArray = (JSONArray) mpHttpResult.get("jsonArray");
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    // The try wraps each element, so one malformed element is skipped and the rest
                    // are still collected.
                    try {
                        JSONObject object = jArray.getJSONObject(i);
                        PersonalPersonStationInfoModel info = parseBasicInfo(object);
                        if (info != null) {
                            result.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else if(mpHttpResult.containsKey("result") && mpHttpResult.getResponseCode()==200){
            // Here one try wraps the whole loop, so a malformed element stops parsing and keeps
            // only the earlier records.
            try {
                JSONArray jsonArray = new JSONArray(mpHttpResult.getResult());
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        PersonalPersonStationInfoModel info = parseBasicInfo(object);
                        if (info != null) {
                            result.add(info);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Chooses the key set with the same supervisorMode flag that chose the endpoint. Supervisor
     * responses use startDate, grade, deptWhereGraded and last3Performance. An exception leaves
     * the model partly filled.
     */
    private PersonalPersonStationInfoModel parseBasicInfo(JSONObject jsonObject) {
        PersonalPersonStationInfoModel info = new PersonalPersonStationInfoModel();
        try {
            // base info
            if (supervisorMode) {
                if (jsonObject.has("startDate")) {
                    info.setEffectiveTime(jsonObject.get("startDate").toString());
                }
                if (jsonObject.has("grade")) {
                    info.setResult(jsonObject.get("grade").toString());
                }
                if (jsonObject.has("deptWhereGraded")) {
                    info.setEffrctiveDepartment(jsonObject.get("deptWhereGraded").toString());
                }
                if (jsonObject.has("last3Performance")) {
                    info.setThreePerformance(jsonObject.get("last3Performance").toString());
                }
            } else {
                // In non-supervisor mode the effective date comes from effective_date_from and the
                // grade from job_level.
                if (jsonObject.has("effective_date_from")) {
                    info.setEffectiveTime(jsonObject.get("effective_date_from").toString());
                }
                if (jsonObject.has("job_level")) {
                    info.setResult(jsonObject.get("job_level").toString());
                }
                if (jsonObject.has("")) {
                    info.setEffrctiveDepartment(jsonObject.get("").toString());
                }
                if (jsonObject.has("")) {
                    info.setThreePerformance(jsonObject.get("").toString());
                }
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return info;
    }

    /**
     * Supervisor mode, e.g. employeeId "E1" and lang "zh", gives the base URL +
     * "/employeeresource/gradeinfo/E1?lang=zh". Otherwise the fixed self-service path is used, and
     * employeeId and lang are ignored.
     */
    public String getRequestUrl(String employeeId, String lang) {
        String url = "";
        if (supervisorMode) {
            url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/gradeinfo/" + employeeId + "?lang=" + lang;
        } else {
            url = RequestUrl.getBaseEssUrl(getContext()) + "/mtrain/getgradeinfo";
        }
        return url;
    }
}
