/*
 * Global constants shared by the library: the client version name and package name, content
 * provider authorities, intent action names, and the URIs used to launch the client, open its
 * login and check for updates.
 */
package com.huawei.mjet.system;

/**
 *    全局常量
 */
public final class Environment {

    public static final int DEBUG_MODE = 13;

    //版本号
    public static final String VERSION_NAME = "W3.Android.V3R2i03";
    
    //W3的包名
    public static final String W3MOBILE_PACKAGE_NAME = "huawei.w3";

    //服务内容提供者
    public static final String AUTHORITY_HWBUS = "huawei.w3.localapp.hwbus.provider";
    /**
     * Like AUTHORITY_HWBUS, these are content provider authority strings naming which provider a
     * content URI addresses.
     */
    public static final String AUTHORITY_W3S = "huawei.w3.w3sprovider";
    public static final String AUTHORITY_SHARED = "huawei.w3.sharedcontentprovider";

    //W3ClientService的行为名
    public static final String ACTION_W3CILENT_SERVICE = "huawei.w3.W3ClientService";

    //透传推送消息的行为名
    public static final String ACTION_PUSH_MESSAGE_TRANSMIT = "huawei.w3.pushservice.action.pushmessage.transmit";

    //启动w3m的scheme地址
    public static final String FIRE_W3M_URI = "openw3m://w3m.example";
    
    //版本检查地址
    public static final String UPDATE_URL = "http://w3m.example/m/Service/ClientDownloadServlet?osType=3&flag=1";

    //启动w3m的scheme地址
    public static final String FIRE_W3M_URI2 = "http://openapp.example";

    //用于打开w3m登录的URL
    public static final String FIRE_W3M_LOGIN_URI = "w3s://huawei.w3";

}
