/*
 * Checks whether an app upgrade is available and reports the answer through resultHandler. As an
 * MPAsyncTask it performs the request, and parseRequestResult reads the first value of the
 * MS_LATEST_VERSION response header. "0" leads to notifyUpgrade, which copies fields from the JSON
 * body into a map and posts it. "1" posts a no-upgrade message. Other values, or a missing header,
 * are only logged. The map returned to the base class is always empty.
 */
package com.huawei.mjet.upgrade.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.mjet.request.async.MPAsyncTask;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MPUpgradeTask extends MPAsyncTask<Map<String, String>> {
    /** TAG */
    private final String TAG = this.getClass().getSimpleName();

    /** RESULT HANDLER */
    private Handler resultHandler = null;
    
    /**
     * MPUpgradeTask
     * 
     * @param context
     * @param requestUrl
     * @param httpErrorHandler
     * @param resultHandler
     * @param requestType
     */
    public MPUpgradeTask(Context context, String requestUrl,
            IHttpErrorHandler httpErrorHandler, Handler resultHandler,
            int requestType) {
        // resultHandler may be null, in which case results are only logged.
        super(context, requestUrl, httpErrorHandler, null, requestType);
        this.resultHandler = resultHandler;
    }

    /**
     * 解析结果
     */
    @SuppressLint("DefaultLocale")
    @Override
    protected Map<String, String> parseRequestResult(MPHttpResult asyncConnResult,
            JSONObject jsonResult) {
        Map<String, List<String>> headers = asyncConnResult.getHeaders();
        List<String> appVersionList = null;
        
        if (headers != null) {
            String versionKey = "MS_LATEST_VERSION";
            appVersionList = headers.get(versionKey);
            if (appVersionList == null) {
                // Tries the exact header name first, then its lowercase form "ms_latest_version"
                // for header maps that store lowercase keys.
                appVersionList = headers.get(versionKey.toLowerCase());
            }
        }

        // Left empty on every path; results reach callers only through resultHandler.
        Map<String, String> resultDic = new HashMap<String, String>();

        if (appVersionList != null && appVersionList.size() >= 1) {
            String flag =  appVersionList.get(0);
            try {
                if (flag.equals("0")) { // 需要进行升级(0:更新)
                    notifyUpgrade(jsonResult);
                } else if (flag.equals("1")) { //不需要升级(1:不更新)
                    LogTools.p(TAG, "[Method:parseRequestResult]  The current is latest...");
                    nofifyNoUpgrade();
                }else {
                    LogTools.e(TAG, "[Method:parseRequestResult]  Server return the flag is error...flag:" + flag);
                }
            } catch (JSONException e) {
                // A JSONException from notifyUpgrade is logged and swallowed, so no message is
                // sent to resultHandler.
                LogTools.e(TAG, e.getMessage(),e);
            }
        } else {
            LogTools.e(TAG, "[Method:parseRequestResult]  headers is null,then return message of no upgrade..");
        }
        return resultDic;
    }

    /**
     * Description:有新版本升级
     *
     * @param jsonResult 返回结果值
     * @throws JSONException JSONException
     */
    private void notifyUpgrade(JSONObject jsonResult) throws JSONException {
        if (jsonResult != null) {
            HashMap<String, String> resultMap = new HashMap<String, String>();
            // Only the string "1" passes; a numeric 1 in the JSON is an Integer, fails equals and
            // yields valid "0". When valid, clientMD5 is required and a missing key throws
            // JSONException.
            if(jsonResult.has("valid") && jsonResult.get("valid").equals("1")) {
                resultMap.put("valid", jsonResult.get("valid").toString());
                resultMap.put("clientMD5", jsonResult.get("clientMD5").toString());
                // The key "Versoin" is read and stored as spelled. A missing key becomes "".
                resultMap.put("Versoin", !jsonResult.has("Versoin") ? "" : jsonResult.get("Versoin").toString());
            }else {
                resultMap.put("valid", "0");
            }
            // Missing LatestVerContent and latestVersionCode fields become empty strings, so both
            // keys are always present in the map.
            String updateInfo = "";
            if(jsonResult.has("LatestVerContent")) {
                updateInfo = jsonResult.getString("LatestVerContent");
            }
            resultMap.put("updateInfo", updateInfo);
            String latestVersionCode = "";
            if(jsonResult.has("latestVersionCode")) {
                latestVersionCode = jsonResult.getString("latestVersionCode");
            }
            resultMap.put("latestVersionCode", latestVersionCode);

            if (resultHandler != null) {
                LogTools.p(TAG, "[Method:parseRequestResult]  Have new version to upgrade,updateInfo:" + updateInfo);
                Message msg = new Message();
                // The map travels in obj with code 1048578.
                msg.what = 1048578;
                msg.obj = resultMap;
                resultHandler.sendMessage(msg);
            }
        }else{
            LogTools.e(TAG, "[Method:parseRequestResult]  Have new version but jsonResult is null...");
        }
    }
    
    /**
     * 不需要升级
     */
    private void nofifyNoUpgrade() {
        if (resultHandler != null) {
            // An empty message, code 1048577, with no payload.
            resultHandler.sendEmptyMessage(1048577);
        }
    }

}
