/*
 * Shared constants for the push components: service and notification action strings, keys for
 * intent extras and request parameters, and numeric codes for message types, push modes,
 * notification styles and feedback states. PUSH_MODE, DEBUG_MODE_KEY and isDevicesBinding are
 * non-final statics, so they act as process-wide mutable state rather than constants. For example,
 * W3PushLocalService.bindDevice returns early while isDevicesBinding is true.
 */
package huawei.w3.push.core;

/**
 * 代码和接口传递公用常量
 * 
 *
 */
public class W3PushConstants {
	// W3推送数据库
	public static final String DB_NAME = "w3_push_data.db";

	/**
	 * Handler message code that W3PushLocalService.stopPushService removes from its handler before
	 * stopping the work.
	 */
	public final static int HANDLER_START_WORK = 10001;
	public final static String W3_PUSH_SHARED_FILE_NAME = "w3PushSharedFile";

	/**
	 * Action sent by BDPushMessageReceiver.onBind and W3PushLocalService.bindDevice; dispatchTask
	 * binds on it and uses the boolean check extra to choose checkBindDevice over bindDevice.
	 */
	public static final String PUSH_ACTION_BIND_W3 = "com.huawei.w3.push.action.bindDevice";
	public static final String PUSH_ACTION_UNBIND_W3 = "com.huawei.w3.push.action.unBindDevice";
	/**
	 * Action that W3PushLocalService.sendFeedback sets, together with the msgId and msg_feedback
	 * extras.
	 */
	public static final String PUSH_ACTION_FEEDBACK_MESSAGE = "com.huawei.w3.push.action.feedbackMessage";
	public static final String PUSH_ACTION_MESSAGE_TRANSMIT = "huawei.w3.pushservice.action.pushmessage.transmit";

	/**
	 * 消息推送类型
	 */
	// 普通消息
	public static final int PUSH_MESSAGE_TYPE_MESSAGE = 0;
	// 通知消息
	public static final int PUSH_MESSAGE_TYPE_NOTIFICATION = 1;
	// 富媒体通知
	public static final int PUSH_MESSAGE_TYPE_MEDIA_NOTIFICATION = 2;

	/**
	 * Push mode codes; PUSH_MODE starts at -1, which matches none of them.
	 */
	public final static int PUSH_MODE_HUAWEI = 1;
	public final static int PUSH_MODE_BAIDU = 2;
	public final static int PUSH_MODE_XIAOMI = 3;
	public static int PUSH_MODE = -1;

	public final static int PUSH_STATUS_NORMAL = 0;
	public final static int PUSH_STATUS_SUCCESSED = 1;

	// 消息通知类型
	public static final int NOTIFICATION_TYPE_DEFAULT = 0;
	/**
	 * The codes do not grow with the features: vibrate is 3 and sound plus vibrate is 2, so
	 * compare against the constants, not by size.
	 */
	public static final int NOTIFICATION_TYPE_SOUND = 1;
	public static final int NOTIFICATION_TYPE_VIBRATE = 3;
	public static final int NOTIFICATION_TYPE_SOUND_AND_VIBRATE = 2;

	// 绑定参数
	public static final String BIND_DEVICE_PARAM_EMPLOYEEID = "employeeId";
	/**
	 * Parameter names for the device bind request; several share their string with KEY_ constants
	 * below, e.g. pushId, channelId, appId and extrasInfo.
	 */
	public static final String BIND_DEVICE_PARAM_APPID = "appId";
	public static final String BIND_DEVICE_PARAM_PUSHID = "pushId";
	public static final String BIND_DEVICE_PARAM_CHANNELID = "channelId";
	public static final String BIND_DEVICE_PARAM_UUID = "deviceUUID";
	public static final String BIND_DEVICE_PARAM_MANUFACTURER = "manufacturer";
	public static final String BIND_DEVICE_PARAM_PUSHSWITCH = "pushSwitch";
	public static final String BIND_DEVICE_PARAM_OS_TYPE = "osType";
	public static final String BIND_DEVICE_PARAM_OSVERSION = "osVersion";
	public static final String BIND_DEVICE_PARAM_PUSHTYPE = "pushType";
	public static final String BIND_DEVICE_PARAM_TIMEZONE = "timeZone";
	public static final String BIND_DEVICE_PARAM_LANGUAGE = "appLanguage";
	public static final String BIND_DEVICE_PARAM_EXTRASINFO = "extrasInfo";
	public static final String BIND_DEVICE_PARAM_W3ACCOUNT = "w3Account";
	public static final String BIND_DEVICE_PARAM_APPVERSIONNAME = "appVersionName";

	// 请求返回状态值
	public static final String RESPONSE_RESULT_SUCCESS = "success";

	// 消息通知相关参数Key
	public static final int MSG_FEEDBACK_ARRIVED = 1;
	/**
	 * Feedback state codes; sendFeedback puts its int feedbackCode under the KEY_MSG_FEEDBACK
	 * extra.
	 */
	public static final int MSG_FEEDBACK_CLEAR = 2;
	public static final int MSG_FEEDBACK_CLICK = 3;
	public static final String KEY_MSG_FEEDBACK_STATE = "msg_state";
	public static final String KEY_MSG_FEEDBACK = "msg_feedback";

	// 通知Action
	public final static String NOTIFICATION_ACTION_CLEAR = "huawei.w3.pushservice.action.notification.CLEAR";
	public final static String NOTIFICATION_ACTION_CLICK = "huawei.w3.pushservice.action.notification.CLICK";

	public static String DEBUG_MODE_KEY = "debugModeKey";

	// 消息通知相关参数Key
	public static final String KEY_PUSHID = "pushId";
	public static final String KEY_CHANNELID = "channelId";
	public static final String KEY_MSG_APPID = "appId";
	public static final String KEY_MSG_APPNAME = "appName";
	public static final String KEY_MSG_TITLE = "title";
	public static final String KEY_MSG_DESCRIPTION = "description";
	/**
	 * sendFeedback stores the message id under this key in the feedback intent.
	 */
	public static final String KEY_MSG_MESSAGEID = "msgId";
	public static final String KEY_MSG_EXTRASINFO = "extrasInfo";
	public static final String KEY_MSG_NOTIFICATION_TYPE = "notificationType";
	public static final String KEY_MSG_MESSAGE_TYPE = "messageType";
	public static final String KEY_EXTRA_MESSAGEOBJECT = "message_object";
	public static final String KEY_DEVICE_INFO = "keyDeviceInfo";
	public static final String KEY_DEBUG_MODE = "keyDebugMode";
	public static final String KEY_PUSH_MODE = "pushMode";
	public static final String KEY_BIND_APP_ID = "keyBindAppId";

	// Push id绑定标志位
	public static boolean isDevicesBinding = false;
}
