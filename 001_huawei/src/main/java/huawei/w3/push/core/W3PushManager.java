/*
 * Public entry points of the push module: initialisation and start run on new threads, while stop,
 * feedback and bind calls go straight to W3PushLocalService's static helpers. initW3PushSDK sets
 * PushLogger's log folder before its InitTask thread starts. It returns at once if isInit is
 * already true.
 */
package huawei.w3.push.core;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class W3PushManager {
	final static String TAG = W3PushManager.class.getSimpleName();
	/**
	 * initW3PushSDK checks this first; while it is true, a repeated call changes nothing, not even
	 * the log folder.
	 */
	static boolean isInit = false;

	/**
	 * 启动推送服务，通过子线程完成
	 */
	public static void startPushWork(final Context context) {
		new Thread(new StartServiceTask(context)).start();
	}

	public static void stopPushWork(Context context) {
		W3PushLocalService.stopPushService(context);
	}

	public static void feedbackMessage(Context context, String msgId,
			int feedback) {
		W3PushLocalService.sendFeedback(context, msgId, feedback);
	}

	public static void initW3PushSDK(Context context, String appId) {
		initW3PushSDK(context, appId, false);
	}

	public static void initW3PushSDK(Context context, String appId,
			boolean isDebugMode) {
		initW3PushSDK(context, appId, isDebugMode, null);
	}

	/**
	 * 
	 * @param folderName
	 *            日志存放目录名
	 */
	public static void initW3PushSDK(Context context, String appId,
			boolean isDebugMode, String folderName) {
		if (isInit) {
			return;
		}

		// With no folder given, logs go under MEAP/<package name>/w3pushlog, relative to the
		// external storage root where PushLogger resolves the path.
		if (TextUtils.isEmpty(folderName)) {
			PushLogger
					.setFolderName("MEAP" + File.separator
							+ context.getPackageName() + File.separator
							+ "w3pushlog");
		} else {
			PushLogger.setFolderName(folderName);
		}
		new Thread(new InitTask(context, appId, isDebugMode)).start();
	}

	/**
	 * 获取当前进程名称
	 */
	static String getCurProcessName(Context context) {
		// Matches this process's pid against the running app processes and returns null if none of
		// them matches.
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

	/**
	 * 绑定Device
	 */
	public static void bindDeviceService(Context context) {
		W3PushLocalService.bindDevice(context);
	}
}
