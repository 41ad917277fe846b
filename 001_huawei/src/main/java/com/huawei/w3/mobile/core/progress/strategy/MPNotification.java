/*
 * Builds a download notification from a RemoteViews layout that is looked up by name.
 * showNotification creates the notification and picks a fresh id. The updateNotification methods
 * change the progress bar or the status text and post the notification, and cancelNotification
 * removes it by that id. The setters for layout, text colour and icon take effect only if they are
 * called before showNotification, because their values are applied there.
 */
package com.huawei.w3.mobile.core.progress.strategy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.Date;

public class MPNotification implements INotification {

    private Context context;

    private NotificationManager m_NotificationManager;

    /**
     * Reassigned at each show, so cancel and update reach only the most recently shown
     * notification.
     */
    private int NOTIFICATION_ID;

    private Notification m_Notification;

    private String successHint = "";
    
    private String layoutRes = "mjet_filedown_notification";

    /**
     * Opaque black in ARGB.
     */
    private int textColor = 0xff000000;
    private Bitmap iconDownloadMark;

    public MPNotification(Context context) {
    	this.context = context;
        m_NotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 显示文件下载状态通知栏
     * 
     * @param c 通知绑定的页面
     * @param identifyStr 标识字符串
     * @param fileName 通知中文件名
     * @param successHint 成功提示
     *
     */
    public void showNotification(Class<?> c, String identifyStr, String fileName, String successHint) {
        // The id comes from the current time's hash, so each show gets a new id, and a
        // notification shown earlier can no longer be updated through this object.
        NOTIFICATION_ID = new Date().hashCode();
        m_Notification = new Notification();
        m_Notification.contentView = new RemoteViews(context.getPackageName(), getLayoutId(context, layoutRes));
        
        PendingIntent pendingIntent;

        // With no activity class, tapping sends a broadcast whose action
        // NotificationProgressDisplayer listens for.
        if(c != null){
            Intent intent = new Intent(context, c);
            intent.putExtra("notificationId", identifyStr);
            pendingIntent = PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        }else{
            Intent nofificationIntent = new Intent("com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK");
            pendingIntent =
                    PendingIntent.getBroadcast(context.getApplicationContext(), 0, nofificationIntent, 0);
        }
        
        m_Notification.contentIntent = pendingIntent;
        m_Notification.icon = R.drawable.ic_launcher;
        // The notification removes itself when the user taps it.
        m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
        m_Notification. contentView.setTextViewText(R.id.mjet_filename, fileName);
        // The ticker is set only here. Each update clears it after posting, so only the first post
        // shows it.
        m_Notification.tickerText = context.getString(R.string.mjet_filedownload_begin);
        setNotificationAttribute();
        this.successHint = successHint;
    }

    private void setNotificationAttribute() {
        m_Notification.contentView.setTextColor(R.id.mjet_filename, textColor);
        m_Notification.contentView.setTextColor(R.id.mjet_cur_progress, textColor);
        if (iconDownloadMark != null) {
        	m_Notification.contentView.setImageViewBitmap(R.id.mjet_down_noti_icon, iconDownloadMark);
		}
	}

	/**
	 * 更新文件下载状态通知栏
	 * 
	 * @param progress 文件下载进度
	 *            
	 */
    public void updateNotification(int progress) {
        // Updates called before showNotification return without doing anything.
        if(m_Notification == null || m_NotificationManager == null){
            return ;
        }
        
        // The bar maximum is fixed at 100, so progress is a percentage. For example, 42 gives a
        // bar at 42 of 100 and the text "42%".
        m_Notification.contentView.setProgressBar(R.id.mjet_filedown_progress, 100, progress, false);
        m_Notification.contentView.setTextViewText(R.id.mjet_cur_progress, progress+"%");
        m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        if (!m_Notification.tickerText.equals("")) {
            m_Notification.tickerText = "";
        }
        // At exactly 100 the percent text is replaced by the success hint, and the notification is
        // posted a second time.
        if (progress == 100)
            updateNotification(successHint);
    }

    /**
     * 更新文件下载状态通知栏
     * 
     * @param tips 提示内容
     *            
     */
    public void updateNotification( String tips ){
        if(m_Notification == null || m_NotificationManager == null){
            return ;
        }
        
        m_Notification.contentView.setTextViewText(R.id.mjet_cur_progress, tips);
        m_Notification.tickerText = "";
        m_NotificationManager.notify(NOTIFICATION_ID, m_Notification);
        
    }

    /**
     * 取消文件下载状态显示
     *
     */
    public void cancelNotification() {
        if (m_NotificationManager != null) {
            m_NotificationManager.cancel(NOTIFICATION_ID);
            LogTools.d("--MPNotification--", "------cancelNotification -------->"
                    + NOTIFICATION_ID);
        }
        
    }
    
    /**
     * Removes all notifications of the calling app, not only the ones this class posted.
     */
    public static void cancelAllNotification(Context context){
        NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
    
    public void setContentView(String paramLayoutRes)
    {
    	layoutRes = paramLayoutRes;

    }
    
    private int getLayoutId(Context context, String name)
    {
      Resources res = context.getResources();
      // getIdentifier returns 0 when no layout has that name in the app package.
      return res.getIdentifier(name, "layout", context.getPackageName());
    }

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setIconDownloadMark(Bitmap iconDownloadMark) {
		this.iconDownloadMark = iconDownloadMark;
	}

}
