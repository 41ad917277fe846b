/*
 * Shared constants for the app manager: base positions for app placement, launch-target type
 * names, numeric error codes and settings keys. Error codes are grouped by range: 1xx for launch,
 * 2xx for upgrade, 3xx for uninstall and 4xx for install. The upgrade tasks return 202 and 203 in
 * their failure results.
 */
package huawei.w3.appcore.utility;

/**
 * Holds only static constants; it is final so it cannot be subclassed.
 */
public final class AppConstant {
    // 默认App的基准位置
    public static final int DEFAULT_APP_BASE_POSITION = 0;
    // 初始化商店APP位置
    public static final int APP_INIT_POSITION = 500;
    // 默认应用图标管理的基准位置
    public static final int APP_ICON_MANAGE_BASE_POSITION = 2000;
    // 识别默认应用图标管理ID
    public static final String APP_ICON_MANAGER_ID = "APP_ICON_MANAGER_ID";
    // App日志Tag
    public static final String APP_LOG_TAG = "app_manager_log";

    // App类型
    public static final int BYOD = 1; // BYOD
    public static final int ostype = 3;

    // 商店入口App的ID
    public static final String TO_ADD_APP_ID = "TO_ADD_APP_ID";

    // 启动跳转的类型
    public static final String URI_TYPE_ACTIVITY = "activity";
    /**
     * Launch type names, compared as strings against each app's launch type.
     */
    public static final String URI_TYPE_LOCAL = "local";
    public static final String URI_TYPE_HTTP = "http";
    public static final String URI_TYPE_FRAGMENT = "fragment";
    public static final String URI_TYPE_VIEW = "view";
    public static final String URI_TYPE_METHOD = "method";

    // 启动App错误码
    public static final int LAUNCH_ERROR_APP_INFO_NULL = 101; // 应用信息为空
    public static final int LAUNCH_ERROR_NONSUPPORT_TYPE = 102; // 不支持的启动类型
    public static final int LAUNCH_ERROR_URI = 103; // Uri启动失败，Uri为空或启动路径错误
    public static final int LAUNCH_ERROR_URI_KEY = 104; // 请求远程方法时Uri格式不正确
    public static final int LAUNCH_ERROR_OSGI = 105; // 获取板块服务失败
    public static final int LAUNCH_ERROR_ACCESS_URL = 106; // httpurl启动失败
    public static final int LAUNCH_ERROR_APP_STATE = 107; // 启动应用时应用状态错误
    public static final int LAUNCH_ERROR_UNINSTALL_NOT_IN_W3 = 108; // 启动应用时为非W3卸载

    // 卸载App错误码
    public static final int UNINSTALL_ERROR_APP_INFO_NULL = 301; // 应用信息为空
    public static final int UNINSTALL_ERROR_DISABLE = 302; // 不可卸载
    public static final int UNINSTALL_ERROR_OSGI = 303; // 获取板块服务失败

    // 升级App错误码
    public static final int UPGRADE_ERROR_APP_INFO_NULL = 201; // 应用信息为空
    /**
     * Set by both upgrade tasks for state 3.
     */
    public static final int UPGRADE_ERROR_DOWNLOAD_FAILED = 202; // 下载安装包失败
    /**
     * Set by both upgrade tasks for state 7.
     */
    public static final int UPGRADE_ERROR_INSTALL_FAILED = 203; // 安装升级包失败
    public static final int UPGRADE_ERROR_NOT_INSTALL = 204; // 应用未安装，无法升级
    public static final int UPGRADE_ERROR_UPDATE_INFO_NULL = 205; // 应用等待升级信息为空

    // 安装App错误码
    public static final int INSTALL_ERROR_APP_INFO_NULL = 401; // 应用信息为空
    public static final int INSTALL_ERROR_INVALID = 402; // 无效应用
    public static final int INSTALL_ERROR_NEED_HIGH_VERSION_W3 = 403; // 当前版本的W3不支持此应用
    public static final int INSTALL_ERROR_DOWNLOAD_FAILED = 404; // 下载出错
    public static final int INSTALL_ERROR_INSTALL_FAILED = 405; // 安装失败
    public static final int INSTALL_ERROR_PACKAGE_NAME_NULL = 406; // 包名为空

	/* ************************************ keys ********************************* */

    public static final String SETTING_DEVELOPER_MODE = "setting_developer_mode";
    /**
     * Name of the app manager's shared preferences file.
     */
    public static final String SHARED_FILE_NAME = "app_manager";
}
