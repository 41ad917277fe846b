/*
 * Singleton cache of AppPackageInfo keyed by package name. It follows the same pattern as the
 * AppInfo cache: lookups go to AppPackageInfoManager until setLoadinished is called, then only to
 * the synchronized map. Unlike that cache, it offers no removal.
 */
package com.huawei.w3.appmanager.cache;

import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.utils.AppPackageInfoManager;
import com.huawei.w3.appmanager.utils.StoreUtility;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppPackageInfoCacheManager {
	private static AppPackageInfoCacheManager manager;
	private Map<String, AppPackageInfo> appPackageInfosMap;
	private volatile boolean isLoadFinished = false;
	
	private AppPackageInfoCacheManager() {
		appPackageInfosMap = Collections.synchronizedMap(new HashMap<String, AppPackageInfo>());
	}

	public static AppPackageInfoCacheManager getInstance() {
		if (manager == null) {
			manager = new AppPackageInfoCacheManager();
		}
		return manager;
	}
	
	public void setLoadinished(){
		isLoadFinished = true;
	}
	
	/**
	 * Before loading completes, each call hits the database. Afterwards an unknown name returns
	 * null.
	 */
	public AppPackageInfo getAppPackageInfo(String packageName){
		AppPackageInfo returnAppPackageInfo=null;
		if (isLoadFinished) {
			 returnAppPackageInfo=appPackageInfosMap.get(packageName);
		}else{
			 returnAppPackageInfo=AppPackageInfoManager.getInstance().selectAppPackageInfobyPackageName(StoreUtility.getHostContext(), packageName);
		}
		return returnAppPackageInfo;
	}
	
	/**
	 * All three writers do the same put, so the last write for a key wins.
	 */
	public void loadFromDb(String key,AppPackageInfo appPackageInfo){
		appPackageInfosMap.put(key, appPackageInfo);
	}
	
	public void addNew(String key,AppPackageInfo appPackageInfo){
		appPackageInfosMap.put(key, appPackageInfo);
	}
	
	public void update(String key,AppPackageInfo appPackageInfo){
		appPackageInfosMap.put(key, appPackageInfo);
	}
}
