package org.osgi.framework;

import android.content.Context;

import com.huawei.w3.osgi.framework.BundleClassLoader;
import com.huawei.w3.osgi.framework.BundleInfo;
import com.huawei.w3.plugin.PluginModule;

import java.util.Dictionary;

/**
 * An installed bundle: an APK whose code runs through the host's plug-in framework.
 */
public interface Bundle {
	BundleInfo getBundleInfo();

	/**
	 * Loads the bundle on first use (class loader, resources, Application, activator) and returns
	 * its plugin module.
	 */
	PluginModule getPluginBundle(Context hostContext);

	BundleClassLoader getBundleClassLoader();

	/**
	 * Stops the activator and unloads the plugin module; the next getPluginBundle loads it again.
	 */
	void releasePluginBundle();

	/**
	 * The bundle.mf attributes, or null when the bundle has none.
	 */
	Dictionary<String, String> getHeaders();

	String getPackageName();

	BundleContext getBundleContext();

	/**
	 * Updates the bundle from the given APK in the background; the result arrives as a bundle event.
	 */
	void update(String locationApk);

	/**
	 * Updates the bundle from the given APK and returns the new headers, or null on failure.
	 */
	@SuppressWarnings("rawtypes")
	Dictionary syncUpdate(String locationApk);

	void uninstall();

	void stop();
}
