/*
 * Runs a plugin activity inside a stub Activity: the framework starts this proxy, which finds the
 * plugin bundle named by the intent's component and creates the plugin Activity through
 * PluginUtils.newActivity. It then forwards lifecycle callbacks, state saving, results and input
 * events to it. attachBaseContext builds the W3ContextThemeWrapper before onCreate, and
 * loadPluginApkActivity fills bundleActivity. Every forwarding method checks for null and
 * otherwise falls back to the proxy's own behavior. The proxy reports the host context's package
 * name, resources and assets, taken from FelixManager.
 */
package com.huawei.w3.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.osgi.framework.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.osgi.framework.Bundle;

public class PluginProxyActivity extends Activity {

    /**
     * Plugin activity instance; stays null when no bundle or plugin module matches the intent's
     * package.
     */
    private Activity bundleActivity;

    /**
     * Wrapper built in attachBaseContext and handed to the plugin activity as its base; the proxy
     * itself keeps the framework's context.
     */
    private Context w3Base;

    /**
     * Assigned in the same branch as bundleActivity, so it is non-null whenever bundleActivity is.
     */
    private PluginModule pluginModule;

    private FelixManager felixManager;

    private Bundle bundle;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Application application = getApplication();
        if (application instanceof IApplication) {
            ((IApplication) application).addActivityToStack(this);
        }
        // Needs super.onCreate first, since it reads getIntent and getApplication.
        loadPluginApkActivity();


	if (bundleActivity != null) {
             felixManager.destroyActivity();
             PluginUtils.resetLayoutInflater();
	     try {
	         // Reflection reaches protected Activity.onCreate; Method.invoke dispatches virtually,
	         // so the plugin subclass's override runs.
	         Method method = Activity.class.getDeclaredMethod("onCreate", android.os.Bundle.class);
	         method.setAccessible(true);
	         // Gives the saved state the plugin class loader so parcelables of plugin classes can
	         // be unmarshalled.
	         if (savedInstanceState != null) {
	             savedInstanceState.setClassLoader(pluginModule.getClassLoader());
	         }
	         method.invoke(bundleActivity, savedInstanceState);
	     } catch (Exception e) {
	         e.printStackTrace();
	     }
	}
       
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        invokePluginMethod("onContentChanged");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (bundleActivity != null) {
            ReflectUtils.invoke(Activity.class, bundleActivity, "onConfigurationChanged", new Class<?>[] { Configuration.class },
                    new Object[] { newConfig });
        }
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (bundleActivity != null) {
            ReflectUtils.invoke(Activity.class, bundleActivity, "onPostCreate", new Class<?>[] { android.os.Bundle.class },
                    new Object[] { savedInstanceState });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (bundleActivity != null) {
            ReflectUtils.invoke(Activity.class, bundleActivity, "onNewIntent", new Class<?>[] { Intent.class }, new Object[] { getBundleIntent(intent) });
        }
    }

    /**
     * Unwraps the plugin's own intent from the "bunldeIntent" extra and sets its extras class
     * loader to the plugin's; returns null when either intent is missing.
     */
    private Intent getBundleIntent(Intent outerIntent) {
        Intent bundleIntent = null;
        if (outerIntent == null) {
            return null;
        }
        bundleIntent = (Intent) outerIntent.getParcelableExtra("bunldeIntent");
        if (pluginModule != null && bundleIntent != null) {
            bundleIntent.setExtrasClassLoader(pluginModule.getClassLoader());
        }
        return bundleIntent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        invokePluginMethod("onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        invokePluginMethod("onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokePluginMethod("onResume");
    }

    @Override
    protected void onStop() {
        // The plugin stops before the proxy, mirroring onStart, where the proxy starts first.
        invokePluginMethod("onStop");
        super.onStop();
        felixManager.addActivityToStack(this);
    }

    @Override
    protected void onPause() {
        invokePluginMethod("onPause");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Removes the proxy from both activity stacks before the plugin's onDestroy runs and
        // before the proxy itself is destroyed.
        Application application = getApplication();
        if (application instanceof IApplication) {
            ((IApplication) application).removeActivityFromStack(this);
        }
        felixManager.removeActivityFromStack(this);
        invokePluginMethod("onDestroy");
        if (pluginModule != null) {
            PluginUtils.resetLayoutInflater();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The plugin receives the result before the proxy's own handling.
        if (bundleActivity != null) {
            ReflectUtils.invoke(Activity.class, bundleActivity, "onActivityResult", new Class<?>[] { int.class, int.class, Intent.class }, new Object[] {
                    requestCode, resultCode, data });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        if (bundleActivity != null) {
            // Class loaders are set before super restores views, so saved view state of plugin
            // view classes can be read.
            savedInstanceState.setClassLoader(this.pluginModule.getClassLoader());
            android.os.Bundle bundle = savedInstanceState.getBundle("android:viewHierarchyState");
            if (bundle != null) {
                bundle.setClassLoader(this.pluginModule.getClassLoader());
            }
        }

        super.onRestoreInstanceState(savedInstanceState);
        if (bundleActivity != null) {
            ReflectUtils.invoke(Activity.class, bundleActivity, "onRestoreInstanceState", new Class<?>[] { android.os.Bundle.class },
                    new Object[] { savedInstanceState });
        }
    }

    @Override
    protected void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        if (bundleActivity != null) {
            ReflectUtils.invoke(Activity.class, bundleActivity, "onSaveInstanceState", new Class<?>[] { android.os.Bundle.class },
                    new Object[] { outState });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a plugin is loaded, it receives all touch events and the proxy's own dispatch is
        // skipped.
        return bundleActivity != null ? bundleActivity.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Menu and back keys take the proxy's normal path; back presses then reach onBackPressed,
        // which forwards them to the plugin.
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        }
        return bundleActivity != null ? bundleActivity.dispatchKeyEvent(event) : super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return bundleActivity != null ? bundleActivity.onKeyDown(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        return bundleActivity != null ? bundleActivity.onKeyUp(keyCode, event) : super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return bundleActivity != null ? bundleActivity.onKeyLongPress(keyCode, event) : super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (bundleActivity != null) {
            bundleActivity.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        int themeResId = 0;
        try {
            // Reads the theme resource already stored in ContextThemeWrapper; stays 0 if
            // reflection fails.
            Field mResources = ContextThemeWrapper.class.getDeclaredField("mThemeResource");
            mResources.setAccessible(true);
            themeResId = (Integer) mResources.get(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FelixManager felixManager = FelixManager.getInstance(newBase);
        Context hostContext = felixManager.getHostContext();
        W3ContextThemeWrapper w3Base = new W3ContextThemeWrapper(newBase,  themeResId, hostContext, this);
        // The proxy attaches the framework context itself; the wrapper is kept only for the plugin
        // activity.
        super.attachBaseContext(newBase);
        this.w3Base = w3Base;
    }

    @Override
    public String getPackageName() {
        FelixManager felixManager = FelixManager.getInstance(this);
        Context hostContext = felixManager.getHostContext();
        return hostContext.getPackageName();
    }

    @Override
    public Resources getResources() {
        FelixManager felixManager = FelixManager.getInstance(this);
        Context hostContext = felixManager.getHostContext();
        return hostContext.getResources();
    }

    @Override
    public AssetManager getAssets() {
        FelixManager felixManager = FelixManager.getInstance(this);
        Context hostContext = felixManager.getHostContext();
        return hostContext.getAssets();
    }

    /**
     * For no-argument lifecycle methods only; it dispatches virtually to the plugin's override,
     * and errors are printed and swallowed.
     */
    private void invokePluginMethod(String methodName) {
        LogUtils.i("PluginProxyActivity", "invokePluringMdethod = " + methodName);
        if (bundleActivity != null) {
            try {
                Method method = Activity.class.getDeclaredMethod(methodName);
                method.setAccessible(true);
                method.invoke(bundleActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires a "componentName" extra naming the plugin package and activity class; the package
     * selects the Felix bundle.
     */
    private void loadPluginApkActivity() {
        Intent intent = getIntent();
        ComponentName componentName = intent.getParcelableExtra("componentName");

        String className = componentName.getClassName();
        String packageName = componentName.getPackageName();
        felixManager = FelixManager.getInstance(getApplication());
        bundle = felixManager.getFelix().getBundleByPackageName(packageName);
        if (bundle == null || bundle.getPluginBundle(this) == null) {
            LogUtils.i("PluginProxyActivity", "[loadPluginApkActivity] bundle =" + bundle);
        } else {
            pluginModule = bundle.getPluginBundle(this);
            // Brings the plugin resources in line with the host's current configuration and
            // metrics, since getResources returns the host's.
            pluginModule.updateResource(getResources());
            ((W3ContextThemeWrapper) w3Base).setPluginBundle(pluginModule);

            // Read after the plugin module is attached to the wrapper, and used to load the plugin
            // activity class.
            ClassLoader classLoader = w3Base.getClassLoader();
            LogUtils.i("PluginProxyActivity", "[loadPluginApkActivity] className =" + className);
            felixManager.setCurrentActivityClassName(className);
            Intent bundleIntent = getBundleIntent(intent);

            // Optional flag, false when absent, passed through to PluginUtils.newActivity.
            boolean replaceBaseContext = intent.getBooleanExtra("replace_baseContext", false);
            
            bundleActivity = PluginUtils.newActivity(this, w3Base, classLoader, componentName, className, bundleIntent, pluginModule, true, replaceBaseContext);
            
        }

    }

}
