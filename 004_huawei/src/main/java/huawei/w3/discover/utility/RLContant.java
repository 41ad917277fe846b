/*
 * Holds app-wide constants: feature flags, preference file names and keys, broadcast action
 * strings, cache and attachment directory names, store category codes and server endpoints. Most
 * are compile-time constants, which the compiler copies into every class that uses them, so
 * changing one means rebuilding those classes. DEBUG, isTrueMobile and TOKEN_URL are different:
 * they call the configuration and proxy utilities when this class is first loaded. Those utilities
 * must be ready at that moment, and the values stay fixed afterwards. DEBUG also chooses between
 * paired values for the blog and store addresses and for the magazine and management news ids.
 */
package huawei.w3.discover.utility;

import com.huawei.w3.mobile.core.system.AppConfiguration;
import com.huawei.w3.mobile.core.utility.MPUtils;

public class RLContant {
    /** DEBUG模式 */
    public static final boolean DEBUG = AppConfiguration.getInstance().getDebugMode() != 13; 
    public static final boolean VERSION_403 = false;
    /**
     * The only field here that is not final, so any class can change it at run time and all
     * readers see the shared value. It starts false in each new process.
     */
    public static  boolean MORE_SET_RESULT = false;
    public static final boolean SENSOREMULATOR = true;
    public static final boolean IM_DISABLE = false;
    public static final boolean ISPULLPAGE = true;
    /**
     * Read from the configuration once at class load, like DEBUG, so callers do not inline it and
     * later configuration changes do not reach it.
     */
    public static final boolean isTrueMobile = AppConfiguration.getInstance().isTrueMobile();
    
    public static final boolean isTodoDebug = false;
    public static final boolean isHuaweiSafeMode = false;
    
    public static final String VERSION_NAME = "client";
    public static final String VERSION_VALUE = "W3.Android.V3R1i01"; // 版本号
    public static final String SIMULATOR_POSTFIX = "u00000000"; // 模拟器号码标识
    /**
     * The second marker begins with the first one, so a search for the shorter string also matches
     * inside the longer one.
     */
    public static final String REPLACE_STR = "DAISL";
    public static final String REPLACE_ADD_STR = "DAISLADD";
    
    /** 需要重新登录的提示 */
    public static final int COOKIE_TIMEOUT = 10086;
    
    /**
     * The market entry ends with the same package id as ESPACE_PACKAGE_NAME, so these values must
     * change together.
     */
    public static final String ESPACE_BRODCASE_URL = "com.huawei.eSpaceMobile.startup";
    public static final String ESPACE_PACKAGE_NAME = "com.huawei.module";
    public static final String ESPACE_MARKET_URL = "https://market.android.com/details?id=com.huawei.module";
    
    /**
     * Broadcast action strings for app add, uninstall and the three install stages (start,
     * progress and over). Senders and receivers must use these exact strings for intents to match.
     */
    public static final String APP_DOWNLOAD_ACTION_NAME = "com.huawei.w3.AddAppSuccess";
    public static final String APP_UNINSTALL_ACTION = "meap_app_uninstall_action";
    public static final String APP_INSTALL_ACTION_START = "meap_app_install_action_start";
    public static final String APP_INSTALL_ACTION_PROGRESS = "meap_app_install_action_progress";
    public static final String APP_INSTALL_ACTION_OVER = "meap_app_install_action_over";
    public static final int FAILE_CODE = -12345678;
    public static final int FAIL_COUNT = 30;
    
    public static final String DISTRIBUTE_PURPOSE = "purpose";
    public static final String DISTRIBUTE_PURPOSE_DEFAULT = "distribute_default";
    public static final String DISTRIBUTE_PURPOSE_SHORTCUT = "distribute_shortcut";
    public static final String DISTRIBUTE_PURPOSE_THREEAPK = "distribute_threeapk";
    
    /**
     * A host and path fragment with no scheme, unlike the full DEBUG-selected addresses further
     * down.
     */
    public static final String HTTP_DEAL_FRAG = "corp.example/travel/";
    
    /** 优先级 */
    public static final int PRIORITY_HIGH = 10;
    /**
     * Spaced 10, 5 and 1, so a plain numeric comparison ranks high above medium above low.
     */
    public static final int PRIORITY_MEDDILE = 5;
    public static final int PRIORITY_LOW = 1;

    /** 周期性 */
    public static final int PERIOD_HOUR = 1;
    /**
     * Consecutive codes from 1 for hour to 4 for month; 0 is not assigned to any period.
     */
    public static final int PERIOD_DAY = 2;
    public static final int PERIOD_WEEK = 3;
    public static final int PERIOD_MONTH = 4;
    
    /** 请求类型 */
    public static final int type = 2;  //service 
    public static final int ostype = 3;  //andriod

    /** UUID SP Name */
    public static final String UUID_NAME = "uuid";
    /**
     * Name of the preferences file that SharedPreferencesUtils opens in private mode. Renaming it
     * would start on an empty file and leave values stored under the old name unread.
     */
    public static final String SP_NAME = "w3s_preferences";
    
    /**
     * Each string is the stored key name, so changing one orphans any value saved under the old
     * key.
     */
    public static final String MORE_SERVICE_URL = "service_url";
    public static final String MORE_SET_NOTIFY = "notify_cache";
    public static final String MORE_SET_NOTIFICATION = "notify_notification";
    public static final String MORE_SET_LOGIN = "notify_login";
    public static final String MORE_SET_SHAKE = "shake_cache";
    public static final String MORE_SET_SHAKE_CHILD = "shake_child";
    public static final String MORE_SET_SYNCHORN = "synchron_store";
    public static final String MORE_SET_LOGSEND = "auto_logosend";
    public static final String COUNT_MESSAGE = "count_message";
    /**
     * Start and end hour and minute of the do-not-disturb window are stored as four separate
     * entries.
     */
    public static final String MORE_SET_NODISTUR_STARTH = "disturb_time_startH";
    public static final String MORE_SET_NODISTUR_STARTM = "disturb_time_startM";
    public static final String MORE_SET_NODISTUR_ENDH = "disturb_time_endH";
    public static final String MORE_SET_NODISTUR_ENDM = "disturb_time_endM";
    public static final String RESPONSE_HEADERS_KEY = "RLHttpRequest_Response_Key";
    
    /** 应用商店缓存图片路径 */
    public static final String STORE_CACHEIMAGE_PATH = "store_cache_image";
    /**
     * Bare directory or file names with no slashes, so callers must join each one to a parent
     * directory.
     */
    public static final String WEIBO_CACHEIMAGE_PATH = "weibo_cache_image";
    public static final String NEWS_CACHEIMAGE_PATH = "news_cache_image";
    public static final String STORE_ONEIMAGE_PATH = "store_temp_image";
    public static final String STORE_ZIP_PATH = "store_zip";
    public static final String URLPROXY_NAME = "URLPROXY_SAVE_PATH";
    public static final String URLPROXY_WEB = "urlproxy_web";
    public static final String DOWNLOAD_PATH = "files";
    public static final String ATTACHMENT_PATH = "w3_download_attachments";
    public static final String ATTACHMENT_VALUE = "attachment_hava_value";
    public static final String NEWS_ATTACHMENT_PATH = "news_download_attachments";
    public static final String NEWS_ATTACHMENT_TEMP_PATH = "temp";
    public static final String IMAGES_PATH = "images";
    public static final String SELECT_MESSAGE = "select_message";
    public static final String KEY_CHAT = "key_chat";
    public static final String CONTACTS_TIME_INT = "contacts_time_coun";
    public static final String DEVELOPER_MODE = "developer_mode";
    public static final String CURR_LOGIN_USER = "curr_user";
    public static final long DEFAULT_GROUP_ICON_UPDATE_TIME = 1000000;
    /**
     * Separate preference file names for contacts and cache data, so keys inside them never
     * collide with those in SP_NAME.
     */
    public static final String CONTACTS_SHAREDPROFERENCES_NAME = "CONTACTS_SAVE_PATH";
    public static final String CACHE_SHAREDPROFERENCES_NAME = "CACHE_SAVE_PATH";
    public static final String CACHE_TIME = "cache_time";
    
    public static final String SHAREDPROFERENCES_COMMAN = "comman_shareprefrence";
    public static final String SHAREDPROFERENCES_NAME = "app_set_data";
    public static final String SHAREDPROFERENCES_DEVELOPER_MODE = "sp_developer_mode";
    /**
     * The proxy prefix is taken from MPUtils.getProxy() once, when the class loads. If the proxy
     * setting changes later, this string keeps the old prefix.
     */
    public static final String TOKEN_URL = MPUtils.getProxy() + 
            "/m/Service/MEAPRESTServlet?service=mchat&/mchat/service/prest/edoc/soainfo";
    public static final String NEWS_READ_CACHE = "news_read_cache_id";
    
    
    public static final String OPEN_PROXY = "OPEN_PROXY";
    
    public static final String DATA_FILE_PATH = "w3_data_files";
    
    /** Todo attachment path */
    public static final String TODO_ATTACHMENT_SDCARD_PATH = "w3_mobile/todo/todo_attachments/";
    public static final String TODO_ATTACHMENT_SDCARD_PATH_NEW = "w3_mobile/todo_attachments/";
    public static final String TODO_ATTACHMENT_PHONE_PATH = "/todo/todo_attachments/";
    public static final String TODO_ATTACHMENT_PHONE_PATH_NEW = "/todo_attachments/";
    
    /** Todo attachment path for Data collection*/
    public static final String TODO_ATTACHMENT_SDCARD_RMS_PATH = "w3_mobile/todo/todo_attachments_RMS/";
    public static final String TODO_ATTACHMENT_SDCARD_RMS_PATH_NEW = "w3_mobile/todo_attachments_RMS/";
    public static final String TODO_ATTACHMENT_PHONE_RMS_PATH = "/todo/todo_attachments_RMS/";
    public static final String TODO_ATTACHMENT_PHONE_RMS_PATH_NEW = "/todo_attachments_RMS/";
    
    /** mobile path */
    public static final String MOBILE_PATH = "mobile_path";
    
    public static final String REQUEST_LANGUAGE = "lang";
    public static final String TO_ADD_APP_ID = "toAddAppInfo";
    public static final String STORE_SCREEN = "store_screen";
    public static final String STORE_POST = "post";
    public static final String STORE_ADD_ZIP = "add_zip";
    public static final String STORE_SYNADD_ZIP = "synadd_zip";
    public static final String STORE_UPDATE_ZIP = "update_zip";
    public static final String STORE_DELETE = "delete";
    /**
     * These type labels include spaces and mixed case, so any string compared with equals must
     * match both exactly.
     */
    public static final String STORE_THIRD_APP = "third party App";
    public static final String STORE_LOCAL_APP = "local App";
    public static final String STORE_THREE_PATH = "three";
    public static final String STORE_HYBRID = "hybrid App";
    public static final String STORE_XML_APP = "xml App";
    public static final String STORE_WEB = "web";
    
    public static final String GROUP_ICON_TYPE = "w3_group_icon_type";
    public static final String GROUP_ICONS_FILE = "w3_group_icons_file";
    
    public static final int NEED_NO_CACHE = 0;
    public static final int PAGENUM = 10;
    public static final int SHOWPAGE = 3;
    
    // ##新闻相关################
    public static final String NEWS_ID = "5e6174f84b3845bf95f2a5043b69690c";

    /** IT开发者社区 */
    public static final String SNS_ID = "324162b6186a441f940b7b79cd262762";
    
    /** 通知，公文 */
    public static final String OFFICE_ID = "ca0649ba9d884d9389fca14f0480fade";
    
    /**
     * Chosen once at class load: when DEBUG is true the beta host is used, otherwise the
     * production host.
     */
    public static final String BLOG_URL = DEBUG ? 
            "http://w3m-beta.corp.example/cn/wap/t/index.php?app=w3g": 
                "http://w3m.corp.example/t3g";
    
    /**杂志*/
  public static final String NEWS_HUAWEIPEOPLE_ID = DEBUG ? "7569" :"7596";

    /** 管理者参考 */
    public static final String NEWS_MANAGERPAPER_ID = DEBUG ? "7570" :"7507";
    
    /** 杂志(英文) */
    public static final String NEWS_HUAWEIPEOPLE_ID_EN = DEBUG ? "16493":"16492";

    /**
     * Ends with a question mark so that query parameters can be appended directly. As with
     * BLOG_URL, the host depends on DEBUG.
     */
    public static final String STORE_URL = DEBUG ? 
            "http://w3m-beta.corp.example/m/Service/AppStoreServlet?":
                "http://w3m.corp.example/m/Service/AppStoreServlet?";
    
    /**
     * The three store category ids are the strings 0, 1 and 2. The catalog names below come in
     * plain, CN and EN forms for each of the same three categories.
     */
    public static final String STORE_OFFICE_ID = "0";  //办公
    public static final String STORE_NEWS_ID = "1";    //新闻
    public static final String STORE_SNS_ID = "2";     //社区
    public static final String STORE_NEWS_APP = "w3 news App";  //新闻
    
    public static final String APP_CATALOG_OFFICE = "office";
    public static final String APP_CATALOG_NEWS = "news";
    public static final String APP_CATALOG_SNS = "sns";
    
    public static final String APP_CATALOG_OFFICE_CN = "officeCN";
    public static final String APP_CATALOG_NEWS_CN = "newsCN";
    public static final String APP_CATALOG_SNS_CN = "snsCN";
    
    public static final String APP_CATALOG_OFFICE_EN = "officeEN";
    public static final String APP_CATALOG_NEWS_EN = "newsEN";
    public static final String APP_CATALOG_SNS_EN = "snsEN";

    /**
     * Keys for the settings screen. They are different strings from the MORE_SET keys, so a value
     * stored under one is never read through the other.
     */
    public static final String SETTING_SEND_EXCEPTION = "setting_log_send";
    public static final String SETTING_PROXY_SWITCH = "setting_proxy_switch";  //代理开关
    public static final String SETTING_PROXY_URL = "setting_proxy_url";
    public static final String SETTING_CACHE_TIMES_CONFIG = "setting_cache_times_config";  //缓存次数
    public static final String SETTING_SERVER_URL = "setting_server_url";
    public static final String SETTING_DEVELOPER_MODE = "setting_developer_mode"; //开发者模式开关
    public static final String SETTING_AUTOLOGIN = "setting_autologin";  //自动登陆
    
    /**
     * Different key strings from the MORE_SET_NODISTUR keys, so the two do-not-disturb sets are
     * stored and read independently.
     */
    public static final String  SETTING_NODISTURB_START_HOUR= "setting_nodisturb_start_hour";
    public static final String  SETTING_NODISTURB_START_MINUTE= "setting_nodisturb_start_minute";
    public static final String  SETTING_NODISTURB_END_HOUR= "setting_nodisturb_end_hour";
    public static final String  SETTING_NODISTURB_END_MINUTE = "setting_nodisturb_end_minute";
    
    public static final String FIRST_TAG = "first_login_tag";
    public static final String FIRST_LOGIN = "first_login";
    public static final String UPDATE = "auto_update_wifi";    // 自动升级
    public static final String UPDATE_AUTO_UPDATE = "isAuto";  // 自动升级服务
    public static final String SELECT_AUTO_OFFLINE_MODE = "select_offline_mode";    
    public static final String SELECT_SERVICE = "select_service";//拨打客服
    public static final String SELECT_LANGUAGE = "select_language";//语言切换
    
    /**
     * 1 means on and 0 means off, the same convention as OPEN and CLOSE below.
     */
    public static final int SELECTED = 1;
    public static final int UN_SELECTED = 0;
    public static final int REQUESTCODE = 15;

    /** IM开关状态 */
    public static final int OPEN = 1;               // 1 打开
    public static final int CLOSE = 0;              // 0 关闭
    /**
     * Shares the value 1 with OPEN, so the int alone cannot tell the two apart.
     */
    public static final int BYOD = 1;
    public static final String VERSION_INFO = "version_info";

    //developer mode value
    public static final int DEVELOPERMODE_YES = 0;//模式1
    public static final int DEVELOPERMODE_NO = 1;//模式2
    
    public static final String SELECT_CACHE = "cache_num";
    
}
