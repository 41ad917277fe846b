package com.huawei.w3.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.huawei.w3.osgi.framework.LogUtils;
import com.huawei.w3.osgi.framework.SystemBundle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.osgi.framework.Bundle;

/**
 * Stands between the process and the system package manager service. Bundles are not installed in
 * the system, so getPackageInfo and getApplicationInfo for an installed bundle's package are
 * answered from the PackageInfo parsed from its APK; every other call goes to the system.
 */
public class IPackageManagerHandler implements InvocationHandler {

	private static final String TAG = "IPackageManagerHandler";

	private final Object base;

	private final SystemBundle systemBundle;

	private IPackageManagerHandler(Object base, SystemBundle systemBundle) {
		this.base = base;
		this.systemBundle = systemBundle;
	}

	/**
	 * Puts the handler in front of ActivityThread's package manager, for the host context's
	 * PackageManager and for every one created later. Calling it again changes nothing.
	 */
	public static void hookPackageManager(Context context) {
		try {
			Class<?> activityThreadClass = Class.forName(PluginUtils.stringFromJNI(context, 0));
			Object packageManager = ReflectUtils.invoke(activityThreadClass, null, "getPackageManager");
			if (packageManager == null || (Proxy.isProxyClass(packageManager.getClass())
					&& Proxy.getInvocationHandler(packageManager) instanceof IPackageManagerHandler)) {
				return;
			}
			Class<?> iPackageManagerClass = Class.forName("android.content.pm.IPackageManager");
			Object proxy = Proxy.newProxyInstance(iPackageManagerClass.getClassLoader(),
					new Class<?>[] { iPackageManagerClass },
					new IPackageManagerHandler(packageManager, FelixManager.getInstance(context).getFelix()));

			Field field = activityThreadClass.getDeclaredField("sPackageManager");
			field.setAccessible(true);
			field.set(null, proxy);
			// The host context's PackageManager was made before the hook and keeps its own reference.
			ReflectUtils.setValue(context.getPackageManager(), "mPM", proxy);
		} catch (Exception e) {
			LogUtils.e(TAG, "[hookPackageManager] error: " + e);
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		if (("getPackageInfo".equals(name) || "getApplicationInfo".equals(name)) && args != null
				&& args.length > 0 && args[0] instanceof String) {
			PackageInfo packageInfo = getBundlePackageInfo((String) args[0]);
			if (packageInfo != null) {
				return "getPackageInfo".equals(name) ? packageInfo : packageInfo.applicationInfo;
			}
		}
		try {
			return method.invoke(base, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * The PackageInfo of an installed bundle, or null if packageName is no bundle or its APK has not
	 * been parsed yet.
	 */
	private PackageInfo getBundlePackageInfo(String packageName) {
		Bundle bundle = systemBundle == null ? null : systemBundle.getBundleByPackageName(packageName);
		return bundle == null ? null : bundle.getBundleInfo().packageInfo;
	}
}
