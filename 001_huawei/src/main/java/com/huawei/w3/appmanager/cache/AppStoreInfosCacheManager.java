/*
 * Static front end over the two caches and their background loading. Lookups reject null or empty
 * names with null before touching a cache. A single AppInfo is handed out as a clone, while the
 * list from getAllAppInfos is passed through as is. startThreadGetAppStoreCache launches two
 * independent threads, one per cache. Each cache switches from database reads to map reads only
 * when its own loader sets its flag, so the two caches may finish in either order.
 */
package com.huawei.w3.appmanager.cache;

import android.text.TextUtils;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.AppPackageInfoManager;
import com.huawei.w3.appmanager.utils.StoreUtility;

import java.util.List;

public class AppStoreInfosCacheManager {

	public static AppPackageInfo getAppPackageInfo(String packageName){
		AppPackageInfo returnAppPackageInfo=null;
		// TextUtils.isEmpty treats both null and "" as empty.
		if (TextUtils.isEmpty(packageName)) {
			return null;
		}
		returnAppPackageInfo=AppPackageInfoCacheManager.getInstance().getAppPackageInfo(packageName);
		return returnAppPackageInfo;
	}
	
	public static void addNew(String key,AppPackageInfo appPackageInfo){
		AppPackageInfoCacheManager.getInstance().addNew(key, appPackageInfo);
	}
	
	public static void update(String key,AppPackageInfo appPackageInfo){
		AppPackageInfoCacheManager.getInstance().update(key, appPackageInfo);
	}
	
	
	public static AppInfo getAppInfo(String startPackageName){
		if (!TextUtils.isEmpty(startPackageName)){
			AppInfo appInfo=AppInfoCacheManager.getInstance().getAppInfo(startPackageName);	        
	        // Returns the result of clone() rather than the instance held in the map.
	        return null==appInfo?null:(AppInfo) appInfo.clone();
		}
		return null;
	}
	
	
	/**
	 * Unlike getAppInfo, the objects in this list are not clones; once loaded they are the cached ones.
	 */
	public static List<AppInfo> getAllAppInfos() {
		List<AppInfo> returnListAppInfos = AppInfoCacheManager.getInstance().getAllAppInfos();
		return returnListAppInfos;
	}
	
	public static void delete(String appPackageName){
		AppInfoCacheManager.getInstance().delete(appPackageName);
	}
	
	public static void update(String appPackageName,AppInfo appInfo){
		AppInfoCacheManager.getInstance().update(appPackageName, appInfo);
	}
	
	public static void addNew(String appPackageName,AppInfo appInfo){
		AppInfoCacheManager.getInstance().addNew(appPackageName, appInfo);
	}
	
	/**
	 * The two threads run concurrently with no join, and the method returns immediately.
	 */
	public static void startThreadGetAppStoreCache() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadAppPackageInfos();
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadAppInfos();
			}
		}).start();
	}
	
	private static void loadAppInfos() {
		AppInfoStore store = AppInfoStore.getSingleRLAppInfoStore();
		List<AppInfo> data = store.selectAllAppInfos(StoreUtility.getHostContext(), null, null, null);
		for (AppInfo appInfo : data) {
			// Records with an empty start package name are not cached. A null name passes this
			// check and is stored under the null key, which HashMap allows.
			if(!"".equals(appInfo.getStartPackageName())){
				AppInfoCacheManager.getInstance().loadFromDb(appInfo.getStartPackageName(), appInfo);
			}
		}
		// The flag is set only after every put, so reads never switch to a partly filled map.
		AppInfoCacheManager.getInstance().setLoadinished();
	}
	
	private static void loadAppPackageInfos(){
		List<AppPackageInfo> listAppPackageInfo=AppPackageInfoManager.getInstance().getAllAppPackageInfos(StoreUtility.getHostContext());
		for (AppPackageInfo appPackageInfo : listAppPackageInfo) {
			AppPackageInfoCacheManager.getInstance().loadFromDb(appPackageInfo.getPackageName(), appPackageInfo);
		}
		AppPackageInfoCacheManager.getInstance().setLoadinished();
	}
}
