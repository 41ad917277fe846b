/*
 * Receives callbacks from the push SDK through FrontiaPushMessageReceiver and feeds them into the
 * rest of the push client. onBind caches the returned user id as the push id and asks
 * PushLocalService to check the device binding. The tag callbacks only log, except onListTags,
 * which also stores the list. onMessage decodes and parses each pass-through message into a
 * PushMessage and hands it to PushLocalService, whose worker thread calls back into
 * handlePushMessage. That method acknowledges the message, filters it by app setting and type,
 * then either shows a notification or rebroadcasts it to the target package.
 */
package huawei.w3.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import huawei.w3.push.model.PushMessage;
import huawei.w3.utility.RLCache;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Baidu Push message receiver.
 * 
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	private static final String TAG = "PushMessageReceiver";

	/**
	 * 调用PushManager.startWork后，sdk将对push 服务端发起绑定请求，
	 * 结果通过onBind返回。 
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id。
	 * @param channelId
	 *            应用分配的channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */	
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		PushUtils.log(TAG, "[onBind] errorCode=" + errorCode + " appId="
                + appid + " userId=" + userId
                + " channelId=" + channelId + " requestId=" + requestId);
		// 缓存 pushId 并检查设备绑定
		if (!TextUtils.isEmpty(userId)) {
			// Stored under push.hw, the key PushLocalService reads before each server request.
			RLCache.writeObject("push.hw", userId, context);
			PushUtils.setPushId(context, userId);
			PushLocalService.checkBindDeviceService(context);
		}
	}
	
	/**
	 * 调用PushManager.stopWork后，sdk将对push
	 * 服务端发起解绑请求，结果通过onUnbind返回。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            解绑接口返回值，0 - 成功
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		PushUtils.log(TAG, "[onUnbind] errorCode=" + errorCode 
				+ " requestId=" + requestId);
		
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String successTagString = "";
		if (sucessTags != null) {
			// A null list is logged as an empty string.
			successTagString = Arrays.toString(sucessTags.toArray());
		}

		String failTagString = "";
		if (failTags != null) {
			failTagString = Arrays.toString(failTags.toArray());
		}
		PushUtils.log(TAG, "[onSetTags] errorCode=" + errorCode
                + " sucessTags=" + successTagString + " failTags="
                + failTagString + " requestId=" + requestId);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param successTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
		String successTagString = "";
		if (successTags != null) {
			successTagString = Arrays.toString(successTags.toArray());
		}

		String failTagString = "";
		if (failTags != null) {
			failTagString = Arrays.toString(failTags.toArray());
		}
		PushUtils.log(TAG, "[onDelTags] errorCode=" + errorCode
                + " sucessTags=" + successTagString + " failTags="
                + failTagString + " requestId=" + requestId);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String tagString = "";
		if (tags != null) {
			tagString = Arrays.toString(tags.toArray());
			// Only a non-null list replaces the stored tags; otherwise the previous ones stay.
			PushTagsManager.getInstance(context).setTagList(tags);
		}

		PushUtils.log(TAG, "[onListTags] errorCode=" + errorCode
                + " sTags=" + tagString + " requestId=" + requestId);
	}
	
	/**
	 * 接收透传消息回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            透传消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		PushUtils.log(TAG, "[onMessage] message=" + message);
		// customContentString is not used; only the message body is dispatched.
		dispatchMessage(context, message);
	}
	
	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}
	
	private void dispatchMessage(Context context, String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		
		// A body that does not start with { is treated as encoded and passed through
		// PushUtils.parseEncoded; a body already starting with { is used as is.
		message = decodeMessage(context, message);
		PushUtils.log(TAG, "[onMessage] decode message=" + message);
		if (TextUtils.isEmpty(message)) {
			PushUtils.log(TAG, "[onMessage] decode message error");
			return;
		}
		
		PushMessage pushMessage = new PushMessage();
		// A body that is not valid JSON is logged and dropped, so nothing reaches the service.
		try {
			JSONObject jsonObj = new JSONObject(message);
			pushMessage.parseMessage(jsonObj);
		} catch (JSONException e) {
			e.printStackTrace();
			PushUtils.log(TAG, "[onMessage] parse message error.");
			return;
		}
		
		// dispatchTask routes this action to handlePushMessage, moving the rest of the handling
		// onto the service's worker thread.
		Intent intent = new Intent("com.huawei.w3.push.action.message.recevie");
		intent.setClass(context, PushLocalService.class);
		intent.putExtra("message_object", pushMessage);
		context.startService(intent);
	}
	
	private String decodeMessage(Context context, String message) {
		if (null != message && !message.startsWith("{")) {
			message = PushUtils.parseEncoded(context, message);
		}
		return message;
	}
	
	/**
	 * 处理推送消息通知
	 * @param context
	 * @param pushMessage
	 */
	 protected static void handlePushMessage(Context context, PushMessage pushMessage) {
		if (pushMessage != null) {
			String msgId = pushMessage.getMsgId();
			
			//reply received first
			PushUtils.feedbackMessage(context, msgId, 1);
			// Drops the message when the app's notification setting rejects it.
			if (!PushAppSetingsManager.getInstance(context)
				.checkAppNotificationSupport(pushMessage)) {
				PushUtils.log(TAG, "handlePushMessage: checkAppNotificationSupport return false.");
				return;
			}
			
			int msgType = pushMessage.getMessageType();
			String appID = pushMessage.getAppId();
			if (TextUtils.isEmpty(appID)) {
				PushUtils.log(TAG, "handlePushMessage: appId is null.");
				return;
			}
			
			// Types 1 and 2 are shown by PushNotificationManager unless their app id is W3_IM or
			// service, matched without regard to case; those are forwarded instead. Type 0 is
			// always forwarded, and any other type is ignored after the acknowledgement.
			if (1 == msgType
				|| 2 == msgType) {
				if ("W3_IM".equalsIgnoreCase(appID) || "service".equalsIgnoreCase(appID)) {
					transMessage(context, pushMessage);
				} else {
					PushNotificationManager 
						.getInstance(context).showPushNotification(pushMessage);
				}
			} else if (0 == msgType) {
				transMessage(context, pushMessage);
			}
		}
	}
	
	 /**
	  * Rebroadcasts the message and its appId under the transmit action. setPackage limits
	  * delivery to one package, and the receiver permission huawei.w3.push.trans.message limits it
	  * further. The message_object extra is the key PushInformationReceiver reads.
	  */
	 private static void transMessage(Context context, PushMessage message) {
		 Intent transIntent = new Intent("huawei.w3.pushservice.action.pushmessage.transmit");
		 transIntent.putExtra("appId", message.getAppId());
		 transIntent.putExtra("message_object", message);
		 
		 String packageName = message.getPackageName();
		 // A missing package name, or the literal text null, falls back to this app's own package.
		 if (!TextUtils.isEmpty(packageName) && !"null".equalsIgnoreCase(packageName)) {
			 transIntent.setPackage(packageName);
			 PushUtils.log(TAG, "handlePushMessage package=" + packageName);
		 } else {
			 PushUtils.log(TAG, "handlePushMessage package=" + context.getApplicationInfo().packageName);
			 transIntent.setPackage(context.getApplicationInfo().packageName);
		 }
		 
		 String receiverPermission = "huawei.w3.push.trans.message";
		 
		 context.sendBroadcast(transIntent, receiverPermission);
	 }
}
