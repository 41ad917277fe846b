/*
 * Holds the app's shared constants: preference file and key names, storage folder names, request
 * and paging numbers, action strings and switch values. isTrueMobile and DEBUG are read from
 * AppConfiguration when the class is first initialised, and the URLs and ids chosen by DEBUG are
 * computed right after in declaration order, so all of them stay fixed for the life of the
 * process. A static block turns the HTTP_SIGLE text into the code-to-message map http_code_map.
 * getBasePath reads a stored folder path from private preferences and falls back to the fixed path
 * from getSdcardPath.
 */
package huawei.w3.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.mjet.system.AppConfiguration;

import java.util.HashMap;
import java.util.Map;

public class RLContant {
    
    /**
     * Fields that are static final and set from a literal are compile-time constants, so the
     * compiler copies their values into every class that reads them; after changing one, recompile
     * those classes too.
     */
    public static final boolean ISPULLPAGE = true;
    /**
     * Read from AppConfiguration once, when RLContant is first used; unlike the literal constants
     * it is not copied into callers, and it does not follow later configuration changes.
     */
    public static  final boolean isTrueMobile = AppConfiguration.getInstance().isTrueMobile();
    
    public final static String UPDATE = "auto_update_wifi";
    
    public final static String UPDATE_AUTO_UPDATE = "isAuto";
    
    public static final boolean IM_DISABLE = false;
    
    public static final String SAVE_NAME_PASSWORD="save_name_password";

	public static final String WEIBO_CACHEIMAGE_PATH = "weibo_cache_image";

	public static final String DOWNLOAD_PATH = "files";

	public static final String IMAGES_PATH = "images";

	public static final String MOBILE_PATH = "mobile_path";

	public static final String COUNT_MESSAGE = "count_message";

	public static final String SELECT_CACHE = "cache_num";

	public static final String SELECT_MESSAGE = "select_message";

	public static final String SELECT_LANGUAGE = "select_language";

	public static final String SELECT_SERVICE = "select_service";

	public static final String SELECT_AUTO_OFFLINE_MODE = "select_offline_mode";

	public static final String CURR_LOGIN_USER = "curr_user";

	public static final String SIMULATOR_POSTFIX = "u00012345";

	public static final int COOKIE_TIMEOUT = 10086;

	public static final String COOKIE_KEY = "cookie_key";

	public static final int FAILE_CODE = -12345678;
	
	public static final int PAGENUM=10;
	public static final int SHOWPAGE=3;
	public static final int REQUESTCODE=15;
	public static final String ATTACHMENT_PATH="w3_download_attachments";
	
	/**
	 * REPLACE_STR is a prefix of REPLACE_ADD_STR, so any text holding the longer marker also
	 * contains the shorter one, and a search for REPLACE_STR will match inside it.
	 */
	public static final String REPLACE_STR="DAISL";
	public static final String REPLACE_ADD_STR="DAISLADD";
	public static final String ATTACHMENT_VALUE="attachment_hava_value";
	public static final String NEWS_ATTACHMENT_PATH = "news_download_attachments";
	public static final String NEWS_ATTACHMENT_TEMP_PATH = "temp";
	public static final String DATA_FILE_PATH="w3_data_files";
	public static final String VERSION_NAME="client";
	public static final String VERSION_VALUE="W3.Android.V3R1i01";
	public static final int ostype=3;
	/**
	 * 是否是加固版本
	 */
	public final static boolean isHuaweiSafeMode = false;
	/**
	 * 数据服务接口类型：2代表传统2.0数据
	 */
	public static final int type = 2;

	public static final String VERSION_INFO = "version_info";
	public static final String SHAREDPROFERENCES_NAME = "app_set_data";

	public static final String SHAREDPROFERENCES_COMMAN = "comman_shareprefrence";

	public static final String AES_KEY_SHAREDPROFERENCES_NAME = "AES_KEY_SAVE";

	public static final String URLPROXY_NAME = "URLPROXY_SAVE_PATH";

	public static final String URLPROXY_WEB = "urlproxy_web";

	public static final String CACHE_SHAREDPROFERENCES_NAME = "CACHE_SAVE_PATH";

	public static final String CONTACTS_SHAREDPROFERENCES_NAME = "CONTACTS_SAVE_PATH";

	public static final String CONTACTS_TIME_INT = "contacts_time_coun";

	public static final String HTTP_FILE_SIZE_HEADER_FIELD = "MEAP_File_Size";

	public static final String HTTP_DEAL_FRAG = "mobile.example/travel/";

	public static final String RESPONSE_HEADERS_KEY = "RLHttpRequest_Response_Key";

	/**
	 * The phone variants start with a slash and the SD card variants do not, but all four end with
	 * one, so a file name can be appended directly; each RMS path differs only by the _RMS suffix.
	 */
	public static final String TODO_ATTACHMENT_PHONE_PATH = "/todo/todo_attachments/";

	public static final String TODO_ATTACHMENT_SDCARD_PATH = "w3_mobile/todo/todo_attachments/";

	public static final String TODO_ATTACHMENT_PHONE_RMS_PATH = "/todo/todo_attachments_RMS/";

	public static final String TODO_ATTACHMENT_SDCARD_RMS_PATH = "w3_mobile/todo/todo_attachments_RMS/";

	/**
	 * 请求失败最多刷新次数
	 */
	public final static int FAIL_COUNT = 30;

	/**
	 * 设置当前HTTP请求发送端映射类型 0:BYOD类型不访问代理
	 * 1:BYOD类型访问代理;                      
	 * 2:非BYOD类型不访问代理
	 * 3:非BYOD类型访问代理
	 */
	public final static int DEVICE_TYPE = 3;

	/**
	 * Holds the same number as the DEVICE_TYPE code 1 described above, while DEVICE_TYPE itself is
	 * set to 3.
	 */
	public final static int BYOD = 1;

	public final static String FIRST_LOGIN = "first_login";
	public final static String FIRST_TAG = "first_login_tag";
	public final static String AUTO_LOGIN = "auto_login";
	/**
	 * select language
	 */
	public final static String REQUEST_LANGUAGE = "lang";
	/**
	 * cache time
	 */
	public final static String CACHE_TIME = "cache_time";

	public final static int NEED_NO_CACHE = 0;
	/**
	 * Preferences is not setted
	 */
	public static boolean MORE_SET_RESULT = false;
	/**
	 * more service url set
	 */
	public final static String MORE_SERVICE_URL = "service_url";
	/**
	 * more log send
	 */
	public final static String MORE_SET_LOGSEND = "auto_logosend";
	/**
	 * more auto login setting
	 */
	public final static String MORE_SET_LOGIN = "notify_login";
	/**
	 * more notification setting
	 */
	public final static String MORE_SET_NOTIFICATION = "notify_notification";
	/**
	 * more cache setting
	 */
	public final static String MORE_SET_NOTIFY = "notify_cache";
	/**
	 * more no distur start hour
	 */
	public final static String MORE_SET_NODISTUR_STARTH = "disturb_time_startH";
	/**
	 * more no distur start min
	 */
	public final static String MORE_SET_NODISTUR_STARTM = "disturb_time_startM";
	/**
	 * more no distur end hour
	 */
	public final static String MORE_SET_NODISTUR_ENDH = "disturb_time_endH";
	/**
	 * more no distur end min
	 */
	public final static String MORE_SET_NODISTUR_ENDM = "disturb_time_endM";
	/**
	 * more shake call
	 */
	public final static String MORE_SET_SHAKE = "shake_cache";
	
	public final static String MORE_SET_SHAKE_CHILD = "shake_child";
	
	public final static String MORE_SET_SYNCHORN = "synchron_store";

	public final static String KEY_CHAT = "key_chat";

	public final static String SHAREDPROFERENCES_DEVELOPER_MODE = "sp_developer_mode";

	/**
	 * 身份验证方式：0-表示服务器验证；1-表示APP验证
	 */
	public final static String DEVELOPER_MODE = "developer_mode";

	/**
	 * 分发验证方式
	 */
	public static final String DISTRIBUTE_PURPOSE = "purpose";
	/**
	 * 第一次登录标示
	 */
	public static final String IS_FRIST_LOGIN = "first_login_flag";

	/**
	 * 分发验证方式：0-测试验证方式（使用默认服务器账号进行验证）；1-正式验证方式
	 */
	public final static String DISTRIBUTE_PURPOSE_DEFAULT = "distribute_default";

	public final static String DISTRIBUTE_PURPOSE_SHORTCUT = "distribute_shortcut";

	public final static String DISTRIBUTE_PURPOSE_THREEAPK = "distribute_threeapk";


	public static final String USER_NAME = "user_name";
	public static final String USER_NAMECN = "user_namecn";
	public static final String USER_NAMEEN = "user_nameen";
	public static final String USERCN = "usercn";
	public static final String USER_PWD = "user_pwd";
	public static final String USER_TYPE = "user_type";
	public static final String UUID_NAME = "uuid";

	/**
	 * 开启
	 */
	public final static int OPEN = 1;

	/**
	 * 关闭
	 */
	public final static int CLOSE = 0;

	/**
	 * 设置开发者模式：0-开启；1-关闭
	 */
	public final static int DEVELOPERMODE_YES = 0;

	/**
	 * 设置开发者模式：0-开启；1-关闭
	 */
	public final static int DEVELOPERMODE_NO = 1;

	/**
	 * PERIOD_ values rise with the length of the period, from 1 for an hour to 4 for a month, so
	 * they can be compared by size.
	 */
	public final static int PERIOD_HOUR = 1;

	public final static int PERIOD_DAY = 2;

	public final static int PERIOD_WEEK = 3;

	public final static int PERIOD_MONTH = 4;

	/**
	 * Priorities are spaced 1, 5 and 10 rather than 1, 2, 3; a value between two levels matches no
	 * named constant.
	 */
	public final static int PRIORITY_LOW = 1;

	public final static int PRIORITY_MEDDILE = 5;

	public final static int PRIORITY_HIGH = 10;

	/**
	 * Where this setting holds a DEVELOPERMODE_ value, 0 means on and 1 means off, the reverse of
	 * OPEN (1) and CLOSE (0) above.
	 */
	public static final String SETTING_DEVELOPER_MODE = "setting_developer_mode";

	public static final String SETTING_SERVER_URL = "setting_server_url";

	public static final String SETTING_PROXY_URL = "setting_proxy_url";

	public static final String SETTING_PROXY_SWITCH = "setting_proxy_switch";

	public static final String SETTING_SEND_EXCEPTION = "setting_log_send";

	public static final String SETTING_CACHE_TIMES_CONFIG = "setting_cache_times_config";
	public static final String SETTING_NODISTURB_START_HOUR = "setting_nodisturb_start_hour";
	public static final String SETTING_NODISTURB_START_MINUTE = "setting_nodisturb_start_minute";
	public static final String SETTING_NODISTURB_END_HOUR = "setting_nodisturb_end_hour";
	public static final String SETTING_NODISTURB_END_MINUTE = "setting_nodisturb_end_minute";

	public static final String SETTING_AUTOLOGIN = "setting_autologin";

	public static final String SP_NAME = "w3s_preferences";

	public static final String OPEN_PROXY = "OPEN_PROXY";

	public static final String STORE_POST = "post";

	public static final String STORE_DELETE = "delete";

	public static final String STORE_SCREEN = "store_screen";

	/**
	 * These three ids are Strings, so compare them with equals, not ==, and not with the int
	 * values SELECTED or UN_SELECTED.
	 */
	public static final String STORE_OFFICE_ID = "0";

	public static final String STORE_NEWS_ID = "1";

	public static final String STORE_SNS_ID = "2";

	public static final String STORE_LOCAL_APP = "local App";

	public static final String STORE_XML_APP = "xml App";
	
	public static final String STORE_HYBRID = "hybrid App";

	public static final String STORE_WEB = "web";

	public static final String STORE_NEWS_APP = "w3 news App";

	public static final String STORE_THIRD_APP = "third party App";

	public static final String STORE_ZIP_PATH = "store_zip";
	
	public static final String STORE_THREE_PATH = "three";
	
	public static final String STORE_ADD_ZIP = "add_zip";
	
	public static final String STORE_SYNADD_ZIP = "synadd_zip";
	
	public static final String STORE_UPDATE_ZIP = "update_zip";
	
	public static final int UN_SELECTED = 0;
	
	public static final int SELECTED = 1;
	
	public static final String NEWS_READ_CACHE = "news_read_cache_id";

	public static final String NEWS_ID = "5e6174f84b3845bf95f2a5043b69690c";

	public static final String SNS_ID = "324162b6186a441f940b7b79cd262762";

	public static final String OFFICE_ID = "ca0649ba9d884d9389fca14f0480fade";
	
	public static final String STORE_CACHEIMAGE_PATH = "store_cache_image";
	
	public static final String NEWS_CACHEIMAGE_PATH = "news_cache_image";
	
	public static final String STORE_ONEIMAGE_PATH = "store_temp_image";
	
	public static final String ESPACE_BRODCASE_URL = "com.huawei.eSpaceMobile.startup";
	
	public static final String ESPACE_PACKAGE_NAME = "com.huawei.module";
	
	/**
	 * The URL ends with the same package id as ESPACE_PACKAGE_NAME, so the two must be changed
	 * together.
	 */
	public static final String ESPACE_MARKET_URL = "https://market.android.com/details?id=com.huawei.module";
	
	
	/**
	 * Each catalog has a base name plus CN and EN variants formed by appending those suffixes,
	 * e.g. news, newsCN and newsEN.
	 */
	public static final String APP_CATALOG_NEWS = "news";
	
	public static final String APP_CATALOG_NEWS_CN = "newsCN";
	
	public static final String APP_CATALOG_NEWS_EN = "newsEN";
	
	public static final String APP_CATALOG_OFFICE = "office";
	
	public static final String APP_CATALOG_OFFICE_CN = "officeCN";
	
	public static final String APP_CATALOG_OFFICE_EN = "officeEN";
	
	public static final String APP_CATALOG_SNS = "sns";
	
	public static final String APP_CATALOG_SNS_CN = "snsCN";
	
	public static final String APP_CATALOG_SNS_EN = "snsEN";
	
	
	public static final String TO_ADD_APP_ID = "toAddAppInfo";
	
	public static final String APP_DOWNLOAD_ACTION_NAME = "com.huawei.w3.AddAppSuccess";
	
	public static final String APP_INSTALL_ACTION_START = "meap_app_install_action_start";
	
	public static final String APP_INSTALL_ACTION_PROGRESS = "meap_app_install_action_progress";
	
	public static final String APP_INSTALL_ACTION_OVER = "meap_app_install_action_over";
	
	public static final String APP_UNINSTALL_ACTION = "meap_app_uninstall_action";
	
	/**
	 * These flags are literal constants, so the code guarded by them is decided at compile time,
	 * not at run time.
	 */
	public static final boolean VERSION_403 = false;
	
	public static final boolean isTodoDebug = false;

	public static final boolean SENSOREMULATOR = true;

	/**
	 * True whenever the configured debug mode is any value other than 13. The fields below read
	 * it, so it must stay declared above them: a static field read before its own initialiser runs
	 * is still false.
	 */
	public static final boolean DEBUG = AppConfiguration.getInstance().getDebugMode() != 13;
	//微博
	public static final String BLOG_URL = DEBUG ? "http://mobile-beta.example/cn/wap/t/index.php?app=w3g" : "http://mobile.example/t3g";

	/**
	 * Each id has one value when DEBUG is true and another when it is false; for this first one,
	 * "7569" versus "7596".
	 */
	public static final String NEWS_HUAWEIPEOPLE_ID =DEBUG ? "7569":"7596";
	
	public static final String NEWS_HUAWEIPEOPLE_ID_EN=DEBUG ? "16493":"16492";
	
	public static final String NEWS_MANAGERPAPER_ID=DEBUG ? "7570":"7507";

	/**
	 * Ends with a question mark, so text appended to it forms the query string.
	 */
	public static final String STORE_URL = DEBUG ? "http://mobile-beta.example/m/Service/AppStoreServlet?" : "http://mobile.example/m/Service/AppStoreServlet?";

	/**
	 * Entries are separated by & and each holds a status code, a colon and a message. The field is
	 * not final, but only the static block below reads it, so a later change does not reach
	 * http_code_map.
	 */
	public static String HTTP_SIGLE = "202:Accepted&502:Bad Gateway&405:Bad Method&400:Bad Request&408:ClientTimeout&409:Conflict&" + "201:Created&413:Entity too large&403:Forbidden&504:Gateway timeout&410:Gone&500:Internal error&411:Length required&301:Moved permanently&" + "302:Moved temporarily&300:Multiple choices&406:Not acceptable&203:Not authoritative&404:Not found&501:Not implemented&304:Not modified&" + "204:No content&200:OK&206:Partial&402:Payment required&412:Precondition failed&407:Proxy authentication required&414:Request too long&205:Reset&" + "303:See othe&401:Unauthorized&503:Unavailable&415:Unsupported type&305:Use proxy&505:Version not supported";

	public static Map<String, String> http_code_map = null;

	static {
		// Must stay after HTTP_SIGLE: static initialisers run in textual order, and before its own
		// line HTTP_SIGLE is still null.
		http_code_map = new HashMap<String, String>();
		String str[] = HTTP_SIGLE.split("&");
		for (int i = 0; i < str.length; i++) {
			// Splits at the first colon only: "404:Not found" gives key "404" and value "Not
			// found". An entry with no colon makes substring(0, -1) throw and stops the class from
			// initialising; a repeated code keeps the later message.
			http_code_map.put(str[i].substring(0, str[i].indexOf(":")), str[i].substring(str[i].indexOf(":") + 1));
		}
	}

	/**
	 * Returns a fixed relative asset path; it does not look up any SD card.
	 */
	public static String getSdcardPath() {
			return "android_asset/isite_demo/";
	}

	public static String getBasePath(Context mContext) {
		// The preferences file and the key inside it are both named unZipFilePath; with nothing
		// stored, the result is getSdcardPath(), "android_asset/isite_demo/".
		SharedPreferences shareAndTaskPath = mContext.getSharedPreferences("unZipFilePath", Context.MODE_PRIVATE);
		String basePath = shareAndTaskPath.getString("unZipFilePath", RLContant.getSdcardPath());
		return basePath;
	}

	
}
