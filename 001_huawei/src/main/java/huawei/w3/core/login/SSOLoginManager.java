/*
 * Runs a single sign-on login for an Activity: it builds a remote login manager paired with a
 * result handler, shows a progress dialog, and routes the handler's success, error, expiry and
 * upgrade callbacks back into this class. Interactive logins use the W3DealLogin handler with
 * typed credentials, while auto-login uses an anonymous auto-login handler and passes no
 * credentials. On success it stores the SSO cookie, binds push, may open the next screen named by
 * the launch intent's "distribute" extra, runs queued dispatcher tasks on a background thread and
 * finishes the Activity. The context is cast to both Activity and IDialogContext, so it must be
 * both. Each init method replaces w3LoginManager and dealIntranetLogin, so one must run before
 * logout or a progress cancel.
 */
package huawei.w3.core.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.intranet.MPDealIntranetLogin;
import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.login.multiform.intranet.unite.MPDealRemoteAutoLogin;
import com.huawei.mjet.login.multiform.intranet.unite.MPUniteRemoteLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.task.dispatch.MPDispatcher;
import com.huawei.mjet.task.result.MPTaskResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import huawei.w3.core.service.model.DistributeInfo;
import huawei.w3.meapstore.biz.AppManager;
import huawei.w3.meapstore.biz.PushMessageFireUtils;
import huawei.w3.push.PushLocalService;
import huawei.w3.utility.RLUtility;

public class SSOLoginManager {
    /**
     * Set true only by upgradeClient; this class never clears it, so once set it stays true for
     * the rest of the process unless other code resets it.
     */
    public static boolean hasCheckUpgrade = false; // 登录过程中是否检查过升级或更新用户端
    protected final String LOG_TAG = getClass().getSimpleName();
    private Context context;
    private MPUniteRemoteLoginManager w3LoginManager;
    private IProgressDialog progressDialog;
    private IDealLogin dealIntranetLogin;
    /**
     * Filled by loginSSO and reused by bindDevice and binderExchange; both stay empty strings
     * until loginSSO runs.
     */
    private String userName = "";
    private String password = "";
    /**
     * Read by loginSuccess to decide on navigation; auto-login success sets it false, and
     * W3DealLogin sets it back to true after handling a success.
     */
    private boolean gotoNextActivity = true;
    /**
     * When non-null, interactive and upgrade successes send the result through it and finish the
     * Activity instead of navigating.
     */
    private Messenger autoLoginMessenger;
    private IHttpErrorHandler httpErrorHandler;

    public SSOLoginManager(Context context, IHttpErrorHandler errorHandler, final Messenger autoLoginMessenger) {
        this.context = context;
        this.autoLoginMessenger = autoLoginMessenger;
        httpErrorHandler = errorHandler;
    }

    /**
     * The manager is built before the progress dialog is shown because the dialog's cancel
     * listener reads w3LoginManager when it fires.
     */
    public void loginSSO(String userName, String password, MPLoginSetting loginSetting) {
        this.userName = userName;
        this.password = password;
        initLoginManager();
        showProgressDialog();
        w3LoginManager.loginOnRemoteService(userName, password, loginSetting);
    }

    private void initLoginManager() {
        dealIntranetLogin = new W3DealLogin(context);
        w3LoginManager = new MPUniteRemoteLoginManager(context, dealIntranetLogin) {
            @Override
            public int loginWithoutNetwork(String userName, String password) {
                // The outer field is this same instance by the time the override runs, because the
                // constructor result has already been assigned to it.
                String savedUserName = SSOLoginManager.this.w3LoginManager.getSavedLoginName();
                String savedUserPass = SSOLoginManager.this.w3LoginManager.getSavedUserPassword();
                if (TextUtils.isEmpty(savedUserName) || TextUtils.isEmpty(savedUserPass)) {
                    dealNetWorkError();
                } else {
                    if (savedUserName.equals(userName) && savedUserPass.equals(password)) {
                        showOfflineLoginDialog(savedUserName, savedUserPass, userName, password);
                    } else {
                        dealNameOrPasswordErrorWithoutNetwork();
                    }
                }
                return MPLoginManager.LOGIN_RESULT_SUCCESS;
            }
        };
    }

    /**
     * No credentials are passed here, unlike loginSSO.
     */
    public void autoLoginSSO() {
        initAutoLoginManager();
        showProgressDialog();
        w3LoginManager.loginOnRemoteService();
    }

    private void initAutoLoginManager() {
        dealIntranetLogin = new MPDealRemoteAutoLogin(context) {
            @Override
            public void loginSuccess(MPLoginResult result) {
                super.loginSuccess(result);
                RLUtility.save2CookieManager(getContext(), MPIntranetLoginManager.getSSOCookie(getContext()));
                // Cleared before the shared success path so an auto-login finishes the Activity
                // without opening another screen; the flag stays false until something sets it
                // again.
                gotoNextActivity = false;
                SSOLoginManager.this.loginSuccess(result);
            }

            @Override
            public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
                // Each failure lets the base class handle it first, then removes the progress
                // dialog and closes the Activity.
                super.dealNameOrPasswordError(errorInfo);
                SSOLoginManager.this.dismissProgressDialog();
                ((Activity) SSOLoginManager.this.context).finish();
            }

            @Override
            public void dealOtherError(MPLoginResult result) {
                super.dealOtherError(result);
                SSOLoginManager.this.dismissProgressDialog();
                ((Activity) SSOLoginManager.this.context).finish();
            }

            @Override
            public void passwordExpired(MPLoginResult result) {
                // The cookie is saved before the base class handles the expiry, unlike the error
                // cases, which save nothing.
                RLUtility.save2CookieManager(getContext(), MPIntranetLoginManager.getSSOCookie(getContext()));
                super.passwordExpired(result);
                SSOLoginManager.this.dismissProgressDialog();
                ((Activity) SSOLoginManager.this.context).finish();
            }

            @Override
            public void upgradeClient(MPLoginResult result) {
                RLUtility.save2CookieManager(getContext(), MPIntranetLoginManager.getSSOCookie(getContext()));
                // Calls this handler's own loginSuccess override above, not the base method, so an
                // upgrade notice during auto-login is treated as a success without navigation.
                loginSuccess(result);
            }
        };
        w3LoginManager = new MPUniteRemoteLoginManager(context, (MPDealRemoteAutoLogin) dealIntranetLogin);
    }

    /**
     * Rebuilds the interactive manager so the overridden offline check above runs; no progress
     * dialog is shown on this path.
     */
    public void loginWithoutNetwork(String userName, String password) {
        initLoginManager();
        w3LoginManager.loginWithoutNetwork(userName, password);
    }

    /**
     * Single OK dialog, shown when there are no saved credentials to compare against.
     */
    private void dealNetWorkError() {
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
        dialog.setBodyText(context.getString(CR.getStringsId(context, "login_no_network")));
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMiddleButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Single OK dialog for typed credentials that differ from the saved ones.
     */
    private void dealNameOrPasswordErrorWithoutNetwork() {
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
        dialog.setBodyText(context.getString(CR.getStringsId(context, "login_username_not_match")));
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setMiddleButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Asks the user to confirm an offline login; "no" only closes the dialog.
     */
    private void showOfflineLoginDialog(final String savedUserName, final String savedUserPass, final String userName,
            final String password) {
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
        dialog.setBodyText(context.getString(CR.getStringsId(context, "login_offline_tip_msg")));
        dialog.setBottomVisibility(View.VISIBLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButton(context.getString(CR.getStringsId(context, "btn_no_text")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.setRightButton(context.getString(CR.getStringsId(context, "btn_yes_text")),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Compares the same captured values as the caller, then calls loginSuccess
                        // directly with a null result; no login handler runs, so no cookie is
                        // stored on this path.
                        if (savedUserName.equals(userName) && savedUserPass.equals(password)) {
                            loginSuccess(null);
                        } else {
                            dealNameOrPasswordErrorWithoutNetwork();
                        }
                    }
                });
        dialog.show();
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            // Created once and reused on later calls; the cancel listener cancels tasks on
            // whichever manager is current at the time of cancel.
            progressDialog = ((IDialogContext) context).getDialogFactory().createMJetProgressDialog(context, 12);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    w3LoginManager.cancelAllTasks();
                }
            });
        }
        // Calling it while the dialog is already visible does nothing, so repeated calls never
        // stack dialogs.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Uses getLoginManager because w3LoginManager is null if no login was started; the saved
     * password is cleared unless the caller chose to remember it.
     */
    public void onDestroy(boolean isRememberPsw) {
        getLoginManager().cancelAllTasks();
        if (!isRememberPsw) {
            getLoginManager().clearSavedUserPassword();
        }
    }

    public void bindDevice() {
        // A fresh manager with no handler, fed the credentials kept from the last loginSSO, or
        // empty strings if it never ran.
        MPIntranetLoginManager mpTunnelManager = new MPIntranetLoginManager(context, null, httpErrorHandler);
        mpTunnelManager.bindDevice(userName, password);
    }

    public void binderExchange() {
        MPIntranetLoginManager mpTunnelManager = new MPIntranetLoginManager(context, null, httpErrorHandler);
        mpTunnelManager.binderExchange(userName, password);
    }

    /**
     * Order: push binding, progress removed, optional navigation, queued tasks started on a new
     * thread, then the Activity finishes. Navigation comes before finish so the next screen starts
     * from this Activity.
     */
    protected void loginSuccess(MPLoginResult result) {
        // 绑定推送服务
        PushLocalService.bindDeviceService(context);
        PushLocalService.updateAppSettings(context);
        dismissProgressDialog(); // 关闭等待进度条
        if (gotoNextActivity)
            gotoNextActivity();
        new Thread() {
            @Override
            public void run() {
                // 在后台执行所有排队的任务
                MPDispatcher.getInstance(context).executeAllTaskQueues();
            }
        }.start();

        ((Activity) context).finish();
    }

    /**
     * Records that an upgrade was seen, then lets a fresh intranet handler run the upgrade; its
     * success mirrors W3DealLogin's messenger branch but does not save the returned login name.
     */
    protected void upgradeClient(MPLoginResult ret) {
        hasCheckUpgrade = true;
        dismissProgressDialog(); // 关闭等待进度条
        MPDealIntranetLogin dealLogin = new MPDealIntranetLogin(context) {
            @Override
            public void loginSuccess(MPLoginResult result) {
                RLUtility.save2CookieManager(getContext(), MPIntranetLoginManager.getSSOCookie(getContext()));
                // 如果启动静默登录
                if (autoLoginMessenger != null) {
                    sendLoginResult(result);
                    ((Activity) SSOLoginManager.this.context).finish();
                } else {
                    super.loginSuccess(result);
                    SSOLoginManager.this.loginSuccess(result);
                }
            }
        };
        dealLogin.upgradeClient(ret);
    }

    /**
     * Wraps the result in an MPTaskResult under key "result"; a RemoteException is only logged, so
     * callers still finish the Activity after a failed send.
     */
    private void sendLoginResult(MPLoginResult result) {
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        MPTaskResult androidTaskResult = new MPTaskResult();
        androidTaskResult.setResult(result);
        bundle.putParcelable("result", androidTaskResult);
        msg.setData(bundle);
        try {
            autoLoginMessenger.send(msg);
        } catch (RemoteException e) {
            LogTools.e(LOG_TAG, e);
        }
    }

    public String getSavedUserName() {
        // Each getter builds a throwaway manager with null handlers just to read stored values.
        MPIntranetLoginManager mpTunnelManager = new MPIntranetLoginManager(context, null, null);
        return mpTunnelManager.getSavedLoginName();
    }

    public String getSavedUserPassword() {
        MPIntranetLoginManager mpTunnelManager = new MPIntranetLoginManager(context, null, null);
        return mpTunnelManager.getSavedUserPassword();
    }

    public String getSavedUserPasswordRSAEncrypt() {
        MPIntranetLoginManager mpTunnelManager = new MPIntranetLoginManager(context, null, null);
        return mpTunnelManager.getSavedUserPasswordRSAEncrypt();
    }

    public int getSavedUserPasswordRSALength() {
        MPIntranetLoginManager mpTunnelManager = new MPIntranetLoginManager(context, null, null);
        return mpTunnelManager.getSavedUserPasswordRSALength();
    }

    /**
     * The expiry flow is handed to a fresh handler whose success saves the cookie and joins the
     * shared success path, skipping the base class success.
     */
    protected void passwordExpired(MPLoginResult ret) {
        dismissProgressDialog(); // 关闭等待进度条
        MPDealIntranetLogin dealLogin = new MPDealIntranetLogin(context) {
            @Override
            public void loginSuccess(MPLoginResult result) {
                RLUtility.save2CookieManager(getContext(), MPIntranetLoginManager.getSSOCookie(getContext()));
                SSOLoginManager.this.loginSuccess(result);
            }
        };
        dealLogin.passwordExpired(ret);
    }

    protected void gotoNextActivity() {
        Intent fireIntent = null;
        // The target comes from the "distribute" extra on the intent that launched this Activity;
        // with no extra the default main screen is used.
        DistributeInfo distributeInfo = ((Activity) context).getIntent().getParcelableExtra("distribute");
        if (distributeInfo != null) {
            switch (distributeInfo.distributePurpose) {
            case DISTRIBUTE_PURPOSE_NONE:
                fireIntent = new Intent();
                fireIntent.setClassName(context, "huawei.w3.MainActivity");
                break;
            // Shortcut and internal-app purposes are handled the same way: from the container, the
            // main screen opens with the info attached; from login, the app is started directly;
            // any other context opens nothing.
            case DISTRIBUTE_PURPOSE_SHOTCUT:
                switch (distributeInfo.fireContext) {
                case FIRE_CONTEXT_CONTAINER:
                    fireIntent = new Intent();
                    fireIntent.setClassName(context, "huawei.w3.MainActivity");
                    fireIntent.putExtra("distribute", distributeInfo);
                    break;
                case FIRE_CONTEXT_LOGIN:
                    AppManager.fireApp(context, distributeInfo.appInfo, null, null);
                    return;
                default:
                    return;
                }
                break;
            case DISTRIBUTE_PURPOSE_INTERNAL_APP:
                switch (distributeInfo.fireContext) {
                case FIRE_CONTEXT_CONTAINER:
                    fireIntent = new Intent();
                    fireIntent.setClassName(context, "huawei.w3.MainActivity");
                    fireIntent.putExtra("distribute", distributeInfo);
                    break;
                case FIRE_CONTEXT_LOGIN:
                    AppManager.fireApp(context, distributeInfo.appInfo, null, null);
                    return;
                default:
                    return;
                }
                break;
            case DISTRIBUTE_PURPOSE_THREEAPK:
                // Example: a non-null threeApkUri gives a VIEW intent for that URI carrying the
                // current user name under "LoginName"; a null URI returns with nothing started.
                if (distributeInfo.threeApkUri != null) {
                    fireIntent = new Intent(Intent.ACTION_VIEW);
                    fireIntent.setData(Uri.parse(distributeInfo.threeApkUri));
                    fireIntent.putExtra("LoginName", RLUtility.getCurrentUserName(context));
                    break;
                }
                return;
            // Push-message targets are started by the helper, so no intent is built here.
            case DISTRIBUTE_PURPOSE_PUSH_MESSAGE:
                PushMessageFireUtils.fireApp(context, distributeInfo.appID, distributeInfo.params);
                return;
            }
        }
        // Reached with no extra or with a purpose no case matched; the NONE case builds its own
        // intent without ACTION_VIEW.
        if (fireIntent == null) {
            fireIntent = new Intent(Intent.ACTION_VIEW);
            fireIntent.setClassName(context, "huawei.w3.MainActivity");
        }
        try {
            context.startActivity(fireIntent);
        } catch (ActivityNotFoundException e) {
            // A missing target is only logged at debug level; for class-name intents getData() is
            // null.
            LogTools.d(SSOLoginManager.class.getName(), "No activity found for " + fireIntent.getData());
        }
    }

    /**
     * Changes only the next success; W3DealLogin sets it back to true after each interactive
     * success.
     */
    public void setGotoNextActivity(boolean gotoNextActivity) {
        this.gotoNextActivity = gotoNextActivity;
    }

    /**
     * Lazily builds a manager with whatever handler is current, so onDestroy works before any
     * login.
     */
    private MPUniteRemoteLoginManager getLoginManager() {
        if (w3LoginManager == null) {
            w3LoginManager = new MPUniteRemoteLoginManager(context, dealIntranetLogin);
        }
        return w3LoginManager;
    }

    /**
     * Uses the field directly, so a login init must have run first.
     */
    public void logout(boolean isLoginConflict) {
        w3LoginManager.logout(isLoginConflict);
    }

    public Messenger getAutoLoginMessenger() {
        return autoLoginMessenger;
    }

    /**
     * Handler for interactive logins; its three empty save and clear hooks replace the base class
     * behaviour with nothing.
     */
    private class W3DealLogin extends MPDealIntranetLogin {
        public W3DealLogin(Context context) {
            super(context);
        }

        @Override
        public void loginSuccess(MPLoginResult results) {
            RLUtility.save2CookieManager(getContext(), MPIntranetLoginManager.getSSOCookie(getContext()));
            // With a messenger the result goes back to the caller and the Activity closes;
            // otherwise the base success runs, then the shared path, then the flag is set back to
            // true for later logins.
            if (autoLoginMessenger != null) {
                sendLoginResult(results);
                ((Activity) SSOLoginManager.this.context).finish();
            } else {
                super.loginSuccess(results);
                SSOLoginManager.this.loginSuccess(results);
                gotoNextActivity = true;
            }
            // 保存服务端返回的登录名
            if (results != null && results.getLoginUserInfo() != null
                    && !TextUtils.isEmpty(results.getLoginUserInfo().getUserName())) {
                w3LoginManager.saveLoginName(results.getLoginUserInfo().getUserName());
            }
        }

        @Override
        public void dealOtherError(MPLoginResult ret) { // 其它错误
            SSOLoginManager.this.dismissProgressDialog(); // 关闭等待进度条
            // The base handler runs only when an error handler exists and declines the error by
            // returning false; with no error handler, only the progress dialog is removed.
            if (SSOLoginManager.this.httpErrorHandler != null) {
                if (!SSOLoginManager.this.httpErrorHandler.handleErrorInfo(ret)) {
                    super.dealOtherError(ret);
                }
            }
        }

        @Override
        public void saveUserAndPassword(MPLoginResult results) {
        }

        @Override
        protected void clearLastUserData(Context context, String newLoginName) {
        }

        @Override
        public void saveLoginSetting(MPLoginSetting loginSetting) {
        }

        @Override
        public void upgradeClient(MPLoginResult result) { // 升级用户端
            SSOLoginManager.this.upgradeClient(result);
        }

        @Override
        public void dealNameOrPasswordError(MPLoginErrorInfo error) { // 用户名密码错误
            // The progress dialog is dismissed before the base class handles the bad credentials.
            SSOLoginManager.this.dismissProgressDialog(); // 关闭等待进度条
            super.dealNameOrPasswordError(error);
        }

        @Override
        public void passwordExpired(MPLoginResult results) {
            // Delegates to the outer flow, which saves the cookie on a later success.
            SSOLoginManager.this.passwordExpired(results);
        }
    }
}
