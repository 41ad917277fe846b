/*
 * Maps app-store records and OSGi bundle state onto the app shell: it classifies a package into
 * one of the status codes below, turns activity, view, fragment, local and method URIs into opened
 * resources, and installs or updates bundle APKs. Status comes from the AppStoreInfosCacheManager
 * records, and openResource uses it to choose between opening through MessageBus and handing off
 * to AutoGetBundle. The class name behind a URI is looked up in the app record's
 * semicolon-separated key=class lists by getActionClassName and parseClassName. At startup, init
 * calls cleanAppStoreCache, copies the policy file, then rebuilds the default bundle directory
 * from assets (and from the SD card outside release builds) and installs or updates each APK
 * there. The Felix wrappers at the end delegate to the W3BundleStatusManager held by FelixManager.
 */
package com.huawei.w3.appmanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.biz.AppInstallUtility;
import com.huawei.w3.appmanager.biz.AppManager;
import com.huawei.w3.appmanager.biz.AppUpgradeUtility;
import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.FileUtils;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.osgi.MessageBus;
import com.huawei.w3.osgi.W3BundleStatusManager;
import com.huawei.w3.plugin.FelixManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Dictionary;

/**
 * all apps are bundles,bundle status management 
 *
 */
public class BundleManager
{

    /**
     * Returned for install status "-1", "-2" or "0", and also when a package record exists without
     * any AppInfo; openResource hands this status to AutoGetBundle.
     */
    public static final int BUNDLE_NOT_INSTALLED = 0;
    
    /**
     * Chosen when app status is "2" and the app is the newest version; openResource treats it as a
     * failure.
     */
    public static final int BUNDLE_INVALID = 1;
    
    /**
     * Chosen for an installed newest version whose own match status is "-1".
     */
    public static final int BUNDLE_NOT_MATCH = 2;
    
    /**
     * Chosen for an installed app that is not the newest, when the upgrade record's match status
     * is not "-1".
     */
    public static final int BUNDLE_UPGRADE_IGNORE = 3;
    
    /**
     * Chosen when app status is "2" and the app is not the newest, with an upgrade record whose
     * match status is not "-1".
     */
    public static final int BUNDLE_UPGRADE_FORCE = 4;
    
    /**
     * Chosen only when neither an AppInfo nor an AppPackageInfo exists for the package.
     */
    public static final int BUNDLE_NOT_REGISTER = 5;
    
    /**
     * Chosen for an installed newest version whose match status is not "-1"; the only status for
     * which openResource opens directly through MessageBus.
     */
    public static final int BUNDLE_ALL_NORMAL = 6;
    
    /**
     * The UPGRADE_IGNORE case when the upgrade record's match status is "-1"; openResource treats
     * it as a failure.
     */
    public static final int BUNDLE_UPGRADE_IGNORE_NOT_MATCH = 7;
    
    /**
     * The UPGRADE_FORCE case when the upgrade record's match status is "-1"; openResource treats
     * it as a failure.
     */
    public static final int BUNDLE_UPGRADE_FORCE_NOT_MATCH = 8;
    
    /**
     * No AppInfo gives NOT_REGISTER only if there is no AppPackageInfo either, and otherwise stays
     * NOT_INSTALLED; app status "2" gives INVALID when newest, else a FORCE code; install status
     * "-1", "-2" or "0" gives NOT_INSTALLED; anything else gives NORMAL or NOT_MATCH when newest,
     * else an IGNORE code. For non-newest apps the match status comes from the record returned by
     * AppUpgradeUtility, not from appInfo. Example: install status "1", not newest, upgrade match
     * status "-1" yields 7.
     */
    public static int checkBundleStatues(String packageName)
    {
        // This default is what the caller gets when a store package record exists but there is no
        // AppInfo.
        int status = BUNDLE_NOT_INSTALLED;
        
        AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(packageName);
        if(appInfo == null)
        {
            AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(packageName);
            if(appPackageInfo == null)
            {
                status = BUNDLE_NOT_REGISTER;
            }
        }
        else if(appInfo.getAppStatus().equals("2"))
        {
            if(appInfo.isNewest() == true)
            {
                status = BUNDLE_INVALID;
            }
            else
            {
                // A match status of "-1" on the upgrade record from AppUpgradeUtility selects the
                // NOT_MATCH variant of the forced upgrade.
                if("-1".equals(AppUpgradeUtility.getUpgrateAppInfo(StoreUtility.getHostContext(), appInfo).getMatchStatus()))
                {
                    status = BUNDLE_UPGRADE_FORCE_NOT_MATCH;
                }
                else
                {
                    status = BUNDLE_UPGRADE_FORCE;
                }
            }
        }
        else if(appInfo.getInstallStatus().equals("-1") || appInfo.getInstallStatus().equals("-2")
            || appInfo.getInstallStatus().equals("0"))
        {
            status = BUNDLE_NOT_INSTALLED;
        }
        else
        {
            if(appInfo.isNewest() == true)
            {
                // Only for an installed newest version is the app's own match status consulted.
                if(appInfo.getMatchStatus().equals("-1"))
                {
                    status = BUNDLE_NOT_MATCH;
                }
                else
                {
                    status = BUNDLE_ALL_NORMAL;
                }
            }
            else
            {
                if("-1".equals(AppUpgradeUtility.getUpgrateAppInfo(StoreUtility.getHostContext(), appInfo).getMatchStatus()))
                {
                    status = BUNDLE_UPGRADE_IGNORE_NOT_MATCH;
                }
                else
                {
                    status = BUNDLE_UPGRADE_IGNORE;
                }
            }
        }  
        return status;
    }
    
    /**
     * bundle manager initialize data&file
     */
    public static void init()
    {
        // clean app store cache
        StoreUtility.cleanAppStoreCache();
        
        // copy assets policy file to phone
        copyAssetsPolicyFileToPhone();
        
        // install default bundles to bundle systems
        BundleManager.installDefaultBundles();
    }
    
    /**
     * default bundle file path
     * @return
     */
    public static String getDefaultBundleFilePath()
    {
        // Default bundles are only ever placed in internal storage under getFilesDir; the trailing
        // separator lets callers append a file name directly.
        Context context = Commons.getApplicationContext();
        return context.getFilesDir().toString() + File.separator + "defaultBundles" + File.separator;
    }
    
    /**
     * download bundle file path
     * @return
     */
    public static String getDownloadBundleFilePath()
    {
        Context context = Commons.getApplicationContext();
        String bundlePath = "downloadBundles" + File.separator;
        // With an SD card, bundles go in a folder named after the host package under the SD-card
        // path, otherwise under internal files; for package a.b the SD result is the SD path
        // followed by a.b/downloadBundles/.
        if (FileUtils.isSDCardAvailable())
        {
            return FileUtils.getSDCardPath() + context.getPackageName() + File.separator + bundlePath;
        }
        else
        {
            return context.getFilesDir().toString() + File.separator + bundlePath;
        }
    }
    
    /**
     * auto update bundle file path
     * @return
     */
    public static String getAutoUpdateBundleFilePath()
    {
        Context context = Commons.getApplicationContext();
        String bundlePath = "updateBundles" + File.separator;
        // Same location rule as getDownloadBundleFilePath but with the updateBundles folder;
        // autoUpdateBundles scans this folder.
        if(FileUtils.isSDCardAvailable())
        {
            return FileUtils.getSDCardPath() + context.getPackageName() + File.separator + bundlePath;
        }
        else
        {
            return context.getFilesDir().toString() + File.separator + bundlePath;
        }
    }
    
    /**
     * check update files and do update
     */
    public static void autoUpdateBundles()
    {
        LogTools.p("autoUpdateBundles", "prepare --> to update bundles");
        
        File updateFiles = new File(BundleManager.getAutoUpdateBundleFilePath());
        File[] files = updateFiles.listFiles();
        // listFiles returns null when the folder does not exist or cannot be listed, so nothing is
        // updated.
        if (files == null)
        {
            LogTools.p("autoUpdateBundles", "end <-- no update files");
            return;
        }
        
        Context context = StoreUtility.getHostContext();
        for (File file : files)
        {
            // if file is not full, can not update
            if(!BundleManager.isBundleAPkFileFull(file.getAbsolutePath()))
            {
                LogTools.p("autoUpdateBundles", "update file is not full, file name = " + file.getName());
                continue;
            }
            
            // The file name is taken as the package name plus .apk, so a.b.c.apk is looked up as
            // package a.b.c.
            String packageName = file.getName().replace(".apk", "");
            AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(packageName);
            
            // if app is unknown or already the newest version, no need to update
            if(appInfo == null || appInfo.isNewest() == true)
            {
                // delete update file
                LogTools.p("autoUpdateBundles", "this app update needless, deleted update file, file name = " + file.getName());
                // Files for unknown or already newest apps are removed so they are not considered
                // again on the next run.
                FileUtils.deleteFile(file.getAbsolutePath());
                continue;
            }
            
            // if ok, do update
            LogTools.p("autoUpdateBundles", "start to update this app, file name = " + file.getName());
            // The update type "3" is set on the AppInfo returned by the cache before upgrateApp
            // receives it.
            appInfo.setUpdateType("3");
            AppUpgradeUtility.upgrateApp(context, appInfo, null);
        }
    }
    
    /**
     * An APK counts as complete when PackageManager can parse it as an archive: a non-null
     * PackageInfo gives true, while a null result or any exception gives false.
     */
    public static boolean isBundleAPkFileFull(String filePath)
    {
        try
        {
            Context context = StoreUtility.getHostContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
            if(packageInfo != null)
            {
                return true;
            }
        }catch(Exception ex)
        {
            return false;
        }      
        
        return false;
    }
    
    public static boolean isBundleAppInstalled(Context context, URI uri)
    {
        String packageName = uri.getAuthority();
        return isBundleAppInstalled(context, packageName);
    }
    
    /**
     * 判断Bundle应用程序对应的App应用是否被安装
     * @param context
     * @param packageName
     * @return      true:已经安装;false:没有安装
     */
    public static boolean isBundleAppInstalled(Context context, String packageName)
    {
        // Installed means an AppInfo whose install status is exactly "1"; a missing record counts
        // as not installed, and the context argument is not used.
        AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(packageName);
        if(appInfo != null && "1".equals(appInfo.getInstallStatus()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Registration is checked against AppPackageInfo alone, so a package can be registered with no
     * AppInfo, which checkBundleStatues reports as NOT_INSTALLED.
     */
    public static boolean isBundleAppRegisterInStore(Context context, URI uri)
    {
        String packageName = uri.getAuthority();
        AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(packageName);
        if(appPackageInfo != null)
        {
            return true;
        }
        return false;
    }
    
    public static void startActivity(final Context context, final AppInfo appInfo)
    {
        if("".equals(appInfo.getAccessUrl()) == true)
        {
            Toast.makeText(StoreUtility.getHostContext(), StoreUtility.getHostContext().getString(R.string.app_bundle_paras_error), Toast.LENGTH_LONG).show();
            LogTools.e("BundleManager", appInfo.getStartPackageName() + "-- app's access url is null");
            return;
        }
        
        try
        {
            URI uri = new URI(appInfo.getAccessUrl().replace(" ", ""));
            startActivity(context, uri);
        }
        catch (URISyntaxException e)
        {
            LogTools.e(BundleManager.class.getSimpleName(), e);
            Toast.makeText(StoreUtility.getHostContext(), StoreUtility.getHostContext().getString(R.string.app_bundle_paras_error), Toast.LENGTH_LONG).show();
            LogTools.e("BundleManager", e);
        }
    }
    
    /**
     * Status is computed from the authority before the scheme is checked. When the scheme check
     * finds a class name, a NORMAL app is opened through MessageBus, IGNORE, FORCE or
     * NOT_INSTALLED go to AutoGetBundle, and any other status toasts and reports
     * ERROR_CODE_OPEN_BUNDLE_FAILED. Without a class name only NOT_INSTALLED goes to
     * AutoGetBundle; any other status gets a toast and no observer callback.
     */
    public static void openResource(final Context context, final URI uri, final AutoGetBundle.BundleObsever bundleObsever)
    {
        int status = checkBundleStatues(uri.getAuthority());
        boolean cangetBundleObject = false;
        String type = uri.getScheme();
        // Schemes other than activity, view and fragment leave the flag false and fall to the
        // no-class-name branch.
        if("activity".equalsIgnoreCase(type))
        {
            if(canStartBundleApp(context, uri))
            {
                cangetBundleObject = true;
            }
        }
        else if("view".equalsIgnoreCase(type))
        {
            if(canGetBundleView(context, uri))
            {
                cangetBundleObject = true;
            }
        }
        else if("fragment".equalsIgnoreCase(type))
        {
           if(canGetBundleFragment(context, uri))
           {
               cangetBundleObject = true;
           }
        }
        
        if(cangetBundleObject)
        {
            if(status == BUNDLE_ALL_NORMAL)
            {
                try
                {
                    // Any exception while opening or in the success callback reports code 2 to the
                    // observer, not ERROR_CODE_OPEN_BUNDLE_FAILED.
                    Object object = MessageBus.openResource(context, uri);
                    bundleObsever.getBundleSucecess(object);
                }
                catch (Exception e)
                {
                    LogTools.e(BundleManager.class.getSimpleName(), e);
                    bundleObsever.getBundleFailed(2);
                }
            }
            else if(status == BUNDLE_UPGRADE_IGNORE || status == BUNDLE_UPGRADE_FORCE || status == BUNDLE_NOT_INSTALLED)
            {
               // The observer is handed to AutoGetBundle, and this method makes no callback itself
               // on this path.
               AutoGetBundle.autoGetBundle(context, uri, bundleObsever);
            }
            else
            {
                Toast.makeText(StoreUtility.getHostContext(), StoreUtility.getHostContext().getString(R.string.app_bundle_paras_error), Toast.LENGTH_LONG).show();
                bundleObsever.getBundleFailed(AutoGetBundle.ERROR_CODE_OPEN_BUNDLE_FAILED);
            }
        }
        else
        {
            // NOT_INSTALLED can come with no AppInfo, in which case getActionClassName finds no
            // class name; such packages still go to AutoGetBundle.
            if(status == BUNDLE_NOT_INSTALLED)
            {
                AutoGetBundle.autoGetBundle(context, uri, bundleObsever);
            }
            else
            {
                Toast.makeText(StoreUtility.getHostContext(), StoreUtility.getHostContext().getString(R.string.app_bundle_paras_error), Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Returns the opened object or null. activity fires the app through AppManager.FireApp or
     * offers installation and returns null; view opens only for NORMAL or UPGRADE_IGNORE status;
     * fragment uses getFragment with no status check; local instantiates a Fragment class; method
     * calls MessageBus directly. Unknown schemes return null.
     */
    public static Object openResource(final Context context, final URI uri)
    {
        Object resource = null;
        
        String type = uri.getScheme();
        
        int status = checkBundleStatues(uri.getAuthority());
        if("activity".equalsIgnoreCase(type))
        {
            // activity://packageName/classKey
            String packageName = uri.getAuthority();
            AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(packageName);
            if(appInfo != null)
            {
                if(uri.getPath() != null && "".equals(uri.getPath()) == false)
                {
                    appInfo.setAccessUrl(uri.toString());
                }
                appInfo.setGotoAppDetailePage(true);
                AppManager.FireApp(context, appInfo, null);
            }
            else
            {
                // Without an AppInfo, a package record leads to the install dialog and no record
                // to a toast; neither case returns a resource.
                AppPackageInfo appPackageInfo = AppStoreInfosCacheManager.getAppPackageInfo(packageName);
                if(appPackageInfo != null)
                {
                    AppInstallUtility.openInstallAppInStoreDialog(context, appPackageInfo);
                }
                else
                {
                    Toast.makeText(StoreUtility.getHostContext(), StoreUtility.getHostContext().getString(R.string.app_not_publish_in_meapstore), Toast.LENGTH_SHORT).show();
                    LogTools.e("BundleManager", uri.toString() + "-- app is not register in meapstore");
                }
            }
        }
        else if("view".equalsIgnoreCase(type))
        {
            if(status == BUNDLE_ALL_NORMAL || status == BUNDLE_UPGRADE_IGNORE)
            {
                resource = getView(context, uri);
            }
        }
        else if("fragment".equalsIgnoreCase(type))
        {
            resource = getFragment(context, uri);
        }
        else if("local".equalsIgnoreCase(type))
        {
            String fragmentClass = uri.getAuthority();
            resource = Fragment.instantiate(context, fragmentClass, null);
        }
        else if("method".equalsIgnoreCase(type))
        {
            try
            {
                // Exceptions are only printed, so a failed method call returns null.
                resource = MessageBus.openResource(context, uri);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return resource;
    }
    
    /**
     * start bundle app
     * @param context
     * @param uri Bundle send message like this:activity://packageName/classKey
     */
    private static void startActivity(final Context context, final URI uri)
    {
        // Runs only for activity URIs whose key resolves to a class; the opened result is
        // discarded and failures are only logged.
        if (canStartBundleApp(context, uri))
        {
            try
            {
                MessageBus.openResource(context, uri);
            }
            catch (Exception e)
            {
                LogTools.e(BundleManager.class.getSimpleName(), e);
            }
        }
        else
        {
            Toast.makeText(context,
                StoreUtility.getHostContext().getText(R.string.app_bundle_paras_error),
                Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * start bundle UI
     * @param context
     * @param uri
     * @return
     */
    public static View getView(final Context context, final URI uri)
    {
        // Null covers both an unresolved key and an open failure; a result that is not a View
        // throws ClassCastException inside the try, which is also turned into null.
        if (canGetBundleView(context, uri))
        {
            try
            {
                return (View) MessageBus.openResource(context, uri);
            }
            catch (Exception e)
            {
                LogTools.e(BundleManager.class.getSimpleName(), e);
            }
        }
        return null;
    }
    
    public static Fragment getFragment(final Context context, final URI uri)
    {
        // Same contract as getView: null for an unresolved key, an open failure or a result that
        // is not a Fragment.
        if (canGetBundleFragment(context, uri))
        {
            try
            {
                return (Fragment) MessageBus.openResource(context, uri);
                
            }
            catch (Exception e)
            {
                LogTools.e(BundleManager.class.getSimpleName(), e);
            }
        }
        return null;
    }
    
    /**
     * The context is unused; true needs a non-null URI, the activity scheme in any letter case and
     * a class name resolved by getActionClassName.
     */
    public static boolean canStartBundleApp(final Context context, final URI uri)
    {
        if (uri != null && "activity".equalsIgnoreCase(uri.getScheme())
            && getActionClassName(uri) != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Same rule as canStartBundleApp for the view scheme, which getActionClassName matches against
     * the bundle views list.
     */
    public static boolean canGetBundleView(final Context context, final URI uri)
    {
        if (uri != null && "view".equalsIgnoreCase(uri.getScheme())
            && getActionClassName(uri) != null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Same rule as canStartBundleApp for the fragment scheme, resolved against the bundle
     * fragments list.
     */
    public static boolean canGetBundleFragment(final Context context, final URI uri)
    {
        if (uri != null && "fragment".equalsIgnoreCase(uri.getScheme())
            && getActionClassName(uri) != null)
        {
            return true;
        }
        return false;
    }
    
    public static String getActionClassName(final URI uri)
    {
        String className = null;
        String actionDatas = "";
        if (uri != null)
        {
            String type = uri.getScheme();
            // getHost leaves out any port or user info that getAuthority keeps, and is null when
            // URI cannot parse the authority as a server.
            String packageName = uri.getHost();
            String openResoure = uri.getPath();
            if (type != null && packageName != null && openResoure != null)
            {
                
                String classKey;
                try
                {
                    classKey = openResoure.substring(1, openResoure.length());
                    if (classKey == null)
                    {
                        return className;
                    }
                }
                catch (IndexOutOfBoundsException e)
                {
                    return className;
                }
                
                AppInfo appInfo = AppStoreInfosCacheManager.getAppInfo(packageName);
                if (appInfo != null)
                {
                    if ("activity".equalsIgnoreCase(type))
                    {
                        actionDatas = appInfo.getBundleActivities().trim();
                    }
                    else if ("view".equalsIgnoreCase(type))
                    {
                        actionDatas = appInfo.getBundleViews().trim();
                    }
                    else if ("fragment".equalsIgnoreCase(type))
                    {
                        actionDatas = appInfo.getBundleFragments().trim();
                    }
                    
                    // An empty list is logged and leaves the result null instead of being parsed.
                    if (!"".equals(actionDatas))
                    {
                        className = parseClassName(actionDatas, classKey);
                    }
                    else
                    {
                        LogTools.e("BundleManager",
                            "[method:getActionClassName] actionDatas = null , URI = " + uri.toString());
                    }
                }
                else
                {
                    LogTools.e("BundleManager",
                        "[method:getActionClassName] appInfo = null, URI = " + uri.toString());
                }
            }
        }
        return className;
    }
    
    /**
     * split actionclass name
     * @param actionDatas
     * @param classKey
     * @return
     */
    public static String parseClassName(final String actionDatas, final String classKey)
    {
        String className = null;
        // Entries are separated by ';' and each is key=class; keys compare case-insensitively
        // after trimming and quotes are removed from the class. Example: main = "a.b.Main";
        // list=a.b.List with key MAIN returns a.b.Main. Empty entries and entries without '=' are
        // skipped, and the first match wins.
        String[] actions = actionDatas.split(";");
        // An empty input splits to a single empty element, which is treated as having no entries.
        if (actions == null || (actions.length == 1 && actions[0].equals("")))
        {
            return className;
        }
        
        for (int i = 0; i < actions.length; i++)
        {
            if (!TextUtils.isEmpty(actions[i]))
            {
                // Only the text between the first and second '=' is used as the class name.
                String[] splits = actions[i].split("=");
                if (splits.length > 1)
                {
                    if (classKey.equalsIgnoreCase(splits[0].trim()))
                    {
                        className = splits[1].trim().replace("\"", "");
                        return className;
                    }
                }
            }
        }
        // Reached only when no entry matched the key, so null is returned.
        LogTools.e("BundleManager",
            "[method:parseClassName] actionDatas = " + actionDatas + ",classKey=" + classKey
                + ";---not find action className");
        return className;
    }
    
    /**
     * 系统启动时安装缺省的Bundle应用程序
     */
    public static void installDefaultBundles()
    {
        // Bundles are installed only after the default folder has been rebuilt; if that copy fails
        // this call installs nothing.
        Context context = Commons.getApplicationContext();
        
        // 将Assets下面的Bundle应用程序安装包复制到手机中
        // 将SDCard中的Bundle应用程序安装包复制到手机中
        if (copyAssetsBundlesToPhone(context) == false)
        {
            return;
        }
        
        // 安装Bundle应用程序
        String sdPath = BundleManager.getDefaultBundleFilePath();
        File files = new File(sdPath);
        File[] fileList = files.listFiles();
        if (null == fileList)
        {
            return;
        }
        for (File file : fileList)
        {            
            // Files that PackageManager cannot parse as an APK give null and are skipped.
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(),PackageManager.GET_ACTIVITIES); 
            if (packageInfo != null)
            {
                // Packages already installed are passed to syncUpdateBundle instead of
                // syncInstallBundle.
                if (BundleManager.isBundleAppInstalled(context, packageInfo.packageName))
                {
                    // 安装过了，直接更新
                    Dictionary dictionary = BundleManager.syncUpdateBundle(file.getAbsolutePath(), packageInfo.packageName);
                    // A non-null Dictionary signals success and carries the bundle headers; the
                    // OSGi Bundle-SymbolicName and Bundle-Version entries are logged after
                    // AppUpgradeUtility records the upgrade.
                    if (dictionary != null)
                    {
                        AppUpgradeUtility.upgradeBundleSuccess(dictionary);
                        LogTools.p("W3BundleStatusManager", "[installDefaultBundles] update ok ,packageName = " + (String) dictionary.get("Bundle-SymbolicName")
                            + ",version = " + (String) dictionary.get("Bundle-Version"));
                    }
                    else
                    {
                        LogTools.e("W3BundleStatusManager", "[installDefaultBundles] update failed ,packageName = " + packageInfo.packageName);
                    }
                }
                else
                {
                    // 在商店中，判断用户是否删除了应用
                    AppPackageInfo appPackageInfo = AppManager2.getAppPackageInfo(packageInfo.packageName);
                    // Packages the user uninstalled in the store are not reinstalled from the
                    // defaults; a package with no store record is installed.
                    if(appPackageInfo != null && StoreUtility.isUserUnInstalledApp(appPackageInfo.getAppId()) == true)
                    {
                        // 已经删除了，无需安装
                        LogTools.p("W3BundleStatusManager", "[Method:installDefaultBundles] user deleted this app at last version, packageName is "+ packageInfo.packageName);
                    }
                    else
                    {
                        // 安装App
                        Dictionary dictionary = BundleManager.syncInstallBundle(file.getAbsolutePath(), packageInfo.packageName);
                        if(dictionary != null)
                        {
                            AppInstallUtility.installBundleSuccess(dictionary);
                            LogTools.p("W3BundleStatusManager", "[installDefaultBundles] install ok ,packageName = " + (String) dictionary.get("Bundle-SymbolicName")
                                + ",version = " + (String) dictionary.get("Bundle-Version"));
                        }
                        else
                        {
                            LogTools.e("W3BundleStatusManager", "[installDefaultBundles] install failed ,packageName = " + packageInfo.packageName);
                        }
                        
                        // 启动Bundle应用程序
                        BundleManager.startBundleByFilePath(file.getAbsolutePath());
                    }
                }
            }
        }
    }
    
    /**
     * 从Android的Assets目录复制到手机里
     * @param context
     */
    private static boolean copyAssetsBundlesToPhone(final Context context)
    {
        try
        {
            // 删除旧的Bundle插件
            FileUtils.deleteDirectory(BundleManager.getDefaultBundleFilePath());
            
            // 拷贝Assets下面的Bundle插件
            String[] bundleNames = context.getAssets().list("bundles");
            // Each file under the assets bundles folder is copied under the same name into the
            // default folder, which was deleted just before so files no longer in assets do not
            // remain.
            for (String name : bundleNames)
            {
                FileUtils.streamWriteFile(context.getAssets().open("bundles" + "/" + name),
                    BundleManager.getDefaultBundleFilePath() + name);
            }

            // 拷贝SDCard中的Bundle插件
            if (13 != Commons.getDebugMode())
            {
                // In either debug-mode branch, SD-card bundles are copied only when the build type
                // is not "release".
                if (!"release".equals(AppConfiguration.getW3mobileBuildType()))
                {
                    copySDCardBundlesToPhone();
                }
            }
            else
            {
                if (!"release".equals(AppConfiguration.getW3mobileBuildType()))
                {
                    copySDCardBundlesToPhone();
                }
            }
            
            return true;
        }
        catch (IOException e)
        {
            LogTools.e(BundleManager.class.getSimpleName(), e);
            // An IOException from asset listing or copying, including a FileNotFoundException from
            // the SD-card step, returns false and stops installDefaultBundles.
            return false;
        }
    }
    
    /**
     * 从SDCard复制到手机里
     * @throws FileNotFoundException
     */
    private static void copySDCardBundlesToPhone()
        throws FileNotFoundException
    {
        // APKs come from a bundles folder at the external storage root and are written into the
        // default folder after the asset copies, under their own file names.
        LogTools.p("W3BundleStatusManager", "Copy sdcard bundles to phone.");
        
        // 查找SD卡上面的Bundle插件
        File apkStoragePath = new File(Environment.getExternalStorageDirectory() + "/bundles");
        if (!apkStoragePath.exists())
        {
            // The folder is created when missing; a newly created folder is empty, so nothing is
            // copied on that run.
            apkStoragePath.mkdirs();
        }
        if (apkStoragePath.isDirectory())
        {
            File[] bundles = apkStoragePath.listFiles();
            if (bundles != null && bundles.length > 0)
            {
                for (File bundle : bundles)
                {
                    // Only names ending in .apk are copied; other files in the folder are ignored.
                    if (bundle.getAbsolutePath().endsWith(".apk"))
                    {
                        // 将Bundle插件拷贝到手机里
                        FileUtils.streamWriteFile(new FileInputStream(bundle),
                            BundleManager.getDefaultBundleFilePath() + bundle.getName());
                    }
                }
            }
        }
    }
    
    private static boolean copyAssetsPolicyFileToPhone()
    {
        try
        {
            // The policy.dat asset is written to the path given by PolicyManager; a failure is
            // logged and returns false, which init ignores.
            Context context = StoreUtility.getHostContext();
            
            // 拷贝Assets下面的策略文件
            FileUtils.streamWriteFile(context.getAssets().open("policy.dat"), PolicyManager.getDefaultPolicyFilePath());
            
            return true;
        }
        catch (IOException e)
        {
            LogTools.e(BundleManager.class.getSimpleName(), e);
            return false;
        }
    }
    
    /**
     * 根据包名查询Bundle信息
     * @param packageName
     */
    public static void getBundleByPackageName(final String packageName)
    {
        ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager()).getBundleByPackageName(packageName);
    }
    
    /**
     * Felix install bundle
     * @param filePath
     * @param packageName
     */
    public static void installBundle(final String filePath, final String packageName)
    {
        ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager()).installBundle(filePath, packageName);
    }
    
    /**
     * Felix install bundle 同步安装Bundle方法
     * @param filePath      安装包地址
     * @param packageName   包名
     * @return
     */
    public static Dictionary syncInstallBundle(final String filePath, final String packageName)
    {
        // Synchronous install; installDefaultBundles treats a null Dictionary as failure and reads
        // the bundle headers from a non-null one.
        return ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager())
            .syncInstallBundle(filePath, packageName);
    }
    
    /**
     * Felix start bundle
     * @param packageName
     */
    public static void startBundleByPackageName(final String packageName)
    {
        ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager())
            .startBundleByPackageName(packageName);
    }
    
    /**
     * Felix start bundle
     * @param filePath
     */
    public static void startBundleByFilePath(final String filePath)
    {
        ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager())
            .startBundleByFilePath(filePath);
    }
    
    /**
     * Felix stop bundle
     * @param packageName
     */
    public static void stopBundle(final String packageName)
    {
        ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager())
            .stopBundle(packageName);
    }
    
    /**
     * Felix uninstall bundle
     * @param packageName
     */
    public static void uninstallBundle(final String packageName)
    {
        ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager())
            .uninstallBundle(packageName);
    }
    
    /**
     * Felix update bundle
     * @param filePath
     * @param packageName
     */
    public static void updateBundle(final String filePath, final String packageName)
    {
        ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager())
            .updateBundle(filePath, packageName);
    }
    
    /**
     * Felix sync update bundle
     * @param filePath
     * @param packageName
     */
    public static Dictionary syncUpdateBundle(final String filePath, final String packageName)
    {
        // Synchronous update counterpart of syncInstallBundle, with the same null-means-failure
        // handling in installDefaultBundles.
        return ((W3BundleStatusManager) FelixManager.getInstance(StoreUtility.getHostContext()).getBundleManager())
            .syncUpdateBundle(filePath, packageName);
    }

}
