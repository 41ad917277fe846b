/*
 * Entry points that open plugin UI from the host: an activity by intent, or a plugin view or
 * fragment created in place inside the host activity. openView and openFragment locate the plugin
 * module through FelixManager and wrap the host activity in a W3ContextThemeWrapper.
 * PluginUtils.newActivity builds a plugin activity on the host activity, and that activity becomes
 * the context for the view or fragment. Both require hostContext to be an Activity and return null
 * on any failure.
 */
package com.huawei.w3.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.huawei.w3.osgi.BundleComponentData;
import com.huawei.w3.osgi.BundleTile;
import com.huawei.w3.osgi.HostAppUtils;
import com.huawei.w3.osgi.framework.LogUtils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.osgi.framework.Bundle;

public class UIRouterUtils {

	public static void startActivity(Context hostContext, String packageName,
			String activityName, HashMap<String, String> params) {
		LogUtils.i("UIRouterUtils", "startActivity: " + activityName);
		// Installs the instrumentation hook before launching, so the explicit plugin intent can be
		// redirected to a proxy.
		PluginUtils.checkPluginEnvironment(HostAppUtils
				.getHostApplicationContext(hostContext));
		
		Intent newIntent = new Intent();
		newIntent.setClassName(packageName, activityName);
		// NEW_TASK lets this start work from a non-activity context.
		newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (params != null) {
			newIntent.putExtra("w3_bundle_args", params);
		}
		hostContext.startActivity(newIntent);
	}

	public static View openView(Context hostContext, String bundleName,
			String activityName, String viewName,
			HashMap<String, String> params) {
		FelixManager manager = FelixManager.getInstance(hostContext);
		Bundle bundle = manager.getFelix().getBundleByPackageName(bundleName);
		// An unknown package name returns null without trying anything.
		if (bundle != null) {
			PluginModule pluginModule = bundle.getPluginBundle(manager
					.getHostContext());
			ClassLoader mClassLoader = pluginModule.getClassLoader();
			try {
				W3ContextThemeWrapper mBase = new W3ContextThemeWrapper(
						hostContext, 0, manager.getHostContext(),
						(Activity) hostContext);
				mBase.setPluginBundle(pluginModule);

				// With no activity name, a plain android.app.Activity is instantiated to host the
				// view.
				if (TextUtils.isEmpty(activityName)) {
					activityName = "android.app.Activity";
				}
				ComponentName componentName = new ComponentName(bundleName,
						activityName);
				Intent bunldeIntent = (Intent) ReflectUtils.getValue(
						hostContext, "mIntent");
				// The host activity serves as the proxy, and makeNewWindow is false, so the plugin
				// activity shares the host's window.
				Activity mainActivity = PluginUtils.newActivity(
						(Activity) hostContext, mBase, mClassLoader,
						componentName, activityName, bunldeIntent,
						pluginModule, false);
				// Must run before the view is built, so its inflation resolves classes afresh for
				// the plugin.
				PluginUtils.resetLayoutInflater();
				// The view class must declare a (Context) constructor, which receives the plugin
				// activity; otherwise the exception is caught and null is returned.
				Class<?> mainViewClass = mClassLoader.loadClass(viewName);
				Constructor<?> mainViewConstructor = mainViewClass
						.getDeclaredConstructor(Context.class);
				mainViewConstructor.setAccessible(true);
				View mainView = (View) mainViewConstructor
						.newInstance(mainActivity);

				if (params != null && mainView instanceof BundleComponentData) {
					((BundleComponentData) mainView).setBundleParams(params);
				}
				return mainView;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static Fragment openFragment(Context hostContext, String bundleName,
			String activityName, String fragmentName,
			HashMap<String, String> params) {
		FelixManager manager = FelixManager.getInstance(hostContext);
		Bundle bundle = manager.getFelix().getBundleByPackageName(bundleName);
		if (bundle != null) {
			PluginModule pluginModule = bundle.getPluginBundle(manager
					.getHostContext());
			ClassLoader mClassLoader = pluginModule.getClassLoader();
			try {
				W3ContextThemeWrapper mBase = new W3ContextThemeWrapper(
						hostContext, 0, manager.getHostContext(),
						(Activity) hostContext);
				mBase.setPluginBundle(pluginModule);

				if (TextUtils.isEmpty(activityName)) {
					activityName = "android.app.Activity";
				}
				ComponentName componentName = new ComponentName(bundleName,
						activityName);
				Intent bunldeIntent = (Intent) ReflectUtils.getValue(
						hostContext, "mIntent");
				Activity mainActivity = PluginUtils.newActivity(
						(Activity) hostContext, mBase, mClassLoader,
						componentName, activityName, bunldeIntent,
						pluginModule, false);
				// Unlike openView, the plugin theme is applied here because the fragment inflates
				// against this activity.
				PluginUtils.setActivityTheme(hostContext, pluginModule,
						mainActivity, activityName);

				PluginUtils.resetLayoutInflater();

				Class<?> mainViewClass = mClassLoader.loadClass(fragmentName);
				Constructor<?> mainViewConstructor = mainViewClass
						.getDeclaredConstructor();
				mainViewConstructor.setAccessible(true);
				Fragment mainView = (Fragment) mainViewConstructor
						.newInstance();

				// Only BundleTile fragments are returned and given the plugin activity; any other
				// fragment type is logged and turned into null.
				if (mainView instanceof BundleTile) {
					((BundleTile) mainView).setBundleActivity(mainActivity);

					if (params != null
							&& mainView instanceof BundleComponentData) {
						((BundleComponentData) mainView).setBundleParams(params);
					}
				} else {
					LogUtils.e("UIRouterUtils",
							"Export Fragment must implement BundleTile interface. ["
									+ fragmentName + "]");
					mainView = null;
				}
				return mainView;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
