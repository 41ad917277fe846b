/*
 * Shows a download-progress notification built from a custom RemoteViews layout and updates its
 * progress bar and text in place by re-posting under the same id. The setters for layout, text
 * colour and icon only take effect at the next showNotification, because the view is built there.
 * showNotification prepares the notification but does not post it; the first updateNotification
 * call does that. Updates before show return early. When progress reaches 100, the progress text
 * is replaced with the success hint given at show time.
 */
package com.huawei.mjet.request;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.RemoteViews;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;

import java.util.Date;

public class MPNotification implements INotification{

	private Notification m_Notification;
	
	private NotificationManager m_NotificationManager;

	/**
	 * Set on each show and reused by every notify and cancel. Before any show it is the int
	 * default 0.
	 */
	private int NOTIFICATION_ID;

	private String successHint = "";
	
	private String layoutRes = "mjet_filedown_notification";
	
	private int textColor = Color.BLACK;
	
	private Bitmap iconDownloadMark;
	
	
	private Context context;

	public MPNotification(Context context) {
		
		this.context = context;
		this.m_NotificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void showNotification(Class<?> targetActivity,String identifyStr,String fileName,String successHint){
		
		// Derived from the current time's hash, so each show usually posts under a different id
		// from earlier downloads.
		NOTIFICATION_ID = new Date().hashCode();
		
		m_Notification = new Notification();
		
		m_Notification.contentView = new RemoteViews(context.getPackageName(), CR.getLayoutId(context, layoutRes));

		PendingIntent pendingIntent;
		// With a target activity, a tap opens it with identifyStr in the "notificationId" extra.
		// FLAG_CANCEL_CURRENT replaces any earlier matching pending intent with request code 0.
		// Without a target, a tap sends the fixed broadcast action instead.
		if(targetActivity != null) {
			Intent intent =new Intent(context, targetActivity);
			intent.putExtra("notificationId",identifyStr);
			pendingIntent =PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		} else {
			Intent nofificationIntent = new Intent("com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK");
			
			pendingIntent =PendingIntent.getBroadcast(context.getApplicationContext(), 0, nofificationIntent, 0);
		}
   
		m_Notification.contentIntent =pendingIntent;
        
		// The notification is dismissed when tapped.
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		m_Notification.icon = CR.getDrawableId(context, "ic_launcher");

		m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_filename"), fileName);

		// The ticker shows only on the first post; updateNotification clears it afterwards so
		// later updates do not repeat it.
		m_Notification.tickerText = context.getString(CR.getStringsId(context, "mjet_filedownload_begin"));
		
		// Must run after contentView is created, since it writes colours and the icon into that
		// view.
		setNotificationAttribute();
		
		this.successHint = successHint;
	}
	
	private void setNotificationAttribute(){
		m_Notification.contentView.setTextColor(CR.getIdId(context, "mjet_filename"), textColor);
		m_Notification.contentView.setTextColor(CR.getIdId(context, "mjet_cur_progress"), textColor);
		if(iconDownloadMark != null) {
			m_Notification.contentView.setImageViewBitmap(
					CR.getIdId(context, "mjet_down_noti_icon"), iconDownloadMark);
		}
	}

	public void updateNotification(int progress) {

		if (m_Notification == null || m_NotificationManager == null)
			return;

		// The bar's maximum is 100, so progress is a percentage in 0..100.
		m_Notification.contentView.setProgressBar(
				CR.getIdId(context, "mjet_filedown_progress"), 100, progress, false);
		m_Notification.contentView.setTextViewText(CR.getIdId(context, "mjet_cur_progress"),
				progress + "%");
		
		m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);

		if(!m_Notification.tickerText.equals(""))
			m_Notification.tickerText = "";
		
		// At exactly 100, "100%" is posted and then overwritten by successHint in a second post.
		// Values above 100 skip this swap.
		if(progress == 100) {
			updateNotification(successHint);
		}
	}
	
	public void updateNotification(String tips){
		if(m_Notification == null || m_NotificationManager == null)
			return;
		
		m_Notification.contentView.setTextViewText(
				CR.getIdId(context, "mjet_cur_progress"), tips);
		
		m_Notification.tickerText = "";
		
		m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);		
		
	}
	
	public void cancelNotification(){

		if(m_NotificationManager != null){
			// Cancels only the id from the last show; a new show replaces it, so earlier
			// downloads' notifications stay.
			m_NotificationManager.cancel(NOTIFICATION_ID);
			LogTools.d("--MPNotification--", "------cancelNotification -------->" + NOTIFICATION_ID);
		}
	}
	
	/**
	 * Clears every notification this app posted, not only those made by this class.
	 */
	public static void cancelAllNotification(Context context){
		NotificationManager m_NotificationManager = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);
		m_NotificationManager.cancelAll();
	}

	public void setContentView(String paramLayoutRes) {
		this.layoutRes = paramLayoutRes;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	
	public void setIconDownloadMark(Bitmap iconDownloadMark){
		this.iconDownloadMark = iconDownloadMark;
	}
}
