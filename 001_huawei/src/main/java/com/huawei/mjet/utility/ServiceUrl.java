/*
 * Builds the server URLs the app calls. Most of them append a servlet path to the base from
 * getProxy, which prefers the configured proxy URL and falls back to a base chosen by the debug
 * mode from Commons. The document server, upload and password-change addresses skip the proxy and
 * choose a fixed host by debug mode directly, so a configured proxy does not affect them.
 */
package com.huawei.mjet.utility;

import android.content.Context;

import com.huawei.mjet.system.AppConfiguration;

/**
 * 用来返回本地服务器URL
 */
public class ServiceUrl {
    /**
     * 获取代理服务器
     * 
     * @param context
     *            应用上下文
     * @return 代理服务器
     */
    public static String getProxy(Context context) {
        String proxyUrl = AppConfiguration.getInstance().getProxyURL();
        // Mode 13 replaces even a configured URL; modes 11 and 12 apply only when the configured
        // URL is null or empty. For example, a configured URL with mode 11 is returned as is, and
        // no URL with mode 12 gives the portal-alpha base.
        if (null == proxyUrl || proxyUrl.equals("")
                || Commons.getDebugMode(context) == 13) {
            switch (Commons.getDebugMode(context)) {
                case 11:
                    proxyUrl = "https://portal-beta.example";
                    break;
                case 12:
                    proxyUrl = "https://portal-alpha.example";
                    break;
                case 13:
                    proxyUrl = "https://portal.example";
                    break;
                // Any other mode falls back to the same base as mode 11.
                default:
                    proxyUrl = "https://portal-beta.example";
            }
        }
        return proxyUrl;
    }

    /**
     * 获取客户端崩溃日志服务器url
     * 
     * @param context
     * @return 崩溃日志服务器URL
     */
    public static String getCrashLogUrl(Context context) {
        return getProxy(context) + "/m/Service/ClientCrashLogServlet";
    }

    /**
     * 获取登陆服务url
     * 
     * @param context
     * @return 登陆地址URL
     */
    public static String getLoginUrl(Context context) {
        // Ends with "?" so callers can append the query string directly; the contact and insight
        // URLs do the same.
        return getProxy(context) + "/m/Service/LoginServlet?";
    }

    /**
     * 获取升级服务url
     * 
     * @param context
     * @return 升级地址URL
     */
    public static String getUpgradeUrl(Context context) {
        return getProxy(context) + "/m/Service/VersionServlet";
    }

    /**
     * 获取通讯录服务url
     * 
     * @param context
     * @return 通讯录地址URL
     */
    public static String getBindDivUrl(Context context) {
        return getProxy(context) + "/m/Service/ContactServlet?";
    }

    /**
     * 获取反馈服务url
     * 
     * @param context
     * @return 反馈地址URL
     */
    public static String getFeedbackUrl(Context context) {
        return getProxy(context) + "/m/Service/ItonlineServlet";
    }

    /**
     * 获取edm服务列表地址
     * 
     * @param context
     * @return EDM地址URL
     */
    public static String getEDMServerListUrl(Context context) {
        String edmServerListURL;
        // Uses the debug mode alone, with the same 11, 12, 13 and default pattern as the fallback
        // in getProxy, the default matching mode 11.
        switch (Commons.getDebugMode(context)) {
            case 11:
                edmServerListURL = "http://docs-beta.example/edoc/rest/public/site/list";
                break;
            case 12:
                edmServerListURL = "http://docs-alpha.example/edoc/rest/public/site/list";
                break;
            case 13:
                edmServerListURL = "http://docs.example/edoc/rest/public/site/list";
                break;
            default:
                edmServerListURL = "http://docs-beta.example/edoc/rest/public/site/list";
        }
        return edmServerListURL;
    }

    public static String getUploadUrl(Context context){
    	String url;
    	switch (Commons.getDebugMode(context)) {
        case 11:
        	url = "http://docs-beta.example/edoc/";
            break;
        case 12:
        	url = "http://docs-alpha.example/edoc/";
            break;
        case 13:
        	url = "http://docs.example/edoc/";
            break;
        default:
        	url = "http://docs-beta.example/edoc/";
    	}
    	return url; 	
    }
    
    /**
     * 获取insight服务列表地址
     * 
     * @param context
     *            上下文
     * @return 日志地址URL
     */
    public static String getInsightUrl(Context context) {
        return getProxy(context) + "/m/Service/OperationServlet?";
    }

    /**
     * 获取W3更新的下载路径
     * 
     * @param context
     * @return W3更新下载路径
     */
    public static String getW3UpdateUrl(Context context) {
        // Device type "pad" requests osType=4 and every other type osType=3, on the proxy base.
        if (AppConfiguration.getInstance().getDeviceType()
                .equals("pad"))
            return getProxy(context)
                    + "/m/Service/ClientDownloadServlet?osType=4";
        else
            return getProxy(context)
                    + "/m/Service/ClientDownloadServlet?osType=3";
    }
    
    /**
     * 获取W3修改密码的路径
     * 
     * @param context
     * @return W3修改密码码路径
     */
    public static String getChangePwdrUrl(Context context) {
    	String url;
    	switch (Commons.getDebugMode(context)) {
    		// Modes 11 and 12 share the beta portal page; only mode 13 uses the account host, and
    		// any other mode falls back to the beta page.
    		case 11:
    		case 12:
    			url = "https://portal-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
    			break;
    		case 13:
    			url = "https://account.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
    			break;
    		default: url = "https://portal-beta.example/uniportal/modifyInfo.do?actionFlag=toModifyPassword";
    	}
    	return url;
    	
    	
    }
}
