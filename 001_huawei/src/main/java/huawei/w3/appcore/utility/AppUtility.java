/*
 * Provides static helpers for managing plug-in bundle apps, and keeps no instance state of its
 * own. getAppState works out a numeric status from three sources: the cached AppInfo and
 * AppPackageInfo, the running download tasks, and the newest-version map stored in MPCache under
 * "newVersionApps". isAppInstalled and the update getters read that same data. Navigation builds
 * activity URIs, finds the target class through getActionClassName in the cached AppInfo's JSON
 * action tables, and passes a BundleMessage to MessageBus. The other methods wrap the bundle
 * manager, the "app_manager" SharedPreferences file, download paths, server URLs, and plain file
 * and object persistence.
 */
package huawei.w3.appcore.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.w3.mobile.core.core.cache.MPCache;
import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;
import com.huawei.w3.osgi.BundleMessage;
import com.huawei.w3.osgi.MessageBus;
import com.huawei.w3.osgi.W3BundleStatusManager;
import com.huawei.w3.plugin.FelixManager;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.datamanager.AppInfoDbManager;
import huawei.w3.appcore.datamanager.AppPackageInfoDbManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.AppTaskManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.widget.CordovaWebViewActivity;

/**
 * 该类提供了一些常用功能函数，供其他类调用
 * 
 * */
public class AppUtility {
    /**
     * Get the app status according to the incoming packagename.
     * <br>
     * <b>1:WBP asyncInstallBundle Wbp Cordova Web App.</b><br>
     * <b>2:downloading.</b><br>
     * <b>3:installed_newest_valid.</b><br>
     * <b>4:installed_newest_expired.</b><br>
     * <b>5:installed_update_valid.</b><br>
     * <b>6:installed_update_cancel.</b><br>
     * <b>7:not installed.</b><br>
     * <b>8:installed_update_expired</b><br>
     * <b>9:installed_update_expired_cancel</b><br>
     * <b>10:installed_newest_valid_user_cancel_update</b><br>
     * 
     * @param packageName 应用的包名
     * */
    public static int getAppState(String packageName) {
        // Starts at 1. The result stays 1 when the app has only package info, when its install
        // status is "-1", or when its install status is "0" and no task is running.
        int state = 1;
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (appInfo == null) {
            AppPackageInfo appPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(packageName);
            if (appPackageInfo == null) {
                // Neither a cached AppInfo nor package info exists, so the app is unknown here and
                // the result is 7, not installed.
                state = 7;
            }else{
                state = 1;
            }
        } else {
            // App status "2" is checked before install status, and such an app can only resolve to
            // 3, 6 or 9.
            if (appInfo.getAppStatus().equals("2")) {
                if (!appInfo.isNewest()) {
                    // A cached newest-version entry overrides the local copy's match status. A
                    // newer version with match status "-1" therefore gives 9 even when the local
                    // copy's status differs.
                    String matchStatus = appInfo.getMatchStatus();
                    AppInfo newVersionAppInfo = getUpdateAppInfos().get(packageName);
                    if (newVersionAppInfo != null) {
                        matchStatus = newVersionAppInfo.getMatchStatus();
                    }
                    if ("-1".equals(matchStatus)) {
                        state = 9;
                    } else {
                        state = 6;
                    }
                } else {
                    state = 3;
                }
            }else if(appInfo.getInstallStatus().equals("-1")){
                // keeps the default state
            } else {
                // Install status "0" gives 2 only while AppTaskManager holds a task for the
                // package; otherwise the default 1 is kept.
                if (appInfo.getInstallStatus().equals("0")) {
                    AppTask appTask = AppTaskManager.getInstance().getTask(packageName);
                    if (appTask != null) {
                        state = 2;
                    }
                } else { // isInstalled yes
                    // Any other install status counts as installed. For example, if the copy is
                    // not the newest and the newer entry has match status "-1", the result is 8;
                    // any other match status on the newer entry gives 5.
                    if (!appInfo.isNewest()) {
                        String matchStatus = appInfo.getMatchStatus();
                        AppInfo newVersionAppInfo = getUpdateAppInfos().get(packageName);
                        if (newVersionAppInfo != null) {
                            matchStatus = newVersionAppInfo.getMatchStatus();
                        }
                        if ("-1".equals(matchStatus)) {
                            state = 8;
                        } else {
                            state = 5;
                        }
                    } else {
                        // For the newest installed copy, "-1" gives 4 and anything else gives 10.
                        // The local AppInfo's match status is used because no newer version
                        // applies.
                        if (appInfo.getMatchStatus().equals("-1")) {
                            state = 4;
                        } else {
                            state = 10;
                        }
                    }
                }
            }
        }
        return state;
    }    
  
    /**
     * Gets the type of the newest bundle version.
     * @param packageName 应用的包名
     * */
    public static String getBundleUpdateType(String packageName) {
        // Returns "2" when the newest-version map has no entry for the package.
        String updateType = "2";
        AppInfo newVersionAppInfo = getUpdateAppInfos().get(packageName);
        if (newVersionAppInfo != null) {
            updateType = newVersionAppInfo.getUpdateType();
        }
        return updateType;
    }
    
    /**
     * Gets the version code of the newest bundle version.
     * @param packageName 应用的包名
     * */
    public static String getBundleUpdateVersionCode(String packageName) {
        // Returns an empty string, not null, when no newer version is cached.
        String versionCode = "";
        AppInfo newVersionAppInfo = getUpdateAppInfos().get(packageName);
        if (newVersionAppInfo != null) {
            versionCode = newVersionAppInfo.getVersionCode();
        }
        return versionCode;
    }

    /**
     * Go to App detail page
     * 
     * @param packageName 应用的包名
     * */
    public static void gotoAppDetailPage(String packageName) {
        // Does nothing when the package has no cached package info.
        AppPackageInfo appPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(packageName);
        if (appPackageInfo != null) {
            // The message mirrors the URI: the scheme becomes the action, the host becomes the
            // package name, and the class name comes from that package's action table.
            URI uri = getAppDetailsURI(appPackageInfo.getAppId());
            BundleMessage message = new BundleMessage();
            message.setAction(uri.getScheme());
            message.setPackageName(uri.getHost());
            message.setActionClassName(getActionClassName(uri));
            try {
                // Any failure while opening the resource is swallowed, so the call returns without
                // a sign of it.
                MessageBus.openResource(Commons.getApplicationContext(), uri, message);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Go to App HomePage
     */
    public static void goAppStoreMainPage() {
        URI uri = null;
        try {
            // Builds the message the same way as gotoAppDetailPage, but for a fixed main-activity
            // URI. getActionClassName resolves it only if that package's AppInfo is cached;
            // otherwise the class name is null.
            uri = new URI("activity://huawei.w3.meapstore/mainActivity");
            BundleMessage message = new BundleMessage();
            message.setAction(uri.getScheme());
            message.setPackageName(uri.getHost());
            message.setActionClassName(getActionClassName(uri));
            MessageBus.openResource(Commons.getApplicationContext(),uri,message);
        } catch (Exception e) {
            LogTools.e(e);
        }
    }

    /**
     * Check if app is installed.
     * 
     * @param packageName packageName 应用的包名
     * */
    public static boolean isAppInstalled(String packageName) {
        // A null or empty name is reported as not installed without reading any cache.
        boolean ret = false;
        if (!TextUtils.isEmpty(packageName)) {
            int state = AppUtility.getAppState(packageName);
            // States 1, 2 and 7 mean there is no usable local copy. Every other state from
            // getAppState counts as installed, including the expired and cancelled ones.
            if (state != 7 && state != 1 && state != 2) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Builds an intent for the Cordova web view activity with "url" and "title" extras.
     * FLAG_ACTIVITY_NEW_TASK is required because the intent is bound to the application context,
     * and Android will not start an activity from a non-activity context without it.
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
     * call felix manager InstallBundle
     * 
     * @param path installation file path.
     * @param packageName application packageName.
     * */
    public static void installBundle(String path, String packageName) {
        ((W3BundleStatusManager) FelixManager.getInstance(Commons.getApplicationContext()).getBundleManager())
                .installBundle(path, packageName);
    }

    /**
     * call felix manager syncInstallBundle
     * 
     * @param path installation file path.
     * @param packageName application packageName.
     * */
    public static Dictionary syncInstallBundle(String path, String packageName) {
        // Returns the Dictionary the bundle manager produces for a synchronous install. The cast
        // requires FelixManager's bundle manager to be a W3BundleStatusManager; any other type
        // throws ClassCastException.
        return ((W3BundleStatusManager) FelixManager.getInstance(Commons.getApplicationContext()).getBundleManager())
                .syncInstallBundle(path, packageName);
    }

    /**
     * call felix manager uninstallBundle
     * 
     * @param packageName package name of the unNeeded bundle.
     * */
    public static void uninstallBundle(String packageName) {
        ((W3BundleStatusManager) FelixManager.getInstance(Commons.getApplicationContext()).getBundleManager())
                .uninstallBundle(packageName);
    }

    /**
     * call felix manager updateBundle
     * 
     * @param path update file path.
     * @param packageName package name of the updated bundle.
     * */
    public static void updateBundle(String path, String packageName) {
        ((W3BundleStatusManager) FelixManager.getInstance(Commons.getApplicationContext()).getBundleManager())
                .updateBundle(path, packageName);
    }

    /**
     * call felix manager syncUpdateBundle
     * 
     * @param path update file path.
     * @param packageName package name of the updated bundle.
     * */
    public static Dictionary syncUpdateBundle(String path, String packageName) {
        // Synchronous form of updateBundle that returns the manager's Dictionary result; the same
        // cast requirement applies.
        return ((W3BundleStatusManager) FelixManager.getInstance(Commons.getApplicationContext()).getBundleManager())
                .syncUpdateBundle(path, packageName);
    }

    /** 
     * get AppDownloadFilePath
     */
    public static String getAppDownloadFilePath() {
        Context context = Commons.getApplicationContext();
        String filePath = "downloadApkFiles" + File.separator;
        // With external storage the path sits under the SD card path plus this app's package name;
        // otherwise it sits under internal files. The result ends with a separator, and the
        // directory is not created here.
        if (FileUtils.isSDCardAvailable()) {
            filePath = FileUtils.getSDCardPath() + context.getPackageName() + File.separator + filePath;
        } else {
            filePath = context.getFilesDir().toString() + File.separator + filePath;
        }
        return filePath;
    }

    /**
     * get AutoUpdateBundleFilePath
     */
    public static String getAutoUpdateBundleFilePath() {
        Context context = Commons.getApplicationContext();
        // Uses the same layout as getAppDownloadFilePath, with "updateBundles" as the last
        // directory.
        String filePath = "updateBundles" + File.separator;
        if (FileUtils.isSDCardAvailable()) {
            filePath = FileUtils.getSDCardPath() + context.getPackageName() + File.separator + filePath;
        } else {
            filePath = context.getFilesDir().toString() + File.separator + filePath;
        }
        return filePath;
    }

    /**
     * 复制指定目录下所有的文件到手机里
     * 
     * @param context 上下文
     * @return 复制是否成功 
     */
    public static boolean copyAssetsBundlesToPhone(Context context) {
        boolean result = false;
        try {
            // Wipes the default bundle directory first so files from an earlier copy do not remain
            // next to the new ones.
            FileUtils.deleteDirectory(getDefaultBundleFilePath());
            // Copies every entry in the assets "bundles" folder flat into the default bundle
            // directory, keeping its own file name.
            String[] filenames = context.getAssets().list("bundles");
            for (String filename : filenames) {
                FileUtils.streamWriteFile(context.getAssets().open("bundles/" + filename), getDefaultBundleFilePath()
                        + filename);
            }
            // Both debug-mode branches copy SD card bundles only when the build type is not
            // "release". They run after the asset copy, into the same directory.
            if(13 != Commons.getDebugMode()){ //非开发模式，非正式包时复制sd中的bundle
                if(!"release".equals(AppConfiguration.getW3mobileBuildType())){
                    copySDCardBundlesToPhone();
                }
            }else{
                if(!"release".equals(AppConfiguration.getW3mobileBuildType())){//开发模式，并且是非正式包，复制sd中的bundle
                    copySDCardBundlesToPhone();
                }
            }
            // An IOException at any step leaves the result false, but files already copied stay in
            // place.
            result = true;
        } catch (IOException e) {

        }
        return result;
    }
    
    /**
     * 复制SD卡中所有的bundle到手机里
     * 
     * @throws FileNotFoundException
     */
    private static void copySDCardBundlesToPhone() throws FileNotFoundException{
    	LogTools.p("app_manager_log", "[method:copySDCardBundlesToPhone()] Copy sdcard bundles to phone.");
        // Reads a "bundles" folder at the root of external storage and creates it when it is
        // missing, in which case it is empty and nothing is copied.
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/bundles");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        if (fileDir.isDirectory()) {
            File files[] = fileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Copies only files whose path ends in ".apk", matched case-sensitively; other
                    // files and subfolders are skipped.
                    if (file.getAbsolutePath().endsWith(".apk")) {
                        FileUtils.streamWriteFile(new FileInputStream(file), getDefaultBundleFilePath() + file.getName());
                    }
                }
            }
        }
    }

    
    /**
     * 默认安装包的安装路径
     * 
     * @return
     */
    public static String getDefaultBundleFilePath() {
        Context context = Commons.getApplicationContext();
        // Always uses internal storage, unlike the download and update paths. The trailing
        // separator lets callers append a file name directly.
        String filePath = context.getFilesDir().toString() + File.separator + "defaultBundles" + File.separator;
        return filePath;
    }


    /**
     * 检查本地apk文件是否完整（能否被解析）
     * 
     * @param apkFilePath apk文件绝对路径
     * @return true 表示下载没问题 false 表示文件下载不完整
     */
    public static boolean isBundleAPkFileFull(String apkFilePath) {
        try {
            Context context = AppUtility.getHostContext();
            PackageManager pm = context.getPackageManager();
            // A truncated or unparseable archive makes getPackageArchiveInfo return null, which
            // maps to false; any exception also maps to false.
            PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * 提取ActionClassName
     * @param uri
     * @return 
     */
    public static String getActionClassName(URI uri) {
    	String className = null;
    	
    	String packageName = uri.getHost();
    	// Removes exactly one leading character, so the path must start with "/". An empty path
    	// throws StringIndexOutOfBoundsException.
    	String key = uri.getPath().substring("/".length());
    	String scheme = uri.getScheme();
    	
    	String error = null;
    	AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
    	if (appInfo == null) {
    	    //相当于未安装，也没有安装包信息
    	    error = "uri=" + uri.toString() + ";appInfo=null";
    	}
    	else {
    		JSONObject actions = null;
    		// Scheme matching ignores case. Any other scheme leaves actions null and ends in the
    		// "actions=null" error.
    		if ("activity".equalsIgnoreCase(scheme)) {//活动
	    		actions = appInfo.getBundleActivitiesJson();
	    	} 
	    	else if ("view".equalsIgnoreCase(scheme)) {//视图
	    		actions = appInfo.getBundleViewsJson();
	    	} 
	    	else if ("fragment".equalsIgnoreCase(scheme)) {//片段
	    	    actions = appInfo.getBundleFragmentsJson();
	    	}
	    	
	    	if (actions != null && !actions.isEmpty()) {
	    	    className = actions.getString(key);
	    	    if (!TextUtils.isEmpty(className)) {
	    	    	// Trims surrounding whitespace before the name is logged and returned.
	    	    	className = className.trim();
	    	    	LogTools.p("app_manager_log", "[method:getActionClassName()]; uri=" + uri.toString() + ";className=" + className);
	    	    	return className;
	    	    }
	    	    else {
	    	        error = "uri=" + uri.toString() + ";key=" + key + ";actions=" + actions.toString();
	    	    }
	    	}
	    	else {
	    	    error = "uri=" + uri.toString() + ";actions=null";
	    	}
    	}
    	
    	// Every failure path ends here: it logs which lookup failed and returns null.
    	LogTools.e("app_manager_log", "[method:getActionClassName()] failed; " + error);
    	
    	return null;
    }

    
    /**
     * 获取应用详情页信息
     * @param appId 应用AppId，必须参数
     * @return null 如果参数为空
     */
    public static URI getAppDetailsURI(String appId) {
        URI appDetailsURI = null;
        // Returns null for a null or empty appId; otherwise wraps the id as the single appID
        // parameter.
        if (!TextUtils.isEmpty(appId)) {
            Map<String, String> uriParams = new HashMap<String, String>();
            uriParams.put("appID", appId);
            appDetailsURI = getAppDetailsURI(uriParams);
        }
        return appDetailsURI;
    }
    
    /**
     * 获取应用详情页信息
     * 
     * @param uriParams
     * @return
     */
    public static URI getAppDetailsURI(Map<String, String> uriParams) {
        // For example, {appID=42} appends "?appID=42" to the detail activity URI. The first valid
        // entry adds "?" and later ones add "&". Entries with null or empty keys are skipped,
        // values are appended without URL encoding, and the order follows the map's iteration
        // order.
        StringBuffer appDetailsUrl = new StringBuffer("activity://huawei.w3.meapstore/detailActivity");
        int validCount = 0;
        if(uriParams != null && uriParams.size()>0){            
            for(Map.Entry<String, String> paramEntry : uriParams.entrySet()){
                if(paramEntry == null || TextUtils.isEmpty(paramEntry.getKey())){
                    continue;
                }
                ++validCount;
                if(validCount == 1){
                    appDetailsUrl.append("?");
                } else if(validCount > 1){
                    appDetailsUrl.append("&");
                }
                appDetailsUrl.append(paramEntry.getKey()).append("=").append(paramEntry.getValue());
            }
        }
        // With no parameters, or only invalid ones, the bare detail URI is returned.
        URI appDetailsURI = Commons.getURI(appDetailsUrl.toString());
        return appDetailsURI;
    }
    
    /**
     * Get Business Code(appID).
     * 
     * @param uri 包含应用信息的资源标识
     * */
    public static String getAppID(URI uri) {
        String appID = null;
        if (uri != null) {
            // Uses the URI authority as the package name. An empty appId is reported as null, the
            // same as a missing one.
            AppPackageInfo info = AppCacheManager.getInstance().getAppPackageInfo(uri.getAuthority());
            if (info != null) {
                if (!TextUtils.isEmpty(info.getAppId())) {
                    appID = info.getAppId();
                }
            }
        }
        return appID;
    }

    /**
     * Get App collection Entrance URI By App businessCode(appID).
     * 
     * @param businessCode  应用的业务码，一般为应用的ID
     * @return
     */
    public static String getCollectionURIByCode(String businessCode) {
        String ret = null;
        // Scans each cached AppInfo's business code string, such as code1="a.B";code2="c.D", and
        // returns the value of the first key that matches ignoring case. For example, "CODE2"
        // returns c.D with the quotes removed.
        if (!TextUtils.isEmpty(businessCode)) {
            List<AppInfo> list = AppCacheManager.getInstance().getAllAppInfos();
            for (AppInfo appinfo : list) {
                if (!TextUtils.isEmpty(appinfo.getBundleBusinessCode())) {
                    String[] actionArray = appinfo.getBundleBusinessCode().split(";");
                    if (actionArray != null && !(actionArray.length == 1 && actionArray[0].equals(""))) {
                        for (int i = 0; i < actionArray.length; i++) {
                            if (!TextUtils.isEmpty(actionArray[i])) {
                                String[] businessCodes = actionArray[i].split("=");
                                // Pairs without "=" are skipped. Only the text between the first
                                // and second "=" is returned, so a value containing "=" is cut
                                // short.
                                if (businessCodes.length > 1) {
                                    if (businessCode.equalsIgnoreCase(businessCodes[0].trim())) {
                                        return businessCodes[1].trim().replace("\"", "");
                                    }
                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            }        
        }        
        // Null when the code is empty or no app defines it.
        return ret;
    }

    /**
     * 字符串URI匹配格式转换为json.
     * <br>Format： code1="com.example.activity.AppActivity";code2="com.example.activity.AppActivity"
     * 
     * @param actions
     * @return
     */
    public static JSONObject transformBundleParasToJson(String actions) {
        JSONObject json = new JSONObject();
        // actions must not be null. For example, a="x.A"; b = "y.B" yields {a:x.A, b:y.B}. Empty
        // segments and segments without "=" are dropped, and a repeated key keeps its last value.
        String[] actionArray = actions.split(";");
        if (actionArray != null && !(actionArray.length == 1 && actionArray[0].equals(""))) {
            for (int i = 0; i < actionArray.length; i++) {
                if (!TextUtils.isEmpty(actionArray[i])) {
                    String[] paras = actionArray[i].split("=");
                    if (paras.length > 1) {
                        String key = paras[0].trim();
                        String value = paras[1].trim().replace("\"", "");
                        json.put(key, value);
                    }
                }
            }
        }
        return json;
    }
    
    /**
     * 根据AppId获取应用包名
     * 
     * @param AppId 应用的appId
     * @return 应用的包名
     * */
    public static String getPackageNameByAppId(String AppId){        
        // Reads the database rather than AppCacheManager and returns null for an unknown appId.
        AppPackageInfo appPackageInfo = AppPackageInfoDbManager.getInstance().selectAppPackageInfobyAppId(Commons.getApplicationContext(), AppId);
        return appPackageInfo != null ? appPackageInfo.getPackageName() : null;
    }
    
    /**
     * 根据packageName获取appId.
     * 
     * @param packageName 应用包名
     * @return appId
     * */
    public static String getAppIdByPackageName(String packageName) {
        String appId = null;
        // Reads the cache and returns null when the package has no package info.
        AppPackageInfo appPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(packageName);
        if (appPackageInfo != null) {
            appId = appPackageInfo.getAppId();
        }
        return appId;
    }
    
    /**
     * 判断应用是否符合最新版本更新条件(本地应用版本号比服务器应用版本号低)
     * 
     * @param versionCode 本地应用生成的实际低位数字版本号
     * @param newestVersionCode 服务器应用生成的实际低位数字版本号
     * @return
     */
    public static boolean isMatchUpdateCondition(String versionCode, String newestVersionCode){
        boolean isMatch = false;
        // newestVersionCode must not be null. Equal strings return false at once; otherwise both
        // codes are parsed as int. For example, "12" and "13" give true and "13" and "12" give
        // false. Any non-numeric or out-of-range code gives false.
        if(!newestVersionCode.equals(versionCode)){
            try {
                int newCodeLowInt = Integer.parseInt(newestVersionCode);
                int oldCodeLowInt = Integer.parseInt(versionCode);
                if(newCodeLowInt > oldCodeLowInt){
                    isMatch = true;                
                }
            } catch (Exception e) {
                
            }
        }
        return isMatch;
    }
    
    /**
     * 根据 appID 查询AppInfo中的信息
     * 
     * @param appID 应用的appId
     * @return AppInfo 数据库实体
     * */
    public static AppInfo getAppInfoById(String appID){
        // Reads the database directly and also returns apps that are marked as not shown.
        return AppInfoDbManager.getInstance().selectAppInfoIncludeUnShow(Commons.getApplicationContext(), appID);
    }
    
    /**
     * 设置 bundle 应用推送开关
     * @param appId 应用appId
     * @param switchOn 是否开启开关
     * @return 设置成功与否 true 成功
     */
    public static boolean setBundleAppPushSwitch(String appId,boolean switchOn){
        // Stores the switch as the string "1" or "0" in the pushSwitch column. The return value is
        // the database manager's success flag.
        String pushSwitch = "0";
        if(switchOn){
            pushSwitch = "1";
        }
        return AppInfoDbManager.getInstance().updateAppInfo(Commons.getApplicationContext(), "pushSwitch", pushSwitch, appId);
    }
    
    /**
     * 获取 bundle 应用推送开关
     * 
     * @param packageName 应用的包名
     * @return 开关是否开启
     */
    public static boolean getBundleAppPushSwitch(String packageName){
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        // An unknown package, and any value other than "0", counts as switched on, so the switch
        // defaults to on.
        return appInfo == null || !appInfo.getPushSwitch().equals("0");
    }
    
    /**
     * 获取已经安装的所有bundle应用信息列表
     * @return
     */
    public static List<AppInfo> getInstalledBundleAppInfos(){
        return AppInfoDbManager.getInstance().selectInstalledBunldeAppInfos(Commons.getApplicationContext());
    }

    /**
     * 获取bundle 应用信息列表
     * @param uninstalledTag
     * @param yes
     * @return
     */
    public static List<AppInfo> getAppInfos(String uninstalledTag, String yes) {
        return AppInfoDbManager.getInstance().selectAllAppInfos(Commons.getApplicationContext(),uninstalledTag, "=", yes);
    }

    /**
     * 更新bundle 应用信息
     * @param columnName
     * @param value
     * @param appId
     */
    public static void updateAppInfo(String columnName, String value, String appId) {
        AppInfoDbManager.getInstance().updateAppInfo(Commons.getApplicationContext(),columnName, value,appId);
    }
    
    /**
     * 全局请求参数中的安装包元数据信息部分,其中的language根据当前手机语言变化，默认zh
     */
    public static String getRequestLang(){
        String lang = Commons.getLanguage();
        // A null language falls back to "zh"; any other value is passed through unchanged.
        if(lang == null){
            lang = "zh";
        }   
        return lang;
    }

    /**
     * 商店请求参数中的language字段,国际化需求 英文使用en，其它语言使用zh，默认也是中文
     * @return
     */
    public static String geStoreRequesttLang() {
        // Reduces the language to two values: "en" in any case becomes "en", and every other or
        // missing language becomes "zh".
        String lang = Commons.getLanguage();
        if(lang == null){
            lang = "zh";
        }else if("en".equalsIgnoreCase(lang)){
            lang = "en";
        }else{
            lang = "zh";
        }
        return  lang;
    }
    
    /**
     * 获取开发者模式 对应接口的 mode 值
     * 
     * @return 1 表示非开发者模式   0 表示开发者模式
     */
    public static int getDeveloperModeInt(){
        // The mapping is inverted: developer mode gives 0 and normal mode gives 1. This value
        // feeds the mode parameter of the icon and package URLs below.
        return !getDeveloperMode()?1:0;
    }
    
    /**
     * 保存开发者模式
     * @return
     */
    public static void saveDeveloperMode(int developerMode){
        // Inverse of getDeveloperModeInt: 1 stores false, and any other value, including 0, stores
        // true.
        saveDeveloperMode(developerMode!=1);
    }
    
    /**
     * 保存开发者模式
     * @return
     */
    public static void saveDeveloperMode(boolean developerMode){
        // commit writes synchronously, so the value is saved when this method returns.
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("setting_developer_mode", developerMode);
        editor.commit();
    }
    
    /**
     * 获取开发者模式设置值,默认为 非开发者模式
     * @return
     */
    public static boolean getDeveloperMode(){
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Returns false, meaning normal mode, until saveDeveloperMode has stored a value.
        return settings.getBoolean("setting_developer_mode", false);
    }
    
    /**
     * 获取请求所有应用最新信息的时间
     * @return
     */
    public static String getLastRequestAllPackageInfosTime() {
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Returns the stored time URL-encoded as UTF-8, ready for a query string; the default
        // empty string encodes to itself. The setter stores the raw value, so encoding happens
        // only on read.
        String requestTime = settings.getString("request_all_app_packageInfo_time", "");
        try {
            requestTime = URLEncoder.encode(requestTime,"utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(e);
        }
        return requestTime;
    }

    /**
     * 设置获取most up to date app info 的时间
     * 
     * @param time ""表示重置
     */
    public static void setLastRequestAllPackageInfosTime(String time){
        // Stores the raw value. Passing "" resets it, so the getter then returns an empty string.
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("request_all_app_packageInfo_time", time);
        editor.commit();
    }
    /**
     * 获取请求安装包详细信息的时间
     * @return
     */
    public static String getLastRequestUpdateAppInfosTime() {
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Encodes on read the same way as getLastRequestAllPackageInfosTime, but under its own
        // key.
        String requestTime = settings.getString("request_update_appInfo_time", "");
        try {
            requestTime = URLEncoder.encode(requestTime,"utf-8");
        } catch (UnsupportedEncodingException e) {
            LogTools.e(e);
        }
        return requestTime;
    }

    /**
     * 设置获取bundle app info 的时间
     * 
     * @param time  ""表示重置
     */
    public static void setLastRequestUpdateAppInfosTime(String time){
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("request_update_appInfo_time", time);
        editor.commit();
    }  
    
    /**
     * 是否在第一次加载默认应用
     * @return
     */
    @SuppressLint("WorldWriteableFiles")
    public static boolean isFirstRequestDefaultApps(){
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        // Returns true until setFirstRequestDefaultApps(false) has been stored.
        boolean isFirst = settings.getBoolean("isFirstRequestDefaultApps", true);
        return isFirst;
    }
     
    /**
     * 设置是否第一次加载默认应用
     * @return
     */
    @SuppressLint("WorldWriteableFiles")
    public static void setFirstRequestDefaultApps(boolean isFirst){
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isFirstRequestDefaultApps", isFirst);
        editor.commit();
    }
    
    /**
     * 判断此应用是否为用户卸载
     * @param appId
     * @return
     */
    public static boolean isUserUnInstalledApp(String appId){
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        String unInstalledAppIds = settings.getString("unInstalledAppIds", "");
        // IDs are kept as "#id#," entries joined into one string. Wrapping the lookup in # marks
        // stops 12 from matching #123#.
        return !TextUtils.isEmpty(unInstalledAppIds) && unInstalledAppIds.contains("#"+appId+"#");
    }
    
    /**
     * 保存被用户卸载bundle应用
     * @param appId
     */
    public static void saveUserUnInstalledApp(String appId){
        SharedPreferences settings = getHostContext().getSharedPreferences("app_manager", Context.MODE_PRIVATE);
        String unInstalledAppIds = settings.getString("unInstalledAppIds", "");
        // Appends without checking for an existing entry, so saving the same ID twice stores it
        // twice. Nothing here removes entries.
        unInstalledAppIds += "#"+appId+"#,";
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("unInstalledAppIds", unInstalledAppIds);
        editor.commit();
    }
    
    /**
     * 获取当前登录用的工号
     * @param context
     * @return
     */
    public static String getCurrentUserName(Context context){
        // The context argument is not used.
        return Commons.getUserName();        
    }   
    
    /**
     * 获取宿主上下文
     * @return
     */
    public static Context getHostContext() {
        // Every preference helper here opens "app_manager" through this application context.
        return Commons.getApplicationContext();
    }
    
    /**
     * 获取应用详情大图
     * @return
     */
    public static String getAppBigIconUrl(String agentId, String appVersionId) {
        // mode is 1 in normal mode and 0 in developer mode, and deviceType is fixed at 3. agentId
        // and appVersionId are inserted without encoding.
        return MPUtils.getProxy() + "/m/Service/rest/suDoku/" + agentId + "/big?mode=" + getDeveloperModeInt() + "&deviceType=3&appVersionID=" + appVersionId;
    }

    /**
     * 获取应用小图
     * @return
     */
    public static String getAppSmallIconUrl(String agentId, String appVersionId) {
        // Same URL shape as the big icon, with the /small segment.
        return MPUtils.getProxy() + "/m/Service/rest/suDoku/" + agentId + "/small?mode=" + getDeveloperModeInt() + "&deviceType=3&appVersionID=" + appVersionId;
    }

    /**
     * 获取应用安装包下载地址
     * @param appVersionId
     * @return
     */
    public static String getAppPackageUrl(String agentId, String appVersionId) {
        // Same URL shape as the icons, with the /package segment; the developer mode also decides
        // the mode value here.
        return MPUtils.getProxy() + "/m/Service/rest/suDoku/" + agentId + "/package?mode=" + getDeveloperModeInt() + "&deviceType=3&appVersionID=" + appVersionId;
    }

    /**
     * The query fixes osType=3 and flag=0, appends basicAppID without encoding, and sends no
     * developer mode.
     */
    public static String getThridApkDownloadUrl(String basicAppID) {
        return MPUtils.getProxy() + "/m/Service/ClientDownloadServlet?osType=3&flag=0&appId="+basicAppID;
    }
    
    /**
     * Formats a size string. Null or empty gives "0.00M", a value containing "old" is read as a
     * byte count, and any other value is returned upper-cased, so "3.5mb" becomes "3.5MB".
     */
    @SuppressLint("DefaultLocale")
    public static String w3sConvertFileSize(String w3sDataSize) {
        final String defaultFileSize = "0.00MB";// 默认安装包信息
        String resultSize = "";
        if (w3sDataSize == null || "".equals(w3sDataSize)) {
            resultSize = "0.00M";
        } else if (w3sDataSize.contains("old")) {
            resultSize = defaultFileSize;
            try {
                // Drops every non-digit character, decimal points included, so "old2097152"
                // becomes 2097152.
                w3sDataSize = w3sDataSize.replaceAll("\\D", "");// 替换所有非数字字符计算，直接按字节为单位来处理
                float size = Float.parseFloat(w3sDataSize);
                //  每千字节(Kb)等于1024字节(B)
                //  每兆字节(Mb)等于1024千字节(KB)
                //  每千兆字节(G)等于1024兆字节(MB)
                DecimalFormat df = new DecimalFormat("####0.0"); 
                // Converts bytes to megabytes: 2097152 gives 2.0 and prints "2.0MB". 512000 gives
                // about 0.488, which is below 1, so it is scaled back to 500.0 and printed
                // "500.0Kb".
                size = (float) (size / 1024.0 / 1024.0);
                if (size < 1.0f) {
                    size = 1024 * size;
                    resultSize = df.format(size) + "Kb";
                } else {
                    resultSize = df.format(size) + "MB";
                }
            } catch (Exception e) {
                // With no digits at all, as in "old", Float.parseFloat rejects the empty string
                // and the default "0.00MB" is returned.
                resultSize = defaultFileSize;
            }
        } else {
            resultSize = w3sDataSize.toUpperCase();
        }
        return resultSize;
    }

    /**
     * 保存json串到文件
     * 
     * @param filePath
     * @param jsonData
     */
    public static void saveJsonToFile(String filePath, String jsonData) {
        BufferedWriter bufferedWriter = null;
        try {
            File jsonFile = new File(filePath);
            // Creates only the file. A missing parent directory makes createNewFile throw; the
            // exception is logged and nothing is written.
            if (!jsonFile.exists()) {
                jsonFile.createNewFile();
            }

            // FileWriter truncates the file, so afterwards it holds only jsonData, written in the
            // platform default charset.
            bufferedWriter = new BufferedWriter(new FileWriter(jsonFile));
            bufferedWriter.write(jsonData);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
    }

    /**
     * 读出存储的json串
     * 
     * @param filePath
     * @return
     */
    public static String readJsonFromFile(String filePath) {
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        StringBuffer strBuffer = new StringBuffer("");
        try {
            reader = new FileReader(filePath);
            bufferedReader = new BufferedReader(reader);
            String readLine = null;
            // Rejoins each line with "\n", so a non-empty file always reads back with a trailing
            // newline and "\r\n" endings become "\n".
            while ((readLine = bufferedReader.readLine()) != null) {
                strBuffer.append(readLine);
                strBuffer.append("\n");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                // ignore
            }

        }
        // A missing or unreadable file yields an empty string, or whatever was read before the
        // error.
        return strBuffer.toString();
    }

    /**
     * Writes the object with Java serialization, replacing any existing file. The object and
     * everything it references must be Serializable; otherwise the exception is logged and the
     * file may be left empty or partial.
     */
    public static void writeObject(String outFilePth, Object object) {
        ObjectOutputStream out = null;
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(new File(outFilePth));
            out = new ObjectOutputStream(new BufferedOutputStream(outStream));

            out.writeObject(object);
            // Flushes the buffered bytes to the file before the streams are closed.
            out.flush();
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
    }

    /**
     * Reads back one object written by writeObject, leaving the cast to the caller. Returns null
     * when the file does not exist or reading fails, including when the class cannot be found.
     */
    public static Object readObject(String filePath) {
        ObjectInputStream in = null;
        FileInputStream inputStream = null;
        Object object = null;
        try {
            File f = new File(filePath);
            if (f != null && f.exists()) {
                inputStream = new FileInputStream(new File(filePath));
                in = new ObjectInputStream(new BufferedInputStream(inputStream));
                object = in.readObject();
            }
        } catch (Exception e1) {
            LogTools.e(e1);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogTools.e(e);
                }
            }
        }
        return object;
    }

    public static int getNextShowNineViewAppPosition() {
        return AppInfoDbManager.getInstance().getAllAppsNum() + 500;
    }
    
    /**
     * 根据应用的packageName获取应用信息对象.
     * @param packageName
     * @return
     */
    public static AppInfo getAppInfoByPackageName(String packageName){
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        return appInfo;
    }

    /**
     * 根据应用的appid获取应用信息对象.
     * @param appId
     * @return
     */
    public static AppPackageInfo getAppPackageInfoById(String appId) {
        // Database lookup that returns null for an unknown appId.
        AppPackageInfo appPackageInfo = AppPackageInfoDbManager.getInstance().selectAppPackageInfobyAppId(Commons.getApplicationContext(),appId);
        return appPackageInfo;
    }
    
    /**
     * 获取应用的最新的版本的应用信息
     * 
     * @return 没有缓存时返回空的集合
     * */
    @SuppressWarnings("unchecked")
    public static HashMap<String, AppInfo> getUpdateAppInfos(){
        Context context = Commons.getApplicationContext();
        // The map is stored in MPCache under "newVersionApps", keyed by package name. A missing
        // entry produces a new empty map, so callers never get null. Changes made to the map must
        // be stored back through saveUpdateAppInfos.
        HashMap<String, AppInfo> updateAppInfos = (HashMap<String, AppInfo>) MPCache .getCache(context, "newVersionApps", null);
        if(updateAppInfos == null){
            updateAppInfos = new HashMap<String, AppInfo>();
        }
        return updateAppInfos;
    }
    
    /**
     * 保存应用的最新版信息
     * 
     * */
    public static void saveUpdateAppInfos(HashMap<String, AppInfo> apps){
        Context context = Commons.getApplicationContext();
        // Replaces the whole stored map, which getAppState and the update getters read on every
        // call.
        MPCache.saveCache(context, "newVersionApps", apps);
    }
    
    /**
     * 删除应用的最新版信息
     * 
     * @param packageName 应用的包名
     * */
    public static void removeUpdateAppInfo(String packageName){
        // Loads the whole map, removes the package, and saves the full map back; removing an
        // absent package still rewrites the cache.
        HashMap<String, AppInfo> updateAppInfos = getUpdateAppInfos();
        updateAppInfos.remove(packageName);
        saveUpdateAppInfos(updateAppInfos);
    }
}
