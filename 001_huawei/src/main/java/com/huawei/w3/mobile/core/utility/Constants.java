/*
 * Holds shared constant values: preference and intent key names, URI schemes, file and directory
 * names, a database name and version, and request parameter names. Most fields are static final
 * and fixed at compile time. A few are plain static fields that any code can reassign at run time,
 * so their values are state shared across the whole process and seen by every reader.
 */
package com.huawei.w3.mobile.core.utility;

import com.huawei.w3.mobile.core.system.Environment;

public class Constants {

	public static final String VERSION_NAME = "client";
	public static final String MJET = "mjet";
	public static final String UUID_NAME = "uuid";
	public static final String SYSTEM_LANUAGE = "system_lanuage";
	public static final String MJET_PREFERENCES = "mjet_preferences";
	public static final String STORE_ZIP_PATH = "store_zip";
	public static final String STORE_DATABASE_PATH = "databases";

	/**
	 * Not a compile-time constant: it is filled once, when this class is first initialized, from
	 * the Environment call. It keeps whatever that call returned at that moment and is not
	 * recomputed later.
	 */
	public static final String W3MOBILE_PACKAGE_NAME = Environment.getW3mobilePackageName();
	public static final String W3M_WEBSITE = "http://mobile.example/m";

	/**
	 * Not final, unlike most fields here, so callers may replace this value and LOGIN_CLASS_NAME
	 * at run time, and every later reader sees the replacement.
	 */
	public static String SETTING_CLASS_NAME = "setting_class";
	public static String LOGIN_CLASS_NAME = "login_class";

	/**
	 * Reuses the platform's Intent.ACTION_VIEW string, so an Intent built with this action asks
	 * the system to view data such as the openw3m or openw3mpad URIs declared next.
	 */
	public static final String FIRE_W3M_ACTION = android.content.Intent.ACTION_VIEW;
	public static final String FIRE_W3MPAD_URI = "openw3mpad://mobile.example";
	public static final String FIRE_W3M_URI = "openw3m://mobile.example";
	public static final String FIRE_W3M_KEY_LOGINOPTIONS = "loginOptions";
	public static final String FIRE_W3M_APPURI_KEY = "url";
	public static final String FIRE_W3M_TARGET_KEY = "target";
	public static final String FIRE_W3M_TARGET_FIRE_INTERNAL_APP = "fireInternalApp";
	public static final String FIRE_W3M_TARGET_LOGIN = "loginw3";
	public static final String FIRE_W3M_TARGET_BACKW3 = "backw3";

	public static final String W3MOBILEPAD_PACKAGE_NAME = "com.huawei.w3";
	public static final int INSIGHT_DB_VERSION = 1;
	public static final String INSIGHT_DB_NAME = "insight.db";
	public static final String ATTACHMENT_PATH = "w3_download_attachments";
	public static final String CRASH_LOG_FILE_NAME = "w3_crash_log";
	public static final String MOBILE_PATH = "mobile_path";
	
	/** SDCARD保存升级APK文件的目录  */
	public static final String DOWNLOAD_APK_PATH = "files";
	
	/**COOKIE过期  */
	public static final int COOKIE_TIMEOUT = 10086;
	
	public final static String SERVER_W3_VERSION = "server_w3_version";
	public final static String SERVER_W3_VERSION_CODE = "server_w3_version_code";
	public final static String SERVER_W3_NEED_UPGRADE = "server_w3_need_upgrade";
	public final static String SERVER_W3_VERSION_MD5 = "server_w3_version_md5";
	public final static String SERVER_W3_VERSION_PROMPT_MESSAGE = "server_w3_version_prompt_message";
	public final static String SERVER_W3_VERSION_VALID = "server_w3_version_valid";
	
	/**
	 * Mutable flag shared across the process; it starts false and stays false until some code sets
	 * it, with no synchronization here.
	 */
	public static boolean isGetExpiredCookie = false;
	public static final String RESPONSE_HEADERS_KEY = "httpRequest_response_key";
	/**
	 * DOWNLOAD_PATH, HTTP_FILE_SIZE_HEADER_FIELD and OPEN_PROXY are also non-final, so these
	 * values are only defaults that can be overwritten at run time.
	 */
	public static String DOWNLOAD_PATH = "MEAP/Download";
	public static String HTTP_FILE_SIZE_HEADER_FIELD = "MEAP_File_Size";
	public static final String MORE_SET_LOGSEND = "auto_logosend";
	public static final String MORE_SET_LOGSEND_URL = "auto_logosend_url";
	public static final String MORE_SET_LOGSEND_MODE = "auto_logosend_mode";
	public static final String IMAGE_LINK_PARAMS = "image_link_params";
	public static String OPEN_PROXY = "OPEN_PROXY";
	/**
	 * Declared as char rather than String, so comparisons against single characters need no
	 * conversion.
	 */
	public static final char EQUAL = '=';
	public static final char SEMICOLON = ';';

	/***IM STARTS  ****/

	// 即时通讯的登陆参数名
	public static final String IM_USERNAME = "username";
	/**
	 * Parameter names for instant-messaging login; these are the keys sent with the values, not
	 * the credentials themselves.
	 */
	public static final String IM_PASSWORD = "password";
	public static final String IM_DEVICE_ID = "deviceId";
	public static final String IM_CLIENT_VERSION = "clientId";

	public static final String IM_PUBLIC_KEY_FLAG = "publicKeyFlag";
	/***IM ENDS ****/
	
	/** 
     *服务器错误跟踪ID
     */  
    public static final String TRACE_ID = "traceId";
    
    /** 
     *服务器操系统版本号
     */  
    public static final String SDK_INT = "systemVersion";
    
    /** 
     * 服务器终端型号
     */
    public static final String DEVICES_MODEL = "deviceModel";
}
