/*
 * Runs user login and device binding against the intranet login service, then stores the resulting
 * credentials in three places: the MDM share area, local preferences and a shared content
 * provider. Interactive login builds encrypted form parameters in getLoginRequestParams and sends
 * them asynchronously; the login callback passes the result to checkSecondFactor and then to
 * dealLoginResult, which saves the data and reports to IDealLogin. autoLoginOnSubThread instead
 * reads the stored MDM account and password and logs in with a blocking request on the calling
 * thread. The loginRequest and bindDeviceRequest fields hold the newest request of each kind and
 * are the ones cancelled. logout removes cookies and, unless the logout comes from a login
 * conflict, also blanks the stored passwords.
 */
package com.huawei.w3.mobile.core.login.multiform;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.core.encode.MPEncode;
import com.huawei.w3.mobile.core.exception.MPBaseException;
import com.huawei.w3.mobile.core.exception.MPBusinessException;
import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.exception.MPHttpExceptionHandler;
import com.huawei.w3.mobile.core.http.exception.show.ShowErrorPolicy;
import com.huawei.w3.mobile.core.http.request.RequestHeader;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.login.mdm.utils.LocalMDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.mdm.utils.MDMShare;
import com.huawei.w3.mobile.core.login.mdm.utils.MDMShareStorageUtils;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPIntranetBindDeviceRequest;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPIntranetLoginRequest;
import com.huawei.w3.mobile.core.login.multiform.intranet.MPIntranetLoginRequestParser;
import com.huawei.w3.mobile.core.login.multiform.logininterface.IDealLogin;
import com.huawei.w3.mobile.core.login.multiform.model.MPBindDeviceInfo;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginResult;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginSetting;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;
import com.huawei.w3.mobile.core.login.share.MPSharedClientInfo;
import com.huawei.w3.mobile.core.login.share.MPSharedUtils;
import com.huawei.w3.mobile.core.task.dispatch.MPDispatcher;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MDMUtils;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.util.HashMap;
import java.util.Map;

public class MPLoginManager {

    protected static final String LOG_TAG = MPLoginManager.class.getSimpleName();

    /**
     * Value returned by dealBindDeviceResult.
     */
    public static int LOGIN_RESULT_FAILED = -1;

    /**
     * Value returned by dealLoginResult.
     */
    public static int LOGIN_RESULT_SUCCESS = 1;

    /**
     * Read by the auto-login failure handler: while this is false, a failure opens the login
     * activity and exits the process; while it is true, the process keeps running.
     */
    public static boolean isInLoginActivity = false;


    /**
     * Newest login request from either login path. loginOnUIThread cancels it before replacing it,
     * auto-login failures pass it to loginFailed, and cancelAllTasks cancels it.
     */
    private Request<MPLoginResult> loginRequest;

    /**
     * Shared by bindDevice and binderExchange, so starting either one cancels a pending request of
     * the other kind.
     */
    private Request<MPBindDeviceInfo> bindDeviceRequest;

    /**
     * Receives every login and bind outcome: success, failure, second factor, expired password and
     * bind results.
     */
    private IDealLogin deaLogin;

    /**
     * Created lazily by getBindDeviceCallback and then reused; setBindDeviceCallback can replace
     * it.
     */
    private Callback bindDeviceCallback;

    /**
     * Used only when a bind or exchange request fails, to build the MPHttpExceptionHandler.
     */
    private ShowErrorPolicy showErrorPolicy;

    /**
     *  MPLoginManager
     * @param dealLogin  IDealLogin
     * @param curShowErrorPolicy  curShowErrorPolicy
     */
    public MPLoginManager(IDealLogin dealLogin, ShowErrorPolicy curShowErrorPolicy) {
        this.deaLogin = dealLogin;
        this.showErrorPolicy = curShowErrorPolicy;
    }

    /**
     *  loginOnUIThread
     * @param userName  userName
     * @param password  password
     * @param curLoginSetting  curLoginSetting
     */
    public void loginOnUIThread(String userName, String password, MPLoginSetting curLoginSetting) {
        LogTools.p(LOG_TAG, "[Method:loginOnUIThread]");
        /* RSA加密登录 */
        HashMap<String, String> params = getLoginRequestParams(userName, password, curLoginSetting);

        // Cancels any earlier login that is still pending before setLoginRequest overwrites the
        // field, so only the newest interactive login stays active.
        MPHttpManager.cancel(getLoginRequest());

        // The request carries the encrypted params and also the plain user name, password and
        // setting. If encryption failed, params may be null at this point.
        MPIntranetLoginRequest request = new MPIntranetLoginRequest(params);
        // 设置登录用户名，密码
        request.setUserName(userName);
        request.setUserPassword(password);
        request.setLoginSetting(curLoginSetting);
        RequestHeader header = new RequestHeader();
        // loginOnSubThread builds the same header values; keep the two in step.
        header.setEncryptRequestStatus(3);
        Map<String, String> properties = new HashMap<String, String>();
        // "uuid" and "GUID" both take the same Commons.getUUID() value.
        properties.put("uuid", Commons.getUUID());
        // Gives, for example, "android_" + model + "_" + release. The device_name form param in
        // getLoginRequestParams uses the same format.
        properties.put("deviceName", "android_" + Build.MODEL + "_"
            + Build.VERSION.RELEASE);
        properties.put("appId", Commons.getW3PackageName());
        properties.put("needSFReg", "1");
        properties.put("GUID", Commons.getUUID());
        header.setIsNeedCookies(false);
        header.setProperties(properties);
        request.setHeaders(header);
        setLoginRequest(request);
        // getLoginCallback makes a new callback each call, which handles the result when the
        // response arrives.
        MPHttpManager.asyncRequest(request, getLoginCallback());
    }

    /**
     *  autoLoginOnSubThread
     */
    public void autoLoginOnSubThread() {

        // If local data has not yet been synced to MDM, MDM is initialised and, only on success,
        // its data is copied into local storage. Otherwise MDM is initialised only when it is not
        // already initialised.
        if (!LocalMDMShareStorageUtils.isSyncToMDM()) {
            if (MDMUtils.initMDM()) {
                LocalMDMShareStorageUtils.copyMDMDataToLocal();
            }
        }
        else {
            if (!MDMUtils.isInitMDM()) {
                MDMUtils.initMDM(null);
            }
        }
        // The account is read after the optional copy, so on the first sync it reflects the MDM
        // data.
        String mdmAccount = LocalMDMShareStorageUtils.getMDMAccount();
        // One listener handles failures from MDMShare.checkUser and also exceptions caught from
        // the background login below.
        MDMShare.CheckUserListener listener = new MDMShare.CheckUserListener() {

            @Override
            public void dealException(MPBaseException MPException) {
                // Error 70002 is only logged: no failure callback, no task cancel, no process
                // exit.
                if (MPException != null && MPException.getError_code() == 70002) {
                    LogTools.p("autoLoginOnSubThread",
                        "login in background failed. auto login request exist. errorMsg: " + MPException.getMessage());
                }
                else {
                    LogTools.p("autoLoginOnSubThread", "login in background failed.");
                    // Any other failure is reported with the current login request, and all
                    // dispatcher tasks are cancelled before any process action.
                    deaLogin.loginFailed(getLoginRequest(), MPException);
                    MPDispatcher.getInstance().cancelAllTasks();
                    LogTools.e(MPException.getMessage(), MPException);

                    // 这些错误码需要将保存的密码清理掉
                    if (MPException.getError_code() == 1101
                        || MPException.getError_code() == 1090) {
                        LocalMDMShareStorageUtils.setMDMRSAPassword("");
                        LocalMDMShareStorageUtils.setMDMPassword("");
                        LocalMDMShareStorageUtils.setMDMAdDomainPassword("");
                    }

                    // 70003 restarts the process and exits. Otherwise the process exits only after
                    // opening the login activity, when isInLoginActivity is false.
                    if (MPException.getError_code() == 70003) {
                        MPUtils.reStartProcess(Commons.getApplicationContext());
                        System.exit(0);
                    }
                    else if (!MPLoginManager.isInLoginActivity) {
                        MPUtils.openLoginActivity(Commons.getApplicationContext());
                        System.exit(0);
                    }
                }
            }

            @Override
            public void cancel() {

            }
        };

        // Login goes ahead only when checkUser reports the same user; otherwise this method
        // returns without logging in.
        boolean isSameUser = MDMShare.checkUser(mdmAccount, listener);
        if (isSameUser) {
            try {
                String rsaPassword = LocalMDMShareStorageUtils.getMDMRSAPassword();
                boolean isSyncPasswd = LocalMDMShareStorageUtils.getMDMPasswordSYN();
                String highSafetyPasswd = LocalMDMShareStorageUtils.getMDMPassword();
                String adPassword = LocalMDMShareStorageUtils.getMDMAdDomainPassword();
                String password;
                // Throws only when no password can be used: the RSA password is usable only if it
                // is non-empty and the sync flag is true, and the other two are both empty.
                // Example: rsa "x", sync false, high-safety empty, AD "y" gives (true)&&(false),
                // which is false, so there is no throw and the AD password is used.
                if ((TextUtils.isEmpty(rsaPassword) || !isSyncPasswd)
                    && (TextUtils.isEmpty(highSafetyPasswd) && TextUtils.isEmpty(adPassword))) {
                    throw new MPBaseException("password is empty.");
                }
                MPLoginSetting setting = new MPLoginSetting();
                // RSA mode sends the stored value unchanged with publicKeyFlag 1. It is switched
                // off below for the high-safety and AD passwords, which getLoginRequestParams then
                // encrypts.
                setting.setRSAPassword(true);
                if (!TextUtils.isEmpty(rsaPassword) && isSyncPasswd) {
                    password = rsaPassword;
                }
                else if (!TextUtils.isEmpty(highSafetyPasswd)) {
                    password = highSafetyPasswd;
                    setting.setRSAPassword(false);
                }
                else {
                    password = adPassword;
                    setting.setRSAPassword(false);
                }
                LogTools.p("autoLoginOnSubThread", "mdmAccount:" + mdmAccount + " isRSAPWD:"
                    + setting.isRSAPassword());
                // Blocks on the calling thread. Exceptions thrown here, and the empty-password
                // case above, end in listener.dealException.
                loginOnSubThread(mdmAccount, password, setting);
                LogTools.p("autoLoginOnSubThread", "login in background end.");
            }
            catch (MPBaseException MPException) {
                listener.dealException(MPException);
            }
        }
    }


    /**
     * 系统在后台登录，不影响正常操作.
     * @param userName 用户名
     * @param password 密码
     * @param loginSetting 登录设置
     * @throws MPBusinessException MPBusinessException
     * @throws MPHttpException MPHttpException
     */
    private void loginOnSubThread(String userName, String password, MPLoginSetting loginSetting)
        throws MPBusinessException, MPHttpException {
        /* RSA加密登录 */
        HashMap<String, String> params = getLoginRequestParams(userName, password, loginSetting);
        // Same params and header as loginOnUIThread, but no earlier request is cancelled first.
        MPIntranetLoginRequest request = new MPIntranetLoginRequest(params);
        request.setUserName(userName);
        request.setUserPassword(password);
        request.setLoginSetting(loginSetting);
        RequestHeader header = new RequestHeader();
        header.setEncryptRequestStatus(3);
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("uuid", Commons.getUUID());
        properties.put("deviceName", "android_" + Build.MODEL + "_"
            + Build.VERSION.RELEASE);
        properties.put("appId", Commons.getW3PackageName());
        properties.put("needSFReg", "1");
        properties.put("GUID", Commons.getUUID());
        header.setProperties(properties);
        header.setIsNeedCookies(false);
        request.setHeaders(header);
        // Stored so the failure listener in autoLoginOnSubThread can pass this request to
        // loginFailed.
        setLoginRequest(request);
        // Blocking call: the result or its error is examined right here, with no callback.
        MPHttpResult httpResult = MPHttpManager.syncRequest(request);
        StringBuffer logBuff = new StringBuffer();
        // Stays empty when the result has no request header; it prefixes each log line below.
        String traceId = "";

        // A null result is turned into an MPHttpException so that the caller's listener handles
        // it.
        if (httpResult == null) {
            logBuff.append(Commons.addSymbol(traceId) + "[Method:loginOnSubThread] login in background failed.").append(" username: ").append(
                userName);
            logBuff.append(" http result is null.");
            LogTools.p(LOG_TAG, logBuff.toString());
            throw new MPHttpException("http result is null.");
        }
        if (httpResult.getRequestHeader() != null) {
            traceId = httpResult.getRequestHeader().getTraceId();
        }
        // A transport or server error carried in the result is rethrown unchanged after logging.
        if (httpResult.getError() != null) {
            logBuff.append(Commons.addSymbol(traceId) + "[Method:loginOnSubThread] login in background failed.").append(" username: ").append(
                userName).append("; \n");
            logBuff.append("errorMsg: ").append(httpResult.getError().getMessage());
            LogTools.p(LOG_TAG, logBuff.toString());
            throw httpResult.getError();
        }

        logBuff.append(Commons.addSymbol(traceId) + "[Method:loginOnSubThread] login in background success.").append(" username: ").append(
            userName);
        LogTools.p(LOG_TAG, logBuff.toString());

        // The password goes into the RSA slot or the plain slot depending on the setting.
        // saveUserInfoToMDM later reads both slots to decide what to store.
        MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();
        loginUserInfo.setUserName(userName);
        if (!loginSetting.isRSAPassword()) {
            loginUserInfo.setUserPassword(password);
        }
        else {
            loginUserInfo.setUserRsaPassword(password);
        }
        // The parser builds the login result from the HTTP result and the seeded user info.
        MPLoginResult loginResult = MPIntranetLoginRequestParser.parseLoginRequestResult(httpResult,
            loginUserInfo);
        // Background login cannot show a second-factor step. A null result, missing user info or
        // isSFReg "false" clears cookies and the AES key and throws 70004, which ends in the
        // listener's generic failure branch.
        if (loginResult == null || loginResult.getLoginUserInfo() == null
            || "false".equals(loginResult.getLoginUserInfo().getIsSFReg())) {
            Commons.clearCookies();
            Commons.clearAESKey();
            throw new MPHttpException(70004,
                "need Verify SecondFactor.");
        }
        else {
            // A successful background login is saved and reported through the same path as an
            // interactive one.
            dealLoginResult(loginResult);
        }
    }


    /**
     *
     * 绑定设备.
     * @param userName 用户名
     * @param password 密码
     * @param loginSetting 登录设置
     */
    public void bindDevice(String userName, String password, MPLoginSetting loginSetting) {
        LogTools.p(LOG_TAG, "[Method:bindDevice]");
        // Cancels a pending bind or exchange request before a new one replaces the shared field.
        MPHttpManager.cancel(getBindDeviceRequest());
        HashMap<String, String> params = getLoginRequestParams(userName, password, loginSetting);
        // The "need" flag is removed from the bind params; the null and empty checks only guard
        // that removal.
        if (params != null && !params.isEmpty()) {
            params.remove("need");
        }
        // binderExchange passes true here and adds method=binderExchange; otherwise the two
        // requests are built the same way.
        MPIntranetBindDeviceRequest request = new MPIntranetBindDeviceRequest(params, false);
        setBindDeviceRequest(request);
        MPHttpManager.asyncRequest(request, getBindDeviceCallback());
    }

    /**
     *
     * 切换设备.
     * @param userName 用户名
     * @param password 密码
     * @param loginSetting 登录设置
     */
    public void binderExchange(String userName, String password, MPLoginSetting loginSetting) {
        LogTools.p(LOG_TAG, "[Method:binderExchange]");
        MPHttpManager.cancel(getBindDeviceRequest());
        HashMap<String, String> params = getLoginRequestParams(userName, password, loginSetting);
        if (params != null && !params.isEmpty()) {
            params.remove("need");
        }
        // Turns the same bind params into an exchange call.
        params.put("method", "binderExchange");
        MPIntranetBindDeviceRequest request = new MPIntranetBindDeviceRequest(params, true);
        setBindDeviceRequest(request);
        MPHttpManager.asyncRequest(request, getBindDeviceCallback());
    }

    /**
     * getLoginRequestParams
     * @param curLoginName curLoginName
     * @param loginPwd loginPwd
     * @param loginSetting loginSetting
     * @return HashMap
     */
    public HashMap<String, String> getLoginRequestParams(String curLoginName, String loginPwd, MPLoginSetting loginSetting) {
        LogTools.i(LOG_TAG, "[Method:getLoginRequestParams]");
        String enLoginKey;
        String enPassKey;
        HashMap<String, String> params = new HashMap<String, String>();
        int publicKeyFlag = 0;
        try {
            // The login name is always RSA-encrypted with the default key. The password is
            // encrypted only when it is not already an RSA password; a pre-encrypted one is passed
            // through and marked with publicKeyFlag 1.
            String pkey = Commons.getDefaultRsaKey();
            enLoginKey = MPEncode.getRSAEncrypt(pkey, curLoginName);
            if (loginSetting.isRSAPassword()) {
                enPassKey = loginPwd;
                publicKeyFlag = 1;
            }
            else {
                enPassKey = MPEncode.getRSAEncrypt(pkey, loginPwd);
            }
        }
        catch (Exception e) {
            LogTools.e(LOG_TAG, "", e);
            return null;
        }
        params.put("uid", enLoginKey);
        params.put("password", enPassKey);
        params.put("lang", Commons.getLanguage());
        params.put("device_name",
            "android_" + Build.MODEL + "_" + Build.VERSION.RELEASE);
        params.put("publicKeyFlag", String.valueOf(publicKeyFlag));
        // "1" when the setting asks for an AES key, else "0"; bind requests remove this entry.
        params.put("need", loginSetting.isNeedAESKey() ? "1" : "0");
        return params;
    }

    /**
     * Routes an interactive login result. A null result or null user info goes to loginFailed,
     * isSFReg "false" goes to onSecondFactor without saving anything, and any other value,
     * including null, goes to dealLoginResult.
     */
    private void checkSecondFactor(MPLoginResult result) {
        if (result == null || result.getLoginUserInfo() == null) {
            deaLogin.loginFailed(getLoginRequest(), new MPHttpException("login result is empty."));
            return;
        }
        if ("false".equals(result.getLoginUserInfo().getIsSFReg())) {
            deaLogin.onSecondFactor(result);
        }
        else {
            dealLoginResult(result);
        }
    }

    /**
     * dealLoginResult
     * @param result result
     * @return LOGIN_RESULT_SUCCESS
     */
    public int dealLoginResult(MPLoginResult result) {
        // 先保存到MDM
        saveUserInfoToMDM(result);

        // MDM saving runs first, then local preferences, then the shared content provider; each
        // expects result and its user info to be non-null.
        saveUserInfoToLocal(result.getLoginUserInfo());

        saveUserInfoToShareContentProvider(result.getLoginUserInfo());

        // Data is saved before this check, so an expired account still has its credentials stored.
        // Only a non-expired result reaches setLoginResult and loginSuccess.
        if (result.getAccountExpiredInfo() != null && result.getAccountExpiredInfo().isExpired()) {
            deaLogin.passwordExpired(result);
        }
        else {
            deaLogin.setLoginResult(result);
            deaLogin.loginSuccess(result);
        }
        return LOGIN_RESULT_SUCCESS;
    }

    /**
     *
     * 保存登录用户信息.
     * @param loginResult loginResult
     */
    private void saveUserInfoToMDM(MPLoginResult loginResult) {
    	LogTools.p(LOG_TAG, "[method:saveUserInfoToMDM]");
        // After a background login only one of the two password slots is filled, depending on the
        // RSA setting.
        final String account = loginResult.getLoginUserInfo().getUserName();
        final String rsaPasswd = loginResult.getLoginUserInfo().getUserRsaPassword();
        final String highSafetyPasswd = loginResult.getLoginUserInfo().getUserPassword();
        Commons.saveUserName(account);
        // Old values are read before saveDataToLocalMDM overwrites them, because the change check
        // below compares against them.
        String oldMDMAccount = LocalMDMShareStorageUtils.getMDMAccount();
        String oldMDMHighSafetyPasswd = LocalMDMShareStorageUtils.getMDMPassword();
        String oldMDMRsaPasswd = LocalMDMShareStorageUtils.getMDMRSAPassword();

        // 本地保存MDM信息
        saveDataToLocalMDM(account, highSafetyPasswd, rsaPasswd);

        // 同步copy与否
        boolean isSaveAllDataToMDM = false;
        final String pwd;
        // 信息区没有更新时间时需要全量保存
        long updateTime = LocalMDMShareStorageUtils.getLastMDMUpdateTimeFromShareArea();
        // An update time of 0 means the share area has never been written, so a full save is
        // forced. Example: RSA login with an empty high-safety password and stored "p1" gives pwd
        // "p1", so the full save does not blank it.
        if (updateTime == 0) {
            isSaveAllDataToMDM = true;
            pwd = TextUtils.isEmpty(highSafetyPasswd) ? oldMDMHighSafetyPasswd : highSafetyPasswd;
        }
        else {
            pwd = highSafetyPasswd;
        }

        // 判断MDM与信息区信息是否一致
        if (isSaveAllDataToMDM || !account.equals(oldMDMAccount) || (!TextUtils.isEmpty(rsaPasswd)
            && !rsaPasswd.equals(oldMDMRsaPasswd)) || (!TextUtils.isEmpty(highSafetyPasswd)
            && !highSafetyPasswd.equals(oldMDMHighSafetyPasswd))) {
        	LogTools.p(LOG_TAG, "[method:saveUserInfoToMDM] save login data to mdm.");
            // The MDM write runs only in onSuccess. On failure it is only logged, and the local
            // copy saved above stays in place.
            MDMUtils.initMDM(new MDMUtils.InitMDMCallBack() {

                @Override
                public void onSuccess() {
                    saveAllData(account, pwd, rsaPasswd);
                }

                @Override
                public void onFail() {
                	LogTools.e(LOG_TAG,
								"[method:saveUserInfoToMDM]init MDM failed.");
                }
            });
        }
    }

    /**
     * Writes to MDM, then stamps one timestamp into both the share-area update time and the
     * last-update field. After this, later logins take the change-check path instead of a full
     * save.
     */
    private void saveAllData(String name, String pwd, String rsaPwd) {
        LogTools.p(LOG_TAG, "[method:saveAllData]");
        // 同步到信息区
        saveDataToMDM(name, pwd, rsaPwd);
        // 保存更新时间
        long updateTime = System.currentTimeMillis();
        LocalMDMShareStorageUtils.saveMDMUpdateTimeToShareArea(updateTime);
        LocalMDMShareStorageUtils.setLastUpdateMdmTimestamp(updateTime);
    }

    /**
     * The account and RSA password are always written, so a plain-password login overwrites the
     * RSA slot with its empty value. The plain password is kept only when both passwords are
     * present; the sync flag is always set true.
     */
    private void saveDataToLocalMDM(String name, String pwd, String rsaPwd) {
        LocalMDMShareStorageUtils.setMDMAccount(name);
        // 只有两个密码都不为空的时候才保存
        if (!TextUtils.isEmpty(rsaPwd) && !TextUtils.isEmpty(pwd)) {
        	LocalMDMShareStorageUtils.setMDMPassword(pwd);
        }
        LocalMDMShareStorageUtils.setMDMRSAPassword(rsaPwd);
        
        LocalMDMShareStorageUtils.setMDMPasswordSYN(true);
    }

    private void saveDataToMDM(String name, String pwd, String rsaPwd) {
        LogTools.p(LOG_TAG, "[method:saveDataToMDM]");
        MDMShareStorageUtils.setMDMAccount(name);
        // 只有两个密码都不为空的时候才保存
        if (!TextUtils.isEmpty(rsaPwd) && !TextUtils.isEmpty(pwd)) {
        	LogTools.p(LOG_TAG, "[method:saveDataToMDM] save rsa password to mdm.");
            MDMShareStorageUtils.setMDMRSAPassword(rsaPwd);
            MDMShareStorageUtils.setMDMPasswordSYN(true);
        }
        // 只有密码不为空，且不一致的时候才保存
        if (!TextUtils.isEmpty(pwd)) {
            String OldPassword = MDMShareStorageUtils.getMDMPassword();
            if (!pwd.equals(OldPassword)) {
            	LogTools.p(LOG_TAG, "[method:saveDataToMDM] save password to mdm.");
                MDMShareStorageUtils.setMDMPassword(pwd);
                MDMShareStorageUtils.setMDMMCloudPasswordSYN(false);
            }
        }
        // 只有deviceID不为空，且不一致的时候才保存
        String imei = Commons.getUUID();
        String oldImei = MDMShareStorageUtils.getMDMDeviceId();
        if (!TextUtils.isEmpty(imei) && !imei.equals(oldImei)) {
            MDMShareStorageUtils.setMDMDeviceId(imei);
        }
        MDMShareStorageUtils.setMDMLastWriteApp(Commons.getVersionName());
    }


    /**
     *
     * 保存登录用户信息.
     * @param MPLoginUserInfo MPLoginUserInfo
     */
    private void saveUserInfoToLocal(MPLoginUserInfo MPLoginUserInfo) {
        // Stores only the four display fields in "mjet_preferences"; commit writes them
        // synchronously before dealLoginResult goes on.
        LogTools.d(LOG_TAG, "[Method:saveUserInfoToLocal]");
        SharedPreferences settings = Commons.getApplicationContext().getSharedPreferences("mjet_preferences",
                                                                                          Context.MODE_APPEND);
        SharedPreferences.Editor settingEditor = settings.edit();
        settingEditor.putString("userNameEN", MPLoginUserInfo.getUserNameEN());
        settingEditor.putString("userNameZH", MPLoginUserInfo.getUserNameZH());
        settingEditor.putString("userCN", MPLoginUserInfo.getUserCN());
        settingEditor.putString("userType", MPLoginUserInfo.getUserType());
        settingEditor.commit();
    }
    
    /**
     * Packages the user info with the device id and hands it to MPSharedUtils for the shared
     * database.
     */
    private void saveUserInfoToShareContentProvider(MPLoginUserInfo loginUserInfo){
        
        MPSharedClientInfo shareClientInfo = new MPSharedClientInfo();
        shareClientInfo.setLoginUserInfo(loginUserInfo);
        shareClientInfo.setDeviceID(Commons.getUUID());
        MPSharedUtils.saveClientInfoToShareDatabase(shareClientInfo);
    }

    
    /**
     * dealBindDeviceResult
     * @param binDeviceInfo binDeviceInfo
     * @return LOGIN_RESULT_FAILED
     */
    public int dealBindDeviceResult(MPBindDeviceInfo binDeviceInfo) {
        LogTools.p(LOG_TAG, "[Method:dealLoginResult]" + "isBindSuccess-->" + binDeviceInfo.isBindSuccess());
        // A successful bind is split by isBindExchange into exchange or bind success; any failure
        // goes to bindDeviceFailed.
        if (binDeviceInfo.isBindSuccess()) {
            if (binDeviceInfo.isBindExchange()) {
                deaLogin.binderExchangeSuccess(binDeviceInfo);
            }
            else {
                deaLogin.bindDeviceSuccess(binDeviceInfo);
            }
        }
        else {
            deaLogin.bindDeviceFailed(binDeviceInfo);
        }
        return LOGIN_RESULT_FAILED;
    }

    public IDealLogin getLoginInterface() {
        return deaLogin;
    }

    protected void setLoginInterface(IDealLogin dealLogin) {
        this.deaLogin = dealLogin;
    }

    public Request<MPLoginResult> getLoginRequest() {
        return loginRequest;
    }

    protected void setLoginRequest(Request<MPLoginResult> loginRequest) {
        this.loginRequest = loginRequest;
    }

    protected Request<MPBindDeviceInfo> getBindDeviceRequest() {
        return bindDeviceRequest;
    }

    protected void setBindDeviceRequest(Request<MPBindDeviceInfo> bindDeviceRequest) {
        this.bindDeviceRequest = bindDeviceRequest;
    }

    /**
     * Cancels the login with code 104 and the bind request with no code; either field may still be
     * null if no request has been made.
     */
    public void cancelAllTasks() {
        MPHttpManager.cancel(loginRequest, 104);
        MPHttpManager.cancel(bindDeviceRequest);
    }

    /**
     * A new callback is made for each login. A missing result or entity gives null, which
     * checkSecondFactor reports as "login result is empty.".
     */
    private Callback getLoginCallback() {
        Callback callback = new Callback() {

            @Override
            public void onResponse(MPHttpResult httpResult) {
                MPLoginResult loginResult = null;
                if (httpResult != null && httpResult.getEntity() != null) {
                    loginResult = (MPLoginResult) httpResult.getEntity();
                }
                checkSecondFactor(loginResult);
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException exception) {
                // Interactive login failures go straight to the IDealLogin and do not pass through
                // the error-display policy.
                deaLogin.loginFailed(request, exception);
            }
        };
        return callback;
    }

    /**
     * Created once and shared by bind and exchange. onResponse casts the entity to
     * MPBindDeviceInfo.
     */
    public Callback getBindDeviceCallback() {
        if (bindDeviceCallback == null) {
            bindDeviceCallback = new Callback() {

                @Override
                public void onResponse(MPHttpResult httpResult) {
                    dealBindDeviceResult((MPBindDeviceInfo) httpResult.getEntity());
                }

                @Override
                public void onFailure(Request<?> request, MPHttpException exception) {
                    // The policy is read at failure time, so setShowErrorPolicy affects failures
                    // that happen after the call.
                    MPHttpExceptionHandler handler = new MPHttpExceptionHandler(getShowErrorPolicy());
                    handler.dealException(request, exception);
                }
            };
        }
        return bindDeviceCallback;
    }

    public void setBindDeviceCallback(Callback bindDeviceCallback) {
        this.bindDeviceCallback = bindDeviceCallback;
    }

    public ShowErrorPolicy getShowErrorPolicy() {
        return showErrorPolicy;
    }

    public void setShowErrorPolicy(ShowErrorPolicy showErrorPolicy) {
        this.showErrorPolicy = showErrorPolicy;
    }

    /**
     * 登出接口调用.
     */
    public void logout(boolean isLoginConflict) {

        // Cookies are always cleared. The password, AES key and stored local and MDM passwords are
        // cleared only when the logout is not a login conflict.
        Commons.clearCookies();
        if (!isLoginConflict) {
            Commons.clearUserPassword();
            Commons.clearAESKey();
            // 清除本地数据
            clearLocalUserInfo();
            // 清除MDM数据
            clearMDMUserInfo();
        }
    }

    /**
     * Blanks every local password and sets the sync flag true. After this, autoLoginOnSubThread
     * throws "password is empty.".
     */
    private static void clearLocalUserInfo() {
    	LocalMDMShareStorageUtils.setMDMPassword("");
    	LocalMDMShareStorageUtils.setMDMRSAPassword("");
    	LocalMDMShareStorageUtils.setMDMPasswordSYN(true);
    	LocalMDMShareStorageUtils.setMDMAdDomainPassword("");
    }

    /**
     * MDM data is cleared only after MDM initialises; on failure the stored MDM passwords stay and
     * the failure is only logged.
     */
    private static void clearMDMUserInfo() {
        MDMUtils.initMDM(new MDMUtils.InitMDMCallBack() {

            @Override
            public void onSuccess() {
                clearUserInfoToMDM();
            }

            @Override
            public void onFail() {
            	LogTools.e(LOG_TAG,
						"[method:clearMDMUserInfo]init MDM failed.");
            }
        });
    }

    /**
     * Blanks all MDM passwords, the MCloud one included, resets both sync flags and the device id,
     * and stamps a non-zero update time, so the next saveUserInfoToMDM runs its change check
     * instead of a full save.
     */
    private static void clearUserInfoToMDM() {
        MDMShareStorageUtils.setMDMPassword("");
        MDMShareStorageUtils.setMDMRSAPassword("");
        MDMShareStorageUtils.setMDMAdDomainPassword("");
        MDMShareStorageUtils.setMDMRSAMCloudPassword("");
        MDMShareStorageUtils.setMDMPasswordSYN(true);
        MDMShareStorageUtils.setMDMMCloudPasswordSYN(true);
        MDMShareStorageUtils.setMDMLastWriteApp(Commons.getVersionName());
        MDMShareStorageUtils.setMDMDeviceId("");
        long updateTime = System.currentTimeMillis();
        LocalMDMShareStorageUtils.saveMDMUpdateTimeToShareArea(updateTime);
        LocalMDMShareStorageUtils.setLastUpdateMdmTimestamp(updateTime);
    }
}
