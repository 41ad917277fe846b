/*
 * Checks whether the running app has an update by turning a JSON reply from native code into an
 * AppInfo, and installs packages either through a bound installer service or, for self-install,
 * through LocalInstall. An install request stores its package list and sets shouldInstallPackage,
 * then bindService resolves exactly one service for the PackageInstaller intent and binds it. Once
 * the binder arrives, either in onServiceConnected or at once when already bound,
 * findAndInstallPackage starts a thread that calls the remote installPackage for the first
 * non-empty name. packageList, shouldInstallPackage and mIaidlData are shared between request
 * calls and the connection callbacks, and the flag is cleared after one install starts or binding
 * fails.
 */
package com.huawei.anyoffice.sdk.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 默认扩展应用操作类<br>
 * </pre>
 * 
 * {@hide}
 */
public class AppManager  {

    /** 
     * SubServer应用类型：IM APP类型
     */
    public final static int SDK_APP_TYPE_IM = 1;
    /**
     * SubServer应用类型：AudioPlayer APP类型
     */
    public final static int SDK_APP_TYPE_AUDIO_PLAYER = 0;
    /**
     * SubServer应用类型：ImageReader APP类型
     */
    public final static int SDK_APP_TYPE_IMAGE_READER = 0;
    /**
     * SubServer应用类型：VideoPlayer APP类型
     */
    public final static int SDK_APP_TYPE_VIDEO_PLAYER = 0;
    /**
     * SubServer应用类型：DocReader APP类型
     */
    public final static int SDK_APP_TYPE_DOC_READER = 0;
    /**
     * SubServer应用类型：CompressReader APP类型
     */
    public final static int SDK_APP_TYPE_COMPRESS_READER = 0;
    /**
     * SubServer应用类型：DocManager APP类型
     */
    public final static int SDK_APP_TYPE_DOC_MANAGER = 0;
    
    /**
     * App安装方式：从AppStore中安装应用
     */
    public static final int SDK_APP_INSTALL_TYPE_APPSTORE = 1;
    /**
     * App安装方式：自行安装
     */
    public static final int SDK_APP_INSTALL_TYPE_SELF = 2;
    
    /**
     * Binder proxy to the installer service; null until onServiceConnected and again after a
     * disconnect, which makes the next bindService call bind afresh.
     */
    private PackageInstaller mIaidlData = null;
    /**
     * Pending-request flag: set by each installPackage request, cleared once an install thread
     * starts or binding fails, so a later connection callback does not start a second install for
     * the same request.
     */
    private boolean shouldInstallPackage = false;
    
    private final ServiceConnection mInstallPackageConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i("AppManager", "installservice connected");
            mIaidlData = PackageInstaller.Stub.asInterface(service);
            // Binding is asynchronous, so a request made before the connection finished is carried
            // out here rather than in bindService.
            findAndInstallPackage();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.i("AppManager", "installservice disconnected");
            mIaidlData = null;
        }
    };
    
    /**
     * Names waiting to be installed; each installPackage call replaces this list rather than
     * adding to it, so only the latest request is read.
     */
    private List<String> packageList = null;
    

    /**
     * <pre>
     * 检查更新操作<br>
     * 供SDK使用，检查当前应用是否需要更新<br>
     * 
     * @param appId appId
     * @param version version
     * @param verifyType verifyType
     * @return AppInfo
     * </pre>
     */
    public AppInfo checkUpdateWithAppid(String appId, String version,  int verifyType) {
        AppInfo appInfo = null;

        // The native call returns JSON text or null; on null the method returns null without
        // parsing.
        String resonseStr = nativeCheckUpdateWithAppid(appId, version, verifyType);

        if (resonseStr != null) {
            JSONArray jsonObjs;

            try {
                JSONObject jObject = new JSONObject(resonseStr);

                // A missing or non-integer canUpdate throws JSONException, caught below, so the
                // method returns null as for "no update".
                int canUpdate = jObject.getInt("canUpdate");
                if (0 == canUpdate) {
                    return null;
                }

                jsonObjs = jObject.getJSONArray("items");

                // An absent or empty items array also yields null (appInfo is still null here).
                if (null == jsonObjs || jsonObjs.length() < 1) {
                    return appInfo;
                }

                // Only the first entry of items is used; any further entries are ignored.
                JSONObject jsonobj = (JSONObject) jsonObjs.opt(0);
                if (null != jsonobj) {
                    Gson gson = new Gson();
                    // Gson fills AppInfo fields from the JSON keys; the self-install ability is
                    // not taken from the reply but asked of native code just after.
                    appInfo = gson.fromJson(jsonobj.toString(), AppInfo.class);
                    boolean canDoSelfInstall = nativeCanDoSelfInstall();
                    appInfo.setCanDoSelfInstall(canDoSelfInstall);
                }
            } catch (JSONException e) {
                // Any parse failure leaves appInfo null, so callers cannot tell a malformed reply
                // from "no update".
                com.huawei.anyoffice.sdk.log.Log.e("AppManager", Arrays.toString(e.getStackTrace()));
            }

        }

        return appInfo;
    }

    /**
     * <pre>
     * 安装AppStore中的应用
     * 
     * @param context context
     * @param packageName packageName
     * @return true/false
     * </pre>
     */
    public boolean installPackage(Context context, String packageName) {
        final Context copyContext = context;
        final String copyPackageName = packageName;
        // A null context or an empty name returns false and leaves the pending list and flag
        // unchanged.
        if (copyContext == null || TextUtils.isEmpty(copyPackageName) == true) {
            return false;
        }
        
        packageList = new ArrayList<String>();
        packageList.add(packageName);
        
        boolean retval = false;
        shouldInstallPackage = true;
        // True means binding was started or the service was already bound; the install itself runs
        // later on another thread and its outcome is not reported here.
        retval = bindService(copyContext);
        return retval;
    }
    
    /**
     * <pre>
     * APP安装方式方法<br>
     * 供开发者使用，安装App的逻辑已经被SDK封装<br>
     * AppStore与自行安装，可以由客户控制<br>
     * 
     * @param context  context
     * @param installType installType
     * @param packageURL: 当installType为Self（即自行安装）时，此参数是APK存放地址
     * @return false, true
     * </pre>
     */  
    public boolean installPackage(Context context, int installType, String packageURL) {
        if (SDK_APP_INSTALL_TYPE_APPSTORE == installType) {
            // The AppStore route installs the caller's own package name, i.e. the running app
            // itself; every other installType value, not only SDK_APP_INSTALL_TYPE_SELF, goes to
            // LocalInstall with packageURL.
            return installPackage(context, context.getPackageName());
        } else {
            return LocalInstall.getInstance().installPackage(context, packageURL);
        }
    }

    /**
     * <pre>
     * APP安装方式方法<br>
     * 供开发者使用，安装App的逻辑已经被SDK封装<br>
     * 
     * @param context  context
     * @param packageNames packageNames
     * @return true/false
     * </pre>
     */
    public boolean installPackage(Context context, List<String> packageNames) {
        final Context copyContext = context;
        final List<String> copyPackageNames = packageNames;
        // An empty list passes this check and returns true once bound, but no install starts and
        // shouldInstallPackage stays set until a later request.
        if (copyContext == null || copyPackageNames == null) {
            return false;
        }
        
        boolean retval = false;
        // The caller's list object itself is stored, so changes the caller makes before the
        // service connects affect what gets installed.
        packageList = packageNames;
        shouldInstallPackage = true;
        retval = bindService(copyContext);
        return retval;
    }
    
    private void findAndInstallPackage() {
        // Called both from bindService and from onServiceConnected; whichever runs when the binder
        // exists and a request is pending does the work, and the other returns here.
        if (packageList == null || mIaidlData == null || shouldInstallPackage == false) {
            return;
        }
        
        // 只安装第一个非空包名
        for (String i : packageList) {
            // Example: ["", "a.b", "c.d"] skips the empty name, installs "a.b" and stops, so "c.d"
            // is never installed.
            if(i.equals("")) {
                continue;
            }
            
            Log.i("AppManager", "install1 " + i);
            // The remote call runs on a new thread so the caller's thread, often the main thread,
            // is not held by the binder call.
            Thread t = new Thread(new MyRunnable(mIaidlData, i));
            t.start();
            Log.i("AppManager", "install2 " + i);
            shouldInstallPackage = false;
            break;
        }
    }

    /**
     * <pre>
     * 绑定AppStore Service
     * 
     * @return true,false
     * 1、服务未绑定，或绑定的服务已断开，才进行服务绑定<br>
     * 2、只会在查询结果中查询一个服务<br>
     * </pre>
     */
    private boolean bindService(Context context) {
        // When already bound, resolving and binding are skipped and the pending install is
        // dispatched directly at the end.
        if (mIaidlData == null) {
            try {
                boolean result = false;
                // The intent action is the installer interface's fully qualified class name; the
                // service must declare it in its intent filter to be found.
                Intent mIntent = new Intent(PackageInstaller.class.getName());
                List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                        mIntent, 0);

                // Zero matches and several matches both fail; with two apps exporting the service
                // the user gets the toast and the request is dropped.
                if (services == null || 1 != services.size()) {
                    Utils.showToast(context, SDKStrings.getInstance()
                            .get_anyoffice_msg_installer_bindfailed(), Toast.LENGTH_SHORT);
                    shouldInstallPackage = false;
                    return false;
                }
                ResolveInfo resolveInfo = services.get(0);
                ComponentName mService = new ComponentName(
                        resolveInfo.serviceInfo.packageName, resolveInfo.serviceInfo.name);
                mIntent.setComponent(mService);
                // BIND_AUTO_CREATE creates the service if it is not running; success only means
                // the bind was accepted, and the install starts in onServiceConnected.
                result = context.bindService(mIntent, mInstallPackageConnection,
                        Context.BIND_AUTO_CREATE);
                if (!result) {
                    Utils.showToast(context, SDKStrings.getInstance()
                            .get_anyoffice_msg_installer_bindfailed(), Toast.LENGTH_SHORT);
                    shouldInstallPackage = false;
                    return false;
                }
            } catch (SecurityException e) {
                Log.i("AppManager", "bind app store failed:" + e.toString());
                Utils.showToast(context, SDKStrings.getInstance()
                        .get_anyoffice_msg_installer_bindfailed(), Toast.LENGTH_SHORT);
                
                shouldInstallPackage = false;
                
                return false;
            }
        }
        // After a fresh bind mIaidlData is still null, so this call returns at once and the
        // connection callback does the install instead.
        findAndInstallPackage();
        return true;
    }
    
    /**
     * <pre>
     * 注册SubServer应用<br>
     * 
     * @param appType 应用类型
     * @return true, 成功<br>
     *         false, 失败<br>
     * </pre>
     */
    public boolean registerApp(int appType) {
        return true;
    }
    
    /**
     * <pre>
     * 注销当前已注册的SubServer应用
     * </pre>
     */
    public void unregisterApp() {
        return;
    }

    /**
     * <pre>
     * 返回所有已注册应用<br>
     * 
     * @return Map&lt;Integer, List&lt;AppInfo&gt;&gt;
     * </pre>
     */
    public HashMap<Integer, List<AppInfo>> getRegisteredApps() {
        return null;
    }
    
    /**
     * <pre>
     * 返回指定应用类型的已注册应用<br>
     * 
     * @param appType 应用类型
     * @return List&lt;AppInfo&gt;
     * </pre>
     */
    public List<AppInfo> getRegisteredApps(int appType) {
        return null;
    }
    
    /****************************************************************************
     * * * * * * * * * * * * 以下为JNI 相关功能函数 * * * * * * * * * * * * * * * * *
     ****************************************************************************/

    /**
     * <pre>
     * 检查更新操作
     * 
     * @param appId appId
     * @param version version
     * @param verifyType verifyType
     * @return String
     * </pre>
     */
    static private native String nativeCheckUpdateWithAppid(String appId, String version, int verifyType);

    /**
     * <pre>
     * 返回自行安装的能力
     * 
     * @return 安装方式
     * </pre>
     */
    static private native boolean nativeCanDoSelfInstall();

    /**
     * Static nested class so the thread holds only the binder and name, not the AppManager; a
     * RemoteException is only printed, since the caller already got true.
     */
    private static class MyRunnable implements Runnable {
        private PackageInstaller installer;
        private String packageName;
        
        public MyRunnable(PackageInstaller service, String info) {
            installer = service;
            packageName = info;
        }
        @Override
        public void run() {
            try {
                Log.i("AppManager", "MyRunnable installPackage start" + packageName);
                installer.installPackage(packageName);
                Log.i("AppManager", "MyRunnable installPackage end" + packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
