/*
 * Requests the store's full app list and turns its "applicationList" array into AppPackageInfo
 * models. The URL is built in the constructor from the stored language, developer mode and last
 * modify date. After a successful parse, the server's "lastModifyDate" is stored, so the next
 * request's URL carries it. The result is null if the JSON is null, if the list parses to no
 * entries, or if parsing throws before the list is assigned.
 */
package com.huawei.w3.appmanager.request;

import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.utils.MeapStoreParser;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class request all apps information from server.
 */
public class GetAllAppPackageInfoTask extends JsonObjectRequest<List<AppPackageInfo>> {

    public static final String TAG = "GetAllAppPackageInfoTask";
    public static final int TASK_FINISTH = 1;

    public GetAllAppPackageInfoTask() {
        super(1, null, null);
        // The URL is fixed at construction time, so it uses the lastModifyDate that was stored at
        // that moment.
        setRequestUrl(getRequestUrl());
        LogTools.p(TAG,
                "url = " + getRequestUrl());
    }

    @Override
    public List<AppPackageInfo> parseJsonObjectRequestResult(JSONObject jsonResultResult) {
        List<AppPackageInfo> requestList = null;
        try {
            if (jsonResultResult != null) {

                requestList = parseCurrentAppList(jsonResultResult.getJSONArray("applicationList"));
                // The timestamp is saved only when at least one app was parsed. An empty or
                // missing list keeps the previous value.
                if (requestList != null && jsonResultResult.has("lastModifyDate")) {
                    StoreUtility.setLastRequestAllPackageInfosTime(jsonResultResult
                            .getString("lastModifyDate"));
                }
            }
        } catch (Exception e) {
            // A missing "applicationList" makes getJSONArray throw. The exception is logged and
            // null is returned instead of being passed up.
            LogTools.e(TAG,e);
        }
        return requestList;
    }

    private List<AppPackageInfo> parseCurrentAppList(JSONArray jsonArray)
            throws Exception {
        ArrayList<AppPackageInfo> appPackageInfos = new ArrayList<AppPackageInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AppPackageInfo model = MeapStoreParser
                        .parseAppPackageInfo(jsonObject);
                // Entries that the parser turns into null are dropped, so the list holds only
                // parsed models.
                if(model != null){
                    appPackageInfos.add(model);
                }
            }
        }
        // An empty result becomes null, so "no apps" looks the same to callers as "nothing
        // parsed".
        if (appPackageInfos.size() == 0) {
            appPackageInfos = null;
        }
        return appPackageInfos;
    }

    @Override
    public String getRequestUrl() {
        // Only the language, mode and last modify date vary; deviceType=3 and isByod=1 are fixed
        // query values.
        String url = MPUtils.getProxy() +"/m/Service/rest/suDoku/listStoreApps?lang="+
                StoreUtility.geStoreRequesttLang()+"&mode="+ StoreUtility.getDeveloperModeInt()
                +"&deviceType=3&isByod=1&lastModifyDate="+ StoreUtility.getLastRequestAllPackageInfosTime();
        return url;
    }
}
