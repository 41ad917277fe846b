/*
 * Carries per-request settings that request methods and executors read: cookies, custom
 * properties, timeouts, device and app identifiers, language, an encryption status and a trace id.
 * Identifier defaults come from Commons and MJet when each instance is created. The timeout
 * getters replace a non-positive stored value with 60000, so setters accept any number.
 */
package com.huawei.w3.mobile.core.http.request;

import com.huawei.w3.mobile.core.system.MJet;
import com.huawei.w3.mobile.core.utility.Commons;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <Request Header/>
 */
public class RequestHeader implements Serializable{

	/**
	 * Fixed so Java serialization keeps matching instances written earlier with the same class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
   /**
    * <Cookies/>
    */
	private String cookies;

	/**
	 * <Custom properties/>
	 */
	private Map<String,String> properties;
	/**
	 * <Whether the connection is used for input/>
	 */
	private boolean isDoInput = true;
	/**
	 * <Connection timeout duration/>
	 */
	private int connectTimeout = 1000 * 60;
	/**
	 * <Read timeout duration/>
	 */
	private int readTimeout = 1000 * 60;
	/**
	 * <Socket timeout duration/>
	 */
	private int socketTimeout = 1000 * 60;
	/**
	 * <Device ID, phone ID/>
	 */
	private String uuid = Commons.getUUID();
	/**
	 * <Version name/>
	 */
	private String version = Commons.getVersionName();

	/**
	 * <Language/>
	 */
	private String language = Commons.getLanguage();
	/**
	 * <SDK Version Number/>
	 */
	private String mjetVersion = MJet.SDK_CODE.RELEASE;

	/**
	 * how to encrypt the request content.
	 */
	private int encryptRequestStatus = 1;

	/**
	 * <Whether to use cookies/>
	 */
	private boolean isNeedCookies = true;

	/**
	 * <the mark of the one request./>
	 */
	private String traceId;

	public boolean isDoInput() {
		return isDoInput;
	}

	public void setDoInput(boolean isDoInput) {
		this.isDoInput = isDoInput;
	}

	public int getConnectTimeout() {
		// For example, setConnectTimeout(0) or setConnectTimeout(-5) stores that value, but this
		// returns 60000.
		return connectTimeout <= 0 ? (1000 * 60) : connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		// Same fallback as the connect timeout: any value of zero or below reads as 60000.
		return readTimeout <= 0 ? (1000 * 60) : readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getSocketTimeout() {
		// Same fallback again: non-positive values read as 60000.
		return socketTimeout <= 0 ? (1000 * 60) : socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}
	
	public String getUuid() {
		return uuid;
	}
	
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	public String getVersion() {
		return version;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	/**
	 * Field initializers run once per instance, so a language change after the header is built is
	 * not reflected unless setLanguage is called.
	 */
	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}
	
	public String getMjetVersion() {
		return mjetVersion;
	}
	
	public void setMjetVersion(String mjetVersion) {
		this.mjetVersion = mjetVersion;
	}

	public int getEncryptRequestStatus() {
		return encryptRequestStatus;
	}

	public void setEncryptRequestStatus(int encryptRequestStatus) {
		this.encryptRequestStatus = encryptRequestStatus;
	}

	/**
	 * <get the custom parameter/>
	 */
	public Map<String,String> getProperties(){
		// Created lazily, so callers can put entries without a null check; after
		// setProperties(null), the next call returns a new empty map.
		if(properties == null)
			properties = new HashMap<String, String>();
		return properties;
	}

	public void setProperties(Map<String,String> properties) {
		this.properties = properties;
	}
	
	public String getCookies() {
		return cookies;
	}
	
	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	/**
	 * DefaultHttpRequest uses this value to prefix its timeout log line; it stays null unless set.
	 */
	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public boolean isNeedCookies() {
		return isNeedCookies;
	}

	public void setIsNeedCookies(boolean isNeedCookies) {
		this.isNeedCookies = isNeedCookies;
	}
}
