/*
 * Runs one per-process OSGi framework (a SystemBundle) under the app's files directory and routes
 * Android components to plugin bundles through it. init starts the framework only in the main
 * process, upgrading from the older cache layout first, and passes in a BundleStatusManager.
 * getInstance keeps a single shared instance, and the first context it receives becomes the host
 * context. Two fixed pools of ten numbered proxy names, one for services and one for single-task
 * activities, are leased to plugin class names and released by the matching remove calls.
 * Broadcasts, WebView asset lookups and top-activity checks find a bundle by package name and use
 * its PluginModule class loader and application context.
 */
package com.huawei.w3.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.SparseArray;

import com.huawei.w3.osgi.BundleStatusManager;
import com.huawei.w3.osgi.framework.BundleImpl;
import com.huawei.w3.osgi.framework.LogUtils;
import com.huawei.w3.osgi.framework.SystemBundle;
import com.huawei.w3.osgi.framework.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.osgi.framework.Bundle;

public class FelixManager {

    private static final String TAG = "FelixManager";

    /**
     * Static, so every instance shares it; filled from a context's package name only while it is
     * still null.
     */
    public static String hostPackageName;

    private File bundlesDir;

    private String rootPath;

    /**
     * Maps activity contexts to the time they were added; weak keys let collected activities drop
     * out without a remove call.
     */
    private Map<Context, Long> activities = new WeakHashMap<Context, Long>();

    private SystemBundle felix;

    private static FelixManager instance;

    private BundleStatusManager bundleManager;

    private ActivityManager am;

    private int maxHeapMemory;

    private Context hostContext;

    /**
     * Set by the constructor when files/felix/bundle exists; startFelix then upgrades the system
     * from files/felix/cache and deletes that bundle directory.
     */
    private boolean needUpgrade;

    /**
     * Set at the very start of startFelix, before any step that can fail, and never cleared in
     * this class.
     */
    private static boolean frameworkRunning;

    public static String webViewContextPackageName;

    public static boolean isAndroidNPreview;

    private final String PLUGIN_SERVICE_CLASSNAME = PluginProxyService.class.getName();

    /**
     * Maps a proxy slot key (0 to MAX_PLUGINSERVICE - 1) to the plugin service class name holding
     * it; slot k is used through the proxy name with suffix k + 1.
     */
    private SparseArray<String> runningPluginServices = new SparseArray<String>();

    private final int MAX_PLUGINSERVICE = 10;

    /**
     * Same slot scheme as runningPluginServices, with single-task proxy activities numbered 1 to
     * MAX_SINGLETASK.
     */
    private SparseArray<String> runningSingleTaskActivities = new SparseArray<String>();

    private final int MAX_SINGLETASK = 10;

    private final String PLUGIN_SINGLETASK_ACTIVITY_CLASSNAME = "com.huawei.w3.plugin.PluginSingleTaskActivity";

    /**
     * Set from outside through setCurrentActivityClassName and read only by isBundleActivityOnTop.
     */
    private String currentActivityClassName;

    private int notificationIcon = 0;

    private int notificationSmallIcon = 0;

    private FelixManager(Context context) {
        LogUtils.i("FelixManager",
                "new FelixManager: hostContext=" + context + " pid=" + android.os.Process.myPid());
        this.hostContext = context;
        if (hostPackageName == null) {
            hostPackageName = context.getPackageName();
        }
        rootPath = context.getFilesDir().getAbsolutePath();
        bundlesDir = new File(rootPath + "/felix/bundle");

        if (bundlesDir.exists()) {
            needUpgrade = true;
        }

        String cachePath = rootPath + "/felix/cache2";
        File felixCacheDir = new File(cachePath);
        // If mkdirs fails, construction stops with an IllegalStateException, so getInstance leaves
        // the singleton unset.
        if (!felixCacheDir.exists()) {
            if (!felixCacheDir.mkdirs()) {
                throw new IllegalStateException("Unable to create felixcache dir");
            }
        }
        // The framework keeps its state in felix/cache2 and is given
        // files/defaultBundles/PluginBundle.apk as its default bundle path.
        felix = new SystemBundle(context, cachePath,
                rootPath + "/defaultBundles/PluginBundle.apk");

        isAndroidNPreview = isAndroidNPreview();
    }

    public static boolean isFrameworkRunning() {
        return frameworkRunning;
    }

    /**
     * Creates the shared instance lazily; contexts passed after the first are ignored, so the
     * first caller fixes the host context.
     */
    public static FelixManager getInstance(Context context) {
        if (instance == null) {
            instance = new FelixManager(context);
        }
        return instance;
    }

    /**
     * A process name containing ':' marks a secondary process, which gets null and no framework.
     * If the current pid isn't found, the name is null and the framework is started anyway.
     */
    public static FelixManager init(Context context, BundleStatusManager bundleStatusManager) {
        FelixManager fm = null;
        String processName = getCurProcessName(context);
        if (processName != null && processName.contains(":")) {
            Log.i("App", "[startOSGI] will not start OSGI in other process: " + processName);
        } else {
            fm = FelixManager.getInstance(context);
            fm.startFelix();
            if (bundleStatusManager != null) {
                // The status manager gets the bundle context only after startFelix has run, and
                // setBundleManager then passes it down to the SystemBundle.
                bundleStatusManager.setBundleContext(fm.getFelix().getBundleContext());
                fm.setBundleManager(bundleStatusManager);
            }
        }
        return fm;
    }

    /**
     * Matches this process's pid against the running app processes; returns null when none
     * matches.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public void startFelix() {
        try {
            frameworkRunning = true;

            // The upgrade must finish before start so the framework comes up on the migrated
            // cache; the old bundle directory is deleted afterwards.
            if (needUpgrade) {
                File cacheDir = new File(rootPath + "/felix/cache");
                felix.upgradeSystem(cacheDir);
                Utils.deleteDirectoryTree(bundlesDir);
            }

            felix.start();

            PluginUtils.checkPluginEnvironment(hostContext);

            IPackageManagerHandler.hookPackageManager(hostContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public SystemBundle getFelix() {
        return felix;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public String getHostPackageName() {
        if (hostPackageName == null) {
            hostPackageName = hostContext.getPackageName();
        }
        return hostPackageName;
    }

    public void setBundleManager(BundleStatusManager bundleManager) {
        this.bundleManager = bundleManager;
        felix.setBundleStatusManager(bundleManager);
    }

    public BundleStatusManager getBundleManager() {
        return bundleManager;
    }

    public void addActivityToStack(Context activity) {

        activities.put(activity, System.currentTimeMillis());
    }

    public void removeActivityFromStack(Context activity) {
        activities.remove(activity);
    }

    /**
     * When heap usage reaches 70%, finishes activities added more than 30 minutes ago.
     */
    public void destroyActivity() {
        // The memory class is the per-app heap limit in megabytes; it is fetched once and cached
        // along with the ActivityManager.
        if (am == null) {
            am = (ActivityManager) hostContext.getSystemService(Context.ACTIVITY_SERVICE);
            maxHeapMemory = am.getMemoryClass();
        }
        long heapAllocMemory = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();

        // Used heap divided by the limit in bytes. Example: with a memory class of 256 the limit
        // is 268,435,456 bytes, so the method goes on only once about 187,904,819 bytes are in
        // use.
        float percent = ((float) heapAllocMemory) / (maxHeapMemory * 1024 * 1024);

        if (percent < 0.7) {
            return;
        }

        LogUtils.i(TAG, "Max Heap memory:" + maxHeapMemory + "M");
        LogUtils.i(TAG,
                "[destroyActivity] Heap alloc memory:" + Formatter.formatFileSize(hostContext,
                        heapAllocMemory));
        LogUtils.i(TAG, "[destroyActivity] Heap alloc/toal:" + percent + " Max Heap memory:"
                + maxHeapMemory + "M");

        LogUtils.i(TAG,
                "[destroyActivity] Need free Heap memory, will finish Activity which unuse more than 30m");
        // Each key is cast to Activity, so only Activity contexts may be passed to
        // addActivityToStack. Each one added more than 30 minutes (1,800,000 ms) ago is finished,
        // but it stays in the map until it is removed or collected.
        Iterator<Context> iterator = activities.keySet().iterator();
        while (iterator.hasNext()) {
            Activity activity = (Activity) iterator.next();
            Long addTime = activities.get(activity);
            if (System.currentTimeMillis() - addTime > 30 * 60 * 1000) {
                activity.finish();
            }
        }
    }

    /**
     * Linear scan that returns the key (the slot number), not the position, of the entry equal to
     * className; returns -1 for an empty name or no match.
     */
    private int getSparseArrayIndexOfValue(SparseArray<String> rc, String className) {
        if (TextUtils.isEmpty(className)) {
            return -1;
        }
        if (rc != null && rc.size() > 0) {
            for (int i = 0; i < rc.size(); i++) {
                Integer key = rc.keyAt(i);
                String value = rc.get(key);
                if (className.equals(value))
                    return key;
            }
        }

        return -1;
    }

    /**
     * Reuses the slot this class already holds, otherwise leases the lowest free slot from 0 to 9.
     * Example: the first class leased gets slot 0 and the name PluginSingleTaskActivity1, and a
     * class already at slot 3 gets PluginSingleTaskActivity4. Returns an empty string for a null
     * or nameless component, or when all ten slots are taken.
     */
    public String chooseProxySingleTaskActivity(ComponentName intent) {
        if (intent == null) {
            return "";
        }
        String className = intent.getClassName();
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        int idx = getSparseArrayIndexOfValue(runningSingleTaskActivities, className);
        if (idx < 0 || idx >= MAX_SINGLETASK) {
            // A key missing from the SparseArray means that slot is free.
            for (int i = 0; i < MAX_SINGLETASK; i++) {
                if ((runningSingleTaskActivities.get(i) == null)
                        || !(runningSingleTaskActivities.get(i) instanceof String)) {
                    runningSingleTaskActivities.put(i, className);
                    return PLUGIN_SINGLETASK_ACTIVITY_CLASSNAME + (i + 1);
                }
            }
        } else {
            return PLUGIN_SINGLETASK_ACTIVITY_CLASSNAME + (idx + 1);
        }
        LogUtils.i(TAG, "[chooseProxySingleTaskActivity] Don't find can use Proxy Activity.");

        return "";
    }

    /**
     * Frees the slot held by className so chooseProxySingleTaskActivity can lease it again; names
     * that hold no slot are ignored.
     */
    public void removeProxySingleTaskActivity(String className) {
        int idx = getSparseArrayIndexOfValue(runningSingleTaskActivities, className);
        if (idx >= 0) {
            runningSingleTaskActivities.remove(idx);
        }
    }

    /**
     * Same slot leasing as chooseProxySingleTaskActivity, but the returned names are the
     * PluginProxyService class name with suffix 1 to 10.
     */
    public String chooseProxyService(ComponentName intent) {
        if (intent == null) {
            return "";
        }
        String className = intent.getClassName();
        if (TextUtils.isEmpty(className)) {
            return "";
        }
        int idx = getSparseArrayIndexOfValue(runningPluginServices, className);
        if (idx < 0 || idx >= MAX_PLUGINSERVICE) {
            for (int i = 0; i < MAX_PLUGINSERVICE; i++) {
                if ((runningPluginServices.get(i) == null)
                        || !(runningPluginServices.get(i) instanceof String)) {
                    runningPluginServices.put(i, className);
                    return PLUGIN_SERVICE_CLASSNAME + (i + 1);
                }
            }
        } else {
            return PLUGIN_SERVICE_CLASSNAME + (idx + 1);
        }
        LogUtils.i(TAG, "[chooseProxyService] Don't find can use Proxy service.");

        return "";
    }

    /**
     * Releases the service slot for className; names that hold no slot are ignored.
     */
    public void removeProxyService(String className) {
        int idx = getSparseArrayIndexOfValue(runningPluginServices, className);
        if (idx >= 0) {
            runningPluginServices.remove(idx);
        }
    }

    /**
     * Dispatches an action to plugin receivers. The framework's receiver action map lists the
     * package names registered for the action, and each bundle's Export-BroadcastReceiver manifest
     * header is parsed for the receiver class to run.
     */
    public void handleOnReceive(Context context, String action, Intent intent) {
        try {
            Map<String, ArrayList<String>> actions = felix.getReceiverActionMap();
            ArrayList<String> receiverBundle = actions.get(action);
            if (receiverBundle != null) {
                for (String packageName : receiverBundle) {
                    Bundle bundle = felix.getBundleByPackageName(packageName);
                    if (bundle != null) {
                        PluginModule pm = bundle.getPluginBundle(hostContext);
                        BundleImpl b = (BundleImpl) bundle;
                        String exportReceivers = b.getHeaders()
                                .get("Export-BroadcastReceiver");
                        // contains is only a substring test; parseClassName then picks the class
                        // bound to this action.
                        if (!TextUtils.isEmpty(exportReceivers) && exportReceivers.contains(action)) {
                            String className = PluginUtils.parseClassName(exportReceivers, action);
                            if (!TextUtils.isEmpty(className)) {
                                ClassLoader classLoader = pm.getClassLoader();
                                // Loaded through the plugin's own class loader and created fresh
                                // for each broadcast, so no receiver state carries over between
                                // calls.
                                Class<?> receiverClass = classLoader.loadClass(className);
                                BroadcastReceiver broadcastReceiver = (BroadcastReceiver) receiverClass
                                        .newInstance();
                                if (broadcastReceiver != null) {
                                    if (intent != null) {
                                        // Extras may hold plugin Parcelable types that only the
                                        // plugin class loader can unmarshal.
                                        intent.setExtrasClassLoader(classLoader);
                                    }
                                    // The receiver gets the plugin's application context rather
                                    // than the context passed in.
                                    broadcastReceiver.onReceive(pm.getPluginApplication(), intent);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentActivityClassName(String clzName) {
        currentActivityClassName = clzName;
    }

    /**
     * True only when a current activity class name has been recorded, the bundle exists, the top
     * activity of the foreground task is this app's PluginProxyActivity, and the recorded name is
     * one of the bundle's declared activities.
     */
    public boolean isBundleActivityOnTop(Context context, String bundlePackage) {
        if (currentActivityClassName == null) {
            return false;
        }
        Bundle bundle = felix.getBundleByPackageName(bundlePackage);
        if (bundle == null) {
            return false;
        }

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task yields at most the foreground task.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            String topActivityPackage = context.getPackageName();
            ComponentName cn = runningTaskInfos.get(0).topActivity;
            if (!topActivityPackage.equals(cn.getPackageName())) {
                return false;
            }
            if (!cn.getClassName().equals(PluginProxyActivity.class.getName())) {
                return false;
            }
            List<ActivityInfo> infos = bundle.getPluginBundle(context).getActivitieInfos();
            for (ActivityInfo ai : infos) {
                String tmp = ai.name;
                if (currentActivityClassName.equals(tmp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unknown package names are ignored.
     */
    public void stopBundle(String packageName) {
        Bundle bundle = getFelix().getBundleByPackageName(packageName);
        if (bundle != null) {
            bundle.stop();
        }
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public int getNotificationSmallIcon() {
        return notificationSmallIcon;
    }

    public void setNotificationSmallIcon(int notificationSmallIcon) {
        this.notificationSmallIcon = notificationSmallIcon;
    }

    @SuppressLint("NewApi")
    public AssetManager getWebViewAssetManager() {
        if (Build.VERSION.SDK_INT >= 19 && !TextUtils.isEmpty(webViewContextPackageName)) {
            StackTraceElement[] stes = Thread.currentThread().getStackTrace();
            boolean isWebView = false;
            for (StackTraceElement ste : stes) {
                if (ste.getClassName().contains("org.chromium")) {
                    isWebView = true;
                    break;
                }
            }

            if (isWebView) {
                Bundle bundle = felix.getBundleByPackageName(webViewContextPackageName);
                if (bundle != null && bundle.getPluginBundle(hostContext) != null) {
                    Context context = bundle.getPluginBundle(hostContext).getPluginApplication();
                    return context != null ? context.getAssets() : null;
                }
            }
        }
        return null;
    }

    /**
     * BundleFrameworkApp calls this from onCreate, after init has already run in
     * attachBaseContext.
     */
    public void initOnCreate() {
        PluginUtils.setMediaSessionLegacyHelper(hostContext);
    }

    /**
     * Does nothing if there is no framework object.
     */
    public void updateWhiteListResource() {
        SystemBundle systemBundle = getFelix();
        if (systemBundle != null) {
            systemBundle.updateWhiteListResource();
        }
    }
    
    /**
     * Only on API 23, probes Activity by reflection for a no-argument enterPictureInPictureMode or
     * onMultiWindowModeChanged. getDeclaredMethod throws when a method is absent, and that is
     * swallowed, so finding either method returns true.
     */
    private boolean isAndroidNPreview() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            try {
                Class<?> allowListClass = Class.forName("android.app.Activity");
                if (allowListClass.getDeclaredMethod("enterPictureInPictureMode") != null) {
                    return true;
                }
            } catch (Exception e1) {
                // Do nothing
            }
            try {
                Class<?> allowListClass = Class.forName("android.app.Activity");
                if (allowListClass.getDeclaredMethod("onMultiWindowModeChanged") != null) {
                    return true;
                }
            } catch (Exception e1) {
                // Do nothing
            }
        }
        return false;
    }
}
