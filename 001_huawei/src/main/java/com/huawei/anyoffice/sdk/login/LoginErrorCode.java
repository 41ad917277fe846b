package com.huawei.anyoffice.sdk.login;

/**
 * SDK错误码.<br>
 *
 */
public class LoginErrorCode {
    /**
     * SDK网关登录状态码.<br>
     *
     */
    public static final int ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED = -4302;

    // 0 登录成功
    public static final int LOGIN_OK = 0;
    // 1 网络错误
    public static final int LOGIN_ERR_NETWORK = 1;
    // 2 密码错误
    public static final int LOGIN_ERR_PASSWORD = 2;
    // 3 未认证
    public static final int LOGIN_ERR_APP_NOTAUTH = 3;
    // -110 长时间离线
    public static final int LOGIN_LONG_TIME_OFFLINE = -110;
    // 273 其他未知错误
    public static final int LOGIN_ERR_UNKNOWN = 273;
    // 0 认证成功
    public static final int AUTH_OK = 0;

}
