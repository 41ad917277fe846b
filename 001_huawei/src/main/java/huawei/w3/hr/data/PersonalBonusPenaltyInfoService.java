/*
 * Fetches an employee's reward and punishment records and returns them as a list of
 * PersonalRewardsAndPunishmentsModel, in one of two modes fixed at construction. In personal mode
 * the request goes to a fixed paged endpoint, and parseSelfBonus reads the resultList array from
 * the JSON reply. In supervisor mode the URL names the job number and language, and
 * parseRequestResult instead reads a JSON array stored under "jsonArray" in the HTTP result,
 * mapping each element through parseBasicInfo. The raw HTTP result is kept in curResult and
 * passed, after a pre-execute notice, to an optional callback.
 */
package huawei.w3.hr.data;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.hr.entity.PersonalRewardsAndPunishmentsModel;
import huawei.w3.hr.ui.RequestUrl;
import huawei.w3.hr.utils.AyncTaskCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: 个人奖惩信息服务
 * </p>
 * <p>
 * Description: 个人奖惩信息
 * </p>
 * 
 */
public class PersonalBonusPenaltyInfoService
        extends
        MPAsyncTask<ArrayList<PersonalRewardsAndPunishmentsModel>> {

    public static final int MSG_WHAT = 1;

    /**
     * Decides both the URL built in the constructor and which branch of parseRequestResult runs;
     * it is never changed after construction.
     */
    private boolean supervisorMode; //监控管理者界面
    
    private AyncTaskCallback mAyncTaskCallback;
    /**
     * Set in parseRequestResult; onPostExecute forwards it only once it is non-null.
     */
    private MPHttpResult curResult;
    /**
     * 
     * 构造函数
     * 
     * @param context
     *            上下文环境变量
     * @param handler
     *            异常处理器
     * @param receiver
     *            消息处理句柄
     * @param jobNumber 工号
     * @param lang 语言
     * @param supervisorMode 管理者模式(true:管理者模式;false:个人模式)
     */
    public PersonalBonusPenaltyInfoService(Context context,
            IHttpErrorHandler handler, Handler receiver,String jobNumber, String lang ,boolean supervisorMode, AyncTaskCallback ayncTaskCallback) {
        super(context, null, handler, receiver, MSG_WHAT);
        this.supervisorMode = supervisorMode;
        
        // Runs after supervisorMode is assigned because getRequestUrl reads it; swapping the two
        // lines would always build the personal URL.
        setRequestUrl(getRequestUrl(jobNumber,lang));
        
        setProgressStyle(-10);
        super.setMessageWhat(MSG_WHAT);
        this.mAyncTaskCallback = ayncTaskCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (this.mAyncTaskCallback != null) {
            this.mAyncTaskCallback.onPreExecute();
        }
    }
    
    @Override
    protected void onPostExecute(
            ArrayList<PersonalRewardsAndPunishmentsModel> t) {
        super.onPostExecute(t);
        // The callback fires only when one is registered and parseRequestResult has stored a
        // result.
        if (mAyncTaskCallback != null && curResult != null) {
            mAyncTaskCallback.onPostExecute(curResult);
        }
    }

    @Override
    protected ArrayList<PersonalRewardsAndPunishmentsModel> parseRequestResult(
            MPHttpResult httpResult, JSONObject jsonResult) {
        // Both branches return a list and never null; an empty list means either no records or an
        // unreadable reply.
        ArrayList<PersonalRewardsAndPunishmentsModel> personalInfoModels = null;
        this.curResult = httpResult;
        if (!supervisorMode) {
            personalInfoModels = parseSelfBonus(httpResult, jsonResult);
        }else {
            personalInfoModels = new ArrayList<PersonalRewardsAndPunishmentsModel>();
            // In this mode the jsonResult argument is ignored; the records come from the HTTP
            // result's "jsonArray" entry.
            if (httpResult != null
                    && httpResult.containsKey("jsonArray")) {
                JSONArray jsonArray = (JSONArray) httpResult
                        .get("jsonArray");
                if (jsonArray != null && jsonArray.length() > 0) {
                    
                    for(int i=0; i <jsonArray.length(); i++) {
                        // The try sits inside the loop, so a malformed element is skipped and the
                        // remaining elements are still collected.
                        try {
                            JSONObject object = jsonArray.getJSONObject(i);
                            PersonalRewardsAndPunishmentsModel jobChangeModel = parseBasicInfo(object);
                            if(jobChangeModel != null) {          
                                personalInfoModels.add(jobChangeModel);      
                            }                           
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }                                                                            
                    }
                }
            }
        }
        
        return personalInfoModels;
    }

    private PersonalRewardsAndPunishmentsModel parseBasicInfo(
            JSONObject jsonObject) {

        // Always returned, even for a null input, in which case all of its fields stay at their
        // defaults.
        PersonalRewardsAndPunishmentsModel rewardsAndPunishmentsModel = new PersonalRewardsAndPunishmentsModel();
        if (jsonObject != null) {
            try {
                // Values are stored in string form; fields whose keys are absent stay unset. An
                // exception keeps any fields already filled.
                if (jsonObject.has("awardDate")) {
                    rewardsAndPunishmentsModel.setEnentTime(jsonObject.get(
                            "awardDate").toString());
                }
                if (jsonObject.has("awardName")) {
                    rewardsAndPunishmentsModel.setEnentName(jsonObject.get(
                            "awardName").toString());
                }
                if (jsonObject.has("awardLevel")) {
                    rewardsAndPunishmentsModel.setEnentLevel(jsonObject.get(
                            "awardLevel").toString());
                }
                if (jsonObject.has("grantingDept")) {
                    rewardsAndPunishmentsModel.setConferDepartment(jsonObject
                            .get("grantingDept").toString());
                }
                if (jsonObject.has("description")) {
                    rewardsAndPunishmentsModel.setEventDescribe(jsonObject
                            .get("description").toString());
                }

            } catch (Exception e) {
                LogTools.e(e);
            }
        }

        return rewardsAndPunishmentsModel;

    }

    /**
     * 个人奖惩信息
     * 
     * @param httpResult
     *            Http结果
     * @param jsonResult
     *            Json对象
     * @return 奖惩信息
     */
    private ArrayList<PersonalRewardsAndPunishmentsModel> parseSelfBonus(
            MPHttpResult httpResult, JSONObject jsonResult) {
        ArrayList<PersonalRewardsAndPunishmentsModel> personalInfoModels = new ArrayList<PersonalRewardsAndPunishmentsModel>();
        if (jsonResult != null && jsonResult.has("resultList")) {
            // Here a single try wraps the whole loop, so a JSON error stops at the failing element
            // and keeps only the records added before it.
            try {
                JSONArray jsonArray = jsonResult.getJSONArray("resultList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = (JSONObject) jsonArray.get(i);
                    PersonalRewardsAndPunishmentsModel rewardsAndPunishments = new PersonalRewardsAndPunishmentsModel();
                    // When a key is absent, the field is set to its own current value, which
                    // leaves the new model's default unchanged.
                    rewardsAndPunishments.setEnentTime(json.has("date") ? json
                            .getString("date") : rewardsAndPunishments
                            .getEnentTime());
                    rewardsAndPunishments.setEnentName(json
                            .has("reward_punish_name") ? json
                            .getString("reward_punish_name")
                            : rewardsAndPunishments.getEnentName());
                    rewardsAndPunishments
                            .setEventDescribe(json
                                    .has("reward_punish_description") ? json
                                    .getString("reward_punish_description")
                                    : rewardsAndPunishments.getEventDescribe());
                    personalInfoModels.add(rewardsAndPunishments);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return personalInfoModels;
    }

    
    /**
     * 个人奖惩信息-个人/管理者
     * @param pernr //工号
     * @param lang //语言
     */
    public String getRequestUrl(String pernr, String lang) {
        String url = "";
        if(supervisorMode) {
            // For pernr "123" and lang "en", this yields the supervisor base URL followed by
            // "/employeeresource/awards/123?lang=en".
            url = RequestUrl.getBaseUrl(getContext()) + "/employeeresource/awards/"+pernr;
            url+= "?lang="+ lang;
        }else{
            // Personal mode ignores both arguments and asks for a page size of 20, with no page
            // index in the URL.
            url = RequestUrl.getBaseEssUrl(getContext()) + "/mtrain/getglories?pageSize=20";
        }
        return url;
    }
    
    
}
