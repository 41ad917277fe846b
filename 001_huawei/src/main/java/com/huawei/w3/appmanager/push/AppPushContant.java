/*
 * Shared constant names for the push code: broadcast actions for notification click, clear and
 * message pass-through, the preferences file and the keys that store the master switch and the
 * no-disturb window, notification sound types, and intent extra keys for forwarded messages.
 */
package com.huawei.w3.appmanager.push;

public class AppPushContant {

	protected static final String LOG_TAG = "AppPushLog";
	public static final String NOTIFICATION_ACTION_CLICK = "huawei.w3.app.pushmessage.action.notification.CLICK";
	protected static final String NOTIFICATION_ACTION_CLEAR = "huawei.w3.app.pushmessage.action.notification.CLEAR";
	protected static final String SP_NAME = "w3_app_push_preferences";
	
	/**
	 * Keys in the SP_NAME preferences; AppPushUtils reads the hours and minutes with a default of
	 * 0 and the switch with a default of true.
	 */
	protected static final String SETTING_ALL_SWITCH = "setting_all_switch";
	protected static final String SETTING_NODISTURB_START_HOUR = "setting_nodisturb_start_hour";
	protected static final String SETTING_NODISTURB_START_MINUTE = "setting_nodisturb_start_minute";
	protected static final String SETTING_NODISTURB_END_HOUR = "setting_nodisturb_end_hour";
	protected static final String SETTING_NODISTURB_END_MINUTE = "setting_nodisturb_end_minute";
	
	/**
	 * Sound and vibration modes read by AppPushNotifycationManager.setNotificationType; any value
	 * other than 1, 2 and 3 falls to its DEFAULT_ALL branch.
	 */
	public static final int NOTIFICATION_TYPE_DEFAULT = 0;
	public static final int NOTIFICATION_TYPE_SOUND = 1;
	public static final int NOTIFICATION_TYPE_SOUND_AND_VIBRATE = 2;
	public static final int NOTIFICATION_TYPE_VIBRATE = 3;

	public static final String ACTION_TRANS_MESSAGE = "huawei.w3.push.trans.message";

	/**
	 * Extra keys on the ACTION_TRANS_MESSAGE broadcast; KEY_PUSH_ARGS is instead used as the query
	 * parameter name that carries the Base64 reserve string in a built URI.
	 */
	public static final String KEY_PUSH_MESSAGE = "w3_app_push_message";
	public static final String KEY_PUSH_ARGS = "w3_app_push_args";
	public static final String KEY_PUSH_PACKAGE_NAME = "w3_app_push_packageName";
	public static final String KEY_PUSH_DEBUG_MODE = "w3_app_push_debug_mode";
}
