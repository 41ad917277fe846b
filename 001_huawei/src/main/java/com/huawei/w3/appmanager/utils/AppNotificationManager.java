/*
 * Defines the action strings for in-process broadcasts about an app's download, install, update
 * and uninstall, and about changes to the locally stored app list. It sends and registers these
 * broadcasts through the LocalBroadcastManager bound to the application context. Each send method
 * builds an Intent with one action and hands it to sendNotification, which adds the app's id and
 * start package name when an AppInfo is given. Receivers register with an IntentFilter naming
 * these actions and unregister later with the same receiver object.
 */
package com.huawei.w3.appmanager.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.mobile.core.utility.Commons;

/**
 * 
 * 
 * 消息管理类
 * 
 * <p>定义各种发送的消息类型以及发送和注册接收消息的接口</p>
 *
 */
public class AppNotificationManager {

	/**
	 * 下载资源准备
	 */
	public static final String FLAG_ACTION_DOWNLOAD_PREPARE = "huawei.w3.meapstore.download.prepare";
	
	/**
	 * 安装资源完毕
	 */
	public static final String FLAG_ACTION_INSTALLED_FINISHED = "huawei.w3.meapstore.installed.finished";
	
	/**
	 * 升级资源完毕
	 */
	public static final String FLAG_ACTION_UPDATED_FINISHED = "huawei.w3.meapstore.updated.finished";
	
	/**
	 * 卸载资源完毕
	 */
	public static final String FLAG_ACTION_UNINSTALLED_FINISHED = "huawei.w3.meapstore.uninstalled.finished";
	
	/**
	 * 本地上传的aipkginfo发生变化
	 */
	public static final String FLAG_ACTION_LOCAL_APPINFOS_CHANGED = "huawei.w3.meapstore.local.appinfos.changed";
	
	/**
	 * 更改应用在应用商店首页中的位置
	 */
	public static final String FLAG_ACTION_APP_POSITION_CHANGED = "huawei.w3.meapstore.app.position.changed";
	
	
	/**
	 * Extra keys read by receivers; they are set only by the four send methods that take an
	 * AppInfo, and only when that AppInfo is not null.
	 */
	public static final String EXTRA_APPID = "appId";
	public static final String EXTRA_PACKAGE_NAME = "packageName";
	
	public static void sendDownloadPrepareNotification(AppInfo appInfo) {
		Intent intent = new Intent(FLAG_ACTION_DOWNLOAD_PREPARE);
		sendNotification(intent, appInfo);
	}
	
	public static void sendInstalledFinishedNotification(AppInfo appInfo) {
		Intent intent = new Intent(FLAG_ACTION_INSTALLED_FINISHED);
		sendNotification(intent, appInfo);
	}
	
	public static void sendUpdatedFinishedNotification(AppInfo appInfo) {
		Intent intent = new Intent(FLAG_ACTION_UPDATED_FINISHED);
		sendNotification(intent, appInfo);
	}
	
	public static void sendUninstalledFinishedNotification(AppInfo appInfo) {
		Intent intent = new Intent(FLAG_ACTION_UNINSTALLED_FINISHED);
		sendNotification(intent, appInfo);
	}
	
	/**
	 * List-wide events carry no extras, so receivers of these two actions get only the action
	 * string.
	 */
	public static void sendAppInfosChangedNotification() {
		Intent intent = new Intent(FLAG_ACTION_LOCAL_APPINFOS_CHANGED);
		sendNotification(intent, null);
	}
	
	public static void sendAppPositionChangedNotification() {
		Intent intent = new Intent(FLAG_ACTION_APP_POSITION_CHANGED);
		sendNotification(intent, null);
	}
	
	
	/**
	 * Registration goes to the process-local LocalBroadcastManager, so the receiver sees these
	 * actions only when they are sent through that manager, not through Context.sendBroadcast.
	 */
	public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		LocalBroadcastManager.getInstance(Commons.getApplicationContext()).registerReceiver(receiver, intentFilter);
	}

	public static void unregisterReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(Commons.getApplicationContext()).unregisterReceiver(receiver);
	}

	/**
	 * EXTRA_PACKAGE_NAME takes the start package name rather than any other package field; with a
	 * null AppInfo the intent goes out with no extras.
	 */
	private static void sendNotification(Intent intent, AppInfo appInfo) {
		if (appInfo != null) {
			intent.putExtra(EXTRA_APPID, appInfo.getAppId());
			intent.putExtra(EXTRA_PACKAGE_NAME, appInfo.getStartPackageName());
		}
		LocalBroadcastManager.getInstance(Commons.getApplicationContext()).sendBroadcast(intent);
	}
}
