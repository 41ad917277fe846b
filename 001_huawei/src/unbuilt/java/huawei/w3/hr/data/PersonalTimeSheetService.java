/*
 * Fetches the current user's attendance information from a fixed ESS endpoint and maps the whole
 * JSON body onto one PersonalTimeSheetModel through JsonUtils. The constructor sets the URL,
 * optionally a progress style, and message code 2. As in the other tasks, the raw response is kept
 * in curResult and forwarded to the optional AyncTaskCallback after execution.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.core.parser.json.JsonUtils;
import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalTimeSheetModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import org.json.JSONObject;

/**
 * Function: 员工考勤异步任务处理类 <br>
 */
public class PersonalTimeSheetService extends MPAsyncTask<PersonalTimeSheetModel>{
    public static final int MSG_WHAT = 2;
    
    private MPHttpResult curResult;
    private AyncTaskCallback mAyncTaskCallback;
    
    public PersonalTimeSheetService(Context context,boolean isShowDialog, IHttpErrorHandler httpErrorHandler,Handler handler,AyncTaskCallback ayncTaskCallback){
        super(context, null, httpErrorHandler, handler, 1);
        LogTools.d(LOG_TAG, getRequestUrl());
        setRequestUrl(getRequestUrl());
        // The progress style is changed only when a dialog is requested; otherwise the superclass
        // setting stays.
        if(isShowDialog){
            setProgressStyle(12);
        }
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
    protected void onPostExecute(PersonalTimeSheetModel result) {
        super.onPostExecute(result);
        if(mAyncTaskCallback != null && curResult != null){
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected PersonalTimeSheetModel parseRequestResult(MPHttpResult httpResult, JSONObject jsonResult) {
        PersonalTimeSheetModel result = null;
        curResult = httpResult;
        if(jsonResult != null ){
            try {
                // An empty object, like a null body, leaves the result null. A mapping failure is
                // logged and also returns null.
                if(jsonResult.length() > 0){
                    result = JsonUtils.parseJson2Object(jsonResult.toString(), PersonalTimeSheetModel.class);
                }
            } catch (Exception e) {
                LogTools.e(e);
            }
        }
        return result;
    }
    
    @Override
    public String getRequestUrl() {
        String url = RequestUrl.getBaseEssUrl(getContext()) + "/mattend/getattendinfo";
        return url;
    }
}
