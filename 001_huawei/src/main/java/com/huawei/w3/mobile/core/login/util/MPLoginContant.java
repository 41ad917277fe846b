/*
 * Holds the string keys under which the login data is stored: the account name, password, login
 * password, CN, cookie, Chinese and English names, user type, public key and AES key. The class
 * has only constants, so callers read and write stored values by these exact key strings.
 */
package com.huawei.w3.mobile.core.login.util;

public class MPLoginContant {
    /**
     * 用户账号列名
     */
    public static final  String USER_NAME_COLUMN_NAME = "userName";
    /**
     * 用户密码列名
     */
    public static final  String USER_PASSWORD_COLUMN_NAME = "userPassword";
    
    /**
     * 指纹保险箱中存储的登录密码列名
     */
    public static final  String USER_DUAL_PASSWORD_COLUMN_NAME = "loginPassword";

    /**
     * 用户 CN 列名
     */
    public static final  String USER_CN_COLUMN_NAME = "userCN";
    /**
     * 用户 Cookie 列名
     */
    public static final  String USER_COOKIE_COLUMN_NAME = "userCookie";
    /**
     * 用户中文名称
     */
    public static final  String USER_NAMEZH_COLUMN_NAME = "userNameZH";
    /**
     * 用户英文名称
     */
    public static final  String USER_NAMEEN_COLUMN_NAME = "userNameEN";
    /**
     * 用户 Type 列名
     */
    public static final  String USER_TYPE_COLUMN_NAME = "userType";
    /**
     * 用户 公钥列名
     */
    public static final  String USER_PUBLIC_KEY_COLUMN_NAME = "publicKey";
    /**
     * 用户 AES密钥列名
     */
    public static final  String USER_AESKEY_COLUMN_NAME = "userAESKey";
}
