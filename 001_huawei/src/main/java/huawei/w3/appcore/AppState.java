/*
 * Integer codes for an app's state. The launch and open logic compares them with == against
 * AppManagerResult.appState and BundleURIResult.appState, so each value only needs to stay
 * distinct.
 */
package huawei.w3.appcore;

public class AppState {
    public static final int NOT_INSTALLED = 1;// 未安装
    public static final int INSTALLING = 2;// 正在安装
    public static final int INVALID = 3;// 已下线
    public static final int NOT_MATCH = 4;// 平台不匹配
    public static final int UPGRADE_IGNORE = 5;// 忽略升级
    public static final int UPGRADE_FORCE = 6;// 强制升级
    public static final int NOT_REGISTER = 7;// 未在meapstore注册
    public static final int UPGRADE_IGNORE_NOT_MATCH = 8;// 忽略升级，版本不匹配
    public static final int UPGRADE_FORCE_NOT_MATCH = 9;// 强制升级，版本不匹配
    public static final int NORMAL = 10;// 正常
}
