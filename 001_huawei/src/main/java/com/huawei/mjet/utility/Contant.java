/*
 * Shared constant names and values used across the library: the mjet_preferences file and its
 * keys, storage folder names, request encryption states, intent extras for launching the companion
 * client, its package names, and the JSON keys that Commons.getIMAuthInfo writes.
 */
package com.huawei.mjet.utility;

public class Contant {

    /**
     * Preference key under which Commons.getLocalDeviceID caches the device id and
     * Commons.getPhoneUid reads it back.
     */
    public final static String UUID_NAME = "uuid";
    // MJet文件夹名称
    public final static String MJET = "mjet";
    // 下载APK文件夹名称
    public final static String DOWNLOAD_APK_PATH = "files";
    // 附件--附件名称
    public final static String ATTACHMENT_PATH = "w3_download_attachments";
    // 数据库--文件夹名称
    public final static String STORE_DATABASE_PATH = "databases";
    // 压缩包、解压包--文件夹名称
    public final static String STORE_ZIP_PATH = "store_zip";
    // 插件数据--文件夹名称
    public static final String MOBILE_PATH = "mobile_path";
    /**
     * Name of the shared-preferences file that Commons reads and writes for the language, the
     * uuid, RSA key data and saved credentials.
     */
    public final static String MJET_PREFERENCES = "mjet_preferences";
    // 保存系统语言
    public final static String SYSTEM_LANUAGE = "system_lanuage";
    // UUID--保存UUID的版本号
    public final static String VERSION_NAME = "client";
    // clientParams--返回追加信息
    public final static String CLIENT_PARAMS = "clientParams";
    // cookie-timeout
    public final static int COOKIE_TIMEOUT = 10086;

    /**
     * Three distinct request encryption states: default, encrypt and do not encrypt.
     */
    public final static int REQUEST_ENCRYPT_STATUS_DEFAULT = 0x00000000;// 默认
    public final static int REQUEST_ENCRYPT_STATUS_YES = 0x00000001;// 加密请求
    public final static int REQUEST_ENCRYPT_STATUS_NO = 0x00000002;// 不加密请求

    public static String SETTING_CLASS_NAME = "setting_class";
    public static String LOGIN_CLASS_NAME = "login_class";

    public static String DOWNLOAD_PATH = "MEAP/Download";
    public static String HTTP_FILE_SIZE_HEADER_FIELD = "MEAP_File_Size";

    public static String OPEN_PROXY = "OPEN_PROXY";

    public static final String REQUEST_LANGUAGE = "lang";
    
    public static final String RESPONSE_HEADERS_KEY = "httpRequest_response_key";
    
    public static final String CRASH_LOG_FILE_NAME = "w3_crash_log";

    public static final String MORE_SET_LOGSEND = "auto_logosend";
    public static final String MORE_SET_LOGSEND_MODE = "auto_logosend_mode";
    public static final String MORE_SET_LOGSEND_URL = "auto_logosend_url";
    
    public static final String INSIGHT_DB_NAME = "insight.db";
    public static final int INSIGHT_DB_VERSION = 1;

    /**
     * The companion URIs below are opened with an ACTION_VIEW intent, and the "target" and "url"
     * keys are set as extras on it.
     */
    public static final String FIRE_W3M_ACTION = "android.intent.action.VIEW";
    public static final String FIRE_W3M_URI = "openw3m://mobile.example";// 唤醒手机W3的uri
    public static final String FIRE_W3MPAD_URI = "openw3mpad://mobile.example";// 唤醒PAD客户端对应的URI
    /*
     * 应启动APP的访问URI，通过"url"指定
     */
    public static final String FIRE_W3M_APPURI_KEY = "url";
    /*
     * 目标操作类型，通过"target"指定
     */
    public static final String FIRE_W3M_TARGET_KEY = "target";
    /**
     * Value for the "target" extra; Commons.openW3NotLoginDialog sends "loginw3" to ask the
     * companion to log in.
     */
    public static final String FIRE_W3M_TARGET_LOGIN = "loginw3";
    public static final String FIRE_W3M_TARGET_BACKW3 = "backw3";
    public static final String FIRE_W3M_TARGET_FIRE_INTERNAL_APP = "fireInternalApp";
    public static final String FIRE_W3M_KEY_LOGINOPTIONS = "loginOptions";
    public static final String W3M_WEBSITE = "http://mobile.example/m";
    /**
     * Commons.getW3PackageName returns this name for device type "pad" and W3MOBILE_PACKAGE_NAME
     * for every other type.
     */
    public static final String W3MOBILEPAD_PACKAGE_NAME = "com.huawei.w3";
    public static final String W3MOBILE_PACKAGE_NAME = "huawei.w3";

    /**
     * JSON keys for the object built by Commons.getIMAuthInfo.
     */
    public static final String IM_DEVICE_ID = "deviceId";
    public static final String IM_USERNAME = "username";
    public static final String IM_PASSWORD = "password";
    public static final String IM_PUBLIC_KEY_FLAG = "publicKeyFlag";
    public static final String IM_CLIENT_VERSION = "clientId";
}
