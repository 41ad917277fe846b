/*
 * Integer error codes shared by the exception classes, grouped by range: 7000x for auto-login,
 * 100xx for files and general I/O, 200xx for HTTP, 500xx for data encoding and crypto, 600xx for
 * login. MPBaseException turns a positive code into text by looking up the string resource
 * err_<code>, so each code here that should show a message needs a matching resource.
 */
package com.huawei.w3.mobile.core.exception;

public class MPExceptionCode {

	/**
	 * Negative, so MPBaseException.getExceptionMessage returns an empty string for it and
	 * getMessage falls back to the cause's message.
	 */
	public static final int AUTO_LOGIN_ERROR = -100;
	/**
	 * MPHttpManager.syncRequest returns this code when the queue for the request's task type is
	 * paused.
	 */
	public static final int AUTO_LOGIN_ERROR_QUEUE_PAUSE = 70001;// 队列暂停中
	/**
	 * MPHttpManager.syncRequest returns this when a task of type 104 is requested while its queue
	 * still holds tasks.
	 */
	public static final int AUTO_LOGIN_ERROR_REQUEST_EXIST = 70002;// 已发起免登陆请求
	public static final int AUTO_LOGIN_ERROR_USER_CHANGED = 70003;// 账号已更换
	public static final int AUTO_LOGIN_ERROR_NEED_SECONDFACTOR = 70004;// 需要二次认证

	// -----------文件相关错误码-----------
	public static final int FAILED_CHECK_FILE_MD5 = 10001;
	public static final int FAILED_GET_FILE_SIZE = 10002;
	public static final int DOWNLOAD_SAVE_PATH_IS_NULL = 10003;
	public static final int NOT_SUPPORT_BREAKPOINT = 10004;// 不支持断点续传
	public static final int SDCARD_NOT_AVALIABLE = 10005;// SD卡不可用
	public static final int USABLE_SPACE_NOT_ENOUGH = 10006;// 可用空间不足
	public static final int FAILED_DELETE_FILE = 10007;// 删除文件失败

	/**
	 * Codes must stay unique across groups because message lookup is keyed by the number alone.
	 */
	public static final int JSON_FORMAT_ERROR = 10008;
	public static final int NO_NETWORK = 10009;// 网络不可用
	public static final int FAILED_LOCAL_DATABASE = 10010;// 本地数据库操作失败
	public static final int IOEXCEPTION = 10011;// 输入输出异常
	public static final int UNKNOW_EXCEPTION = 10012;// 未知异常
	public static final int SOCKET_TIMEOUT = 10013;// 网络Socket连接超时
	public static final int UNKNOWHOST_EXCEPTION = 10014;// 未知主机
	public static final int SERVER_EXCEPTION = 10015;// 服务器异常
	public static final int VERIFY_UNSUCCESSFULLY = 10016;// 验证失败
	public static final int SYSTEM_ERROR = 10017;// 系统错误
	public static final int FILE_NOT_EXITS = 10018;// 文件不存在
	public static final int FILE_IS_EMPTY = 10019;// 文件为空
	public static final int LOCATE_CONFIGURATION_ERROR = 10020;// 配置文件读取错误
	public static final int FAILED_GET_EDM_TOKEN = 10021;// 获取EDM文件token失败

	// -----------网络请求相关错误码-----------
	// 默认网络请求错误
	public static final int HTTP_ERROR_DEFAULT = 20001;
	public static final int HTTP_ERROR_NETWORK_CONNECT = 20002;// 网络连接异常
	// 服务器响应错误
	public static final int HTTP_ERROR_PROTOCOL_EXCEPTION = 20003;
	public static final int HTTP_ERROR_NOT_JSONOBJECT = 20004;
	public static final int HTTP_ERROR_BUSINESS_CODE_FORMAT_ERROR = 20005;

	// -----------数据处理相关错误码-----------
	public static final int DATA_ERROR_UNSUPPORT_ENCODING = 50002;// 不支持的编码
	public static final int DATA_ERROR_AES_ENCRYPT = 50003;// AES加密错误
	public static final int DATA_ERROR_AES_DECRYPTE = 50004;// AES解密错误
	public static final int DATA_ERROR_RSA_ENCRYPT = 50005;// RSA加密错误
	public static final int DATA_ERROR_RSA_DECRYPTE = 50006;// RSA解密错误
	public static final int DATA_ERROR_MD5_ENCRYPTE = 50007;// MD5加密错误

	// -----------登陆相关错误码-----------
	public static final int LOGIN_ERROR_NO_LOGININFO = 60001;
	public static final int LOGIN_ERROR_USER_OR_PASSWORD = 60002;
}
