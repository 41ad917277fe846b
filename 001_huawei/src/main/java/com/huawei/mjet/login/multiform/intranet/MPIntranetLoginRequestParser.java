/*
 * Turns a login HTTP response into an MPLoginResult. The login status and user fields come from
 * the JSON body, the AES key and client-upgrade flags come from response headers, and
 * password-expiry text comes from the body. Every helper writes into the static loginResult field,
 * which parseLoginRequestResult replaces before calling them. Headers and expiry information are
 * read only when the body has a "login" status other than "failed".
 */
package com.huawei.mjet.login.multiform.intranet;

import android.content.Context;

import com.huawei.mjet.login.multiform.model.MPLoginResult;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.Commons;
import com.huawei.mjet.utility.LogTools;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内网登录请求解析类
 */
public class MPIntranetLoginRequestParser {

    /** 日志标签 */
    protected static final String LOG_TAG = MPIntranetLoginRequestParser.class
            .getSimpleName();

    /**
     * Holds the result being built by the current parse; each parseLoginRequestResult call
     * replaces it, and every helper writes into it.
     */
    private static MPLoginResult loginResult = null;

    /**
     * 解析登录请求的结果
     * 
     * @param context Context
     * @param httpResult Http请求结果原数据对象
     * @param jsonResult JSON解析后的结果
     * @return 登录请求的结果对象
     */
    public static MPLoginResult parseLoginRequestResult(Context context,
            MPHttpResult httpResult, JSONObject jsonResult) {

        // The result is created before the null check, so a missing JSON body still yields a
        // non-null result that carries only the HTTP data.
        loginResult = new MPLoginResult(httpResult);
        try {
            if (jsonResult == null) {
                return loginResult;
            }

            // 解析结果中的登录用户基本信息
            boolean loginSuccuss = getLoginUserInfo(jsonResult);
            // False when the body has no "login" entry or reports "failed"; in both cases the
            // headers and expiry data are left unread.
            if (!loginSuccuss) {
                return loginResult;
            }

            // 解析结果的响应
            Map<String, List<String>> headers = httpResult.getHeaders();
            // The cookie comes from what Commons has stored, not from the headers passed below.
            loginResult.getLoginUserInfo().setUserCookie(
                    Commons.getSSOCookie(context));// 保存SSO后台的cookie
            dealResponseHeaders(context, headers, jsonResult);

            // 获取密码过期相关信息
            getExpireInfo(jsonResult);

        } catch (JSONException jsonException) {
            // After a JSON error the result is returned with whatever fields were filled before
            // the failure.
            LogTools.e(jsonException);
        }
        return loginResult;
    }

    /**
     * 取得登录用户基本信息
     * 
     * @param jsonResult JSON解析后的结果
     * @return 结果中有登录状态且不是登录失败时返回true
     */
    private static boolean getLoginUserInfo(JSONObject jsonResult)
            throws JSONException {

        String loginResult = null;
        if (jsonResult.has("login")) {
            loginResult = jsonResult.getString("login");
        }
        if (loginResult == null) {
            return false;
        }
        // Any status other than "successed" or "failed" sets neither flag but still falls through
        // and returns true. The user fields, headers and expiry data are then parsed although
        // login success stays unset.
        if ("successed".equals(loginResult)) {
            MPIntranetLoginRequestParser.loginResult
                    .setLoginSuccuss(true);
        } else if ("failed".equals(loginResult)) {
            MPIntranetLoginRequestParser.loginResult
                    .setUserNameOrPasswordError(true);
            return false;
        }

        if (jsonResult.has("userType")) {
            MPIntranetLoginRequestParser.loginResult.getLoginUserInfo()
                    .setUserType(jsonResult.getString("userType")); // 登录用户类型设置
        }
        if (jsonResult.has("userNameEN")) {
            MPIntranetLoginRequestParser.loginResult.getLoginUserInfo()
                    .setUserNameEN(jsonResult.getString("userNameEN")); // 登录用户名(英文)设置
        }
        if (jsonResult.has("userNameZH")) {
            MPIntranetLoginRequestParser.loginResult.getLoginUserInfo()
                    .setUserNameZH(jsonResult.getString("userNameZH")); // 登录用户名(中文)设置
        }
        if (jsonResult.has("userCN")) {
            MPIntranetLoginRequestParser.loginResult.getLoginUserInfo()
                    .setUserCN(jsonResult.getString("userCN")); // 登录用户工号设置
        }
        // The server-issued RSA key is only copied onto the user info here; this class does not
        // store it.
        if (jsonResult.has("dynamicPublicRSAKey")) {
            String publicRsaKey = jsonResult
                    .getString("dynamicPublicRSAKey");
            // 服务器返回的随机公钥
            if (publicRsaKey != null && publicRsaKey != "") {
                MPIntranetLoginRequestParser.loginResult.getLoginUserInfo()
                        .setDynamicPublicRSAKey(publicRsaKey);
            }
        }

        return true;
    }

    /**
     * 获取密码过期相关信息
     * 
     * @param jsonResult JSON解析后的结果
     */
    private static void getExpireInfo(JSONObject jsonResult)
            throws JSONException {
        // 密码过期相关信息
        if (jsonResult.has("expired")) {
            String expired = null;
            if (null != loginResult) {
                expired = jsonResult.getString("expired");
                loginResult.getAccountExpiredInfo().setExpired(true);
                loginResult.getAccountExpiredInfo().setExpiredInfo(expired);
                // The full text is kept unless it contains ')', in which case only the part after
                // the last ')' remains. For example, "code(7)text" becomes "text".
                if ((-1) != expired.indexOf(")")) {
                    expired = expired.substring(expired.lastIndexOf(")") + 1);
                    loginResult.getAccountExpiredInfo().setExpiredInfo(expired);
                }
            }
        }
    }

    /**
     * 处理响应
     * 
     * @param context Context
     * @param headers 响应中定制化的Headers
     * @param jsonResult JSON解析后的结果
     * @throws JSONException 异常
     */
    private static void dealResponseHeaders(Context context,
            Map<String, List<String>> headers, JSONObject jsonResult)
            throws JSONException {
        // Only the first value of each header is used.
        List<String> loginFlagList = headers
                .get("MS_LOGIN_FLAG");
        if (loginFlagList != null && loginFlagList.size() >= 1) {
            String ms_login_flag = loginFlagList.get(0);
            if (ms_login_flag != null && ms_login_flag != "") {
                LogTools.d(LOG_TAG, "[Method:dealResponseHeaders]"
                        + "save aes key");
                // The AES key is saved through Commons and also attached to the result's user
                // info.
                Commons.saveAESKey(context, ms_login_flag);
                loginResult.getLoginUserInfo().setUserAESKey(ms_login_flag);
            }
        }

        List<String> appVersionList = headers
                .get("MS_LATEST_VERSION");
        if (appVersionList != null && appVersionList.size() >= 1) {
            String versionFlag = appVersionList.get(0); // 判断客户端升级标识

            // Any value other than "1" gives upgrade type 1, and "1" gives type 0. The upgrade
            // fields in this block are set only when the MS_LATEST_VERSION header is present.
            boolean isNeddUpgradeClient = versionFlag != null
                    && !"1".equals(versionFlag.toString());

            if (isNeddUpgradeClient) {
                loginResult.getClientUpgradeInfo().setUpgradeType(1);
            } else {
                loginResult.getClientUpgradeInfo().setUpgradeType(0);
            }
            if (jsonResult.has("LatestVerContent")) {
                loginResult.getClientUpgradeInfo().setUpgradeInfo(
                        jsonResult.getString("LatestVerContent"));
            }
            if (jsonResult.has("valid")) {
                String validStr = jsonResult.getString("valid");
                // Only "1" sets the check flag; any other value leaves it at its default.
                if ("1".equals(validStr)) {
                    loginResult.getClientUpgradeInfo().setNeedCheckValid(true);
                }
            }
            if (jsonResult.has("clientMD5")) {
                loginResult.getClientUpgradeInfo().setClientMD5(
                        jsonResult.getString("clientMD5"));
            }
        }
    }
}
