/*
 * Default handler for intranet login outcomes, reached through the IDealLogin methods. A login
 * setting must be set before saveUserAndPassword runs, because that path reads it. The loginResult
 * field is shared state: dialog button listeners and the upgrade handler read it when pressed or
 * notified, so they pass the latest stored result to loginSuccess. Successful logins persist
 * credentials and profile fields to the "mjet_preferences" shared preferences, with the password
 * encrypted through RSA and AES. Errors, device binding results, password expiry and client
 * upgrades are reported through dialogs built from the context, which must implement
 * IDialogContext.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.activity.MPFragmentActivity;
import com.huawei.mjet.core.crash.CrashManager;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPBindDeviceInfo;
import com.huawei.mjet.login.multiform.model.MPClientUpgradeInfo;
import com.huawei.mjet.login.multiform.model.MPLoginErrorInfo;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.multiform.model.MPLoginUserInfo;
import com.huawei.mjet.login.share.MPSharedClientInfo;
import com.huawei.mjet.login.share.MPSharedUtils;
import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.utility.ServiceUrl;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import java.util.HashMap;

/**
 * Default Landing processing mechanism, if we need to change the action, we can
 * overwrite the default deal, otherwise we can change the corresponding
 * callback.
 * 
 */
public class MPDealIntranetLogin implements IDealLogin {

    /**
     * Taken from the runtime class, so subclasses log under their own simple name.
     */
    protected final String LOG_TAG = this.getClass().getSimpleName();

    private Context context;

    /**
     * Must be set through setLoginSetting before saveUserAndPassword or saveRSAPassword run, since
     * both read it directly.
     */
    private MPLoginSetting loginSetting;
    /**
     * Read by dialog listeners and the upgrade handler at the moment they fire, not when the
     * dialog was built.
     */
    private MPLoginResult loginResult;
    /**
     * Recreated on each press of the upgrade button; it turns the download's what == 1 message
     * into a call to loginSuccess.
     */
    @SuppressLint("HandlerLeak")
    private Handler upgradeClientHanlder;

    public MPDealIntranetLogin(Context context) {
        this.context = context;
    }

    /**
     * Login success operation.
     */
    @Override
    public void loginSuccess(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:loginSuccess]");
        sendCrashLog();

        // This base version only sets the cookie timeout flag; it does not call loginSucceed on
        // the activity as the auto-login subclass does.
        if (context instanceof MPBaseActivity) {
            ((MPBaseActivity) context).setCookieTimeOut(true);
        }
        if (context instanceof MPFragmentActivity) {
            ((MPFragmentActivity) context).setCookieTimeOut(true);
        }
    }

    /**
     * send crash log
     */
    protected void sendCrashLog() {
        CrashManager.getInstance().sendMsgAfterLogin();// send crash log
        LogTools.p(LOG_TAG, "[Method:sendCrashLog]");
    }

    /**
     * Save user and password to local storage
     */
    @Override
    public void saveUserAndPassword(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:sendCrashLog]isSaveUserAndPassword-->" + loginSetting.isSaveUserAndPassword());
        // Stored first so that dialogs and handlers opened later see this result.
        setLoginResult(loginResult);
        MPLoginUserInfo userLoginInfo = loginResult.getLoginUserInfo();
        if (userLoginInfo != null) {
            // Previous user data is cleared when no AES key is stored yet or the saved login name
            // differs from the one just used. A repeat login by the same user keeps it.
            if ("".equals(Commons.getAESKey(context))||
                    !new MPIntranetLoginManager(getContext(),null,null).getSavedLoginName().equals(userLoginInfo.getUserName())) {// Whether the user is last time
                clearLastUserData(context,userLoginInfo.getUserName());// clear the previous user's data
            }
        }
        if (loginSetting.isSaveUserAndPassword()) {
            // Must run before the AES step below. RSA encryption needs the plain password still
            // held in userPassword, and the AES step overwrites it.
            saveRSAPassword(userLoginInfo);// save the RSA password
            // In non-RSA mode userPassword is replaced by its AES form under the per-user key, so
            // what saveUserAndPasswordForLocal writes as user_password is that AES form.
            if (!getLoginSetting().isRSAPassword()) {
                String plainPassword = userLoginInfo.getUserPassword();// Get user's password
                String aesPassword = MPEncode.getAESEncryptLocal(userLoginInfo.getUserAESKey(), plainPassword); // encrypted password
                userLoginInfo.setUserPassword(aesPassword);
            }
            saveUserAndPasswordForLocal(userLoginInfo);
        } else {
            // Clear the saved user name and password
            new MPIntranetLoginManager(context,null,null).clearSavedUserPassword();
        }
        saveUserInfoForLocal(userLoginInfo);
    }
    /**
     * If it"s other user's account currently,we should clear the other user's username,password,userinfo first.
     * @param context
     * @param loginName  user name
     */
    protected void clearLastUserData(Context context, String loginName) {
        // The base version only logs. saveUserAndPassword calls this hook on a user change, so an
        // override is where the earlier user's data would be removed.
        LogTools.p(LOG_TAG, "[Method:clearLastUserData]" + "changeUser");
    }

    /**
     * Save user and password to local cache or share
     * 
     * @param userLoginInfo
     */
    protected void saveUserAndPasswordForShare(Context context, MPLoginUserInfo userLoginInfo) {
        LogTools.p(LOG_TAG, "[Method:saveUserAndPasswordForShare]");
        // store the shared client info
        MPSharedClientInfo sharedClientInfo = new MPSharedClientInfo();
        // Saves a newly constructed MPSharedClientInfo through MPSharedUtils.
        MPSharedUtils.saveMEAPSharedClientInfo(context, sharedClientInfo);
    }

    /**
     * Save user and password to local storage
     * 
     * @param userLoginInfo
     */
    protected void saveUserAndPasswordForLocal(MPLoginUserInfo userLoginInfo) {
        LogTools.p(LOG_TAG, "[Method:saveUserAndPasswordForLocal]");
        // Local storage need to get user name and password
        String aesKey = Commons.getAESKey(getContext());
        SharedPreferences setting = getContext().getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = setting.edit();

        if (!TextUtils.isEmpty(aesKey)) {
            // store username and password into local area
            String loginName = MPEncode.getAESEncryptLocal(aesKey, userLoginInfo.getUserName()); // encrypted username
            // user_name holds the encrypted name, while current_login_user holds the plain name.
            settingEditor.putString("user_name", loginName);
            settingEditor.putString("current_login_user", userLoginInfo.getUserName());

            if (!getLoginSetting().isRSAPassword()) {
                // login_password gets the RSA ciphertext produced by saveRSAPassword, wrapped
                // again in AES with the device key.
                settingEditor.putString("login_password",
                        MPEncode.getAESEncryptLocal(aesKey, userLoginInfo.getUserLoginPassword()));
                int passwordLength = userLoginInfo.getUserLoginPasswordLength();
                // A length that is zero or negative is not written, so the previously stored value
                // stays.
                if(passwordLength>0){
                    settingEditor.putInt("login_password_length",userLoginInfo.getUserLoginPasswordLength()); //store RSA password length
                }
                String aesPassword = userLoginInfo.getUserPassword();
                // user_password already holds the AES form set in saveUserAndPassword. An empty
                // value leaves the earlier entry as it was.
                if (!TextUtils.isEmpty(aesPassword)) {
                    settingEditor.putString("user_password", userLoginInfo.getUserPassword());
                }
            }
        } else { // Clean up all information in the local
            // login_password_length is not cleared in this branch.
            settingEditor.putString("user_name", ""); // clear username
            settingEditor.putString("user_password", ""); // clear user password
            settingEditor.putString("login_password", ""); // clear RSA password
            settingEditor.putString("current_login_user", ""); // clear user name
        }
        // commit writes synchronously, so the entries are stored before this method returns.
        settingEditor.commit();
    }

    /**
     * Save RSA password
     * 
     * @param userLoginInfo
     */
    protected void saveRSAPassword(MPLoginUserInfo userLoginInfo) {
        // Does nothing when isRSAPassword is true.
        if (!loginSetting.isRSAPassword()) {
            Context context = getContext();
            if (context != null) {
                // Prefers the stored public key. If none is stored, the key comes from the
                // mjet_login_key string resource with its first three characters dropped, passed
                // through Commons.getKnow.
                String publicKey = Commons.getPublicRSAKey(getContext());
                if (TextUtils.isEmpty(publicKey)) {
                    String key = context.getString(CR.getStringsId(context, "mjet_login_key")).substring(3);
                    publicKey = Commons.getKnow(key);
                }
                // A failure is only logged, and the user info keeps whatever login password and
                // length it already had.
                try {
                    String plainPassword = userLoginInfo.getUserPassword();// Get user's password
                    String rsaPassword = MPEncode.getRSAEncrypt(publicKey, plainPassword);// encrypted password
                    userLoginInfo.setUserLoginPassword(rsaPassword);// RSA password
                    // Records the length of the plain text, for example 8 for an eight-character
                    // password, rather than the length of the ciphertext.
                    userLoginInfo.setUserLoginPasswordLength(plainPassword.length());// plain password length
                } catch (Exception e) {
                    LogTools.e(LOG_TAG, "[Method:saveUserAndPassword]", e);
                }
            }
        }
    }

    /**
     * Store logged in user information to the local
     * 
     * @param userLoginUserInfo
     */
    protected void saveUserInfoForLocal(MPLoginUserInfo userLoginUserInfo) {
        LogTools.p(LOG_TAG, "[Method:saveUserInfo]");

        // Runs whether or not credentials are remembered, so profile fields are always refreshed
        // after saveUserAndPassword.
        SharedPreferences setting = getContext().getSharedPreferences("mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = setting.edit();
        settingEditor.putString("userNameEN", userLoginUserInfo.getUserNameEN());
        settingEditor.putString("userNameZH", userLoginUserInfo.getUserNameZH());
        settingEditor.putString("userCN", userLoginUserInfo.getUserCN());
        settingEditor.putString("userType", userLoginUserInfo.getUserType());
        settingEditor.putString("userScope", userLoginUserInfo.getUserScope());
        settingEditor.commit();
    }

    /**
     * store the login setting.
     */
    @Override
    public void saveLoginSetting(MPLoginSetting loginSetting) {
        // Only logs in this class; the setting itself is held through setLoginSetting.
        LogTools.p(LOG_TAG, "[Method:saveLoginSetting]");
    }

    /**
     * Password expiration.
     */
    @Override
    public void passwordExpired(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:passwordExpired]isNeedUpgradeClient-->"
                + loginResult.isNeedUpgradeClient());
        setLoginResult(loginResult);
        // With an upgrade pending, both dialogs are shown and the expiry dialog's cancel button
        // does not call loginSuccess, so only the upgrade dialog's buttons continue the login.
        // Without a pending upgrade, cancelling the expiry dialog continues it.
        if (loginResult.isNeedUpgradeClient()) {
            showUpgradeClientDialog(loginResult.getClientUpgradeInfo());
            IDialog dialog = createExpiredDialog(loginResult.getAccountExpiredInfo().getExpiredInfo(), false);
            dialog.show();
        } else {
            IDialog dialog = createExpiredDialog(loginResult.getAccountExpiredInfo().getExpiredInfo(), true);
            dialog.show();
        }
    }

    /**
     * The password is expired.
     * 
     * @param expiredInfo
     *            the password expired information.
     * @param loginSuccessAfterCancel
     *            loginSuccessAfterCancel.
     * @return
     */
    private IDialog createExpiredDialog(String expiredInfo, final boolean loginSuccessAfterCancel) {
        // The cast requires the context to implement IDialogContext.
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_alert_dialog_title_warn_error")));
        dialog.setBodyText(expiredInfo);
        dialog.setBottomVisibility(0);
        dialog.setCancelable(true);
        // Closing by back press or outside touch runs neither button listener, so loginSuccess is
        // not called on that path.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_cancel")),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Passes the loginResult field as it stands at click time.
                        if (loginSuccessAfterCancel) {
                            loginSuccess(loginResult);
                        }
                    }
                });
        dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The change-password page opens through a view intent only when
                        // NetworkUtils.getAlertOfNetWork returns true. Otherwise the dialog is
                        // already dismissed and nothing more happens.
                        if (NetworkUtils.getAlertOfNetWork(context)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ServiceUrl.getChangePwdrUrl(getContext())));
                            context.startActivity(intent);
                        }
                    }
                });
        return dialog;
    }

    /**
     * Upgrade client.
     */
    @Override
    public void upgradeClient(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:upgradeClient]");
        // Set before the dialog opens because its listeners read the field, not this parameter.
        this.loginResult = loginResult;
        showUpgradeClientDialog(loginResult.getClientUpgradeInfo());
    }

    /**
     * show upgrade client dialog
     * 
     * @param clientupgradeinfo
     */
    private void showUpgradeClientDialog(final MPClientUpgradeInfo clientupgradeinfo) {
        String content = clientupgradeinfo.getUpgradeInfo();
        // A null or empty upgrade text falls back to the mjet_version_alert_dialog string.
        if (content == null || "".equals(content)) {
            content = context.getText(CR.getStringsId(context, "mjet_version_alert_dialog")).toString();
        }
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(context.getString(CR.getStringsId(context, "mjet_version_alert_title")));
        dialog.setBodyText(content);
        dialog.getBodyTextView().setGravity(Gravity.LEFT);
        dialog.setBottomVisibility(0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setLeftButton(context.getString(CR.getStringsId(context, "mjet_alert_update_cancel")),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining the upgrade still completes the login with the stored result.
                        loginSuccess(loginResult);
                    }
                });
        dialog.setRightButton(context.getString(CR.getStringsId(context, "mjet_alert_update_ok")), new OnClickListener() {
            @Override
            @SuppressLint("HandlerLeak")
            public void onClick(DialogInterface dialog, int which) {
                // When the network check fails, the dialog stays open so the button can be pressed
                // again.
                if (NetworkUtils.getAlertOfNetWork(context)) {
                    HashMap<String, String> flagMap = new HashMap<String, String>();
                    // The flag map tells the download whether to validate the client: valid 1 plus
                    // clientMD5 when isNeedCheckValid is true, otherwise valid 0 alone.
                    if (loginResult.getClientUpgradeInfo().isNeedCheckValid()) {
                        flagMap.put("valid", "1");
                        flagMap.put("clientMD5", loginResult.getClientUpgradeInfo().getClientMD5());
                    } else {
                        flagMap.put("valid", "0");
                    }
                    upgradeClientHanlder = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Only a what == 1 message continues the login; any other message is
                            // ignored.
                            if (msg.what == 1) {
                                loginSuccess(loginResult);
                            }
                        }
                    };
                    MPUpgradeManager.getInstance().downloadNewClient(context, upgradeClientHanlder, flagMap);
                    // Dismissed only after the download has been started.
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Username Password is error.
     */
    @Override
    public void dealNameOrPasswordError(MPLoginErrorInfo errorInfo) {
        LogTools.p(LOG_TAG, "[Method:dealNameOrPasswordError]");
        // Title and body are looked up by string resource name through CR, and the shared notify
        // dialog only dismisses on OK.
        IDialog dialog = createDialogForNotify(context.getString(CR
                .getStringsId(context, "mjet_alert_dialog_title_warn_error")), context.getString(CR
                .getStringsId(context, "mjet_login_toast_text_failed")));
        dialog.show();
    }

    /**
     * Other errors.
     */
    @Override
    public void dealOtherError(MPLoginResult loginResult) {
        LogTools.p(LOG_TAG, "[Method:dealOtherError]");
        IDialog dialog = createDialogForNotify(context.getString(CR
                .getStringsId(context, "mjet_alert_dialog_title_warn_error")), context.getString(CR
                .getStringsId(context, "mjet_login_dialog_text_failed_")));
        dialog.show();
    }

    /**
     * Device Binding Replacement.
     */
    @Override
    public void binderExchangeSuccess(MPBindDeviceInfo binDeviceInfo) {
        LogTools.p(LOG_TAG, "[Method:binderExchangeSuccess]");
        // Each binding result uses the same warning title; only the body string differs.
        IDialog dialog = createDialogForNotify(context.getString(CR
                .getStringsId(context, "mjet_alert_dialog_title_warn_error")), context.getString(CR
                .getStringsId(context, "mjet_login_bind_exchange")));
        dialog.show();
    }

    /**
     * Device Bound success.
     */
    @Override
    public void bindDeviceSuccess(MPBindDeviceInfo binDeviceInfo) {
        LogTools.p(LOG_TAG, "[Method:bindDeviceSuccess]");
        IDialog dialog = createDialogForNotify(context.getString(CR
                .getStringsId(context, "mjet_alert_dialog_title_warn_error")), context.getString(CR
                .getStringsId(context, "mjet_device_bind_success")));
        dialog.show();
    }

    /**
     * Device Binding fails.
     */
    @Override
    public void bindDeviceFailed(MPBindDeviceInfo binDeviceInfo) {
        LogTools.p(LOG_TAG, "[Method:bindDeviceFailed]");
        IDialog dialog = createDialogForNotify(context.getString(CR
                .getStringsId(context, "mjet_alert_dialog_title_warn_error")), context.getString(CR
                .getStringsId(context, "mjet_device_bind_failed")));
        dialog.show();
    }

    /**
     * Set LoginSetting.
     * 
     * @param loginSetting
     */
    @Override
    public void setLoginSetting(MPLoginSetting loginSetting) {
        // Must be called before saveUserAndPassword, which reads the setting directly.
        this.loginSetting = loginSetting;
    }

    public MPLoginSetting getLoginSetting() {
        return loginSetting;
    }

    /**
     * Set loginResult.
     * 
     * @param loginResult
     */
    @Override
    public void setLoginResult(MPLoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public MPLoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Create dialog to notify.
     * 
     * @param title
     * @param msg
     * @return dialog.
     */
    private IDialog createDialogForNotify(String title, String msg) {
        IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
        dialog.setTitleText(title);
        dialog.setBodyText(msg);
        dialog.setBottomVisibility(0);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The single OK button dismisses the dialog and does nothing else.
        dialog.setMiddleButton(context.getString(CR.getStringsId(context, "mjet_alert_dialog_ok")),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

    protected Context getContext() {
        return context;
    }
}
