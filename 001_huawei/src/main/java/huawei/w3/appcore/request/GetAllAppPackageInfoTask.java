/*
 * Builds the request for the store app list and parses its JSON reply into package records. The
 * URL is made from the proxy, language, developer mode and the lastModifyDate stored from an
 * earlier reply. Parsing reads the "applicationList" array. When at least one entry parses and the
 * reply carries "lastModifyDate", that date is stored, so tasks built afterwards send it in their
 * URL. JSON errors are logged and do not propagate, so the caller sees null or a partial result
 * instead of an exception.
 */
package huawei.w3.appcore.request;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.utility.AppInfoParser;
import huawei.w3.appcore.utility.AppUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllAppPackageInfoTask extends JsonObjectRequest<List<AppPackageInfo>> {
    public static final int TASK_FINISTH = 1;
    public static final String TAG = "GetAllAppPackageInfoTask";
    public GetAllAppPackageInfoTask() {
        super(1, null, null);
        // The URL is built from the stored values at construction time, so a date saved later only
        // reaches tasks created after it.
        setRequestUrl(getRequestUrl());
        LogTools.p(TAG, "url = " + getRequestUrl());
    }

    @Override
    public List<AppPackageInfo> parseJsonObjectRequestResult(JSONObject jsonResult) {
        List<AppPackageInfo> requestList = null;
        if (jsonResult != null) {
            try {
                requestList = parseCurrentAppList(jsonResult.getJSONArray("applicationList"));
                // The date is stored only when the list is non-null, that is, when at least one
                // entry parsed, so an empty reply keeps the old date.
                if (requestList != null && jsonResult.has("lastModifyDate")) {//服务器有返回最后的更新时间
                    AppUtility.setLastRequestAllPackageInfosTime(jsonResult.getString("lastModifyDate"));
                }
            } catch (Exception e) {
                // If "applicationList" is missing or malformed, the result stays null. If only
                // reading the date fails, the list that was already parsed is still returned.
                LogTools.e(TAG, e);
            }
        }
        return requestList;
    }

    //解析所有能显示的应用信息
    private List<AppPackageInfo> parseCurrentAppList(JSONArray jsonArray) throws Exception {
        List<AppPackageInfo> appPackageInfos = new ArrayList<AppPackageInfo>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Entries for which the parser returns null are skipped, not added.
                AppPackageInfo model = AppInfoParser.parseAppPackageInfo(jsonObject);
                if (model != null) {
                    appPackageInfos.add(model);
                }
            }
        }
        // A null array and an array with no parsable entries both become null, so the caller
        // cannot tell them apart.
        if (appPackageInfos.size() == 0) {
            appPackageInfos = null;
        }
        return appPackageInfos;
    }

    @Override
    public String getRequestUrl() {
        String url = MPUtils.getProxy() + "/m/Service/rest/suDoku/listStoreApps?lang=" + AppUtility.geStoreRequesttLang()
                + "&mode="
                + AppUtility.getDeveloperModeInt() + "&deviceType=3&isByod=1&lastModifyDate=" + AppUtility.getLastRequestAllPackageInfosTime();
        return url;
    }

}
