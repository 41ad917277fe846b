/*
 * Requests one app's details with request method 1 and turns the JSON reply into a single app
 * record through the shared app parser; the parent keeps that record so it can be read again
 * later.
 */
package huawei.w3.meapstore.request;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppInfoParser;

import org.json.JSONObject;

/**
 * app 详情请求数据
 * <p>
 */
public class AppDetailTask extends MeapStoreBaseTask<AppInfo> {

    public AppDetailTask(Object params, String requestUrl) {
        super(1, requestUrl, params);
    }

    @Override
    public AppInfo parseRequestResult(JSONObject jsonResult) {
        AppInfo appInfo = AppInfoParser.parseAppInfo(jsonResult);
        return appInfo;
    }

}
