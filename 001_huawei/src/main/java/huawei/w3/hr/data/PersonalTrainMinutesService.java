/*
 * Loads one page of an employee's training records and maps them to PersonalTrainModel, as a
 * pull-to-refresh task that also records the total page count through setTotalPage. In supervisor
 * mode the URL carries the personnel number and page; otherwise a fixed self-service URL is used.
 * parseRequestResult handles several response layouts in one pass: a "totalPages" value, a
 * "trainings" array, a "pagination" object and a "resultList" array. Each of these is optional,
 * and parseBasicInfo maps records from both arrays into one list. The raw response is kept in
 * curResult and forwarded to the optional AyncTaskCallback after execution.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.pulltorefresh.library.request.MPPullToRefreshTask;

import huawei.w3.hr.entity.PersonalTrainModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 员工培训异步任务处理类 <br>
 */
public class PersonalTrainMinutesService extends MPPullToRefreshTask<List<PersonalTrainModel>>{
    public static final int MSG_WHAT = 1;
    
    private MPHttpResult curResult;
    private AyncTaskCallback mAyncTaskCallback;
    
    public PersonalTrainMinutesService(Context context, IHttpErrorHandler httpErrorHandler,Handler handler,String personnelNumber,
            int currentPage,boolean supervisorMode,AyncTaskCallback ayncTaskCallback){
        super(context, null, httpErrorHandler, handler, 1);
        // supervisorMode is only passed to getRequestUrl here and is not stored, so it has effect
        // only on the URL.
        setRequestUrl(getRequestUrl(personnelNumber, currentPage, supervisorMode));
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
    protected void onPostExecute(List<PersonalTrainModel> result) {
        super.onPostExecute(result);
        if(mAyncTaskCallback != null && curResult != null){
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected List<PersonalTrainModel> parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        curResult = httpResult;
        List<PersonalTrainModel> results = new ArrayList<PersonalTrainModel>();
        // A null body returns null rather than an empty list, so callers must tell "no body" apart
        // from "no records".
        if(jsonResult == null){
            results = null;
        }else{
            try {
                // Sets the page count first; a "pages" entry under "pagination" further down
                // overrides it.
                if(jsonResult.has("totalPages")){
                    setTotalPage(Integer.parseInt(jsonResult.get("totalPages").toString()));
                }
                if(jsonResult.has("trainings")){
                    JSONArray jsonArray = jsonResult.getJSONArray("trainings");
                    if(jsonArray != null && jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject object = jsonArray.getJSONObject(i);
                                PersonalTrainModel result = parseBasicInfo(object);
                                if(result != null){
                                    results.add(result);
                                }
                            } catch (JSONException e) {
                                // A non-object element is logged and skipped without ending the
                                // loop.
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if(jsonResult.has("pagination")){
                    JSONObject pagination = jsonResult.getJSONObject("pagination");
                    // count starts as an empty string, so when "count" is absent the pages value
                    // is still used.
                    String count = "";
                    int totalPages = 0;
                    if(pagination.has("count")){
                        count=pagination.get("count").toString();
                    }
                    if(pagination.has("pages")){
                        // A count of "0" forces the total to 0 whatever pages says. Count "0" with
                        // pages "1" gives 0, while count "15" with pages "2" gives 2. If "pages"
                        // is missing, this block does not call setTotalPage.
                        if(!"0".equals(count)){
                            totalPages = Integer.parseInt(pagination.get("pages").toString());
                        }
                        setTotalPage(totalPages);
                    }
                }
                // Records from "resultList" are appended after any from "trainings", so a body
                // with both yields one combined list.
                if(jsonResult.has("resultList")){
                    JSONArray jsonArray = jsonResult.getJSONArray("resultList");
                    if(jsonArray != null && jsonArray.length() > 0){
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject object = jsonArray.getJSONObject(i);
                                PersonalTrainModel result = parseBasicInfo(object);
                                if(result != null){
                                    results.add(result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSONException from getJSONArray or getJSONObject on a wrongly typed entry ends
                // parsing, and the records gathered so far are still returned.
                LogTools.e(e);
            }
        }
        return results;
    }
    
    /**
     * 
     * parseBasicInfo<br>
     * Description:解析jason<br>
     * Input:@param jsonObject
     * Input:@return
     * return:PersonalTrainModel
     */
    private PersonalTrainModel parseBasicInfo(JSONObject jsonObject){
         // Reads two key sets in turn. The first covers startDate, courseName, rowCount and the
         // like; the second covers course_start_date, version_name, current, count and pages. When
         // both sets are present, the later keys overwrite the earlier ones, and duration and
         // score, which appear in both, are simply read twice. If Integer.valueOf cannot parse a
         // number, it throws into the catch, so later fields stay unset and the partly filled
         // model is returned.
         PersonalTrainModel train= new PersonalTrainModel();
            try {
                if(jsonObject.has("startDate")){
                    train.setStartTime(jsonObject.get("startDate").toString());
                }
                if(jsonObject.has("endDate")){
                    train.setEndTime(jsonObject.get("endDate").toString());
                }
                if(jsonObject.has("courseName")){
                    train.setCourseName(jsonObject.get("courseName").toString());
                }
                if(jsonObject.has("duration")){
                    train.setCourseTime(jsonObject.get("duration").toString());
                }
                if(jsonObject.has("score")){
                    train.setCheckScore(jsonObject.get("score").toString());
                }
                if(jsonObject.has("projectName")){
                    train.setProjectName(jsonObject.get("projectName").toString());
                }
                if(jsonObject.has("currentPage")){
                    train.setCurrentPage(Integer.valueOf(jsonObject.get("currentPage").toString()));
                }
                if(jsonObject.has("rowCount")){
                    train.setTotalCount(Integer.valueOf(jsonObject.get("rowCount").toString()));
                }
                if(jsonObject.has("totalPages")){
                    train.setTotalPages(Integer.valueOf(jsonObject.get("totalPages").toString()));
                }
                
                
                if(jsonObject.has("course_start_date")){
                    train.setStartTime(jsonObject.get("course_start_date").toString());
                }
                if(jsonObject.has("course_end_date")){
                    train.setEndTime(jsonObject.get("course_end_date").toString());
                }
                if(jsonObject.has("version_name")){
                    train.setCourseName(jsonObject.get("version_name").toString());
                }
                if(jsonObject.has("duration")){
                    train.setCourseTime(jsonObject.get("duration").toString());
                }
                if(jsonObject.has("score")){
                    train.setCheckScore(jsonObject.get("score").toString());
                }
                if(jsonObject.has("current")){
                    train.setCurrentPage(Integer.valueOf(jsonObject.get("current").toString()));
                }
                if(jsonObject.has("count")){
                    train.setTotalCount(Integer.valueOf(jsonObject.get("count").toString()));
                }
                if(jsonObject.has("pages")){
                    train.setTotalPages(Integer.valueOf(jsonObject.get("pages").toString()));
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        return train;
    }
    
    public String getRequestUrl(String personnelNumber,int currentPage,boolean supervisorMode) {
        String url = "";
        if(supervisorMode){
            // Example: number 12345 and page 2 give base + "/employeeresource/training/12345/2?".
            url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/training/"+personnelNumber+"/"+currentPage+"?";
        }else{
            // The self-service URL ignores personnelNumber and currentPage.
            url = RequestUrl.getBaseEssUrl(getContext()) + "/mtrain/getlearns?";
        }
        return url;
    }
}
