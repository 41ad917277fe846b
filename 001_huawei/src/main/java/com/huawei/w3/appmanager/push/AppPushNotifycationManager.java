/*
 * Builds and posts system notifications for push messages through one shared instance.
 * showAppNotifycation sets icons, adds sound or vibration unless the no-disturb window is active,
 * picks a notification id from the package and show type, and attaches click and clear broadcasts
 * keyed by that id. The id map and counter live only in memory, so ids start over when the process
 * restarts.
 */
package com.huawei.w3.appmanager.push;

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
import android.text.TextUtils;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;

import java.util.HashMap;
import java.util.Map;

public class AppPushNotifycationManager {

	private static AppPushNotifycationManager instance;
	private NotificationManager mNotificationManager;
	
	/**
	 * Counter for new ids; each new id is one more than the last, so the first is 111112. It is
	 * static while the id map belongs to the instance.
	 */
	private static int NOTIFICATION_ID_APP_BASE = 111111;
	
    /**
     * Last id handed out per package, reused to replace the earlier notification when showType is
     * single.
     */
    private Map<String, Integer> notifyIds = new HashMap<String, Integer>();

	/**
	 * A null context throws an Error rather than leaving the instance without a
	 * NotificationManager.
	 */
	private AppPushNotifycationManager(Context context) {
		if (context == null) {
			instance = null;
			throw new Error("Can't create pushNotification object.");
		}
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Synchronized so concurrent first calls cannot build two instances; only the first caller's
	 * context is used to get the NotificationManager.
	 */
	protected static synchronized AppPushNotifycationManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new AppPushNotifycationManager(context);
		}

		return instance;
	}

	protected void showAppNotifycation(Context context, AppPushInfo appPushInfo) {
		Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.w3s_icon);
		showAppNotifycation(context, appPushInfo, bitMap);
	}

	protected void showAppNotifycation(Context context, AppPushInfo appPushInfo, Bitmap largerIcon) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setLargeIcon(largerIcon);
		builder.setSmallIcon(R.drawable.pubsub_nofication_small_icon);
		builder.setAutoCancel(true);

		// Inside the no-disturb window no sound or vibration defaults are set on the builder.
		if(!AppPushUtils.inNoDisturbleTime()) {
			// The type is fixed to DEFAULT here, so setNotificationType takes its DEFAULT_ALL
			// branch.
			int notificationType = AppPushContant.NOTIFICATION_TYPE_DEFAULT;
			setNotificationType(context, notificationType, builder);
		}
		
		// The id is taken before the pending intents are built because both use it as their
		// request code.
		int id = getNotifycationId(appPushInfo);		
		builder.setTicker(appPushInfo.getContent()).setContentTitle(appPushInfo.getTitle())
				.setContentText(appPushInfo.getContent());

		setPendingIntent(context, appPushInfo, builder, id);
		mNotificationManager.notify(id, builder.build());
	}

	private void setPendingIntent(Context context, AppPushInfo appMessageInfo,
			NotificationCompat.Builder builder, int id) {

		Intent onclickIntent = new Intent(AppPushContant.NOTIFICATION_ACTION_CLICK);
		onclickIntent.setPackage(context.getPackageName());
		onclickIntent.putExtra("pushInfo", appMessageInfo);
		onclickIntent.putExtra("extrasInfo", appMessageInfo.getExtrasInfo());
		
		// Using the notification id as request code with FLAG_UPDATE_CURRENT gives each
		// notification its own pending intent, and a replaced notification updates the extras of
		// its existing one.
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, onclickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Intent deleteIntent = new Intent(AppPushContant.NOTIFICATION_ACTION_CLEAR);
		PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, id, deleteIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(contentIntent).setDeleteIntent(pendingDeleteIntent); 
	}
	
	private int getNotifycationId(AppPushInfo pushInfo) {
		
		String packageName = pushInfo.getPackageName();
		// An empty package name falls back to the host package, so such messages share one id
		// slot.
		if(TextUtils.isEmpty(packageName)) {
			packageName = Commons.getW3PackageName();
		}
		
		int notifyId = 0;
		// Example: two single-show messages for package P both get the stored id, say 111112, so
		// the second replaces the first; a multi-show message always advances the counter and also
		// overwrites P's stored id, so a later single-show message replaces that newest one.
		if(pushInfo.getShowType().equals(AppPushInfo.SHOW_SINGLE) && notifyIds.containsKey(packageName)) {
			notifyId = notifyIds.get(packageName);
		} else {
			NOTIFICATION_ID_APP_BASE++;
			notifyIds.put(packageName, NOTIFICATION_ID_APP_BASE);
			notifyId = NOTIFICATION_ID_APP_BASE;
		}
		
	    return notifyId; 
	}

	/**
	 * Maps a NOTIFICATION_TYPE value to sound and vibration settings; SOUND follows the ringer
	 * mode, playing the bundled sound only in normal mode and vibrating otherwise.
	 */
	private void setNotificationType(Context context, int notficationType, NotificationCompat.Builder builder) {
		if (notficationType == AppPushContant.NOTIFICATION_TYPE_SOUND) {
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			int mode = am.getRingerMode();
			switch (mode) {
			case AudioManager.RINGER_MODE_SILENT:                 //静音
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:                //震动
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_NORMAL:                 //响铃   
				String uri = "android.resource://" + Commons.getW3PackageName() + "/" + R.raw.sound_notification;
				builder.setSound(Uri.parse(uri)); 
				break;
			default:
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
				break;
			}	
		} else if (notficationType == AppPushContant.NOTIFICATION_TYPE_SOUND_AND_VIBRATE) {
			String uri = "android.resource://" + Commons.getW3PackageName() + "/" + R.raw.sound_notification;
			builder.setSound(Uri.parse(uri));
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else if (notficationType == AppPushContant.NOTIFICATION_TYPE_VIBRATE){
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
	}

}
