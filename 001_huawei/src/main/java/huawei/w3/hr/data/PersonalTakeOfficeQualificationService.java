/*
 * Fetches an employee's qualification records (validity period, qualification family, level) and
 * maps them to PersonalTakeOfficeQualificationModel, in one of two modes chosen by supervisorMode.
 * In supervisor mode the URL carries the personnel number and language, and parseBasicInfo reads
 * records from a JSONArray under "jsonArray" with keys such as cqFamily and cqGrade. Otherwise a
 * fixed self-service URL is used, and parseSelfTakeoffice reads "resultList" from the JSON body
 * under other key names. As in the other tasks, the raw response is kept in curResult and passed
 * to the optional AyncTaskCallback after execution.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalTakeOfficeQualificationModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 员工任职资格异步任务处理类 <br>
 */
public class PersonalTakeOfficeQualificationService extends MPAsyncTask<ArrayList<PersonalTakeOfficeQualificationModel>>{
    public static final int MSG_WHAT = 1;
    
    private MPHttpResult curResult;
    private AyncTaskCallback mAyncTaskCallback;
    /**
     * Chooses both the URL and the parser; set once in the constructor.
     */
    private boolean supervisorMode; 
    
    public PersonalTakeOfficeQualificationService(Context context, IHttpErrorHandler httpErrorHandler,Handler handler,String personnelNumber,
            String lang,boolean supervisorMode,AyncTaskCallback ayncTaskCallback){
        super(context, null, httpErrorHandler, handler, 1);
        // Must be assigned before setRequestUrl. getRequestUrl reads this field, and with its
        // default of false the supervisor URL would never be built.
        this.supervisorMode=supervisorMode;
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
    protected void onPostExecute(ArrayList<PersonalTakeOfficeQualificationModel> result) {
        super.onPostExecute(result);
        if(mAyncTaskCallback != null && curResult != null){
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected ArrayList<PersonalTakeOfficeQualificationModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        // Stored before branching, so onPostExecute can forward the raw response in either mode.
        curResult = httpResult;
        ArrayList<PersonalTakeOfficeQualificationModel> results;
        if(!supervisorMode){
            results = parseSelfTakeoffice(httpResult, jsonResult);
        }else{
            results = new ArrayList<PersonalTakeOfficeQualificationModel>();
            if(httpResult.containsKey("jsonArray")){
                JSONArray jArray = (JSONArray)httpResult.get("jsonArray");
                // There is no colon check here and no fallback to a "result" text entry. A missing
                // or empty array gives an empty list.
                if(jArray != null && jArray.length() > 0 ){
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject object;
                        try {
                            object = jArray.getJSONObject(i);
                            PersonalTakeOfficeQualificationModel result = parseBasicInfo(object);
                            if(result != null){
                                results.add(result);
                            }
                        } catch (JSONException e) {
                            // A non-object element is logged and skipped without ending the loop.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return results;
    }
    
    private ArrayList<PersonalTakeOfficeQualificationModel> parseSelfTakeoffice(MPHttpResult httpResult, JSONObject jsonResult){
        ArrayList<PersonalTakeOfficeQualificationModel> results = new ArrayList<PersonalTakeOfficeQualificationModel>();
        // A null body, or one without "resultList", gives an empty list.
        if(jsonResult != null && jsonResult.has("resultList")){
            try {
                JSONArray jsonArray = jsonResult.getJSONArray("resultList");
                // Each element becomes a model even when none of the four keys is present. A
                // JSONException at any index stops the loop and keeps the records already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    PersonalTakeOfficeQualificationModel result = new PersonalTakeOfficeQualificationModel();
                    if(object.has("effective_date_from")){
                        result.setStartTime(object.get("effective_date_from").toString());
                    }
                    if(object.has("effective_date_to")){
                        result.setEndTime(object.get("effective_date_to").toString());
                    }
                    if(object.has("description")){
                        result.setQualificationFamily(object.get("description").toString());
                    }
                    if(object.has("rank")){
                        result.setLevel(object.get("rank").toString());
                    }
                    results.add(result);
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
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
     * return:PersonalTakeOfficeQualificationModel
     */
    private PersonalTakeOfficeQualificationModel parseBasicInfo(JSONObject jsonObject){
        // Maps startDate, endDate, cqFamily and cqGrade onto the same fields that
        // parseSelfTakeoffice fills from its own key names. Missing keys are left unset, and any
        // exception is logged with the partial model returned.
        PersonalTakeOfficeQualificationModel takeOfficeQualification= new PersonalTakeOfficeQualificationModel();
            try {
                if(jsonObject.has("startDate")){
                    takeOfficeQualification.setStartTime(jsonObject.get("startDate").toString());
                }
                if(jsonObject.has("endDate")){
                    takeOfficeQualification.setEndTime(jsonObject.get("endDate").toString());
                }
                if(jsonObject.has("cqFamily")){
                    takeOfficeQualification.setQualificationFamily(jsonObject.get("cqFamily").toString());
                }
                if(jsonObject.has("cqGrade")){
                    takeOfficeQualification.setLevel(jsonObject.get("cqGrade").toString());
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        return takeOfficeQualification;
    }
    
    public String getRequestUrl(String personnelNumber,String lang) {
        String url = "";
        if(supervisorMode){
            // Example: number 12345 and lang "zh" give base +
            // "/employeeresource/cqrecord/12345?lang=zh".
            url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/cqrecord/"+personnelNumber+"?lang="+lang;
        }else{
            // The self-service URL uses the ESS base address and a fixed page size of 20;
            // personnelNumber and lang play no part in this branch.
            url = RequestUrl.getBaseEssUrl(getContext()) + "/mtrain/getcompetence?pageSize=20";
        }
        return url;
    }
}
