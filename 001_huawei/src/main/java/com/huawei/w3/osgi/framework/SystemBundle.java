/*
 * Runs a plugin framework on Android: it copies each bundle APK into a per-bundle cache directory,
 * records it in the SQLite table "bundles", and keeps live BundleImpl objects in installedBundles,
 * keyed by Bundle-SymbolicName. start() must run first, because loadBundles rebuilds the in-memory
 * state from the database. Install, update and uninstall each run on their own thread and report
 * results as BundleEvents. Those events are posted through a Handler to the BundleStatusManager. A
 * second part keeps one IBundleService per package and calls its methods by name through
 * reflection, either synchronously or on a small thread pool. If the package is missing, it first
 * asks the app manager to install it.
 */
package com.huawei.w3.osgi.framework;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.w3.appmanager.AppManager2;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.osgi.BundleStatusManager;
import com.huawei.w3.plugin.PluginUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceException;

public class SystemBundle extends BundleImpl {

	private static final String TAG = "SystemBundle";
	private static final String DEFAULT_PLUGIN_BUNDLE_PACKAGENAME = "com.huawei.w3plugin";

	private String pluginBundlePath;
	private String cachePath;
	private Context hostContext;
	/**
	 * Read once per instance; copyLibs uses it to prefer native libraries built for the device's
	 * primary ABI over the generic armeabi ones.
	 */
	private final String CPU_ABI = Build.CPU_ABI;

	/**
	 * Maps a broadcast action to the package names whose bundle exports a receiver for it. It is
	 * built from each bundle's Export-BroadcastReceiver header and changed only by the two
	 * synchronized methods below.
	 */
	private Map<String, ArrayList<String>> receiverActionMap = new HashMap<String, ArrayList<String>>();

	/**
	 * Returns the same map instance those synchronized methods change, not a copy.
	 */
	public Map<String, ArrayList<String>> getReceiverActionMap() {
		return receiverActionMap;
	}

	/**
	 * Removes the package from every action's list. Keys whose list becomes empty stay in the map.
	 */
	private synchronized void removeReceiverActionMap(String packageName) {
		for (ArrayList<String> temps : receiverActionMap.values()) {
			temps.remove(packageName);
		}
	}

	/**
	 * A null bundle, missing headers or an empty header leave the map unchanged. For example,
	 * "a.ACT=x.R1;b.ACT=y.R2" adds packageName under "a.ACT" and under "b.ACT".
	 */
	private synchronized void updateReceiverActionMap(BundleImpl bundle, String packageName) {
		if (bundle == null)
			return;

		Dictionary<String, String> headers = bundle.getHeaders();
		if (headers == null)
			return;

		String receivers = headers.get("Export-BroadcastReceiver");

		if (TextUtils.isEmpty(receivers))
			return;

		// Entries are separated by ';' and the action is the text before '='. A non-empty entry
		// without '=' is skipped.
		String rs[] = receivers.split(";");
		String action;
		int index;
		ArrayList<String> temps;
		for (String r : rs) {
			if (TextUtils.isEmpty(r)) {
				continue;
			}
			index = r.indexOf("=");
			if (index < 0) {
				continue;
			}
			action = r.substring(0, index);
			temps = receiverActionMap.get(action);

			if (temps == null) {
				temps = new ArrayList<String>();
			}

			// Keeps each package at most once per action, so loading or updating the same bundle
			// again does not grow the list.
			if (!temps.contains(packageName)) {
				temps.add(packageName);
			}
			// Needed for a newly created list, which is not in the map yet; for an existing list
			// it simply puts the same object back.
			receiverActionMap.put(action, temps);
		}
	}

	/**
	 * Keyed by Bundle-SymbolicName from the manifest, not by the name a caller passes in. The
	 * synchronized wrapper makes each single get, put or remove atomic across the worker threads.
	 */
	private volatile Map<String, BundleImpl> installedBundles = Collections.synchronizedMap(new HashMap<String, BundleImpl>());

	/**
	 * May be null; handleBundleEvent then drops every event.
	 */
	private BundleStatusManager listener;

	/**
	 * Sets the listener that is notified of bundle events.
	 */
	public void setBundleStatusManager(BundleStatusManager l) {
		this.listener = l;
	}

	/**
	 * Packages whose plugin resources updateWhiteListResource refreshes.
	 */
	private static final String[] whiteListBundles = {
			"com.huawei.it.w3m.im", "huawei.w3.discover",
			"huawei.w3.webview" };

	List<String> whiteList = Arrays.asList(whiteListBundles);

	private static final int MESSAGE_HANDLE_EVENT = 1;

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that constructs this
	 * SystemBundle. Listener callbacks and posted service callbacks therefore run there, not on
	 * the install or update threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The message kind is carried in arg1, which fireBundleEvent sets, rather than in
			// what.
			switch (msg.arg1) {
			case MESSAGE_HANDLE_EVENT:
				handleBundleEvent((BundleEvent) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The system bundle itself gets an empty BundleInfo. cachePath is the root under which each
	 * installed bundle gets a "bundle<id>" directory.
	 */
	public SystemBundle(Context hostContext, String cachePath,
			String defaultBundleFile) {
		super(null, new BundleInfo());

		this.cachePath = cachePath;
		this.hostContext = hostContext;
		this.pluginBundlePath = defaultBundleFile;
	}

	/**
	 * Must be called before any lookup, install or service call, because installedBundles stays
	 * empty until loadBundles runs.
	 */
	public void start() {
		init();
	}

	private void init() {
		// The context is attached before loadBundles so bundles created during loading can reach
		// it.
		BundleContextImpl bc = new BundleContextImpl(this, this);
		this.setBundleContext(bc);

		loadBundles();

		// Runs after loadBundles, which never reads the packageInfo column. Blanking that column
		// on a first run or after an SDK change therefore does not affect the bundles just loaded.
		if (hasSystemUpgraded()) {
			removeAllPackageInfo();
		}
	}

	/**
	 * True on first run (0 means nothing stored) and whenever the stored SDK differs from the
	 * current one. The current value is stored whenever true is returned.
	 */
	private boolean hasSystemUpgraded() {
		// For example, a stored value of 28 on a device now at 30 stores 30 and returns true; the
		// next start then returns false.
		final String KEY_SDK = "SDK_INT";
		SharedPreferences sp = hostContext.getSharedPreferences(
				"bundle_framework", Context.MODE_PRIVATE);
		int old_sdk_int = sp.getInt(KEY_SDK, 0);
		if (old_sdk_int == 0) {
			sp.edit().putInt(KEY_SDK, Build.VERSION.SDK_INT).apply();
			return true;
		} else if (Build.VERSION.SDK_INT == old_sdk_int) {
			return false;
		} else {
			sp.edit().putInt(KEY_SDK, Build.VERSION.SDK_INT).apply();
			return true;
		}
	}

	/**
	 * Message.obtain(handler) sets the target, so sendToTarget queues the event and
	 * handleBundleEvent runs later on the handler's thread. The calling worker thread returns at
	 * once.
	 */
	private void fireBundleEvent(BundleEvent event) {
		Message m = Message.obtain(handler);
		m.arg1 = MESSAGE_HANDLE_EVENT;
		m.obj = event;
		m.sendToTarget();
	}

	/**
	 * Successful events are routed by type, using the values this class itself fires: 1 for
	 * install, 16 for uninstall and 8 for update. Other successful types are ignored. Failed
	 * events of any type go to handleExceptionEvent along with their error code.
	 */
	private void handleBundleEvent(BundleEvent event) {
		if (event == null)
			return;
		if (this.listener == null)
			return;
		if (event.isSuccess()) {
			switch (event.getType()) {
			case 1:
				listener.addingBundle(event);
				break;
			case 16:
				listener.removedBundle(event);
				break;
			case 8:
				listener.modifiedBundle(event);
				break;
			default:
				break;
			}
		} else {
			listener.handleExceptionEvent(event.getType(),
					event.getErrorCode(), event);
		}
	}

	private void sendErrorEvent(Bundle originBundle, String packageName,
			int type, int errorCode, String errorMessage) {
		// Error events carry only the origin bundle; the target bundle is always null.
		BundleEvent event = new BundleEvent(originBundle, (Bundle) null, type,
				errorCode);
		event.setPackageName(packageName);
		event.setErrorMessage(errorMessage);
		fireBundleEvent(event);
	}

	/**
	 * Shared body of the async and sync installs. It reads the manifest, refuses a symbolic name
	 * that is already installed, takes a new id, builds the cache, then registers, persists and
	 * loads the bundle. It returns the new headers, or null on any failure; events are sent only
	 * when asyncFlag is true.
	 */
	@SuppressWarnings({ "rawtypes" })
	private Dictionary installBundle(final String location,
			final String installPackageName, final boolean asyncFlag) {
		Map headers = null;
		try {
			// Manifest problems arrive as BundleException codes 10 to 13. Any other exception,
			// such as failing to open the zip, is reported with code -1.
			headers = this.readInfoFromMF(location);
		} catch (Exception e) {
			if (asyncFlag && e instanceof BundleException) {
				BundleException ee = (BundleException) e;
				sendErrorEvent(null, installPackageName,
						1, ee.getErrorCode(),
						ee.getMessage());
			} else if (asyncFlag) {
				sendErrorEvent(null, installPackageName, 1, -1, e.getMessage());
			}
			LogUtils.e("installBundle", "install ["+installPackageName+"] error in bundle.mf : " + e.getMessage());
			return null;
		}

		String packageName = (String) headers.get("Bundle-SymbolicName");

		// The duplicate check uses the symbolic name from the manifest. An installed match yields
		// error 20 and leaves everything unchanged.
		BundleImpl bundle = installedBundles.get(packageName);

		if (null != bundle) {

			if (asyncFlag){
				sendErrorEvent(bundle, installPackageName, 1,
						20,
						"installBundle error: " + packageName
								+ " has been installed.");
			}
			return null;
		}

		// Deletes any old row for this package and inserts a fresh one. A result of -1 means the
		// insert failed and is reported as code 30.
		long bundleId = getInstallBundleId(packageName);
		if (-1 == bundleId) {
			if (asyncFlag){
				sendErrorEvent(null, installPackageName,
						1,
						30,
						"installBundle error: " + packageName
								+ " create Bundle Id error.");
			}
			return null;
		}
		
		BundleInfo info;
		try {

			info = new BundleInfo();
			info.id = bundleId;
			info.headers = headers;

			info.packageName = packageName;
			// Example: cachePath "/c", id 5 and version "1.2" give bundlePath "/c/bundle5" and
			// locationAPK "/c/bundle5/version1.2/bundle.apk".
			info.bundlePath = this.cachePath + "/bundle" + info.id;
			String version = (String) headers.get("Bundle-Version");
			info.version = version;
			info.activator = (String) headers.get("Bundle-Activator");
			info.locationAPK = info.bundlePath + "/version" + info.version
					+ "/bundle.apk";

			initBundleCache(bundle, info, location);

		} catch (Exception e) {
			// Only BundleExceptions produce an event here. initBundleCache wraps copy failures as
			// codes 40 and 41, so those failures do reach the listener.
			if (asyncFlag && e instanceof BundleException) {
				BundleException ee = (BundleException) e;
				sendErrorEvent(null, installPackageName,
						1, ee.getErrorCode(),
						ee.getMessage());
			}
			return null;
		}

		// The bundle is registered in memory before its row is updated, and the receiver map reads
		// its actions from this new BundleImpl's headers.
		bundle = new BundleImpl(this, info);
		updateReceiverActionMap(bundle, info.packageName);
		this.installedBundles.put(info.packageName, bundle);

		// packageInfo is parsed from the source location, not the copied APK. saveBundleInfo
		// updates the row that getInstallBundleId inserted.
		info.packageInfo = PluginUtils.parseApk(hostContext, location);
		this.saveBundleInfo(info);

		// Load the bundle immediately when the headers contains
		// Bundle-Installed with true
		afterInstall(headers, bundle);

		if (asyncFlag){
			// send event
			BundleEvent event = new BundleEvent(null, bundle,
					1);
			fireBundleEvent(event);
		}

		return bundle.getHeaders();
	}

	@SuppressWarnings("rawtypes")
	private void afterInstall(Map headers, BundleImpl impl) {
		if (headers == null || impl == null)
			return;

		String value = (String) headers.get("Bundle-Installed");
		if (!TextUtils.isEmpty(value) && value.contains("true")) {
			impl.getPluginBundle(hostContext);
		} else {
			impl.getBundleClassLoader();
		}
	}

	/**
	 * Installs a bundle asynchronously.
	 */
	public void installBundle(final String location,
			final String installPackageName) {
		// Each call starts its own thread; the outcome is reported only through bundle events.
		new Thread(new Runnable() {

			@Override
			public void run() {
				installBundle(location, installPackageName, true);
			}
		}).start();
	}

	/**
	 * Installs a bundle synchronously.
	 */
	public Dictionary syncInstallBundle(final String location,
			final String installPackageName) {
		// Failures come back only as a null return; no event is sent.
		return installBundle(location, installPackageName, false);
	}

	/**
	 * Creates the version directory, copies the APK and its native libraries into it, and ensures
	 * a shared data directory. Failures are thrown as BundleException 11, 40 or 41.
	 */
	private void initBundleCache(final BundleImpl bundle,
			final BundleInfo info, final String location) throws Exception {
		File bundleVersionPath = new File(
				info.bundlePath + "/version" + info.version);
		// Keeps the version directory a direct child of bundlePath. "1.2" gives parent
		// "/c/bundle5" and passes; "1/../../x" resolves to "/x", whose parent differs, so it fails
		// with code 11.
		File versionParent = bundleVersionPath.getCanonicalFile().getParentFile();
		if (versionParent == null
				|| !versionParent.equals(new File(info.bundlePath).getCanonicalFile())) {
			throw new BundleException(11,
					"Manifest error: Invalid Bundle-Version - " + info.version);
		}
		if (!bundleVersionPath.exists()) {
			bundleVersionPath.mkdirs();
		}
		try {
			this.copyApk(location, info.locationAPK);
		} catch (Exception e) {
			throw new BundleException(40,
					e.getMessage());
		}
		File bundleLibPath = new File(
				info.bundlePath + "/version" + info.version + "/lib");
		if (!bundleLibPath.exists()) {
			bundleLibPath.mkdirs();
		}
		try {
			this.copyLibs(location, bundleLibPath.getAbsolutePath());
		} catch (Exception e) {
			throw new BundleException(41,
					e.getMessage());
		}
		// The data directory sits beside the version directories. Update deletes only the old
		// version directory, so data survives updates; uninstall deletes the whole bundle
		// directory.
		File bundleDataPath = new File(info.bundlePath + "/data");
		if (!bundleDataPath.exists()) {
			bundleDataPath.mkdirs();
		}
	}

	@SuppressWarnings("rawtypes")
	private Dictionary updateBundle(BundleImpl bundle, String newApkPath, boolean asyncFlag) {
		Map headers = null;
		try {
			headers = this.readInfoFromMF(newApkPath);
		} catch (Exception e) {
			if (asyncFlag && e instanceof BundleException) {
				BundleException ee = (BundleException) e;
				sendErrorEvent(bundle, bundle.getPackageName(),
						8, ee.getErrorCode(),
						ee.getMessage());
			} else if (asyncFlag) {
				sendErrorEvent(bundle, bundle.getPackageName(), 8, -1, e.getMessage());
			}
			LogUtils.e("updateBundle", "read ["+newApkPath+"] bundle.mf error:" + e.getMessage());
			return null;
		}

		String packageName = (String) headers.get("Bundle-SymbolicName");
		String newVersion = (String) headers.get("Bundle-Version");
		String version = bundle.getBundleInfo().version;
		// Only string equality is checked: "1.0" against "1.0" is refused with code 50, while any
		// different string, including a lower one, goes ahead.
		if (newVersion.equals(version)) {
			if (asyncFlag){
				sendErrorEvent(bundle,
						bundle.getPackageName(),
						8,
						50,
						new StringBuilder()
								.append("updateBundle error: installed version is same with update version ")
								.append(newVersion).toString());
			}
			LogUtils.e("updateBundle", "installed ["+packageName+"] version is same with update version " + newVersion);
			return null;
		}
		// 释放原有的pluginBundle
		bundle.releasePluginBundle();
		// 删除receiverActionMap
		removeReceiverActionMap(packageName);
		// 移除原有的service
		unRegisterService(packageName);

		// 删除旧版本目录
		String oldVersionPath = this.cachePath + "/bundle"
				+ bundle.getBundleInfo().id + "/version" + version;
		// From here on the old version is gone. If initBundleCache fails below, the method returns
		// null and the package is no longer in installedBundles.
		File afile = new File(oldVersionPath);
		Utils.deleteDirectoryTree(afile);
		this.installedBundles.remove(packageName);

		// Reusing the old id keeps bundlePath, and so the data directory, unchanged.
		long bundleId = bundle.getBundleInfo().id;
		BundleInfo info;
		try {
			info = new BundleInfo();
			info.id = bundleId;
			info.headers = headers;
			info.packageName = packageName;
			info.bundlePath = this.cachePath + "/bundle" + bundleId;
			info.version = newVersion;
			info.activator = (String) headers.get("Bundle-Activator");
			info.locationAPK = info.bundlePath + "/version" + newVersion
					+ "/bundle.apk";

			initBundleCache(bundle, info, newApkPath);

		} catch (Exception e) {
			if (asyncFlag && e instanceof BundleException) {
				BundleException ee = (BundleException) e;
				sendErrorEvent(bundle, bundle.getPackageName(),
						8, ee.getErrorCode(),
						ee.getMessage());
			}
			LogUtils.e("updateBundle", "["+packageName+"] initBundleCache error:" + e.getMessage());
			return null;
		}
		// The event sent below carries the old bundle as origin and this one as target, with type
		// 8.
		BundleImpl updatedBundle = new BundleImpl(this, info);
		updateReceiverActionMap(updatedBundle, info.packageName);
		this.installedBundles.put(info.packageName, updatedBundle);

		info.packageInfo = PluginUtils
				.parseApk(hostContext, newApkPath);

		this.saveBundleInfo(info);

		// Load the bundle immediately when the headers contains
		// Bundle-Installed with true
		afterInstall(headers, updatedBundle);

		if (asyncFlag){
			// send event
			BundleEvent event = new BundleEvent(bundle, updatedBundle,
					8);
			fireBundleEvent(event);
		}

		return updatedBundle.getHeaders();
	}

	/**
	 * 异步升级bundle
	 */
	public void updateBundle(final BundleImpl bundle, final String newApkPath) {
		// Runs the update on a new thread; the result is reported through events only.
		new Thread(new Runnable() {

			@Override
			public void run() {
				updateBundle(bundle, newApkPath, true);
			}
		}).start();
	}

	/**
	 * 同步升级bundle
	 */
	public Dictionary syncUpdate(BundleImpl bundle, String apkPath) {
		// Failures come back only as null; no event is sent.
		return updateBundle(bundle, apkPath, false);
	}

	/**
	 * 刷新代码资源，已经取消.
	 */
	@Deprecated
	public void refreshBundle(final BundleImpl bundle, final String newApkPath) {

		// Unlike updateBundle, this writes the new version's cache and database row only. It does
		// not release the plugin, touch installedBundles or delete the old directory, and it sends
		// no events.
		new Thread(new Runnable() {

			@SuppressWarnings("rawtypes")
			@Override
			public void run() {
				Map headers = null;

				try {
					headers = readInfoFromMF(newApkPath);
				} catch (Exception e) {
					if (e instanceof BundleException) {
						BundleException be = (BundleException) e;
						LogUtils.e(TAG, bundle.getPackageName() + " [refreshBundle] readInfoFromMF error:" + be.getMessage());
					}
					return;
				}

				String packageName = (String) headers.get("Bundle-SymbolicName");

				String newVersion = (String) headers.get("Bundle-Version");
				String version = bundle.getBundleInfo().version;
				if (newVersion.equals(version)) {
					LogUtils.e(TAG, bundle.getPackageName() + " [refreshBundle] updateBundle error: installed version is same with update version " + newVersion);
					return;
				}

				long bundleId = bundle.getBundleInfo().id;

				BundleInfo info;
				try {
					info = new BundleInfo();
					info.id = bundleId;
					info.headers = headers;

					info.packageName = packageName;
					info.bundlePath = cachePath + "/bundle" + bundleId;
					info.version = newVersion;
					info.activator = (String) headers.get("Bundle-Activator");
					info.locationAPK = info.bundlePath + "/version"
							+ newVersion + "/bundle.apk";

					initBundleCache(bundle, info, newApkPath);

				} catch (Exception e) {
					if (e instanceof BundleException) {
						BundleException be = (BundleException) e;
						LogUtils.e(TAG, bundle.getPackageName() + " [refreshBundle] error:" + be.getMessage());
					}
					return;
				}
				saveBundleInfo(info);
			}
		}).start();

	}

	/**
	 * unInstall application
	 */
	public void unInstallBundle(final Bundle bundle) {
		// The order is: release the plugin, delete the whole "bundle<id>" directory including
		// data, delete the row, then drop the map, receiver and service entries and fire type 16.
		// An empty package name instead sends error event 16 with code -1.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String packageName = bundle.getPackageName();
				if (TextUtils.isEmpty(packageName)) {
					sendErrorEvent(bundle, bundle.getPackageName(),
							16, -1,
							"uninstall bundle error: packageName is null.");
					return;
				}
				bundle.releasePluginBundle();

				// 删除缓存目录
				String bundlePath = cachePath + "/bundle"
						+ bundle.getBundleInfo().id;
				File bpath = new File(bundlePath);
				Utils.deleteDirectoryTree(bpath);

				// 删除缓存
				removeBundleInfo(bundle.getBundleInfo());
				SystemBundle.this.installedBundles.remove(packageName);

				// 从receiverActionMap中删除
				removeReceiverActionMap(packageName);

				// 移除原有的service
				unRegisterService(packageName);

				// send event
				BundleEvent event = new BundleEvent(bundle, (BundleImpl) null,
						16);
				fireBundleEvent(event);
			}
		}).start();
	}

	/**
	 * Bundle class loaders built from this take as parent the loader that loaded SystemBundle.
	 */
	public ClassLoader getParentClassLoader() {

		return this.getClass().getClassLoader();
	}

	/**
	 * Synchronized so that two installs of the same package cannot interleave the delete and
	 * insert. db.insert returns the new row id or -1. Because the old row is deleted first, a
	 * reinstall gets a new id and so a new "bundle<id>" directory.
	 */
	private synchronized long getInstallBundleId(String packageName) {
		SQLiteDatabase db = BundleDBManager.openDatabase(hostContext);
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);

		// 删除原有的缓存记录
		String where = "packageName = ?";
		String[] wvalues = new String[] { packageName };

		db.delete("bundles", where, wvalues);

		final long id = db.insert("bundles", null, values);
		BundleDBManager.closeDatabase();
		return id;
	}

	// 将 bundle 缓存信息 保存
	protected void saveBundleInfo(BundleInfo info) {
		SQLiteDatabase db = BundleDBManager.openDatabase(hostContext);
		ContentValues values = new ContentValues();
		values.put("packageName", info.packageName);
		values.put("location", info.locationAPK);
		values.put("installPath", info.bundlePath);
		values.put("version", info.version);
		if (info.headers == null || info.headers.isEmpty()) {
			values.put("headers", "");
		} else {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(info.headers);
				byte[] bytes = bos.toByteArray();
				values.put("headers", bytes);
				if (oos != null)
					oos.close();
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (info.packageInfo != null) {
			try {
				byte[] bytes2 = ParcelableUtils.marshall(info.packageInfo);
				values.put("packageInfo", bytes2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			values.put("packageInfo", "");
		}
		db.update("bundles", values, "packageName = ?",
				new String[] { info.packageName });
		BundleDBManager.closeDatabase();
	}

	// 将 bundle 缓存信息 删除
	private void removeBundleInfo(BundleInfo info) {
		SQLiteDatabase db = BundleDBManager.openDatabase(hostContext);
		db.delete("bundles", "packageName = ?",
				new String[] { info.packageName });
		BundleDBManager.closeDatabase();
	}

	/**
	 * Blanks packageInfo in every row while leaving the rest of each row intact.
	 */
	private void removeAllPackageInfo() {
		SQLiteDatabase db = BundleDBManager.openDatabase(hostContext);
		ContentValues values = new ContentValues();
		values.put("packageInfo", "");
		db.update("bundles", values, null, null);
		BundleDBManager.closeDatabase();
	}

	/**
	 * Minimum size, 64 KiB, of the thread-local buffer used to read bundle.mf.
	 */
	private static final int DEFAULT_BUFFER = 65536;

	// 从数据库加载已安装的 bundle，目录缺失的记录会被删除
	@SuppressWarnings("rawtypes")
	private void loadBundles() {
		ArrayList<BundleInfo> exceptionBundles = new ArrayList<BundleInfo>(2);
		SQLiteDatabase db = BundleDBManager.openDatabase(hostContext);
		Cursor cursor = db
				.query("bundles",
						new String[] { "_id",
								"packageName",
								"location",
								"installPath",
								"version",
								"headers" }, null, null,
						null, null, null);
		try {
		// Column indexes follow the projection above. Column 2 (location) is not read; locationAPK
		// is recomputed from bundlePath and version.
		while (cursor.moveToNext()) {
			long bundleId = cursor.getLong(0);
			String packageName = cursor.getString(1);
			String installPath = cursor.getString(3);
			String version = cursor.getString(4);
			byte[] headersInfo = cursor.getBlob(5);
			
			BundleInfo info = new BundleInfo();
			info.id = bundleId;
			info.packageName = packageName;
			
			// A stored path outside the current cache root is replaced with the default one. For
			// example, "/old/bundle3" with cachePath "/c" becomes "/c/bundle3". A null or empty
			// path falls through to the same default below.
			if(installPath != null && !installPath.startsWith(this.cachePath)){
				// 安装路径不在缓存目录下时，采用缺省安装目录
				installPath = this.cachePath + "/bundle" + bundleId;
			}
			if (TextUtils.isEmpty(installPath)) {
				info.bundlePath = this.cachePath + "/bundle" + bundleId;
			} else {
				info.bundlePath = installPath;
			}
			info.locationAPK = info.bundlePath + "/version" + version
					+ "/bundle.apk";
			info.version = version;
			
			// Created even for rows that are later found stale.
			File bundleDataPath = new File(info.bundlePath + "/data");
			if (!bundleDataPath.exists()) {
				bundleDataPath.mkdirs();
			}

			// If deserialization fails, headers stay null and so does activator below.
			if (headersInfo != null && headersInfo.length > 0) {
				ByteArrayInputStream bis = null;
				ObjectInputStream ois = null;
				try {
					bis = new ByteArrayInputStream(headersInfo);
					ois = new ObjectInputStream(bis);
					info.headers = (Map) ois.readObject();
					
					ois.close();
					bis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (info.headers != null) {
				String activator = info.headers.get("Bundle-Activator");
				info.activator = activator;
			}

			// A row counts as stale when its "version<version>" directory is missing.
			File bundlePath = new File(info.bundlePath + "/version" + version);
			if (!bundlePath.exists()) {
				LogUtils.e(TAG, "[loadBundles] exception bundle:" + info.packageName);
				exceptionBundles.add(info);
				continue;
			}
			BundleImpl bundle = new BundleImpl(this, info);
			updateReceiverActionMap(bundle, info.packageName);
			this.installedBundles.put(info.packageName, bundle);
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			BundleDBManager.closeDatabase();
		}

		for (BundleInfo exceptionInfo : exceptionBundles) {
			removeBundleInfo(exceptionInfo);
		}

	}

	/**
	 * Skips white-listed packages that are not installed. For each installed one, it passes the
	 * host's current Resources to its plugin bundle.
	 */
	public void updateWhiteListResource() {
		Bundle bundle = null;
		for (String bundlePackageName : whiteList) {
			bundle = getBundleByPackageName(bundlePackageName);
			if(bundle != null){
				bundle.getPluginBundle(hostContext).updateResource(
						hostContext.getResources());
			}
		}
	}

	
	/**
	 * Returns null when no bundle with this symbolic name is installed.
	 */
	public Bundle getBundleByPackageName(String packageName) {
		return this.installedBundles.get(packageName);
	}

	/**
	 * 将 bundle 的 apk 文件复制一个到 bundle 的安装路径
	 */
	private void copyApk(String bundleApkPath, String desApkPath)
			throws Exception {
		// A missing source returns without copying or failing. An existing destination is deleted
		// first, so the copy always starts from an empty file.
		File srcBundleApk = new File(bundleApkPath);
		if (!srcBundleApk.exists())
			return;
		File desBundleApk = new File(desApkPath);
		if (desBundleApk.exists()) {
			desBundleApk.delete();
		}
		InputStream in = new FileInputStream(srcBundleApk);
		FileOutputStream w = new FileOutputStream(desBundleApk);
		byte[] buff = new byte[1024 * 4];
		int i = 0;
		while ((i = in.read(buff)) != -1) {
			w.write(buff, 0, i);
		}
		w.close();
		in.close();
	}

	/**
	 * 将bundle.apk 中的 lib 复制到bundle的安装路径
	 */
	private void copyLibs(String bundleApk, final String desLibPath) throws Exception {
		// Copies .so entries whose path contains "armeabi" or CPU_ABI into one flat lib directory.
		// With CPU_ABI "arm64-v8a", "lib/arm64-v8a/libx.so" wins whatever the zip order: it is
		// recorded and skips a later armeabi copy, or it overwrites an earlier one.
		ZipFile zf = new ZipFile(bundleApk);
		Enumeration<?> entries = zf.entries();
		Set<String> haveCpuAbi = new HashSet<String>();
		while (entries.hasMoreElements()) {
			ZipEntry entry = (ZipEntry) entries.nextElement();
			String entryName = entry.getName();
			if (entryName.endsWith(".so")
					&& (entryName.contains("armeabi") || entryName
							.contains(CPU_ABI))) {
				// libName keeps the leading slash ("/libx.so"); the doubled separator in the path
				// below still names the same file.
				String libName = entryName.substring(entryName.lastIndexOf("/"));
				if (entryName.contains(CPU_ABI)) {
					haveCpuAbi.add(libName);
				} else {
					if (haveCpuAbi.contains(libName)) {
						continue;
					}
				}
				File desLib = new File(desLibPath + File.separator
						+ libName);
				if (desLib.exists()) {
					desLib.delete();
				}
				InputStream in = zf.getInputStream(entry);
				FileOutputStream w = new FileOutputStream(desLib);
				byte[] buff = new byte[1024];
				int i = 0;
				while ((i = in.read(buff)) != -1) {
					w.write(buff, 0, i);
				}
				w.close();
				in.close();
			}
		}
		zf.close();
	}

	/**
	 * 从bundle中读取描述文件信息
	 * 
	 * @param bundleApk
	 *            bundle中的apk文件路径
	 */
	@SuppressWarnings({ "rawtypes" })
	private Map readInfoFromMF(String bundleApk) throws Exception {
		// Reads assets/bundle.mf from the APK as a key/value map. Parsing and required-field
		// checks happen in getMainAttributes.
		Map headers = new StringMap();
		ZipFile jarFile = new ZipFile(bundleApk);
		getMainAttributes(headers, jarFile);
		return headers;
	}

	/**
	 * 从apk中解析出相关信息存入headers
	 * 
	 * @param headers
	 *            相关信息
	 * @param jarFile
	 *            apk压缩文件句柄
	 */
	@SuppressWarnings("unchecked")
	private static void getMainAttributes(final Map headers, final ZipFile jarFile)
			throws Exception {
		// Missing bundle.mf is error 12. The whole entry is read into a reused per-thread buffer,
		// then compacted in place. Here i is the read position, current the write position and
		// last the start of the current key or value.
		ZipEntry manifestEntry = jarFile.getEntry("assets/bundle.mf");
		if (null == manifestEntry) {
			throw new BundleException(12,
					"Manifest error: Missing assets/bundle.mf");
		}

		byte[] buff = null;
		int totalSize;
		int i;
		SoftReference<byte[]> bufRef = m_defaultBuffer.get();
		if (bufRef != null)
			buff = bufRef.get();
		// A buffer is reused if it is large enough; otherwise a bigger one replaces it for this
		// thread. For example, a 100 KB entry allocates 100 KB instead of 64 KiB.
		totalSize = (int) manifestEntry.getSize();
		if (buff == null) {
			buff = new byte[(totalSize > DEFAULT_BUFFER) ? totalSize
					: DEFAULT_BUFFER];
			m_defaultBuffer.set(new SoftReference<byte[]>(buff));
		} else if (totalSize > buff.length) {
			buff = new byte[totalSize];
			bufRef = new SoftReference<byte[]>(buff);
			m_defaultBuffer.set(bufRef);
		}

		InputStream manifestStream = null;
		try {
			manifestStream = jarFile.getInputStream(manifestEntry);
			i = manifestStream.read(buff);
			while (i < totalSize) {
				i += manifestStream.read(buff, i, buff.length - i);
			}
		} finally {
			manifestStream.close();
		}

		// Parse content
		int last = 0;
		int current = 0;
		String key = null;
		String value;

		for (i = 0; i < totalSize; i++) {
			// A CR followed by LF is dropped. An LF followed by a space marks a continuation line,
			// so both bytes are skipped and the next line joins the value.
			if ((buff[i] == '\r') && ((i + 1) < totalSize)
					&& (buff[i + 1] == '\n')) {
				continue;
			} else if ((buff[i] == '\n') && ((i + 1) < totalSize)
					&& (buff[i + 1] == ' ')) {
				i++;
			} else if ((key == null) && (buff[i] == ':')) {
				key = new String(buff, last, current - last, "UTF-8");
				if ((i + 1) < totalSize) {
					if (buff[i + 1] == ' ') {
						last = current + 1;
					}
				} else {
					// A ':' as the very last byte has no value and fails with code 10.
					throw new BundleException(10,"Manifest error: Missing value - " + key);
				}
			} else if (buff[i] == '\n') {
				if ((last == current) && (key == null))
					break;
				value = new String(buff, last, current - last, "UTF-8");

				if (key == null)
					throw new Exception("Manifst error: Missing attribute name - "+ value);
				if (headers.put(key, value) != null)
					throw new Exception("Manifst error: Duplicate attribute name - "+ key);

				last = current;
				key = null;
			} else {
				buff[current++] = buff[i];
			}
		}
		
		// Both required headers are checked after parsing: a missing version is code 11 and a
		// missing symbolic name is code 13.
		String version = (String) headers.get("Bundle-Version");
		if (TextUtils.isEmpty(version)) {
			throw new BundleException(11,"Manifest error: Missing Bundle-Version");
		}
		
		String packageName = (String) headers.get("Bundle-SymbolicName");
		if (TextUtils.isEmpty(packageName)) {
			throw new BundleException(13,"Manifest error: Missing Bundle-SymbolicName");
		}
	}

	/**
	 * Per-thread, so concurrent install threads never share a buffer. The SoftReference lets the
	 * garbage collector reclaim it under memory pressure.
	 */
	private static final ThreadLocal<SoftReference<byte[]>> m_defaultBuffer = new ThreadLocal<SoftReference<byte[]>>();

	@SuppressWarnings("rawtypes")
	public boolean upgradeSystem(File osgiCache) {
		boolean success = false;
		if (osgiCache == null || !osgiCache.exists()) {
			return false;
		}

		File[] paths = osgiCache.listFiles();

		for (int i = 0; paths != null && i < paths.length; i++) {
			if (!paths[i].getName().startsWith("bundle")
					|| paths[i].getName().equals("bundle0")) {
				continue;
			}
			String installPath = paths[i].getAbsolutePath();
			String bundleApk = null;
			String version = "0";
			for (File f : paths[i].listFiles()) {
				if (f.getName().startsWith("version") && f.isDirectory()) {
					// The text after the 7-character "version" prefix: "version2.1" gives "2.1".
					version = f.getName().substring(7);
					bundleApk = f.getAbsolutePath() + "/bundle.apk";
					break;
				}
			}
			if (TextUtils.isEmpty(bundleApk)) {
				continue;
			}
			// 读取bundle的信息
			Map headers = null;
			try {
				headers = readInfoFromMF(bundleApk);
			} catch (Exception e) {
				LogUtils.e(TAG, "[upgradeSystem] readInfo error:" + e.getMessage());
				continue;
			}
			String packageName = (String) headers.get("Bundle-SymbolicName");
			// A fresh id from the database, which need not match the number in the directory name.
			// loadBundles later uses the stored installPath if it lies under cachePath.
			final long id = getInstallBundleId(packageName);
			if(id == -1){
				//创建bundleId错误
				LogUtils.e(TAG, "[upgradeSystem] create bundleId error, packageName=" + packageName);
				continue;
			}
			BundleInfo newInfo = new BundleInfo();
			newInfo.id = id;
			newInfo.headers = headers;
			newInfo.packageName = packageName;
			newInfo.bundlePath = installPath;
			newInfo.version = version;
			newInfo.locationAPK = bundleApk;
			saveBundleInfo(newInfo);
		}
		success = true;
		return success;
	}
	//-------------------------------------------------------------------------------------------------------
	/******************************************* < Service > ******************************************/
	//-------------------------------------------------------------------------------------------------------
	
	private volatile Map<String, IBundleService> registerServices = new HashMap<String, IBundleService>();
	
	/**
	 * One core thread, up to 10 threads, a 60 s keep-alive and a queue of 4. Extra threads start
	 * only once the queue is full, so with 10 running and 4 queued a 15th call is rejected by the
	 * default policy.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 10, 60 * 1000, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(4));

	/**
	 * Registration works only for an installed package and otherwise returns false. A second
	 * registration for the same package throws code 62. It uses the same lock as the receiver map
	 * methods.
	 */
	public synchronized boolean registerService(String packageName, IBundleService impl) throws ServiceException {
		LogUtils.i(TAG, "[registerService] bundle[" + packageName +"]");
		boolean success = false;
		Bundle bundle = installedBundles.get(packageName);

		if (null != bundle) {

			if (registerServices.containsKey(packageName)) {
				throw new ServiceException(62, 
						"Service has been register for bundle[" + packageName +"]");
			} else {
				registerServices.put(packageName, impl);
				LogUtils.i("SysteBundle", "[registerService] bundle[" + packageName +"] success");
				success = true;
			}
		} else {
			success = false;
		}
		return success;
	}
	
	/**
	 * Not synchronized; removing a package that has no service does nothing.
	 */
	public void unRegisterService(String packageName) {
		registerServices.remove(packageName);
	}

	/**
	 * Finds the service, possibly after an install, looks up the method by name and invokes it on
	 * the executor. If the caller was on the main Looper, the result or error is posted through
	 * handler, that is, onto the Looper of the thread that built this object. Otherwise the
	 * callback runs on the pool thread.
	 */
	public <T> void callService(final String packageName, final String method, final org.osgi.framework.Callback<T> callback, final Object... args) {
		final boolean isUIThread = (Looper.myLooper() == Looper.getMainLooper());
		findServiceAsync(packageName, new FindServiceCallBack() {

			@Override
			public void findServiceSuccess(final IBundleService service) {
				// Matches by name only. The args must fit the parameters of whichever same-named
				// method is found first, or invocation fails with code 64.
				final Method serviceMethod = getMethod(service, method);
				if (serviceMethod != null) {
					executor.execute(new Runnable() {

						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							try {
								// An exception thrown by the service method arrives wrapped in
								// InvocationTargetException and is reported as code 63.
								T result = (T) serviceMethod.invoke(service, args);
								sendCallServiceSuccess(callback, isUIThread, result);
							} catch (IllegalAccessException e) {
								ServiceException serviceException = new ServiceException(64, "get Service error：IllegalAccessException, Bundle[" + packageName +"]");
								sendCallServiceFail(callback, isUIThread, serviceException);
							} catch (InvocationTargetException e) {
								ServiceException serviceException = new ServiceException(63, "get Service error：InvocationTargetException， Bundle[" + packageName +"]");
								sendCallServiceFail(callback, isUIThread, serviceException);
							} catch (IllegalArgumentException e) {
								ServiceException serviceException = new ServiceException(64, "get Service error：IllegalArgumentException, Bundle[" + packageName +"]");
								sendCallServiceFail(callback, isUIThread, serviceException);
							}
						}
					});
				} else {
					// A missing method is reported directly on the current thread, not through
					// handler.
					ServiceException serviceException = new ServiceException(63, 
							"get Service error：Bundle[" + packageName +"] no service function: " + method);
					callback.callServiceFail(serviceException);
				}
			}

			@Override
			public void findServiceFail(ServiceException e) {
				callback.callServiceFail(e);
			}
		});
	}
	
	private <T> void sendCallServiceSuccess(final org.osgi.framework.Callback<T> callback, boolean isUIThread, final T result) {
		// Posting moves the callback off the pool thread onto the handler's Looper.
		if (isUIThread) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.callServiceSuccess(result);
				}

			});
		} else {
			callback.callServiceSuccess(result);
		}
	}

	private <T> void sendCallServiceFail(final org.osgi.framework.Callback<T> callback, boolean isUIThread,
			final ServiceException serviceException) {
		if (isUIThread) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					callback.callServiceFail(serviceException);
				}
			});
		} else {
			callback.callServiceFail(serviceException);
		}
	}

	@SuppressWarnings("unchecked")
	public <T> T callServiceSync(String packageName, String method, Object... args) {
		try {
			IBundleService service = getService(packageName);
			Method serviceMethod = getMethod(service, method);

			if (serviceMethod != null) {
				try {
					// 反射调用方法
					return (T) serviceMethod.invoke(service, args);
				} catch (IllegalAccessException e) {
					throw new ServiceException(64, 
							"get Service error：IllegalAccessException, Bundle[" + packageName +"]");
				} catch (InvocationTargetException e) {
					throw new ServiceException(63, 
							"get Service error：InvocationTargetException， Bundle[" + packageName +"]");
				} catch (IllegalArgumentException e) {
					throw new ServiceException(64, 
							"get Service error：IllegalArgumentException, Bundle[" + packageName +"]");
				}
			}
		} catch (ServiceException serviceException) {
			sendServiceException(packageName, serviceException);
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Method getMethod(IBundleService service, String method) {
		if (service != null) {
			Method serviceMethod = null;
			// 沿继承链查找同名方法
			Class<? extends IBundleService> serviceClass = service.getClass();

			while ((Class<?>) serviceClass != Object.class) {
				Method methods[] = serviceClass.getDeclaredMethods();
				for (Method m : methods) {
					if (m.getName().equals(method)) {
						serviceMethod = m;
						return serviceMethod;
					}
				}
				serviceClass = (Class<? extends IBundleService>) serviceClass
						.getSuperclass();
			}
		}
		return null;
	}

	/**
	 * Does nothing for a null callback. Status 60 (not installed) starts an install whose observer
	 * retries later; any other failure, such as 61, is reported at once. An exception from
	 * installApp becomes code 65.
	 */
	private void findServiceAsync(String packageName, FindServiceCallBack callBack) {
		if (callBack != null) {
			try {
				IBundleService service = getService(packageName);
				callBack.findServiceSuccess(service);
			} catch (ServiceException e) {
				if (60 == e.getErrorCode()) {
					Observer observer = new InstallObserver(packageName, callBack);
					try {
						AppManager2.installApp(packageName, observer);
					} catch (Exception e1) {
						ServiceException serviceException = new ServiceException(65, e1.getMessage());
						callBack.findServiceFail(serviceException);
					}
				} else {
					callBack.findServiceFail(e);
				}
			}
		}
	}
	
	private IBundleService getService(String packageName) throws ServiceException {
		// A nonzero status from checkService becomes the ServiceException's error code, and the
		// message carries the same number.
		int status = checkService(packageName);
		if (status != 0) {
			throw new ServiceException(status, "get Service error[] " + status + ", Bundle[" + packageName +"]");
		}
		return registerServices.get(packageName);
	}

	/**
	 * 校验服务是否ok
	 * @param packageName
	 * @return 服务状态码，0 表示服务可用
	 */
	private int checkService(String packageName) {
		// Returns 60 if the package is not installed, 61 if it is installed but has no registered
		// service, and 0 otherwise. For an installed bundle the plugin bundle is obtained first,
		// and the registry is checked only after that call returns.
		Bundle bundle = installedBundles.get(packageName);
		int status = 0;
		if (bundle == null) {
			status = 60;
		} else {
			// 获取pluginBundle以加载bundle
			bundle.getPluginBundle(hostContext);
			// 判断是否有该服务
			if (!registerServices.containsKey(packageName)) {
				status = 61;
			}
		}
		return status;
	}
	
	private void sendServiceException(String packageName, ServiceException exception){
		// Type 256 separates service failures from install (1), update (8) and uninstall (16)
		// events in the listener.
		sendErrorEvent(null, packageName, 256, 
				exception.getErrorCode(), exception.getMessage());
	}

	/**
	 * Its methods run either on the caller's thread, for an immediate result, or on whatever
	 * thread notifies InstallObserver.
	 */
	private interface FindServiceCallBack {
		public void findServiceSuccess(IBundleService service);

		public void findServiceFail(ServiceException e);
	}

	/**
	 * Only completion and error matter here; pause, start and progress notifications are ignored.
	 */
	private class InstallObserver implements Observer {

		String packageName;
		FindServiceCallBack callBack;

		public InstallObserver(String packageName,
				FindServiceCallBack callBack) {
			this.packageName = packageName;
			this.callBack = callBack;
		}

		@Override
		public void notifyPause() {

		}

		@Override
		public void notifyStart() {
		}

		@Override
		public void notifyFinished() {

			// 安装完成后再次获取服务
			try {
				// Repeats the whole check after the install. If the package still has no
				// registered service, this reports code 61.
				IBundleService service = getService(this.packageName);
				callBack.findServiceSuccess(service);
			} catch (ServiceException e) {
				callBack.findServiceFail(e);
			}
		}

		@Override
		public void notifyError(int errorCode, String errorInfo) {
			// Every install error becomes code 65, whatever errorCode and errorInfo were passed
			// in.
			ServiceException exception = new ServiceException(65, "Install Bundle error. [" + packageName +"]");
			callBack.findServiceFail(exception);
		}

		@Override
		public void notifyChanged(int percent) {

		}

	}
	
}
