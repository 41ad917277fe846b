/*
 * Builds a request for one app's detail and turns the JSON reply into an AppInfo. The appId is put
 * in the URL path, and lang, mode, deviceType and searchType are sent as parameters.
 */
package huawei.w3.appcore.request;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppInfoParser;
import huawei.w3.appcore.utility.AppUtility;

import java.util.HashMap;

import org.json.JSONObject;

public class GetAppDetailInfosTask extends JsonObjectRequest<AppInfo> {
    public GetAppDetailInfosTask(String appId) {
        super(1, null, null);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lang", AppUtility.getRequestLang());
        params.put("mode", AppUtility.getDeveloperModeInt() + "");
        params.put("deviceType", "3");
        params.put("searchType", "all");
        setParams(params);
        String requestUrl=MPUtils.getProxy() + "/m/Service/rest/suDoku/" + appId +"/?";
        setRequestUrl(requestUrl);
    }

    @Override
    public AppInfo parseJsonObjectRequestResult(JSONObject jsonResult) {
        if (jsonResult == null) {
            // A null reply gives an empty AppInfo, so this branch never returns null.
            return new AppInfo();
        } else {
            return AppInfoParser.parseAppInfo(jsonResult);
        }
    }
}
