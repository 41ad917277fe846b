/*
 * Core login user information with a user scope and a dynamic public key added, both defaulting to
 * empty strings. The login password has no field of its own: its accessors read and write the
 * inherited RSA password. from converts a core instance by copying fields one by one.
 */
package com.huawei.mjet.login.multiform.model;

/**
 * 登录用户信息（MJet）。
 * 字段沿用当前框架的登录用户信息；MJet 的登录密码即 RSA 密码，另加用户范围与服务器下发的动态公钥。
 */
public class MPLoginUserInfo extends com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo {

    private static final long serialVersionUID = 1L;

    /** 用户范围 */
    private String userScope = "";

    /** 服务器返回的随机 RSA 公钥 */
    private String dynamicPublicRSAKey = "";

    /**
     * 由当前框架的用户信息生成 MJet 用户信息；参数已是 MJet 类型或为 null 时原样返回
     */
    public static MPLoginUserInfo from(com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo info) {
        // A null argument or one already of the MJet type is returned as the same object, not a
        // copy.
        if (info == null || info instanceof MPLoginUserInfo) {
            return (MPLoginUserInfo) info;
        }
        // Only the fields listed below are copied; any other parent field stays at its default,
        // and scope and dynamic key stay empty.
        MPLoginUserInfo userInfo = new MPLoginUserInfo();
        userInfo.setUserName(info.getUserName());
        userInfo.setUserPassword(info.getUserPassword());
        userInfo.setUserRsaPassword(info.getUserRsaPassword());
        userInfo.setUserLoginPasswordLength(info.getUserLoginPasswordLength());
        userInfo.setPhoneNumber(info.getPhoneNumber());
        userInfo.setUserCookie(info.getUserCookie());
        userInfo.setUserAESKey(info.getUserAESKey());
        userInfo.setUserType(info.getUserType());
        userInfo.setUserNameEN(info.getUserNameEN());
        userInfo.setUserNameZH(info.getUserNameZH());
        userInfo.setUserCN(info.getUserCN());
        userInfo.setIsSFReg(info.getIsSFReg());
        userInfo.setMailAddr(info.getMailAddr());
        userInfo.setAuType(info.getAuType());
        return userInfo;
    }

    /**
     * RSA 加密后的登录密码
     */
    public String getUserLoginPassword() {
        // An alias of the RSA password, so setting either value changes the other.
        return getUserRsaPassword();
    }

    public void setUserLoginPassword(String userLoginPassword) {
        setUserRsaPassword(userLoginPassword);
    }

    public String getUserScope() {
        return userScope;
    }

    public void setUserScope(String userScope) {
        this.userScope = userScope;
    }

    public String getDynamicPublicRSAKey() {
        return dynamicPublicRSAKey;
    }

    public void setDynamicPublicRSAKey(String dynamicPublicRSAKey) {
        this.dynamicPublicRSAKey = dynamicPublicRSAKey;
    }
}
