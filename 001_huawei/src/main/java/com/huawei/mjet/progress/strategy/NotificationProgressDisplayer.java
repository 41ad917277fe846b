/*
 * Shows progress as a status-bar notification with cancellation through a broadcast. Nothing
 * appears until display, which creates the notification or reuses an existing one, shows it with
 * the current title, registers a cancel receiver and sets progress to 0. updateProgress forwards
 * values to the notification. dismiss unregisters the receiver and cancels the notification. A
 * click broadcast calls the callback's doCancelTask and then clearProgressDisplayer, and then
 * dismisses.
 */
package com.huawei.mjet.progress.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.mjet.request.INotification;
import com.huawei.mjet.request.MPNotification;

/**
 * 状态栏Notification实现的ProgressDialog
 *
 *
 */
public class NotificationProgressDisplayer implements IProgressDisplayer {

	/**
	 * 当前通知栏对象
	 */
    private INotification notification;
    
    /**
     * 用于取消事件的定制Receiver
     */
    private NotifyCancelReceiver mReceiver;

    private Context context;
    
    private IProgressCancelCallBack currentCallBack;

    /**
     * This is the default title used by display until setTitleText replaces it.
     */
    private String titleText = "下载中";
    
    public NotificationProgressDisplayer(Context context) {
    	
    	if (context == null) {
			throw new IllegalArgumentException("context cannot be empty!");
		}
    	
        this.context = context;
    }

    @Override
    public void updateProgress(int progress) {

        if (null != notification) {
            notification.updateNotification(progress);
        }

    }

    @Override
    public void display() {
        initNotification();

        if (null != notification) {
            notification.updateNotification(0);
        }

    }

    @Override
    public void dismiss() {
    	
    	// The receiver field is cleared so that a second dismiss does not unregister the same
    	// receiver again, because Android throws when a receiver that is not registered is
    	// unregistered.
    	if (null != context && null != mReceiver) {
    		context.unregisterReceiver(mReceiver);
    		mReceiver = null;
		}
    	
    	if (null != notification) {
    		notification.cancelNotification();
		}
    }

    @Override
    public void setTitleText(String msg) {
        // Shown in place of the file name, from the next display on.
        titleText = msg;

    }

    /**
     * <初始化通知栏>
     */
    private void initNotification() {
        notification = getNotification();
        notification.showNotification(null, null, titleText, "下载成功");
        // On a repeated display, the old receiver is unregistered before a new one is registered,
        // so only one receiver is active at a time.
        if (null != mReceiver) {
            context.unregisterReceiver(mReceiver);
        }
        mReceiver = new NotifyCancelReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK");
        filter.addAction("notify_download_cance_click");
        context.registerReceiver(mReceiver, filter);
    }

    private INotification getNotification() {

        // Reusing the existing object means a repeated display updates the same notification
        // instead of adding another.
        if (null == notification) {
            return new MPNotification(context);
        } else {
            return notification;
        }
    }
    
    @Override
	public void setProgressCancelCallBack(IProgressCancelCallBack callBack) {
		currentCallBack = callBack;
	}
    
    /**
     * 自定义Receiver 用于接收取消事件
     */
    private class NotifyCancelReceiver extends BroadcastReceiver {

		@Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the click action triggers cancellation, and only after display has created a
			// notification.
			if ("com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK".equals(action)) {
				if (null != notification) {
					if (null != currentCallBack) {
						currentCallBack.doCancelTask();
						currentCallBack.clearProgressDisplayer();
					}
					// The callback runs before dismiss, so the task is cancelled while the
					// notification is still shown, and then this receiver unregisters itself.
					dismiss();
				}
			}
        }
    }

}
