/*
 * Login setting with four options added to the parent: login URL (null by default), saving
 * credentials (on), auto login (off) and progress dialog (on); these are plain fields with getters
 * and setters.
 */
package com.huawei.mjet.login.multiform.model;

/**
 * 登录设置（MJet）：在当前框架的登录设置上增加登录地址、是否保存用户名密码、是否自动登录、是否显示进度框。
 */
public class MPLoginSetting extends com.huawei.w3.mobile.core.login.multiform.model.MPLoginSetting {

    /**
     * Fixed serialized form for a setting passed as Serializable.
     */
    private static final long serialVersionUID = 1L;

    /** 登录地址；为 null 时使用默认登录地址 */
    private String loginUrl;

    /** 是否保存用户名和密码 */
    private boolean isSaveUserAndPassword = true;

    /** 是否自动登录 */
    private boolean isAutoLogin = false;

    /** 是否显示登录进度框 */
    private boolean isShowProgressDialog = true;

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public boolean isSaveUserAndPassword() {
        return isSaveUserAndPassword;
    }

    public void setSaveUserAndPassword(boolean isSaveUserAndPassword) {
        this.isSaveUserAndPassword = isSaveUserAndPassword;
    }

    public boolean isAutoLogin() {
        return isAutoLogin;
    }

    public void setAutoLogin(boolean isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public boolean isShowProgressDialog() {
        return isShowProgressDialog;
    }

    public void setShowProgressDialog(boolean isShowProgressDialog) {
        this.isShowProgressDialog = isShowProgressDialog;
    }
}
