/*
 * Manages one process-wide MDM client and its VPN tunnel through static state, and opens URLs
 * through that tunnel. At class load it loads the native libraries and restores the last logged-in
 * user from SharedPreferences. The required order is: initMDM, which checks a cached server flag
 * and initializes the SDK once under INIT_LOCK; then initMDMWithUserName, which resets the SDK
 * user once; then createTunnel, which logs in with the stored MDM account. The async tunnel path
 * waits on NET_STATE_LOCK until a net-change callback reports state 1, for at most 15 seconds.
 * openUrl relies on this chain so the URL is opened only once the tunnel is valid, with a dialog
 * or a toast shown while it waits.
 */
package com.huawei.w3.mobile.core.utility;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.idesk.sdk.IDeskService;
import com.huawei.idesk.sdk.server.IDeskNetChangeCallback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.login.mdm.request.MDMRequest;
import com.huawei.w3.mobile.core.login.mdm.request.MDMResult;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.osgi.HostAppUtils;

public class MDMUtils {

    private static final String TAG = "MDMUtils";

    /**
     * 是否初始化mdm
     */
    private static boolean isInitMDM = false;

    /**
     * 是否初始化用户
     */
    private static boolean isInitUserName = false;

    /**
     * 已经初始化的用户名
     */
    private static String initUserName = "";

    /**
     * mdm 初始化锁
     */
    private static final Object INIT_LOCK = new Object();

    /**
     * 打开url时的进度框
     */
    private static IProgressDialog pdialog;

    /**
     * 网络状态锁
     */
    private static final Object NET_STATE_LOCK = new Object();

    static {
        // An UnsatisfiedLinkError is only logged, so the class still initializes. If svnapi fails
        // to load, anyofficesdk is not attempted.
        try {
            System.loadLibrary("svnapi");
            System.loadLibrary("anyofficesdk");
            LogTools.p(TAG, "loadLibrary  svnapi 、 anyofficesdk ok.");
        } catch (java.lang.UnsatisfiedLinkError e) {
            LogTools.e(TAG, "static block: java.lang.UnsatisfiedLinkError:" + e.getMessage());
        }
        // Restores the user name saved by the last successful tunnel login, read through
        // Commons.getApplicationContext() at class load. This lets isTunnelValid compare accounts
        // across process restarts; the value is "" if nothing was saved.
        initUserName = getInitUsername();
    }

    /**
     * Chosen on every call. The alternate address is used when Commons.getDebugMode() returns 11
     * or the build type equals "debug"; both initMDM and createTunnel read it.
     */
    private static String getGateway() {
        String gateway = "byod-gateway.example";
        if (Commons.getDebugMode() == 11 || "debug".equals(AppConfiguration.getW3mobileBuildType())) {
            gateway = "203.0.113.22";
        }
        return gateway;

    }

    /**
     * 获取work path
     */
    private static String getWorkPath(Context context) {
        // Example: package "a.b" gives "/data/data/a.b", which the SDK receives as its work path.
        return "/data/data/" + context.getPackageName();
    }

    /**
     * 在新线程中初始化mdm客户端
     */
    public static void initMDM(final InitMDMCallBack callBack) {
        LogTools.p(TAG, "[method:initMDM] with callback.");
        // Runs the blocking initMDM, which may make a synchronous HTTP request, off the caller's
        // thread. The callback then fires on this worker thread, not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = initMDM();
                if (callBack != null) {
                    if (result) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail();
                    }
                }
            }
        }).start();

    }

    /**
     * 初始化mdm客户端
     */
    public static boolean initMDM() {
        LogTools.p(TAG, "[method:initMDM]");
        boolean success = false;
        // Concurrent callers wait here while the first one initializes. Callers that arrive after
        // a success see isInitMDM and return true without calling the SDK again.
        synchronized (INIT_LOCK) {
            // When the server flag is anything but "1", this returns false and leaves isInitMDM
            // unset. A failed flag request counts as enabled.
            if (!isMDMEnabled()) {
                LogTools.d(TAG, "[method:initMDM] mdm is disable ...");
            } else if (isInitMDM) {
                LogTools.d(TAG, "[method:initMDM] mdm has already inited");
                success = true;
            } else {
                // A result of 0 is success. Any other code leaves isInitMDM false, so the next
                // call tries again.
                int result = IDeskService.iDeskVpnApi(Commons.getApplicationContext())
                        .initWithoutLogin(null, null, getGateway(), getWorkPath(Commons.getApplicationContext()));
                if (result == 0) {
                    isInitMDM = true;
                    success = true;
                    LogTools.d(TAG, "[method:initMDM] init mdm success...");
                } else {
                    LogTools.p(TAG, "[method:initMDM] init mdm failed.");
                }
            }
            return success;
        }
    }

    /**
     * 初始化mdm
     */
    public static void initMDMWithUserName(final String userName, final InitMDMCallBack callBack) {
        // Same worker-thread pattern as initMDM(callBack), with the callback running off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = initMDMWithUserName(userName);
                if (callBack != null) {
                    if (result) {
                        callBack.onSuccess();
                    } else {
                        callBack.onFail();
                    }
                }
            }
        }).start();
    }

    /**
     * 初始化mdm并设置用户
     */
    public static boolean initMDMWithUserName(String userName) {
        LogTools.p(TAG, "[method:initMDMWithUserName] with userName.");
        // The result reflects only initMDM. The reset-user call's outcome is not checked.
        boolean success = true;
        if (initMDM()) {
            // The user is reset at most once until setIsInitUserName(false) is called. A later
            // call with a different userName skips the reset.
            if (!isInitUserName) {
                IDeskService.iDeskVpnApi(Commons.getApplicationContext()).iDesk_init_resetUser(userName);
                isInitUserName = true;
                LogTools.d(TAG, "[method:initMDMWithUserName] init_reset_user success ...  : " + userName);
            }
        } else {
            LogTools.e(TAG, "[method:initMDMWithUserName] failed.");
            success = false;
        }
        return success;
    }

    /**
     * 初始化mdm并创建tunnel
     */
    public static boolean initMDMAndCreateTunnel() {
        // Resets the SDK user with Commons.getUserName(), but createTunnel logs in with the
        // account kept in local MDM storage.
        boolean result = initMDMWithUserName(Commons.getUserName());
        if (result) {
            return createTunnel();
        } else {
            LogTools.e(TAG, "[method:initMDMAndCreateTunnel] failed.");
            return false;
        }
    }

    /**
     * 初始化mdm并创建tunnel
     */
    public static void initMDMAndCreateTunnel(final CreateTunnelCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                if (initMDMAndCreateTunnel()) {
                    // A true result from createTunnel does not guarantee net state 1. The thread
                    // then waits up to 15000 ms for onNetChanged to call notifyAll and checks the
                    // state again. Example: the state becomes 1 after 3 s, so the thread wakes,
                    // the recheck passes and onSuccess runs. If the state never reaches 1, the
                    // recheck fails after 15 s and onFail runs.
                    if (!getTunnelState()) {
                        synchronized (NET_STATE_LOCK) {
                            try {
                                LogTools.d(TAG, "[method:setNetWorkChangeCallback] add net state lock ");
                                NET_STATE_LOCK.wait(15000);
                                LogTools.d(TAG, "[method:setNetWorkChangeCallback] net state unlock and check state again... ");
                                if (!getTunnelState()) {
                                    if (callBack != null) {
                                        callBack.onFail();
                                    }
                                    return;
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail();
                    }
                }
            }
        }.start();
    }

    /**
     * 创建mdm tunnel
     */
    private static boolean createTunnel() {
        boolean success = true;
        // Returns true without logging in again when the tunnel is already valid.
        if (!isTunnelValid()) {
            LogTools.p(TAG, "[method:createTunnel] start.");
            Context context = Commons.getApplicationContext();
            String userName = LocalMDMShareStorageUtils.getMDMAccount();
            String password = LocalMDMShareStorageUtils.getMDMPassword();
            // If either stored credential is empty, this returns false before any gateway call.
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                success = false;
                LogTools.e(TAG, "[method:createTunnel] failed. userName or password is empty. userName:" + userName);
            } else {
                String gateway = getGateway();
                try {
                    // The listener is registered before login so that a change to state 1 wakes
                    // every thread waiting in initMDMAndCreateTunnel. Any other newState is
                    // ignored.
                    IDeskService.iDeskVpnApi(context).setNetWorkChangeCallback(new IDeskNetChangeCallback() {
                        @Override
                        public void onNetChanged(int oldState, int newState, int errorCode) {
                            if (newState == 1) {
                                synchronized (NET_STATE_LOCK) {
                                    LogTools.d(TAG, "[method:setNetWorkChangeCallback] release net state lock ");
                                    NET_STATE_LOCK.notifyAll();
                                }
                            }
                        }
                    });
                    // A result of 0 means logged in. Any other code, or an exception from the
                    // calls in this block, makes the method return false.
                    int result = IDeskService.iDeskVpnApi(context).initLoginSVN(userName, password, gateway, false);
                    if (result == 0) {
                        success = true;
                        // The account is kept in memory and in SharedPreferences. isTunnelValid
                        // compares it with the stored account, so switching accounts forces a new
                        // login.
                        initUserName = userName;
                        setInitUsername(initUserName);
                        LogTools.p(TAG,
                                "[method:createTunnel] tunnel login success. state:"
                                        + IDeskService.iDeskVpnApi(context).getNetStats());
                        // Web app setup runs after every successful login, before the method
                        // returns.
                        IDeskService.getIWebApp(context).init("test");
                        IDeskService.getIWebApp(context).iSetUseCache(true);
                        IDeskService.getIWebApp(context).iShowSecurityWarnings(true);
                    } else {
                        success = false;
                        LogTools.e(TAG,
                                "[method:createTunnel] mdm login failed. userName:" + userName + "; gateway:" + gateway
                                        + "; result:" + result);
                    }
                } catch (Exception e) {
                    success = false;
                    LogTools.e(TAG, "[method:createTunnel] exception.", e);
                }
            }
        }
        return success;
    }

    /**
     * 获取mdm tunnel状态
     */
    public static boolean getTunnelState() {
        Context context = Commons.getApplicationContext();
        // State 1 counts as connected, which is the same value the net-change listener waits for.
        return IDeskService.iDeskVpnApi(context).getNetStats() == 1;
    }

    /**
     * 判断tunnel是否有效
     */
    public static boolean isTunnelValid() {
        String userName = LocalMDMShareStorageUtils.getMDMAccount();
        // All three conditions must hold, and the account match ignores case. Example: a saved
        // "Abc" matches a stored "abc", but the tunnel is still invalid while the state is not 1.
        return isInitMDM && getTunnelState() && initUserName.equalsIgnoreCase(userName);
    }

    /**
     * 关闭tunnel
     */
    public static void closeTunnel() {
        final Context context = Commons.getApplicationContext();
        // Logs out on a background thread and returns at once. isInitMDM and initUserName are left
        // unchanged, so isTunnelValid turns false only through the net state.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IDeskService.iDeskVpnApi(context).svnLogout();
                LogTools.p(TAG,
                        "[method:createTunnel] close tunnel success. state:"
                                + IDeskService.iDeskVpnApi(context).getNetStats());
            }
        }).start();
    }

    /**
     * 打开url 不显示进度框
     */
    public static void openUrl(Context context, String url) {
        openUrl(context, url, false);
    }

    /**
     * 打开url
     * @param showProgress  是否显示进度框
     */
    public static void openUrl(final Context context, String url, boolean showProgress) {
        // One runnable is shared by the dialog's cancel listener and the success callback.
        // Cancelling the dialog sets its flag, so run() skips the URL when the tunnel comes up.
        final OpenUrlRunnable runnable = new OpenUrlRunnable(context, url);
        if (!isTunnelValid()) {
            // A dialog needs an Activity. For any other context, or when showProgress is false, a
            // toast is shown on the caller's thread instead.
            final boolean showDialog = showProgress && (context instanceof Activity);
            if (showDialog) {
                Activity mActivity = (Activity) context;
                MDMUtils.showProgressDialog(mActivity, runnable);
            } else {
                Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT).show();
            }
            // Both callbacks run on the tunnel worker thread. On success the dialog is dismissed
            // and the URL is opened from that thread.
            initMDMAndCreateTunnel(new CreateTunnelCallBack() {
                @Override
                public void onSuccess() {
                    MDMUtils.dimissProgressDialog();
                    runnable.run();
                }

                @Override
                public void onFail() {
                    handlerCreateTunnelFailed(context, showDialog);
                }
            });
        } else {
            // Valid tunnel: the URL is opened at once, on the caller's thread.
            runnable.run();
        }
    }

    /**
     * CreateTunnelFailded 失败回调
     */
    private static void handlerCreateTunnelFailed(final Context context, boolean showDialog) {
        LogTools.p(TAG, "[method:openUrl] create tunnel failed.");
        // With a dialog, failure only dismisses it. Without one, the toast is posted to the main
        // looper because this runs on the worker thread.
        if (showDialog) {
            dimissProgressDialog();
        } else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "open fail", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 显示进度条
     */
    private static void showProgressDialog(Activity activity, final OpenUrlRunnable runnable) {
        // The static pdialog is shown again if it was never dismissed. Otherwise a new dialog is
        // built, with its cancel listener tied to this runnable.
        if (pdialog != null) {
            pdialog.show();
        } else {
            pdialog = MPDialogFactory.getInstance().createProgressDialog(activity, 12);
            pdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (runnable != null) {
                        runnable.cancel = true;
                    }
                }
            });
            pdialog.show();
        }
    }

    /**
     * 关闭进度条
     */
    private static void dimissProgressDialog() {
        // Clearing the reference makes the next showProgressDialog build a new dialog.
        if (pdialog != null) {
            pdialog.dismiss();
            pdialog = null;
        }
    }

    /**
     * 初始化mdm回调
     */
    public static interface InitMDMCallBack {
        public void onSuccess();

        public void onFail();
    }

    /**
     * 创建tunnel回调
     */
    public static interface CreateTunnelCallBack {
        public void onSuccess();

        public void onFail();
    }

    /**
     * 打开url 线程
     */
    static class OpenUrlRunnable implements Runnable {
        private final Context context;
        private final String url;
        /**
         * Set by the dialog's cancel listener and checked once when run() starts.
         */
        boolean cancel = false;

        OpenUrlRunnable(Context context, String url) {
            // The stored context is the host app's proxy container context, and both getIWebApp
            // and iOpenUrl receive it.
            this.context = HostAppUtils.getProxyActivityContainerContext(context);
            this.url = url;
        }

        @Override
        public void run() {
            if (!cancel) {
                IDeskService.getIWebApp(context).iOpenUrl(context, url);
                LogTools.p(TAG, "[method:openUrl] tunnel state normal. open url:" + url);
            }
        }
    }

    /**
     * 设置已经初始化的用户名
     */
    private static void setInitUsername(String username) {
        SharedPreferences sp = Commons.getApplicationContext().getSharedPreferences("sp_mdm", Context.MODE_PRIVATE);
        // apply() writes asynchronously; the same file and key are read back by getInitUsername at
        // class load.
        sp.edit().putString("init_username", username).apply();
    }

    /**
     * 获取当前初始化用户名
     */
    private static String getInitUsername() {
        SharedPreferences sp = Commons.getApplicationContext().getSharedPreferences("sp_mdm", Context.MODE_PRIVATE);
        return sp.getString("init_username", "");
    }

    /**
     * 初始化用户名
     */
    public static void setIsInitUserName(boolean isInitUserName) {
        // Setting this to false lets the next initMDMWithUserName reset the user again.
        MDMUtils.isInitUserName = isInitUserName;
    }

    /**
     * 初始化 mdm
     */
    public static void setIsInitMDM(boolean isInitMDM) {
        // Setting this to false makes the next initMDM call the SDK's initWithoutLogin again.
        MDMUtils.isInitMDM = isInitMDM;
    }

    /**
     * 服务端返回的mdm启用标志
     */
    private static String mdmEnableValue;

    // 判断mdm是否启用，请求失败时视为启用
    private static boolean isMDMEnabled() {
        // The flag is cached only after a valid response. A null or mistyped response returns true
        // and leaves it empty, so the next call requests again. Once cached, only "1" enables MDM.
        // For example, "0" keeps it disabled for the life of the process.
        if (TextUtils.isEmpty(mdmEnableValue)) {
            LogTools.d(TAG, "start to request is MDM enable ?");
            MDMRequest request = new MDMRequest();
            // A synchronous network call. Because initMDM calls this while holding INIT_LOCK,
            // other init callers wait for it to finish.
            MPHttpResult result = MPHttpManager.syncRequest(request);
            if (result == null || result.getEntity() == null || !(result.getEntity() instanceof MDMResult)) {
                LogTools.d(TAG, "request return null , than it will request next time");
                return true;
            }
            MDMResult mdmEnabled = (MDMResult) result.getEntity();
            mdmEnableValue = mdmEnabled.getResult();
            LogTools.d(TAG, "request completed and mdmEnableValue = " + mdmEnableValue);
        }
        return "1".equals(mdmEnableValue);
    }

    /**
     * Reads the flag without INIT_LOCK; MPUtils uses it to decide whether to initialize before
     * clearing stored MDM credentials.
     */
    public static boolean isInitMDM() {
        return isInitMDM;
    }

}
