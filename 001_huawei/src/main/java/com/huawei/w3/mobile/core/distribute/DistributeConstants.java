/*
 * Holds the intent extra keys and target strings that the distribution code reads, adding them to
 * the inherited AccessW3Constants.
 */
package com.huawei.w3.mobile.core.distribute;

import com.huawei.w3.mobile.core.utility.access.AccessW3Constants;

/**
 * In the manager, AppID marks an app-launch intent, url is opened after login, and only the
 * loginw3, fireApp and pushMessage targets are matched to numeric codes.
 */
public class DistributeConstants extends AccessW3Constants
{
    /**
     * DistributeManager puts the parsed DistributeInfo under this extra key when it sends the user
     * to the login activity.
     */
    public static String PARAM_DISTRIBUTE = "distribute";

    /**
     * 参数 - 方向表
     */
    public static final String PARAM_APPID = "AppID";

    /**
     * 参数 - 方向表
     */
    public static final String PARAM_APPVERSION = "AppVersionID";

    /**
     * 参数 - 方向表
     */
    public static final String PARAM_APPNAME = "appName";

    /**
     * 参数 - 固定参数名不能修改，不带参数的消息唤起
     */
    public static final String PARAM_PARAMS = "params";

    /**
     * 参数 - 固定参数名不能修改，带有参数的消息唤起
     */
    public static final String PARAM_NOTIFY_APPID = "appID";

    /**
     * 参数 - 界面跳转网页
     */
    public static final String PARAM_URL = "url";

    /**
     * 目标 - 默认进入W3首页
     */
    public static final String TARGET_BACKW3 = "backw3";

    /**
     * 目标 - 进入登录界面
     */
    public static final String TARGET_LOGINW3 = "loginw3";

    /**
     * 目标 - 进入升级界面
     */
    public static final String TARGET_UPGRADEW3 = "upgradew3";

    /**
     * 目标 - 直接进入手机W3
     */
    public static final String TARGET_AUTO_LOGIN = "autologin";

    /**
     * 目标 - 直接进入子应用
     */
    public static final String TARGET_FIREAPP = "fireApp";

    /**
     * 目标 - 消息推送
     */
    public static final String PUSH_MESSAGE = "pushMessage";
}
