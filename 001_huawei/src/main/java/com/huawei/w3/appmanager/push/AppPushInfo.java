/*
 * Serializable carrier for one parsed push message: the text shown in the notification, the raw
 * extras JSON, the target app's package, id and icon, the target URI both as a string and parsed,
 * and flags for how it is handled and displayed. AppPushUtils.transData fills it, and
 * AppPushNotifycationManager puts it on the tap intent as an extra, which the Serializable form
 * allows.
 */
package com.huawei.w3.appmanager.push;

import java.io.Serializable;
import java.net.URI;

@SuppressWarnings("serial")
public class AppPushInfo implements Serializable {

	/**
	 * Compared with equals against handleType; AppPushMessageManager treats any value other than
	 * "0" as pass-through.
	 */
	protected static final String TYPE_NOTIFICATION = "0";		//通知栏通知
	protected static final String TYPE_TRANS = "1";		//透传
	
	/**
	 * Values of showType; only "0" makes a new message reuse the notification id already held for
	 * its package, replacing the earlier notification.
	 */
	protected static final String SHOW_SINGLE = "0";		//只显示最新一条
	protected static final String SHOW_MULTI = "1";		//显示全部消息
	private String title = "";
	private String content = "";
	private String msgId = "";
	private String extrasInfo = "";
	private String packageName = "";
	private String appId = "";
	private URI uri = null;
	/**
	 * URIString is the raw string form; uri is the parsed form and stays null when no uri is given
	 * or parsing fails.
	 */
	private String URIString = "";
	private String uriReserve = "";
	private String iconUrl = "";
	/**
	 * With these defaults a message without extras is shown as a single notification.
	 */
	private String handleType = TYPE_NOTIFICATION;
	private String showType = SHOW_SINGLE;
	
	public String getIconUrl() {
    	return iconUrl;
    }
	
	public void setIconUrl(String iconUrl) {
    	this.iconUrl = iconUrl;
    }
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getExtrasInfo() {
		return extrasInfo;
	}
	public void setExtrasInfo(String extrasInfo) {
		this.extrasInfo = extrasInfo;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getAppId() {
    	return appId;
    }
	public void setAppId(String appId) {
    	this.appId = appId;
    }
	public URI getURI() {
		return uri;
	}
	public void setURI(URI uri) {
		this.uri = uri;
	}
	public String getURIString() {
		return URIString;
	}
	public void setURIString(String uRIString) {
		URIString = uRIString;
	}
	public String getURIReserve() {
		return uriReserve;
	}
	public void setURIReserve(String uriReserve) {
		this.uriReserve = uriReserve;
	}
	public String getHandleType() {
		return handleType;
	}
	public void setHandleType(String handleType) {
		this.handleType = handleType;
	}
	public String getShowType()
	{
		return showType;
	}
	public void setShowType(String showType)
	{
		this.showType = showType;
	}
	
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	
	/**
	 * Title, content, extras and icon URL are left out of the log string.
	 */
	@Override
	public String toString() {
		return "{" +
				"msgId='" + msgId + '\'' +
				", packageName='" + packageName + '\'' +
				", appId='" + appId + '\'' +
				", uri=" + uri +
				", uriReserve='" + uriReserve + '\'' +
				", handleType='" + handleType + '\'' +
				", showType='" + showType + '\'' +
				'}';
	}
}
