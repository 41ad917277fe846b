/*
 * Stands in as a host-declared Service for a service class that lives in a plugin bundle. The
 * first onBind or onStartCommand that carries an intent loads the plugin class through a context
 * wrapper's class loader, prepares the instance by reflection and calls its onCreate. After that,
 * each lifecycle callback is forwarded to that instance, with the incoming intent replaced by the
 * one nested inside it. Until loading succeeds, pluginService stays null and callbacks fall back
 * to the Service defaults; onDestroy also unregisters the class name from FelixManager.
 */
package com.huawei.w3.plugin;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.IBinder;

import com.huawei.w3.osgi.framework.LogUtils;

import org.osgi.framework.Bundle;

public class PluginProxyService extends Service {

    /**
     * The plugin's own Service instance; null until loadPluginService succeeds, and reset to null
     * if creating it fails.
     */
    private Service pluginService;
    private Context newBase;
    private PluginModule pluginModule;
    private Bundle bundle;
    /**
     * Class name taken from the componentName extra, used in logs and as the key passed to
     * removeProxyService.
     */
    private String className;
    private FelixManager felixManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Loading is lazy: whichever of onBind or onStartCommand first arrives with a usable
        // intent creates the plugin service.
        if (pluginService == null) {
            loadPluginService(intent);
        }
        if (pluginService != null) {
            return pluginService.onBind(getBundleIntent(intent));
        }
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        if (pluginService != null) {
            pluginService.onRebind(getBundleIntent(intent));
        }
        super.onRebind(intent);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // Once a plugin service exists, unbinding goes through it rather than through this proxy's
        // own context.
        if (pluginService != null) {
            pluginService.unbindService(conn);
        } else {
            super.unbindService(conn);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (pluginService == null) {
            loadPluginService(intent);
        }
        if (pluginService != null) {
            return pluginService.onStartCommand(getBundleIntent(intent), flags, startId);
        }
        // Without a plugin service, the proxy's default start behaviour and return value are used.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (pluginService != null) {
            LogUtils.i("PluginProxyService", "onStart [" + className + "]");
            pluginService.onStart(getBundleIntent(intent), startId);
        } else {
            super.onStart(intent, startId);
        }
    }

    @Override
    public void onLowMemory() {
        if (pluginService != null) {
            pluginService.onLowMemory();
        }
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        if (pluginService != null) {
            pluginService.onTrimMemory(level);
        }
        super.onTrimMemory(level);
    }

    @Override
    public void onDestroy() {
        if (pluginService != null) {
            LogUtils.i("PluginProxyService", "onDestroy [" + className + "]");
            // Unregisters before the plugin's onDestroy runs; only reached when a plugin service
            // was loaded.
            felixManager.removeProxyService(className);
            pluginService.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (pluginService != null) {
            pluginService.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unwraps the intent meant for the plugin, stored as a parcelable under "bunldeIntent"; yields
     * null for a null intent or a missing extra.
     */
    private Intent getBundleIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Intent bundleIntent = intent.getParcelableExtra("bunldeIntent");
        return bundleIntent;
    }

    private void loadPluginService(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // A missing componentName extra makes getClassName throw, which the outer catch
            // swallows, leaving the proxy without a plugin.
            ComponentName componentName = intent.getParcelableExtra("componentName");
            className = componentName.getClassName();
            String packageName = componentName.getPackageName();

            felixManager = FelixManager.getInstance(getApplication());
            bundle = felixManager.getFelix().getBundleByPackageName(packageName);
            // Logs and returns when no bundle matches the package name or the bundle gives no
            // plugin module for this proxy.
            if (bundle == null || bundle.getPluginBundle(this) == null) {
                LogUtils.e("PluginProxyService", "[loadPluginService] bundle =" + bundle + " packageName[" + packageName + "] className[" + className + "]");
                return;
            }

            pluginModule = bundle.getPluginBundle(this);
            if (pluginModule == null) {
                LogUtils.e("PluginProxyService", "[loadPluginService] pluginModule =" + pluginModule);
                return;
            }

            // The wrapper pairs the plugin application with the host application, and its class
            // loader is what resolves the plugin class below.
            newBase = new W3ServiceContextWrapper(pluginModule.getPluginApplication(), getApplication());
            ((W3ServiceContextWrapper) newBase).setPluginModule(pluginModule);

            ClassLoader dexClassLoader = newBase.getClassLoader();

            try {
                Class<?> clazz = dexClassLoader.loadClass(className);
                pluginService = (Service) clazz.newInstance();

                LogUtils.i("PluginProxyService", "new bundle service instance [" + className + "]");

                Class<Service> serviceS = Service.class;

                Context context = felixManager.getHostContext();
                // Reads three values from this proxy's own fields by reflection, with field names
                // supplied by PluginUtils.stringFromJNI, so the plugin instance can be handed the
                // same host objects.
                Object ActivityThread = ReflectUtils.getValue(this, PluginUtils.stringFromJNI(context, 33));
                IBinder ServiceToken = (IBinder) ReflectUtils.getValue(this, PluginUtils.stringFromJNI(context, 25));
                Object ActivityManager = ReflectUtils.getValue(this, PluginUtils.stringFromJNI(context, 34));
                // Calls a Service method, named by stringFromJNI, on the plugin instance with the
                // wrapper context, the values read above, this proxy's class name and the plugin
                // application; it runs before onCreate, so onCreate sees whatever this call sets
                // up.
                ReflectUtils.invoke(serviceS, pluginService, PluginUtils.stringFromJNI(context, 44),
                        new Class[]{
                                Context.class,
                                ActivityThread.getClass(),
                                String.class,
                                IBinder.class,
                                Application.class,
                                Object.class},
                        new Object[]{
                                newBase,
                                ActivityThread,
                                PluginProxyService.class.getName(),
                                ServiceToken,
                                pluginModule.getPluginApplication(),
                                ActivityManager
                        });

                pluginService.onCreate();
            } catch (Exception e) {
                // Any failure while loading, reflecting or in onCreate clears pluginService, so
                // later callbacks use the defaults and the next onBind or onStartCommand tries
                // loading again.
                pluginService = null;
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
