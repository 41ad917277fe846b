/*
 * Fetches one employee's transfer history (start and end dates, department, job title, supervisor)
 * from the server and turns it into a list of PersonalStationChangeModel. The constructor builds
 * the request URL from the personnel number and language and configures the task.
 * parseRequestResult runs on the response, keeps the raw MPHttpResult in curResult and maps each
 * JSON record through parseBasicInfo. onPreExecute and onPostExecute forward to the optional
 * AyncTaskCallback, and onPostExecute hands it the raw result saved during parsing, not the parsed
 * list.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalStationChangeModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 员工人员变动信息异步任务处理类 <br>
 */
public class PersonalStationChangeService extends MPAsyncTask<ArrayList<PersonalStationChangeModel>>{
    public static final int MSG_WHAT = 1;
    
    /**
     * Set by parseRequestResult; if parsing never ran it stays null and onPostExecute skips the
     * callback.
     */
    private MPHttpResult curResult;
    private AyncTaskCallback mAyncTaskCallback;
    
    public PersonalStationChangeService(Context context, IHttpErrorHandler httpErrorHandler,Handler handler,String personnelNumber,
            String lang,AyncTaskCallback ayncTaskCallback){
        super(context, null, httpErrorHandler, handler, 1);
        // This comes after the super call because getRequestUrl builds the base address from
        // getContext().
        setRequestUrl(getRequestUrl(personnelNumber, lang));
        setProgressStyle(-10);
        setMessageWhat(MSG_WHAT);
        
        mAyncTaskCallback = ayncTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(mAyncTaskCallback != null){
            mAyncTaskCallback.onPreExecute();
        }
    }
    
    @Override
    protected void onPostExecute(ArrayList<PersonalStationChangeModel> result) {
        super.onPostExecute(result);
        if(mAyncTaskCallback != null && curResult != null){
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected ArrayList<PersonalStationChangeModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Saved first, so the callback still gets the raw response even when no record can be
        // parsed.
        curResult = httpResult;
        ArrayList<PersonalStationChangeModel> results = new ArrayList<PersonalStationChangeModel>();
        // Two response shapes are accepted: a ready JSONArray stored under "jsonArray", or raw
        // text under "result". If neither key exists, the list comes back empty.
        if(httpResult.containsKey("jsonArray")){
            JSONArray jArray = (JSONArray)httpResult.get("jsonArray");
            // The array text must contain a colon, meaning at least one key/value pair. An array
            // such as ["a","b"] is skipped entirely and yields an empty list.
            if(jArray != null && jArray.length() > 0 && jArray.toString().indexOf(":") != -1){
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object;
                    try {
                        object = jArray.getJSONObject(i);
                        PersonalStationChangeModel result = parseBasicInfo(object);
                        if(result != null){
                            results.add(result);
                        }
                    } catch (JSONException e) {
                        // A non-object element is logged and skipped, and the loop goes on with
                        // the next index.
                        e.printStackTrace();
                    }
                }
            }
        }else if(httpResult.containsKey("result")){
            // Only a 200 response is parsed; any other code returns an empty list.
            if(httpResult.getResponseCode() == 200){
                try {
                    // If the text is not a JSON array, or an element is not an object, the
                    // exception ends parsing and the records gathered so far are returned.
                    JSONArray jsonArray = new JSONArray(httpResult.getResult());
                    if(jsonArray != null && jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PersonalStationChangeModel result = parseBasicInfo(object);
                            if(result != null){
                                results.add(result);
                            }
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
        return results;
    }
    
    /**
     * 
     * parseBasicInfo<br>
     * Description:解析基本信息<br>
     * Input:@param jsonObject
     * Input:@return
     * return:PersonalStationChangeModel
     */
    private PersonalStationChangeModel parseBasicInfo(JSONObject jsonObject){
        // Every key is optional: a missing key leaves that field at the model's default. Values
        // are stored through toString, so a number such as 5 becomes "5". Any exception is logged
        // and the partly filled model is still returned, so this method never returns null.
        PersonalStationChangeModel stationChang= new PersonalStationChangeModel();
            try {
                if(jsonObject.has("startDate")){
                    stationChang.setChangStartDate(jsonObject.get("startDate").toString());
                }
                if(jsonObject.has("endDate")){
                    stationChang.setChangeFinishDate(jsonObject.get("endDate").toString());
                }
                if(jsonObject.has("departmentName")){
                    stationChang.setDepartment(jsonObject.get("departmentName").toString());
                }
                if(jsonObject.has("jobTitle")){
                    stationChang.setStation(jsonObject.get("jobTitle").toString());
                }
                if(jsonObject.has("supervisorName")){
                    stationChang.setManagerName(jsonObject.get("supervisorName").toString());
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        return stationChang;
    }
    
    public String getRequestUrl(String personnelNumber,String lang) {
        // For number 12345 and lang "en" this gives base +
        // "/employeeresource/transfer/12345?lang=en". Both values are concatenated exactly as
        // given.
        String url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/transfer/"+personnelNumber+"?lang="+lang;
        return url;
    }
}
