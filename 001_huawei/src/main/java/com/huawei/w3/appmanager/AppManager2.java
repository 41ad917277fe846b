/*
 * Exposes static entry points for querying, opening, installing, uninstalling and upgrading apps
 * registered with the app store, keyed by package name or app ID. Lookups first try the cached
 * AppInfo for a package and then fall back to its registered AppPackageInfo. When only the package
 * record exists, the app detail is fetched asynchronously with GetAppDetailInfosTask, and the
 * callback resumes the same operation with the fetched AppInfo. getAppState folds the status
 * fields of an AppInfo into one AppState, and OpenResourceByURI uses that state to decide whether
 * a URI may be opened. The remaining methods build detail-page and web-app addresses and read or
 * write single AppInfo columns through the app info store.
 */
package com.huawei.w3.appmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.w3.appmanager.biz.AppFireUtility;
import com.huawei.w3.appmanager.biz.AppInstallUtility;
import com.huawei.w3.appmanager.biz.AppManager;
import com.huawei.w3.appmanager.biz.AppUnInstallUtils;
import com.huawei.w3.appmanager.biz.AppUpgradeUtility;
import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.appmanager.request.GetAppDetailInfosTask;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.appmanager.utils.AppInfoStore;
import com.huawei.w3.appmanager.utils.AppPackageInfoManager;
import com.huawei.w3.appmanager.utils.BundleManager;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.widget.CordovaWebViewActivity;

/**
 * 对外开放API类 
 **/
public class AppManager2 {

    /**
     * Log tag shared by every LogTools call in this class, including the calls made inside the
     * anonymous HTTP callbacks.
     */
    public static final String TAG = AppManager2.class.getSimpleName();
    /**
     * 是否安装
     * 
     * @param packageName
     *            软件包名
     * @return 是否安装
     */
    public static boolean isAppInstalled(String packageName) {
        boolean flag = false;
        // A null or empty package name skips the state lookup and returns false.
        if (!TextUtils.isEmpty(packageName)) {
            AppState state = getAppState(packageName);
            // Any state other than these three counts as installed, so INVALID, NOT_MATCH and all
            // four upgrade states return true.
            if (state != AppState.NOT_REGISTER && state != AppState.NOT_INSTALLED && state != AppState.INSTALLING) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 得到AppState
     * 
     * @param packageName
     *            软件包名
     * @return AppState
     */
    public static AppState getAppState(String packageName) {
        AppState stateObject;
        AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(packageName);
        // With no cached AppInfo, only registration decides: no package record gives NOT_REGISTER,
        // and a package record alone gives NOT_INSTALLED.
        if (appInfo == null) {
            AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(packageName);
            if (appPackageInfo == null) {
                stateObject = AppState.NOT_REGISTER;
            } else {
                stateObject = AppState.NOT_INSTALLED;
            }
        } else {
            // App status "2" selects the forced branch. Being the newest version there gives
            // INVALID; otherwise the app needs a forced upgrade.
            if (appInfo.getAppStatus().equals("2")) {
                if (appInfo.isNewest()) {
                    stateObject = AppState.INVALID;
                } else {
                    // In both upgrade branches, compatibility comes from the match status of the
                    // upgrade info built for this app, not from the installed record's own match
                    // status. "-1" marks the upgrade as not matching.
                    if ("-1".equals(AppUpgradeUtility.getUpgrateAppInfo(StoreUtility.getHostContext(),
                            appInfo).getMatchStatus())) {
                        stateObject = AppState.UPGRADE_FORCE_NOT_MATCH;
                    } else {
                        stateObject = AppState.UPGRADE_FORCE;
                    }
                }
            } else {
                // Install status "-1" means not installed and "0" means installing; any other
                // value is treated as installed and continues to the version checks.
                if (appInfo.getInstallStatus().equals("-1")) {
                    stateObject = AppState.NOT_INSTALLED;
                } else {
                    if (appInfo.getInstallStatus().equals("0")) {
                        stateObject = AppState.INSTALLING;
                    } else {
                        // An installed app that is not the newest gets an upgrade the user may
                        // ignore. For example, install status "1", not newest, and upgrade match
                        // status "-1" gives UPGRADE_IGNORE_NOT_MATCH.
                        if (!appInfo.isNewest()) {
                            if ("-1".equals(AppUpgradeUtility.getUpgrateAppInfo(StoreUtility.getHostContext(),
                                    appInfo).getMatchStatus())) {
                                stateObject = AppState.UPGRADE_IGNORE_NOT_MATCH;
                            } else {
                                stateObject = AppState.UPGRADE_IGNORE;
                            }
                        } else {
                            // An installed, newest app is decided by its own match status: "-1"
                            // gives NOT_MATCH and any other value gives NORMAL.
                            if (appInfo.getMatchStatus().equals("-1")) {
                                stateObject = AppState.NOT_MATCH;
                            } else {
                                stateObject = AppState.NORMAL;
                            }
                        }
                    }
                }
            }
        }
        return stateObject;
    }

    /**
     * 根据appid查询AppState
     * @param appID
     * @return AppState
     */
    public static AppState getAppStateByAppId(String appID) {
        AppState stateObject;
        // Looks the app up by ID through the app info store rather than the package-name cache. It
        // falls back to the package record the same way getAppState does.
        AppInfo appInfo = getAppInfoById(appID);
        if (appInfo == null) {
            AppPackageInfo appPackageInfo = getAppPackageInfoById(appID);
            if (appPackageInfo == null) {
                stateObject = AppState.NOT_REGISTER;
            } else {
                stateObject = AppState.NOT_INSTALLED;
            }
        } else {
            // Mobile type "0" is decided by install status alone: "1" is NORMAL and anything else
            // is NOT_INSTALLED, with no upgrade or match checks. Every other type delegates to
            // getAppState with the app's start package name.
            if ("0".equals(appInfo.getAppMobileType())) {
                if (appInfo.getInstallStatus().equals("1")) {
                    stateObject = AppState.NORMAL;
                } else {
                    stateObject = AppState.NOT_INSTALLED;
                }
            } else {
                stateObject = getAppState(appInfo.getStartPackageName());
            }

        }
        return stateObject;
    }

    /**
     * 打开URI资源
     * 
     * @param context 使用的上下文对象
     * @param uri 资源定位
     * @return 打开结果
     */
    public static OpenResult openResource(Context context, URI uri) {
        // Scheme dispatch happens in OpenResourceByURI; the returned OpenResult holds the success
        // flag, an error code and any view or fragment produced.
        return OpenResourceByURI.openResource(context, uri);
    }

    /**
     * 打开资源
     * 
     * @param uri 资源URI
     * @return 打开结果
     * @Deprecated 已经废弃
     * @see OpenResult
     */
    @Deprecated
    public static OpenResult openResource(URI uri) {
        // Same as the two-argument form, but always uses the application context.
        return OpenResourceByURI.openResource(Commons.getApplicationContext(), uri);
    }
    
    /**
     * 打开一个应用，应用详情页面
     * 
     * @param packageName
     *            软件包名
     */
    public static void openResource(String packageName) {
        // Defaults to the detail page with no observers.
        openResource(packageName, true, null);
    }
    
    /**
     * 打开一个应用
     * 
     * @param packageName
     *            软件包名
     * @param isGotoAppDetailePage
     *            是否跳转到详情页面 >true:跳转 >false:打开APP
     */
    public static void openResource(String packageName, boolean isGotoAppDetailePage) {
        openResource(packageName, isGotoAppDetailePage, null);
    }
    
    /**
     * 打开一个应用
     * 
     * @param packageName
     *            软件包名
     * @param isGotoAppDetailePage
     *            是否跳转到详情页面 >true:跳转 >false:打开APP
     * @param observers
     *            观察者列表
     */
    public static void openResource(final String packageName, final boolean isGotoAppDetailePage, final List<Observer> observers) {
        // A cached AppInfo is fired directly with the requested flag set. Otherwise the package
        // record decides between going to the detail page by app ID and fetching the detail first.
        AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(packageName);
        if (appInfo != null) {
            appInfo.setGotoAppDetailePage(isGotoAppDetailePage);
            openResource(appInfo, observers);
        } else {
            final AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(packageName);
            if (appPackageInfo != null) {
                // Opening the detail page needs only the app ID, so no request is made on this
                // path.
                if (isGotoAppDetailePage) {
                    AppFireUtility.goAppDetailPage(appPackageInfo.getAppId());
                } else {
                    LogTools.p(TAG, "[openResource] start to request app's info, packageName = " + packageName);
                    // On success, the same flag is applied to the fetched AppInfo and it is fired.
                    // On failure, only a log line is written and the observers are not told.
                    MPHttpManager.asyncRequest(new GetAppDetailInfosTask(appPackageInfo.getAppId()), new Callback() {

                        @Override
                        public void onResponse(MPHttpResult result) {
                            LogTools.p(TAG, "[openResource] request app's info success, packageName = " + packageName);
                            AppInfo appInfo = (AppInfo) result.getEntity();
                            appInfo.setGotoAppDetailePage(isGotoAppDetailePage);
                            openResource(appInfo, observers);
                        }

                        @Override
                        public void onFailure(Request<?> request, MPHttpException exception) {
                            LogTools.e(TAG, "[openResource] request app's info failed, packageName = " + packageName);
                        }
                    });
                }
            } else {
                // With neither a cached AppInfo nor a package record, nothing is opened and the
                // call only logs.
                LogTools.e(TAG, "[openResource] this app not publish in meapstore, packageName = " + packageName);
            }
        }
    }
    public static void openResource(AppInfo appInfo, List<Observer> observers) {
        // Every package-name openResource path reaches this call once an AppInfo is available; the
        // flag set on appInfo travels with it.
        AppFireUtility.fireApp(Commons.getApplicationContext(), appInfo, observers);
    }
    
    /**
     * 根据appId 获取appInfo
     * @param appId
     * @return 
     **/
    public static AppInfo getAppInfoById(String appId) {
        // Reads by app ID from the app info store, unlike getAppInfoByPackageName, which reads the
        // package-name cache.
        return AppInfoStore.getSingleRLAppInfoStore().selectAppInfoIncludeUnShow(Commons.getApplicationContext(), appId);
    }
    
    /**
     * 根据appId 获取appPackageInfo
     * @param appId
     * @return 
     **/
    public static AppPackageInfo getAppPackageInfoById(String appId) {
        return AppPackageInfoManager.getInstance().selectAppPackageInfobyAppId(Commons.getApplicationContext(), appId);
    }
    
    /**
     * 根据包名获取AppInfo
     * 
     * @param packageName
     *            软件包名
     * @return
     */
    public static AppInfo getAppInfoByPackageName(String packageName) {
        return AppStoreInfosCacheManager.getAppInfo(packageName);
    }
    
    /**
     * 根据包名从缓存中获取AppPackageInfo
     * 
     * @param packageName
     *            软件包名
     * @return AppPackageInfo
     */
    public static AppPackageInfo getAppPackageInfo(String packageName) {
        return AppStoreInfosCacheManager.getAppPackageInfo(packageName);
    }

    /**
     * 更新appInfo
     * @param columnName
     * @param value
     * @param appId
     */
    public static void updateAppInfo(String columnName, String value, String appId){
        // Writes one column for the given app ID; the column name is passed to the store as given.
        AppInfoStore.getSingleRLAppInfoStore().updateAppInfo(Commons.getApplicationContext(), columnName, value, appId);
    }
    
    /**
     * 获取AppInfo集合
     * @param keyName
     * @param keyValue
     * @return
     */
    public static List<AppInfo> getAppInfos(String keyName, String keyValue) {
        // Returns every AppInfo whose keyName column equals keyValue; the comparison operator is
        // fixed to "=".
        return AppInfoStore.getSingleRLAppInfoStore().selectAllAppInfos(Commons.getApplicationContext(), keyName, "=", keyValue);
    }


    /**
     * 向服务器请求APP详情，返回结果在GetAppInfoCallback中
     * @param packageName
     * @param callback
     */
    public static void requestAppInfo(final String packageName, final GetAppInfoCallback callback) {
        // For each call, one callback method is invoked. onFailure with ERROR_CODE_UNRIGISTERED is
        // called synchronously when no package record exists. Otherwise onResult or onFailure with
        // ERROR_CODE_REQUEST_ERROR is called once the request finishes.
        final AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(packageName);
        if (appPackageInfo != null) {
            MPHttpManager.asyncRequest(new GetAppDetailInfosTask(appPackageInfo.getAppId()), new Callback() {

                @Override
                public void onResponse(MPHttpResult result) {
                    LogTools.p(TAG, "[requestAppInfo] request app's info ok, packageName = " + packageName + ", result =" + result.getResult());
                    AppInfo appInfo = (AppInfo) result.getEntity();
                    callback.onResult(appInfo);
                }

                @Override
                public void onFailure(Request<?> request, MPHttpException exception) {
                    LogTools.e(TAG, "[requestAppInfo] request app's info failed, packageName = " + packageName + ", error msg:" + exception.getMessage());
                    callback.onFailure(GetAppInfoCallback.ERROR_CODE_REQUEST_ERROR, "request app's info failed, packageName = " + packageName + ", error msg:" + exception.getMessage());
                }
            });
        } else {
            LogTools.e(TAG, "[requestAppInfo] this app not publish in meapstore, packageName = " + packageName);
            callback.onFailure(GetAppInfoCallback.ERROR_CODE_UNRIGISTERED, "APP " + packageName + " is unregistered on W3 AppStore.");
        }
    }
    
    /**
     * 安装一个应用
     * @param packageName
     * @param observers 安装成功后回调，安装失败暂时没做处理
     */
    public static void installApp(String packageName, final List<Observer> observers) {
        
        AppPackageInfo appPackageInfo = getAppPackageInfo(packageName);
        // In this overload, an unregistered package and a failed detail request are only logged;
        // the observers hear nothing in either case.
        if (appPackageInfo == null) {
            LogTools.e(TAG, "[installApp] this app is not publish in appstore , packageName = " + packageName);
        } else {
            // A cached AppInfo is installed at once; otherwise its detail is fetched by app ID and
            // then installed.
            AppInfo appInfo = getAppInfoByPackageName(packageName);
            if (appInfo != null) {
                installApp(appInfo, observers);
            } else {
                LogTools.p(TAG, "[installApp] start to request app's info, packageName = " + packageName);
                MPHttpManager.asyncRequest(new GetAppDetailInfosTask(appPackageInfo.getAppId()), new Callback() {

                    @Override
                    public void onResponse(MPHttpResult result) {
                        LogTools.p(TAG, "[installApp] request app's info ok, packageName = " + packageName + ", result =" + result.getResult());
                        AppInfo appInfo = (AppInfo) result.getEntity();
                        installApp(appInfo, observers);
                    }

                    @Override
                    public void onFailure(Request<?> request, MPHttpException exception) {
                        LogTools.e(TAG, "[requestAppInfo] request app's info failed, packageName = " + packageName + ", error msg:" + exception.getMessage());
                    }
                });
            }
        }
    }
    
    /**
     * 安装一个应用
     * @param packageName
     * @param observer 安装结果通过回调侦听
     * 
     * @throws Exception 抛出异常
     */
    public static void installApp(String packageName, final Observer observer) throws Exception {
        
        AppPackageInfo appPackageInfo = getAppPackageInfo(packageName);
        if (appPackageInfo == null) {
            // Unlike the list overload, an unregistered package is reported to the caller
            // synchronously by throwing.
            throw new Exception("[installApp] this app is not publish in appstore , packageName = " + packageName);
        } else {
            // Wraps the single observer in a one-element list so both overloads can share
            // installApp(AppInfo, List).
            final List<Observer> observers = new ArrayList<Observer>(1);
            observers.add(observer);
            AppInfo appInfo = getAppInfoByPackageName(packageName);
            if (appInfo != null) {
                installApp(appInfo, observers);
            } else {
                LogTools.p(TAG, "[installApp] start to request app's info, packageName = " + packageName);
                MPHttpManager.asyncRequest(new GetAppDetailInfosTask(appPackageInfo.getAppId()), new Callback() {

                    @Override
                    public void onResponse(MPHttpResult result) {
                        LogTools.p(TAG, "[installApp] request app's info ok, packageName = " + packageName + ", result =" + result.getResult());
                        AppInfo appInfo = (AppInfo) result.getEntity();
                        installApp(appInfo, observers);
                    }

                    @Override
                    public void onFailure(Request<?> request, MPHttpException exception) {
                        // A failed detail fetch is reported to the observer with code -1 instead
                        // of only being logged.
                        observer.notifyError(-1, "[requestAppInfo] request app's info failed, packageName = " + packageName + ", error msg:" + exception.getMessage());
                    }
                });
            }
        }
    }
    
    /**
     * 安装一个应用
     * 
     * @param appInfo
     * @param observers 安装结果通过回调侦听
     */
    public static void installApp(AppInfo appInfo, List<Observer> observers) {
        AppInstallUtility.installApp(Commons.getApplicationContext(), appInfo, observers);
    }
    
    /**
     * 卸载一个应用
     * 
     * @param packageName
     *            软件包名
     * @param observers
     *            卸载结果通过回调侦听
     */
    public static void unInstallApp(String packageName,  List<Observer> observers) {
        AppInfo appInfo = getAppInfoByPackageName(packageName);
        AppUnInstallUtils.unInstallApp(Commons.getApplicationContext(), appInfo, observers);
    }
    
    /**
     * 卸载一个应用
     * 
     * @param appInfo
     *            应用信息
     * @param observers
     *            卸载结果通过回调侦听
     */
    public static void unInstallApp(AppInfo appInfo, List<Observer> observers) {
        // A null AppInfo is only logged; no observer is called.
        if (appInfo == null) {
            LogTools.e(TAG, "unInstallApp erorr on appInfo is null. ");
        } else {
            AppUnInstallUtils.unInstallApp(Commons.getApplicationContext(), appInfo, observers);
        }
    }
    
    /**
     * 更新一个应用
     * @param packageName
     * @param observers
     */
    public static void updateApp(String packageName, List<Observer> observers) {
        AppInfo appInfo = getAppInfoByPackageName(packageName);
        // Upgrading requires a cached AppInfo; without one this only logs and the observers are
        // not called.
        if (appInfo == null) {
            LogTools.e(TAG, "updateApp erorr on getAppInfoByPackageName, packageName = " + packageName);
        } else {
            AppUpgradeUtility.upgrateApp(Commons.getApplicationContext(), appInfo, observers);
        }
    }
    
    /**
     * AppStore分类应用更新，异步方法，只负责发起更新请求
     */
    public static void updateAppInfos() {
        AppManager.updateAppInfos();
    }

    /**
     * 异步任务，只负责更新远程Bundle信息
     */
    public static void autoUpdateBundles() {
        BundleManager.autoUpdateBundles();
    }

    /**
     * Result listener for requestAppInfo; one of its two methods is called per request.
     */
    public interface GetAppInfoCallback {
        
        /**
         * Error codes passed to onFailure: 1 when the package has no registered record, 2 when the
         * detail request fails.
         */
        public static final int ERROR_CODE_UNRIGISTERED = 1;
        public static final int ERROR_CODE_REQUEST_ERROR = 2;
       
        public void onResult(AppInfo appInfo);
        public void onFailure(int error, String message);
    }
    
    /**
     * 根据appID拼装URI
     * @param appId
     * @return
     */
    public static URI getAppDetailsURI(String appId) {
        URI uri = null;
        // A null or empty ID yields a null URI rather than the bare detail address.
        if (!TextUtils.isEmpty(appId)) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("appID", appId);
            uri = getAppDetailsURI(params);
        }
        return uri;
    }

    /**
     * 根据常用参数拼装URI
     * 
     * @param params
     * @return
     */
    public static URI getAppDetailsURI(Map<String, String> params) {
        // Appends each entry that has a non-empty key, with "?" before the first counted entry and
        // "&" before later ones. The counter i counts only entries that are kept, so a skipped
        // first entry never produces a leading "&". Keys and values are not URL-encoded, and
        // HashMap order decides the order of multiple parameters. For example, {appID=42} gives
        // the base address followed by ?appID=42, and a null or empty map leaves the base address
        // with no query.
        StringBuffer url = new StringBuffer("activity://huawei.w3.meapstore/detailActivity");
        if (params != null && params.size() > 0) {
            int i = 0;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry == null || TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                i++;
                if (i == 1) {
                    url.append("?");
                } else if (i > 1) {
                    url.append("&");
                }
                url.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return Commons.getURI(url.toString());
    }
    
    /**
     * 根据appUri获取appId
     * 
     * @param appUri
     * @return
     */
    public static String getAppID(URI appUri) {
        String appId = null;
        // Treats the URI authority as a package name. Returns null for a null URI, an unregistered
        // package or an empty app ID.
        if(appUri!=null){
            AppPackageInfo appPackageInfo = getAppPackageInfo(appUri.getAuthority());
            if (appPackageInfo != null && !TextUtils.isEmpty(appPackageInfo.getAppId())) {
                appId = appPackageInfo.getAppId();
            }
        }
        return appId;
    }
    
    /**
     * 根据访问地址跟标题获取一个地址
     * @param url
     * @param title
     * @return
     */
    @Deprecated
    public static URI getWebAppURI(String url, String title) {
        URI uri = null;
        try {
            Map<String, String> argMap = new HashMap<String, String>();
            argMap.put("url", url);
            argMap.put("title", title);
            // Serializes url and title to JSON, then Base64-encodes it with NO_WRAP so no line
            // breaks enter the query value, and passes it as w3_bundle_args. Any exception is
            // logged and null is returned.
            uri = new URI("activity://com.huawei.it.w3m.im/detailActivity?w3_bundle_args="+Base64.encodeToString(JsonUtils.parseObject2Json(argMap).getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogTools.e(e);
        }
        return uri;
    }
    
    /**
     * Builds an explicit intent for the web view activity carrying url and title extras.
     * FLAG_ACTIVITY_NEW_TASK lets it be started from a context that is not an activity, such as
     * the application context used here.
     */
    public static Intent getWebAppIntent(String url, String title) {
        Intent intent = new Intent();
        intent.setClass(Commons.getApplicationContext(), CordovaWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        
        return intent;
    }
    
    
    /**
     * 获取所有已安装的BundleAppInfos
     * 
     * @return
     */
    public static List<AppInfo> getInstalledBundleAppInfos() {
        return AppInfoStore.getSingleRLAppInfoStore().selectInstalledBunldeAppInfos(Commons.getApplicationContext());
    }
    
    /**
     * 设置该应用的pushSwitch 0:关闭 1：打开
     * 
     * @param appId
     * @param b
     * @return
     */
    public static boolean setBundleAppPushSwitch(String appId, boolean b) {
        // Stores the switch as the string "1" for on and "0" for off, the same values
        // getBundleAppPushSwitch reads back.
        String pushSwitch = "0";
        if (b) {
            pushSwitch = "1";
        }
        return AppInfoStore.getSingleRLAppInfoStore().updateAppInfo(Commons.getApplicationContext(), "pushSwitch", pushSwitch, appId);
    }
    
    /**
     * 获取该应用的pushSwitch
     * 
     * @param packageName
     * @return
     */
    public static boolean getBundleAppPushSwitch(String packageName) {
        AppInfo appInfo = AppManager2.getAppInfoByPackageName(packageName);
        
        // A package with no cached AppInfo defaults to on; otherwise only the exact value "0"
        // reads as off.
        return appInfo == null ? true : !appInfo.getPushSwitch().equals("0");
    }
    
    /**
     * 获取AppStore中本地已安装并且url中有匹配的bundleCode
     * @param businessCode
     * @return
     */
    public static String getCollectionURIByCode(String businessCode){
        // Scans installed bundle apps in the order the store returns them. It returns the value of
        // the first key=value pair whose key equals businessCode, ignoring case and surrounding
        // spaces, with double quotes removed from the value. Returns null when businessCode is
        // empty or no pair matches.
        String url = null;
        if(!TextUtils.isEmpty(businessCode)){
            List<AppInfo> appInfos = getInstalledBundleAppInfos();
            for(AppInfo info:appInfos){
                if(!TextUtils.isEmpty(info.getBundleBusinessCode())){
                    // The field is a ";"-separated list of pairs. For example, with a="x";B = y
                    // and businessCode b, the second pair splits into "B " and " y", and "y" is
                    // returned.
                    String businessCodes[] = info.getBundleBusinessCode().split(";");
                    if(businessCodes != null && (businessCodes.length!=1 || !businessCodes[0].equals(""))){
                        for (int i=0; i<businessCodes.length; i++) {
                            if (!TextUtils.isEmpty(businessCodes[i])) {
                                // A pair without "=" is skipped. Only the text between the first
                                // and second "=" is used, so k=a=b yields a.
                                String code[] = businessCodes[i].split("=");
                                if (code.length > 1) {
                                    if (businessCode.equalsIgnoreCase(code[0].trim())) {
                                        return code[1].trim().replace("\"", "");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return url;
    }
}
