/*
 * Holds the metadata for one app in an app listing: names, descriptions, icons, versions, package
 * and download URLs, status codes and bundle component lists. Most values are strings that carry
 * the numeric codes defined by the constants here. Getters with bilingual variants choose the
 * English or the Chinese field by comparing Commons.getLanguage() with "en", ignoring case.
 * Several setters filter or normalize their input, so a field may keep its old value or hold
 * something other than what was passed. It adds these fields to ItemInfo's item type, screen and
 * index, and clone() makes a shallow copy.
 */
package huawei.w3.appcore.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.utility.AppUtility;

import java.io.Serializable;
import java.util.List;

/**
 * Cloneable is what lets the Object.clone call in clone() succeed. Serializable covers only this
 * class's fields, because ItemInfo does not implement it, so after deserialization itemType,
 * screen and index come from ItemInfo's no-arg constructor (0, -1, -1) rather than the saved
 * values.
 */
public class AppInfo extends ItemInfo implements Serializable, Cloneable {

    /**
     * Fixed stream version; changing it makes previously serialized AppInfo objects fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Codes for appMobileType, stored as the strings "0" through "7"; appMobileType starts as
     * APPTYPE_LOCAL ("2").
     */
    public static final String APPTYPE_WEB = "0";

    public static final String APPTYPE_HYBRID = "1";

    public static final String APPTYPE_LOCAL = "2";

    public static final String APPTYPE_XML = "3";

    public static final String APPTYPE_NEWS = "4";

    public static final String APPTYPE_THIRDPARTY = "5";

    public static final String APPTYPE_UNIFY_NEWS = "6";

    public static final String APPTYPE_BUNDLE = "7";

    /**
     * 软件升级，自动升级
     */
    public static final String UPDATE_TYPE_AUTO = "1";

    /**
     * 软件升级，仅提示升级
     */
    public static final String UPDATE_TYPE_TIP = "2";

    /**
     * 安装状态为未安装
     */
    public static final String INSTALL_STATUS_UNINSTALLED = "-1";

    /**
     * Install status codes for installStatus, all held as strings and compared as text rather than
     * as numbers.
     */
    public static final String INSTALL_STATUS_UNINSTALLING = "-2";

    /**
     * 安装状态为已安装
     */
    public static final String INSTALL_STATUS_INSTALLED = "1";

    /**
     * 安装状态为正在安装中
     */
    public static final String INSTALL_STATUS_INSTALLING = "0";

    /**
     * 安装状态为无状态
     */
    public static final String INSTALL_STATUS_NONE = "-3";

    /**
     * 下载完成
     */
    public static final String INSTALL_STATUS_DOWNLOAD_FINSH = "5";

    /**
     * App状态字段，0表示待发布
     */
    public static final String APP_STATUS_TOBE_RELEASED = "0";

    /**
     * App状态字段，1表示已发布
     */
    public static final String APP_STATUS_RELEASED = "1";

    /**
     * App状态字段，2表示已失效
     */
    public static final String APP_STATUS_INVALID = "2";

    /**
     * App状态字段，3表示开发模式
     */
    public static final String APP_STATUS_DEVELOPMODE = "3";

    /**
     * App状态字段，4表示灰度发布
     */
    public static final String APP_STATUS_GRAY_RELEASED = "4";

    /**
     *app是否显示，0表示隐藏
     */
    public static final String APP_SUDOKU_HIDE = "0";

    /**
     *app是否显示，1表示显示
     */

    public static final String APP_SUDOKU_SHOW = "1";

    /**
     * 标识APP推送的适用语言为全部
     */
    public static final String LOCALE_ALL = "0";

    /**
     * 标识APP推送的适用语言为中文
     */
    public static final String LOCALE_ZH = "1";

    /**
     * 标识APP推送的适用语言为英文
     */
    public static final String LOCALE_EN = "2";

    /**
     * App属性，手机应用的APPID
     */
    private String appId = "";

    /**
     * App属性，英文应用名称
     */
    private String appEnName = "";

    /**
     * App属性，中文应用名称
     */
    private String appCnName = "";

    /**
     * App属性，应用描述
     */
    private String appDescription = "";

    /**
     * App属性，中文描述
     */
    private String appDescZH = "";

    /**
     * App属性，英文描述
     */
    private String appDescEN = "";

    /**
     * App属性，大图标URL
     */
    private String appBigIconUrl = "";

    /**
     * App属性，小图标URL
     */
    private String appSmallIconUrl = "";

    /**
     * App属性， 应用URL
     */
    private String appUrl = "";

    /**
     * App属性，应用截图URL
     */
    private String appSnapShotsUrl = "";

    /**
     * App属性，应用类型，取值见APPTYPE_*常量
     */
    private String appMobileType = APPTYPE_LOCAL;

    /**
     * AppXML属性， 移动操作系统(android,iphone,ipad)
     */
    private String mobileOsType = "3";

    /**
     * App属性，软件版本
     */
    private String appVersion = "";

    /**
     * App属性，软件版本id
     */
    private String appVersionID = "";

    /**
     * App属性，最新版本
     */
    private String newestVersion = "";

    /**
     * App属性，最新版本id
     */
    private String newestVersionID = "";

    /**
     * App属性，下载次数
     */
    private String appDownloadNum = "0";

    /**
     * appstore属性,app打分
     */
    private float appGrade = 0.0f;

    /**
     * App属性，最后更新时间
     */
    private String lastUpdateDate = "";

    /**
     * App属性，创建时间
     */
    private String createdDate = "";

    private String appAD = "";

    /**
     * App属性，安装包大小
     */
    private String packageSize = "0";

    /**
     * App属性， 应用软件包下载URL
     */
    private String packageUrl = "";

    /**
     * AppXML属性，是否匹配
     */
    private String matchStatus = MATCH_PLATFORM_TRUE;

    /**
     * A compile-time constant, so the matchStatus initializer above can use it even though it is
     * declared later in the class; matchStatus therefore starts as "1".
     */
    public static final String MATCH_PLATFORM_TRUE = "1";

    public static final String MATCH_PLATFORM_FALSE = "-1";

    /**
     * AppXML属性，启动包名
     */
    private String startPackageName = "";

    /**
     * 需要达到的w3client版本
     */
    private String w3ClientVersion = "";

    /**
     * downloadUrl
     */
    private String downloadUrl = "";

    /**
     * 别名 aliasName
     */
    private String aliasName = "";

    /**
     * 升级方式
     */
    private String updateType = UPDATE_TYPE_TIP;

    /**
     * bundle属性，bundle里的activity列表
     */
    private String bundleActivities = "";

    /**
     * bundle属性，bundle里的view列表
     */
    private String bundleViews = "";

    /**
     * bundle属性，bundle里的fragment列表
     */
    private String bundleFragments = "";

    /**
     * bundle属性，bundle的业务code
     */
    private String bundleBusinessCode = "";

    /**
     * 英文排序值
     */
    private int positionEn = 500;

    /**
     * 中文排序值
     */
    private int positionCn = 500;

    /**
     * App属性，发布时间
     */
    private String publishDate = "";

    /**
     * App属性，最后修改时间
     */
    private String lastModifyDate = "";

    /**
     * App属性， APP版本说明-中文
     */
    private String appVersionInfoZH = "";

    /**
     * App属性， APP版本说明-英文
     */
    private String appVersionInfoEN = "";

    /**
     * App属性，APP版本升级说明-中文
     */
    private String appVersionUpdateInfoZH = "";

    /**
     * App属性，APP版本升级说明-英文
     */
    private String appVersionUpdateInfoEN = "";

    /**
     * App属性， 应用状态
     */
    private String appStatus = APP_STATUS_RELEASED;

    /**
     * App属性， 新应用状态
     */
    private String newAppStatus = APP_STATUS_RELEASED;

    /**
     * 是否是推荐应用
     */
    private String recommend = "";

    /**
     * app推送开关
     */
    private String pushSwitch = "1";

    private String accessUrl = "";

    /**
     * 适用语言，取值见LOCALE_*常量
     */
    private String appLang = LOCALE_ALL;

    /**
     * App属性，截图url列表
     */
    private List<String> snapShotList = null;

    /**
     * app是否显示
     */
    private String isShow = APP_SUDOKU_SHOW;

    /**
     * 是否强制显示在应用中心
     */
    private String isShowInStore = APP_SUDOKU_SHOW;

    /**
     * 是否支持卸载
     */
    private String isSupportUninstall = APP_SUDOKU_SHOW;

    /**
     * 是否置顶显示
     */
    private String isTopShow = APP_SUDOKU_HIDE;

    /**
     * Values for pushSwitch, which starts as the literal "1" (open); setPushSwitch never replaces
     * it with null or an empty string.
     */
    public static final String PUSH_SWITCH_OPEN = "1";

    public static final String PUSH_SWITCH_CLOSED = "0";

    /**
     * APP安装包版本号
     */
    private String versionCode = "";

    /**
     * 本地APP安装包版本号
     */
    private String localVersionCode = "";
    
    /**
     * APP灰度下发时，灰度APP最新的包版本号
     */
    private String grayLatestVersionCode = "";

    /**
     * Starts as "-1" (uninstalled); setInstallStatus stores any string, including null, without
     * checking it against the INSTALL_STATUS_* codes.
     */
    private String installStatus = INSTALL_STATUS_UNINSTALLED;

    /**
     * Every field takes its declared default, and the implicit ItemInfo() call leaves screen and
     * index at -1.
     */
    public AppInfo() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String id) {
        appId = id;
    }

    /**
     * Returns appEnName when Commons.getLanguage() equals "en" ignoring case, and appCnName for
     * any other language. For example, "EN" gives the English name and "zh" gives the Chinese one;
     * if the chosen name is empty, the other name is not used in its place.
     */
    public String getAppName() {
        return Commons.getLanguage().equalsIgnoreCase("en") ? appEnName : appCnName;
    }

    public int getPositionEn() {
        return positionEn;
    }

    /**
     * Both sort positions start at 500 and are set independently of each other.
     */
    public void setPositionEn(int positionEn) {
        this.positionEn = positionEn;
    }

    public int getPositionCn() {
        return positionCn;
    }

    public void setPositionCn(int positionCn) {
        this.positionCn = positionCn;
    }

    public String getAppEnName() {
        return appEnName;
    }

    public void setAppEnName(String enName) {
        appEnName = enName;
    }

    public String getAppCnName() {
        return appCnName;
    }

    public void setAppCnName(String cnName) {
        appCnName = cnName;
    }

    public String getAppAD() {
        return appAD;
    }

    public void setAppAD(String appAD) {
        this.appAD = appAD;
    }

    public String getAppLang() {
        return appLang;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionID(String appVersionID) {
        this.appVersionID = appVersionID;
    }

    public String getAppVersionID() {
        return appVersionID;
    }

    public String getAppDownloadNum() {
        return appDownloadNum;
    }

    public void setAppDownloadNum(String appDownloadNum) {
        // An empty string leaves the default "0" or the previous count in place; a null argument
        // throws NullPointerException from the equals call rather than being ignored.
        if (!appDownloadNum.equals("")) {
            this.appDownloadNum = appDownloadNum;
        }
    }

    public float getAppGrade() {
        return appGrade;
    }

    public void setAppGrade(float appGrade) {
        this.appGrade = appGrade;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public void setAppVersionInfoZH(String appVersionInfoZH) {
        this.appVersionInfoZH = appVersionInfoZH;
    }

    public String getAppVersionInfoZH() {
        return appVersionInfoZH;
    }

    /**
     * Uses the same "en" test as getAppName; getAppVersionUpdateInfo below makes the same choice
     * for the upgrade notes.
     */
    public String getAppVersionInfo() {
        return Commons.getLanguage().equalsIgnoreCase("en") ? appVersionInfoEN : appVersionInfoZH;
    }

    public String getAppVersionUpdateInfo() {
        return Commons.getLanguage().equalsIgnoreCase("en")
                ? appVersionUpdateInfoEN : appVersionUpdateInfoZH;
    }

    public void setAppVersionInfoEN(String appVersionInfoEN) {
        this.appVersionInfoEN = appVersionInfoEN;
    }

    public String getAppVersionInfoEN() {
        return appVersionInfoEN;
    }

    public void setAppVersionUpdateInfoZH(String appVersionUpdateInfoZH) {
        this.appVersionUpdateInfoZH = appVersionUpdateInfoZH;
    }

    public String getAppVersionUpdateInfoZH() {
        return appVersionUpdateInfoZH;
    }

    public void setAppVersionUpdateInfoEN(String appVersionUpdateInfoEN) {
        this.appVersionUpdateInfoEN = appVersionUpdateInfoEN;
    }

    public String getAppVersionUpdateInfoEN() {
        return appVersionUpdateInfoEN;
    }

    public String getAppBigIconUrl() {
        return appBigIconUrl;
    }

    public void setAppBigIconUrl(String appBigIconUrl) {
        this.appBigIconUrl = appBigIconUrl;
    }

    public String getAppSmallIconUrl() {
        return appSmallIconUrl;
    }

    public void setAppSmallIconUrl(String appSmallIconUrl) {
        this.appSmallIconUrl = appSmallIconUrl;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        // Stored as given; the size stays a string, with default "0", and is not parsed here.
        this.packageSize = packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    /**
     * Returns the stored list itself, which is null until setSnapShotList is called, so changes
     * the caller makes show up in this object and in any clone that shares it.
     */
    public List<String> getSnapShotList() {
        return snapShotList;
    }

    public void setSnapShotList(List<String> snapShotList) {
        this.snapShotList = snapShotList;
    }

    public String getMobileOsType() {
        return mobileOsType;
    }

    public void setMobileOsType(String mobileOsType) {
        this.mobileOsType = mobileOsType;
    }

    public void setMatchStatus(String match) {
        this.matchStatus = match;
    }

    public String getMatchStatus() {
        return matchStatus;
    }

    public void setStartPackageName(String startPackageName) {
        this.startPackageName = startPackageName;
    }

    public String getStartPackageName() {
        return startPackageName;
    }

    public void setW3ClientVersion(String w3ClientVersion) {
        this.w3ClientVersion = w3ClientVersion;
    }

    public String getW3ClientVersion() {
        return w3ClientVersion;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublishDate() {
        return this.publishDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public String getLastModifyDate() {
        return this.lastModifyDate;
    }

    public void setAppStatus(String appStatus) {
        // appStatus and newAppStatus both start at APP_STATUS_RELEASED ("1") and are set
        // independently; neither setter checks the value against the APP_STATUS_* codes.
        this.appStatus = appStatus;
    }

    public String getAppStatus() {
        return this.appStatus;
    }

    public void setNewAppStatus(String newAppStatus) {
        this.newAppStatus = newAppStatus;
    }

    public String getNewAppStatus() {
        return this.newAppStatus;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public void setPushSwitch(String pushSwitch) {
        // TextUtils.isEmpty is true for both null and "", so either input keeps the current value,
        // which is "1" by default.
        if (!TextUtils.isEmpty(pushSwitch)) {
            this.pushSwitch = pushSwitch;
        }
    }

    public String getAccessUrl() {
        return this.accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }

    public String getInstallStatus() {
        return this.installStatus;
    }

    /**
     * 本地匹配，当前版本号是否为最新版本
     *
     * @return isNewest
     */
    public boolean isNewest() {
        // True exactly when AppUtility.isMatchUpdateCondition reports false for the pair
        // (localVersionCode, versionCode), in that order. Because both version-code setters skip
        // null, the arguments are never null, but both are "" until they are set.
        return !AppUtility.isMatchUpdateCondition(localVersionCode, versionCode)? true: false;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public String getAppSnapShotsUrl() {
        return appSnapShotsUrl;
    }

    public void setAppSnapShotsUrl(String appSnapShotsUrl) {
        this.appSnapShotsUrl = appSnapShotsUrl;
    }

    public String getAppMobileType() {
        return appMobileType;
    }

    public void setAppMobileType(String appMobileType) {
        // Accepts any string, including values outside the APPTYPE_* codes.
        this.appMobileType = appMobileType;
    }

    public void setNewestVersion(String newestVersion) {
        this.newestVersion = newestVersion;
    }

    public String getNewestVersion() {
        return this.newestVersion;
    }

    public void setNewestVersionID(String newestVersionID) {
        this.newestVersionID = newestVersionID;
    }

    public String getNewestVersionID() {
        return this.newestVersionID;
    }

    public String getAppDescEN() {
        return appDescEN;
    }

    public void setAppDescEN(String appDescEN) {
        this.appDescEN = appDescEN;
    }

    public String getAppDescZH() {
        return appDescZH;
    }

    public void setAppDescZH(String appDescZH) {
        this.appDescZH = appDescZH;
    }

    public void setShow(String isShow) {
        // Normalizes to exactly two values: "1" stays "1", and anything else, such as "2" or "",
        // becomes "0". A null argument throws NullPointerException from equals.
        if (isShow.equals(APP_SUDOKU_SHOW)) {
            this.isShow = APP_SUDOKU_SHOW;
        } else {
            this.isShow = APP_SUDOKU_HIDE;
        }

    }

    public String getIsShow() {
        return this.isShow;
    }

    /**
     * 设置是否强制显示在应用中心，传入"1"时保存为"0"，否则保存为"1"
     *
     * @param isShowInStore 显示标识
     */
    public void setShowInStore(String isShowInStore) {
        // Unlike setShow, the stored value is the opposite of the input, so passing
        // getIsShowInStore()'s own result flips the flag; a null argument throws
        // NullPointerException.
        if (isShowInStore.equals(APP_SUDOKU_SHOW)) {
            this.isShowInStore = APP_SUDOKU_HIDE;
        } else {
            this.isShowInStore = APP_SUDOKU_SHOW;
        }

    }

    public String getIsShowInStore() {
        return this.isShowInStore;
    }

    public String getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(String versionCode) {
        // Null is ignored, so versionCode stays a non-null string (initially "") for isNewest;
        // setLocalVersionCode below applies the same rule to localVersionCode.
        if (versionCode != null) {
            this.versionCode = versionCode;
        }
    }

    public String getLocalVersionCode() {
        return this.localVersionCode;
    }

    public void setLocalVersionCode(String versionCode) {
        if (versionCode != null) {
            this.localVersionCode = versionCode;
        }
    }

    /**
     * APP灰度下发时，灰度APP最新的包版本号
     */
    public String getGrayLatestVersionCode() {
        return grayLatestVersionCode;
    }

    /**
     * APP灰度下发时，灰度APP最新的包版本号
     */
    public void setGrayLatestVersionCode(String grayLatestVersionCode) {
        this.grayLatestVersionCode = grayLatestVersionCode;
    }

    /**
     * 是否支持卸载接口
     *
     * @return 是否支持卸载
     */
    public boolean isSupportUninstall() {
        // Puts the constant on the left of equals, so a null stored by setSupportUninstall gives
        // false, and so does any value other than exactly "1".
        return "1".equals(isSupportUninstall) ? true : false;
    }

    public String getIsSupportUninstall() {
        return this.isSupportUninstall;
    }

    /**
     * 设置是否支持卸载
     */
    public void setSupportUninstall(String isSupportUninstall) {
        // Stores the argument as given, without the normalization that setShow applies.
        this.isSupportUninstall = isSupportUninstall;
    }

    public String getIsTopShow() {
        return this.isTopShow;
    }

    /**
     * 设置是否置顶显示
     */
    public void setTopShow(String isTopShow) {
        this.isTopShow = isTopShow;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String upgradeType) {
        // Stored as given; the default is UPDATE_TYPE_TIP ("2").
        this.updateType = upgradeType;
    }

    public String getBundleActivities() {
        return bundleActivities;
    }

    public void setBundleActivities(String bundleActivities) {
        this.bundleActivities = bundleActivities;
    }

    public String getBundleViews() {
        return bundleViews;
    }

    public void setBundleViews(String bundleViews) {
        this.bundleViews = bundleViews;
    }

    public String getBundleFragments() {
        return bundleFragments;
    }

    public void setBundleFragments(String bundleFragments) {
        this.bundleFragments = bundleFragments;
    }

    public String getBundleBusinessCode() {
        return bundleBusinessCode;
    }

    public void setBundleBusinessCode(String bundleBusinessCode) {
        this.bundleBusinessCode = bundleBusinessCode;
    }

    /**
     * Parsed forms of the bundle lists, set independently of the bundleActivities, bundleViews and
     * bundleFragments strings; nothing in this class keeps the two forms in step.
     */
    private JSONObject bundleActivitiesJson;

    private JSONObject bundleViewsJson;

    private JSONObject bundleFragmentsJson;

    public JSONObject getBundleActivitiesJson() {
        return bundleActivitiesJson;
    }

    public void setBundleActivitiesJson(JSONObject bundleActivitiesJson) {
        this.bundleActivitiesJson = bundleActivitiesJson;
    }

    public JSONObject getBundleViewsJson() {
        return bundleViewsJson;
    }

    public void setBundleViewsJson(JSONObject bundleViewsJson) {
        this.bundleViewsJson = bundleViewsJson;

    }

    public JSONObject getBundleFragmentsJson() {
        return bundleFragmentsJson;
    }

    public void setBundleFragmentsJson(JSONObject bundleFragmentsJson) {
        this.bundleFragmentsJson = bundleFragmentsJson;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // Because this class implements Cloneable, Object.clone does not throw here; if it
            // ever did, the exception would only be logged and null returned.
            LogTools.e(e);
        }

        return o;
    }

}
