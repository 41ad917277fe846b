/*
 * Holds fixed build and deployment settings as constants: URI schemes for opening the app, content
 * provider authorities, a broadcast action name, the upgrade address, a minimum required version,
 * and the package and version identifiers. Three private values are exposed only through static
 * getters.
 */
package com.huawei.w3.mobile.core.system;

public final class Environment {

	public static final int DEBUG_MODE = 13;

	private static final String VERSION_NAME = "W3.Android.V3R5i02";

	public static final String LOGIN_CLASS_NAME = "huawei.w3.login.W3LoginActivity";
	public static final String DEVICE_TYPE = "mobile";
	public static final String EDM_TYPE = "uniportal";
	public static final String USER_TYPE = "";

	/**
	 * Despite the key-like name, the value is the literal string "false", not a preference key.
	 */
	public static final String SUPPORT_OFFLINE_FLAG_KEY = "false";

	public static final String THEME_NAME = "red";

	public static final String TRUE_MOBILE = "true";

	/**
	 * 应用访问uri
	 */

	public static final String APP_ACCESS_URI = "openw3m://w3m.corp.example";
	public static final String FIRE_W3M_LOGIN_URI = "w3s://huawei.w3";
	/**
	 * Same value as APP_ACCESS_URI; the two names stay separate constants, so changing one does
	 * not change the other.
	 */
	public static final String FIRE_W3M_URI = "openw3m://w3m.corp.example";
	public static final String FIRE_W3M_URI2 = "http://openApp.corp.example";

	public static final String APP_DOWNLOAD_WEBSITE = "";

	public static final String SIMULATOR_POSTFIX = "";

	public static final String PROXY_URL = "";

	public static final String W3MOBILE_BUILD_TYPE = "w3mobile.build_type";
	private static final String AUTHORITY_SHARED = "huawei.w3.sharedcontentprovider";

	public static final String AUTHORITY_W3S = "huawei.w3s.provider";
	public static final String AUTHORITY_CONTACT = "huawei.w3.contact";
	/**
	 * Kept as a string, so callers that compare versions must parse it to a number first; a plain
	 * string comparison would rank "5" above "43".
	 */
	public static final String MIN_REQUIRED_W3_VERSION = "43";

	public static final String ACTION_PUSH_MESSAGE_TRANSMIT = "huawei.w3.pushservice.action.pushmessage.transmit";

	// 升级入口
	/**
	 * 升级地址
	 */
	public static final String UPDATE_URL = "http://w3m.corp.example/m/Service/ClientDownloadServlet?osType=3&flag=1";

	/**
	 * 私有常量 应用包名
	 */
	private static final String W3MOBILE_PACKAGE_NAME = "huawei.w3";
	
	/**
	 * 获取W3移动商务的包名
	 * @return 应用包名
	 */
	public static String getW3mobilePackageName(){
		// Public static final String fields are copied into calling classes at compile time, but
		// this getter is read at run time, so changing the private value only needs this class
		// rebuilt.
		return W3MOBILE_PACKAGE_NAME;
	}

	public static String getAuthorityShared() {
		return AUTHORITY_SHARED;
	}

	/**
	 * 获取软件版本
	 * @return 软件版本名称
	 */
	public static String getVersionName() {
		return VERSION_NAME;
	}
}
