/*
 * Maps numeric SDK result codes to user-facing error text in three language tables (English,
 * simplified Chinese, traditional Chinese), held in static HashMaps that static initializers fill
 * when the class loads. Callers get the shared instance through getInstance and may merge extra or
 * replacement messages into the English or simplified Chinese table. getErrMsgByErrCode then picks
 * a table from the default locale's country and returns the text for a code. Because the tables
 * are static, every instance reads and writes the same maps. A code with no entry in the chosen
 * table yields null, with no fallback message.
 */
package com.huawei.anyoffice.sdk;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 错误码定义及按地区返回的错误提示文字。
 */
@SuppressLint("UseSparseArrays")
public class CommonErrorCode {

    /**
     * app签名或校验失败
     */
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_APPAUTHEN = -1002;

    /**
     * no function
     */
    public static final int ANYOFFICE_ERROR_COMMON_NOFUNCTION = -1008;
    /**
     * At load time no message table has text for this code, or for -1001, -1003 to -1005, -1007,
     * -95, -96, -103, -104, the -2xxx and -3xxx codes, or -11 to -14. getErrMsgByErrCode returns
     * null for them unless a setter adds text.
     */
    public static final int ANYOFFICE_ERROR_COMMON_VERSION_MISSMATCH = -1006;

    // 公共错误码
    public static final int ANYOFFICE_ERROR_COMMON_INTERNAL_EXCEPTION = -100; // 系统内部异常
    public static final int ANYOFFICE_ERROR_COMMON_GATEWAY_EXCEPTION = -99;   // 连接邮件服务器失败
    public static final int ANYOFFICE_ERROR_COMMON_UNINITIALIZED = -1001;     // SDK未初始化
    public static final int ANYOFFICE_ERROR_COMMON_INVALID_PARAMETER = -1007; // 参数非法
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_USERAUTHEN = -1003;// 用户身份校验失败
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_GET_POLICY = -1004;// 获取策略失败
    public static final int ANYOFFICE_ERROR_COMMON_REQUIRE_LOGIN = -1005;     // 登录失败

    // 登录错误码
    public static final int ANYOFFICE_ERROR_LOGINE_OFFLINE = -95;                           // 离线登录
    public static final int ANYOFFICE_ERROR_LOGIN_ACCOUNT_SPECIFICATION_ERROR = -30;        // 账号规格校验错误
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_USERLOCKED = -16;                  //错误次数过多锁定
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME_PASSWD = -10;           // 用户名密码为空
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME = -8;                   // 用户名为空
    public static final int ANYOFFICE_ERROR_LOGIN_HIWORK_PUB_USEROVERTOP = -15;                  // 一个帐号多次登录
    public static final int ANYOFFICE_ERROR_LOGIN_USERINFO_ERR = -5;                        // 用户名或密码错误,密码过期或者账号锁定
    public static final int ANYOFFICE_ERROR_LOGIN_RELOGINCAUSE_HIWORK_IPDENY = -2;          // 登录受限
    public static final int ANYOFFICE_ERROR_CONMON_TLS_SHAKEHAND_FAILED = -4;               // 服务器连接失败
    public static final int ANYOFFICE_ERROR_LOGIN_MISTAKE_ERR = -1;                         // 其他错误有待细分

    /**
     * Zero marks success and has no message, so looking it up returns null in every locale.
     */
    public static final int INIT_OK = 0;                                                    // 初始化正常
    public static final int ANYOFFICE_ERROR_LOGIN_NO_PASSWD = -9;                           // 用户名或密码为空
    public static final int ANYOFFICE_ERROR_LOGIN_EXCEPTION = -101;                         // 登录异常
    public static final int ANYOFFICE_ERROR_LOGIN_LICENSE_VISIT_LIMIT_ERR = -102;           // license 用户登录数到达上限
    public static final int ANYOFFICE_ERROR_LOGIN_POLICY_ENC_CHANGED = -103;                // 加密方式修改
    public static final int ANYOFFICE_ERROR_LOGIN_DB_CORRUPT = -104;                        // 数据库损坏
    public static final int ANYOFFICE_ERROR_LOGIN_MAILISLOGIN_ANDCFGISCHANGED = -105;       // 配置项已变更，请切换登陆账号

    /**
     * A proxy error has occurred.
     */
    public static final int ANYOFFICE_ERROR_COMMON_INVALID_PROXY = -3;

    public static final int ANYOFFICE_ERROR_LOGIN_CHANGE_ACCOUNT = -96;                    // 登录账号改变
    public static final int ANYOFFICE_ERROR_LOGIN_GATEWAY_PORT_ERR = -97;                   // 端口号为空
    public static final int ANYOFFICE_ERROR_LOGIN_GATEWAY_ADDRESS_ERR = -98;                // 网关地址为空

    /**
     *  应用校验失败
     */
    public static final int ANYOFFICE_ERROR_APP_INVALID_APPID = -2001;
    public static final int ANYOFFICE_ERROR_APP_INVALID_SIGNATURE = -2002;

    // GATEWAY 相关错误码
    public static final int ANYOFFICE_ERROR_GATEWAY_INVALID_TOKEN = -3001;
    public static final int ANYOFFICE_ERROR_GATEWAY_REQUIRE_USER = -3006;
    public static final int ANYOFFICE_ERROR_GATEWAY_REQUIRE_CONFIG = -3007;

    /**
     * All three tables show a certificate-error message for -7, in line with the trailing comment.
     */
    public static final int SVN_USER_EXCEED_LIMIT = -7;                                     // 证书验证失败
    public static final int SVN_TUNNEL_CLOSED = -11;                                        // SVN隧道关闭
    public static final int SVN_UDPS_TUNNEL_BLOCK = -12;                                    // SVN channel control
    public static final int SVN_SERVER_VERIFY_FAILED = -13;                                 // SVN服务端证书验证失败
    public static final int SVN_VERIFY_CLIENT_CERT_ERR = -14;                               // SVN客户端证书验证页面弹出关闭错误

    public static final int ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED = -4302;               // anyoffice未安装

    // 英文
    private static HashMap<Integer, String> sdkErrorStrings_en = new HashMap<Integer , String>();
    static {
        // Fills the English table. It also serves any locale whose country contains none of CN,
        // MO, TW or HK, including a locale with an empty country. Keys are boxed Integers, so the
        // int constants are autoboxed on put and on get.
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_MISTAKE_ERR,
                               "Sorry, an error occurred in the login process. If the login still fails after your restart the software, feed the problem back to us, and we will handle it as soon as possible.");

        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_RELOGINCAUSE_HIWORK_IPDENY,
                               "Your IP address is forbidden to access the server. Failed to log in");
        // The proxy-error code shows a "system is busy" message, much like the text stored under
        // 20000.
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_COMMON_INVALID_PROXY, "The system is busy. Please log in later");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_CONMON_TLS_SHAKEHAND_FAILED,
                               "Server connection failed. Please check the network connection.");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_USERINFO_ERR,
                               "Login failed, possibly because incorrect user name or password,password expiration or account locked");
        sdkErrorStrings_en.put(SVN_USER_EXCEED_LIMIT, "User certificate error");
        // Codes -8, -9 and -10 map to one identical message, so the user sees no difference
        // between a missing name, a missing password or both.
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME, "The user name and password cannot be empty");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_NO_PASSWD, "The user name and password cannot be empty");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME_PASSWD,
                               "The user name and password cannot be empty");

        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_HIWORK_PUB_USEROVERTOP,
                               "The use of your account on multiple devices has reached the upper limit.");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_HIWORK_USERLOCKED,
                               "Incorrect password attempts exceed the limit. The account is locked");

        // -17 and -20 have no named constant. They exist only as literal keys here and in the two
        // Chinese tables, so callers must pass the raw number to get this text.
        sdkErrorStrings_en.put(-17, "Login failed because you are not in a valid user group");
        sdkErrorStrings_en.put(-20, "Login is not allowed during this period");

        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_ACCOUNT_SPECIFICATION_ERROR, "Account attributes invalid");
        // -90 likewise exists only as a literal key, present in all three tables.
        sdkErrorStrings_en
            .put(-90, "You have not logged in to the application for a long time. Please contact the administrator");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_GATEWAY_PORT_ERR, "Port is empty");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_GATEWAY_ADDRESS_ERR, "Gateway address is empty");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_COMMON_GATEWAY_EXCEPTION, "Failed to connect to the mail server");
        // The text for the internal-exception code speaks of failing to obtain the policy, and
        // both Chinese tables say the same.
        sdkErrorStrings_en
            .put(ANYOFFICE_ERROR_COMMON_INTERNAL_EXCEPTION, "Failed to obtain the policy. Please contact the administrator");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_EXCEPTION, "Failed to log in. Please contact the administrator");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_LICENSE_VISIT_LIMIT_ERR,
                               "The number of users exceeds the licensed capacity. Please contact the administrator");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_LOGIN_MAILISLOGIN_ANDCFGISCHANGED,
                               "Configuration changed, exit and re-login");

        sdkErrorStrings_en
            .put(ANYOFFICE_ERROR_COMMON_REQUIRE_APPAUTHEN, "Failed to verify the app. Please download it from a formal way.");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_COMMON_NOFUNCTION, "The user does not have the permission temporarily. Please try again later.");

        // 20000 is the only positive key in any table and, like -17, -20 and -90, has no constant.
        sdkErrorStrings_en.put(20000, "The system is busy. Try later");
        sdkErrorStrings_en.put(ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED, "Login failed,you have not installed AnyOffice.");

    }

    // 简体中文
    private static HashMap<Integer, String> sdkErrorStrings_cn = new HashMap<Integer , String>();

    static {
        // Fills the simplified Chinese table, chosen when the default country contains "CN". At
        // load time it holds the same key set as the English table, and setChMsgByErrorCode writes
        // to it.
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_MISTAKE_ERR, "抱歉，登录过程出错，如果您重启软件仍无法恢复，请将问题反馈给我们，我们将尽快处理");

        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_RELOGINCAUSE_HIWORK_IPDENY, "IP地址受限，登录失败");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_COMMON_INVALID_PROXY, "系统繁忙，请稍候再试");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_CONMON_TLS_SHAKEHAND_FAILED, "服务器连接失败，请检查网络连接");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_USERINFO_ERR, "登录失败，可能原因是用户名或密码错误、密码过期或者帐号锁定");
        sdkErrorStrings_cn.put(SVN_USER_EXCEED_LIMIT, "证书验证失败");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME, "用户名和密码不能为空");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_NO_PASSWD, "用户名和密码不能为空");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME_PASSWD, "用户名和密码不能为空");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_HIWORK_PUB_USEROVERTOP, "您的账号已在多台终端使用，达到上限");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_HIWORK_USERLOCKED, "输入错误次数超过限制，用户帐号被锁定 ");

        sdkErrorStrings_cn.put(-17, "登录失败，未找到您所在的用户组");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_ACCOUNT_SPECIFICATION_ERROR, "账号规格校验有误 ");
        sdkErrorStrings_cn.put(-20, "不在系统允许登录时间范围内");
        sdkErrorStrings_cn.put(-90, "您已经长时间没有登录，请联系管理员");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_GATEWAY_PORT_ERR, "端口号为空");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_GATEWAY_ADDRESS_ERR, "网关地址为空");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_COMMON_GATEWAY_EXCEPTION, "邮箱服务器连接失败");
        sdkErrorStrings_cn
            .put(ANYOFFICE_ERROR_COMMON_INTERNAL_EXCEPTION, "获取策略异常，请联系管理员");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_EXCEPTION, "登录失败，请联系管理员");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_LICENSE_VISIT_LIMIT_ERR, "license用户数量超过上限，请联系管理员");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_LOGIN_MAILISLOGIN_ANDCFGISCHANGED,
                               "配置更改，请退出并重新登录");

        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_COMMON_REQUIRE_APPAUTHEN, "应用校验失败，请从正规途径重新下载应用");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_COMMON_NOFUNCTION, "用户暂无权限，请稍后重试");

        sdkErrorStrings_cn.put(20000, "系统繁忙，请稍后再试");
        sdkErrorStrings_cn.put(ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED, "登录失败，您尚未安装anyoffice。");
    }

    // 繁体中文（澳门、台湾、香港）
    private static HashMap<Integer, String> sdkErrorStrings_mo = new HashMap<Integer , String>();

    static {
        // Fills the traditional Chinese table for MO, TW and HK. No setter writes to it, so
        // messages merged through setChMsgByErrorCode never reach users in those regions, and the
        // load-time texts here stay fixed.
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_MISTAKE_ERR, "抱歉，登錄過程出錯，如果您重啟軟件仍無法恢復，請將問題反饋給我們，我們將盡快處理");

        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_RELOGINCAUSE_HIWORK_IPDENY, "IP地址受限，登錄失敗");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_COMMON_INVALID_PROXY, "系統繁忙，請稍候再試");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_CONMON_TLS_SHAKEHAND_FAILED, "服務器連接失敗，請檢查網絡連接");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_USERINFO_ERR, "登錄失敗，可能原因是用戶名或密碼錯誤、密碼過期或者帳號鎖定");
        sdkErrorStrings_mo.put(SVN_USER_EXCEED_LIMIT, "證書驗證失敗");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME, "用戶名和密碼不能爲空");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_NO_PASSWD, "用戶名和密碼不能爲空");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_HIWORK_NO_USRNAME_PASSWD, "用戶名和密碼不能爲空");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_HIWORK_PUB_USEROVERTOP, "您的賬號已在多台終端使用，達到上限");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_HIWORK_USERLOCKED, "輸入錯誤次數超過限制，用戶帳號被鎖定 ");

        sdkErrorStrings_mo.put(-17, "登錄失敗，未找到您所在的用戶組");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_ACCOUNT_SPECIFICATION_ERROR, "賬號規格校驗有誤 ");
        sdkErrorStrings_mo.put(-20, "不在系統允許登錄時間範圍內");
        sdkErrorStrings_mo.put(-90, "您已經長時間沒有登錄，請聯系管理員");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_GATEWAY_PORT_ERR, "端口號爲空");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_GATEWAY_ADDRESS_ERR, "網關地址爲空");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_COMMON_GATEWAY_EXCEPTION, "郵箱服務器連接失敗");
        sdkErrorStrings_mo
            .put(ANYOFFICE_ERROR_COMMON_INTERNAL_EXCEPTION, "獲取策略異常，請聯系管理員");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_EXCEPTION, "登錄失敗，請聯系管理員");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_LICENSE_VISIT_LIMIT_ERR, "license用戶數量超過上限，請聯系管理員");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_LOGIN_MAILISLOGIN_ANDCFGISCHANGED,
                               "配置更改，請退出並重新登錄");

        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_COMMON_REQUIRE_APPAUTHEN, "應用校驗失敗，請從正規途徑重新下載應用");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_COMMON_NOFUNCTION, "用戶暫無權限，請稍後重試");

        sdkErrorStrings_mo.put(20000, "系統繁忙，請稍後再試");
        sdkErrorStrings_mo.put(ANYOFFICE_ERROR_ANYOFFICE_NOT_INSTALLED, "登錄失敗，您尚未安裝anyoffice。");
    }

    /**
     * Shared instance, created lazily. It carries no state of its own, since all message data
     * lives in the static tables.
     */
    private static CommonErrorCode myErrorCode = null;

    /**
     * Creates the instance on the first call and returns that same object on later calls. Any
     * instance reaches the same static tables.
     */
    public static CommonErrorCode getInstance() {
        if (myErrorCode == null) {
            myErrorCode = new CommonErrorCode();
        }
        return myErrorCode;
    }

    /**
     * Merges caller messages into the simplified Chinese table only. Each key either overwrites
     * existing text or adds a new code, and keys absent from the argument keep their current text.
     * A null map is ignored and an empty one changes nothing. Example: passing {-1006: text} gives
     * that code a message for CN users, while English and traditional Chinese lookups for -1006
     * still return null.
     */
    public void setChMsgByErrorCode(HashMap<Integer, String> sdkErrorString) {
        if (sdkErrorString == null) {
            return;
        }
        // Iterating entrySet gives key and value together, so no second lookup per entry is
        // needed.
        Iterator<Map.Entry<Integer,String>> entries = sdkErrorString.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<Integer,String> entry = entries.next();
            // HashMap.put replaces earlier text for an equal key. Only the argument's current
            // entries are copied in, so later changes to the caller's map have no effect here.
            sdkErrorStrings_cn.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Performs the same merge as setChMsgByErrorCode, but into the English table, which serves
     * every locale outside CN, MO, TW and HK.
     */
    public void setEnMsgByErrorCode(HashMap<Integer, String> sdkErrorString) {
        if (sdkErrorString == null) {
            return;
        }
        Iterator<Map.Entry<Integer,String>> entries = sdkErrorString.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<Integer,String> entry = entries.next();
            sdkErrorStrings_en.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reads the JVM default locale's country on each call, so a locale change at runtime takes
     * effect on the next lookup. The country is tested with contains: CN first, then MO, TW and
     * HK. Example: zh_TW gives country "TW", so the traditional table answers, while en_US or a
     * locale with an empty country falls through to English. A code missing from the chosen table,
     * such as -1006, yields null, so callers must handle a null message.
     */
    public String getErrMsgByErrCode(int errCode) {
        // Locale.getDefault() is read up to four times in this chain, and the first matching
        // branch wins.
        if (Locale.getDefault().getCountry().contains("CN")) {
            return sdkErrorStrings_cn.get(errCode);
        } else if (Locale.getDefault().getCountry().contains("MO")
                || Locale.getDefault().getCountry().contains("TW")
                || Locale.getDefault().getCountry().contains("HK")) {
            return sdkErrorStrings_mo.get(errCode);
        } else {
            // English is the default branch, and it also returns null when the code has no English
            // text.
            return sdkErrorStrings_en.get(errCode);
        }
    }
}
