/*
 * Implements intranet login on top of MPLoginManager. It builds an RSA-encrypted parameter map and
 * sends it either through an MPIntranetLoginTask or through a blocking MPHttpRequest.requestPost
 * call, then hands the parsed MPLoginResult to the base class. Bind-device and binder-exchange
 * requests reuse the same map with the "need" entry removed. Login names, passwords, the AES key
 * and profile fields live in the "mjet_preferences" shared preferences, and stored passwords are
 * AES-encrypted with the key under "userAESKey" or blanked when that key is empty. Logout always
 * clears the SSO cookie, and also clears the password and keys unless it comes from a login
 * conflict.
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.mjet.core.cache.MPCache;
import com.huawei.mjet.core.encode.MPEncode;
import com.huawei.mjet.datastorage.MPPreferences;
import com.huawei.mjet.login.multiform.MPLoginManager;
import com.huawei.mjet.login.multiform.logininterface.IDealLogin;
import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.login.multiform.model.MPLoginSetting;
import com.huawei.mjet.login.ui.MPLoginActivity;
import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.error.IHttpErrorHandler;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.Contant;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import java.util.HashMap;

/** 内网用户登录管理类
 */
public class MPIntranetLoginManager extends MPLoginManager {

    /** 日志标签 */
    protected static final String LOG_TAG = MPIntranetLoginManager.class
            .getSimpleName();

    /**
     * 登录管理者
     * 
     * @param context Context
     * @param dealLogin 实现IDealLogin接口的对象
     */
    public MPIntranetLoginManager(Context context, IDealLogin dealLogin) {
        super(context, dealLogin);
    }

    /**
     * 
     * 构造方法(注：如果设置了IHttpErrorHandler，
     * 登录时会回调IHttpErrorHandler的异常处理，并且不会再进行第二层的提示)
     * 
     * @param context Context
     * @param dealLogin IDealLogin
     * @param httpErrorHandler IHttpErrorHandler
     */
    public MPIntranetLoginManager(Context context, IDealLogin deaLogin,
            IHttpErrorHandler httpErrorHandler) {
        super(context, deaLogin, httpErrorHandler);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#loginOnUIThread
     * (java.lang.String, java.lang.String, MPLoginSetting)
     */
    @Override
    public void loginOnUIThread(String userName, String password,
            MPLoginSetting loginSetting) {
        // The setting is stored before the private overload runs because that overload reads the
        // URL from getLoginSetting(), and getLoginRequestParams reads the RSA flag from it.
        super.loginOnUIThread(userName, password, loginSetting);
        this.setLoginSetting(loginSetting);

        // The IDealLogin implementation gets the same setting object, but only when one was
        // supplied to the constructor.
        if (null != getLoginInterface()) {
            getLoginInterface().setLoginSetting(loginSetting);
        }

        // Only the progress-dialog flag is passed on; the URL and the RSA-password flag are read
        // again through getLoginSetting().
        loginOnUIThread(userName, password, loginSetting.isShowProgressDialog());
    }

    /**
     * 创建新的线程，在新线程中进行登录
     * 
     * @param userName 用户名(注：用户名的编码传递的utf-8)
     * @param password 密码(注：会使用本地公钥进行RSA加密)
     * 若已设置setLoginSetting(loginSetting)将使用MPLoginSetting.setRSAPassword
     * 来设置传递过来的password是否已经进行过RSA加密
     */
    private void loginOnUIThread(String userName, String password,
            boolean showProgressDialog) {

        LogTools.p(LOG_TAG, "[Method:loginOnUIThread]" + "showProgressDialog-->"
                + showProgressDialog);

        // The parameters are built before the old task is cancelled. getLoginRequestParams returns
        // null when key lookup or encryption throws, and that null is passed to execute unchanged.
        HashMap<String, String> parameters = getLoginRequestParams(
                getContext(), userName, password);
        // Cancels the login task held by the base class, so only the task stored at setLoginTask
        // below stays in flight.
        Commons.cancelAsyncTask(getLoginTask());

        MPIntranetLoginTask loginTask = new MPIntranetLoginTask(getContext(),
                getHttpErrorHandler(), getHandler());
        // The task keeps the name and password as given, because the request map carries only
        // encrypted values and parseRequestResult copies these onto the result's user info.
        loginTask.setUserName(userName);
        loginTask.setUserPassword(password);
        // Uses the same encrypt status, 2, that loginOnSubThread passes to requestPost.
        loginTask.setHttpRequestEncryptStatus(2);

        MPLoginSetting loginSettingtemp = getLoginSetting();

        // The task constructor has already set the default login URL; a URL in the setting
        // replaces it.
        if ((null != loginSettingtemp)
                && (loginSettingtemp.getLoginUrl() != null)) {
            loginTask.setRequestUrl(loginSettingtemp.getLoginUrl());
        }

        if (showProgressDialog) {
            loginTask
                    .showDefaultProgress(12);
        }
        // The task is stored before execute so that a later login call can cancel it through
        // getLoginTask().
        setLoginTask(loginTask);
        loginTask.execute(parameters);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#loginOnSubThread
     * (java.lang.String, java.lang.String, MPLoginSetting)
     */
    @Override
    public void loginOnSubThread(String userName, String password,
            MPLoginSetting loginSetting) {

        // Sends the request in the calling thread, which is blocked until requestPost returns and
        // dealLoginResult has run.
        this.setLoginSetting(loginSetting);

        if (null != getLoginInterface()) {
            getLoginInterface().setLoginSetting(loginSetting);
        }

        LogTools.p(LOG_TAG, "[Method:loginOnSubThread]");

        HashMap<String, String> parameters = getLoginRequestParams(
                getContext(), userName, password);
        // Same URL rule as the task path: the default login URL is used unless the setting carries
        // its own.
        String url = ServiceUrl.getLoginUrl(getContext());

        if ((null != loginSetting)
                && (loginSetting.getLoginUrl() != null)) {
            url = loginSetting.getLoginUrl();
        }

        MPHttpResult httpResult = MPHttpRequest.requestPost(getContext(), url,
                parameters, getHttpErrorHandler(), null, 2);
        // Stays null when requestPost returns null, and dealLoginResult then receives null.
        MPLoginResult loginResult = null;
        if (httpResult != null) {

            LogTools.p(LOG_TAG, "[Method:loginOnSubThread]" + "username: "
                    + userName);
            // The parser always returns a new non-null result, so the user info can be filled
            // directly with the name and password as given.
            loginResult = MPIntranetLoginRequestParser
                    .parseLoginRequestResult(getContext(), httpResult,
                            httpResult.getJSONResult());
            loginResult.getLoginUserInfo().setUserName(userName);
            loginResult.getLoginUserInfo().setUserPassword(password);
        }
        dealLoginResult(loginResult);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#bindDevice
     * (java.lang.String, java.lang.String)
     */
    @Override
    public void bindDevice(String loginName, String loginPassword) {
        super.bindDevice(loginName, loginPassword);
        LogTools.p(LOG_TAG, "[Method:bindDevice]");

        // bindDevice and binderExchange share one bind-device task slot, so starting either one
        // cancels the other.
        Commons.cancelAsyncTask(getBindDeviceTask());

        HashMap<String, String> parameters = getLoginRequestParams(
                getContext(), loginName, loginPassword);
        // The null check covers an encryption failure in getLoginRequestParams. Removing "need" is
        // the only change from the login request map.
        if (parameters != null && !parameters.isEmpty()) {
            parameters.remove("need");
        }

        // The last argument is false here and true in binderExchange; it is the only difference
        // between the two tasks built by this class.
        MPIntranetBindDeviceTask bindDeviceTask = new MPIntranetBindDeviceTask(
                getContext(), getHttpErrorHandler(), getHandler(), false);
        bindDeviceTask
                .showDefaultProgress(12);
        setBindDeviceTask(bindDeviceTask);
        bindDeviceTask.execute(parameters);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#binderExchange
     * (java.lang.String, java.lang.String)
     */
    @Override
    public void binderExchange(String loginName, String loginPassword) {
        super.binderExchange(loginName, loginPassword);
        LogTools.p(LOG_TAG, "[Method:binderExchange]");

        Commons.cancelAsyncTask(getBindDeviceTask());

        HashMap<String, String> parameters = getLoginRequestParams(
                getContext(), loginName, loginPassword);
        if (parameters != null && !parameters.isEmpty()) {
            parameters.remove("need");
        }
        // The "method" entry marks the exchange request. With a null map nothing is added and null
        // is still executed.
        if (parameters != null) {
            parameters.put("method", "binderExchange");
        }
        MPIntranetBindDeviceTask bindDeviceTask = new MPIntranetBindDeviceTask(
                getContext(), getHttpErrorHandler(), getHandler(), true);
        bindDeviceTask
                .showDefaultProgress(12);
        setBindDeviceTask(bindDeviceTask);
        bindDeviceTask.execute(parameters);
    }

    /**
     * 内网用户登录RSA加密
     * 
     * @param context Context
     * @param curLoginName 用户名
     * @param loginPwd 密码
     * @return 取得登录信息结果Map，加密失败时返回null
     */
    public HashMap<String, String> getLoginRequestParams(Context context,
            String curLoginName, String loginPwd) {
        LogTools.i(LOG_TAG, "[Method:getLoginRequestParams]");
        HashMap<String, String> loginParamsMap = new HashMap<String, String>();
        int publicKeyFlag = 0;
        String userName = null;
        String userPassword = null;
        try {
            // The stored dynamic RSA key, which is empty until one has been saved.
            String randomPublicKey = Commons.getPublicRSAKey(getContext());
            // The default public key comes from a string resource with its first three characters
            // dropped, passed through Commons.getKnow.
            String defaultRSAPublicKey = Commons
                    .getKnow(context
                            .getString(
                                    CR.getStringsId(context, "mjet_login_key"))
                            .substring(3));
            String publicKey = null;
            // The stored key is used only when it exists and the user is the last saved login
            // name. Otherwise the default key is used. publicKeyFlag sends the choice to the
            // server: for example, a first login with no stored key gives flag 0, and a repeat
            // login by the same user gives flag 1.
            if (TextUtils.isEmpty(randomPublicKey)
                    || !curLoginName.equals(getSavedLoginName())) {
                // 未保存过公钥或登陆用户名和保存的用户名发生变化
                publicKeyFlag = 0;
                publicKey = defaultRSAPublicKey;
            } else {
                publicKeyFlag = 1;
                publicKey = randomPublicKey;
            }
            // The user name is always encrypted with the default key, whichever key the password
            // uses.
            userName = MPEncode
                    .getRSAEncrypt(defaultRSAPublicKey, curLoginName);
            MPLoginSetting loginSettingtemp = getLoginSetting();

            // When isRSAPassword is set, the caller has already encrypted the password, and it is
            // sent unchanged.
            if (loginSettingtemp.isRSAPassword()) {
                // 用户端已做RSA加密
                userPassword = loginPwd;
            } else {
                userPassword = MPEncode.getRSAEncrypt(publicKey, loginPwd);
            }

        } catch (Exception e) {
            LogTools.e(LOG_TAG, "", e);
            return null;
        }

        loginParamsMap.put("uid", userName);
        loginParamsMap.put("password", userPassword);
        loginParamsMap.put("lang", Commons.getLanguage(context));
        // Built from the device model and OS release; for a model "X1" on release "9" this gives
        // "android_X1_9".
        loginParamsMap.put("device_name", "android" + "_" + Build.MODEL + "_"
                + Build.VERSION.RELEASE);
        loginParamsMap.put("publicKeyFlag", String.valueOf(publicKeyFlag));

        getSavedLoginName();
        // "need" is only meant for the login request; bindDevice and binderExchange remove it.
        loginParamsMap.put("need", "1");

        // Every parameter build marks the current login setting as needing an AES key, on bind
        // requests as well as logins.
        getLoginSetting().setNeedAESKey(true);
        // The stored SSO cookie is cleared each time parameters are built, before any request is
        // sent.
        clearSSOCookie(context);
        return loginParamsMap;
    }

    /**
     * 保存登录名到手机本地 手机本地保存登录名使用AES 加密
     * 
     * @param loginName 登录名
     */
    @Override
    public void saveLoginName(String loginName) {

        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = setting.edit();
        // This class's getAESKey also clears the SSO cookie when the key is empty, so saving a
        // name without a key drops the cookie too.
        String aesKey_ = getAESKey(getContext());
        if (!"".equals(aesKey_)) {
            // "current_login_user" keeps the plain name that getSavedLoginName compares against.
            // "user_name" keeps the AES-encrypted copy, encrypted with the key from
            // Commons.getAESKey.
            settingEditor.putString("current_login_user", loginName);
            settingEditor.putString("user_name",
                    MPEncode.getAESEncryptLocal(Commons
                            .getAESKey(getContext()), loginName));
        } else {
            // Without an AES key, neither entry keeps a name.
            settingEditor.putString("current_login_user", "");
            settingEditor.putString("user_name", "");
        }
        settingEditor.commit();
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#getSavedLoginName()
     */
    @Override
    public String getSavedLoginName() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        // Returns "" when no name was saved, and then getLoginRequestParams never matches the name
        // and uses the default RSA key.
        return setting.getString("current_login_user", "");
    }

    /**
     * 清除已保存的登录用户名及密码
     */
    @Override
    public void clearSavedUserName() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = setting.edit();

        // Only the encrypted name and the password are blanked; "current_login_user" is left as it
        // was.
        settingEditor.putString("user_name", "");
        settingEditor.putString("user_password", "");
        settingEditor.commit();
    }

    /**
     * 保存用户密码到手机本地(无AES Key时清空)
     * 
     * @param userPassword 登录密码
     */
    @Override
    public void saveUserPassword(String userPassword) {
        String aesKey = getAESKey(getContext());
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = setting.edit();
        // With an empty AES key the password is not stored at all, and the entry is overwritten
        // with "".
        if (!"".equals(aesKey)) {
            settingEditor.putString("user_password",
                    MPEncode.getAESEncryptLocal(aesKey, userPassword));
        } else {
            settingEditor.putString("user_password", "");
        }
        settingEditor.commit();
    }

    /**
     * 内部保存登录密码（AES 加密后保存）
     * 
     * @param userPassword
     */
    public void saveLoginPassword(String userPassword) {
        String aesKey = getAESKey(getContext());
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = setting.edit();
        // Writes to "login_password", a separate entry from the "user_password" that
        // getSavedUserPassword decrypts.
        if (!"".equals(aesKey)) {
            settingEditor.putString("login_password",
                    MPEncode.getAESEncryptLocal(aesKey, userPassword));
        } else {
            settingEditor.putString("login_password", "");
        }
        settingEditor.commit();
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#
     * getSavedUserPasswordEncrypt()
     */
    @Override
    public String getSavedUserPasswordEncrypt() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        return setting.getString("user_password", "");
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#getSavedUserPassword ()
     */
    @Override
    public String getSavedUserPassword() {
        // Returns "" when there is no AES key, no stored value, or decryption throws; otherwise it
        // returns the decrypted password.
        String encryptPwd = getSavedUserPasswordEncrypt();
        String aesKey = getAESKey(getContext());
        if (!"".equals(aesKey)) {
            if (encryptPwd != null && !encryptPwd.equals("")) {
                try {
                    return MPEncode.getAESDecryptLocal(aesKey,
                            encryptPwd);
                } catch (Exception e) {
                    LogTools.e(LOG_TAG, e.getMessage(), e);
                }
            }
        }
        return "";
    }

    /**
     * 清除内网客户端保存密码
     */
    @Override
    public void clearSavedUserPassword() {
        Commons.clearSavedUserPassword(getContext());
    }

    /**
     * 保存SSO后台返回的cookie
     * 
     * @param context Context
     * @param ssoCookie SSO后台返回的cookie
     */
    public static void saveSSOCookie(Context context, String ssoCookie) {
        MPLoginManager.saveAsLocalCookie(context, ssoCookie);
    }

    /**
     * 获取SSO后台返回的cookie
     * 
     * @param context Context
     * 
     */
    public static String getSSOCookie(Context context) {

        return MPLoginManager.getLocalCookie(context);
    }

    /**
     * 清除本地SSO后台返回的cookie
     * 
     * @param context Context
     * 
     */
    public static void clearSSOCookie(Context context) {

        MPLoginManager.clearLocalCookie(context);
    }

    /**
     * 保存AES Key到手机本地
     * 
     * @param context Context
     * @param aesKey AES Key
     */
    public static void saveAESKey(Context context, String aesKey) {
        LogTools.d(LOG_TAG, "[Method:saveAESKey]" + "save aes key");
        // The same "userAESKey" entry is read by getAESKey and blanked by clearAESKey.
        MPPreferences.save(context, "mjet_preferences", "userAESKey",
                aesKey);
    }

    /**
     * 获取已经保存的AES Key
     * 
     * @param context Context
     * @return AES Key
     */
    public static String getAESKey(Context context) {
        String aesKey = MPPreferences.read(context, "mjet_preferences",
                "userAESKey", "");
        LogTools.d(LOG_TAG, "[Method:getAESKey]" + "read aes key");

        // A missing key also clears the SSO cookie. Every caller that reads the key, such as
        // saveUserPassword, therefore drops the cookie when no key exists.
        if (TextUtils.isEmpty(aesKey)) {
            LogTools.p(LOG_TAG, "[Method:getAESKey]" + "aesKey is empty.");
            clearSSOCookie(context);
        }
        return aesKey;
    }

    /**
     * 清除本地已保存的AES Key
     * 
     * @param context Context
     */
    public static void clearAESKey(Context context) {
        LogTools.p(LOG_TAG, "[Method:clearAESKey]" + "clear aes key: ");
        // The key is overwritten with "" rather than removed, and getAESKey treats that the same
        // as a missing key.
        MPPreferences.save(context, "mjet_preferences", "userAESKey",
                "");
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#logout(boolean)
     */
    @Override
    public void logout(boolean isLoginConflict) {

        // The cookie is always cleared. On a login conflict the saved password, the AES key and
        // the stored public RSA key are kept.
        clearSSOCookie(getContext());
        if (!isLoginConflict) {
            clearSavedUserPassword();
            clearAESKey(getContext());
            Commons.clearPublicRSAKey(getContext());
        }

        // Overwrites the cached login options with an empty map.
        saveLoginOptions(new HashMap<String, Object>(), true);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#openLoginActivity
     * (java.util.HashMap, boolean)
     */
    @Override
    public void openLoginActivity(HashMap<String, Object> options,
            boolean isSaveOption) {
        Intent intent = new Intent();
        // A login activity class named in the app config takes precedence; MPLoginActivity is used
        // only when none is configured.
        Class<?> loginClass = Commons.getClassFromConfig(getContext(),
                Contant.LOGIN_CLASS_NAME);

        if (loginClass != null) {
            LogTools.i(LOG_TAG, "[Method:openLoginActivity]"
                    + "-->CustomLoginActivity");
            intent.setClass(getContext(), loginClass);
        } else {
            LogTools.i(LOG_TAG, "[Method:openLoginActivity]"
                    + "-->DefaultLoginActivity");
            intent.setClass(getContext(), MPLoginActivity.class);
        }
        // FLAG_ACTIVITY_NEW_TASK allows starting the activity from any Context, and CLEAR_TOP
        // removes activities above an existing instance of the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // The options are cached after the activity is started, and only when isSaveOption is
        // true.
        saveLoginOptions(options, isSaveOption);
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#saveLoginOptions
     * (java.util.HashMap, boolean)
     */
    @Override
    protected void saveLoginOptions(HashMap<String, Object> options,
            boolean isSaveOption) {
        if (isSaveOption) {
            MPCache.saveCache(options, "loginOptions", getContext());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.huawei.mjet.login.multiform.MPLoginManager#getLoginOptions()
     */
    @SuppressWarnings("unchecked")
    @Override
    protected HashMap<String, Object> getLoginOptions() {
        // Returns null when nothing is cached. A cached value that is not a HashMap fails at the
        // cast on return.
        Object cache = MPCache.readCache("loginOptions", getContext());
        if (cache != null) {
            cache = (HashMap<String, Object>) cache;
        } else {
            cache = null;
        }
        return (HashMap<String, Object>) cache;
    }

    /**
     * 获得当前登录用户的工号
     * 
     * @return 当前登录用户的工号
     */
    @Override
    public String getCurrentUserNum() {
        String[] userCNs;
        String CNName = getSavedLoginCNName();
        if (null != CNName) {
            // Returns the second space-separated token of the stored CN name. For "abc 00012345"
            // the result is "00012345". The default "" splits into a single element, so the method
            // returns null.
            userCNs = CNName.split(" ");
            if (userCNs != null && userCNs.length > 1) {
                return userCNs[1];
            }
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#getSavedLoginENName()
     */
    @Override
    public String getSavedLoginENName() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        // Each profile getter returns "" when its entry was never saved.
        return setting.getString("userNameEN", "");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#getSavedLoginZHName()
     */
    @Override
    public String getSavedLoginZHName() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        return setting.getString("userNameZH", "");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#getSavedLoginCNName()
     */
    @Override
    public String getSavedLoginCNName() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        return setting.getString("userCN", "");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#getLoginUserType()
     */
    @Override
    public String getLoginUserType() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        return setting.getString("userType", "");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#getLoginUserScope()
     */
    @Override
    public String getLoginUserScope() {
        SharedPreferences setting = getContext().getSharedPreferences(
                "mjet_preferences", Context.MODE_APPEND);
        return setting.getString("userScope", "");
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#saveLoginENName(java
     * .lang.String)
     */
    @Override
    public void saveLoginENName(String enName) {
        // The profile setters write through MPPreferences into the same "mjet_preferences" file
        // that the getters read.
        MPPreferences.save(getContext(), "mjet_preferences",
                "userNameEN", enName);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#saveLoginZHName(java
     * .lang.String)
     */
    @Override
    public void saveLoginZHName(String zhName) {
        MPPreferences.save(getContext(), "mjet_preferences",
                "userNameZH", zhName);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#saveLoginCNName(java
     * .lang.String)
     */
    @Override
    public void saveLoginCNName(String cnName) {
        MPPreferences.save(getContext(), "mjet_preferences",
                "userCN", cnName);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#saveLoginUserType
     * (java.lang.String)
     */
    @Override
    public void saveLoginUserType(String userType) {
        MPPreferences.save(getContext(), "mjet_preferences",
                "userType", userType);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.huawei.mjet.login.multiform.MPLoginManager#saveLoginUserScope
     * (java.lang.String)
     */
    @Override
    public void saveLoginUserScope(String userScope) {
        MPPreferences.save(getContext(), "mjet_preferences",
                "userScope", userScope);
    }
}
