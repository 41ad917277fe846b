/*
 * Contract for a progress notification: show it once, update it by percent or text, then cancel
 * it.
 */
package com.huawei.mjet.request;

public interface INotification {

	public void showNotification(Class<?> targetActivity,String identifyStr,String fileName,String successHint);
	
	public void updateNotification(int progress);
	
	public void updateNotification(String tips);
	
	public void cancelNotification();
}
