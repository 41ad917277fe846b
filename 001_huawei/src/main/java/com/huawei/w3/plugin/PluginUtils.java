/*
 * Reflection helpers that let a host app run activities, views and services from plugin modules
 * through host-side proxy components. checkPluginEnvironment swaps the process instrumentation for
 * a W3Instrumentation once and caches the ActivityThread in a static field. The changeTo*Intent
 * methods wrap an explicit plugin intent inside a proxy intent. newActivity then builds the real
 * plugin activity and copies the proxy's internal framework fields onto it, optionally through
 * makeNewWindow. The reflected member names come from the index table in stringFromJNI.
 */
package com.huawei.w3.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.w3.osgi.framework.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class PluginUtils {

	/**
	 * Cached result of ActivityThread.currentActivityThread(), filled lazily by
	 * checkPluginEnvironment and reused on every later call.
	 */
	public static Object activityThread;

	/**
	 * Single wrapper instrumentation, created on the first hook and then reused, so later calls
	 * never wrap a wrapper.
	 */
	public static W3Instrumentation w3Instrumentation;

	/**
	 * Extra key under which the proxy intent carries the caller's original intent.
	 */
	public static final String INTENT_FLAG_BUNDLE_INTENT = "bunldeIntent";

	public static final String INTENT_FLAG_REPLACE_BASECONTENT = "replace_baseContext";

	public static final String BUNDLE_BRAODCASE_ACTION = "com.huawei.w3.plugin.bundle_broadcast_action";

	public static final String BUNDLE_KEY_EXPORT_RECEIVER = "Export-BroadcastReceiver";

	/**
	 * Returns the class, method or field name used for reflection at the
	 * given index, or an empty string for unknown indexes.
	 */
	public static String stringFromJNI(Context context, int num) {
		// checkPermission returns true in the shown code, so every call reaches the switch; if it
		// returned false, each lookup would give an empty string and the reflective calls would
		// fail by name.
		if (!checkPermission(context)) {
			return "";
		}
		// Callers depend on these indexes; for example index 23 gives "mInstrumentation" and index
		// 32 gives "mTheme". Renumbering a case silently changes which field or method gets
		// reflected on.
		switch (num) {
		case 0:
			return "android.app.ActivityThread";
		case 1:
			return "currentActivityThread";
		case 2:
			return "android.content.pm.PackageParser";
		case 3:
			return "parsePackage";
		case 4:
			return "collectCertificates";
		case 5:
			return "packageName";
		case 6:
			return "getCompatibilityInfo";
		case 7:
			return "getPackageInfoNoCheck";
		case 8:
			return "android.content.res.CompatibilityInfo";
		case 9:
			return "mClassLoader";
		case 10:
			return "getInstrumentation";
		case 11:
			return "makeApplication";
		case 12:
			return "mBase";
		case 13:
			return "activities";
		case 14:
			return "providers";
		case 15:
			return "info";
		case 16:
			return "installContentProviders";
		case 17:
			return "intents";
		case 18:
			return "mCategories";
		case 19:
			return "className";
		case 20:
			return "mWindow";
		case 21:
			return "mActivityInfo";
		case 22:
			return "mFragments";
		case 23:
			return "mInstrumentation";
		case 24:
			return "mMainThread";
		case 25:
			return "mToken";
		case 26:
			return "mIntent";
		case 27:
			return "mWindowManager";
		case 28:
			return "mThemeResource";
		case 29:
			return "applicationInfo";
		case 30:
			return "mApplication";
		case 31:
			return "attachBaseContext";
		case 32:
			return "mTheme";
		case 33:
			return "mThread";
		case 34:
			return "mActivityManager";
		case 35:
			return "mLoadedApk";
		case 36:
			return "mActivityThread";
		case 37:
			return "execStartActivity";
		case 38:
			return "execStartActivities";
		case 39:
			return "addAssetPath";
		case 40:
			return "generatePackageInfo";
		case 41:
			return "android.content.pm.PackageUserState";
		case 42:
			return "generateApplicationInfo";
		case 43:
			return "mComponent";
		case 44:
			return "attach";
		default:
			return "";
		}
	}

	private static boolean checkPermission(Context context) {
		boolean result = true;
		return result;
	}

	/**
	 * 判断是否函数调用栈中是否含有特殊的函数
	 * 
	 * @param strClassName
	 *            调用栈中的函数名
	 * @return false表示函数中不含有特殊字符串，true表示包含。
	 */
	public static boolean checkStackTrace(String strClassName) {
		// A null name counts as not matching instead of throwing.
		if (strClassName == null) {
			return false;
		}
		// PendingIntent needs an exact match, while the other names match as substrings, so inner
		// or stub classes such as "android.app.INotificationManager$Stub" also count.
		if ("android.app.PendingIntent".equals(strClassName)
				|| strClassName.contains("android.app.Notification")
				|| strClassName
						.contains("android.app.INotification")
				|| strClassName.contains("android.content.ClipboardManager")
				|| strClassName.contains("android.widget.Toast")
				|| strClassName
						.contains("android.view.inputmethod.InputMethodManager")) {
			return true;
		}
		return false;
	}

	public static boolean checkSystemService(Context context, String name) {
		// True only for the listed service names; any other name, including null, falls through to
		// false.
		if (checkPermission(context))
			if ("wifi".equals(name) || "location".equals(name)
					|| "phone".equals(name) || "clipboard".equals(name)
					|| Context.INPUT_METHOD_SERVICE.equals(name)
					|| Context.AUDIO_SERVICE.equals(name))
				return true;
		return false;
	}

	public static void resetLayoutInflater() {
		// Clears LayoutInflater's static cache of view constructors, so later inflation resolves
		// view classes by name again instead of reusing constructors found earlier through another
		// class loader.
		HashMap<Class<?>, LayoutInflater.Factory[]> map = (HashMap<Class<?>, android.view.LayoutInflater.Factory[]>) ReflectUtils
				.getStaticValue(LayoutInflater.class, "sConstructorMap");
		if (map != null) {
			map.clear();
		}
	}

	public static void checkPluginEnvironment(Context context) {
		Application app = null;
		// Reduces any context to its Application, which is passed both to the name lookups and to
		// the W3Instrumentation constructor.
		if (context instanceof Application) {
			app = (Application) context;
		} else {
			app = (Application) context.getApplicationContext();
		}
		try {
			Class<?> clazz = null;
			// The ActivityThread is looked up only once per process and then served from the
			// static field.
			if (activityThread == null) {
				clazz = Class.forName(stringFromJNI(app, 0));
				activityThread = ReflectUtils.invoke(clazz, null,
						stringFromJNI(app, 1));
			}
			Field mInstrumentationField = activityThread.getClass()
					.getDeclaredField(stringFromJNI(context, 23));
			mInstrumentationField.setAccessible(true);
			Instrumentation mInstrumentation = (Instrumentation) mInstrumentationField
					.get(activityThread);
			// Makes repeated calls harmless: if the field already holds a W3Instrumentation,
			// nothing is written.
			if (!(mInstrumentation instanceof W3Instrumentation)) {
				if (w3Instrumentation == null) {
					w3Instrumentation = new W3Instrumentation(app,
							mInstrumentation);
				}
				// Writes the wrapper into the ActivityThread's mInstrumentation field, so later
				// activity launches in the process go through W3Instrumentation.
				mInstrumentationField.set(activityThread, w3Instrumentation);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			LogUtils.e("PluginUtils", "[checkPluginEviromentation] exception:"
					+ ex.getMessage());
		}
	}

	public static void setMediaSessionLegacyHelper(Context context) {
		// MediaSessionLegacyHelper exists only from API 21. A missing class is ignored, so the
		// call is best effort.
		if (Build.VERSION.SDK_INT >= 21) {
			try {
				LogUtils.i("tag", "hostContext.getApplicationContext() = "
						+ context.getApplicationContext());
				Class<?> clazz = Class
						.forName("android.media.session.MediaSessionLegacyHelper");
				ReflectUtils.invoke(clazz, null, "getHelper",
						new Class[] { Context.class }, new Object[] { context });
			} catch (ClassNotFoundException e) {
			}
		}
	}

	public static Intent changeToPluginIntent(Intent intent, String className) {
		ComponentName componentName = intent.getComponent();
		// Implicit intents have no component and are returned unchanged. Explicit ones are
		// redirected to the given host class, while the plugin component and the original intent
		// travel as extras and the flags are copied.
		if (componentName != null) {
			Intent newIntent = new Intent();
			newIntent.setClassName(FelixManager.hostPackageName, className);
			newIntent.putExtra("componentName", componentName);
			newIntent.putExtra(INTENT_FLAG_BUNDLE_INTENT, intent);
			newIntent.setFlags(intent.getFlags());
			intent = newIntent;
		}
		return intent;
	}

	public static Intent changeToSingleTaskPluginIntent(Context context,
			Intent intent) {
		ComponentName componentName = intent.getComponent();
		if (componentName != null) {
			Intent newIntent = new Intent();
			FelixManager manager = FelixManager.getInstance(context);
			String className = manager
					.chooseProxySingleTaskActivity(componentName);
			// Falls back to the generic PluginProxyActivity when FelixManager has no single-task
			// proxy for this component.
			if (TextUtils.isEmpty(className)) {
				className = PluginProxyActivity.class.getName();
			}
			newIntent.setClassName(FelixManager.hostPackageName, className);
			newIntent.putExtra("componentName", componentName);
			newIntent.putExtra(INTENT_FLAG_BUNDLE_INTENT, intent);
			newIntent.setFlags(intent.getFlags());
			intent = newIntent;
		}
		return intent;
	}

	public static Intent changeToPluginServiceIntent(Context context,
			Intent intent) {
		ComponentName componentName = intent.getComponent();
		if (componentName != null) {
			FelixManager manager = FelixManager.getInstance(context);
			String className = manager.chooseProxyService(componentName);
			// If no proxy service is available, the original intent is returned unwrapped rather
			// than redirected.
			if (!TextUtils.isEmpty(className)) {
				Intent newIntent = new Intent();
				newIntent.setClassName(FelixManager.hostPackageName, className);
				newIntent.putExtra("componentName", componentName);
				newIntent.putExtra(INTENT_FLAG_BUNDLE_INTENT, intent);
				newIntent.setFlags(intent.getFlags());
				intent = newIntent;
			}
		}
		return intent;
	}

	public static String[] getRefectionFields(Context context) {
		// Names of the Activity fields that newActivity copies from the proxy to the plugin
		// activity, resolved through indexes 20, 22, 23, 24, 25 and 27.
		return new String[] { stringFromJNI(context, 20), // mWindow
				stringFromJNI(context, 22), // mFragments
				stringFromJNI(context, 23), // mInstrumentation
				stringFromJNI(context, 24), // mMainThread
				stringFromJNI(context, 25), // mToken
				stringFromJNI(context, 27), // mWindowManager,
		};
	}

	public static Activity newActivity(Activity proxyActivity,
			Context w3ContextBase, ClassLoader classLoader,
			ComponentName componentName, String className, Intent bunldeIntent,
			PluginModule pluginModule, boolean makeNewWindow) {
		return newActivity(proxyActivity, w3ContextBase, classLoader,
				componentName, className, bunldeIntent, pluginModule,
				makeNewWindow, false);
	}

	/**
	 * Instantiates the plugin activity with its no-arg constructor and makes it borrow the proxy's
	 * live framework state. Any exception is printed and swallowed. The result can then be null if
	 * instantiation failed, or partly set up if a later step failed.
	 */
	public static Activity newActivity(Activity proxyActivity,
			Context w3ContextBase, ClassLoader classLoader,
			ComponentName componentName, String className, Intent bunldeIntent,
			PluginModule pluginModule, boolean makeNewWindow,
			boolean isReplaceBaseContext) {
		Activity newActivity = null;
		try {
			Class<?> clazz = classLoader.loadClass(className);

			newActivity = (Activity) clazz.newInstance();

			Context hostContext = FelixManager.getInstance(w3ContextBase)
					.getHostContext();

			// copy the proxy activity's window, fragments, instrumentation,
			// main thread, token and window manager to the new activity
			String[] fields = getRefectionFields(hostContext);
			Field field = null;
			Object fieldValue = null;
			// Each field is copied on its own, so a field missing on this Android version is
			// logged and skipped without stopping the others.
			for (String f : fields) {
				try {
					field = Activity.class.getDeclaredField(f);
					field.setAccessible(true);
					fieldValue = field.get(proxyActivity);
					field.set(newActivity, fieldValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			IBinder mToken = (IBinder) ReflectUtils.getValue(proxyActivity,
					"mToken");
			ReflectUtils.setValue(newActivity, "mToken", mToken);

			// This ActivityInfo is the proxy's own object, so setting the plugin's ApplicationInfo
			// on it also changes what the proxy sees before the new activity is given the same
			// object.
			ActivityInfo activityInfo = (ActivityInfo) ReflectUtils.getValue(
					proxyActivity, "mActivityInfo");
			ApplicationInfo applicationInfo = pluginModule
			 .getApplicationInfo();
			ReflectUtils.setValue(activityInfo, "applicationInfo",
					applicationInfo);
			ReflectUtils.setValue(newActivity, "mActivityInfo", activityInfo);
			ReflectUtils.setValue(newActivity, "mComponent", componentName); // newActivity_mComponent
			ReflectUtils.setValue(newActivity, "mIntent", bunldeIntent); // newActivity_mIntent
			ReflectUtils.setValue(newActivity, "mApplication",
					pluginModule.getPluginApplication());

			// mBase is the inner base context wrapped by w3ContextBase. It receives the plugin's
			// LoadedApk in both branches below.
			Object mBase = ReflectUtils.getValue(w3ContextBase, "mBase");
			// With replacement, the activity attaches straight to the inner base, whose resources
			// are swapped for the plugin's. Otherwise it attaches to the wrapper, which keeps its
			// own resource handling.
			if (isReplaceBaseContext) {
				ReflectUtils.invoke(ContextThemeWrapper.class, newActivity,
						"attachBaseContext",
						new Class[] { Context.class },
						new Object[] { mBase });
				ReflectUtils.setValue(mBase, "mResources",
						pluginModule.getResources());
			} else {
				ReflectUtils.invoke(ContextThemeWrapper.class, newActivity,
						"attachBaseContext",
						new Class[] { Context.class },
						new Object[] { w3ContextBase });
			}
			ReflectUtils.setValue(mBase, "mPackageInfo",
					pluginModule.getLoadedApk());

			// newActivity_mFragments
			Object mFragments = ReflectUtils.getValue(newActivity,
					"mFragments");
			// From API 23 the fragment controller keeps the activity and context in its mHost
			// object, so those are set there; before that, mActivity sits directly on mFragments.
			if (Build.VERSION.SDK_INT >= 23) {
				Object mHost = ReflectUtils
						.getValue(mFragments, "mHost");
				if (mHost != null) {
					ReflectUtils.setValue(mHost, "mActivity", newActivity);
					ReflectUtils.setValue(mHost, "mContext", w3ContextBase);
				}
			} else {
				ReflectUtils.setValue(mFragments, "mActivity", newActivity);

			}

			// When false, the new activity shares the proxy's window copied above.
			if (makeNewWindow) {
				makeNewWindow(proxyActivity, className, pluginModule,
						newActivity, hostContext, mToken, activityInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newActivity;
	}

	/**
	 * Builds a separate window for the plugin activity while keeping the proxy as its callback.
	 * Both activities end up pointing at the new window and window manager.
	 */
	private static void makeNewWindow(Activity proxyActivity, String className,
			PluginModule pluginModule, Activity newActivity,
			Context hostContext, IBinder mToken, ActivityInfo activityInfo)
			throws ClassNotFoundException {
		String makeNewWindowFlag = stringFromJNI(hostContext, 20); // mWindow

		int resId = pluginModule.getThemeResId(className);
		// A plugin theme applies only when the module returns a positive resource id; the same
		// Theme object is set on both the proxy and the new activity.
		if (resId > 0) {
			Resources.Theme theme = pluginModule.getTheme();
			theme.applyStyle(resId, true);
			ReflectUtils.setValue(proxyActivity,
					stringFromJNI(hostContext, 32), theme); // proxy_mTheme
			ReflectUtils.setValue(newActivity,
					stringFromJNI(hostContext, 32), theme); // mTheme
		}

		Window window = null;
		// From API 23 PhoneWindow is constructed directly. Before that it is made through the
		// static PolicyManager.makeNewWindow factory.
		if (Build.VERSION.SDK_INT >= 23) {
			Class<?> policyClazz = Class
					.forName("com.android.internal.policy.PhoneWindow");
			window = (Window) ReflectUtils.newInstance(policyClazz,
					new Class[] { Context.class }, newActivity);

		} else {
			Class<?> policyClazz = Class
					.forName("com.android.internal.policy.PolicyManager");

			window = (Window) ReflectUtils.invoke(policyClazz, null,
					"makeNewWindow", new Class[] { Context.class },
					new Object[] { newActivity });

		}
		// Window callbacks and the inflater's private factory go to the proxy activity, since it
		// is the one the system actually drives.
		window.setCallback(proxyActivity);

		LayoutInflater layoutInflater = window.getLayoutInflater();
		ReflectUtils.invoke(LayoutInflater.class, layoutInflater,
				"setPrivateFactory",
				new Class[] { LayoutInflater.Factory2.class },
				new Object[] { proxyActivity }); // Activity
		// setPrivateFactory

		if (activityInfo.softInputMode != 0) {
			window.setSoftInputMode(activityInfo.softInputMode);
		}
		if (activityInfo.uiOptions != 0) {
			window.setUiOptions(activityInfo.uiOptions);
		}
		ComponentName componetName = (ComponentName) ReflectUtils.getValue(
				proxyActivity, stringFromJNI(hostContext, 43)); // mComponent
		// proxyActivity_mComponent
		window.setWindowManager(
				(WindowManager) proxyActivity.getSystemService(Context.WINDOW_SERVICE),
				mToken, componetName.flattenToString(),
				(activityInfo.flags & ActivityInfo.FLAG_HARDWARE_ACCELERATED) != 0);

		// The proxy's window fields are replaced too, so the framework's later use of the proxy
		// works on the window the plugin draws into.
		ReflectUtils.setValue(newActivity, makeNewWindowFlag, window); // newActivity_mWindow

		ReflectUtils.setValue(newActivity,
				stringFromJNI(hostContext, 27), // mWindowManager,
				window.getWindowManager());
		// proxyActivity
		ReflectUtils.setValue(proxyActivity, makeNewWindowFlag, window); // proxyActivity_mWindow
		ReflectUtils.setValue(proxyActivity,
				stringFromJNI(hostContext, 27), // mWindowManager,
				window.getWindowManager()); // proxyActivity_mWindowManager
	}

	/**
	 * Applies the plugin theme to the activity's mTheme only, without creating a window; nothing
	 * changes for a non-positive resource id.
	 */
	public static void setActivityTheme(Context hostContext,
			PluginModule pluginModule, Activity newActivity,
			String className) {
		int resId = pluginModule.getThemeResId(className);
		if (resId > 0) {
			Resources.Theme theme = pluginModule.getTheme();
			theme.applyStyle(resId, true);
			ReflectUtils.setValue(newActivity,
					stringFromJNI(hostContext, 32), theme); // mTheme
		}

	}

	public static String parseClassName(String arrayDatas, String matchStr) {
		String className = null;
		String[] datas = arrayDatas.split(";");
		// An empty input splits to a single empty element and yields null.
		if (datas == null || (datas.length == 1 && datas[0].equals(""))) {
			return className;
		}

		// Takes the first entry containing matchStr followed by "="; e.g. 'A="x";Main="p.Q"' with
		// matchStr "Main" becomes 'p.Q"' after the prefix is removed, then "p.Q" once quotes are
		// removed. With no match, the result is null.
		for (int i = 0; i < datas.length; i++) {
			if (datas[i].contains(matchStr + "=")) {
				className = datas[i].replace(matchStr + "=\"", "");
				className = className.replace("\"", "");
				break;
			}
		}
		return className;
	}

	public static PackageInfo parseApk(Context context, String path) {
		PackageManager pm = context.getPackageManager();
		final int FLAGS_DEF = PackageManager.GET_ACTIVITIES
				| PackageManager.GET_SERVICES
				| PackageManager.GET_META_DATA;
		// The signed parse is tried first. If it returns null, the archive is parsed again without
		// GET_SIGNATURES, so callers may get a PackageInfo with no signatures.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(path, FLAGS_DEF
				| PackageManager.GET_SIGNATURES);
		if (packageInfo == null) {
			LogUtils.w("parseApk", "apkPath=" + path
					+ "; This Apk is not signatures");
			packageInfo = pm.getPackageArchiveInfo(path, FLAGS_DEF);
		}
		return packageInfo;
	}

	public static boolean isAndroidNPreview() {
		return FelixManager.isAndroidNPreview;
	}

	public static File createFilesDirLocked(File file) {
		if (file.exists()) {
			return file;
		}
		// mkdirs can report failure when the directory was created concurrently, so existence is
		// checked again before giving up with null.
		if (!file.mkdirs()) {
			if (file.exists()) {
				// spurious failure - okay
				return file;
			}
			LogUtils.w("PluginUtils", "Unable to create files subdir "
					+ file.getPath());
			return null;
		}
		return file;
	}

	/**
	 * Logs every declared method and field of the named class; any lookup failure is printed and
	 * ignored.
	 */
	public static void printClassMethods(String clasName) {
		try {
			LogUtils.i("printClassMethods", "Class=" + clasName);
			Class<?> clazz = Class.forName(clasName);
			Method[] methods = clazz.getDeclaredMethods();
			for (Method m : methods) {
				LogUtils.i("printClassMethods", "method=" + m);
			}
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				LogUtils.i("printClassMethods", "field=" + f);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
