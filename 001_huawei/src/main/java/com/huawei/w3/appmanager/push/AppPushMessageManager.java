/*
 * Routes an incoming push message either to a notification or to a broadcast for the target app,
 * and routes a notification tap to the splash screen activity. handlePushReceiver parses the
 * message through AppPushUtils.transData, applies the master switch and then the per-app switch,
 * and picks a branch by handleType; handleClickIntent later reads the AppPushInfo that
 * AppPushNotifycationManager put on the tap intent.
 */
package com.huawei.w3.appmanager.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.HostAppUtils;

import huawei.w3.push.model.W3PushMessage;

public class AppPushMessageManager {

	public static void handlePushReceiver(Context context, Intent intent) {
		if (intent == null) {
			LogTools.e(AppPushContant.LOG_TAG, "[Method:handlePushReceiver] intent is null");
			return;
		}

		// The message arrives as a Parcelable under "message_object"; a missing extra ends
		// handling.
		W3PushMessage message = (W3PushMessage) intent
				.getParcelableExtra("message_object");
		if (message == null) {
			LogTools.e(AppPushContant.LOG_TAG, "[Method:handlePushReceiver] message is null");
			return;
		}

		AppPushInfo appPushInfo = AppPushUtils.transData(message);
		if (appPushInfo == null) {
			LogTools.e(AppPushContant.LOG_TAG,
					"[Method:handlePushReceiver] appPushInfo is null!");
			return;
		} else {
			LogTools.p(AppPushContant.LOG_TAG,
					"[Method:handlePushReceiver] w3 receiver a message, message is "
							+ appPushInfo.toString());
		}

		if (!AppPushUtils.getAllSwitch()) {
			LogTools.p(AppPushContant.LOG_TAG,
					"[Method:handlePushReceiver] all switch is closed, ignore!");
			return;
		}

		AppInfo appInfo = AppManager2.getAppInfoByPackageName(appPushInfo.getPackageName());
		// An app without an AppInfo record is not filtered here; only a stored push switch of "0"
		// blocks delivery.
		if (appInfo != null && appInfo.getPushSwitch().equals("0")) {
			LogTools.p(
					AppPushContant.LOG_TAG,
					"[Method:handlePushReceiver] "
							+ appInfo.getStartPackageName()
							+ " push switch is closed, ignore!");
			return;
		}

		if (appPushInfo.getHandleType().equals(AppPushInfo.TYPE_NOTIFICATION)) // notification message
		{
			showNotifycation(context, appPushInfo);
			LogTools.p(
					AppPushContant.LOG_TAG,
					"[Method:handlePushReceiver] w3 notification is sent successfully, handleType is TYPE_NOTIFICATION, msgId is "
							+ appPushInfo.getMsgId());
		} else { // transparent
			// Pass-through falls back to a notification when the target package is not installed,
			// so the message is still shown.
			if (AppManager2.isAppInstalled(appPushInfo.getPackageName())) // application is installed, transmission
			{
				transMessages(appPushInfo, message);
				LogTools.p(
						AppPushContant.LOG_TAG,
						"[Method:handlePushReceiver] w3 send a message to "
								+ appPushInfo.getPackageName() + ", msgId is '"
								+ appPushInfo.getMsgId() + "'");
			} else // application is not installed, notification
			{
				showNotifycation(context, appPushInfo);
				LogTools.p(
						AppPushContant.LOG_TAG,
						"[Method:handlePushReceiver] w3 notification is sent successfully, app is not installed, packageName is "
								+ appPushInfo.getPackageName()
								+ ", msgId is "
								+ appPushInfo.getMsgId());
			}
		}
	}

	/**
	 * The serialized AppPushInfo is preferred; without it the extras JSON is parsed again with
	 * empty id, title and content, which still rebuilds the target URI, the only field used here.
	 */
	public static void handleClickIntent(Intent intent) {

		AppPushInfo appPushInfo = (AppPushInfo) intent
				.getSerializableExtra("pushInfo");
		if (appPushInfo == null) {
			String extrasInfo = intent.getStringExtra("extrasInfo");
			appPushInfo = AppPushUtils.transData("", "", "", extrasInfo);
		}

		if (appPushInfo != null) {
			distribute(appPushInfo.getURIString());
		}
	}

	private static void showNotifycation(Context context, AppPushInfo appPushInfo) {
		
		AppPushNotifycationManager.getInstance(context).showAppNotifycation(context, appPushInfo);
	}

	/**
	 * Starts the splash screen activity with the URI and fixed src and target codes; NEW_TASK is
	 * needed because the start comes from the application context rather than an activity.
	 */
	public static void distribute(String uri) {

		LogTools.d(AppPushContant.LOG_TAG, "[method:distribute] uri is " + uri);

		Intent intent = new Intent();
		intent.setClassName(Commons.getApplicationContext(),
				"huawei.w3.welcome.W3SplashScreenActivity");

		intent.putExtra("uri", uri);
		intent.putExtra("src", 204);
		intent.putExtra("target", 103);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Commons.getApplicationContext().startActivity(intent);

	}

	/**
	 * Forwards the original message, its package name and the debug mode flag as a broadcast
	 * through HostAppUtils, leaving the handling to the receiving app.
	 */
	private static void transMessages(AppPushInfo pushInfo, W3PushMessage message) {

		Intent intent = new Intent(AppPushContant.ACTION_TRANS_MESSAGE);
		intent.putExtra(AppPushContant.KEY_PUSH_MESSAGE, message);
		intent.putExtra(AppPushContant.KEY_PUSH_PACKAGE_NAME, pushInfo.getPackageName());
		intent.putExtra(AppPushContant.KEY_PUSH_DEBUG_MODE, Commons.getDebugMode());

		HostAppUtils.sendBroadcast(Commons.getApplicationContext(), intent);
	}
}
