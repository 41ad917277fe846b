/*
 * Builds server URLs from the debug mode in Commons. For most lookups, 11 and unknown modes select
 * beta hosts, 12 alpha hosts and 13 production hosts, as the comments below state. Most service
 * URLs append a path to getProxy, which caches its base in the static proxy field, derived from
 * the static domain field. Once cached, neither value follows later debug-mode changes.
 */
package com.huawei.w3.mobile.core.utility;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.system.AppConfiguration;

public class ServiceUrl {
	// mobile main domain
	public static String domain;
	public static String proxy;
	public static String httpSchema = "http://";
	
	public static String getProxy(){
		// a configured proxy (test environments only) points the client at another server
		String proxyUrl = AppConfiguration.getInstance().getProxyURL();
		if(!TextUtils.isEmpty(proxyUrl) && Commons.getDebugMode() != 13){
			return proxyUrl;
		}
		if(!TextUtils.isEmpty(proxy)){
			return proxy;
		}
		String magDomain = getDomain();
		if(!TextUtils.isEmpty(magDomain)){
			proxy = "https://" + magDomain;
			return proxy;
		}
		
		return "";
	}
	/**
	 * get current debug mode 
	 * get the mobile service domain
	 * not include "http://" and last "/"
	 */
	public static String getDomain(){
		// The first computed value is cached, so domain stays fixed unless the public field is
		// reassigned.
		if(!TextUtils.isEmpty(domain)){
			return domain;
		}
		
		int debugMode = Commons.getDebugMode();
		switch (debugMode) {
		case 11:
			domain = "mobile-beta.example";
			break;
		case 12:
			domain = "mobile-alpha.example";
			break;
		case 13:
			domain = "mobile.example";
			break;
		default:
			domain = "mobile-beta.example";
			break;
		}
		return domain;
	}
	
	public static String getCrashLogUrl() {
		return getProxy() + "/m/Service/ClientCrashLogServlet";
	}

	public static String getLoginUrl() {
		// Ends with ? so callers can append query parameters.
		return getProxy() + "/m/Service/LoginServlet?";
	}

	public static String getUpgradeUrl() {
		return getProxy() + "/m/Service/VersionServlet";
	}
	
	public static String getBindDivUrl() {
		// Ends with ? so callers can append query parameters.
		return getProxy() + "/m/Service/ContactServlet?";
	}
	
	public static String getFeedbackUrl(Context context) {
		return getProxy() + "/m/Service/ItonlineServlet";
	}
	
	/**
	 * Not built on getProxy, so a configured proxy does not change this host.
	 */
	public static String getEDMServerListUrl(Context context) {
		int debugMode = Commons.getDebugMode();
		String url = null;
		switch (debugMode) {
		case 11:
			// B1 嵌测环境
			url = "http://docs-beta.example/edoc/rest/public/site/list";
			break;
		case 12:
			// B2 系测环境
			url = "http://docs-alpha.example/edoc/rest/public/site/list";
			break;
		case 13:
			// 生产环境
			url = "http://docs.example/edoc/rest/public/site/list";
			break;
		default:
			// 默认嵌测环境
			url = "http://docs-beta.example/edoc/rest/public/site/list";
			break;
		}
		return url;
	}
	
	public static String getUploadUrl(Context context) {
		int debugMode = Commons.getDebugMode();
		String url = null;
		switch (debugMode) {
		case 11:
			// B1 嵌测环境
			url = "http://docs-beta.example/edoc/";
			break;
		case 12:
			// B2 系测环境
			url = "http://docs-alpha.example/edoc/";
			break;
		case 13:
			// 生产环境
			url = "http://docs.example/edoc/";
			break;
		default:
			// 默认嵌测环境
			url = "http://docs-beta.example/edoc/";
			break;
		}
		return url;
	}
	
	public static String getInsightUrl(Context context) {
		return getProxy() + "/m/Service/OperationServlet?";
	}
	
	public static String getW3UpdateUrl(Context context) {
		// Device type "pad" requests the tablet client with osType=4; any other type gets
		// osType=3.
		if(AppConfiguration.getInstance().getDeviceType().equals("pad")){// 下载平板版客户端
			return getProxy() + "/m/Service/ClientDownloadServlet?osType=4";
		} else {
			return getProxy() + "/m/Service/ClientDownloadServlet?osType=3";
		}
	}
	
	public static String getChangePwdrUrl(Context context) {
		// 根据debugMode切换不同的环境
		int debugMode = Commons.getDebugMode();
		String url = null;
		switch (debugMode) {
		// Both test modes share the beta portal; only mode 13 uses the production portal.
		case 11:
		case 12:
			url = "https://portal-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword"; 
			break;
		case 13:
			url = "https://portal.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword"; 
			break;
		default: 
			url = "https://portal-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword"; 
			break;
		}
		return url;
	}
}
