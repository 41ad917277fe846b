/*
 * Holds one application's catalogue entry: names, descriptions, icons, URLs, version numbers and
 * string-coded status flags, with constants that give the recognized codes. Instances cross
 * component boundaries through an Android Parcel. writeToParcel writes a fixed sequence of fields
 * and CREATOR.createFromParcel reads the same sequence back, so the two lists must stay in step,
 * and any field outside that sequence returns with its declared default. Several getters choose
 * the English or Chinese text from the language reported by Commons.getLanguage().
 * isMatchUpdateCondtion compares versionCode with localVersionCode as integers to decide whether
 * an update is due, and several setters filter their input instead of storing it as given.
 */
package com.huawei.w3.appmanager.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.Serializable;
import java.util.List;

/**
 * 应用实体模型类.
 */
public class AppInfo extends ItemInfo implements Parcelable, Serializable, Cloneable {

    /** 应用安装完成广播携带参数. */
    public static final String APP_INSTALLED_ACTION = "app_installed_action";

    /** 应用卸载完成广播携带参数. */
    public static final String APP_UNINSTALLED_ACTION = "app_uninstalled_action";

    /** 应用状态-待发布. */
    public static final String APP_STATUS_TOBE_RELEASED = "0";

    /** 应用状态-已发布. */
    public static final String APP_STATUS_RELEASED = "1";

    /** 应用状态-应用无效. */
    public static final String APP_STATUS_INVALID = "2";

    /** 应用状态-应用开发模式. */
    public static final String APP_STATUS_DEVELOPMODE = "3";

    /** 应用状态-灰度发布. */
    public static final String APP_STATUS_GRAY_RELEASED = "4";

    /** 立即更新. */
    public static final String UPDATE_TYPE_AUTO = "1";

    /** 提示更新. */
    public static final String UPDATE_TYPE_TIP = "2";

    /** 后台静默升级. */
    public static final String UPDATE_TYPE_UPDATING = "3";

    /** 安装中. */
    public static final String INSTALL_STATUS_INSTALLING = "0";

    /** 已安装. */
    public static final String INSTALL_STATUS_INSTALLED = "1";

    /** 未安装. */
    public static final String INSTALL_STATUS_UNINSTALLED = "-1";

    /** 卸载状态. */
    public static final String INSTALL_STATUS_UNINSTALLING = "-2";

    /** 下载完成. */
    public static final String INSTALL_STATUS_DOWNLOAD_FINSH = "5";

    /** 未定义的状态. 点击显示 安装 */
    public static final String INSTALL_STATUS_NONE = "-3";

    /** 英文排序位置. */
    private int positionEn = 500;

    /** 中文排序位置. */
    private int positionCn = 500;

    /** 应用是否可更新. */
    private boolean isUpdates;

    /** 应用id. */
    private String appId = "";

    /** 应用名称. */
    private String appName;

    /** 应用英文名称. */
    private String appEnName = "";

    /** 应用中文名称. */
    private String appCnName = "";

    /** 应用描述. */
    private String appDescription = "";

    /** 应用中文描述. */
    private String appDescZH = "";

    /** 应用英文描述. */
    private String appDescEN = "";

    /** 应用大图标的url. */
    private String appBigIconUrl = "";

    /** 应用小图标的url. */
    private String appSmallIconUrl = "";

    /** 应用加载的url. */
    private String appUrl = "";

    /** 应用快照. */
    private String appSnapShotsUrl = "";

    /** 应用类型. */
    private String appMobileType = "2";

    /** 移动操作系统类型：Android（包括支持Windows的Windows8）、iPhone（iPad）. */
    private String mobileOsType = "3";

    /** 应用版本. */
    private String appVersion = "";

    /** 应用安装包版本id. */
    private String appVersionID = "";

    /** 最新版本. */
    private String newestVersion = "";

    /** 最新版本ID. */
    private String newestVersionID = "";

    /** 限制版本. */
    private String appLimitVer = "";

    /** 应用下载次数. */
    private String appDownloadNum = "0";

    /** 应用评分. */
    private float appGrade = 0.0f;

    /** 应用更新时间. */
    private String lastUpdateDate = "";

    /** 应用创建时间. */
    private String createdDate = "";

    /** 应用广告. */
    private String appAD = "";

    /** 安装包大小. */
    private String packageSize = "0";

    /** 安装包Url. */
    private String packageUrl = "";

    /** 业务内容URL. */
    private String mobileOther = "";

    /** 是否为系统应用，0为普通应用，1为系统应用. */
    private String widgetType = "0";

    /** 是否支持当前版本的客户端. */
    private String matchStatus = "1";

    /** 启动包名. */
    private String startPackageName = "";

    /** 横屏显示. */
    private String orientation = "0";

    /** 是否支持离线. */
    private String isOffline = "0";

    /** W3客户端版本. */
    private String w3ClientVersion = "";

    /** 应用下载地址. */
    private String downloadUrl = "";

    /** 是否是二级应用. */
    private String isCatalog = "";

    /** 二级应用是否有新应用. */
    private boolean isCheckVersion = false;

    /** 二级应用别名. */
    private String aliasName = "";

    /** 更新类型. */
    private String updateType = UPDATE_TYPE_TIP;

    /** 应用的激活的Activity. */
    private String bundleActivities = "";

    /** 应用的拥有的View. */
    private String bundleViews = "";

    /** 应用的的Fragment. */
    private String bundleFragments = "";

    /** 应用的业务Code. */
    private String bundleBusinessCode = "";

    /** 是否要进入应用详情页面. */
    private boolean isGotoAppDetailePage = false;

    /** 发布时间. */
    private String publishDate = "";

    /** 修改时间. */
    private String lastModifyDate = "";

    /** 中文版本信息. */
    private String appVersionInfoZH = "";

    /** 英文版本信息. */
    private String appVersionInfoEN = "";

    /** 中文更新. */
    private String appVersionUpdateInfoZH = "";

    /** 英文更新. */
    private String appVersionUpdateInfoEN = "";

    /** 应用状态. */
    private String appStatus = "1";

    /** 新应用状态. */
    private String newAppStatus = "1";

    /** 推荐. */
    private String recommend = "";

    /** 是否推送消息. */
    private String isSendMessage = "1";

    /** Push消息开关. */
    private String pushSwitch = "1";

    /** 是否离线下载. */
    private String isOfflineDownload = "";

    /** 访问URL. */
    private String accessUrl = "";

    /** APP语言. */
    private String appLang = "0";

    /** 专门放置快照列表. */
    private List<String> snapShotList = null;

    /** 是否显示. */
    private String isShow = "1";

    /** 应用商店是否展示. */
    private String isShowInStore = "1";

    /** 是否支持卸载. */
    private String isSupportUninstall = "1";

    /** 是否TOP展示. */
    private String isTopShow = "0";

    /** 应用安装状态. */
    private String installStatus = "-1";

    /** 应用下载状态. */
    private String downloadStatus = "-1";

    /** 应用下载进度. */
    private int downloadProgress = 0;

    /** 应用版本号. */
    private String versionCode = "";

    /** 本地版本号. */
    private String localVersionCode = "";

    /** 灰度管控上的最新版本号. */
    private String grayLatestVersionCode = "";

    /** 是否支持断点续传. 0不支持,1支持 */
    private String breakPointDownload = "0";

    /** 是否支持复制图片. */
    private String supportCopy;

    /** 下载zip包的md5值. */
    private String md5String = "";

    /** 拉起E云桌面或者语音助手应用的参数（下载外链）. */
    private String magnetFireAppParas = "";

    /** object序列化ID. */
    private static final long serialVersionUID = 1L;

    /** Parcelable 反序列化构造器. */
    public static Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
        // Lets the Parcel framework allocate typed arrays of this class; it does not read anything
        // from a parcel.
        @Override
        public AppInfo[] newArray(int size) {
            // Every slot of the returned array starts as null and is filled by the caller.
            return new AppInfo[size];
        }

        // Rebuilds an AppInfo by reading values in exactly the order writeToParcel wrote them. A
        // Parcel carries no field names, so inserting, removing or reordering one read here shifts
        // every later value into the wrong field unless writeToParcel changes the same way.
        @Override
        public AppInfo createFromParcel(Parcel source) {
            // Starts from a default-constructed instance, so every field not read below keeps its
            // declared default, e.g. positionEn 500, pushSwitch "1", updateType UPDATE_TYPE_TIP
            // and md5String "".
            AppInfo appInfo = new AppInfo();
            // The reads may store null, because writeString(null) is read back by readString as
            // null and these setters do not check their argument.
            appInfo.setAppId(source.readString());
            // The second string goes into the appName field, which getAppName does not return;
            // that getter picks appEnName or appCnName instead.
            appInfo.setAppName(source.readString());
            appInfo.setAppEnName(source.readString());
            appInfo.setAppCnName(source.readString());
            appInfo.setAppDescription(source.readString());
            appInfo.setAppBigIconUrl(source.readString());
            appInfo.setAppSmallIconUrl(source.readString());
            appInfo.setAppUrl(source.readString());
            appInfo.setAppSnapShotsUrl(source.readString());
            appInfo.setAppMobileType(source.readString());
            appInfo.setMobileOsType(source.readString());
            appInfo.setAppVersion(source.readString());
            appInfo.setAppLimitVer(source.readString());
            // Assigned directly rather than through setAppDownloadNum, so an empty string from the
            // parcel is stored as is instead of being skipped, and the setter's equals call on the
            // argument is never reached.
            appInfo.appDownloadNum = source.readString();
            // The only float in the sequence, matching writeFloat(getAppGrade()) on the write
            // side; the read type must match the write type at every position.
            appInfo.setAppGrade(source.readFloat());
            appInfo.setLastUpdateDate(source.readString());
            appInfo.setCreatedDate(source.readString());
            appInfo.setAppAD(source.readString());
            appInfo.setPackageSize(source.readString());
            appInfo.setPackageUrl(source.readString());
            appInfo.setMobileOther(source.readString());
            appInfo.setWidgetType(source.readString());
            appInfo.setAppVersionID(source.readString());
            appInfo.setMatchStatus(source.readString());
            appInfo.setStartPackageName(source.readString());
            appInfo.setOrientation(source.readString());
            // setOffline stores the same String flag that isOffline() returns, so this read pairs
            // with dest.writeString(isOffline()).
            appInfo.setOffline(source.readString());
            appInfo.setW3ClientVersion(source.readString());
            appInfo.setDownloadUrl(source.readString());
            // setCatalog pairs with dest.writeString(isCatalog()); both hold the string flag, not
            // a boolean.
            appInfo.setCatalog(source.readString());
            // Read back as one byte: 1 gives true and any other byte gives false, mirroring the
            // 1/0 byte written for isCheckVersion.
            appInfo.setCheckVersion(source.readByte() == 1 ? true : false);
            appInfo.setAliasName(source.readString());
            appInfo.setPublishDate(source.readString());
            appInfo.setLastModifyDate(source.readString());
            appInfo.setAppVersionInfoZH(source.readString());
            appInfo.setAppVersionInfoEN(source.readString());
            appInfo.setAppVersionUpdateInfoZH(source.readString());
            appInfo.setAppVersionUpdateInfoEN(source.readString());
            appInfo.setAppStatus(source.readString());
            appInfo.setRecommend(source.readString());
            appInfo.setIsSendMessage(source.readString());
            appInfo.setIsOfflineDownload(source.readString());
            appInfo.setAccessUrl(source.readString());
            appInfo.setAppLang(source.readString());
            // Reads the list written by writeList(getSnapShotList()); a null list written there is
            // read back here as null, and the list the parcel returns is stored by reference.
            appInfo.setSnapShotList(source.readArrayList(getClass().getClassLoader()));
            appInfo.setInstallStatus(source.readString());
            appInfo.setDownloadStatus(source.readString());
            // An int between two strings, matching writeInt(getDownloadProgress()); a mismatched
            // type at this position would corrupt every later value.
            appInfo.setDownloadProgress(source.readInt());
            appInfo.setNewestVersion(source.readString());
            appInfo.setNewestVersionID(source.readString());
            // Direct assignment skips setShow, so the parcel value is kept as written instead of
            // being normalized to "1" or "0".
            appInfo.isShow = source.readString();
            // Direct assignment skips the null check in setVersionCode; this is the last value
            // read, matching the last value written.
            appInfo.versionCode = source.readString();
            // Fields absent from the sequence, such as localVersionCode, pushSwitch, the bundle
            // strings and isGotoAppDetailePage, still hold their defaults here.
            return appInfo;
        }
    };

    /**
     * 设置英文排序位置.
     * @param positionEn 英文排序位置
     */
    public void setPositionEn(int positionEn) {
        // Defaults to 500 until set; this value is not written to the parcel, so an unparceled
        // copy is back at 500.
        this.positionEn = positionEn;
    }

    /**
     * 获取英文排序位置.
     * @return 英文排序位置
     */
    public int getPositionEn() {
        return positionEn;
    }

    /**
     * 设置中文排序位置.
     * @param positionCn 中文排序位置
     */
    public void setPositionCn(int positionCn) {
        // Like positionEn, it defaults to 500 and does not survive the parcel round trip.
        this.positionCn = positionCn;
    }

    /**
     * 获取中文排序位置.
     * @return 中文排序位置
     */
    public int getPositionCn() {
        return positionCn;
    }

    /**
     * 应用是否可更新.
     * @return 可更新返回true，不可更新返回false
     */
    public boolean isUpdates() {
        // Not part of the parcel sequence, so an instance built by createFromParcel always reports
        // false here.
        return isUpdates;
    }

    /**
     * 设置应用是否可更新.
     * @param isUpdates 可更新此参数设置为true，否则false
     */
    public void setUpdates(boolean isUpdates) {
        this.isUpdates = isUpdates;
    }

    /**
     * 获取应用id.
     * @return 应用id
     */
    public String getAppId() {
        // Defaults to "" until set; createFromParcel fills it from the first string in the parcel.
        return appId;
    }

    /**
     * 设置应用id.
     * @param appId 应用id
     */
    public void setAppId(String appId) {
        // Stores the argument unchecked, null included.
        this.appId = appId;
    }

    /**
     * 获取当前语言的应用名称.
     * @return 应用名称
     */
    public String getAppName() {
        // Any language string other than "en" in some letter case falls through to the Chinese
        // name; e.g. "EN" returns appEnName, while "zh" returns appCnName.
        if (Commons.getLanguage().equalsIgnoreCase("en")) {
            return appEnName;
        }
        // The appName field set by setAppName plays no part in this result.
        return appCnName;
    }

    /**
     * 设置应用名称.
     * @param appName 应用名称
     */
    public void setAppName(String appName) {
        // Only writeToParcel and createFromParcel touch this field; no getter in this class
        // returns it.
        this.appName = appName;
    }

    /**
     * 获取应用英文名称.
     * @return 应用英文名称
     */
    public String getAppEnName() {
        return appEnName;
    }

    /**
     * 设置应用英文名称.
     * @param appEnName 应用英文名称
     */
    public void setAppEnName(String appEnName) {
        // Read by getAppName when the language is "en" in any case.
        this.appEnName = appEnName;
    }

    /**
     * 获取应用中文名称.
     * @return 应用中文名称
     */
    public String getAppCnName() {
        return appCnName;
    }

    /**
     * 设置应用中文名称.
     * @param appCnName 应用中文名称
     */
    public void setAppCnName(String appCnName) {
        // Read by getAppName for every language other than "en".
        this.appCnName = appCnName;
    }

    /**
     * 获取应用广告.
     * @return 应用广告
     */
    public String getAppAD() {
        return appAD;
    }

    /**
     * 设置应用广告.
     * @param appAD 应用广告
     */
    public void setAppAD(String appAD) {
        this.appAD = appAD;
    }

    /**
     * 获取应用语言.
     * @return 应用语言
     */
    public String getAppLang() {
        // The default "0" has the same value as LOCALE_ALL.
        return appLang;
    }

    /**
     * 设置应用语言.
     * @param appLang 应用语言
     */
    public void setAppLang(String appLang) {
        // Stored unchecked and carried through the parcel as a string.
        this.appLang = appLang;
    }

    /** 是二级应用. */
    public static final String APP_IS_CATALOG = "1";

    /** Web应用. */
    public static final String APPTYPE_WEB = "0";

    /** 混合应用. */
    public static final String APPTYPE_HYBRID = "1";

    /** 本地应用. */
    public static final String APPTYPE_LOCAL = "2";

    /** XML应用. */
    public static final String APPTYPE_XML = "3";

    /** 新闻讯. */
    public static final String APPTYPE_NEWS = "4";

    /** 第三方应用. */
    public static final String APPTYPE_THIRDPARTY = "5";

    /** 统一的新闻讯. */
    public static final String APPTYPE_UNIFY_NEWS = "6";

    /** 二级应用. */
    public static final String APPTYPE_BUNDLE = "7";

    /** 英文. */
    public static final String LOCALE_EN = "2";

    /** 中文. */
    public static final String LOCALE_ZH = "1";

    /** 中英文. */
    public static final String LOCALE_ALL = "0";

    /** 横屏、竖屏均支持. */
    public static final String ORIENTATION_DOUBLE_DIRECTION = "2";

    /** 横屏. */
    public static final String ORIENTATION_LANDSCAPE_ONLY = "1";

    /** 竖屏. */
    public static final String ORIENTATION_PORTRAIT_ONLY = "0";

    /** 代表离线应用. */
    public static final String OFFLINE_TRUE = "1";

    /** 代表非离线应用. */
    public static final String OFFLINE_FALSE = "0";

    /** 代表支持离线下载. */
    public static final String OFFLINE_DOWNLOAD_TRUE = "1";

    /** 代表不支持离线下载. */
    public static final String OFFLINE_DOWNLOAD_FALSE = "0";

    /** 代表匹配当前版本的客户端. */
    public static final String MATCH_PLATFORM_TRUE = "1";

    /** 代表不匹配当前客户端版本. */
    public static final String MATCH_PLATFORM_FALSE = "-1";

    /**
     * 还未下载状态.
     */
    public static final String DOWNLOAD_STATUS_UNDOWNLOAD = "-1";

    /**
     * 下载中.
     */
    public static final String DOWNLOAD_STATUS_DOWNLOADING = "0";

    /**
     * 已完成下载.
     */
    public static final String DOWNLOAD_STATUS_DOWNLOADED = "1";

    /** 系统应用. */
    public static final String WIDGET_TYPE_SYSTEM = "1";

    /** 普通应用. */
    public static final String WIDGET_TYPE_OTHER = "0";

    /** 显示. */
    public static final String APP_SUDOKU_SHOW = "1";

    /** 隐藏. */
    public static final String APP_SUDOKU_HIDE = "0";

    /**
     * 是否发送消息， 1表示允许推送消息, 0表示不允许推送消息，默认为1.
     */
    public static final String SEND_MESSAGE_ENABLE = "1";

    /**
     * 是否发送消息， 1表示允许推送消息, 0表示不允许推送消息，默认为1.
     */
    public static final String SEND_MESSAGE_DISABLE = "0";

    /**
     * Push消息开关， 1表示打开, 0表示关闭，默认为1.
     */
    public static final String PUSH_SWITCH_OPEN = "1";

    /**
     * Push消息开关， 1表示打开, 0表示关闭，默认为1.
     */
    public static final String PUSH_SWITCH_CLOSED = "0";

    /**
     * 描述列出描述内容中的几种特殊物体.
     */
    @Override
    public int describeContents() {
        // Returns 0 because writeToParcel writes no file descriptors, only strings, a float, a
        // byte, a list and an int.
        return 0;
    }

    /**
     * 执行写入.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes values in the exact order createFromParcel reads them; a new parcelled field must
        // be added at the same position in both methods.
        dest.writeString(getAppId()); // appId
        // Uses the raw appName field because getAppName() would return the English or Chinese name
        // chosen by the current language.
        dest.writeString(appName); // appName
        dest.writeString(getAppEnName()); // appEnName
        dest.writeString(getAppCnName()); // appCnName
        dest.writeString(getAppDescription()); // appDescription
        dest.writeString(getAppBigIconUrl()); // appBigIconUrl
        dest.writeString(getAppSmallIconUrl()); // appSmallIconUrl
        dest.writeString(getAppUrl()); // appUrl
        dest.writeString(getAppSnapShotsUrl()); // appSnapShotsUrl
        dest.writeString(getAppMobileType()); // appMobileType
        dest.writeString(getMobileOsType()); // mobileOsType
        dest.writeString(getAppVersion()); // appVersion
        dest.writeString(getAppLimitVer()); // appLimitVer
        // On the read side this value is assigned directly, bypassing setAppDownloadNum.
        dest.writeString(getAppDownloadNum()); // appDownloadNum
        // The single float in the sequence; createFromParcel reads it with readFloat at the same
        // position.
        dest.writeFloat(getAppGrade()); // appGrade
        dest.writeString(getLastUpdateDate()); // lastUpdateDate
        dest.writeString(getCreatedDate()); // createdDate
        dest.writeString(getAppAD()); // appAD
        dest.writeString(getPackageSize()); // packageSize
        dest.writeString(getPackageUrl()); // packageUrl
        dest.writeString(getMobileOther()); // mobileOther
        dest.writeString(getWidgetType()); // widgetType
        dest.writeString(getAppVersionID()); // appVersionID
        dest.writeString(getMatchStatus()); // matchStatus
        dest.writeString(getStartPackageName()); // startPackageName
        dest.writeString(getOrientation()); // orientation
        // isOffline() returns the String flag, so it is written with writeString like its
        // neighbours.
        dest.writeString(isOffline());// isOffline
        dest.writeString(getW3ClientVersion());// w3ClientVersion
        dest.writeString(getDownloadUrl());// downloadUrl
        // isCatalog() also returns a String flag, written as a string.
        dest.writeString(isCatalog());
        // The boolean goes out as one byte, 1 for true and 0 for false, and createFromParcel turns
        // 1 back into true.
        dest.writeByte((byte) (isCheckVersion ? 1 : 0));
        dest.writeString(getAliasName());
        dest.writeString(getPublishDate());
        dest.writeString(getLastModifyDate());
        dest.writeString(getAppVersionInfoZH());
        dest.writeString(getAppVersionInfoEN());
        dest.writeString(getAppVersionUpdateInfoZH());
        dest.writeString(getAppVersionUpdateInfoEN());
        dest.writeString(getAppStatus());
        dest.writeString(getRecommend());
        dest.writeString(getIsSendMessage());
        dest.writeString(getIsOfflineDownload());
        dest.writeString(getAccessUrl());
        dest.writeString(getAppLang());
        // Written with writeList and read back with readArrayList; a null list is allowed.
        dest.writeList(getSnapShotList());
        dest.writeString(getInstallStatus());
        dest.writeString(getDownloadStatus());
        // An int, read back with readInt at the same position.
        dest.writeInt(getDownloadProgress());
        dest.writeString(getNewestVersion());
        dest.writeString(getNewestVersionID());
        // Written through the getter, but read back into the field directly, bypassing setShow.
        dest.writeString(getIsShow());
        // Last value in the sequence. Fields such as pushSwitch, localVersionCode,
        // grayLatestVersionCode, md5String, updateType and the bundle strings are not written, so
        // a parcelled copy loses them.
        dest.writeString(getVersionCode());
    }

    /**
     * 执行克隆模型.
     * @return AppInfo对象
     */
    @Override
    public Object clone() {
        // Returns whatever super.clone() produces, cast nowhere in this method.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            LogTools.e(e);
        }
        return o;
    }

    /**
     * 获取应用版本.
     * @return 应用版本
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * 设置应用版本.
     * @param appVersion 应用版本
     */
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * 设置应用版本ID.
     * @param appVersionID 应用版本ID
     */
    public void setAppVersionID(String appVersionID) {
        this.appVersionID = appVersionID;
    }

    /**
     * 获取应用版本ID.
     * @return 应用版本ID
     */
    public String getAppVersionID() {
        return appVersionID;
    }

    /**
     * 获取应用下载次数.
     * @return 应用下载次数
     */
    public String getAppDownloadNum() {
        // Defaults to "0"; setAppDownloadNum never replaces it with an empty string.
        return appDownloadNum;
    }

    /**
     * 设置应用下载次数.
     * @param appDownloadNum 应用下载次数
     */
    public void setAppDownloadNum(String appDownloadNum) {
        // An empty string leaves the current count untouched, e.g. the default "0" stays. The
        // argument must not be null, because equals is called on it.
        if (!appDownloadNum.equals("")) {
            this.appDownloadNum = appDownloadNum;
        }
    }

    /**
     * 获取应用评分.
     * @return 应用评分
     */
    public float getAppGrade() {
        return appGrade;
    }

    /**
     * 设置应用评分.
     * @param appGrade 应用评分
     */
    public void setAppGrade(float appGrade) {
        // Defaults to 0.0f; no range is enforced.
        this.appGrade = appGrade;
    }

    /**
     * 获取应用最后更新日期.
     * @return 应用最后更新日期
     */
    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * 设置应用最后更新日期.
     * @param lastUpdateDate 应用最后更新日期
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    /**
     * 设置中文版本描述.
     * @param appVersionInfo 中文版本描述
     */
    public void setAppVersionInfoZH(String appVersionInfo) {
        this.appVersionInfoZH = appVersionInfo;
    }

    /**
     * 获取中文版本描述.
     * @return 中文版本描述
     */
    public String getAppVersionInfoZH() {
        return appVersionInfoZH;
    }

    /**
     * 获取当前语言的版本描述.
     * @return 版本描述信息
     */
    public String getAppVersionInfo() {
        // Uses the same "en" test as getAppName, choosing between appVersionInfoEN and
        // appVersionInfoZH.
        if (Commons.getLanguage().equalsIgnoreCase("en")) {
            return appVersionInfoEN;
        } else {
            // Every language other than "en" in some letter case gets the Chinese text.
            return appVersionInfoZH;
        }
    }

    /**
     * 返回中英文更新描述信息.
     * @return 更新描述
     */
    public String getAppVersionUpdateInfo() {
        // Same language rule, choosing between the two update-information fields; e.g. "En" gives
        // appVersionUpdateInfoEN.
        if (Commons.getLanguage().equalsIgnoreCase("en")) {
            return appVersionUpdateInfoEN;
        } else {
            return appVersionUpdateInfoZH;
        }
    }

    /**
     * 设置英文版本描述.
     * @param appVersionInfoEN 英文版本描述
     */
    public void setAppVersionInfoEN(String appVersionInfoEN) {
        this.appVersionInfoEN = appVersionInfoEN;
    }

    /**
     * 获取英文版本描述.
     * @return 英文版本描述
     */
    public String getAppVersionInfoEN() {
        return appVersionInfoEN;
    }

    /**
     * 设置中文更新信息.
     * @param appVersionUpdateInfo 中文更新描述
     */
    public void setAppVersionUpdateInfoZH(String appVersionUpdateInfo) {
        this.appVersionUpdateInfoZH = appVersionUpdateInfo;
    }

    /**
     * 获取中文更新描述.
     * @return 中文更新描述
     */
    public String getAppVersionUpdateInfoZH() {
        return appVersionUpdateInfoZH;
    }

    /**
     * 设置英文更新描述.
     * @param appVersionUpdateInfoEN 英文更新描述
     */
    public void setAppVersionUpdateInfoEN(String appVersionUpdateInfoEN) {
        this.appVersionUpdateInfoEN = appVersionUpdateInfoEN;
    }

    /**
     * 获取英文更新描述.
     * @return 英文更新描述
     */
    public String getAppVersionUpdateInfoEN() {
        return appVersionUpdateInfoEN;
    }

    /**
     * 获取应用大图标的URL.
     * @return 大图标 URL
     */
    public String getAppBigIconUrl() {
        return appBigIconUrl;
    }

    /**
     * 设置应用大图标的URL.
     * @param appIconUrl 大图标 URL
     */
    public void setAppBigIconUrl(String appIconUrl) {
        this.appBigIconUrl = appIconUrl;
    }

    /**
     * 获取应用小图标的URL.
     * @return 小图标 URL
     */
    public String getAppSmallIconUrl() {
        return appSmallIconUrl;
    }

    /**
     * 设置应用小图标的URL.
     * @param appSmallIconUrl 小图标 URL
     */
    public void setAppSmallIconUrl(String appSmallIconUrl) {
        this.appSmallIconUrl = appSmallIconUrl;
    }

    /**
     * 获取应用安装包大小.
     * @return 应用安装包大小
     */
    public String getPackageSize() {
        return packageSize;
    }

    /**
     * 设置应用安装包大小.
     * @param packageSize 应用安装包大小
     */
    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    /**
     * 获取应用安装包的URL.
     * @return 应用安装包的URL
     */
    public String getPackageUrl() {
        return packageUrl;
    }

    /**
     * 设置应用安装包的URL.
     * @param packageUrl 应用安装包的URL
     */
    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    /**
     * 设置应用下载地址.
     * @param downloadUrl 应用下载地址
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 获取应用下载地址.
     * @return 应用下载地址
     */
    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * 获取应用快照列表.
     * @return 应用快照列表
     */
    public List<String> getSnapShotList() {
        // Returns the stored list itself, so changes the caller makes are seen by this object;
        // null until set.
        return snapShotList;
    }

    /**
     * 设置应用快照列表.
     * @param snapShotList 应用快照列表
     */
    public void setSnapShotList(List<String> snapShotList) {
        // Keeps the caller's list reference rather than a copy.
        this.snapShotList = snapShotList;
    }

    /**
     * 获取移动操作系统.
     * @return 移动操作系统
     */
    public String getMobileOsType() {
        return mobileOsType;
    }

    /**
     * 设置移动操作系统.
     * @param mobileOsType 移动操作系统
     */
    public void setMobileOsType(String mobileOsType) {
        this.mobileOsType = mobileOsType;
    }

    /**
     * 设置下载状态.
     * @param status 下载状态
     */
    public void setDownloadStatus(String status) {
        // Defaults to "-1", the same value as DOWNLOAD_STATUS_UNDOWNLOAD; stored unchecked.
        this.downloadStatus = status;
    }

    /**
     * 获取下载状态.
     * @return 下载状态
     */
    public String getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * 设置匹配状态.
     * @param match 匹配状态
     */
    public void setMatchStatus(String match) {
        // Defaults to "1", the same value as MATCH_PLATFORM_TRUE; "-1" is the value of
        // MATCH_PLATFORM_FALSE.
        this.matchStatus = match;
    }

    /**
     * 获取匹配状态.
     * @return 匹配状态
     */
    public String getMatchStatus() {
        return matchStatus;
    }

    /**
     * 设置启动包名.
     * @param startPackageName 启动包名
     */
    public void setStartPackageName(String startPackageName) {
        this.startPackageName = startPackageName;
    }

    /**
     * 获取启动包名.
     * @return 启动包名
     */
    public String getStartPackageName() {
        return startPackageName;
    }

    /**
     * 设置横屏.
     * @param orientation 横屏
     */
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    /**
     * 获取横屏控制.
     * @return 横屏控制
     */
    public String getOrientation() {
        return orientation;
    }

    /**
     * 设置是否是离线应用.
     * @param isOffline 是否是离线应用.
     */
    public void setOffline(String isOffline) {
        // Stores the string-coded flag; OFFLINE_TRUE is "1", OFFLINE_FALSE is "0", and the default
        // is "0".
        this.isOffline = isOffline;
    }

    /**
     * 获取是否是离线应用.
     * @return 是否是离线应用
     */
    public String isOffline() {
        return isOffline;
    }

    /**
     * 设置w3客户端版本.
     * @param w3ClientVersion 客户端版本
     */
    public void setW3ClientVersion(String w3ClientVersion) {
        this.w3ClientVersion = w3ClientVersion;
    }

    /**
     * 获取客户端版本.
     * @return 客户端版本
     */
    public String getW3ClientVersion() {
        return this.w3ClientVersion;
    }

    /**
     * 设置是否是二级应用.
     * @param isCatalog 是否是二级应用
     */
    public void setCatalog(String isCatalog) {
        // Defaults to "", which matches neither APP_IS_CATALOG ("1") nor any other constant here.
        this.isCatalog = isCatalog;
    }

    /**
     * 判断是否是二级应用.
     * @return 是否是二级应用
     */
    public String isCatalog() {
        return this.isCatalog;
    }

    /**
     * 设置二级应用的版本信息.
     * @param isCheckVersion 是否是二级应用的版本信息
     */
    public void setCheckVersion(boolean isCheckVersion) {
        // Carried through the parcel as a single byte.
        this.isCheckVersion = isCheckVersion;
    }

    /**
     * 判断是否是二级应用的版本信息.
     * @return 是否是二级应用
     */
    public boolean isCheckVersion() {
        return isCheckVersion;
    }

    /**
     * 设置应用别名.
     * @param aliasName 应用别名
     */
    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    /**
     * 获取应用别名.
     * @return 应用别名
     */
    public String getAliasName() {
        return this.aliasName;
    }

    /**
     * 设置应用发布时间.
     * @param publishDate 应用发布时间
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    /**
     * 获取应用发布时间.
     * @return 应用发布时间
     */
    public String getPublishDate() {
        return this.publishDate;
    }

    /**
     * 设置应用最后修改时间.
     * @param lastModifyDate 应用最后修改时间
     */
    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    /**
     * 获取应用最后修改时间.
     * @return 应用最后修改时间
     */
    public String getLastModifyDate() {
        return this.lastModifyDate;
    }

    /**
     * 设置应用状态.
     * @param appStatus 应用状态
     */
    public void setAppStatus(String appStatus) {
        // Defaults to "1", the same value as APP_STATUS_RELEASED; stored unchecked.
        this.appStatus = appStatus;
    }

    /**
     * 获取应用的状态.
     * @return 应用的状态
     */
    public String getAppStatus() {
        return appStatus;
    }

    /**
     * 设置新应用状态.
     * @param appStatus 应用状态
     */
    public void setNewAppStatus(String appStatus) {
        // Separate from appStatus and not parcelled, so it returns to "1" after createFromParcel.
        this.newAppStatus = appStatus;
    }

    /**
     * 获取新应用的状态.
     * @return 应用的状态
     */
    public String getNewAppStatus() {
        return newAppStatus;
    }

    /**
     * 设置是否推荐.
     * @param recommend 是否推荐
     */
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * 获取是否推荐.
     * @return 是否推荐
     */
    public String getRecommend() {
        return recommend;
    }

    /**
     * 是否能发送消息.
     * @param isSendMessage 是是否能发消息
     */
    public void setIsSendMessage(String isSendMessage) {
        // Defaults to "1", the same value as SEND_MESSAGE_ENABLE.
        this.isSendMessage = isSendMessage;
    }

    /**
     * 获取是否能发送消息.
     * @return 是否能发送消息
     */
    public String getIsSendMessage() {
        return isSendMessage;
    }

    /**
     * 获取消息推送开关状态.
     * @return 是否开启消息推送
     */
    public String getPushSwitch() {
        // Never empty or null when read, because the default is "1" and the setter skips empty
        // input.
        return pushSwitch;
    }

    /**
     * 设置消息推送开关状态，空值时保持原值.
     * @param pushSwitch 推送开关状态
     */
    public void setPushSwitch(String pushSwitch) {
        // TextUtils.isEmpty is true for both null and "", so neither replaces the stored value;
        // e.g. after setPushSwitch("0"), a later setPushSwitch("") leaves "0".
        if (!TextUtils.isEmpty(pushSwitch)) {
            this.pushSwitch = pushSwitch;
        }
    }

    /**
     * 设置是否离线下载.
     * @param isOfflineDownload 是否离线下载
     */
    public void setIsOfflineDownload(String isOfflineDownload) {
        this.isOfflineDownload = isOfflineDownload;
    }

    /**
     * 获取是否离线下载.
     * @return 是否离线下载
     */
    public String getIsOfflineDownload() {
        return isOfflineDownload;
    }

    /**
     * 获取应用拥有业务功能的URL.
     * @return 应用拥有业务功能的URL
     */
    public String getMobileOther() {
        return mobileOther;
    }

    /**
     * 设置应用拥有业务功能的URL.
     * @param mobileOther 设置应用拥有业务功能的URL
     */
    public void setMobileOther(String mobileOther) {
        this.mobileOther = mobileOther;
    }

    /**
     * 获取应用控件类型.
     * @return 应用控件类型
     */
    public String getWidgetType() {
        return widgetType;
    }

    /**
     * 设置应用控件类型.
     * @param widgetType 应用控件类型
     */
    public void setWidgetType(String widgetType) {
        // Defaults to "0", the same value as WIDGET_TYPE_OTHER; "1" is WIDGET_TYPE_SYSTEM.
        this.widgetType = widgetType;
    }

    /**
     * 获取是否支持复制图片.
     * @return 是否支持复制图片
     */
    public String getSupportCopy() {
        // Can return null: the field has no initializer and the setter never stores null, so it
        // stays null until a non-null value arrives.
        return supportCopy;
    }

    /**
     * 设置是否支持复制图片.
     * @param supportCopy 是否支持复制图片
     */
    public void setSupportCopy(String supportCopy) {
        // A null argument is ignored and the previous value is kept; an empty string is accepted.
        if (supportCopy != null) {
            this.supportCopy = supportCopy;
        }
    }

    /**
     * 获取URL.
     * @return URL信息
     */
    public String getAccessUrl() {
        return accessUrl;
    }

    /**
     * 设置应用访问URL.
     * @param accessUrl 设置应用访问URL
     */
    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    /**
     * 设置安装状态.
     * @param installStatus 安装状态
     */
    public void setInstallStatus(String installStatus) {
        // Defaults to "-1", the same value as INSTALL_STATUS_UNINSTALLED.
        this.installStatus = installStatus;
    }

    /**
     * 获取安装状态.
     * @return 安装状态
     */
    public String getInstallStatus() {
        return installStatus;
    }

    /**
     * 匹配更新条件.
     * @return true 服务端版本号高于本地版本号
     */
    public boolean isMatchUpdateCondtion() {
        // Starts false and becomes true only when both codes parse as ints and the server code is
        // strictly greater.
        boolean update = false;
        // Equal strings return false without parsing, e.g. both left at the default "".
        if (!versionCode.equals(localVersionCode)) {
            try {
                // Example: versionCode "12" and localVersionCode "10" parse to 12 and 10, and 12 >
                // 10 sets update to true.
                int vCode = Integer.parseInt(versionCode);
                int lvCode = Integer.parseInt(localVersionCode);
                // A lower or equal server code never triggers an update; "10" against "12" leaves
                // false.
                if (vCode > lvCode)
                    update = true;
            } catch (Exception e) {
                // 版本号无法解析时视为无需更新
            }
        }
        // Any unparsable value, such as "" or "1.2", lands in the catch and leaves false; e.g.
        // "12" against an unset local code "" returns false.
        return update;
    }

    /**
     * 判断当前版本是否为最新.
     * @return true 当前版本是 false不是
     */
    public boolean isNewest() {
        // Plain negation, so equal or unparsable codes count as newest; "12" against "12" and "12"
        // against "" both return true.
        return !isMatchUpdateCondtion();
    }

    /**
     * 获取应用创建时间.
     * @return 应用创建时间
     */
    public String getCreatedDate() {
        return createdDate;
    }

    /**
     * 设置应用的创建时间.
     * @param createdDate 应用的创建时间
     */
    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * 获取应用加载的URL.
     * @return URL
     */
    public String getAppUrl() {
        return appUrl;
    }

    /**
     * 设置应用加载的URL.
     * @param accessUrl URL
     */
    public void setAppUrl(String accessUrl) {
        // Stores into appUrl, not into the separate accessUrl field, despite the parameter's name.
        this.appUrl = accessUrl;
    }

    /**
     * 获取应用快照的URL.
     * @return 采用“;”分割的URL聚合
     */
    public String getAppSnapShotsUrl() {
        // Kept as one string and parcelled separately from snapShotList.
        return appSnapShotsUrl;
    }

    /**
     * 设置应用快照的URL.
     * @param appSnapShotsUrl 采用“;”分割的URL聚合
     */
    public void setAppSnapShotsUrl(String appSnapShotsUrl) {
        this.appSnapShotsUrl = appSnapShotsUrl;
    }

    /**
     * 获取应用类型.
     * @return 应用类型
     */
    public String getAppMobileType() {
        return appMobileType;
    }

    /**
     * 设置应用类型.
     * @param appMobileType 应用类型
     */
    public void setAppMobileType(String appMobileType) {
        this.appMobileType = appMobileType;
    }

    /**
     * 获取限制版本.
     * @return 限制版本
     */
    public String getAppLimitVer() {
        return appLimitVer;
    }

    /**
     * 设置限制版本.
     * @param appLimitVer 限制版本
     */
    public void setAppLimitVer(String appLimitVer) {
        this.appLimitVer = appLimitVer;
    }

    /**
     * 设置下载进度.
     * @param downloadProgress 下载进度
     */
    public void setDownloadProgress(int downloadProgress) {
        // Stored unchecked; no range is enforced.
        this.downloadProgress = downloadProgress;
    }

    /**
     * 获取下载进度.
     * @return 下载进度
     */
    public int getDownloadProgress() {
        return downloadProgress;
    }

    /**
     * 设置最新版本.
     * @param newestVersion 最新版本
     */
    public void setNewestVersion(String newestVersion) {
        this.newestVersion = newestVersion;
    }

    /**
     * 获取最新版本.
     * @return 最新版本
     */
    public String getNewestVersion() {
        return newestVersion;
    }

    /**
     * 设置最新版本ID.
     * @param newestVersionID 最新版本ID
     */
    public void setNewestVersionID(String newestVersionID) {
        this.newestVersionID = newestVersionID;
    }

    /**
     * 获取最新版本ID.
     * @return 最新版本ID
     */
    public String getNewestVersionID() {
        return newestVersionID;
    }

    /**
     * 获取英文描述.
     * @return 英文描述
     */
    public String getAppDescEN() {
        return appDescEN;
    }

    /**
     * 设置英文描述.
     * @param appDescEN 英文描述
     */
    public void setAppDescEN(String appDescEN) {
        this.appDescEN = appDescEN;
    }

    /**
     * 获取中文描述.
     * @return 中文描述
     */
    public String getAppDescZH() {
        return appDescZH;
    }

    /**
     * 设置中文描述.
     * @param appDescZH 中文描述
     */
    public void setAppDescZH(String appDescZH) {
        this.appDescZH = appDescZH;
    }

    /**
     * 设置应用描述.
     * @param appDescription 应用描述
     */
    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    /**
     * 获取应用描述.
     * @return 应用描述
     */
    public String getAppDescription() {
        return this.appDescription;
    }

    /**
     * 设置是否显示，非"1"均视为隐藏.
     * @param show 显示状态
     */
    public void setShow(String show) {
        // equals is called on the argument, so it must not be null. Any value other than "1", e.g.
        // "2" or "", stores "0".
        if (show.equals(APP_SUDOKU_SHOW)) {
            this.isShow = APP_SUDOKU_SHOW;
        } else {
            this.isShow = APP_SUDOKU_HIDE;
        }
    }

    /**
     * 获取显示状态.
     * @return 显示状态
     */
    public String getIsShow() {
        return isShow;
    }

    /**
     * 设置商店展示状态，取值与传入值相反.
     * @param show 展示状态
     */
    public void setShowInStore(String show) {
        // Passing "1" stores "0", while "0", "2" or "" each store "1"; the argument must not be
        // null.
        if (show.equals(APP_SUDOKU_SHOW)) {
            this.isShowInStore = APP_SUDOKU_HIDE;
        } else {
            this.isShowInStore = APP_SUDOKU_SHOW;
        }
    }

    /**
     * 获取商店展示状态.
     * @return 商店展示状态
     */
    public String getIsShowInStore() {
        // Defaults to "1" and is not parcelled.
        return isShowInStore;
    }

    /**
     * 获取版本号.
     * @return 版本号
     */
    public String getVersionCode() {
        return versionCode;
    }

    /**
     * 设置版本号.
     * @param versionCode 版本号
     */
    public void setVersionCode(String versionCode) {
        // Null is ignored, so the field stays non-null, starting at "", and the equals call in
        // isMatchUpdateCondtion has a receiver.
        if (versionCode != null) {
            this.versionCode = versionCode;
        }
    }

    /**
     * 获取本地版本号.
     * @return 本地版本号
     */
    public String getLocalVersionCode() {
        return localVersionCode;
    }

    /**
     * 设置本地版本号.
     * @param localVersionCode 本地版本号
     */
    public void setLocalVersionCode(String localVersionCode) {
        // Null is ignored. This value is not parcelled, so it resets to "" after createFromParcel,
        // which makes isMatchUpdateCondtion return false.
        if (localVersionCode != null) {
            this.localVersionCode = localVersionCode;
        }
    }

    /**
     * 获取灰度管控上面的版本号.
     * @return 灰度管控上面的版本号
     */
    public String getGrayLatestVersionCode() {
        return grayLatestVersionCode;
    }

    /**
     * 设置灰度管控上面的版本号.
     * @param grayLatestVersionCode 灰度管控上面的版本号
     */
    public void setGrayLatestVersionCode(String grayLatestVersionCode) {
        // Stored unchecked; isMatchUpdateCondtion does not read this value, and it is not
        // parcelled.
        this.grayLatestVersionCode = grayLatestVersionCode;
    }

    /**
     * 静默下载升级是否断点续传.
     * @return 0不支持断点续传 1支持断点续传
     */
    public String getBreakPointDownload() {
        return breakPointDownload;
    }

    /**
     * 设置静默下载是否断点续传.
     * @param breakPointDownload 0不支持断点续传 1支持断点续传
     */
    public void setBreakPointDownload(String breakPointDownload) {
        // Only the exact strings "0" and "1" are accepted; null, "" or "2" keep the current value,
        // which starts at "0".
        if (breakPointDownload != null && (breakPointDownload.equals("0") || breakPointDownload.equals("1"))) {
            this.breakPointDownload = breakPointDownload;
        }
    }

    /** 下载zip包的md5值. */
    public String getMd5String() {
        // Defaults to "" and is not parcelled.
        return md5String;
    }

    /**
     * 设置md5 值.
     * @param md5String md5值
     */
    public void setMd5String(String md5String) {
        // Stored unchecked; no format is enforced.
        this.md5String = md5String;
    }

    /**
     * 应用是否可以卸载. 1可以卸载 0不可以卸载
     * @return 是否可以卸载
     */
    public String getIsSupportUninstall() {
        // Defaults to "1" and is not parcelled.
        return isSupportUninstall;
    }

    /**
     * 设置应用是否可以卸载.
     * @param isSupportUninstall 1可以卸载 0不可以卸载
     */
    public void setSupportUninstall(String isSupportUninstall) {
        // Stored unchecked; any string is accepted.
        this.isSupportUninstall = isSupportUninstall;
    }

    /**
     * TOP 应用显示.
     * @return isTopShow 应用是否显示在TOP应用列表
     */
    public String getIsTopShow() {
        // Defaults to "0" and is not parcelled.
        return this.isTopShow;
    }

    /**
     * 设置 是否是TOP 应用.
     * @param isTopShow 应用是否显示在TOP应用列表
     */
    public void setTopShow(String isTopShow) {
        this.isTopShow = isTopShow;
    }

    /**
     * 返回 用于推荐的E云桌面和语音助手的磁力引擎参数.
     * @return 磁力引擎参数
     */
    public String getMagnetFireAppParas() {
        return this.magnetFireAppParas;
    }

    /**
     * 设置 用于推荐的E云桌面和语音助手的磁力引擎参数.
     * @param magnetFireAppParas 磁力引擎参数
     */
    public void setMagnetFireAppParas(String magnetFireAppParas) {
        // Stored unchecked; defaults to "" and is not parcelled.
        this.magnetFireAppParas = magnetFireAppParas;
    }

    /**
     * Defaults to UPDATE_TYPE_TIP ("2"); UPDATE_TYPE_AUTO ("1") and UPDATE_TYPE_UPDATING ("3") are
     * the other codes given as constants.
     */
    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String type) {
        // Stored without checking it against the UPDATE_TYPE_* constants; the value is not
        // parcelled.
        this.updateType = type;
    }

    /**
     * Defaults to "" and, like the other bundle strings, is not written by writeToParcel.
     */
    public String getBundleActivities() {
        return bundleActivities;
    }

    public void setBundleActivities(String bundleActivities) {
        this.bundleActivities = bundleActivities;
    }

    public String getBundleViews() {
        return bundleViews;
    }

    /**
     * Stored unchecked and lost across a parcel round trip.
     */
    public void setBundleViews(String bundleViews) {
        this.bundleViews = bundleViews;
    }

    public String getBundleFragments() {
        return bundleFragments;
    }

    /**
     * Stored unchecked and lost across a parcel round trip.
     */
    public void setBundleFragments(String bundleFragments) {
        this.bundleFragments = bundleFragments;
    }

    public String getBundleBusinessCode() {
        return bundleBusinessCode;
    }

    /**
     * Stored unchecked and lost across a parcel round trip.
     */
    public void setBundleBusinessCode(String bundleBusinessCode) {
        this.bundleBusinessCode = bundleBusinessCode;
    }

    /**
     * Defaults to false and is not parcelled, so an unparceled copy always reports false.
     */
    public boolean isGotoAppDetailePage() {
        return isGotoAppDetailePage;
    }

    public void setGotoAppDetailePage(boolean isGotoAppDetailePage) {
        this.isGotoAppDetailePage = isGotoAppDetailePage;
    }
}
