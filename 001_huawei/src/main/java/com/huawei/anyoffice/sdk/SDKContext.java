package com.huawei.anyoffice.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;

import com.huawei.anyoffice.sdk.cert.AnyOfficeTrustManager;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.mdm.SDKMdm;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Observable;
import java.util.Timer;

/***************************************************************************************
 * CLASS FUNCTION.
 * <ul>
 * <li>
 * <p>
 * provide the initialization and unload SDK.
 * 
 * </ul>
 * 
 ***************************************************************************************/
public class SDKContext {
	/**
	 * Log tag used for this class's own messages. The SDKey and hook log lines use other tags.
	 */
	private static final String TAG = "SDK"; // log TAG

	static {
		// The load order is fixed: if svnapi fails, anyofficesdk is never attempted. A failure is
		// only logged, so the class still loads, and the first later native call throws
		// UnsatisfiedLinkError.
		try {
			System.loadLibrary("svnapi");
			Log.i(TAG, "loadLibrary  libsvnapi ok.");
			System.loadLibrary("anyofficesdk");
			Log.i(TAG, "loadLibrary  libanyofficesdk ok.");
		} catch (UnsatisfiedLinkError e) {
			Log.e(TAG, "static block: java.lang.UnsatisfiedLinkError");
		}
	}

	/**
	 * Created lazily by getInstance and kept in a static field for the life of the process.
	 */
	private static SDKContext instance = null; // SDKContext instance object
	private Context appContext = null; // Application Context object
	/**
	 * Set to true only when nativeInitEnv returns 0 and an application context was obtained. The
	 * API-level failure path leaves it unchanged, and reset does not clear it.
	 */
	private boolean sdkInitCompleted = false; // sdk init result
	/**
	 * Read by the three-argument init to decide whether nativeHookInit runs. It only takes effect
	 * if it is set before that init call.
	 */
	private boolean hookEnabled = false; // set hook enable or not
	private Timer timer1 = null;
	private Timer timer2 = null;
	private ISDKMessageHandler sdkMessageHandler = null;
	private static String defaultLockTime = "20000"; // lock app timer time
	private Observable observable = null;
	/**
	 * Assigned the filePath given to init before nativeInitEnv runs, so it holds that path even
	 * when native init fails.
	 */
	public String workPath = null;
	/**
	 * 初始化开始时间（毫秒）
	 */
	public long initlocktime;

	/**
	 * 是否在初始化时显示“正在初始化页面”
	 */
	public boolean lockWhenInit = false;

	/***********************************************************************************************
	 * 得到是否在初始化时显示“正在初始化页面”
	 * 
	 * @return true:显示； false：不显示
	 ***********************************************************************************************/
	public boolean isLockWhenInit() {
		return lockWhenInit;
	}

	/***********************************************************************************************
	 * 设置是否在初始化时显示“正在初始化页面”
	 * @param lockWhenInit
	 *            true:显示
	 ***********************************************************************************************/
	public void setLockWhenInit(boolean lockWhenInit) {
		this.lockWhenInit = lockWhenInit;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Create a single instance of the SDKContext object.
	 * 
	 * @return the SDKContext instance
	 * @see SDKContext class
	 ***********************************************************************************************/
	public static SDKContext getInstance() {
		if (instance == null) {
			instance = new SDKContext();
		}
		return instance;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * check sdk init is completed or not.
	 * 
	 * @return boolean type ,true is sdk has been init, false is not
	 ***********************************************************************************************/
	public boolean sdkInitComplete() {
		return this.sdkInitCompleted;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * set logsystem parameters.
	 * 
	 * @param initDir
	 *            the directory for log system
	 * @param maxLogSize
	 *            log parameter passed to the log system
	 * @return boolean type if init successfully
	 ***********************************************************************************************/
	public boolean setLogParam(String initDir, int maxLogSize) {
		return Log.init(initDir, maxLogSize);
	}

	/************************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Options method.
	 * 
	 * @param option
	 *            option instance
	 * @return if init is successful
	 ***********************************************************************************************/

	public boolean init(SDKContextOption option) {
		// Certificates collected through addCert or addCertFromFile are handed over first.
		// getCerts returns null when none were added.
		AnyOfficeTrustManager.addTrustCAs(option.getCerts());
		android.util.Log.e(
				"SDKContext",
				"init with SDKeySwitch=" + option.isSDKeySwitch()
						+ " TunnelSwitch=" + option.isTunnelSwitch());
		// These switches and the path lists below reach the native layer before nativeInitEnv runs
		// in the delegated init.
		nativeSDKeySwitch(option.isSDKeySwitch());

		nativeSetEnableUnifiedAccountStatus(option.enableUnifiedAccount);

		nativeTunnelSwitch(option.isTunnelSwitch());

		this.lockWhenInit = option.lockWhenInit;
		Log.e("SDKContext", "set LockWhenInit:" + this.lockWhenInit);
		// The start time is taken here, so it covers the native setup below as well as the
		// delegated init. The other init overloads never set it.
		initlocktime = System.currentTimeMillis();

		// A null list is skipped. Entries are passed one at a time in list order, and each native
		// return code is ignored.
		if (option.getupgradeExcludePath() != null) {
			for (int i = 0; i < option.getupgradeExcludePath().size(); i++) {
				String temp = option.getupgradeExcludePath().get(i);
				Log.i(TAG, "SDK init begin getupgradeExcludePath path :" + temp);
				nativeSetUpgradeExcludePath(temp);
			}
		}

		// Same handling as the exclude paths: a null list is skipped and return codes are ignored.
		if (option.getclearPath() != null) {
			for (int i = 0; i < option.getclearPath().size(); i++) {
				String temp = option.getclearPath().get(i);
				Log.i(TAG, "SDK init begin nativeSetClearPath temp path :"
						+ temp);
				nativeSetClearPath(temp);
			}
		}

		// This must be set before delegating, because the delegated init reads hookEnabled to
		// decide on nativeHookInit.
		this.hookEnabled = option.getHookEnable();
		// A null or empty user name takes the two-argument path, which passes a null user name to
		// native init. Both branches read the same workPath field.
		if (option.getUserName() != null
				&& option.getUserName().length() > 0) {
			return init(option.getContext(), option.getUserName(),
					option.getWorkPath());
		} else {
			return init(option.getContext(), option.workPath);
		}

	}

	/************************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * sdk init method;.
	 * 
	 * @param context
	 *            Context of the using environment of SDK.
	 * @return if init is successful.
	 ***********************************************************************************************/
	public boolean init(Context context, String filePath) {
		// Same as the three-argument form with a null user name.
		return this.init(context, null, filePath);
	}

	/**
	 * Returns false when the API level is below 14, when no application context is available, or
	 * when nativeInitEnv returns non-zero.
	 */
	public boolean init(Context context, String userName, String filePath) {
		boolean ret;
		Log.i(TAG, "SDKContext init get externalfiledir");

		// The result is discarded. The call makes the platform create the app's external files
		// directory if it does not exist yet.
		context.getExternalFilesDir(null);

		if (Build.VERSION.SDK_INT < 14) {
			Log.e(TAG, "init failed for Android api version is "
					+ Build.VERSION.SDK_INT + ", the lowest is 14.");
			ret = false;
		} else {
			if (this.hookEnabled) {
				Log.i(TAG, "Hook enabled, begin to init!");
				// Hook setup runs before the version check and before nativeInitEnv.
				nativeHookInit();
			}

			// This is the parent of the files directory, which is the app's data directory. The
			// shared_prefs paths below are built from it.
			String dataDir = context.getFilesDir().getParentFile()
					.getAbsolutePath();
			String curVersion = this.getCurVersion(context);
			String saveVersion = this.getSavedVersion(context);
			// The saved version defaults to "-1", so the first start always takes this branch. A
			// null current version never equals the saved one, so that case takes the branch too.
			if (!saveVersion.equals(curVersion)) {
				SharedPreferences sp = context.getSharedPreferences("bids",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Clearing through the editor empties the cached preferences; deleting the XML
				// removes the file. A failed delete is only logged and init continues.
				editor.clear().commit();
				File file = new File(dataDir + "/shared_prefs/bids.xml");
				if (!file.delete()) {
					Log.e(TAG, "init failed for Android api version is "
							+ Build.VERSION.SDK_INT + ", delete error.");
				}

				// The WIFI_MAC_ID store gets the same clear-then-delete treatment as bids.
				context.getSharedPreferences("WIFI_MAC_ID", 0).edit().clear()
						.commit();
				File file1 = new File(dataDir + "/shared_prefs/WIFI_MAC_ID.xml");
				if (!file1.delete()) {
					Log.e(TAG, "init failed for Android api version is "
							+ Build.VERSION.SDK_INT + ", delete error.");
				}

				// The version is recorded only after both stores are wiped. An exit before this
				// point repeats the wipe on the next start.
				this.updateSavedVersion(context, curVersion);
			}

			// The singleton keeps the application context, not the passed one, which may be an
			// Activity.
			appContext = context.getApplicationContext();
			if (appContext == null) {
				sdkInitCompleted = false;
				ret = false;
			} else {

				String appPackageName = context.getPackageName();
				File sdcard = Environment.getExternalStorageDirectory();
				String sdcardPath = sdcard.getAbsolutePath();
				workPath = filePath;
				// The observer is registered on every call that reaches here, before
				// nativeInitEnv. It is not unregistered if native init fails.
				appContext
						.getContentResolver()
						.registerContentObserver(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								true,
								SDKMdm.contentObserver);
				// A native result of 0 means success.
				int result = SDKContext.nativeInitEnv(userName, filePath,
						appPackageName, sdcardPath, dataDir);
				if (result != 0 || appContext == null) {
					sdkInitCompleted = false;
					ret = false;
				} else {
					sdkInitCompleted = true;
					ret = true;
				}
			}
		}
		return ret;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * reset sdk.
	 * 
	 * @return if reset is successful
	 ***********************************************************************************************/
	public boolean reset() {
		// Returns true only when the native reset returns 0 and an earlier init stored an
		// application context. sdkInitCompleted is left as it was.
		int result = SDKContext.nativeResetEnv();
		boolean flag = (result == 0) && (appContext != null);
		return flag;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * unload sdk.
	 * 
	 * @return if uninit is successful
	 ***********************************************************************************************/
	public boolean uninit() {
		return true;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * get sdk version information.
	 * 
	 * @return the version of sdk
	 ***********************************************************************************************/
	public String getVersion() {
		return SDKContext.nativeGetVersion();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * get application context.
	 * 
	 * @return context
	 ***********************************************************************************************/
	public Context getAppContext() {
		return appContext;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * get os version.
	 * 
	 * @return os version
	 ***********************************************************************************************/
	public static String getOSVersion() {
		// No separator is added: release "4.4" yields "Android4.4".
		String osVersionNum = null;
		String osName = "Android";
		osVersionNum = android.os.Build.VERSION.RELEASE;
		return osName + osVersionNum;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * get context.
	 * 
	 * @return context
	 ***********************************************************************************************/
	public Context getContext() {
		// The application object is fetched through reflection, so this works without init. It
		// returns null when any reflective step fails.
		Context ret = null;
		try {
			Class activityThreadClass = Class.forName("android.app.ActivityThread");
			Method method = 
					activityThreadClass.getMethod("currentApplication");
			ret = (Application) method.invoke((Object[]) null,
					(Object[]) null);
		} catch (ClassNotFoundException e) {
			Log.e(TAG,
					"getContext ClassNotFoundException:"
							+ e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.e(TAG,
					"getContext NoSuchMethodException:"
							+ e.getMessage());
		} catch (IllegalAccessException e) {
			Log.e(TAG,
					"getContext IllegalAccessException:"
							+ e.getMessage());
		} catch (IllegalArgumentException e) {
			Log.e(TAG,
					"getContext IllegalArgumentException:"
							+ e.getMessage());
		} catch (InvocationTargetException e) {
			Log.e(TAG,
					"getContext InvocationTargetException:"
							+ e.getMessage());
		}
		
		return ret;
	}

	/**
	 * 
	 * Retrieve the current version of the APP<br>
	 * (Function description)
	 * 
	 * @param context
	 *            [description]
	 * @return the version name, or null if the package is not found
	 */
	public String getCurVersion(Context context) {
		// Returns null when the package is not found. init then treats the version as changed.
		String version = null;
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			Log.e(TAG, Arrays.toString(e.getStackTrace()));

		}

		return version;
	}

	/**
	 * 
	 * This method is used to obtain the stored version<br>
	 * (Function description)
	 * 
	 * @param context
	 *            [description]
	 * @return the stored version, "-1" if none is stored
	 */
	public String getSavedVersion(Context context) {
		String pkgVersionString = null;
		SharedPreferences p = context.getSharedPreferences("sdkdata",
				Context.MODE_PRIVATE);
		// "-1" means no version has been stored yet, so the comparison in init fails on first
		// start.
		String recordVersionString = p.getString("version", "-1");
		pkgVersionString = recordVersionString;
		return pkgVersionString;
	}

	/**
	 * 
	 * This function is used to update the stored version as the new version<br>
	 * (Function description)
	 * 
	 * @param context
	 *            [description]
	 * @param newVersion
	 *            [description] void
	 */
	public void updateSavedVersion(Context context, String newVersion) {
		SharedPreferences p = context.getSharedPreferences("sdkdata",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = p.edit();
		// commit writes synchronously, so the stored version is on disk before init continues.
		editor.putString("version", newVersion);
		editor.commit();
	}

	public static boolean upgradeData(String systemversion) {
		return nativeupgradeData(systemversion);

	}

	///////////////////// ANYOFFICE EXTERNAL SDKEY INIT
	/////////////////////////////////
	public boolean initsdkeyCtx(Context context, String libtfcardpath,
			String libpkcs11path) {
		boolean ret = false;

		String ver = android.os.Build.VERSION.RELEASE;

		Log.i("HT", "************ver=" + ver);

		Log.i("HT", "4.2 4.3:" + "4.2".compareTo("4.3"));
		Log.i("HT", "4.3 4.3:" + "4.3".compareTo("4.3"));
		Log.i("HT", "4.4 4.3:" + "4.4".compareTo("4.3"));

		// release strings such as "10" are shorter than "x.y"
		String verPrefix = ver.length() > 3 ? ver.substring(0, 3) : ver;
		if (verPrefix.compareTo("4.3") > 0) {
			// The result is discarded; the call creates the external files directory.
			context.getExternalFilesDir(null);
		}
		int result = nativeInitSdkeyCtx(libtfcardpath, libpkcs11path,
				context.getPackageName());
		// Only a native result of 0 counts as success.
		if (result == 0) {
			ret = true;
		}

		return ret;
	}

	/**
	 * @param observable
	 */
	public void addObserver(Observable observable) {
		// Only one Observable is held. A later call replaces the earlier one.
		this.observable = observable;
	}

	/**
	 * @return
	 */
	public Observable getObserver() {
		return this.observable;
	}

	/**
	 * @param handler
	 */
	public void setMessageHandler(ISDKMessageHandler handler) {
		this.sdkMessageHandler = handler;
	}

	/**
	 * @return
	 */
	public ISDKMessageHandler getMessageHandler() {
		return sdkMessageHandler;
	}

	/**
	 * @param msg
	 */
	public void sdkHandlerMessage(Message msg) {
		// With no handler set, the message is dropped without notice.
		if (sdkMessageHandler != null) {
			sdkMessageHandler.handleMessage(msg);
		}
	}

	/**
	 * @param username
	 * @return boolean
	 */
	public boolean resetUser(String username) {
		// A native result of 0 means the reset succeeded.
		boolean res = (nativeResetUser(username) == 0);
		return res;
	}

	/************************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * get hook switch configuration
	 * 
	 * @return true: enabled; false: disabled 
	 ***********************************************************************************************/
	public boolean isHookEnabled() {
		return hookEnabled;
	}

	/************************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * set hook switch configuration
	 * 
	 * @param hookEnabled true: enabled; false: disabled 
	 ***********************************************************************************************/
	public void setHookEnabled(boolean hookEnabled) {
		// This has effect only on a later init. init(SDKContextOption) overwrites it with the
		// option's value.
		this.hookEnabled = hookEnabled;
	}

////////////////// ANYOFFICE JNI DEFINE ////////////////////////////
	private static native int nativeInitEnv(String userName, String filePath,
			String packageName, String externalStorage, String dataStorage);

	private static native int nativeInitSdkeyCtx(String tfcardpath,
			String groupid, String thermalname);

	private static native int nativeResetEnv();

	private static native int nativeResetUser(String username);


	private static native String nativeGetVersion();

	private static native int nativeSetClearPath(String path);

	private static native boolean nativeupgradeData(String systemversion);

	private static native void nativeSDKeySwitch(boolean sDKeySwitch);

	private static native int nativeSetUpgradeExcludePath(String path);

	private static native int nativeSetEnableUnifiedAccountStatus(boolean enable);

	private static native void nativeHookInit();

	private static native void nativeTunnelSwitch(boolean tunnelSwitch);

}
