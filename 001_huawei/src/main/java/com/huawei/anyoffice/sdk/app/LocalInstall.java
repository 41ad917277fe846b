/*
 * Runs the self-install path for an APK: native code is asked to start fetching the package, the
 * download progress it reports through updateInstallProgress drives a progress dialog, and at 100
 * the downloaded file is handed to the system package installer. All UI work is posted as Message
 * codes to a Handler on the main looper, so progress can be reported from any thread. State is
 * static and shared: installPackage must set context and absoluteAPKPath before progress reaches
 * 100, and installStatus records whether a download is in progress.
 */
package com.huawei.anyoffice.sdk.app;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.CustomProgressDialog;
import com.huawei.anyoffice.sdk.ui.SDKBaseActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;

import java.io.File;

public class LocalInstall {

	/**
	 * Asks native code to start fetching the package named by url; false means it could not start.
	 */
	private native boolean nativeInstallApp(String strPackageName);
	
	/**
	 * Message codes handled by myHandle; FLAG_UNLOCK is accepted but does nothing there, since the
	 * dialog is hidden directly by installAppunlock.
	 */
	private static final int FLAG_LOCK = 1;
	private static final int FLAG_UNLOCK = 2;
	private static final int FLAG_CHANGE_LOCK_INFO = 3;
	private static final int FLAG_INSTALL_APP = 4;
	private static final int FLAG_DOWNLOAD_FAILED = 5;
	private static final int FLAG_START_FAILED = 6;
	
	private static LocalInstall instance = null;
	/**
	 * Set by each installPackage call; the handler uses it for the dialog, toasts and installer
	 * launch, so a message handled before the first installPackage call would find it null.
	 */
	private static Context context = null;
	
	private static boolean installStatus = false;
	
	private static void setInstallStatus(boolean status) {
	    installStatus = status;
	}
	
	public static boolean isStartInstall() {
	    return installStatus;
	}
	
    
	/**
	 * 安装应用操作进度界面
	 */
	private static CustomProgressDialog appInstallLoadProgress = null;

	private static String absoluteAPKPath = null;

	/**
	 * Bound to the main looper so the dialog and toasts are created on the UI thread whatever
	 * thread sends the message.
	 */
	private static Handler myHandle = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LocalInstall.FLAG_LOCK:
				String hint = SDKStrings.getInstance()
						.get_anyoffice_msg_app_store_start_update();
				LocalInstall.appInstallLoadProgress = CustomProgressDialog
						.getLoadingDialog(context, hint);
				if (null != LocalInstall.appInstallLoadProgress) {
					LocalInstall.appInstallLoadProgress.setCanShow(true);
					LocalInstall.appInstallLoadProgress.show();
					LocalInstall.appInstallLoadProgress.setCanShow(false);
				}
				break;
			case LocalInstall.FLAG_UNLOCK:
				break;

			case LocalInstall.FLAG_CHANGE_LOCK_INFO: {
				if (null != LocalInstall.appInstallLoadProgress) {
					String hint1 = SDKStrings.getInstance()
			                .get_anyoffice_msg_app_store_update_rate()+msg.getData().getString("hint");
					LocalInstall.appInstallLoadProgress.setMessage(hint1);
				}
				break;
			}
			case LocalInstall.FLAG_INSTALL_APP:
				// Uses the path stored by installPackage, not anything carried in the message.
				LocalInstall.installAPK(context, absoluteAPKPath);
				break;
            /**
             * 启动更新失败
             */
            case LocalInstall.FLAG_START_FAILED: {
                Toast toast = Toast.makeText(context.getApplicationContext(),
                        SDKStrings.getInstance().get_anyoffice_msg_app_store_update_start_failed(),
                        Toast.LENGTH_SHORT);
                toast.setDuration(3);
                toast.show();
                break;
            }
            /**
             * 下载失败
             */
			case LocalInstall.FLAG_DOWNLOAD_FAILED:
                Toast toast = Toast.makeText(context.getApplicationContext(),
                        SDKStrings.getInstance().get_anyoffice_msg_app_store_update_failed(),
                        Toast.LENGTH_SHORT);
                toast.show();
				break;

			}
		}
	};

	private LocalInstall() {
	}

	/**
	 * Lazily creates the single instance; it holds no state of its own, as every field is static.
	 */
	public static LocalInstall getInstance() {
		if (null == instance) {
			instance = new LocalInstall();
		}
		return instance;
	}

	private static void installAPK(Context context, String path) {
		Log.i("LocalInstall", "installAPK " + path);
		// A missing file is only logged: no toast is shown and the status was already reset by the
		// caller.
		if (new File(path).exists() == false) {
			Log.e("LocalInstall", "installAPK apk not exist!");
			return;
		}
		Log.i("LocalInstall", "installAPK find apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// NEW_TASK is required because the activity is started from the application context,
			// not from an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
			Log.e("LocalInstall", "" + e.getMessage());
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			Log.e("LocalInstall", "" + e.getMessage());
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Log.e("LocalInstall", "" + e.getMessage());
		}
	}

	/**
	 * <pre>
	 * APP升级进度更新方法
	 * 供SDK调用，用于更新下载升级包的进度
	 *
	 * @param cursor 整数大于0，则标识当前下载进度，小于0则标识错误
	 * </pre>
	 */
	public static void updateInstallProgress(int cursor) {
		// Trace: cursor -1 shows the failure toast and clears the status; 42 updates the dialog to
		// the prefix plus "42%"; 100 or more hides the dialog and launches the installer.
		Log.e("LocalInstall", "updateInstallProgress: cursor " + cursor);
		setInstallStatus(true);
		// Timer suppression is switched on for the whole download and switched back off on failure
		// or on completion.
		SDKBaseActivity.setNotStartTimer(true);
		if (cursor < 0) {
			notifyDownloadFailed();
			setInstallStatus(false);
			SDKBaseActivity.setNotStartTimer(false);
		} else if (cursor < 100) {
			updateLockInfo(cursor + "%");
		} else {
			SDKBaseActivity.setNotStartTimer(false);
			notifyInstallAPK();
			setInstallStatus(false);
		}
	}

	/**
	 * 下载失败通知
	 */
	private static void notifyDownloadFailed() {
		// The dialog is hidden directly on the calling thread before the failure message is
		// queued.
		installAppunlock();
		Message msg = new Message();
		msg.what = LocalInstall.FLAG_DOWNLOAD_FAILED;
		myHandle.sendMessage(msg);
	}

	/**
	 * 调用系统安装器安装应用
	 */
	private static void notifyInstallAPK() {
		installAppunlock();
		Message msg = new Message();
		msg.what = LocalInstall.FLAG_INSTALL_APP;
		myHandle.sendMessage(msg);
	}

	/**
	 * 显示安装进度界面通知
	 */
	private void installApplock() {
		Message msg = new Message();
		msg.what = LocalInstall.FLAG_LOCK;
		myHandle.sendMessage(msg);
	}

	/**
	 * 隐藏安装进度界面通知
	 */
	private static void installAppunlock() {
		// Null when no FLAG_LOCK message has been handled yet or the dialog could not be created.
		if (null != appInstallLoadProgress) {
			appInstallLoadProgress.hide();
		}
	}

	/**
	 * 更新进度通知
	 *
	 * @param rate
	 *            当前进度
	 */
	private static void updateLockInfo(String rate) {
		String hint = rate;
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("hint", hint);
		msg.setData(data);
		msg.what = LocalInstall.FLAG_CHANGE_LOCK_INFO;
		myHandle.sendMessage(msg);
	}

    private static void updateStartFailed() {
        Message msg = new Message();
        msg.what = LocalInstall.FLAG_START_FAILED;
        myHandle.sendMessage(msg);
    }

    private static void setContext(Context ctx) {
        context = ctx;
    }
	
    private static void setAbsoluteAPKPath(String absolutePath) {
        absoluteAPKPath = absolutePath;
    }

    public boolean installPackage(Context context, String url) {
        setContext(context);
        boolean ret = true;
        // On success the dialog is requested and the expected file path fixed; e.g. url "a.apk"
        // for package "x.y" gives <external storage>/sandbox/x.y/updateAPK/a.apk.
        if (true == nativeInstallApp(url)) {
            setInstallStatus(true);
            installApplock();
            final String str = Environment.getExternalStorageDirectory().getAbsolutePath()
                    +  "/sandbox/" + context.getPackageName() + "/updateAPK/" + url;
            setAbsoluteAPKPath(str);
        } else {
            // A start failure is reported by toast through the handler and the method returns
            // false; installStatus is not touched.
            updateStartFailed();
            ret = false;
        }
        return ret;
    }
}
