/*
 * Helpers for code running inside the plugin framework. They pick notification icons and contexts
 * from FelixManager or the host app. They reroute a bundle's explicit activity intent through one
 * of three host proxy activities by wrapping the intent as an extra. Broadcasts are wrapped the
 * same way under one fixed action, and the WebView package name and the proxy container context
 * are recorded or looked up for bundle code.
 */
package com.huawei.w3.osgi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.huawei.w3.plugin.FelixManager;
import com.huawei.w3.plugin.PluginProxyActivity;
import com.huawei.w3.plugin.PluginProxyCCActivity;
import com.huawei.w3.plugin.PluginProxyTransparentActivity;
import com.huawei.w3.plugin.W3ContextThemeWrapper;

public class HostAppUtils {

    /**
     * Chooses the wrapping that startBundleActivity uses: the configuration-changed proxy, the
     * transparent proxy, or the proxy flagged to replace the base context.
     */
    public enum BundleActivityType {
        WITH_CONFIGURATION_CHANGED, TRANSPARENT_THEME,REPLACE_BASECONTEXT
    }
    
    /**
     * get notificationIcon from bundle -> host -> giveValue
     * @param context
     * @param giveValue
     * @return
     */
    public static int getNotificationIcon(Context context,String tag, int giveValue) {
        // Lookup order is the FelixManager value, then the host app icon, then giveValue, and each
        // is taken only when it is positive. For example, 0 from FelixManager and 0 as the host
        // icon returns giveValue. tag is not read.
        int notificationIcon = FelixManager.getInstance(context).getNotificationIcon();
        if (notificationIcon > 0) {
            return notificationIcon;
        }
        
        Context hostContext = FelixManager.getInstance(context).getHostContext();
        ApplicationInfo appInfo = hostContext.getApplicationInfo();
        int appIcon = appInfo.icon;
        if (appIcon > 0){
          return appIcon;
        }
        return giveValue;
    }
    
    /**
     * get notificationSmallIcon from bundle -> host -> giveValue
     * @param context
     * @param giveValue
     * @return
     */
    public static int getNotificationSmallIcon(Context context, int giveValue) {
        // Follows the same order as getNotificationIcon: the FelixManager value, then the host
        // application icon, then giveValue.
        int notificationSmallIcon = FelixManager.getInstance(context).getNotificationSmallIcon();
        if (notificationSmallIcon > 0) {
            return notificationSmallIcon;
        }
        
        Context hostContext = FelixManager.getInstance(context).getHostContext();
        ApplicationInfo appInfo = hostContext.getApplicationInfo();
        int appIcon = appInfo.icon;
        if (appIcon > 0){
          return appIcon;
        }
        
        return giveValue;
    }
    
    /**
     * return hostContext application context , if is host running. Other wise return the context
     * 
     * @param context
     */
    public static Context getHostApplicationContext(Context context) {
        
        // When the framework is not running, the caller's own context comes back unchanged.
        if(FelixManager.isFrameworkRunning()){
            Context hostContext = FelixManager.getInstance(context).getHostContext();
            return hostContext;
        }

        return context;
    }
	
	public static Intent getTransparentThemeIntent(Intent oldIntent) {

		Intent newIntent = new Intent();
		ComponentName cname = oldIntent.getComponent();
		// Only explicit intents are wrapped. The proxy is started in the host package and receives
		// the target component and the whole original intent as extras, with the original flags
		// copied. An intent without a component is returned as it is.
		if (cname != null) {
			newIntent.setClassName(FelixManager.hostPackageName, PluginProxyTransparentActivity.class.getName());
			newIntent.putExtra("componentName", cname);
			newIntent.putExtra("bunldeIntent", oldIntent);
			newIntent.setFlags(oldIntent.getFlags());
		} else {
			newIntent = oldIntent;
		}

		return newIntent;
	}

	public static void startActivity(Context context, Intent oldIntent) {
		if (context != null && oldIntent != null) {

			Intent mIntent = getTransparentThemeIntent(oldIntent);

			context.startActivity(mIntent);
		}
	}
	
	public static Intent getConfigurationChangedIntent(Intent oldIntent) {
		
		Intent newIntent = new Intent();
		ComponentName cname = oldIntent.getComponent();
		if (cname != null) {
			newIntent.setClassName(FelixManager.hostPackageName, PluginProxyCCActivity.class.getName());
			newIntent.putExtra("componentName", cname);
			newIntent.putExtra("bunldeIntent", oldIntent);
			newIntent.setFlags(oldIntent.getFlags());
		} else {
			newIntent = oldIntent;
		}
		
		return newIntent;
	}
	
	public static void startActivityWithConfigurationChanged(
			Context context, Intent oldIntent) {
		if (context != null && oldIntent != null) {

			Intent mIntent = getConfigurationChangedIntent(oldIntent);

			context.startActivity(mIntent);
		}
	}
	
	public static Intent getReplaceBaseContextIntent(Intent oldIntent) {
		
		Intent newIntent = new Intent();
		ComponentName cname = oldIntent.getComponent();
		if (cname != null) {
			newIntent.setClassName(FelixManager.hostPackageName, PluginProxyActivity.class.getName());
			newIntent.putExtra("componentName", cname);
			newIntent.putExtra("bunldeIntent", oldIntent);
			// Apart from the proxy class, this boolean extra is what sets this wrapper apart from
			// the other two.
			newIntent.putExtra("replace_baseContext", true);
			newIntent.setFlags(oldIntent.getFlags());
		} else {
			newIntent = oldIntent;
		}
		
		return newIntent;
	}
	
	/*
	 * 如果现实页面遇到一些问题，请尝试使用该种方式
	 * WITH_CONFIGURATION_CHANGED:用Configuration代理方式
	 * TRANSPARENT_THEME:用透明Activity代理方式
	 * REPLACE_BASECONTEXT:用完全代理方式
	 */
	public static void startBundleActivity(Context context, Intent oldIntent, BundleActivityType type) {
		if (context != null && oldIntent != null) {

			Intent mIntent = null;
			
			switch (type) {
			case WITH_CONFIGURATION_CHANGED:
				mIntent = getConfigurationChangedIntent(oldIntent);
				break;
			case TRANSPARENT_THEME:
				mIntent = getTransparentThemeIntent(oldIntent);
				break;
			case REPLACE_BASECONTEXT:
				mIntent = getReplaceBaseContextIntent(oldIntent);
				break;
			}

			if (mIntent != null) {
				context.startActivity(mIntent);
			}
		}
	}
	
	public static Intent getBroadCastIntent(Intent old) {
		
		// The original action moves into an extra keyed with the same string as the new action. A
		// receiver registered for that one action therefore gets every wrapped broadcast and reads
		// the real action back from the extra.
		Intent newIntent = new Intent("com.huawei.w3.plugin.bundle_broadcast_action");
		
		newIntent.putExtra("bunldeIntent", old);
		
		newIntent.putExtra("com.huawei.w3.plugin.bundle_broadcast_action", old.getAction());
		
		return newIntent;
	}
	
	public static void sendBroadcast(Context context, Intent old){
		
		Intent newIntent = getBroadCastIntent(old);
		
		context.sendBroadcast(newIntent);
	}
	
    public static void resetWebViewContext(Context bundleContext) {

        // This runs only on API 19 and later with a non-null context. It stores the bundle's
        // package name in a static FelixManager field, and each later call overwrites it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && null != bundleContext) {
            FelixManager.webViewContextPackageName = bundleContext.getPackageName();
        }
    }
    
    /**
     * 如果当前处于 插件 代理中, 获取容器Context
     * @param curContext
     * @return
     */
    public static Context getProxyActivityContainerContext(Context curContext) {
        if (curContext instanceof Activity) {
            Context c = ((Activity) curContext).getBaseContext();
            // curContext is replaced only when it is an Activity whose base context is a
            // W3ContextThemeWrapper holding a non-null proxy activity; that proxy activity is
            // returned instead. Every other case returns curContext.
            if (c instanceof W3ContextThemeWrapper) {
                Context proxyActivity = ((W3ContextThemeWrapper) c).getProxyActivity();
                if (proxyActivity != null) {
                    return proxyActivity;
                }
            }
        }
        return curContext;
    }
}
