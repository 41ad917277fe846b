/*
 * Singleton login agent that forwards app authentication, gateway login, policy, SSO, ticket,
 * certificate and unified-account calls to native methods, and keeps a merged copy of the login
 * parameters. loginSync calls doGatewayAuthenticationSync, which reloads the parameters from
 * native and merges the caller's input into them with updateLoginParam. It then either
 * authenticates silently or starts LoginAuthActivity and blocks the calling thread on the shared
 * notify monitor until notifySendMessage releases it. After a successful gateway login, loginSync
 * fetches the app policy on a separate thread. Password-expiry alerts are posted to a main-looper
 * handler, so dialogs are shown on the UI thread whatever thread reports the code.
 */
package com.huawei.anyoffice.sdk.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.huawei.anyoffice.sdk.CommonErrorCode;
import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.exception.AppNotAuthenticatedException;
import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;
import com.huawei.anyoffice.sdk.keyspace.KeySpace;
import com.huawei.anyoffice.sdk.log.Log;
import com.huawei.anyoffice.sdk.ui.CustomAlertDialog;
import com.huawei.anyoffice.sdk.ui.LoginAuthActivity;
import com.huawei.anyoffice.sdk.ui.SDKStrings;
import com.huawei.anyoffice.sdk.ui.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * 登录管理类.
 */
public class LoginAgent {
    private static final int ENUM_SECURE_TRANSFER_DISABLE = 0;
    private static final int ENUM_SECURE_TRANSFER_ENABLE = 1;
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LoginAgent instance = null;
    private static String LOGTAG = "LoginAgent";

    private boolean hasLogin = false;
    private boolean tunnelCreated = false;
    private boolean appAuthenticated = false;
    /**
     * Merged login parameters: replaced from native and merged in doGatewayAuthenticationSync, set
     * to null after a failed background login, and returned as-is by getLoginParam.
     */
    private LoginParam loginParam = null;
    /**
     * Stored by setLoginCallback, and by the interactive branch of logoutUnifiedAccount before it
     * opens the login screen.
     */
    private LoginCallback loginCallback = null;
    /**
     * Maps a settings title to an activity name; stays null until the first addCustomSetting call.
     */
    private HashMap<String, String> customSettingView = null;
    private static final int ERROR_CODE_NO_USER_CONFIG = -3006;
    private static final int ERROR_CODE_NO_GATEWAY_CONFIG = -3007;
    public String wifi_mac_id = null;
    /**
     * Single-element array that serves as both the monitor and the flag: "wait" while the login
     * screen is open, "notify" once notifySendMessage runs. Changing the element leaves the array
     * itself as a stable lock object.
     */
    private String[] notify = {"wait"};

    /**
     * Bound to the main looper, so doCheckPswOverdue runs on the UI thread; msg.what carries the
     * error code.
     */
    private static Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            doCheckPswOverdue(msg.what);
        }
    };

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Display version text, empty until setDisplayVersion is called.
     */
    private String version = "";

    /**
     * Private, so the only instance comes from getInstance.
     */
    private LoginAgent() {
    }

    /**
     * 获取WIFI Mac ID<br>
     *
     * @return the wifi_mac_id
     */
    public String getWifi_mac_id() {
        return wifi_mac_id;
    }


    /**
     * 设置WIFI Mac ID<br>
     *
     * @param wifi_mac_id
     */
    public void setWifi_mac_id(String wifi_mac_id) {
        this.wifi_mac_id = wifi_mac_id;
    }

    /**
     * 登录页面通知等待中的认证线程继续执行
     */
    public void notifySendMessage() {
       // Takes the same lock the waiting thread uses and sets the flag before notifyAll, so the
       // wait loop in doGatewayAuthenticationSync sees "notify" and exits.
       synchronized (notify) {
          notify[0] = "notify";
          notify.notifyAll();
        }
    }

    /**
     * LoginAgent实例获取
     *
     * @return LoginAgent实例
     */
    public static LoginAgent getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock ensures concurrent first callers create only one instance.
        if (instance == null) {
            synchronized (LoginAgent.class) {
                if (instance == null) {
                    instance = new LoginAgent();
                }
            }
        }

        return instance;
    }

    /**
     * App认证，使用已有配置进行。<br>
     *
     * @return 0 App认证成功，非0 App认证失败
     */
    public int doAppAuthentication() {
        // Relies on configuration already held on the native side; no address is passed.
        return nativeDoAppAuthenticationWithoutParam();
    }

    /**
     * App认证，使用指定的认证服务器地址进行。<br>
     *
     * @param authServerInternetAddress
     *            Internet地址，用于设置用户的Internet地址与端口，可为null
     * @param authServerIntranetAddress
     *            Intranet地址，用于设置用户的Intranet地址与端口，可为null
     * @return 0 App认证成功，非0 App认证失败
     */
    @SuppressLint("NewApi")
    @TargetApi(19)
    public int doAppAuthentication(InetSocketAddress authServerInternetAddress, InetSocketAddress authServerIntranetAddress) {
        // A null address is sent as host null and port 0. getHostString returns the host without a
        // reverse lookup, which is why API 19 is required.
        return nativeDoAppAuthentication(authServerInternetAddress != null ? authServerInternetAddress.getHostString() : null,
                authServerInternetAddress != null ? authServerInternetAddress.getPort() : 0,
                authServerIntranetAddress != null ? authServerIntranetAddress.getHostString() : null,
                authServerIntranetAddress != null ? authServerIntranetAddress.getPort() : 0);
    }

    /**
     * 同步登录：先进行网关认证，成功后在后台线程获取应用策略。<br>
     * 需要展示登录界面时，调用者线程会被阻塞，直到登录界面通知完成。
     *
     * @param context App上下文
     * @param loginParam 登录参数，可为null
     * @return 登录错误码。错误码参考 {@link LoginErrorCode}
     */
    public int loginSync(final Context context, final LoginParam loginParam) {
        boolean isUseSecureTransfer;
        // With no parameters, secure transfer defaults to true, the same default
        // getAppPolicySync() uses.
        if (loginParam == null) {
            isUseSecureTransfer = true;
        }else {
            isUseSecureTransfer = loginParam.isUseSecureTransfer();
        }
        int iRet = doGatewayAuthenticationSync(context, loginParam);
        if (iRet == 0) {
            // Copied into a final local so the anonymous thread can capture it.
            final boolean useSecureTransfer = isUseSecureTransfer;
            // The policy fetch runs on its own thread so loginSync returns right after gateway
            // authentication. A null policy is only logged and UserNotAuthenticatedException is
            // swallowed, so the caller never sees the policy outcome.
            Thread getAppPolicy = new Thread(){
                @Override
                public void run() {
                    try {
                        String strPolicy = getAppPolicySync(useSecureTransfer);
                        if (strPolicy == null) {
                            Log.e("SDK", "get app policy failed");
                        }
                    } catch (UserNotAuthenticatedException e) {

                    }
                }
            };
            getAppPolicy.start();
        }
        // Reflects only the gateway authentication result, not the policy fetch.
        return iRet;
    }

    /**
     * 不经过网关认证直接登录。 <br>
     *
     * @param context App上下文
     * @param userInfo 用户信息
     * @return true 登录成功，false 登录失败
     */
    public boolean loginWithoutAuth(final Context context, LoginParam.UserInfo userInfo) {
        Log.d(LOGTAG, "Begin to login without gateway authentication");
        int ret = 0;
        // userInfo must be non-null; only its userName reaches native code, so password and domain
        // are not used here.
        ret = nativeLoginWithoutGatewayAuthentication(userInfo.userName);
        if (ret != 0) {
            Log.e(LOGTAG, "Failed to login without gateway authentication, error code " + ret);
            return false;
        }

        Log.d(LOGTAG, "Finish logining without gateway authentication");

        return true;
    }

    /**
     * Merges caller input into the stored loginParam, creating an empty one first if none exists.
     * Boolean flags are copied unconditionally, while strings, addresses and SSO info are copied
     * only when non-empty, so blank input keeps the stored values. Always returns true.
     */
    @TargetApi(19)
    private boolean updateLoginParam(LoginParam loginParamSrc) {
        if (loginParam == null) {
            loginParam = new LoginParam();
        }

        if (loginParamSrc != null) {
            loginParam.setCheckMdmWhenLogin(loginParamSrc.isCheckMdmWhenLogin());
            loginParam.setCheckAnyOfficeWhenLogin(loginParamSrc.getCheckAnyOfficeWhenLogin());
            loginParam.setAnyOfficePackageName(loginParamSrc.getAnyOfficePackageName());
            loginParam.setUseSecKeyboard(loginParamSrc.useSecKeyboard());
            InetSocketAddress internetAddress = loginParamSrc.getInternetAddress();
            InetSocketAddress intranetAddress = loginParamSrc.getIntranetAddress();
            // An address with an empty host is ignored and the stored address is kept.
            if (internetAddress != null && !TextUtils.isEmpty(internetAddress.getHostString())) {
                loginParam.setInternetAddress(internetAddress);
            }
            if (intranetAddress != null && !TextUtils.isEmpty(intranetAddress.getHostString())) {
                loginParam.setIntranetAddress(intranetAddress);
            }

            // Both names non-empty and different: the whole user info is replaced and the stored
            // SSO info is cleared. For example, stored "userA" with input "userB" gives the
            // input's user info and null SSO info.
            if(loginParamSrc.getUserInfo() != null && loginParamSrc.getUserInfo().userName != null
                    && !loginParamSrc.getUserInfo().userName.isEmpty() && loginParam.getUserInfo() != null
                    && loginParam.getUserInfo().userName != null && !loginParam.getUserInfo().userName.isEmpty()
                    && !loginParamSrc.getUserInfo().userName.equals(loginParam.getUserInfo().userName)){
                    Log.i("LoginParam", "LoginAgent -> updateloginparam diff username");
                    loginParam.setSSOInfo(null);
                    loginParam.setUserInfo(loginParamSrc.getUserInfo());
            }else  if (loginParamSrc.getUserInfo() != null && loginParam.getUserInfo() != null) {
                if (!TextUtils.isEmpty(loginParamSrc.getUserInfo().userName)) {
                    loginParam.getUserInfo().userName = loginParamSrc.getUserInfo().userName;
                }
                if (!TextUtils.isEmpty(loginParamSrc.getUserInfo().domain)) {
                    loginParam.getUserInfo().domain = loginParamSrc.getUserInfo().domain;
                }
                if (!TextUtils.isEmpty(loginParamSrc.getUserInfo().password)) {
                    loginParam.getUserInfo().password = loginParamSrc.getUserInfo().password;
                }

                Log.i("LoginParam", "LoginAgent -> updateloginparam combine" + loginParam.toString());
            }else if(loginParamSrc.getUserInfo() != null && loginParam.getUserInfo() == null){
                loginParam.setUserInfo(loginParamSrc.getUserInfo());
            }
            //handle suffix
            if (!TextUtils.isEmpty(loginParamSrc.suffix)) {
                loginParam.suffix = loginParamSrc.suffix;
            }

            loginParam.setTokenEnable(loginParamSrc.getTokenEnable());

            if (!TextUtils.isEmpty(loginParamSrc.userType)) {
                loginParam.userType = loginParamSrc.userType;
            }

            if(loginParamSrc.getServiceType() != null && !"".equals(loginParamSrc.getServiceType())){
                loginParam.setServiceType(loginParamSrc.getServiceType());
            }

            // Runs after the name-change branch may have cleared SSO info, so an input with a
            // non-empty token can still set it again.
            if(loginParamSrc.getSSOInfo() != null
                    && loginParamSrc.getSSOInfo().ssoToken != null
                    && !loginParamSrc.getSSOInfo().ssoToken.isEmpty()){
                loginParam.setSSOInfo(loginParamSrc.getSSOInfo());
            }

            // auto_login_default in the input means "keep the stored type".
            if (LoginParam.AutoLoginType.auto_login_default.getType() != loginParamSrc.getAutoLoginType().getType()) {
                loginParam.setAutoLoginType(loginParamSrc.getAutoLoginType());
            }
            if(loginParamSrc.getLoginTitle() != null && !loginParamSrc.getLoginTitle().isEmpty()){
                loginParam.setLoginTitle(loginParamSrc.getLoginTitle());
            }
            loginParam.setLoginBackground(loginParamSrc.isLoginBackground());
            loginParam.setAuthGateway(loginParamSrc.isAuthGateway());
            loginParam.setUseSecureTransfer(loginParamSrc.isUseSecureTransfer());
            // Runs last, so a stored "0" for GESTURELOGIN/autologin overrides the input. It
            // disables auto login and background login, which routes doGatewayAuthenticationSync
            // to the login screen unless MDM or other flags decide otherwise.
            String groupItemPrivate = KeySpace.getGroupItemPrivate("GESTURELOGIN", "autologin");
            if("0".equals(groupItemPrivate)){
                loginParam.setAutoLoginType(LoginParam.AutoLoginType.auto_login_disable);
                loginParam.setLoginBackground(false);
            }
        }
        return true;
    }

    /**
     * 网关认证<br>
     *
     * @param context App上下文
     * @param inputLoginParam 登录参数，可为null
     * @return 0 认证成功，非0 认证失败。错误码参考 {@link LoginErrorCode}
     */
    public int doGatewayAuthenticationSync(final Context context, final LoginParam inputLoginParam) {
        // The parameters are reloaded from native and merged with the input. Silent native
        // authentication is tried when background login is on or auto login is not disabled.
        // Success returns 0. A failure in background mode returns its code. Every other path shows
        // the login screen and blocks until notifySendMessage runs.
        int iRet = LoginErrorCode.LOGIN_OK;

        if (inputLoginParam != null) {
            Log.e(LOGTAG, "[force print] do gateway authentication with input param " + inputLoginParam.toString());
            if (inputLoginParam.userInfo != null) {
                // Input with a password but an empty user name returns 2, the value of
                // LOGIN_ERR_PASSWORD, before any native call.
                if ((inputLoginParam.userInfo.userName == null || inputLoginParam.userInfo.userName.isEmpty()) && inputLoginParam.userInfo.password != null && !inputLoginParam.userInfo.password.isEmpty()) {
                    return 2;
                }
            }
        }
        else {
            Log.e(LOGTAG, "[force print] do gateway authentication without input param");
        }

        // Overwrites the field on every call, so parameters set earlier through setLoginParam are
        // discarded in favour of the native copy before merging.
        loginParam = this.nativeGetLoginParam();
        if (loginParam != null) {
            Log.e(LOGTAG, "[force print] get native login param " + loginParam.toString());
        }
        updateLoginParam(inputLoginParam);
        if (loginParam != null) {
            Log.e(LOGTAG, "[force print] after update gateway authentication with param " + loginParam.toString());
        }

        if (loginParam == null) {
            return LoginErrorCode.LOGIN_ERR_UNKNOWN;
        } else {

            // When the MDM check is enabled and the native check returns 0, silent authentication
            // is skipped and the login screen opens with iRet still LOGIN_OK.
            if(loginParam.isCheckMdmWhenLogin() && (nativeCheckMDMValid() == 0)){
                Log.e(LOGTAG, "doGatewayAuthenticationSync: mdm unvalid goto loginauth");
            }else if (true == loginParam.isLoginBackground() || LoginParam.AutoLoginType.auto_login_disable.getType() != loginParam.getAutoLoginType().getType()) {

                // A missing AnyOffice package sets the not-installed code with no native call;
                // that non-zero code then falls into the failure branches below.
                if (true == loginParam.getCheckAnyOfficeWhenLogin() && !Utils.isAppInstalled(context, loginParam.getAnyOfficePackageName())) {
                    iRet = LoginErrorCode.ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED;
                } else {
                    Log.i(LOGTAG, "do native gateway authentication with param " + loginParam.toString());
                    // Without input param, the auto login type comes from the stored param
                    LoginParam autoLoginSource = inputLoginParam != null ? inputLoginParam : loginParam;
                    // When input is supplied, the type passed here comes from the input, so the
                    // KeySpace override applied to loginParam in updateLoginParam does not change
                    // this argument.
                    iRet = nativeDoGatewayAuthentication(autoLoginSource.getAutoLoginType().getType(), loginParam);
                }

                // On success the native copy replaces the merged parameters, so the caller's
                // AnyOffice check flag is applied again on top of it.
                if (0 == iRet) {
                    loginParam = this.nativeGetLoginParam();
                    if (inputLoginParam != null) {
                        loginParam.setCheckAnyOfficeWhenLogin(inputLoginParam.getCheckAnyOfficeWhenLogin());
                    }
                    Log.e(LOGTAG, "do native gateway authentication with ret " + iRet);
                    return iRet;
                } else if ((LoginErrorCode.LOGIN_LONG_TIME_OFFLINE) == iRet) {
                    Log.e(LOGTAG, "do native gateway authentication with ret " + iRet);
                } else {
                    // Any other failure in background mode clears loginParam and returns the code
                    // without UI; otherwise the login screen is shown with that code.
                    if (true == loginParam.isLoginBackground()) {
                        loginParam = null;
                        Log.e(LOGTAG, "do native gateway authentication with ret " + iRet);
                        return iRet;
                    }
                }
            }

            // Launch the User Interface for Authentication
            Log.i(LOGTAG, "[force print] do gateway auth , begin to start activity");
            Intent intent = new Intent(context, LoginAuthActivity.class);
            // The screen receives the failing code, or 0 when it was reached through the MDM
            // branch.
            intent.putExtra("iRet", iRet);
            // A non-Activity context can only start an activity in a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The flag is reset before the screen starts. If the screen finishes before this
            // thread takes the lock, the flag already reads "notify" and the loop skips waiting.
            notify[0] = "wait";
            context.startActivity(intent);
            synchronized (notify) {
                Log.i(LOGTAG, "do gateway auth , notify finish");
                // The loop guards against spurious wakeups. An interrupt is only logged and
                // waiting resumes, so notifySendMessage is the only release.
                while (notify[0].equals("wait")) {
                    try {
                        notify.wait();
                    } catch (InterruptedException e) {
                        Log.i(LOGTAG, "doGatewayAuthenticationSync() InterruptedException");
                    }
                }
            }

        }

        // Returns 0 after the screen closes, whatever the screen's outcome.
        return LoginErrorCode.AUTH_OK;
    }

	
	/**
     * 获取服务策略.<br>
     *
     * @return String 策略信息
     * @throws UserNotAuthenticatedException
     *             用户未认证
     */
    public String getAppPolicySync() throws UserNotAuthenticatedException {
        // Uses secure transfer by default.
        return nativeGetAppPolicy(true);
    }

    public String getAppPolicySync(boolean useSecureTransfer) throws UserNotAuthenticatedException {
        return nativeGetAppPolicy(useSecureTransfer);
    }

    /**
     * 获取SSO信息 {@link LoginParam.SSOInfo} .<br>
     *
     * @return SSOInfo 服务器的SSO信息
     * @throws AppNotAuthenticatedException
     *             App未认证
     */
    public LoginParam.SSOInfo getSSOInfo() throws AppNotAuthenticatedException {
        // Same native call as getSsoInfo.
        return nativeGetSSOInfo();
    }

    /**
     * 获取SSO信息 {@link LoginParam.SSOInfo}.<br>
     *
     * @return 服务器的SSO信息，在未登录状态下可能为null
     * @throws AppNotAuthenticatedException
     *             App未认证
     */

    public LoginParam.SSOInfo getSsoInfo() throws AppNotAuthenticatedException {
        return nativeGetSSOInfo();
    }

    /**
     * 设置登录参数.<br>
     *
     * @param loginParamSrc 登录参数
     */
    public void setLoginParam(LoginParam loginParamSrc) {
         // Replaces the field without merging; the next doGatewayAuthenticationSync overwrites it
         // from native anyway.
         loginParam = loginParamSrc;
    }

    /**
     * 获取登录用户信息 .<br>
     *
     * @return 登录用户信息
     */
    public LoginParam.UserInfo getUserInfo() {
        // Read from native code, not from the loginParam field.
        return nativeGetUserInfo();
    }

    public LoginParam getLoginParam() {
        return loginParam;
    }

    /**
     * 获取邮件地址。<br>
     *
     * @return 邮件地址，在未登录状态下可能为null
     */

    public String getEmailAddress() {
        return nativeGetEmailAddress();
    }

    /**
     * 用于获取服务票据。<br>
     *
     * @return 服务票据ST，在未登录状态下可能为null
     */

    public String getServiceTicket() {
        return nativeGetServiceTicket();
    }

    /**
     * 获取密钥库
     *
     * @return 密钥库
     */
    private KeyStore getKeyStore(String ssop12address) throws KeyStoreException, NoSuchAlgorithmException,
            CertificateException, IOException {
        KeyStore keyStore;
        InputStream tInputStringStream;
        char[] pwd;
        // Native code returns PKCS#12 bytes for the address, or null, which yields a null store.
        // The store is reloaded on each getCertificate and getPrivateKey call.
        byte[] certBytes = nativeGetCertificate(ssop12address);
        if (null != certBytes) {
            tInputStringStream = new ByteArrayInputStream(certBytes);
            // The same native password unlocks the store here and the private key in
            // getPrivateKey.
            pwd = nativeGetP12Password().toCharArray();
            keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(tInputStringStream, pwd);
            tInputStringStream.close();
        } else {
            keyStore = null;
        }
        return keyStore;
    }

    /**
     * 获取证书 .<br>
     *
     * @return 证书
     */
    public X509Certificate getCertificate(String ssop12address) throws CertificateException, KeyStoreException,
            NoSuchAlgorithmException, IOException {
        KeyStore ks = getKeyStore(ssop12address);
        if (null == ks) {
            return null;
        } else {
            // Only the first alias is used; an empty store leaves the alias null.
            Enumeration<String> enume = ks.aliases();
            String keyAlias = null;

            if (enume.hasMoreElements())
                keyAlias = enume.nextElement();
            // The cast assumes the entry holds an X.509 certificate.
            X509Certificate certificate = (X509Certificate) ks.getCertificate(keyAlias);

            return certificate;
        }

    }

    /**
     * 获取证书私钥 .<br>
     *
     * @return 证书私钥
     */
    public PrivateKey getPrivateKey(String ssop12address) throws AppNotAuthenticatedException, KeyStoreException,
            IOException, UnrecoverableKeyException, NoSuchAlgorithmException, CertificateException {
        PrivateKey key;
        KeyStore keyStore = getKeyStore(ssop12address);

        if (null == keyStore) {
            return null;
        } else {
            Enumeration<String> enume = keyStore.aliases();
            String keyAlias = null;

            if (enume.hasMoreElements())
                keyAlias = enume.nextElement();
            // The key is recovered with the same password as the store.
            char[] pwd = nativeGetP12Password().toCharArray();
            key = (PrivateKey) keyStore.getKey(keyAlias, pwd);
            return key;
        }
    }


    public boolean addCustomSetting(String customSettingTitle, String customActivityName) {
        // The map is created on first use; a repeated title replaces the earlier activity name.
        // Always returns true.
        if (customSettingView == null)
            customSettingView = new HashMap<String, String>();
        customSettingView.put(customSettingTitle, customActivityName);

        return true;
    }


    public HashMap<String, String> getCustomSettingView() {
        return customSettingView;
    }

    public void setDisplayVersion(String displayVersion) {
        version = displayVersion;
    }

    public String getDisplayVersion() {
        return version;
    }

    public void setChMsgByErrorCode(HashMap<Integer, String> sdkErrorString_ch) {
        // Delegates to the shared CommonErrorCode instance.
        CommonErrorCode.getInstance().setChMsgByErrorCode(sdkErrorString_ch);

    }

    public void setEnMsgByErrorCode(HashMap<Integer, String> sdkErrorString_en) {
        CommonErrorCode.getInstance().setEnMsgByErrorCode(sdkErrorString_en);

    }

    public void clearSSOSession() {
        nativeClearSSOSession();
    }

    public boolean setTicket(String st) {
        // Native 0 maps to true and any other value to false.
        return nativeSetTicket(st) == 0;
    }

    public void clearTicket() {
        nativeClearTicket();
    }

    public boolean logoutUnifiedAccount(boolean background, LoginCallback callback) {
        // Stored user info is cleared before the native logout, whatever that call returns.
        loginParam.setUserInfo(null);
        int logout = nativeLogoutUnifiedAccount();
        if (logout == 0) {
            // Background mode returns without UI. Otherwise the callback is stored and the login
            // screen is started from the application context, which needs NEW_TASK because it is
            // not an Activity.
            if (background)
                return true;
            else {
                setLoginCallback(callback);
                Intent intent = new Intent();
                intent.setClass(SDKContext.getInstance().getAppContext(),
                        com.huawei.anyoffice.sdk.ui.LoginAuthActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SDKContext.getInstance().getAppContext().startActivity(intent);
                return true;
            }
        } else
            return false;
    }

    /**
     * 设置MDM结束标志
     * @return native返回码
     */
    public int SetMdmEndFlag(){
        return nativeSetMdmEndFlag();
    }

    public boolean logoutUnifiedAccount() {
        // Same native logout but without UI, and loginParam is left untouched.
        int logout = nativeLogoutUnifiedAccount();
        if (logout == 0)
            return true;
        else
            return false;
    }

    /**
     * 将密码过期检查转到主线程处理
     *
     * @param errorCode
     */
    public static void checkPswOverdue(int errorCode) {
        // Can be called from any thread; the handler on the main looper runs the check.
        Message msg = new Message();
        msg.what = errorCode;
        myHandler.sendMessage(msg);
    }

    /**
     * 弹框
     *
     * @param errorCode
     *            错误码
     */
    public static void doCheckPswOverdue(int errorCode) {
        // Only 4301 and 4300 with a current activity show a dialog; other codes, or no activity,
        // do nothing. Exceptions are printed, not thrown.
        Context contexts = null;
        try {
            contexts = Utils.getGlobleActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
        // 4301 shows the "will overdue" message and 4300 the "overdue" message, each with one
        // confirm button that dismisses the dialog.
        if(errorCode == 4301 && contexts != null){
            try {
                final CustomAlertDialog alertDialog = new CustomAlertDialog(contexts, Utils.getGlobleActivity());
                alertDialog.setMessage(SDKStrings.getInstance().get_anyoffice_password_will_overdue());
                alertDialog.setPositiveButton(SDKStrings.getInstance().get_anyoffice_common_confirm(), new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(errorCode == 4300 && contexts != null){
            try {
                final CustomAlertDialog alertDialog = new CustomAlertDialog(contexts, Utils.getGlobleActivity());
                alertDialog.setMessage(SDKStrings.getInstance().get_anyoffice_password_overdue());
                alertDialog.setPositiveButton(SDKStrings.getInstance().get_anyoffice_common_confirm(), new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取统一账号用户名
     *
     * @return 统一账号用户名，为空时返回null
     */
    public String getUnifiedAccount() {
        // Calls native twice; an empty result is returned as null.
        return Utils.isEmpty(nativeGetUnifiedAccount()) ? null : nativeGetUnifiedAccount();
    }

    /**
     * 获取统一账号状态
     * @param UserName:string containing Unified Account's UserName
     * @return UnifiedAccountStatus
     */
    public UnifiedAccountStatus GetUnifiedAccountStatus(String UserName) {
        int result =   nativeGetUnifiedAccountStatus(UserName);
        // Native 0 maps to normal, 1 to logout and 2 to change; any other value, such as -1, maps
        // to error.
        return result == 0? UnifiedAccountStatus.UNIFIED_ACCOUNT_NORMOL :
               result == 1? UnifiedAccountStatus.UNIFIED_ACCOUNT_LOGOUT :
               result == 2? UnifiedAccountStatus.UNIFIED_ACCOUNT_CHANGE :
               UnifiedAccountStatus.UNIFIED_ACCOUNT_ERROR;
    }

    private native int nativeDoAppAuthentication(String internetHost, int internetPort, String intranetHost, int intranetPort);
    private native int nativeDoAppAuthenticationWithoutParam();

    public native int nativeDoGatewayAuthentication(int autoLoginType, LoginParam loginParam);
    public native LoginParam nativeGetLoginParam();
    public native int nativeCheckMDMValid();
    public native int nativeLoginWithoutGatewayAuthentication(String loginName);
    private native String nativeGetAppPolicy(boolean useSecureTransfer);
    private native LoginParam.UserInfo nativeGetUserInfo();
    private native LoginParam.SSOInfo nativeGetSSOInfo();
    private native String nativeGetEmailAddress();
    private native String nativeGetServiceTicket();
    private native int nativeSetTicket(String st);
    private native void nativeClearTicket();
    private native void nativeClearSSOSession();
    private native String nativeGetP12Password();
    private native byte[] nativeGetCertificate(String ssop12address);
    private native String nativeGetUnifiedAccount();
    private native int nativeGetUnifiedAccountStatus(String UserName);
    private native int nativeLogoutUnifiedAccount();
    private native int nativeSetMdmEndFlag();
    /**
     * Each constant's type matches the native code it is mapped from in GetUnifiedAccountStatus;
     * error uses 3.
     */
    public enum UnifiedAccountStatus {
        UNIFIED_ACCOUNT_LOGOUT(1),
        UNIFIED_ACCOUNT_NORMOL(0),
        UNIFIED_ACCOUNT_CHANGE(2),
        UNIFIED_ACCOUNT_ERROR(3);
        private int type = 0;
        UnifiedAccountStatus(int type) {
            this.type = type;
        }
        public int getType() {
            return type;
        }
    }

}
