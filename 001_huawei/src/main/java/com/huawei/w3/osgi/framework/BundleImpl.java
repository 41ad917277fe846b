/*
 * Represents one installed plugin and loads it on demand. getPluginBundle builds the class loader,
 * resolves the PackageInfo (cached in BundleInfo, then in the database, else parsed from the APK
 * and saved), creates the PluginModule and starts the optional activator. releasePluginBundle
 * stops the activator and unloads the module, and install, update and uninstall are handed to the
 * shared SystemBundle.
 */
package com.huawei.w3.osgi.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.text.TextUtils;

import com.huawei.w3.plugin.PluginModule;
import com.huawei.w3.plugin.PluginUtils;

import java.io.File;
import java.util.Dictionary;
import java.util.Map;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class BundleImpl implements Bundle {
	private BundleInfo bundleInfo;

	private BundleContext bundleContext;
	
	private SystemBundle systemBundle;
	
	private BundleClassLoader bundleClassLoader;
	
	private BundleActivator bundleActivator;
	
	private PluginModule pluginModule;
	
	public BundleImpl(SystemBundle systemBundle, BundleInfo bundleInfo){
		this.systemBundle = systemBundle;
		this.bundleInfo = bundleInfo;
	}
	
	@Override
	public BundleInfo getBundleInfo() {
		return bundleInfo;
	}
	
	/**
	 * Builds the module only once; later calls return the cached one until releasePluginBundle
	 * clears it.
	 */
	@Override
	public PluginModule getPluginBundle(Context hostContext) {
		if (pluginModule == null) {
			String filePath = bundleInfo.locationAPK;
			// lib path in plugin bundle
			String nativeLibPath = bundleInfo.bundlePath + "/version" + bundleInfo.version + "/lib";
			// dex path in plugin bundle
			String dexPath = bundleInfo.bundlePath+"/version"+bundleInfo.version;
			// data dir in plugin bundle
			File dataDir = new File(bundleInfo.bundlePath+"/data");
			
			ClassLoader parent = systemBundle.getParentClassLoader();
			// Reuses a loader already made by getBundleClassLoader so both methods share the same
			// loaded classes.
			if (bundleClassLoader == null) {
				bundleClassLoader = new BundleClassLoader(bundleInfo.packageName, filePath, dexPath, nativeLibPath, parent);	
			}
			
			// get packageInfo!
			if (bundleInfo.packageInfo == null) {
				bundleInfo.packageInfo = getPackageInfo(hostContext, bundleInfo);
			}
			
			pluginModule = new PluginModule(hostContext, filePath, dataDir, bundleClassLoader, bundleInfo.packageInfo);
			
			// An activator is optional; if loading or starting it fails, the error is only printed
			// and the module is still returned.
			if (!TextUtils.isEmpty(bundleInfo.activator)) {
				// create bundleContext
				bundleContext = new BundleContextImpl(systemBundle, this);
				try {
					Class<?> activatorClass = bundleClassLoader.loadClass(bundleInfo.activator);
					if (activatorClass != null) {
						// The activator class must have a public no-argument constructor and
						// implement BundleActivator.
						bundleActivator = (BundleActivator) activatorClass.newInstance();
						// callback BundleActivator start
						bundleActivator.start(bundleContext);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return pluginModule;
	}
	
	/**
	 * Builds the same loader as getPluginBundle without loading the module, so classes can be
	 * reached before the plugin is fully loaded.
	 */
	@Override
	public BundleClassLoader getBundleClassLoader() {
		if (bundleClassLoader == null) {
			String filePath = bundleInfo.locationAPK;
			// lib path in plugin bundle
			String nativeLibPath = bundleInfo.bundlePath + "/version" + bundleInfo.version + "/lib";
			// dex path in plugin bundle
			String dexPath = bundleInfo.bundlePath+"/version"+bundleInfo.version;
			ClassLoader parent = systemBundle.getParentClassLoader();
			bundleClassLoader = new BundleClassLoader(bundleInfo.packageName, filePath, dexPath, nativeLibPath, parent);	
		}
		return bundleClassLoader;
	}

	/**
	 * Activator stop errors are swallowed so unloading always happens; the class loader is kept,
	 * and the next getPluginBundle builds a new module with it.
	 */
	@Override
	public void releasePluginBundle() {
		if (bundleActivator != null) {
			try {
				bundleActivator.stop(bundleContext);
			} catch (Exception e) {
			}
		}
		if (pluginModule != null) {
			pluginModule.unLoad();
			pluginModule = null;
		}
	}
	
	@Override
	public Dictionary<String, String> getHeaders() {
		Map<String, String> map = bundleInfo.getHeaders();
		// Wraps the stored map without copying it; a bundle without headers gives null.
		return map == null ? null : new MapToDictionary(map);
	}

	@Override
	public String getPackageName() {
		return bundleInfo.packageName;
	}

	@Override
	public BundleContext getBundleContext() {
		return bundleContext;
	}
	
	public void setBundleContext(BundleContext context){
		bundleContext = context;
	}
	
	@Override
	public void update(String locationApk) {
		systemBundle.updateBundle(this, locationApk);
	}
	
	@Override
	public Dictionary syncUpdate(String locationApk){
		return systemBundle.syncUpdate(this, locationApk);
	}

	@Override
	public void uninstall() {
		systemBundle.unInstallBundle(this);
	}

	
	/**
	 * Unlike releasePluginBundle, this keeps the module loaded and prints stop errors.
	 */
	@Override
	public void stop() {
		if (bundleActivator != null) {
			try {
				bundleActivator.stop(getBundleContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private PackageInfo getPackageInfo(Context hostContext, BundleInfo bundleInfo) {
		PackageInfo packageInfo = null;

		long t1 = System.currentTimeMillis();
		// Paired with closeDatabase in the finally block so the shared reference count stays
		// balanced even if reading the row fails.
		SQLiteDatabase db = BundleDBManager.openDatabase(hostContext);

		Cursor cursor = db.query(BundleDBHelper.TABLE_BUNDLE, 
				new String[] { BundleDBHelper.KEY_BUNDLE_PACKAGEINFO }, 
				BundleDBHelper.KEY_BUNDLE_PAKCAGENAME + " = ?", 
				new String[] { bundleInfo.packageName }, 
				null, null, null);

		byte[] b = null;
		try {
			if (cursor.moveToFirst()) {
				b = cursor.getBlob(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			BundleDBManager.closeDatabase();
		}

		// Results of zero or one byte are treated as not stored; a failed unmarshal is logged and
		// falls through to parsing the APK.
		if (b != null && b.length > 1) {
			Parcel p = ParcelableUtils.unmarshall(b);
			try {
				packageInfo = PackageInfo.CREATOR.createFromParcel(p);
			} catch (Exception e) {
				LogUtils.e("getPackageInfo", "create [" + bundleInfo.packageName + "] PackageInfo error. because: " + e.getMessage());
			}
		}

		if (packageInfo == null) {
			packageInfo = PluginUtils.parseApk(hostContext, bundleInfo.locationAPK);
			
			bundleInfo.packageInfo = packageInfo;
			
			// Writes the freshly parsed PackageInfo back through SystemBundle.
			systemBundle.saveBundleInfo(bundleInfo);
		}
		long t2 = System.currentTimeMillis();
		LogUtils.i("getPackageInfo", "parse [" + bundleInfo.packageName + "] PackageInfo used time:" + (t2 - t1));

		return packageInfo;
	}
}
