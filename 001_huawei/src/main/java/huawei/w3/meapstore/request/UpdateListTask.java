/*
 * Asks the server which apps are default, current and newly updated, and brings the local app
 * store records into line with the answer. getRequestUrl sets isInstall=1 while the default-app
 * flag is still set and isInstall=0 after that. parseRequestResult then handles three arrays in
 * order: it stores default apps that are missing locally, refreshes stored apps while keeping
 * their local install state, and records newer versions of installed apps. Those updates go into
 * the App singleton, the appstore_update cache and the defaultAppInfos and mUpdateAppInfos fields.
 */
package huawei.w3.meapstore.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import huawei.w3.base.App;
import huawei.w3.core.request.W3AsyncTask;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLCache;
import huawei.w3.utility.RLUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateListTask extends W3AsyncTask<List<AppInfo>> {
	/**
	 * Replaced on each parse with the default apps that were newly stored during that run; it
	 * stays empty if the default array is missing or the local map is null.
	 */
	private List<AppInfo> defaultAppInfos = new ArrayList<>();

	/**
	 * Grows across every parse on this instance and is never cleared, so getRecentAppResult
	 * returns updates from all runs, not only the latest one.
	 */
	private List<AppInfo> mUpdateAppInfos = new ArrayList<>();

	public UpdateListTask(Context context, IHttpErrorHandler httpErrorHandler,
			Handler handler) {
		// A null URL is passed here because the real URL needs getContext(), which is only usable
		// once the superclass constructor has run.
		super(context, null, httpErrorHandler, handler, 0);
		setRequestUrl(getRequestUrl());
	}

	/**
	 * 获得本地所有AppInfo对象的数据包给服务器 格式为 data=[{1},{2}...{n}] 其中{n}格式为
	 * {"appID":"xxx","appVersionID":"xxx"}
	 */
	public String getAllAppUpdateParams(Context ctx) {
		// If the store query or JSON building throws, this fallback is returned unchanged, because
		// params is only reassigned after the whole array is built.
		String params = "data=[]";
		try {

			JSONArray jsonArray = new JSONArray();

			ArrayList<AppInfo> appList = AppInfoStore.getSingleRLAppInfoStore()
					.selectAllAppInfos(ctx, null, null, null);
			for (AppInfo appInfo : appList) {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("appID", appInfo.getAppId());
				jsonObj.put("appVersionID", appInfo.getAppVersionID());
				jsonArray.put(jsonObj);
			}
			// With two stored apps this gives
			// data=[{"appID":"a1","appVersionID":"v1"},{"appID":"a2","appVersionID":"v2"}].
			params = "data=" + jsonArray.toString();
		} catch (Exception e) {
			LogTools.e(e);
		}
		LogTools.d("==========params:" + params);
		return params;
	}

	@Override
	public String getRequestUrl() {
		String url = "";
		// The two URLs differ only in isInstall; the flag is cleared in parseRequestResult once
		// all three arrays have parsed.
		if(RLUtility.isNeedRequestDefaultApps(getContext())){
			url = RLUtility.getProxy(getContext())+ "/m/Service/rest/applicationInfo/id/appversionID?lang="
					+ RLUtility.geStoreRequesttLang(getContext()) + "&mode=" + RLUtility.getDeveloperModeInt(getContext())
					+ "&deviceType=3&isByod=1&isInstall=1";
		} else {
			// This cache entry is written again on every request made after the default apps have
			// been fetched, not only once.
			RLCache.saveCache("isFirstUse", "update_task_flag", getContext());
			url = RLUtility.getProxy(getContext())+ "/m/Service/rest/applicationInfo/id/appversionID?lang="
					+ RLUtility.geStoreRequesttLang(getContext()) + "&mode="+ RLUtility.getDeveloperModeInt(getContext())
					+ "&deviceType=3&isByod=1&isInstall=0";
		}
		return url;
	}

	private ArrayList<AppInfo> parseDefaultAppInfoList(Context ctx,
			JSONArray jsonArray) {
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		HashMap<String, AppInfo> localAppInfoMap = appInfoStore.selectAppInfoMap(ctx, null, null,
				null);
		AppInfo localAppinfo = null;
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				AppInfo appInfo = new AppInfo();
				AppInfo model = new AppInfo();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				model = MeapStoreParser.parseAppInfo(ctx, jsonObject);

				// If the local map is null, nothing is stored or returned. An exception on one
				// entry stops the loop, but apps that were already added stay stored and stay in
				// the result.
				if (localAppInfoMap != null) {
					localAppinfo = localAppInfoMap.get(model.getAppId());
					// default apps not yet stored locally are added; these types count as installed
					if (localAppinfo == null) {
						if ("2".equals(model.getAppMobileType())
								|| "4".equals(model.getAppMobileType())
								|| "0".equals(model.getAppMobileType()) || "6"
								.equals(model.getAppMobileType())) {
							model.setInstallStatus("1");
							model.setDownloadStatus("1");
						}
						// Only apps whose ID is missing locally get here, so a default app that is
						// already stored is never overwritten or returned.
						appInfoStore.addAppInfo(getContext(), model);
						appInfos.add(model);
					}
				}
			}

		} catch (Exception e) {
			LogTools.d(UpdateListTask.class.getName(), e);
		}
		return appInfos;
	}

	private ArrayList<AppInfo> parseCurrentAppList(Context ctx,
			JSONArray jsonArray) {
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		HashMap<String, AppInfo> localAppInfoMap = appInfoStore
				.selectAppInfoMap(ctx, null, "=", null);
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppInfo model = MeapStoreParser.parseAppInfo(ctx, jsonObject);
				if (localAppInfoMap != null) {
					AppInfo localAppInfo = localAppInfoMap
							.get(model.getAppId());
					// Apps not stored locally are ignored. For stored ones, the local install
					// state, download state and version ID replace the server values before the
					// record is rewritten, so this refresh cannot change them.
					if (localAppInfo != null) {
						model.setInstallStatus(localAppInfo
								.getInstallStatus());

						model.setDownloadStatus(localAppInfo
								.getDownloadStatus());
						model.setAppVersionID(localAppInfo.getAppVersionID());
						appInfoStore.updateAppInfo(ctx, model);
					}
				}
			}
		} catch (Exception e) {
			LogTools.d(UpdateListTask.class.getName(), e);
		}
		return appInfos;
	}

	private ArrayList<AppInfo> parseRecentAppList(Context ctx,
			JSONArray jsonArray) {
		ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
		AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();
		HashMap<String, AppInfo> localAppInfoMap = appInfoStore
				.selectAppInfoMap(ctx, null, "=", null);
		HashMap<String, AppInfo> updateAppInfos = new HashMap<String, AppInfo>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				AppInfo model = MeapStoreParser.parseAppInfo(ctx, jsonObject);

				if (localAppInfoMap != null) {
					AppInfo localAppInfo = localAppInfoMap
							.get(model.getAppId());

					if (localAppInfo != null) {
						// The local version code is copied before any update so that a full-record
						// update below keeps it.
						model.setLocalVersionCode(localAppInfo
								.getLocalVersionCode());
						// A null mobile type throws here. That ends the loop,
						// and the update map is not saved.
						if ("-1".equals(localAppInfo.getInstallStatus())) {
							// 未安装
							appInfoStore.updateAppInfo(ctx, model);
						} else if (model.getAppMobileType().equals("5")
								&& model.isNewest()) {
							appInfoStore.updateAppInfo(ctx, model);
						} else{
							// 仅安装状态下执行更新
							appInfoStore.updateAppInfo(ctx,
									"versionCode",
									model.getVersionCode(),
									localAppInfo.getAppId());
							// Installed apps keep their record. Only the newest-version fields and
							// the update notes change, and the app becomes an update candidate.
							appInfoStore.updateAppInfo(ctx,
									"newestVersion",
									model.getAppVersion(),
									localAppInfo.getAppId());
							appInfoStore.updateAppInfo(ctx,
									"newestVersionID",
									model.getAppVersionID(),
									localAppInfo.getAppId());
							
							appInfoStore.updateAppInfo(ctx,
									"appVersionUpdateInfoZH",
									model.getAppVersionInfoZH(),// 更新最新应用更新信息
									model.getAppId());
							appInfoStore.updateAppInfo(ctx,
									"appVersionUpdateInfoEN",
									model.getAppVersionInfoEN(),// 更新最新应用更新信息
									model.getAppId());
							appInfos.add(model);
							// Keyed by app ID, so a duplicate ID in the array appears twice in the
							// returned list but only once in the saved map.
							updateAppInfos.put(model.getAppId(), model);
						}
					}
				}
			}
			// This replaces the App-wide map that RecommendTask and SearchTask read to flag apps
			// with updates.
			App.getInstance().saveUpdateAppInfos(updateAppInfos);
		} catch (Exception e) {
			LogTools.d(UpdateListTask.class.getName(), e);
		}
		return appInfos;
	}

	public List<AppInfo> getRecentAppResult() {
		return mUpdateAppInfos;
	}

	public List<AppInfo> getDefaultAppInfos() {
		return defaultAppInfos;
	}

	@Override
	protected List<AppInfo> parseRequestResult(MPHttpResult httpResult,
			JSONObject jsonResult) {
		List<AppInfo> updateAppInfos = new ArrayList<AppInfo>();
		try {
			// A missing array key makes getJSONArray throw, which skips the remaining steps. The
			// default-app flag then stays set, and the next request again uses isInstall=1.
			defaultAppInfos = parseDefaultAppInfoList(getContext(),
					jsonResult.getJSONArray("defaultApplicationList"));

			parseCurrentAppList(getContext(),
					jsonResult.getJSONArray("currentApplicationList"));

			updateAppInfos = parseRecentAppList(getContext(),
					jsonResult.getJSONArray("newRecentApplicationList"));
			RLUtility.setNeedRequestDefaultApps(getContext(), false);
			App.getInstance().setHomePageFirstRequest(false);
		} catch (Exception e) {
			LogTools.e(e);
		}
		HashMap<String, String> updateInfoMap = new HashMap<String, String>();
		// mUpdateAppInfos has not yet been appended to here, so it holds earlier runs only. For
		// example, 0 earlier and 2 now gives hasNew "true"; it is "false" only when both are
		// empty.
		if (mUpdateAppInfos.size() == 0 && updateAppInfos.size() == 0) {
			updateInfoMap.put("hasNew", "false");
		} else {
			updateInfoMap.put("hasNew", "true");
		}
		RLCache.saveCache(updateInfoMap, "appstore_update", getContext());
		mUpdateAppInfos.addAll(updateAppInfos);
		return updateAppInfos;
	}

	public void dismissProgressDialog() {
		getProgressDialog().dismiss();
	}



}
