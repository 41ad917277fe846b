/*
 * Runs the preparation for document transfer on the calling thread. It obtains a user token
 * through the shared MPRequestUserToken, then the current service domain from
 * MPGetEdmServiceDomain, and hands both to a PrepareListener. A failed or empty token result
 * clears the token cache and reports the error code and message instead.
 */
package com.huawei.mjet.edm.prepare;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;

import java.net.HttpURLConnection;

public class Prepare {
	/** 打印TAG*/
	protected final String LOG_TAG = getClass().getSimpleName();
	/** 上下文*/
	private Context context;
	/** 准备监听器*/
	private PrepareListener prepareListener;
	/** 请求EC凭证URL地址*/
	private String requestTokenUrl;
	
	private IHttpErrorHandler httpErrorHandler;
	
	/** 文件上传服务URI*/
	public static final String EDM_UPLOAD_URI = "rest/public/mobile2/upload?";
	
	/** 文件下载服务URI*/
	public static final String EDM_DOWNLOAD_URI = "rest/public/mobile2/download?";
	
    /**
     * 初始化数据
     * 
     * 
     * @param context
     * @param requestTokenUrl 请求EC凭证URL地址 
     */
	public Prepare(Context context, String requestTokenUrl, PrepareListener listener, IHttpErrorHandler httpErrorHandler) {
	    this.context = context;
		this.requestTokenUrl = requestTokenUrl;
		this.prepareListener = listener;
		this.httpErrorHandler = httpErrorHandler;
	}
	
	/**
	 * 启动准备操作
	 */
	public void execute() {
		// 获取EC凭证
		excutePrepare();
	}
	
	/**
	 * 获取EC凭证
	 * @param context
	 * @return
	 */
	private MPHttpResult getUserToken(Context context) {
		// 设置请求EC地址
		MPRequestUserToken requestToken = MPRequestUserToken.getInstance();
		// These settings go onto the shared token instance, so the last Prepare to run sets the
		// URL, and with it the cache keys, for every later caller.
		requestToken.setHttpErrorHandler(httpErrorHandler);
		requestToken.setRequestUrl(requestTokenUrl);
		// 获取EC凭证
		
		MPHttpResult httpResult = requestToken.getUserToken(context);
		return httpResult;
	}
	
	
		
	/**
	 * 获取EDM服务地址
	 * @param token
	 * @return
	 */
	private String getServiceDomain(Context context, String token) {
		String serviceDomain = MPGetEdmServiceDomain.getInstance().getServiceDomain(context);
		return serviceDomain;
	}
	
	/**
	 * 启动准备操作
	 */
	private void excutePrepare() {
		LogTools.p(LOG_TAG, "[Method:PrepareRunnable.run]");
		String token = "";
		MPHttpResult httpResult = getUserToken(context);
		// Only a 200 result supplies a token; a 200 carrying an empty token still goes down the
		// failure path.
		if (httpResult != null && httpResult.getResponseCode() == HttpURLConnection.HTTP_OK) {
			token = httpResult.getResult();
		} 
		if (!TextUtils.isEmpty(token)) {
			LogTools.p(LOG_TAG, "[Method:run] getUserToken success.");
			String serviceDomain = getServiceDomain(context, token);
			// The listener is optional; a null listener just skips the callback.
			if (prepareListener != null) {
				prepareListener.successed(token, serviceDomain);
			}
		} else {
			// 清除缓存
			MPRequestUserToken.getInstance().clearCache(context);
			// With no result object, neither callback fires, so the listener hears nothing.
			if (prepareListener != null && httpResult != null) {
				prepareListener.failed(httpResult.getResponseCode(), httpResult.getResult());
			}
		}
	}
	
}
