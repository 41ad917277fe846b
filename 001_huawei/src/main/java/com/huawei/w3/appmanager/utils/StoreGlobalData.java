/*
 * Keeps process-wide app store state in one lazily created instance: an app map, an app opened
 * from a notification, a preview list of new apps and the list of apps awaiting update. Only the
 * update list is persisted, through MPCache under the key "updateAppInfos", and its three methods
 * are synchronized on the instance so a removal reads and saves under one lock.
 */
package com.huawei.w3.appmanager.utils;

import android.content.Context;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.mobile.core.core.cache.MPCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用商店全局变量
 */
public class StoreGlobalData {
    
    public Map<String, AppInfo> appInfos = new HashMap<String, AppInfo>();
    private static StoreGlobalData instance = null;
    private AppInfo fromNotificationApp = null;
    private List<AppInfo> newAppItems = new ArrayList<AppInfo>();
    // 标记是否是首页首次请求
    private boolean isHomePageFirstRequest = true;
    
    private StoreGlobalData() {
    }
    
    /**
     * 新应用预览列表 
     * @return
     */
    public List<AppInfo> getNewAppItems() {
        // Returns the live list, so changes made by the caller alter the shared state.
        return newAppItems;
    }

    /**
     * 添加新应用预览列表 
     */
    public void addNewAppItem(AppInfo NewAppInfo) {
    	// A same-id entry is replaced by removing it and appending the new one, so it moves to the
    	// end: [A1, B] plus A2 gives [B, A2]. Returning right after the removal leaves the
    	// for-each before its iterator could throw ConcurrentModificationException.
    	for(AppInfo oldAppInfo:newAppItems){
    		if (oldAppInfo.getAppId().equals(NewAppInfo.getAppId())) {
    			newAppItems.remove(oldAppInfo);
    			newAppItems.add(NewAppInfo);
    			return ;
			}
    	}
    	newAppItems.add(NewAppInfo);
    }
    
    public AppInfo getFromNotificationApp() {
        return fromNotificationApp;
    }
    
    public void setFromNotificationApp(AppInfo fromNotificationApp) {
        this.fromNotificationApp = fromNotificationApp;
    }
    
    /**
     * 获取单例类
     * 
     * @return
     */
    public static StoreGlobalData getInstance() {
        if (instance == null) {
            instance = new StoreGlobalData();
        }
        return instance;
    }
    
    /**
     * 获取待更新应用列表
     * 
     * @return
     */
    public synchronized HashMap<String, AppInfo> getUpdateAppInfos(Context context) {
        HashMap<String, AppInfo> items = (HashMap<String, AppInfo>) MPCache.getCache(context,
                "updateAppInfos", null);
        // A missing cache yields a new empty map that is not stored until saveUpdateAppInfos is
        // called.
        if (items == null) {
            items = new HashMap<String, AppInfo>();
        }
        return items;
    }
    
    /**
     * 保存待更新应用列表
     * 
     * @param context
     * @param items
     */
    public synchronized void saveUpdateAppInfos(Context context, HashMap<String, AppInfo> items) {
        MPCache.saveCache(context, "updateAppInfos", items);
    }
    
    /**
     * 从待更新列表中删除已更新的应用
     * 
     * @param context
     * @param appId
     */
    public synchronized void removeUpdateAppInfo(Context context, String appId) {
        HashMap<String, AppInfo> items = getUpdateAppInfos(context);
        // Removing an appId that is not in the map still saves the map back unchanged.
        items.remove(appId);
        saveUpdateAppInfos(context, items);
    }
    
}
