/*
 * Contract for a download status notification: show it, update it by percent or by text, then
 * cancel it.
 */
package com.huawei.w3.mobile.core.progress.strategy;

public interface INotification {
	
    public void showNotification(Class<?> c, String identifyStr, String fileName, String successHint);

    public void updateNotification(int progress);

    public void updateNotification( String tips );

    public void cancelNotification();

}
