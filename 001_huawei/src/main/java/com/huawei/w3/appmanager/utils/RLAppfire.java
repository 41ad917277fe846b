/*
 * Launches an app entry described by an AppInfo, choosing the route from its appMobileType string.
 * Type "5" builds an intent for an installed package, "7" hands the entry to BundleManager, and
 * "0" opens the access URL through the web app intent from AppManager2. fire is the entry point,
 * while getIntentByAppInfo gives callers the intent for types "5" and "0" without starting it.
 * getThirdAppIntent builds the type "5" intent from shared login state read through
 * LocalMDMShareStorageUtils and Commons, so that state decides which credentials travel with the
 * launch.
 */
package com.huawei.w3.appmanager.utils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.mdm.utils.MDMShare;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.util.HashMap;
import java.util.List;

public class RLAppfire {
    public static final String TEST_HYBRID = "testhyrid,";
    public static final String GIGATRUST = "GigaTrust";
    /**
     * Matched exactly against the access URL in getThirdAppIntent, trailing comma included; an
     * entry with this URL gets the calendar action intent instead of a VIEW intent.
     */
    public static final String CALENDAR_ACCESS = "calendar,";
    public static final String MAP = "huaweishenbian,";
    public static final String MAPNEW = "huaweisolomonew";
    public static final String BLUEPAGE = "huangye,";
    public static final String TODO_OTHER = "daibanshenpi,";
    public static final String TRAVEL_OTHER = "huitongshanglv,";
    public static final String ATTENDANCE_OTHER = "MoibleAttendance";
    public static final String TWODIMCODE = "erweima,";
    public static final String TONGYI_NEWS = "xinwenzixun";
    public static final String WEIBO_OTHER = "weibo,";
    public static final String SHOW_OTHER = "daxinghuizhan";
    public static final String PO_OTHER = "povisibility,";
    public static final String KINGSOFT_WPS = "WPS";
    public static final String HWBUS = "huaweibus";
    public static final String MOBILE_APPLY = "MobileApply";
    public static final String TEST_HTML = "test";
    public static final String FORCE_HORIONTAL = "forcehoriontal";
    public static final String FORCE_VERTICAL = "forcevertical";
    public static final String WEB_HASZIP = "haszip";
    public static String TODO_ID = "123";
    
    /**
     * Does nothing for a null appInfo; otherwise logs the entry and dispatches on appMobileType
     * with the constant first, so a null type only reaches the log branch. The host context from
     * StoreUtility goes to the "5" and "7" routes.
     */
    public static void fire(AppInfo appInfo, Context context,
            HashMap<String, Object> params) {
        /** 获取落地页第三方应用入口Context */
        Context hostContext = StoreUtility.getHostContext();
        if (appInfo != null) {
            String appId = appInfo.getAppId();
            String aliasName = appInfo.getAliasName();
            String appMobileType = appInfo.getAppMobileType();
            String appUrl = appInfo.getAppUrl();
            
            LogTools.d(appInfo.getAppName() + "----appMobileType: " + appMobileType + "---Url: "
                    + appInfo.getAccessUrl() + "---packageName: " + appInfo.getStartPackageName()
                    + "---appId: " + appId);
            
            sendAppFireInsightData(appInfo);
            
            if ("5".equals(appMobileType)) {
                fireThreeApk(hostContext, appInfo);
            } else if ("7".equals(appMobileType)) {
                fireBundleApp(hostContext, appInfo);
            }
            else if ("0".equals(appMobileType)) {
                fireWebApp(appInfo);
            }
            else {
                LogTools.d("无此应用类型.....");
            }
            
        }
    }
    
    @SuppressLint("SimpleDateFormat")
    private static void sendAppFireInsightData(AppInfo appinfo) {
        
    	String appName = appinfo.getAppName();
    	String canOtherApp = appinfo.getMobileOther();
    	String appId = appinfo.getAppId();
    	
    	if(appName != null && canOtherApp != null && ! "toAddAppInfo".equals(appId))
    	{
    	}
    }
    
    /**
     * Builds the intent from the access URL and app name and starts it from the application
     * context, so no activity is required.
     */
    public static void fireWebApp(AppInfo appInfo) {
        Intent intent = AppManager2.getWebAppIntent(appInfo.getAccessUrl(), appInfo.getAppName());
        Commons.getApplicationContext().startActivity(intent);
    }
    
    /**
     * Works from the application context, not the passed one. Without a w3Token in the SSO cookie
     * the app is started directly and signs in by itself; otherwise the start package name must be
     * set, an activity must match with MATCH_DEFAULT_ONLY and the package must be installed. The
     * first two failures show a toast, a missing package starts nothing silently.
     */
    private static void fireThreeApk(Context context, AppInfo appInfo) {
        
    		 Context appContext = Commons.getApplicationContext();
    		 /** 获取跨应用启动Intent */
             Intent intent = getThirdAppIntent(appInfo, appContext);
             /** 判断落地页是否登录 */
             String SSOCookie = Commons.getSSOCookie();
             // An empty cookie, or one without the w3Token text, takes this not-logged-in branch.
             if (SSOCookie.equals("") || SSOCookie.indexOf("w3Token") == -1) {
                 /** 落地页未登录，启动应用，应用内进行登录 */
                 if (null != intent) {
                     if (appContext instanceof Service) {
                         // setFlags replaces every flag getThirdAppIntent set, leaving only
                         // FLAG_ACTIVITY_NEW_TASK, which a start from a Service context needs.
                         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     }
                     appContext.startActivity(intent);
                 }
             } else {
                 String packageName = appInfo.getStartPackageName();
                 if (null != packageName && null != intent) {
                     PackageManager packageManager = appContext.getPackageManager();
                     // An empty result means no activity with the default category handles the
                     // intent, so the toast reports a configuration error instead of a failed
                     // start.
                     List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                     if (list == null || list.size() == 0) {
                         Toast.makeText(appContext, StoreUtility.getHostContext().getString(R.string.app_config_error),
                                 Toast.LENGTH_SHORT).show();
                     } else {
                         ApplicationInfo applicationInfo = PackageUtils.getApplicationInfoByName(packageName);
                         if (null != applicationInfo && null != intent) {
                             if (appContext instanceof Service) {
                                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                             }
                             appContext.startActivity(intent);
                         }
                     }
                 } else {
                     // Reached when the entry has no start package name or getThirdAppIntent
                     // returned null, for example because the package is not installed or the MDM
                     // user check failed.
                     Toast.makeText(appContext, StoreUtility.getHostContext().getString(R.string.app_package_config_error),
                             Toast.LENGTH_SHORT).show();
                 }
             }
    }
    
    /**
     * Non-empty magnet parameters are Base64-encoded without line breaks from their
     * platform-default bytes and appended as a w3_bundle_args query: for "ab", access URL "page"
     * becomes "page?w3_bundle_args=YWI=". The AppInfo's access URL is changed in place before
     * BundleManager receives it, so each call appends again.
     */
    private static void fireBundleApp(Context context, AppInfo appInfo){
		if (!"".equals(appInfo.getMagnetFireAppParas())) {
			String magnetParams = null;
			magnetParams = Base64.encodeToString(appInfo.getMagnetFireAppParas().getBytes(), Base64.NO_WRAP);
			appInfo.setAccessUrl(appInfo.getAccessUrl() + "?w3_bundle_args=" + magnetParams);
		}
		BundleManager.startActivity(context, appInfo);
    }
    
    /**
     * Returns null for a null appInfo, for type "7" and for any unknown type, so bundle entries
     * are only started through fire.
     */
    public static Intent getIntentByAppInfo(AppInfo appInfo, Context context,
            HashMap<String, Object> params) {
        Intent ret = null;
        if (appInfo == null) {
            return ret;
        }
        String appType = appInfo.getAppMobileType();
        if ("5".equals(appType)) {
            ret = getThirdAppIntent(appInfo, context);
        }
        else if ("0".equals(appType)) {
            ret = AppManager2.getWebAppIntent(appInfo.getAccessUrl(), appInfo.getAppName());
        }
        else {
            LogTools.d("无此应用类型.....");
        }
        return ret;
    }
    
    /**
     * Returns null when the start package is not installed or MDMShare.checkUser rejects the MDM
     * account; otherwise it returns, checked in this order, the calendar action intent, the
     * package's launch intent, or a VIEW intent on the access URL carrying login data.
     */
    public static Intent getThirdAppIntent(AppInfo mAppInfo, Context mContext) {
        
        Intent intent = null;
        String packagename = mAppInfo.getStartPackageName();// 包名
        String startUri = mAppInfo.getAccessUrl(); // 应用的入口Uri：值未定义是否需要传值
        ApplicationInfo applicationInfo = PackageUtils.getApplicationInfoByName(packagename);
        if (applicationInfo != null) {
            LogTools.d("ApplicationInfo", applicationInfo.toString());
            // This intent names no package, so whichever activity handles the calendar action
            // receives the MDM account as userName.
            if (RLAppfire.CALENDAR_ACCESS.equals(startUri)) {
                Intent intent1 = new Intent(
                        "com.huawei.collaboration.action.CALENDAR");
                String mdmAcounnt = LocalMDMShareStorageUtils.getMDMAccount();
                String userName = mdmAcounnt;
                intent1.putExtra("userName", userName);
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent1;
            }
            // With no start URI the package's own launch intent is used; it is still null when the
            // package has no launcher activity.
            if (startUri == null || "".equals(startUri)) {
                Intent intent2 = null;
                intent2 = mContext.getPackageManager().getLaunchIntentForPackage(
                        packagename);
                if (intent2 != null) {
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                return intent2;
            }
            
            String mdmAcounnt = LocalMDMShareStorageUtils.getMDMAccount();
            
            /** whether from MDM authority */
            boolean isSameUser = MDMShare.checkUser(mdmAcounnt);
            /** is same user. */
            if (isSameUser) {
                intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(startUri);
                intent.setData(uri);
                intent.setPackage(packagename);
                intent.putExtra("fromApp", mContext
                        .getApplicationInfo().packageName);
                intent.putExtra("LoginName", LocalMDMShareStorageUtils.getMDMAccount());
                /** 密码、SSO Cookie 和 AES 密钥只交给与本应用签名相同的应用 */
                if (mContext.getPackageManager().checkSignatures(mContext.getApplicationInfo().packageName,
                        packagename) == PackageManager.SIGNATURE_MATCH) {
                    intent.putExtra("Password", LocalMDMShareStorageUtils.getMDMPassword());
                    intent.putExtra("SSOCookie", Commons.getSSOCookie());
                    intent.putExtra("AESKey", Commons.getAESKey());
                }
                intent.putExtra("UserType", Commons.getLoginUserType());
                
                /** 磁贴落地应用参数 */
                if (!mAppInfo.getMagnetFireAppParas().equals("")) {
                    intent.putExtra("magnetData",mAppInfo.getMagnetFireAppParas());
                    // Together with FLAG_ACTIVITY_NEW_TASK this starts a separate task for each
                    // magnet launch instead of reusing an existing one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                
                // addFlags keeps FLAG_ACTIVITY_MULTIPLE_TASK set above, unlike the setFlags calls
                // in fireThreeApk.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        return intent;
    }
    
}
