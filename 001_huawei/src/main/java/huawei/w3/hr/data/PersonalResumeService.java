/*
 * Fetches an employee's previous work history for a given language and turns each JSON record into
 * a PersonalResume. The URL is built once in the constructor from employeeId and lang. When the
 * framework calls parseRequestResult, the raw MPHttpResult is kept in curResult. Records are read
 * from the framework's jsonArray entry, or else from the raw body parsed as an array on a 200
 * response, and each goes through parseBasicInfo. The optional callback hears about the start and
 * receives the raw response at the end.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalResume;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalResumeService extends MPAsyncTask<List<PersonalResume>> {

    /**
     * Uses 3, unlike the value 1 used by the other services here, so a Handler can tell
     * work-history results apart by message code.
     */
    public final static int MSG_WHAT = 3;

    private MPHttpResult curResult;
    private AyncTaskCallback mAyncTaskCallback;

    public PersonalResumeService(Context context, IHttpErrorHandler httpErrorHandler,
                                 Handler handler, String employeeId, String lang, AyncTaskCallback ayncTaskCallback) {
        super(context, null, httpErrorHandler, handler, 1);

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
    protected void onPostExecute(List<PersonalResume> result) {
        super.onPostExecute(result);
        // Called only after a response was stored, with that raw result rather than the parsed
        // list.
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected List<PersonalResume> parseRequestResult(MPHttpResult mpHttpResult, JSONObject jsonObject) {
        // Stored before parsing so the callback still receives responses that yield no records.
        this.curResult = mpHttpResult;
        List<PersonalResume> result = new ArrayList<>();
        // The framework's jsonArray entry takes priority; the raw body is consulted only when it
        // is absent.
        if (mpHttpResult.containsKey("jsonArray")) {
            JSONArray jArray = (JSONArray) mpHttpResult.get("jsonArray");
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    try {
                        JSONObject object = jArray.getJSONObject(i);
                        PersonalResume info = parseBasicInfo(object);
                        if (info != null) {
                            result.add(info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mpHttpResult.containsKey("result") && mpHttpResult.getResponseCode() == 200) {
            try {
                JSONArray jsonResult = new JSONArray(mpHttpResult.getResult());
                if (jsonResult != null && jsonResult.length() > 0) {
                    for (int i = 0; i < jsonResult.length(); i++) {
                        try {
                            JSONObject object = jsonResult.getJSONObject(i);
                            PersonalResume info = parseBasicInfo(object);
                            if (info != null) {
                                result.add(info);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
     * Maps start and end dates, job name and employer as strings exactly as received; missing keys
     * leave those fields unset, and an exception returns the partly filled record.
     */
    private PersonalResume parseBasicInfo(JSONObject jsonObject) {
        PersonalResume info = new PersonalResume();
        try {
            // base info
            if (jsonObject.has("workexpStartdate")) {
                info.setStartDate(jsonObject.get("workexpStartdate").toString());
            }
            if (jsonObject.has("workexpEnddate")) {
                info.setEndDate(jsonObject.get("workexpEnddate").toString());
            }
            if (jsonObject.has("jobName")) {
                info.setOriginPost(jsonObject.get("jobName").toString());
            }
            if (jsonObject.has("employer")) {
                info.setOriginCompanyName(jsonObject.get("employer").toString());
            }
        } catch (Exception e) {
            LogTools.e(e);
        }
        return info;
    }

    /**
     * There is no mode switch here, so employeeId is always used, e.g. "E1" with "en" gives the
     * base URL + "/employeeresource/workexps/E1?lang=en".
     */
    public String getRequestUrl(String employeeId, String lang) {
        String url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/workexps/" + employeeId + "?lang=" + lang;

        return url;
    }
}
