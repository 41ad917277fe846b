/*
 * Holds AppInfo records in memory, keyed by start package name, as a singleton shared by all
 * callers. Until setLoadinished is called, reads bypass the map and query AppInfoStore directly.
 * After that they are served only from the map. The flag is volatile so a reader thread sees the
 * switch made by the loader thread. The map is synchronized so loader puts and reader calls from
 * different threads can interleave on it.
 */
package com.huawei.w3.appmanager.cache;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.StoreUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfoCacheManager {
	private static AppInfoCacheManager manager;
	private Map<String,AppInfo> appInfosMap;
	/**
	 * Set to true only through setLoadinished and never reset.
	 */
	private volatile boolean isLoadFinished=false;
	
	private AppInfoCacheManager() {
		appInfosMap = Collections.synchronizedMap(new HashMap<String,AppInfo>());
	}

	public static AppInfoCacheManager getInstance() {
		if (manager == null) {
			manager = new AppInfoCacheManager();
		}
		return manager;
	}
	
	public void setLoadinished(){
		isLoadFinished = true;
	}
	
	/**
	 * After loading, a package missing from the map returns null without falling back to the
	 * database.
	 */
	public AppInfo getAppInfo(String startPackageName){
		AppInfo returnAppInfo=null;
		if (isLoadFinished) {
			 returnAppInfo=appInfosMap.get(startPackageName);
		}else{
			 returnAppInfo=AppInfoStore.getSingleRLAppInfoStore().selectAppInfoByPackageName(StoreUtility.getHostContext(), startPackageName);
		}
		return returnAppInfo;
	}

	/**
	 * Returns a new list on each call, but after loading the AppInfo objects in it are the ones held
	 * in the map. Until then the list is read from the database.
	 */
	public List<AppInfo> getAllAppInfos() {
		if (!isLoadFinished) {
			return AppInfoStore.getSingleRLAppInfoStore().selectAllAppInfos(StoreUtility.getHostContext(), null, null, null);
		}
		List<AppInfo> returnListAppInfos = new ArrayList<AppInfo>(appInfosMap.values());
		return returnListAppInfos;
	}
	
	/**
	 * loadFromDb, update and addNew all do the same put, so a later call with the same key
	 * replaces the earlier record.
	 */
	public void loadFromDb(String key,AppInfo appInfo){
		appInfosMap.put(key, appInfo);
	}
	
	public void delete(String appPackageName){
		appInfosMap.remove(appPackageName);
	}
	public void update(String key,AppInfo appInfo){
		appInfosMap.put(key, appInfo);
	}
	public void addNew(String key,AppInfo appInfo){
		appInfosMap.put(key, appInfo);
	}
}
