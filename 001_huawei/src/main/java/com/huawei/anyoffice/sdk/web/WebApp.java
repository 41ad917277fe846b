/*
 * Static entry point that opens URLs in WebAppActivity and holds web settings. Every openUrl
 * overload ends in the four-argument one, which passes the URL and the SSO, screenshot and
 * input-view flags as Intent extras. SSO callback and cache settings are forwarded to SDKWebview,
 * while the security-warning flag is only stored here and read back through
 * getShowSecurityWarnings.
 */
package com.huawei.anyoffice.sdk.web;

import android.content.Context;
import android.content.Intent;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.ISDKWebViewSSO;
import com.huawei.anyoffice.sdk.ui.SDKWebview;
import com.huawei.anyoffice.sdk.ui.WebAppActivity;

/**
 * 应用对外的功能接口
 */
public class WebApp {
	/**
	 * 是否显示安全警告弹框
	 */
	private static boolean showSecurityWarnings = true;
	/**
	 * Read only when openUrl builds its Intent, so setUseInputView must be called first to affect
	 * a launch.
	 */
	private static boolean shouldUseInputView = false;
	/**
	 * 打开WEB地址
	 * @param ctx 应用上下文
	 * @param url 要打开的URL地址
	 */
	public static void openUrl(Context ctx, String url) {
		Log.i("SDK", "open url begin +"+url);
		openUrl(ctx,url,false,false);
	}
	
	/**
	 * 打开WEB地址
	 * @param ctx 应用上下文
	 * @param url 要打开的URL地址
	 * @param isSingleSignOn 是否单点登录
	 */
	public static void openUrl(Context ctx, String url , boolean isSingleSignOn) {
		openUrl(ctx,url,isSingleSignOn,false);
	}

    /***
     * 打开带url的activity
     */
	public static void openUrl(Context ctx , String url , boolean isSingleSignOn , boolean isDisableScreenShot) {
		// A null context or URL only logs an error; no activity is started.
		if(ctx == null || url==null){
			Log.e("SDK", "open url failed, err param");
		}else{
			Log.i("SDK", "webapp open url");
			Intent intent = new Intent();
			intent.setClass(ctx, WebAppActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("sso", isSingleSignOn);
			intent.putExtra("disableScreenShot", isDisableScreenShot);
			// The extra carries the flag's value at call time; later calls to setUseInputView do
			// not change an activity that is already started.
			intent.putExtra("shoulduseInputView", shouldUseInputView);
			ctx.startActivity(intent);
		}
	}

	/**
	 * 设置单点登录回调
	 * @param callback 回调方法集合
	 */
	public static void setSSOCallback(ISDKWebViewSSO callback){
		SDKWebview.setSSOCallback(callback);
	}

	/**
	 * 设置单点登录回调
	 * @param callback 回调方法集合
	 */
	public static void setSSOCallback(ISDKWebViewSSO callback, long activityCallbackTimeout){
		SDKWebview.setSSOCallback(callback, activityCallbackTimeout);
	}

	/*********************
	 * 使用inputView输入框
	 ********************/
	public static void setUseInputView(boolean use){
		shouldUseInputView = use;
	}
	
	
	/**
	 * SDK设置是否使用缓存
	 */
	public static void setUseCache(boolean isUseCache){
		SDKWebview.SetUseCache(isUseCache);
	}
	
	/**
	 * 设置是否显示安全警告弹框
	 */
	public static void showSecurityWarnings(boolean isShow){
		showSecurityWarnings = isShow;
	}
	
	/**
	 * 是否显示安全警告弹框
	 */
	public static boolean getShowSecurityWarnings(){
		return showSecurityWarnings;
	}

}
