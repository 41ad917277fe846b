/*
 * IntentService that runs push work on its worker thread, one intent at a time. Its static
 * helpers, called from W3PushManager, start or stop PushController, queue a feedback intent or
 * request a device bind. onHandleIntent then routes the bind action to DeviceBinder. It calls
 * checkBindDevice when the boolean check extra is true, and otherwise bindDevice with the stored
 * pushId.
 */
package huawei.w3.push.core;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

public class W3PushLocalService extends IntentService {
	private static String TAG_NAME = W3PushLocalService.class.getSimpleName();

	public W3PushLocalService() {
		super(W3PushLocalService.class.getSimpleName());
	}

	private static Handler handler;

	protected static void startPushService(Context context) {
		PushController.startWork(context);
	}

	protected static void stopPushService(Context context) {
		// When a handler is set, pending start-work messages are removed before
		// PushController.stopWork runs.
		if (handler != null) {
			handler.removeMessages(W3PushConstants.HANDLER_START_WORK);
		}
		PushController.stopWork(context);
	}

	/**
	 * The intent names both the action and this class, so it reaches onHandleIntent, where
	 * dispatchTask matches the feedback action.
	 */
	protected static void sendFeedback(Context context, String msgId,
			int feedbackCode) {
		Intent intent = new Intent(W3PushConstants.PUSH_ACTION_FEEDBACK_MESSAGE);
		intent.setClass(context, W3PushLocalService.class);
		intent.putExtra(W3PushConstants.KEY_MSG_MESSAGEID, msgId);
		intent.putExtra(W3PushConstants.KEY_MSG_FEEDBACK, feedbackCode);
		context.startService(intent);
	}

	/**
	 * 在有PUSH ID的情况下，主动去绑定Device
	 */
	protected static void bindDevice(Context context) {
		// Each guard logs and returns: a null context, no stored pushId, or a bind already marked
		// as in progress by isDevicesBinding.
		if (context == null) {
			PushLogger2.logError(TAG_NAME,
					" [bindDeviceService] error, context is null.");
			return;
		}

		String pushId = PushConfig.getPushId(context);
		if (TextUtils.isEmpty(pushId)) {
			PushLogger2.logError(TAG_NAME,
					" [bindDeviceService] faild:  pushId is empty.");
			return;
		}

		if (W3PushConstants.isDevicesBinding) {
			PushLogger2.logError(TAG_NAME, "[bindDeviceService] error, devices is binding.....");
			return;
		}

		// No check extra is set, so dispatchTask calls DeviceBinder.bindDevice directly.
		Intent intent = new Intent(context, W3PushLocalService.class);
		intent.setAction(W3PushConstants.PUSH_ACTION_BIND_W3);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PushLogger2.logInfo(TAG_NAME, "[onHandleIntent] " + (intent == null ? null
				: intent.getAction()));
		// A null intent, or one without an action, is ignored after it has been logged.
		if (intent == null || TextUtils.isEmpty(intent.getAction())) {
			return;
		}

		dispatchTask(intent);
	}

	private void dispatchTask(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();

		if (W3PushConstants.PUSH_ACTION_BIND_W3.equals(action)) {
			PushLogger2.logInfo(TAG_NAME,
					"[dispatchTask] action is PUSH_ACTION_BIND_W3");
			// A missing check extra reads as false.
			boolean checkBinding = intent.getBooleanExtra("check", false);
			if (checkBinding) {
				DeviceBinder.checkBindDevice(this.getApplicationContext());
			} else {
				// The pushId is read again from PushConfig at this point, so the value saved most
				// recently is used.
				DeviceBinder.bindDevice(this.getApplicationContext(),
						PushConfig.getPushId(this.getApplicationContext()));
			}
		} else if (W3PushConstants.PUSH_ACTION_FEEDBACK_MESSAGE.equals(action)) {

		}
	}
}
