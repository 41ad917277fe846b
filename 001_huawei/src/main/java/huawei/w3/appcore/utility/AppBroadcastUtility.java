/*
 * Sends and receives app lifecycle events inside this process through LocalBroadcastManager, bound
 * to the application context. Each sender builds an Intent with one of the action strings below,
 * and a shared private helper attaches the app id and package name as extras before dispatch.
 * Receivers subscribe and unsubscribe through the same manager. Local broadcasts are not delivered
 * to other processes, so only in-app listeners see these events.
 */
package huawei.w3.appcore.utility;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.w3.mobile.core.utility.Commons;

/**
 * @ClassName: AppBroadcastUtility
 * @Description: App广播工具类
 */
public class AppBroadcastUtility {

    /**
     * Extra keys that receivers use to read the app id and package name back from each intent.
     */
    public static final String EXTRA_APPID = "appId";
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    // 发送的广播名称
    public final static String FLAG_ACTION_UPDATED_FINISHED = "huawei.w3.meapstore.updated.finished";
    public final static String FLAG_ACTION_INSTALLED_FINISHED = "huawei.w3.meapstore.installed.finished";
    public final static String FLAG_ACTION_UNINSTALLED_FINISHED = "huawei.w3.meapstore.uninstalled.finished";
    /**
     * Action sent by sendInstallStartBroadcast, which both upgrade tasks call when they start.
     */
    public final static String FLAG_ACTION_INSTALL_START = "huawei.w3.meapstore.download.prepare";
    /**
     * Sent with both extras null; it only signals that local app data changed.
     */
    public final static String FLAG_ACTION_LOCAL_APPINFOS_CHANGED = "huawei.w3.meapstore.local.appinfos.changed";
    /**
     * Sent with both extras null by sendAppPositionChangedBroadcast.
     */
    public final static String FLAG_ACTION_APP_POSITION_CHANGED = "huawei.w3.meapstore.app.position.changed";

    /**
     * @Title: sendInstallStartBroadcast
     * @Description: App安装开始广播
     */
    public static void sendInstallStartBroadcast(String appId, String packageName) {
        Intent in = new Intent(FLAG_ACTION_INSTALL_START);
        sendBroadcast(in, appId, packageName);
    }

    /**
     * @Title: sendInstalledFinishedBroadcast
     * @Description: App安装成功广播
     */
    public static void sendInstalledFinishedBroadcast(String appId, String packageName) {
        Intent in = new Intent(FLAG_ACTION_INSTALLED_FINISHED);
        sendBroadcast(in, appId, packageName);
    }

    /**
     * @Title: sendUpGradeFinishedBroadcast
     * @Description: App升级广播
     */
    public static void sendUpGradeFinishedBroadcast(String appId, String packageName) {
        Intent in = new Intent(FLAG_ACTION_UPDATED_FINISHED);
        sendBroadcast(in, appId, packageName);
    }

    /**
     * @Title: sendUninstalledFinishedBroadcast
     * @Description: App卸载成功广播
     */
    public static void sendUninstalledFinishedBroadcast(String appId, String packageName) {
        Intent in = new Intent(FLAG_ACTION_UNINSTALLED_FINISHED);
        sendBroadcast(in, appId, packageName);
    }


    /**
     * @Title: sendAppInfosChangedBroadcast
     * @Description: App本地数据改变广播
     */
    public static void sendAppInfosChangedBroadcast() {
        Intent in = new Intent(FLAG_ACTION_LOCAL_APPINFOS_CHANGED);
        // Both extras are put as null, so getStringExtra returns null for them on the receiving
        // side.
        sendBroadcast(in, null, null);

    }


    /**
     * @Title: sendAppPositionChangedBroadcast
     * @Description: App位置信息改变广播
     */
    public static void sendAppPositionChangedBroadcast() {
        Intent in = new Intent(FLAG_ACTION_APP_POSITION_CHANGED);
        sendBroadcast(in, null, null);
    }


    /**
     * @Title: registerReceiver
     * @Description: 注册广播
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // Registers on the in-process manager only; a receiver registered here gets none of the
        // system's global broadcasts.
        LocalBroadcastManager.getInstance(Commons.getApplicationContext()).registerReceiver(
                receiver, intentFilter);
    }


    /**
     * @Title: unregisterReceiver
     * @Description: 反注册广播
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        // The same receiver instance passed to registerReceiver must be passed here to stop
        // delivery.
        LocalBroadcastManager.getInstance(Commons.getApplicationContext()).unregisterReceiver(
                receiver);
    }

    /**
     * @Title: sendBroadcast
     * @Description: 发送广播
     */
    private static void sendBroadcast(Intent intent, String appId, String packageName) {
        // Both extras are always written, even when they are null, for the two parameterless
        // broadcasts.
        intent.putExtra(EXTRA_APPID, appId);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        LocalBroadcastManager.getInstance(Commons.getApplicationContext()).sendBroadcast(intent);
    }
}
