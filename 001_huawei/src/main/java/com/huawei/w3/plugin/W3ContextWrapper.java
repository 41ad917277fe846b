/*
 * Wraps an application-level or service context for plugin code, like W3ContextThemeWrapper but
 * without a theme. Assets, resources and application info come from the PluginModule set by
 * setPluginModule, while receivers, the content resolver, external storage and some system
 * services go to the host context. The class loader comes from the module only when
 * isApplicationContext returns false, as it does in W3ServiceContextWrapper. Service intents pass
 * through PluginUtils.changeToPluginServiceIntent, and on API 23 and later files, cache and
 * database paths move under the module's data directory.
 */
package com.huawei.w3.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;

import java.io.File;

public class W3ContextWrapper extends ContextWrapper
{
    /**
     * Host context; registerReceiver and unregisterReceiver both go to it, so a receiver is
     * removed from the same context it was added to.
     */
    Context              hostContext;
    private PluginModule module;
    private AssetManager assetManager;
    private Resources    resources;
    private File         filesDir;
    private File         cacheDir;
    private File         databaseDir;

    /**
     * baseContext answers every call not overridden here; context is the host.
     */
    public W3ContextWrapper(Context baseContext, Context context)
    {
        super(baseContext);
        this.hostContext = context;
    }
    
    /**
     * Assets and resources are cached on their first successful lookup, so set the module before
     * they are first requested.
     */
    public void setPluginModule(PluginModule module)
    {
        this.module = module;
    }
    
    public PluginModule getPluginModule()
    {
        return this.module;
    }
    
    @Override
    public AssetManager getAssets()
    {
        if (assetManager == null && module != null)
        {
            assetManager = module.getAssetManager();
        }
        // With no module, or a null from it, the base context's assets are returned and the lookup
        // is retried on the next call.
        return assetManager != null ? assetManager : super.getAssets();
    }
    
    @Override
    public Resources getResources()
    {
        if (resources == null && module != null)
        {
            resources = module.getResources();
        }
        return resources != null ? resources : super.getResources();
    }

    @Override
    public ClassLoader getClassLoader()
    {
        // Because isApplicationContext is true in this class, this always returns the base class
        // loader; only subclasses that return false, such as W3ServiceContextWrapper, get the
        // module's loader once a module is set.
        if (module != null && !isApplicationContext()) 
        {
            return module.getClassLoader();
        }
        return super.getClassLoader();
    }
    
    /**
     * Hook for subclasses; returning true keeps the base class loader.
     */
    public boolean isApplicationContext() 
    {
        return true;
    }
    
    
    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
    }
    
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) 
    {
        // Registration goes straight to the host and bypasses the base context; both overloads and
        // unregisterReceiver use the same host.
        return hostContext.registerReceiver(receiver, filter);
    }
    
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, 
            Handler scheduler) 
    {
        return hostContext.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }
    
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver)
    {
        hostContext.unregisterReceiver(receiver);
    }
    
    @Override
    public String getPackageName() 
    {
        // Scans the current thread's stack for any frame whose class name
        // PluginUtils.checkStackTrace accepts; the first match ends the scan.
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
            // Without a matching frame this returns the base context's package, not the module's,
            // unlike the themed wrapper.
            return super.getPackageName();    
        }
    }
    
    @Override
    public ContentResolver getContentResolver() 
    {
        return hostContext.getContentResolver();
    }
    
    @Override
    public Object getSystemService(String name) 
    {
        // PluginUtils.checkSystemService picks, for each service name, the host or the base
        // context as provider.
        return PluginUtils.checkSystemService(hostContext, name) ? hostContext.getSystemService(name) : super.getSystemService(name);
    }
    
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) 
    {
        // The base context receives the rewritten intent; start and stop below apply the same
        // rewrite with this wrapper as context.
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
    public File getExternalFilesDir(String type) {
        // External directories always come from the host, with or without a module.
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
    
    @Override
    public ApplicationInfo getApplicationInfo() {
        // Uses the module's ApplicationInfo when there is a module and it returns a non-null
        // value; otherwise uses the base context's.
        return module != null && module.getApplicationInfo() != null
            ? module.getApplicationInfo() : super.getApplicationInfo();
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) 
    {
        // True above API 23, or on API 23 for a preview build per PluginUtils.isAndroidNPreview;
        // e.g. API 24 uses the host's preferences, API 21 the base context's.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || 
                Build.VERSION.SDK_INT == Build.VERSION_CODES.M && PluginUtils.isAndroidNPreview()) 
        {
            return hostContext.getSharedPreferences(name, mode);
        }
        return super.getSharedPreferences(name, mode);
    }
    
    @Override
    public File getCacheDir()
    {
        // On API 23 and later with a module, the path is the module data directory plus cache,
        // passed through createFilesDirLocked on every call; without a module the host's cache
        // directory is used.
        if (Build.VERSION.SDK_INT >= 23)
        {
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
        if (Build.VERSION.SDK_INT >= 23) 
        {
            if (module != null) 
            {
                if (filesDir == null) 
                {
                    // Same scheme with the name files; e.g. a data directory /x gives /x/files.
                    filesDir = new File(module.getDataDirFile(),"files");
                }
                return PluginUtils.createFilesDirLocked(filesDir);
            } 
            else 
            {
                return hostContext.getFilesDir();
            }
        }
        return super.getFilesDir();
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) 
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M ||
                Build.VERSION.SDK_INT == Build.VERSION_CODES.M && PluginUtils.isAndroidNPreview()) 
        {
            // Opens at getDatabasePath(name) directly, creating the file when it is missing.
            File f = getDatabasePath(name);
            int flags = SQLiteDatabase.CREATE_IF_NECESSARY;
            // Only the write-ahead logging bit of mode reaches the open flags.
            if ((mode & Context.MODE_ENABLE_WRITE_AHEAD_LOGGING) != 0) 
            {
                flags |= SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
            }
            return SQLiteDatabase.openDatabase(f.getPath(), factory, flags, null);
        }
        return super.openOrCreateDatabase(name, mode, factory);
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) 
    {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M || 
                Build.VERSION.SDK_INT == Build.VERSION_CODES.M && PluginUtils.isAndroidNPreview()) 
        {
            File f = getDatabasePath(name);
            int flags = SQLiteDatabase.CREATE_IF_NECESSARY;
            if ((mode & Context.MODE_ENABLE_WRITE_AHEAD_LOGGING) != 0)
            {
                flags |= SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING;
            }
            // As above, but with the caller's error handler passed to openDatabase.
            return SQLiteDatabase.openDatabase(f.getPath(), factory, flags, errorHandler);
        }
        return super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
    
    @Override
    public File getDatabasePath(String name) 
    {
        if (Build.VERSION.SDK_INT >= 23) 
        {
            if (module != null)
            {
                if (databaseDir == null) 
                {
                    databaseDir = new File(module.getDataDirFile(),"databases");
                    // Created only when first built; later calls reuse the cached File.
                    PluginUtils.createFilesDirLocked(databaseDir);
                }
                // A bare name such as notes.db maps to the module's databases directory; a name
                // with a separator goes to the host context.
                if (name.indexOf(File.separatorChar) < 0) 
                {
                    return new File(databaseDir, name);
                }
            }
            return hostContext.getDatabasePath(name);
        }
        return super.getDatabasePath(name);
    }
}
