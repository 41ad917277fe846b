/*
 * Shows download progress as a status-bar notification through INotification. The same
 * MPNotification is reused across displays. display shows the notification at 0% and registers a
 * receiver for its tap broadcast. A tap calls the registered callback and then dismisses. dismiss
 * unregisters the receiver and cancels the notification.
 */
package com.huawei.w3.mobile.core.progress.strategy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotificationProgressDisplayer implements IProgressDisplayer {

    private INotification notification;

    /** 广播通知注册类 */
    private NotifyCancelReceiver mReceiver;

    private Context context;

    private IDialogProgressCallBack currentCallBack;

    /**
     * Passed as the notification's file-name text at each display.
     */
    private String titleText = "下载中";

    public NotificationProgressDisplayer(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be empty!");
        }

        this.context = context;
    }

    @Override
    public void updateProgress(int progress, long completeSize, long totalSize) {
        if(notification != null){
            notification.updateNotification(progress);
        }
    }

    @Override
    public void display() {
        // Each call unregisters the previous receiver before registering a new one.
        initNotification();
        if(notification != null){
            notification.updateNotification( 0 );
        }
        
    }

    @Override
    public void dismiss() {
    	// Setting the field to null means a second dismiss, or a dismiss before display, does not
    	// unregister again.
    	if (context != null && mReceiver != null) {
    		context.unregisterReceiver(mReceiver);
    		mReceiver = null;
		}
        if(notification != null){
            notification.cancelNotification();
        }
    }

    @Override
    public void setTitleText(String msg) {
        // Shown in place of the file name, from the next display on.
        titleText = msg;
    }

    @Override
    public void setSubTitleText(String msg) {

    }

    private void initNotification() {
        notification = getNotification();
        // The success hint is fixed here. MPNotification shows it when progress reaches 100.
        notification.showNotification(null, null, titleText, "下载成功");
        if (null != mReceiver) {
            context.unregisterReceiver(mReceiver);
        }
        mReceiver = new NotifyCancelReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK");
        // This action is registered, but onReceive acts only on the tap action.
        filter.addAction("notify_download_cance_click");
        context.registerReceiver(mReceiver, filter);
    }

    private INotification getNotification() {
        // Creates the notification once, then returns the same instance on later displays.
        return (notification == null) ? new MPNotification(context) : notification;
    }

    @Override
    public void setDialogProgressCallBack(IDialogProgressCallBack callBack) {
        currentCallBack = callBack;
    }

    /**
     * 通知接受类
     *
     */
    private class NotifyCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The notification check skips broadcasts that arrive before any display.
            if ("com.huawei.mjet.NOTI_FILEDOWNLOAD_CLICK".equals(action) && notification != null) {
                if (currentCallBack != null) {
                    currentCallBack.cancel();
                }
                dismiss();
            }
        }
    }

}
