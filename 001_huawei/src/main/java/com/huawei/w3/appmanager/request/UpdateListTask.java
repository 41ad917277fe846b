/*
 * Builds one request that reports every locally stored app's id, local version code, install flag
 * and push switch to the server's checkVersions endpoint, then merges the server's three answer
 * lists back into the local app store. The constructor sets the URL and body at once, so the body
 * reflects the store as it was at construction time. On a response, parseJsonObjectRequestResult
 * stores the server's lastModifyDate, which the next getRequestUrl sends back. It then passes the
 * default, current and newest-version arrays, in that order, to three private parsers; each reads
 * the store, writes to it and returns the apps it handled. The result map is keyed by the DATA_
 * constants, and a "hasNew" flag is cached under "appstore_update".
 */
package com.huawei.w3.appmanager.request;

import android.content.Context;
import android.os.Build;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.MeapStoreParser;
import com.huawei.w3.appmanager.utils.StoreGlobalData;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description: 请求所有app更新信息</p>
 */

public class UpdateListTask extends JsonObjectRequest<Map<String, List<AppInfo>>> {
	
	public UpdateListTask(){
		// The URL and the form body are filled in by the two setters right after this call.
		super(0, null, null);
		setRequestUrl(getRequestUrl());
		setParams(getAllAppUpdateParams());
	} 
	
	public String getAllAppUpdateParams() {
		// Kept as "data=[]" if reading the store or building the JSON throws, so the request still
		// carries a well-formed body.
		String params = "data=[]";
		try{
			JSONObject jsonObj;
			JSONArray jsonArray = new JSONArray();
			AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
    	    ArrayList<AppInfo> list = appInfoStore.selectAllAppInfos(getContext(), null, null, null);
    		for (AppInfo appInfo : list){
    			// Entries with either of these two ids are never reported to the server.
    			if (appInfo.getAppId().equals("APP_ICON_MANAGER_ID")
    					|| appInfo.getAppId().equals("TO_ADD_APP_ID")) {
    				continue;
    			}
    			jsonObj = new JSONObject();
    			jsonObj.put("appID", appInfo.getAppId());
    			// appVersionID is always sent empty; only versionCode carries the local version.
    			jsonObj.put("appVersionID", "");
    			jsonObj.put("versionCode", appInfo.getLocalVersionCode());
    			// Any status other than "1", including null, is sent as "0"; calling equals on the
    			// literal avoids a NullPointerException on a null status.
    			if ("1".equals(appInfo.getInstallStatus())) {//已安装
    				jsonObj.put("isInstalled", "1");
    			} else {
    				jsonObj.put("isInstalled", "0");
    			}
    			jsonObj.put("pushSwitch", appInfo.getPushSwitch());
    			jsonArray.put(jsonObj);
    		}
			params = "data=" + jsonArray.toString();
		} catch (Exception e) {
			LogTools.e(e);
		}
		LogTools.p("UpdateListTask", "params:" + params);
		return params;
	}
	
	@Override
	public String getRequestUrl() {
		// timeZone is the raw offset in whole hours by integer division, ignoring daylight saving:
		// UTC+8 gives 28800000 / 3600000 = 8, but UTC+5:30 gives 19800000 / 3600000 = 5. Spaces in
		// the model become underscores, so model "Model X" by maker "Maker" is sent as
		// "Model_X_Maker".
		String url = MPUtils.getProxy()
				+ "/m/Service/rest/suDoku/checkVersions?"
				+ "lang=" + StoreUtility.geStoreRequesttLang()
				+ "&mode=" + StoreUtility.getDeveloperModeInt()
				+ "&deviceType=3&isByod=1"
				+ "&lastModifyDate=" + StoreUtility.getLastRequestUpdateAppInfosTime()
				+ "&manufacturer=" + android.os.Build.MODEL.replace(" ", "_") + "_" + android.os.Build.MANUFACTURER
				+ "&osVersion=Android_" + android.os.Build.VERSION.RELEASE
				+ "&timeZone=" + String.valueOf((TimeZone.getDefault().getRawOffset()) / (1000 * 60 * 60));
		return url;
	}

	//也有可能是其他应用的默认应用
	private ArrayList<AppInfo> parseDefaultAppInfoList(Context context, JSONArray jsonArray) {
		// Unknown default apps are inserted into the store. Known ones are touched only on the
		// first default-app request, and only for type "7". Apps the user uninstalled are always
		// skipped.
		ArrayList<AppInfo> list = new ArrayList<AppInfo>();
		AppInfo app;
		AppInfoStore rlAppInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		HashMap<String, AppInfo> map = rlAppInfoStore.selectAppInfoMap(context, null, null, null);
		try {
			for(int i=0; i<jsonArray.length(); i++) {
				app = new AppInfo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppInfo apps = MeapStoreParser.parseAppInfo(jsonObject);
				// A null map from the store makes every entry skip, yet the first-request flag
				// below is still cleared.
				if (map == null) {
					continue;
				}
				if (StoreUtility.isUserUnInstalledApp(apps.getAppId())){
					continue;
				}
				AppInfo tempApp = map.get(apps.getAppId());
				if (tempApp == null) {
					// Positions come from the array index, so the third entry (i = 2) gets
					// positionCn and positionEn 2.
					if (StoreUtility.isFirstRequestDefaultApps()){
						apps.setPositionCn(0 + i);
						apps.setPositionEn(0 + i);
					}
					rlAppInfoStore.addAppInfo(getContext(), apps);
					list.add(apps);
				} else {
					if (StoreUtility.isFirstRequestDefaultApps()){//第一次请求默认应用
						// For a type "7" app already stored, only its two position columns are
						// rewritten, and the server copy is returned.
						if ("7".equals(apps.getAppMobileType())){//bundle应用更新集成化设置的应用图标位置
							rlAppInfoStore.updateAppInfo(getContext(), "positionCn", 0 + i, tempApp.getAppId());
							rlAppInfoStore.updateAppInfo(getContext(), "positionEn", 0 + i, tempApp.getAppId());
							list.add(apps);
						}
					}
				}
			}
		} catch (Exception e) {
			LogTools.e(UpdateListTask.class.getName(), e);
		}

		// Cleared after the loop even if it threw partway, so positions are seeded from array
		// order on one response only.
		StoreUtility.setFirstRequestDefaultApps(false);
		return list;
	}
	
	// 用本地的安装和下载状态更新服务器返回的当前应用信息
	private ArrayList<AppInfo> parseCurrentAppList(Context context, JSONArray jsonArray) {
		ArrayList<AppInfo> returnApps = new ArrayList<AppInfo>();
		AppInfoStore rlAppInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		HashMap<String, AppInfo> bundleMap = rlAppInfoStore.selectAppInfoMap(context, null, "=", null);
		try {			
			for(int i=0; i<jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppInfo sidrRet = MeapStoreParser.parseAppInfo(jsonObject);
				
				// Only apps already in the local map are kept; apps known only to the server are
				// dropped.
				if (bundleMap == null) {
					continue;
				}
				AppInfo tempApp = bundleMap.get(sidrRet.getAppId());
				if (tempApp == null) {
					continue;
				}
				// The server record overwrites the stored row, but install and download status are
				// carried over from the local record so the response cannot reset them.
				sidrRet.setInstallStatus(tempApp.getInstallStatus());
				sidrRet.setDownloadStatus(tempApp.getDownloadStatus());
				rlAppInfoStore.updateAppInfo(context, sidrRet);
                returnApps.add(sidrRet);
			}
      } catch (Exception e) {
    	  LogTools.e(UpdateListTask.class.getName(), e);
      }
		return returnApps;
	}
	
	//最新版本信息只与本地表中的应用进行版本对比
	private ArrayList<AppInfo> parseRecentAppList(Context context, JSONArray jsonArray) {
		ArrayList<AppInfo> recentUpdateApp = new ArrayList<AppInfo>();
		AppInfoStore rlAppInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		HashMap<String, AppInfo> currentInstalledMap = rlAppInfoStore.selectAppInfoMap(context, null, "=", null);
		HashMap<String, AppInfo> updatetMap = new HashMap<String, AppInfo>();
		try {			
			for(int i=0; i<jsonArray.length(); i++){
				AppInfo app;
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				app = MeapStoreParser.parseAppInfo(jsonObject);
				if (currentInstalledMap == null) {
					continue;
				}
				AppInfo tempApp = currentInstalledMap.get(app.getAppId());
				if (tempApp == null) {
					continue;
				}
				// Copying the local version code lets isMatchUpdateCondtion compare the server
				// version against the installed one. Copying the start package name keeps it in
				// the full-record writes below.
				app.setLocalVersionCode(tempApp.getLocalVersionCode());
				app.setStartPackageName(tempApp.getStartPackageName());
				// Apps with status "-1", and apps that fail the update condition, get the whole
				// server record written but are not counted as updates.
				if (tempApp.getInstallStatus().equals("-1")){//未安装应用不用比较版本号
					rlAppInfoStore.updateAppInfo(context, app);
				} else if (!app.isMatchUpdateCondtion()) {//本地版本信息不满足新版本条件
					rlAppInfoStore.updateAppInfo(context, app);
				} else {
					// 更新应用信息   最新版本号，版本更新信息，版本更新下载，versionCode;
					// 将新版本信息更新到数据表中
					rlAppInfoStore.updateAppInfo(context, "versionCode", app.getVersionCode(), tempApp.getAppId());
					rlAppInfoStore.updateAppInfo(context, "newestVersion", app.getAppVersion(), tempApp.getAppId());
					rlAppInfoStore.updateAppInfo(context, "newestVersionID", app.getAppVersionID(), tempApp.getAppId());
					rlAppInfoStore.updateAppInfo(context, "appVersionUpdateInfoZH", app.getAppVersionInfoZH(), app.getAppId());
					rlAppInfoStore.updateAppInfo(context, "appVersionUpdateInfoEN", app.getAppVersionInfoEN(), app.getAppId());
					rlAppInfoStore.updateAppInfo(context, "packageUrl", app.getPackageUrl(), app.getAppId());
					rlAppInfoStore.updateAppInfo(context, "updateType", app.getUpdateType(), app.getAppId());
					recentUpdateApp.add(app);
                    updatetMap.put(app.getAppId(), app);
				}
			}
   		// Runs only if the loop finishes without throwing; on an exception the partial list is
   		// still returned but the map is not saved.
   		StoreGlobalData.getInstance().saveUpdateAppInfos(getContext(), updatetMap);
		} catch (Exception e) {
			LogTools.e(UpdateListTask.class.getName(), e);
		}
		return recentUpdateApp;
	}

	@Override
	public Map<String, List<AppInfo>> parseJsonObjectRequestResult(
			JSONObject json) throws JSONException {
		// A null json gives an empty map, and the cache flag is left unchanged.
		Map<String, List<AppInfo>> map = new HashMap<String, List<AppInfo>>();
		List<AppInfo> list = new ArrayList<AppInfo>();
		if (json != null) {
			// ==== 辅助字段
			// lastModifyDate最后修改日期(更新日期)
			if (json.has("lastModifyDate")){
				// Stored before any list is parsed, so it is kept even if a missing array key
				// makes getJSONArray throw below and skip the later lists.
				StoreUtility.setLastRequestUpdateAppInfosTime(json.getString("lastModifyDate"));
			}
			
			//====默认应用
			JSONArray defaultAppsJson = json.getJSONArray("defaultApplicationList");
			list = parseDefaultAppInfoList(getContext(), defaultAppsJson);
			map.put(DATA_DEFAULT, list);
			// ====当前应用
			JSONArray curAppsJson = json.getJSONArray("currentApplicationList");
			list = parseCurrentAppList(getContext(), curAppsJson);
			map.put(DATA_CURRENT, list);
			// ===最新应用
			JSONArray newRecentApplicationListJson = json.getJSONArray("newRecentApplicationList");
			List<AppInfo> recentApp = parseRecentAppList(getContext(), newRecentApplicationListJson);
			map.put(DATA_UPDATE, recentApp);

			// 标识是否有新版本应用更新
			HashMap<String, String> newHashMap = new HashMap<String, String>();
			// "hasNew" is "true" as soon as at least one app met the update condition in
			// parseRecentAppList.
			if (recentApp.size() == 0) {
				newHashMap.put("hasNew", "false");
			} else {
				newHashMap.put("hasNew", "true");
			}
			MPCache.saveCache(getContext(), "appstore_update", newHashMap);
		}
		return map;
	}

	/**
	 * Keys of the map returned by parseJsonObjectRequestResult.
	 */
	public static final String DATA_DEFAULT = "defaultAppInfos";
	public static final String DATA_UPDATE = "updateAppInfos";
	public static final String DATA_CURRENT = "currentAppInfos";
	
	public static final int TASK_FINISH = 3;
	public static final int TASK_FINISH_NO_DATA = 4;
	
	/**
	 * Always the application context from Commons; the parsers mix it with their context
	 * parameter, which the caller fills from this same method.
	 */
	private Context getContext(){
		return Commons.getApplicationContext();
	}
}
