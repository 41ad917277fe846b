package huawei.w3.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

import huawei.w3.push.model.PushMessage;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Push notification display.
 */
public class PushNotificationManager {
	/** cached width of the notification text area */
	private static float sTextViewWidth = 0f;
	/** text size of subtext_notification */
	private static float sTextSize = 0f;

	private NotificationManager mNotificationManager;

	private static PushNotificationManager instance;

	private Context mContext;
	/** notification listener */
	private PushLocalService.RecevieNotificationListener listener;

	/** hint stats */
	private static HashMap<String, Integer> mAppMsgNumMap;

	private PushNotificationManager(Context context) {
		if (context == null) {
			instance = null;
			throw new Error("Can't create pushNotification object.");
		}

		mContext = context;

		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		mAppMsgNumMap = new HashMap<String, Integer>();
	}

	protected static synchronized PushNotificationManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushNotificationManager(context);
		}

		return instance;
	}

	/**
	 * Show the notification for a message unless the notification listener handles it.
	 * 
	 * @param message
	 *            the message you need to display
	 */

	protected void showPushNotification(PushMessage message) {
		if (message == null) {
			return;
		}
		String appid = message.getAppId();
		String appname = message.getAppName();
		String title = message.getTitle();
		String description = message.getDescription();

		if (handleNotification(appid, message)) {
			return;
		}

		// assemble title with the unread count when needed
		String fmtTitle = mContext.getString(CR.getStringsId(mContext, "w3s_push_notification_title"));
		if (mAppMsgNumMap.containsKey(appid)) {
			int msgNum = mAppMsgNumMap.get(appid);
			msgNum++;
			title = String.format(fmtTitle, appname, msgNum);
			mAppMsgNumMap.put(appid, msgNum);
		} else {
			mAppMsgNumMap.put(appid, 1);
			if (TextUtils.isEmpty(title) || "null".equals(title)) {

				title = String.format(fmtTitle, appname, 1);
			}
		}
		if (1 != message.getMessageType() && 2 != message.getMessageType()) {
			Map<String, String> extras = message.getExtras();
			showNotification(mContext, title, description, appid, appname, extras,
					message.getNotificationType());
		} else {
			Map<String, String> extras = message.getCustomContent();
			showNotification(mContext, title, description, appid, appname, extras,
					message.getNotificationType(), message.getMessageType(), message.getOpenType(),
					message.getMsgId());
		}
	}

	/**
	 * Add with the default value type, send notifications, do not open the action.
	 */
	protected void showNotification(Context context, String title, String description, String appId,
			String appName, Map<String, String> extras, int notficationType) {
		showNotification(context, title, description, appId, appName, extras, notficationType,
				1, 0, null);
	}

	/**
	 * Send notifications, custom action.
	 * 
	 * @param context
	 *            context
	 * @param title
	 *            notification title
	 * @param description
	 *            Notice of the main content
	 * @param appId
	 *            notification messages app ID
	 * @param appName
	 *            application name
	 * @param extras
	 *            parameters passed with the click intent
	 * @param notificationType
	 *            notification type
	 * @param messageType
	 *            message type
	 * @param openType
	 *            open type
	 * @param msgId
	 *            msg_id
	 */
	@SuppressWarnings("deprecation")
	protected void showNotification(Context context, String title, String description, String appId,
			String appName, Map<String, String> extras, int notificationType, int messageType, int openType,
			String msgId) {
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(context);
		// set large icon
		Bitmap appicon = PushUtils.getAppIconById(context, appId);
		if (appicon != null) {
			nBuilder.setLargeIcon(appicon);
		} else {
			nBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
					CR.getDrawableId(context, "w3s_icon")));
		}
		// set small icon
		nBuilder.setSmallIcon(CR.getDrawableId(mContext, "pubsub_nofication_small_icon"));
		nBuilder.setAutoCancel(true); // The click to remove the corresponding notice

		boolean ifNoDisturb = isNoDisturbTime(context);
		if (!ifNoDisturb) {
			nBuilder.setTicker(description);// description content display in a notification in the status bar

			// sound, shock
			setNotificationType(context, notificationType, nBuilder);
		}

		int requestCode = 0;

		if (!TextUtils.isEmpty(appId)) {
			requestCode = PushUtils.getNotificationIndexByAppId(appId);
		}

		String sContentText = ellipsizeText(context, description);
		nBuilder.setContentTitle(title).setContentText(sContentText);

		setPendingIntent(context, appId, appName, extras, messageType, openType, msgId, nBuilder, requestCode);

		mNotificationManager.notify(requestCode, nBuilder.build());
	}

	private void setPendingIntent(Context context, String appId, String appName, Map<String, String> extras,
			int messageType, int openType, String msgId, NotificationCompat.Builder nBuilder, int requestCode) {
		Intent notificationIntent = new Intent("huawei.w3.pushservice.action.notification.CLICK");
		notificationIntent.putExtra("appId", appId);
		notificationIntent.putExtra("appName", appName);
		if (msgId != null) {
			notificationIntent.putExtra("messageType", messageType);
			notificationIntent.putExtra("open_type", openType);
			notificationIntent.putExtra("msg_id", msgId);
		}
		HashMap<String, String> paramters = new HashMap<String, String>();
		if (extras != null) {
			for (Iterator<String> it = extras.keySet().iterator(); it.hasNext();) {
				String key = it.next();
				paramters.put(key, extras.get(key));
			}
		}
		notificationIntent.putExtra("params", paramters);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Intent delChatIntent = new Intent("huawei.w3.pushservice.action.notification.CLEAR");
		delChatIntent.putExtra("appId", appId);
		PendingIntent deleteIntent = PendingIntent.getBroadcast(context, requestCode, delChatIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		nBuilder.setContentIntent(contentIntent).setDeleteIntent(deleteIntent);
	}

	/**
	 * Calculate of do not disturb time.
	 * 
	 * @param context
	 *            context
	 * @return Currently does not disturb time
	 */
	protected boolean isNoDisturbTime(Context context) {
		int[] timeSet = PushUtils.getNoDistrubTimeSetting(context);
		String begin = String.format("%02d:%02d", timeSet[0], timeSet[1]);
		String end = String.format("%02d:%02d", timeSet[2], timeSet[3]);
		boolean isInTime = false;
		try {
			isInTime = PushUtils.isInTime(begin, end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isInTime;
	}

	@SuppressWarnings("deprecation")
	private void setNotificationType(Context context, int notficationType, NotificationCompat.Builder builder) {
		if (notficationType == 1) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int ringMode = am.getRingerMode();
			if (ringMode == AudioManager.RINGER_MODE_NORMAL) {
				builder.setSound(Uri.parse("android.resource://huawei.w3/"
						+ CR.getRawId(mContext, "sound_notification")));
			} else {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
		} else if (notficationType == 2) {
			builder.setSound(Uri.parse("android.resource://huawei.w3/"
					+ CR.getRawId(mContext, "sound_notification")));
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else if (notficationType == 3) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
	}

	/**
	 * Click to clear the hint number corresponding application unread count.
	 * 
	 * @param appid
	 *            appid
	 */
	protected void removeNotificaitonHit(String appid) {
		if (mAppMsgNumMap != null) {
			mAppMsgNumMap.remove(appid);
		}
	}

	/**
	 * Notification listener.
	 * 
	 * @param appid
	 *            appid
	 * @param message
	 *            message
	 * @return whether the listener handled the message
	 */
	private boolean handleNotification(String appid, PushMessage message) {
		boolean isPublished = false;
		if (listener != null) {
			isPublished = listener.OnRecevieNotification(message);
		}
		return isPublished;
	}

	/** Set the notification listener for monitoring specific messages. */
	protected void setRecevieNotificationListener(PushLocalService.RecevieNotificationListener listener) {
		this.listener = listener;
	}

	/** Remove notification listener. */
	protected void removeRecevieNotificationListener() {
		listener = null;
	}

	/**
	 * The input character and width of the character area width, autoappend '...' string for display.
	 * 
	 * @param context
	 *            context
	 * @param text
	 *            text
	 * @return String '...' plus the string
	 */
	private String ellipsizeText(Context context, String text) {
		if (sTextSize <= 0) {
			sTextSize = context.getResources().getDimension(
					CR.getDimenId(mContext, "notification_subtext_size"));
		}
		TextView textView = new TextView(context);
		TextPaint paint = textView.getPaint();
		paint.setTextSize(sTextSize);

		if (sTextViewWidth <= 0) {
			int w = context.getResources().getDisplayMetrics().widthPixels;
			int h = context.getResources().getDisplayMetrics().heightPixels;
			if (w > h) {
				w = h;
			}
			float padding = context.getResources().getDimension(
					CR.getDimenId(mContext, "notification_subtext_margin"));
			sTextViewWidth = w - padding;
		}
		String ellipsizeText = (String) TextUtils.ellipsize(text, paint, sTextViewWidth,
				TextUtils.TruncateAt.END);

		return ellipsizeText;
	}
}
