/*
 * Receives callbacks from the push SDK's PushMessageReceiver and connects them to the push core. A
 * bind result stores the pushId and channelId through PushConfig. When the pushId is non-empty, it
 * starts W3PushLocalService with the bind action, and that service binds the device through
 * DeviceBinder. Pass-through messages go to a MessageDispatcher. The tag and notification
 * callbacks do nothing, and unbind only logs its error code.
 */
package huawei.w3.push.bd;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;

import huawei.w3.push.core.MessageDispatcher;
import huawei.w3.push.core.PushConfig;
import huawei.w3.push.core.PushLogger2;
import huawei.w3.push.core.W3PushConstants;
import huawei.w3.push.core.W3PushLocalService;

import java.util.List;

public class BDPushMessageReceiver extends PushMessageReceiver {
	/**
	 * Log tag used by onBind and onUnbind.
	 */
	public final String TAG = BDPushMessageReceiver.class.getSimpleName();

	// W3 业务
	private MessageDispatcher messageDispatch;

	/**
	 * 绑定结果回调：保存推送信息，获取到pushId后触发W3绑定
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// The detailed bind result, including errorCode, is logged only in debug mode; the next
		// log call records the ids every time.
		if (PushConfig.isDebugMode(context)) {
			PushLogger2.logInfo(TAG, "[onBind] errorCode = " + errorCode + " pushId = "
				+ userId + " channelId = " + channelId);
		}
		PushLogger2.logInfo("获取 pushId = " + userId + " channelId = " + channelId);
		//保存推送信息   userId即我们这边的pushId
		PushConfig.savePushInfo(context, userId, channelId);
		if (!TextUtils.isEmpty(userId)) {
			// 推送信息获取到之后，触发绑定动作
			Intent intent = new Intent(context, W3PushLocalService.class);
			// No check extra is added, so W3PushLocalService.dispatchTask reads it as false and
			// calls DeviceBinder.bindDevice with the saved pushId instead of checkBindDevice.
			intent.setAction(W3PushConstants.PUSH_ACTION_BIND_W3);
			context.startService(intent);
		}
	}

	/**
	 * 接收透传消息，交给消息分发处理
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		// The dispatcher is created on the first message and reused for later messages delivered
		// to the same receiver instance.
		if (messageDispatch == null) {
			messageDispatch = new MessageDispatcher();
		}
		messageDispatch.dispatchMessage(context, message);
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {

	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		// Unbind results are only logged, at error level, whatever the errorCode is.
		PushLogger2.logError(TAG, "[onUnbind] errorCode = " + errorCode);
	}

}
