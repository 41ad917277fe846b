/*
 * Requests the details of one app, with the appId placed in the URL path and the language, mode,
 * deviceType "3" and searchType "all" passed as request parameters. The response is parsed by
 * MeapStoreParser.parseAppInfo. A null JSON object gives a new empty AppInfo instead of null.
 */
package com.huawei.w3.appmanager.request;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.MeapStoreParser;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**  Get the detail information of the application
 */
public class GetAppDetailInfosTask extends JsonObjectRequest<AppInfo> {

	/**
	 * Get the detail information of the application.
	 * @param appId      		id of the app
	 */
	public GetAppDetailInfosTask(String appId) {
		super(1, null, null);
		HashMap<String, String > parms = new HashMap<String, String>();
		parms.put("lang", StoreUtility.getRequestLang());
		parms.put("mode", StoreUtility.getDeveloperModeInt() +"");
		parms.put("deviceType", "3");
		parms.put("searchType", "all");
		setParams(parms);
		String url = MPUtils.getProxy() + "/m/Service/rest/suDoku/" + appId + "/?";
		setRequestUrl(url);
	}

	@Override
	public AppInfo parseJsonObjectRequestResult(JSONObject jo) {

		// Callers get a non-null AppInfo even when no JSON object arrives.
		if(jo == null){
			return new AppInfo();
		}

		AppInfo temp = MeapStoreParser.parseAppInfo(jo);
		return temp;
	}
}
