/*
 * Launches a cached app by package name and reports the outcome as a "launch" AppManagerResult.
 * launch gates on the app state, then launchApp looks up the cached AppInfo and picks a path by
 * mobile type. Bundle apps go through MessageBus with an activity taken from the info's JSON map,
 * third-party apps through an Intent checked against the package manager, and web apps through
 * AppUtility's web intent. Each failure has its own error code, and launch then stamps state, type
 * and package onto whichever result came back.
 */
package huawei.w3.appcore.biz;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.mdm.utils.MDMShare;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.PackageUtils;
import com.huawei.w3.osgi.BundleMessage;
import com.huawei.w3.osgi.MessageBus;

import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.utility.AppUtility;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 *@ClassName AppLaunchUtility
 *@Description AppManager-执行启动类工具类
 */
public class AppLaunchUtility {
	/**
	 * @Description 执行启动
	 * @return AppManagerResult
	 */
	public static AppManagerResult launch(String packageName, String extra,
			boolean ignoreNewsVersion) {
		AppManagerResult launchResult = new AppManagerResult();
		
		int appState = AppUtility.getAppState(packageName);
		
		// State 10 launches directly; states 5 and 8 launch only when ignoreNewsVersion is true;
		// any other state fails with 107.
		if (appState == 10) {
			launchResult = launchApp(packageName, extra);
		} else if ((appState == 5 || appState == 8)
				&& ignoreNewsVersion) {
			launchResult = launchApp(packageName, extra);
		} else {
			launchResult.errorCode = 107;
			launchResult.isOperateOk = false;
			
			// This lookup only fills in the name for the failure result; a missing entry leaves
			// the name unset.
			AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
			if (appInfo != null) {
				launchResult.appName = appInfo.getAppName();
			}
		}
		
		// Set after either branch so every result carries state, type and package whichever path
		// built it.
		launchResult.appState = appState;
		launchResult.type = "launch";
		launchResult.packageName = packageName;
		
		LogTools.p("app_manager_log", "[method:launch()] " + launchResult.toString());
		return launchResult;
	}
	
	/**
	 * @Description 启动应用
	 * @Return AppManagerResult
	 */
	private static AppManagerResult launchApp(String packageName, String extra) {
		AppManagerResult launchResult = new AppManagerResult();
		
		AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
		if (appInfo == null) {
			launchResult.isOperateOk = false;
			launchResult.errorCode = 101;
			return launchResult;
		}
		
		// Mobile type "7" selects the Bundle path, "5" the third-party path and "0" the web path;
		// any other value fails with 102.
		if ("7".equals(appInfo.getAppMobileType())) {// Bundle应用启动
			launchResult = launchBundleApp(appInfo.getBundleActivitiesJson(), appInfo.getAccessUrl(), extra);
		} else if ("5".equals(appInfo.getAppMobileType())) {// 第三方应用启动
			launchResult = launchThirdApp(appInfo.getStartPackageName(), appInfo.getAccessUrl(), extra);
		} else if ("0".equals(appInfo.getAppMobileType())) {// Web应用启动
			launchResult = launchWebApp(appInfo.getAccessUrl(), appInfo.getAppName());
		} else {
			launchResult.isOperateOk = false;
			launchResult.errorCode = 102;
		}
		// Copied onto whichever result the chosen path returned, success or failure.
		launchResult.appName = appInfo.getAppName();
		return launchResult;
	}
	
	/**
	 * @Title launchBundleApp
	 * @Description 启动Bundle应用
	 */
	private static AppManagerResult launchBundleApp(JSONObject bundleActivitiesJson, String accessUrl, String extraData) {
		Context appContext = Commons.getApplicationContext();
		AppManagerResult launchResult = new AppManagerResult();
		
		if (TextUtils.isEmpty(accessUrl)) {
			launchResult.isOperateOk = false;
			launchResult.errorCode = 103;
			return launchResult;
		}
		
		String url = accessUrl;
		if (!TextUtils.isEmpty(extraData)) {
			url = accessUrl + "?" + extraData;
		}

		URI accessURI = null;
		try {
			accessURI = new URI(url);
		} catch (URISyntaxException e) {
			
		}
		
		// A URL the URI parser rejects leaves accessURI null and fails with 103, the same code as
		// an empty URL.
		if (accessURI == null) {// Bundle应用启动参数不正确
			launchResult.isOperateOk = false;
			launchResult.errorCode = 103;
			return launchResult;
		}
		
		String ClassName = accessURI.getPath().substring(1);
		if (bundleActivitiesJson == null
				|| !bundleActivitiesJson.containsKey(ClassName)) {
			// Bundle应用启动参数中匹配的Activity不存在
			launchResult.isOperateOk = false;
			launchResult.errorCode = 104;
			return launchResult;
		}
		
		try {
			BundleMessage msg = new BundleMessage();
			// The scheme becomes the message action, the host its package name, and the JSON value
			// under the key the activity class name.
			msg.setAction(accessURI.getScheme());
			msg.setPackageName(accessURI.getHost());
	        msg.setActionClassName(bundleActivitiesJson.getString(ClassName));
	        MessageBus.openResource(appContext, accessURI, msg);
	        launchResult.isOperateOk = true;
		} catch (Exception e) {
			launchResult.isOperateOk = false;
			// Any exception while building or sending the message is reported as 105.
			launchResult.errorCode = 105;
		}
		return launchResult;
	}
	
	/**
	 * @Title launchThirdApp
	 * @Description 启动第三方应用
	 */
	private static AppManagerResult launchThirdApp(String startPackageName, String accessUrl, String extraData) {
		AppManagerResult launchResult = new AppManagerResult();
		
		Context appContext = Commons.getApplicationContext();
		ApplicationInfo thirdAPKInfo = PackageUtils.getApplicationInfoByName(startPackageName);
		if (thirdAPKInfo != null) {
			Intent thirdApp = getThirdAppIntent(startPackageName, accessUrl, extraData);
			// Resolving the intent first with MATCH_DEFAULT_ONLY means startActivity runs only
			// when some activity can take it; a null intent or an empty list gives 106, and a
			// package PackageUtils cannot find gives 108.
			List<ResolveInfo> list = thirdApp == null ? null : appContext.getPackageManager().queryIntentActivities(thirdApp, PackageManager.MATCH_DEFAULT_ONLY);
			if (list != null && list.size() != 0) {
				appContext.startActivity(thirdApp);
				launchResult.isOperateOk = true;
			} else {
				launchResult.isOperateOk = false;
				launchResult.errorCode = 106;
			}
		} else {// 未安装
			launchResult.isOperateOk = false;
			launchResult.errorCode = 108;
		}
		return launchResult;
	}
	
	/**
	 * @Title getThirdAppIntent
	 * @Description 获取第三方应用Intent
	 */
	private static Intent getThirdAppIntent(String startPackageName, String accessUrl, String extraData) {
		Context appContext = Commons.getApplicationContext();
		Intent thirdApp = null;
		// With no access URL the package's launcher intent is used; getLaunchIntentForPackage
		// returns null when the package has none, and that null reaches launchThirdApp as error
		// 106.
		if (TextUtils.isEmpty(accessUrl)) {
			thirdApp = appContext.getPackageManager().getLaunchIntentForPackage(startPackageName);
			if (thirdApp == null) {
				return null;
			}
		} else {
			// With an access URL the intent is an ACTION_VIEW on that URI, handled by whatever
			// activity accepts it unless the package is set below.
			thirdApp = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(accessUrl);
			thirdApp.setData(uri);
			
			String mdmAccount = LocalMDMShareStorageUtils.getMDMAccount();
			boolean isSameUser = MDMShare.checkUser(mdmAccount);
			// The intent is tied to the start package and given account details only when
			// MDMShare.checkUser accepts the stored MDM account.
			if (isSameUser) {
				thirdApp.setPackage(startPackageName);
				thirdApp.putExtra("fromApp", startPackageName);
				thirdApp.putExtra("LoginName", LocalMDMShareStorageUtils.getMDMAccount());
				// 密码、SSO Cookie 和 AES 密钥只交给与本应用签名相同的应用
				if (appContext.getPackageManager().checkSignatures(appContext.getPackageName(),
						startPackageName) == PackageManager.SIGNATURE_MATCH) {
					thirdApp.putExtra("Password", LocalMDMShareStorageUtils.getMDMPassword());
					thirdApp.putExtra("SSOCookie", Commons.getSSOCookie());
					thirdApp.putExtra("AESKey", Commons.getAESKey());
				}
				thirdApp.putExtra("UserType", Commons.getLoginUserType());
			}
		}
		// Extra data is sent under two keys and also adds FLAG_ACTIVITY_MULTIPLE_TASK; without
		// extra data only NEW_TASK is set.
		if (!TextUtils.isEmpty(extraData)) {
			thirdApp.putExtra("magnetData", extraData);
			thirdApp.putExtra("extraData", extraData);
			thirdApp.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		}
		// Needed because the activity is started from the application context rather than from an
		// Activity.
		thirdApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return thirdApp;
	}
	
	/**
	 * @Title launchWebApp
	 * @Description 启动Web应用
	 */
	private static AppManagerResult launchWebApp(String accessUrl, String appName) {
		Intent webApp = AppUtility.getWebAppIntent(accessUrl, appName);
		// Success is reported whenever startActivity returns; an exception from it propagates to
		// the caller instead of becoming an error code.
		Commons.getApplicationContext().startActivity(webApp);
		AppManagerResult result = new AppManagerResult();
		result.isOperateOk = true;
		return result;
	}
}
