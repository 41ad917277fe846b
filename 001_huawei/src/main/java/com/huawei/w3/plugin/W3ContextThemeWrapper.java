/*
 * Gives plugin code running inside a proxy activity a themed context. Assets, resources, theme,
 * class loader and private storage come from its PluginModule, while the content resolver,
 * external storage and some system services come from the host context. Until setPluginBundle
 * supplies a module, most lookups fall back to the base context passed to the superclass. Service
 * intents are rewritten by PluginUtils.changeToPluginServiceIntent before the base context sees
 * them. On API 23 and later, files, cache and database paths move under the module's data
 * directory.
 */
package com.huawei.w3.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import java.io.File;

public class W3ContextThemeWrapper extends ContextThemeWrapper
{
    /**
     * Host context: content resolver, external directories, some system services and, on newer
     * releases, shared preferences and some database paths are served from it.
     */
    private Context             hostContext;
    private PluginModule        module;
    /**
     * Filled from the module on the first getAssets call that finds one; once set it is not
     * refreshed, so a later setPluginBundle with another module keeps these assets.
     */
    private AssetManager        assetManager;
    private Resources           resources;
    LayoutInflater              mLayoutInflater = null;
    private Activity            proxyActivity;
    private Context             base;
    /**
     * Directory objects are built once from the module's data directory and cached; files and
     * cache calls still pass them through createFilesDirLocked every time.
     */
    private File                filesDir;
    private File                cacheDir;
    private File                databaseDir;
    
    /**
     * baseContext and themeres go to ContextThemeWrapper and answer every call not overridden
     * here; context is the host whose services are borrowed, and proxyActivity is only kept for
     * getProxyActivity.
     */
    public W3ContextThemeWrapper(Context baseContext,int themeres, Context context,Activity proxyActivity) {
        super(baseContext,themeres);
        this.hostContext = context;
        this.proxyActivity = proxyActivity;
        this.base = baseContext;
    }
    
    /**
     * Set the module before plugin code asks for assets or resources, because whichever value is
     * first found is cached for the life of this wrapper.
     */
    public void setPluginBundle(PluginModule pluginbd) {
        module = pluginbd;
    }
    
    public PluginModule getPluginModule() {
        return module;
    }
    
    @Override
    public AssetManager getAssets() {
        if (assetManager == null && module != null) {
            assetManager = module.getAssetManager();
        }
        // Falls back to the base context's assets when no module is set or the module returns
        // null; that null is not cached, so the module is asked again on the next call.
        return assetManager != null ? assetManager : super.getAssets();
    }
    
    @Override
    public Resources getResources() {
        if (resources == null && module != null) {
            resources = module.getResources();
        }
        return resources != null ? resources : super.getResources();
    }
    
    @Override
    public Resources.Theme getTheme() 
    {
        // Unlike assets, the theme is not cached, and the themeres given to the constructor is
        // ignored whenever a module is set.
        if (module != null)
        {
            return module.getTheme();
        }
        else
        {
            return super.getTheme();
        }
    }
    
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
    
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) 
    {
        // The base context binds the rewritten intent, not the caller's; startService and
        // stopService below apply the same rewrite with this wrapper as context.
        Intent intent = PluginUtils.changeToPluginServiceIntent(this, service);
        return super.bindService(intent, conn, flags);
    }
    
    @Override
    public ComponentName startService(Intent service) 
    {
        Intent intent = PluginUtils.changeToPluginServiceIntent(this, service);
        return super.startService(intent);
    }
    
    @Override
    public boolean stopService(Intent service) 
    {
        Intent intent = PluginUtils.changeToPluginServiceIntent(this, service);
        return super.stopService(intent);
    }
    
    @Override
    public ClassLoader getClassLoader() {
        return module.getClassLoader();
    }
    
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);
    }
    
    @Override
    public Intent registerReceiver(
        BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }
    
    @Override
    public String getPackageName() 
    {
        // Walks the current thread's stack and stops at the first frame whose class name
        // PluginUtils.checkStackTrace accepts; one match is enough to answer with the host
        // package.
        StackTraceElement[] ts = Thread.currentThread().getStackTrace();
        boolean checkStackTrace = false;
        for (StackTraceElement t : ts) 
        {
            if (PluginUtils.checkStackTrace(t.getClassName())) 
            {
                checkStackTrace = true;
                break;
            }
        }
        
        if(checkStackTrace)
        {
            return hostContext.getPackageName();
        }
        else
        {
            // With no matching frame the plugin's package is reported, or the base context's
            // package while no module is set.
            return module != null ? module.getPackageName() : super.getPackageName();
        }
    }
    
    @Override
    public Context getApplicationContext() 
    {
        // The plugin application is preferred; the base context's application context is used when
        // there is no module or the module returns null for it.
        return module != null && module.getPluginApplication() != null 
            ? module.getPluginApplication() : super.getApplicationContext();
    }
    
    @Override
    public ContentResolver getContentResolver() {
        return hostContext.getContentResolver();
    }
    
    @Override
    public Object getSystemService(String name) {
        // PluginUtils.checkSystemService decides for each service name whether the host or the
        // base context provides it.
        return PluginUtils.checkSystemService(hostContext,name) ? hostContext.getSystemService(name) : super.getSystemService(name);
    }
    
    @Override
    public File getExternalFilesDir(String type) {
        // External directories always come from the host, whatever module is set, so plugins use
        // the host's external files and cache areas.
        return hostContext.getExternalFilesDir(type);
    }
    
    @Override
    public File[] getExternalFilesDirs(String type) 
    {
        return hostContext.getExternalFilesDirs(type);
    }
    
    @Override
    public File getExternalCacheDir() {
        return hostContext.getExternalCacheDir();
    }
    
    @Override
    public File[] getExternalCacheDirs() 
    {
        return hostContext.getExternalCacheDirs();
    }
    
    /**
     * Returns the Activity given to the constructor, typed as Context.
     */
    public Context getProxyActivity()
    {
        return this.proxyActivity;
    }
    
    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // True above API 23, or on API 23 when PluginUtils.isAndroidNPreview reports a preview
        // build; e.g. API 24 reads preferences from the host, API 22 from the base context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || 
                Build.VERSION.SDK_INT == Build.VERSION_CODES.M && PluginUtils.isAndroidNPreview()) {
            return hostContext.getSharedPreferences(name, mode);
        }
        return super.getSharedPreferences(name, mode);
    }
    
    @Override
    public File getCacheDir() {
        // On API 23 and later with a module, the path is the module data directory plus cache, and
        // the result of createFilesDirLocked is returned rather than the cached File itself.
        if (Build.VERSION.SDK_INT >= 23) {
            if (module != null) 
            {
                if (cacheDir == null) 
                {
                    cacheDir = new File(module.getDataDirFile(),"cache");
                }
                return PluginUtils.createFilesDirLocked(cacheDir);
            } 
            else 
            {
                return hostContext.getCacheDir();
            }
        }
        return super.getCacheDir();
    }
    
    @Override
    public File getFilesDir() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (module != null) {
                if (filesDir == null) {
                    // Same scheme as getCacheDir with the name files; e.g. a data directory /x
                    // gives /x/files.
                    filesDir = new File(module.getDataDirFile(),"files");
                }
                return PluginUtils.createFilesDirLocked(filesDir);
            } else {
                return hostContext.getFilesDir();
            }
        }
        return super.getFilesDir();
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || 
                Build.VERSION.SDK_INT == Build.VERSION_CODES.M && PluginUtils.isAndroidNPreview()) {
            // On newer releases the database is opened directly at getDatabasePath(name),
            // bypassing the base context; CREATE_IF_NECESSARY creates a missing file.
            File f = getDatabasePath(name);
            int flags = SQLiteDatabase.CREATE_IF_NECESSARY;
            // Only the write-ahead logging bit of mode is carried into the open flags; all other
            // mode bits are dropped.
            if ((mode & Context.MODE_ENABLE_WRITE_AHEAD_LOGGING) != 0) {
                flags |= SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
            }
            return SQLiteDatabase.openDatabase(f.getPath(), factory, flags, null);
        }
        return super.openOrCreateDatabase(name, mode, factory);
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                    DatabaseErrorHandler errorHandler) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || 
                Build.VERSION.SDK_INT == Build.VERSION_CODES.M && PluginUtils.isAndroidNPreview()) {
            File f = getDatabasePath(name);
            int flags = SQLiteDatabase.CREATE_IF_NECESSARY;
            if ((mode & Context.MODE_ENABLE_WRITE_AHEAD_LOGGING) != 0) {
                flags |= SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
            }
            // Same as the three-argument form, but the caller's error handler is passed on to
            // openDatabase.
            return SQLiteDatabase.openDatabase(f.getPath(), factory, flags, errorHandler);
        }
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
    
    @Override
    public File getDatabasePath(String name) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (module != null) {
                if (databaseDir == null) {
                    databaseDir = new File(module.getDataDirFile(),"databases");
                    // The databases directory is created only when it is first built; later calls
                    // reuse the cached File without creating it again.
                    PluginUtils.createFilesDirLocked(databaseDir);
                }
                // A bare name such as notes.db maps to the module's databases/notes.db; a name
                // containing a path separator goes to the host context instead.
                if (name.indexOf(File.separatorChar) < 0) {
                    return new File(databaseDir, name);
                }
            }
            return hostContext.getDatabasePath(name);
        }
        return super.getDatabasePath(name);
    }
}
