/*
 * Login parameters whose setting is narrowed to the MJet MPLoginSetting type; storage stays in the
 * parent class.
 */
package com.huawei.mjet.login.multiform.model;

/**
 * 登录参数（MJet）：用户名、密码与 MJet 登录设置
 */
public class MPLoginParams extends com.huawei.w3.mobile.core.login.multiform.model.MPLoginParams {

    private static final long serialVersionUID = 1L;

    public MPLoginParams() {
        super();
    }

    public MPLoginParams(String userName, String password, MPLoginSetting loginSetting) {
        super(userName, password, loginSetting);
    }

    @Override
    public MPLoginSetting getLoginSetting() {
        // The cast throws ClassCastException if the stored setting is only the parent type.
        return (MPLoginSetting) super.getLoginSetting();
    }

    /**
     * Accepts only the MJet setting type, which keeps the cast in the getter valid.
     */
    public void setLoginSetting(MPLoginSetting loginSetting) {
        super.setLoginSetting(loginSetting);
    }
}
