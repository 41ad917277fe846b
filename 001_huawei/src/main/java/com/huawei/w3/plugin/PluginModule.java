/*
 * Loads a plugin APK into the running process and holds what the host needs to run it: its
 * Resources, patched ApplicationInfo, loaded-APK object, Application and activity metadata. The
 * constructor stores its inputs and fills the shared static PluginUtils.activityThread if it is
 * still null. It then checks the environment and calls load, which builds resources, patches the
 * ApplicationInfo, gets a loaded-APK object by reflection on the activity thread, injects the
 * plugin class loader and resources into it, and creates the plugin Application. Callers later
 * read the results through getters, and per-activity lookups by class name fall back to app-wide
 * defaults.
 */
package com.huawei.w3.plugin;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;

import com.huawei.w3.osgi.framework.LogUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * A plug-in meta bundle holder for bundle basic information
 * 
 */
public class PluginModule {

    private static final String TAG = "Plugin";

    /**
     * Plugin data directory; load uses it both as ApplicationInfo.dataDir and as nativeLibraryDir.
     */
    private File dataDir;

    private String apkPath;

    private Resources resources;

    private AssetManager assetManager;

    private ApplicationInfo appInfo;

    private int themeResId;

    private Resources.Theme theme;

    private Application application;

    private PackageInfo packageInfo;

    /**
     * Framework loaded-APK object obtained by reflection in load; makeApplication passes it to the
     * ContextImpl factory and stores the Application in it.
     */
    private Object loadedApk;

    private ComponentName launcherCompentName;

    private String packageName;

    private ClassLoader classLoader;

    /**
     * Stays null if load throws before it is filled, which is why the lookups below check for
     * null.
     */
    private List<ActivityInfo> activitieInfos;

    private Context hostContext;

    private PackageManager packageManager;

    private PackageManager w3PackageManager;

    /**
     * Set when the object is built, so the load log reports time since construction, including the
     * activity thread lookup.
     */
    private long startTime = System.currentTimeMillis();

    public PluginModule(Context hostContext, String apkPath, File dataDirFile, ClassLoader classLoader, PackageInfo pkg) {
        this.hostContext = hostContext;
        this.apkPath = apkPath;
        this.classLoader = classLoader;
        this.dataDir = dataDirFile;
        this.packageInfo = pkg;
        // activityThread is static and shared by every module, so only the first construction that
        // finds it null resolves it.
        if (PluginUtils.activityThread == null) {
            try {
                // Invokes a static method on a class, with both names read from
                // PluginUtils.stringFromJNI; a missing class is printed and activityThread stays
                // null.
                PluginUtils.activityThread = ReflectUtils.invoke(
                        Class.forName(PluginUtils.stringFromJNI(hostContext, 0)),
                        null, PluginUtils.stringFromJNI(hostContext, 1));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        PluginUtils.checkPluginEnvironment(hostContext);
        load();
    }

    public void unLoad() {
        classLoader = null;
    }

    private void load() {
        PluginUtils.resetLayoutInflater();
        try {
            // Must run first: the compatibility info call and the mResources injection below both
            // read the resources field.
            createResources();
            packageName = packageInfo.packageName;
            // Mutates packageInfo.applicationInfo in place, so getPackageInfo exposes the same
            // patched object.
            appInfo = parseApplicationInfo(this.hostContext, packageInfo, apkPath, dataDir.getAbsolutePath());
            this.themeResId = appInfo.theme;

            Object compatibilityInfo = ReflectUtils.invoke(resources.getClass(), this.resources,
                    PluginUtils.stringFromJNI(this.hostContext, 6));
            
            // The returned loaded-APK object is tied to the patched appInfo, so its source dir,
            // data dir and uid are the plugin's as set in parseApplicationInfo.
            loadedApk = ReflectUtils.invoke(PluginUtils.activityThread.getClass(), PluginUtils.activityThread,
                    PluginUtils.stringFromJNI(this.hostContext, 7), new Class[] {
                            ApplicationInfo.class, Class.forName(PluginUtils.stringFromJNI(this.hostContext, 8)) },
                    new Object[] { appInfo, compatibilityInfo });

            // The class loader and resources are overwritten before makeApplication, because the
            // application context created there is built from this loaded-APK object.
            ReflectUtils.setValue(loadedApk, PluginUtils.stringFromJNI(this.hostContext, 9), classLoader);
            ReflectUtils.setValue(loadedApk, "mResources", resources);

            long stime = System.currentTimeMillis();
            makeApplication();
            LogUtils.i(TAG, "[makeApplication] "+packageName+" used Time: "+(System.currentTimeMillis()-stime));

            // If makeApplication failed, application is null and this throws into the catch below,
            // leaving packageManager and activitieInfos null.
            packageManager = application.getPackageManager();
            if (this.packageInfo.activities != null) {
                // Arrays.asList gives a fixed-size view backed by the manifest array; the empty
                // ArrayList covers plugins declaring no activities.
                activitieInfos = Arrays.asList(this.packageInfo.activities);
            }
            if (activitieInfos == null) {
                activitieInfos = new ArrayList<ActivityInfo>();
            }
            LogUtils.i(TAG, "[load] Loaded plugin " + this.packageName+" Time:" + (System.currentTimeMillis() - startTime));
        } catch (Exception e) {
            e.printStackTrace();
            if (packageInfo != null) {
                LogUtils.e(TAG, "[load][" + packageInfo.toString() + "] bundle[" + packageName + "] error:" + e.toString());
            } else {
                LogUtils.e(TAG, "[load][" + this.apkPath + "] bundle[" + packageName + "] error:" + e.toString());
            }
        }
    }

    private void makeApplication() {
        // The platform's W3 instrumentation is preferred; the activity thread's own
        // instrumentation is the fallback.
        Instrumentation instrumentation = PluginUtils.w3Instrumentation;
        if (instrumentation == null) {
            instrumentation = (Instrumentation) ReflectUtils.invoke(PluginUtils.activityThread.getClass(),
                    PluginUtils.activityThread, "getInstrumentation");
        }

        String appClassName = appInfo.className;
        try {
            if (appClassName == null) {
                // A plugin whose manifest names no Application class gets a plain
                // android.app.Application.
                appClassName = "android.app.Application";
            }
            Class<?> contextImplcs = Class.forName("android.app.ContextImpl");
            Context contextImp = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, the context comes from a static
                // createAppContext(activityThread, loadedApk) factory.
                contextImp = (Context) ReflectUtils.invoke(contextImplcs, null,
                        "createAppContext",
                        new Class[] { PluginUtils.activityThread.getClass(), loadedApk.getClass() }, new Object[] { PluginUtils.activityThread, loadedApk });
            } else {
                // Older releases first try a no-argument ContextImpl and call init on it, using
                // createAppContext only when construction returns null.
                contextImp = (Context) ReflectUtils.newInstance(contextImplcs, null);
                if (contextImp == null) {
                    contextImp = (Context) ReflectUtils.invoke(contextImplcs, null,
                            "createAppContext",
                            new Class[] { PluginUtils.activityThread.getClass(), loadedApk.getClass() }, new Object[] { PluginUtils.activityThread, loadedApk });
                } else {
                    ReflectUtils.invoke(contextImplcs, contextImp, "init",
                            new Class[] { loadedApk.getClass(), IBinder.class, PluginUtils.activityThread.getClass() },
                            new Object[] { loadedApk, null, PluginUtils.activityThread });
                }
            }

            // Loads the Application class through the plugin class loader, so a custom Application
            // subclass inside the APK can be found.
            application = instrumentation.newApplication(classLoader, appClassName, contextImp);
            ReflectUtils.setValue(loadedApk, "mApplication", application);
            if (contextImp != null) {
                // Makes the context report the Application as its outer context, then replaces the
                // Application's mBase with a wrapper that also holds the host context.
                ReflectUtils.invoke(contextImplcs, contextImp, "setOuterContext",
                        new Class[] { Context.class }, new Object[] { application });
                
                W3ContextWrapper w3ContextWrapper = new W3ContextWrapper(contextImp, hostContext);
                ReflectUtils.setValue(application, "mBase", w3ContextWrapper);
                w3ContextWrapper.setPluginModule(this);
            }

        } catch (Exception e) {
            LogUtils.e("PluginModule", "[" + packageName + "] makeApplication error: " + e.getMessage());
            e.printStackTrace();
        }
        if (application != null) {
            // Called outside the try, so onCreate still runs when a step after newApplication
            // threw.
            application.onCreate();
        }
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    private void createResources() {
        try {
            String apkPath = this.apkPath;
            // Adds the plugin APK path to a fresh AssetManager through a method whose name comes
            // from stringFromJNI; the returned int is discarded.
            AssetManager asset = AssetManager.class.newInstance();
            Method method = asset.getClass().getDeclaredMethod(PluginUtils.stringFromJNI(hostContext, 39), String.class);
            method.setAccessible(true);
            ((Integer) method.invoke(asset, apkPath)).intValue();
            assetManager = asset;

        } catch (Exception e) {
            e.printStackTrace();
        }
        Resources hostRes = this.hostContext.getResources();
        // Built with the host's display metrics and configuration, so plugin resources resolve
        // against the host's screen and locale.
        resources = new Resources(assetManager, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
        // This constructor takes the system class loader for framework drawables and views; on a
        // JVM that is not the loader of the framework classes, so the framework's own loader is set.
        ReflectUtils.setValue(resources, "mClassLoader", Resources.class.getClassLoader());
    }

    /**
     * Copies configuration and display metrics from res into the plugin Resources; the proxy
     * activity calls it with the host's resources.
     */
    public void updateResource(Resources res) {
        this.resources.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

    }

    /**
     * Returns null when packageInfo has no applicationInfo, in which case load throws on reading
     * its theme. The uid is taken from the host, and the source and data directories point at the
     * plugin files.
     */
    private ApplicationInfo parseApplicationInfo(Context hostContext, PackageInfo packageInfo, String apkPath, String dataDirPath) {
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        if (appInfo != null) {
            appInfo.uid = hostContext.getApplicationInfo().uid;
            appInfo.sourceDir = apkPath;
            appInfo.dataDir = dataDirPath;
            appInfo.nativeLibraryDir = dataDir.getAbsolutePath();
        }
        return appInfo;
    }

    public AssetManager getAssetManager() {
        return this.assetManager;
    }

    public Resources getResources() {
        return this.resources;
    }

    public Object getLoadedApk() {
        return this.loadedApk;
    }

    public Application getPluginApplication() {
        return this.application;
    }

    public int getAppThemeResId() {
        return this.themeResId;
    }

    /**
     * Uses the manifest entry whose name equals fullName; ActivityInfo.getThemeResource falls back
     * to the application theme when the activity sets none. An unknown name returns themeResId,
     * the application theme read in load.
     */
    public int getThemeResId(String fullName) {
        if (activitieInfos != null) {
            for (ActivityInfo info : activitieInfos) {
                if (fullName.equals(info.name)) {
                    return info.getThemeResource();
                }
            }
        }
        return this.themeResId;
    }
    
    /**
     * An unknown activity name or a missing list returns LAUNCH_MULTIPLE, the standard launch
     * mode.
     */
    public int getActivityLaunchMode(String fullName) {
        if (activitieInfos != null) {
            for (ActivityInfo info : activitieInfos) {
                if (fullName.equals(info.name)) {
                    return info.launchMode;
                }
            }
        }
        return ActivityInfo.LAUNCH_MULTIPLE;
    }

    /**
     * Created lazily from the plugin resources on first call and reused afterwards; no theme
     * resource is applied here.
     */
    public Resources.Theme getTheme() {
        if (theme == null) {
            theme = resources.newTheme();
        }
        return theme;
    }

    public String getPackageName() {
        return packageName;
    }

    public PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    public ApplicationInfo getApplicationInfo() {
        return this.appInfo;
    }

    /**
     * The W3PackageManager wrapper is built once, on the first call after load has set
     * packageManager; before that the result is null.
     */
    public PackageManager getPackageManager() {
        if (this.w3PackageManager == null && this.packageManager != null) {
            this.w3PackageManager = new W3PackageManager(this.packageManager, this);
        }
        return w3PackageManager != null ? w3PackageManager : null;
    }

    @Deprecated
    public Intent getLaunchIntent() {
        Intent launchIntent = null;
        if (this.launcherCompentName != null) {
            launchIntent = new Intent();
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setComponent(this.launcherCompentName);
        }
        return launchIntent;
    }

    @Deprecated
    public ComponentName getLaunchComponent() {
        return this.launcherCompentName;
    }

    public Context getHostContext() {
        return this.hostContext;
    }

    public void setHostContext(Context hostContext) {
        this.hostContext = hostContext;
    }

    public List<ActivityInfo> getActivitieInfos() {
        return this.activitieInfos;
    }

    public File getDataDirFile() {
        return dataDir;
    }

}
