/*
 * Builds a version-check request from every app row in the local database, then reconciles three
 * server lists in the JSON reply with that database. The constructor sets the URL and a data=[...]
 * body. The URL carries the lastModifyDate saved from the previous reply, so each check is
 * relative to the last one. parseJsonObjectRequestResult stores the new lastModifyDate, then runs
 * the default, current and update parsers in that order. Each parser checks existence through
 * AppCacheManager, writes changes through AppInfoDbManager, and returns the apps it handled under
 * one of the three DATA_ keys.
 */
package huawei.w3.appcore.request;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;

import com.huawei.w3.mobile.core.http.tool.JsonObjectRequest;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppInfoParser;
import huawei.w3.appcore.utility.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateListTask extends JsonObjectRequest<Map<String,List<AppInfo>>>{
	
	/**
	 * Keys of the map returned by parseJsonObjectRequestResult, one for each server list.
	 */
	public static final String DATA_DEFAULT="defaultAppInfos";
	public static final String DATA_CURRENT="currentAppInfos";
	public static final String DATA_UPDATE="updateAppInfos";
	
	public UpdateListTask() {
		// The URL and body are set after super, from the overridden getRequestUrl and a database
		// read, so both are computed once, when the task is created.
		super(0, null, null);
		setRequestUrl(getRequestUrl());
		setParams(getAllAppUpdateParams());
	}

	/**
	 * 获取所有本地的AppInfo的更新需要参数： 格式data=[]。
	 * 包括：appId,AppVersionID,VersionCode,isInstalled,pushSwitch
	 * 
	 * @return
	 */
	public String getAllAppUpdateParams() {

		// Fallback body: if the query or any JSON step throws, the method still returns data=[]
		// and not a partial array, because params is only reassigned after the loop ends.
		String params = "data=[]";
		try {
			JSONArray jsonArray = new JSONArray();
			AppInfoDbManager appInfoDbManager = AppInfoDbManager.getInstance();
			ArrayList<AppInfo> allLocalApps = appInfoDbManager
					.selectAllAppInfos(getContext(), null, null, null);
			for (AppInfo appinfo : allLocalApps) {
				/***
				 * 图标管理和待添加应用不参与更新
				 */
				if(appinfo.getAppId().equals("APP_ICON_MANAGER_ID")||appinfo.getAppId().equals("TO_ADD_APP_ID")) 
					continue;
				
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("appID", appinfo.getAppId());
				jsonObj.put("appVersionID", appinfo.getAppVersionID());
				jsonObj.put("versionCode", appinfo.getLocalVersionCode());
				// Only the status string "1" sends "1"; any other value, including null or "-1",
				// sends "0".
				if("1".equals(appinfo.getInstallStatus())){
					jsonObj.put("isInstalled", "1");
				}else{
					jsonObj.put("isInstalled", "0");
				}
				
				jsonObj.put("pushSwitch", appinfo.getPushSwitch());
				jsonArray.put(jsonObj);
			}
			params = "data=" + jsonArray.toString();
		} catch (Exception e) {
			LogTools.e(e);
		}
		LogTools.p("app_manager_log", "[method:getAllAppUpdateParams() params:]" + params);
		return params;

	}

	/**
	 * 
	 * 获取到list数据的url
	 * 
	 * @return
	 */
	@Override
	public String getRequestUrl() {
		// lastModifyDate is whatever the previous reply stored. manufacturer joins the model, with
		// spaces turned into underscores, and the maker: model "A B" from maker "C" gives A_B_C.
		// timeZone is the raw offset in whole hours, truncated by integer division and without
		// daylight saving: UTC+8 gives 28800000/3600000 = 8, and UTC+5:30 gives 5.
		String requestUrl = MPUtils.getProxy()
				+ "/m/Service/rest/suDoku/checkVersions" + "?lang="
				+ AppUtility.geStoreRequesttLang()
				+ "&mode="
				+ AppUtility.getDeveloperModeInt()
				+ "&deviceType="
				+ "3"
				+ "&isByod=1"
				+ "&lastModifyDate="
				+ AppUtility.getLastRequestUpdateAppInfosTime()
				+ "&manufacturer="
				+ Build.MODEL.replace(" ", "_")
				+ "_"
				+ Build.MANUFACTURER
				+ "&osVersion="
				+ "Android"
				+ "_"
				+ Build.VERSION.RELEASE
				+ "&timeZone="
				+ String.valueOf(TimeZone.getDefault().getRawOffset()
						/ (3600 * 1000));
		return requestUrl;
	}

	/**
	 * 解析缺省粥应用列表
	 * 
	 * @param context
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<AppInfo> parseDefaultAppInfoList(Context context,
			JSONArray jsonArray) {

		// Default apps that are not cached are inserted. Cached ones are only repositioned, and
		// only on the first default request and for type "7". The result holds the inserted and
		// repositioned apps. One try wraps the whole loop, so a bad element stops the remaining
		// ones while earlier database writes stay.
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppInfo model = AppInfoParser.parseAppInfo(jsonObject);

				// 过滤用户已经卸载的应用
				if (AppUtility.isUserUnInstalledApp(model.getAppId()))
					continue;

				AppInfo localAppinfo = AppCacheManager.getInstance().getAppInfo(model.getStartPackageName());

				// 没有就添加
				if (localAppinfo == null) {
					// 首次请求时保存默认应用的顺序
					if (AppUtility.isFirstRequestDefaultApps()) {
						// Position is the array index, counted before the uninstalled filter, so
						// skipped entries leave gaps: if index 1 is filtered out, the next app
						// still gets position 2.
						model.setPositionCn(0 + i);
						model.setPositionEn(0 + i);
					}
					AppInfoDbManager.getInstance().addAppInfo(getContext(),
							model);
					appInfos.add(model);
				} else {
					if (AppUtility.isFirstRequestDefaultApps()&& "7".equals(model.getAppMobileType()) ) {
						// 首次请求时按照缺省粥的顺序调整本地已有应用的位置
						ContentValues values = new ContentValues();
						values.put("positionCn", 0 + i);
						values.put("positionEn", 0 + i);
						AppInfoDbManager.getInstance().updateAppInfoByAppId(getContext(), values, model.getAppId());
						appInfos.add(model);
					} 
				}
			}
		} catch (Exception e) {
			LogTools.e(UpdateListTask.class.getName(), e);
		}
		// Cleared after the loop even when it threw, so this reply is the one that applies the
		// first-request positions.
		AppUtility.setFirstRequestDefaultApps(false);
		return appInfos;
	}

	
	/**
	 * 只解析本地已经存在的应用列表，即appInfo表中有记载的
	 * 
	 * @param context
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<AppInfo> parseCurrentAppList(Context context,
			JSONArray jsonArray) {

		// Refreshes the descriptive columns of apps already cached, looked up by the package name
		// mapped from each app id; unknown apps are ignored and not returned.
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppInfo model = AppInfoParser.parseAppInfo(jsonObject);

				String packageName = AppUtility.getPackageNameByAppId(model
						.getAppId());
				AppInfo localAppInfo = AppCacheManager
						.getInstance().getAppInfo(packageName);
				if (localAppInfo != null) {
					AppInfoDbManager.getInstance().updateAppInfoByAppId(context,
							this.getAppInfoChangedValues(model),
							model.getAppId());
					appInfos.add(model);
				}
			}
		} catch (Exception e) {
			LogTools.e(UpdateListTask.class.getName(), e);
		}
		return appInfos;
	}

	/**
	 * 解析更新应用列表 </br>
	 * 1.只处理本地已经存在，并且有新版本的应用 </br>
	 * 2.当本地应用状态为-1，而更新列表中有这个应用，说明应用已经重新打包放上去 </br>
	 * 
	 * @param context
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<AppInfo> parseRecentAppList(Context context,
			JSONArray jsonArray) {

		// Each cached app has three outcomes. Install status "-1" gets its info refreshed. A
		// version that fails isMatchUpdateCondition also gets its info refreshed. Otherwise only
		// the update columns are written, and the app is returned and saved as pending; only this
		// last case reaches the result.
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		HashMap<String, AppInfo> updateAppInfos =  new HashMap<String, AppInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppInfo model = AppInfoParser.parseAppInfo(jsonObject);
				String packageName = AppUtility.getPackageNameByAppId(model
						.getAppId());
				// The model takes the locally derived package name, which is also the key used in
				// updateAppInfos.
				model.setStartPackageName(packageName);
				
				AppInfo localAppInfo = AppCacheManager.getInstance()
						.getAppInfo(packageName);
				if (localAppInfo != null) {
					// 本地安装状态为-1的，并且在更新列表中有，说明这个应用的包被重新打包
					if ("-1".equals(localAppInfo.getInstallStatus())) {
						AppInfoDbManager.getInstance().updateAppInfoByAppId(
								context, this.getAppInfoChangedValues(model),
								model.getAppId());
					} else {
						// 不满足更新条件时，只更新应用信息
						if (!AppUtility.isMatchUpdateCondition(
								localAppInfo.getLocalVersionCode(),
								model.getVersionCode()))
						{
							AppInfoDbManager.getInstance().updateAppInfoByAppId(
									context, this.getAppInfoChangedValues(model),
									model.getAppId());
						}
						else {
							// Writes only the version and update fields, leaving the row's
							// descriptive columns as they were.
							ContentValues updateContentValues = new ContentValues();
							updateContentValues.put("versionCode", model.getVersionCode());
							updateContentValues.put("newestVersion", model.getAppVersion());
							updateContentValues.put("newestVersionID", model.getAppVersionID());
							updateContentValues.put("appVersionUpdateInfoZH", model.getAppVersionInfoZH());
							updateContentValues.put("appVersionUpdateInfoEN", model.getAppVersionInfoEN());
							updateContentValues.put("packageUrl", model.getPackageUrl());
							updateContentValues.put("updateType", model.getUpdateType());
							AppInfoDbManager.getInstance().updateAppInfoByAppId(context, updateContentValues, model.getAppId());
							appInfos.add(model);
							// Keyed by package name, so a package listed twice keeps its later
							// entry.
							updateAppInfos.put(model.getStartPackageName(), model);
						}
					}
				}
			}
			// Saved only when at least one update was found, so a reply with no updates leaves the
			// stored set untouched.
			if(updateAppInfos.size()!=0){
				AppUtility.saveUpdateAppInfos(updateAppInfos); 
			}
		} catch (Exception e) {
			LogTools.e(UpdateListTask.class.getName(), e);
		}
		return appInfos;
	}

	@Override
	public Map<String,List<AppInfo>> parseJsonObjectRequestResult(JSONObject jsonObject)
			throws JSONException {
		Map<String,List<AppInfo>> appInfoListMap = new HashMap<String,List<AppInfo>>();
		// A null reply yields an empty map. A missing list key makes getJSONArray throw, which
		// propagates and discards the map. The database writes already done and the new
		// lastModifyDate remain.
		if (jsonObject != null) {
			if(jsonObject.has("lastModifyDate")) {
				String lastModifyDateTime = jsonObject.getString("lastModifyDate");
				AppUtility.setLastRequestUpdateAppInfosTime(lastModifyDateTime);
			}
			List<AppInfo> defaultAppInfos = parseDefaultAppInfoList(getContext(),
					jsonObject.getJSONArray("defaultApplicationList"));
			appInfoListMap.put(DATA_DEFAULT, defaultAppInfos);

			List<AppInfo> currentAppInfos = parseCurrentAppList(getContext(),
					jsonObject.getJSONArray("currentApplicationList"));
			appInfoListMap.put(DATA_CURRENT, currentAppInfos);

			List<AppInfo> recentAppInfos = parseRecentAppList(getContext(),
					jsonObject.getJSONArray("newRecentApplicationList"));
			appInfoListMap.put(DATA_UPDATE, recentAppInfos);
		}
		return appInfoListMap;

	}

	private Context getContext() {
		return Commons.getApplicationContext();
	}

	/**
	 * 将传入的AppInfo，封装为ContentValues
	 * 
	 * @return
	 */
	private ContentValues getAppInfoChangedValues(AppInfo appInfo) {
		// Copies twenty descriptive fields from the server model. Install status, positions and
		// the newest-version columns are left out, so rows updated with these values keep their
		// local data.
		ContentValues appInfoContentValues = new ContentValues();
		appInfoContentValues.put("appCNName", appInfo.getAppCnName());
		appInfoContentValues.put("appENName", appInfo.getAppEnName());
		appInfoContentValues.put("appLang", appInfo.getAppLang());
		appInfoContentValues.put("appAD", appInfo.getAppAD());
		appInfoContentValues.put("appBigIconUrl", appInfo.getAppBigIconUrl());
		appInfoContentValues.put("appSmallIconUrl", appInfo.getAppSmallIconUrl());
		appInfoContentValues.put("appVersionInfoZH",appInfo.getAppVersionInfoZH());
		appInfoContentValues.put("appVersionInfoEN",appInfo.getAppVersionInfoEN());
		appInfoContentValues.put("appStatus", appInfo.getAppStatus());
		appInfoContentValues.put("packageUrl", appInfo.getPackageUrl());
		appInfoContentValues.put("appType", appInfo.getAppMobileType());
		appInfoContentValues.put("appOsType", appInfo.getMobileOsType());
		appInfoContentValues.put("matchStatus", appInfo.getMatchStatus());
		appInfoContentValues.put("accessUrl", appInfo.getAccessUrl());
		appInfoContentValues.put("appVersion", appInfo.getAppVersion());
		appInfoContentValues.put("appVersionID", appInfo.getAppVersionID());
		appInfoContentValues.put("isShow", appInfo.getIsShow());
		appInfoContentValues.put("downloadUrl", appInfo.getDownloadUrl());
		appInfoContentValues.put("versionCode", appInfo.getVersionCode());
		appInfoContentValues.put("supportUninstall", appInfo.getIsSupportUninstall());
		return appInfoContentValues;
	}

}
