/*
 * A login response made of the inherited HTTP fields plus parsed user, upgrade and password-expiry
 * information and two outcome flags. The three info objects start as empty instances, so their
 * getters return non-null unless set to null. The derived checks isNeedUpgradeClient and
 * isPasswordExpired read those objects, and getLoginErrorInfo falls back to the response itself
 * when no error info was set.
 */
package com.huawei.mjet.login.multiform.model;

import com.huawei.w3.mobile.core.login.multiform.model.MPAccountExpiredInfo;
import com.huawei.mjet.request.receiver.MPHttpResult;

/**
 * 登录请求结果（MJet）：HTTP 结果加上解析出的登录用户信息、升级信息、密码过期信息与登录状态
 */
public class MPLoginResult extends MPHttpResult {

    private static final long serialVersionUID = 1L;

    /**
     * Empty instances rather than null, so parsers can fill them in place.
     */
    private MPLoginUserInfo loginUserInfo = new MPLoginUserInfo();

    private MPClientUpgradeInfo clientUpgradeInfo = new MPClientUpgradeInfo();

    private MPAccountExpiredInfo accountExpiredInfo = new MPAccountExpiredInfo();

    /**
     * Null until set; see getLoginErrorInfo for the fallback.
     */
    private MPLoginErrorInfo loginErrorInfo;

    /**
     * Both flags start false, so an unparsed result reads as neither successful nor a credential
     * error.
     */
    private boolean isLoginSuccuss = false;

    private boolean isUserNameOrPasswordError = false;

    public MPLoginResult() {
        super();
    }

    /**
     * 以 HTTP 请求结果构造，复制其响应码、结果、JSON 与响应头
     */
    public MPLoginResult(MPHttpResult httpResult) {
        super(httpResult);
    }

    public MPLoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(MPLoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public MPClientUpgradeInfo getClientUpgradeInfo() {
        return clientUpgradeInfo;
    }

    public void setClientUpgradeInfo(MPClientUpgradeInfo clientUpgradeInfo) {
        this.clientUpgradeInfo = clientUpgradeInfo;
    }

    public MPAccountExpiredInfo getAccountExpiredInfo() {
        return accountExpiredInfo;
    }

    public void setAccountExpiredInfo(MPAccountExpiredInfo accountExpiredInfo) {
        this.accountExpiredInfo = accountExpiredInfo;
    }

    /**
     * 登录错误信息；未设置时由响应码与结果生成
     */
    public MPLoginErrorInfo getLoginErrorInfo() {
        // The fallback is built fresh on each call and is not stored, so changes made to it are
        // lost. A 401 response with text "denied" gives code 401 and message "denied".
        if (loginErrorInfo == null) {
            return new MPLoginErrorInfo(getResponseCode(), getResult());
        }
        return loginErrorInfo;
    }

    public void setLoginErrorInfo(MPLoginErrorInfo loginErrorInfo) {
        this.loginErrorInfo = loginErrorInfo;
    }

    public boolean isLoginSuccuss() {
        return isLoginSuccuss;
    }

    public void setLoginSuccuss(boolean isLoginSuccuss) {
        this.isLoginSuccuss = isLoginSuccuss;
    }

    public boolean isUserNameOrPasswordError() {
        return isUserNameOrPasswordError;
    }

    public void setUserNameOrPasswordError(boolean isUserNameOrPasswordError) {
        this.isUserNameOrPasswordError = isUserNameOrPasswordError;
    }

    /**
     * 是否需要升级客户端（升级类型不为“无”）
     */
    public boolean isNeedUpgradeClient() {
        // Checks for null because the setter accepts null; a null upgrade info means no upgrade.
        return clientUpgradeInfo != null
                && clientUpgradeInfo.getUpgradeType() != MPClientUpgradeInfo.CLIENT_UPGRADE_TYPE_NONE;
    }

    /**
     * 是否密码过期
     */
    public boolean isPasswordExpired() {
        // A null expiry info counts as not expired.
        return accountExpiredInfo != null && accountExpiredInfo.isExpired();
    }
}
