/*
 * Runs the IM side of a session after login. start binds push and installs the chat message
 * listener once. Then, on a single-thread executor, it starts IMConnectionService and logs the
 * main IM library in with the MDM account. A status listener reacts to the outcome: on success it
 * signs the W3S IM library in with the same account through loginXMPP, and on a conflict it stops
 * push and queued tasks and shows an offline dialog whose buttons either log out or call start
 * again. Both login paths share one executor field, so a new login interrupts the one in progress,
 * and onDestroy removes the listener and stops the executor.
 */
package huawei.w3.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.huawei.it.w3m.im.xmpp.action.XmppAuthenticationAction;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.it.w3m.im.xmpp.android.service.IMConnectionService;
import com.huawei.it.w3m.im.xmpp.entity.XmppStatus;
import com.huawei.it.w3m.im.xmpp.listener.XmppListenerManager;
import com.huawei.it.w3m.im.xmpp.listener.XmppStatusListener;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.huawei.w3.osgi.framework.BundleAccess;
import com.huawei.w3.plugin.FelixManager;
import com.w3.ui.widget.dialog.W3Dialog;

import huawei.w3.MainActivity;
import huawei.w3.R;
import huawei.w3.W3App;
import huawei.w3.chat.listener.ChatMessageListenerManager;
import huawei.w3.login.initialize.UserDataInitializer;
import huawei.w3.push.core.W3PushManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.osgi.framework.Callback;
import org.osgi.framework.ServiceException;

/**
 * xmpp后台登陆
 */
public class XMPPBackLoginManager {

    /**
     * Singleton. Each getInstance call with a different activity makes it the one kept.
     */
    private static XMPPBackLoginManager instance;

    protected final String LOG_TAG = this.getClass().getSimpleName();

    /**
     * 下线对话框
     */
    private W3Dialog offlineDialog;

    /**
     * Set only through the MainActivity constructor or getInstance; the public constructor leaves
     * it null, so start, showConflictDialog and startW3sLogoutTask need an instance from
     * getInstance.
     */
    private MainActivity activity;

    /**
     * Used by loginXMPP, together with httpErrorHandler, to build the UserDataInitializer.
     */
    private Context context;

    private IHttpErrorHandler httpErrorHandler;

    /**
     * 大管家重连线程
     */
    private ExecutorService reconnectionService;

    /**
     * Puts the W3S IM library's incoming messages into the chat screens (set up by start()).
     */
    private ChatMessageListenerManager chatMessageListenerManager;

    private XMPPBackLoginManager(MainActivity activity) {
        // Delegates context and error handler to the public constructor, then keeps the activity.
        this(activity, activity.getHttpErrorHandler());
        this.activity = activity;
    }

    /**
     * For the W3S login path (W3MLoginManager), which logs in the W3S IM library (huawei.w3.xmpp)
     * through loginXMPP. The error handler serves the user data sync that follows the login.
     */
    public XMPPBackLoginManager(Context context, IHttpErrorHandler httpErrorHandler) {
        this.context = context;
        this.httpErrorHandler = httpErrorHandler;
    }

    /**
     * Logs the W3S IM library in on a background thread, then syncs the user's data (contacts,
     * rooms, public accounts) on the main thread and loads the user's own details; a failure is
     * only logged.
     */
    public void loginXMPP(final String userName, final String userPassword) {
        if (reconnectionService != null) {
            // shutdownNow interrupts a login or reconnect still running and drops any queued task,
            // so this login replaces it.
            reconnectionService.shutdownNow();
        }
        reconnectionService = Executors.newSingleThreadExecutor();
        reconnectionService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    huawei.w3.xmpp.action.XmppAuthenticationAction.getInstance().login(userName, userPassword);
                    // The data sync is posted to the main thread after login returns, while the
                    // details load below continues on this background thread without waiting for
                    // it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new UserDataInitializer(context, httpErrorHandler).inititalize();
                        }
                    });
                    // the user's own details (department code, name) merged into the IM user
                    huawei.w3.xmpp.action.XmppContactAction.getInstance().loadPersonalInformation();
                } catch (Exception e) {
                    // If the login call throws, neither the data sync nor the details load runs.
                    LogTools.e(LOG_TAG, "[loginXMPP] " + e.getMessage(), e);
                }
            }
        });
    }

    public static XMPPBackLoginManager getInstance(MainActivity activity) {
        if (instance == null) {
            instance = new XMPPBackLoginManager(activity);
        } else if (instance.activity != activity) {
            instance.activity = activity;
            instance.context = activity;
            instance.httpErrorHandler = activity.getHttpErrorHandler();
        }
        return instance;
    }

    public void start() {
        // start push
        W3PushManager.bindDeviceService(activity);

        // Created once per instance until onDestroy clears it, so repeated start calls, such as
        // from the relogin button, add no second listener manager.
        if (chatMessageListenerManager == null) {
            chatMessageListenerManager = new ChatMessageListenerManager(activity);
            chatMessageListenerManager.initChatMessageListenerManager();
        }

        if (reconnectionService != null) {
            reconnectionService.shutdownNow();
        }
        reconnectionService = Executors.newSingleThreadExecutor();
        ReconnectionRunnable reconnectionRunnable = new ReconnectionRunnable();
        reconnectionService.execute(reconnectionRunnable);

    }

    /**
     * One listener object per instance; initXmppStatusListener checks contains before adding it,
     * so reconnects never register it twice.
     */
    private XmppStatusListener xmppStatusListener = new XmppStatusListener() {

        @Override
        public void onStatus(XmppStatus status) {

            if (status == null) {
                return;
            }
            Log.i("tag", "XMPPBackLoginManager  listener = " + status);
            if (XmppStatus.CONNECTION_SUCCESS.equals(status)) {
                // Acts only when a user name is stored; the account and password come from the
                // main library's current XmppContext.
                String userName = Commons.getUserName();
                if (!TextUtils.isEmpty(userName)) {
                    LogTools.i(LOG_TAG, "listener  onXmppLoginSuccess   ");
                    // The chat screens talk to the W3S IM library: sign it in with the same account.
                    com.huawei.it.w3m.im.xmpp.common.XmppContext im = com.huawei.it.w3m.im.xmpp.common.XmppContext.getCurrent();
                    loginXMPP(im.getUserAccount(), im.getUserPassword());
                }
            } else if (status == XmppStatus.CONNECTION_CONFLICT) {
                showConflictDialog();
            }
        }
    };

    /**
     * 大管家重连的线程类
     */
    private class ReconnectionRunnable implements Runnable {

        @Override
        public void run() {
            // The service is started before each login attempt, including every relogin.
            Commons.context.startService(new Intent(Commons.context, IMConnectionService.class));

            try {
                String userName = LocalMDMShareStorageUtils.getMDMAccount();
                String loginPassword = LocalMDMShareStorageUtils.getMDMRSAPassword();

                // 密码
                String imPassword = "";

                // 密码同步开关
                boolean isPasswordSYN = LocalMDMShareStorageUtils.getMDMPasswordSYN();

                // With password sync on and an RSA password stored, the IM password comes from
                // Commons.getIMAuthInfo; otherwise the MDM password is used, so with sync off the
                // RSA password is never consulted.
                if (isPasswordSYN && !TextUtils.isEmpty(loginPassword)) {
                    imPassword = Commons.getIMAuthInfo();
                } else {
                    imPassword = LocalMDMShareStorageUtils.getMDMPassword();
                }

                // Attached before the login so the success or conflict status of this login is
                // caught.
                initXmppStatusListener();

                // No login is attempted offline or without both an account and a password; the
                // listener stays registered anyway.
                if (NetworkUtils.isConnectivityAvailable() && !TextUtils.isEmpty(userName)
                    && !TextUtils.isEmpty(imPassword)) {
                    XmppAuthenticationAction.getInstance().login(userName, imPassword);
                }
            } catch (Exception e) {
                // Failures are logged at debug level only, and nothing is retried.
                LogTools.d(LOG_TAG, e.getMessage(), e);
            }
        }
    }

    private void initXmppStatusListener() {
        //需要幂等?，否则会多次提醒
        if (!XmppListenerManager.getInstance().getXmppStatusListeners().contains(xmppStatusListener)) {
            XmppListenerManager.getInstance().addXmppStatusListener(xmppStatusListener);
        }
    }

    /**
     * 大管家下线的提示框页面
     */
    public void showConflictDialog() {

        // The dialog work is posted to the main looper, whichever thread reported the status.
        Handler handler = new Handler(Looper.getMainLooper());

        // Push and dispatcher work stop at once, and the dialog follows 300 ms later.
        W3PushManager.stopPushWork(activity);
        // 前台变为取消所有请求，后台则是停止后台所有任务队列，但是必须结束通道，或者先停止队列，再调用停止所有的任务
        MPDispatcher.getInstance().stopTaskQueue(103);
        MPDispatcher.getInstance().cancelAllTasks();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Time.month counts from 0, hence month + 1: at 14:05 on 7 March the prompt gets
                // 3, 7, 14 and 5.
                Time t = new Time();
                t.setToNow();
                // A dialog that is already showing is left alone, so repeated conflicts do not
                // stack dialogs.
                if (offlineDialog == null || !offlineDialog.isShowing()) {
                    // Built on the application object rather than the activity.
                    offlineDialog = new W3Dialog(W3App.getInstance());
                    offlineDialog.setTitleText(W3App.getInstance().getString(R.string.w3s_offline));
                    offlineDialog.setBodyText(String.format(W3App.getInstance().getString(
                        R.string.w3s_offline_prompt), t.month + 1, t.monthDay, t.hour, t.minute));
                    offlineDialog.setLeftButton(W3App.getInstance().getString(
                        R.string.w3s_dialog_exit), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            offlineDialog.dismiss();
                            // Exit leaves the IM session closed; only the relogin button calls
                            // start again.
                            startW3sLogoutTask();
                        }
                    });
                    offlineDialog.setRightButton(W3App.getInstance()
                        .getString(R.string.w3s_relogin), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            offlineDialog.dismiss();
                            // start restarts the whole reconnect on a fresh executor, and the
                            // listener and listener manager are not added twice.
                            start();
                        }
                    });
                    offlineDialog.getWindow().setType(2003); // for home
                                                             // screen

                    offlineDialog.setCanceledOnTouchOutside(false);

                    offlineDialog.show();

                }

            }
        }, 300);
    }

    private void startW3sLogoutTask() {

        // The IM plugin bundle is stopped before the discover service is asked to log out; the
        // outcome of doLogout is only logged.
        FelixManager.getInstance(activity).stopBundle("com.huawei.it.w3m.im");

        // 这个只是退出大管家，客户端的账号信息并没有删除
        BundleAccess.getInstance().callService("huawei.w3.discover", "doLogout",
            new Callback<Void>() {

                @Override
                public void callServiceFail(ServiceException e) {

                    LogTools.i(LOG_TAG, "doLogout failed!", e);
                }

                @Override
                public void callServiceSuccess(Void result) {

                    LogTools.i(LOG_TAG, "doLogout success!");

                }
            });

    }

    /**
     * Undoes start: it removes the status listener, destroys the listener manager so a later start
     * creates a new one, and interrupts any running login. The singleton itself remains, so
     * getInstance later returns this same object.
     */
    public void onDestroy()
    {

        if (xmppStatusListener != null) {
            XmppListenerManager.getInstance().removeXmppStatusListener(xmppStatusListener);
        }
        if (chatMessageListenerManager != null) {
            chatMessageListenerManager.doDestroyChatMessageListenerManager();
            chatMessageListenerManager = null;
        }

        if (reconnectionService != null) {
            reconnectionService.shutdownNow();
        }
    }
}
