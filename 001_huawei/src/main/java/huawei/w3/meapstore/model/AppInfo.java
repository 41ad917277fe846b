/*
 * Holds one store app's catalog metadata together with its on-device install, download and version
 * state, mostly as string codes drawn from the constants below, and moves it between Android
 * components as a Parcelable. Fields start at declared defaults, and a few setters filter their
 * input: empty download counts, null version codes and unknown breakpoint values are ignored,
 * setShow normalizes to "0" or "1", and setShowInStore stores the inverse of its argument.
 * isNewest derives update state from the stored fields. It compares integer version codes for
 * third-party apps and version IDs for every other type. writeToParcel and the CREATOR handle the
 * same fields in the same order, and any field outside that sequence comes back at its declared
 * default after a parcel round trip.
 */
package huawei.w3.meapstore.model;

import android.os.Parcel;
import android.os.Parcelable;

import huawei.w3.container.model.ItemInfo;
import huawei.w3.meapstore.fragment.CategoryFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MEAPStore lib object of App info
 * 
 */
public class AppInfo extends ItemInfo implements Parcelable, Serializable {

    /**
     * APPTYPE_WEB:0 <br/>
     * APPTYPE_LOCAL:2 <br/>
     * APPTYPE_NEWS:4 <br/>
     * APPTYPE_XML:3 <br/>
     * APPTYPE_THIRDPARTY:5
     */
    public static final String APPTYPE_WEB = "0";
    /**
     * Type codes are strings compared with equals, so callers must pass exactly these texts.
     * isNewest treats APPTYPE_THIRDPARTY differently from every other code, including this one.
     */
    public static final String APPTYPE_HYBRID = "1";
    public static final String APPTYPE_LOCAL = "2";
    public static final String APPTYPE_XML = "3";
    /**
     * news
     */
    public static final String APPTYPE_NEWS = "4";

    /**
     * third party
     */
    public static final String APPTYPE_THIRDPARTY = "5";

    /**
     * unify news
     */
    public static final String APPTYPE_UNIFY_NEWS = "6";

    /**
     * APP_STATUS_TOBE_RELEASED:0 <br/>
     * APP_STATUS_RELEASED:1 <br/>
     * APP_STATUS_INVALID:2 <br/>
     * APP_STATUS_DEVELOPMODE:3 <br/>
     * APP_STATUS_GRAY_RELEASED:4 <br/>
     */
    public static final String APP_STATUS_TOBE_RELEASED = "0";

    /**
     * Status codes are plain strings; no method in this class checks appStatus or newAppStatus
     * against them.
     */
    public static final String APP_STATUS_RELEASED = "1";

    public static final String APP_STATUS_INVALID = "2";
	/**
	 * App is in develop mode
	 */
	public static final String APP_STATUS_DEVELOPMODE = "3";

	/**
	 * App is in gray release
	 */
	public static final String APP_STATUS_GRAY_RELEASED = "4";

	/**
     * LOCALE_ALL:0 <br/>
     * LOCALE_ZH:1 <br/>
     * LOCALE_EN:2 <br/>
     */
    public static final String LOCALE_ALL = "0";

    /**
     * Locale codes are strings like the other constants, and nothing in this class reads them.
     */
    public static final String LOCALE_ZH = "1";

    public static final String LOCALE_EN = "2";

	/**
     * APP_IS_CATALOG:1 <br/>
     */
    public static final String APP_IS_CATALOG = "1";

    /**
     * Download status
     */
	public static final String DOWNLOAD_STATUS_UNDOWNLOAD = "-1";

	/**
	 * Download codes are not ordered by progress: downloading is "0", downloaded is "1" and not
	 * downloaded is "-1". Numeric comparison of downloadStatus therefore gives no meaningful
	 * order, so compare with equals.
	 */
	public static final String DOWNLOAD_STATUS_DOWNLOADED = "1";

	public static final String DOWNLOAD_STATUS_DOWNLOADING = "0";

	/**
     * ISCLICK:1 <br/>
     * NOTCLICK:0 <br/>
     */
    public static final String ISCLICK = "1";

    /**
     * isOnClick has no initializer, so it stays null until setIsOnClick stores one of these codes
     * or another value.
     */
    public static final String NOTCLICK = "0";

	/**
     * OFFLINE_TRUE:1 <br/>
     * OFFLINE_FALSE:0 <br/>
     */
    public static final String OFFLINE_TRUE = "1";

    /**
     * isOffline starts at OFFLINE_FALSE, while isOfflineDownload starts at "" rather than either
     * OFFLINE_DOWNLOAD code.
     */
    public static final String OFFLINE_FALSE = "0";

    public static final String OFFLINE_DOWNLOAD_TRUE = "1";

    public static final String OFFLINE_DOWNLOAD_FALSE = "0";

    /**
     * Pinned for Serializable; changing it makes streams written with the old value fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The orientation field starts at ORIENTATION_PORTRAIT_ONLY, and setOrientation stores any
     * string without checking it against these three codes.
     */
    public static final String ORIENTATION_PORTRAIT_ONLY = "0";

    public static final String ORIENTATION_LANDSCAPE_ONLY = "1";

    public static final String ORIENTATION_DOUBLE_DIRECTION = "2";

	/**
     * SEND_MESSAGE_DISABLE:0 <br/>
     * SEND_MESSAGE_ENABLE:1 <br/>
     */
    public static final String SEND_MESSAGE_DISABLE = "0";

    public static final String SEND_MESSAGE_ENABLE = "1";

    public static final String WIDGET_TYPE_OTHER = "0";

    public static final String WIDGET_TYPE_SYSTEM = "1";

    /**
     * Install codes mix positive and negative strings ("1", "0", "5", "-1", "-2", "-3").
     * installStatus starts at INSTALL_STATUS_UNINSTALLED, and its setter accepts any value.
     */
    public static final String INSTALL_STATUS_INSTALLED = "1";

	public static final String INSTALL_STATUS_INSTALLING = "0";

	public static final String INSTALL_STATUS_UNINSTALLING = "-2";

	public static final String INSTALL_STATUS_DOWNLOAD_FINSH = "5";

	public static final String INSTALL_STATUS_UNINSTALLED = "-1";

	public static final String INSTALL_STATUS_NONE = "-3";

	/**
	 * Platform match uses "1" and "-1" rather than "1" and "0"; matchStatus starts at the true
	 * value.
	 */
	public static final String MATCH_PLATFORM_TRUE = "1";
    public static final String MATCH_PLATFORM_FALSE = "-1";
    /**
     * Plain identifier strings; no code in this class reads them.
     */
    public static final String APP_INSTALLED_ACTION = "app_installed_action";
    public static final String APP_UNINSTALLED_ACTION = "app_uninstalled_action";

    /**
     * Most string fields start as "" or a code, so their getters return non-null before any setter
     * runs. appName and the later String fields without initializers, such as limitVersion and
     * versionCode, start as null.
     */
    private String appId = "";
    private String appName;
    private String appEnName = "";
    private String appCnName = "";
    private String appDescription = "";
    private String appDescZH = "";
    private String appDescEN = "";
    private String appBigIconUrl = "";
    private String appSmallIconUrl = "";
    private String appUrl = "";
    private String appSnapShotsUrl = "";
    /**
     * Defaults to APPTYPE_LOCAL, so isNewest takes the version-ID branch until APPTYPE_THIRDPARTY
     * is set.
     */
    private String appMobileType = APPTYPE_LOCAL;
    private String mobileOsType = "3";
    private String appVersion = "";
    /**
     * appVersionID and newestVersionID both start at "0", so isNewest reports true for
     * non-third-party apps until one of them is changed.
     */
    private String appVersionID = "0";
    private String newestVersion = "";
    private String newestVersionID = "0";
    private String appLimitVer = "";
    /**
     * Starts at "0"; setAppDownloadNum never replaces it with an empty string.
     */
    private String appDownloadNum = "0";
    private float appGrade = 0f;
    private String lastUpdateDate = "";
    private String createdDate = "";
    /**
     * Not parcelled; stays null until setCategoryItems runs.
     */
    private List<CategoryFragment.CategoryItem> categoryItems;
    private String appAD = "";
    private String packageSize = "0";
    private String packageUrl = "";
    private String mobileOther = "";
    private String widgetType = WIDGET_TYPE_OTHER;
    private String matchStatus = MATCH_PLATFORM_TRUE;
    private String startPackageName = "";
    private String orientation = ORIENTATION_PORTRAIT_ONLY;
    private String isOffline = OFFLINE_FALSE;
    private String w3ClientVersion = "";
    private String downloadUrl = "";
    private String isCatalog = "";
    private boolean isCheckVersion = false;
    private String aliasName = "";
    private String publishDate = "";
    private String lastModifyDate = "";
    private String appVersionInfoZH = "";
    private String appVersionInfoEN = "";
    private String appVersionUpdateInfoZH = "";
    private String appVersionUpdateInfoEN = "";
    /**
     * appStatus is parcelled and newAppStatus is not; both start as APP_STATUS_RELEASED and are
     * set independently.
     */
    private String appStatus = APP_STATUS_RELEASED;

	private String newAppStatus = APP_STATUS_RELEASED;

	// APP recommended
    private String recommend = "";
    private String isSendMessage = SEND_MESSAGE_DISABLE;
    private String isOfflineDownload = "";
    private String commentNum = "0";
    private String area = "0";
    private String id = "0";
    private String appNameBy = "";
    private String accessUrl = "";
    private String appLang = "1";
    /**
     * Null until set; after unparceling it is always a non-null list.
     */
    private List<String> snapShotList = null;
    /**
     * Booleans default to false. isInstall, isInstalling, isUpdate, isSynAdd, isDelete and
     * isSystem are parcelled as single bytes, while isUpdates, isCheckBox and checkBoxAll are not.
     */
    private boolean isInstall;
    private boolean isInstalling;
    private boolean isUpdate;
    private boolean isUpdates;
    private String isOnClick;
    private boolean isCheckBox;
    private String supportCopy;
    private boolean checkBoxAll;
    private boolean isSynAdd;
    private boolean isDelete;
    private boolean isSystem;
    /**
     * Starts at 0 and is not parcelled, so it resets after a parcel round trip.
     */
    private int swichDownload;
    private String isChecne;
    private String limitVersion;
    private String updateInfo;
    private String btnName;

	// newest version or not
    private boolean isNewest = true;

	// APP to display or not 0: no, 1: yes
    private String isShow = "1";

	// APP to display or not in App store
    private String isShowInStore = "1";

	// whether the app supports uninstall
    private String isSupportUninstall = "1";

	/**
	 * App shown up at the front
	 */
	private String isTopShow = "0";

	/**
	 * Both status fields are free-form strings; nothing here checks them against the constants
	 * above.
	 */
	private String installStatus = INSTALL_STATUS_UNINSTALLED;

	private String downloadStatus = DOWNLOAD_STATUS_UNDOWNLOAD;

	/**
	 * Plain int with no range check in its setter; it is parcelled with writeInt.
	 */
	private int downloadProgress = 0;
	/** server version code */
	private String versionCode;

	/** local version code */
	private String localVersionCode = "";

	/** gray action greater version code */
	private String grayLatestVersionCode = "";

	/** enable breakpoint download */
	private String breakPointDownload = "0";

	private String md5String = "";

	private String magnetFireAppParas = "";

    /**
     * Not parcelled. The setter stores the caller's map reference and the getter returns that same
     * map, so changes through either reference are shared.
     */
    private HashMap<String, Object> localInfos;


	public int getSwichDownload() {
        return swichDownload;
    }

    public void setSwichDownload(int swichDownload) {
        this.swichDownload = swichDownload;
    }

    /**
     * Acts as the setter for checkBoxAll despite its name; getCheckBoxAll reads the value back.
     */
    public void isCheckBoxAll(boolean check) {
        checkBoxAll = check;
    }

    public boolean getCheckBoxAll() {
        return checkBoxAll;
    }

    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
    }

    public boolean isUpdates() {
        return isUpdates;
    }

    public void setUpdates(boolean isUpdates) {
        this.isUpdates = isUpdates;
    }

    public String getIsOnClick() {
        return isOnClick;
    }

    public void setIsOnClick(String isOnClick) {
        this.isOnClick = isOnClick;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getBtnName() {
        return btnName;
    }

    public AppInfo() {

    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String name) {
        appName = name;
    }

    public String getAppEnName() {
        return appEnName;
    }

    public void setAppEnName(String appEnName) {
        this.appEnName = appEnName;
    }

    public String getAppCnName() {
        return appCnName;
    }

    public void setAppCnName(String appCnName) {
        this.appCnName = appCnName;
    }

    public String getAppAD() {
        return appAD;
    }

    public void setAppAD(String appAD) {
        this.appAD = appAD;
    }

    /**
     * Returns the stored list itself, so a caller that mutates it changes this object's state.
     */
    public List<CategoryFragment.CategoryItem> getCategoryItems() {
        return categoryItems;
    }

    public void setCategoryItems(List<CategoryFragment.CategoryItem> categories) {
        categoryItems = categories;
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

    public void setAppDescription(String description) {
        appDescription = description;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String version) {
        appVersion = version;
    }

    public void setAppVersionID(String versionID) {
        appVersionID = versionID;
    }

    public String getAppVersionID() {
        return appVersionID;
    }

    public String getAppDownloadNum() {
        return appDownloadNum;
    }

    /**
     * Calls equals on the argument, so null throws NullPointerException. An empty string is
     * ignored and the previous value, "0" by default, stays.
     */
    public void setAppDownloadNum(String appDownloadNum) {
        // ignore empty values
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

    /**
     * 
     * @param appVersionInfo
     *            the appVersionInfo to set
     */
    public void setAppVersionInfoZH(String appVersionInfo) {
        appVersionInfoZH = appVersionInfo;
    }

    /**
     * 
     * @return the appVersionInfo
     */
    public String getAppVersionInfoZH() {
        return appVersionInfoZH;
    }

    /**
     * 
     * @param appVersionInfoEN
     *            the appVersionInfoEN to set
     */
    public void setAppVersionInfoEN(String appVersionInfoEN) {
        this.appVersionInfoEN = appVersionInfoEN;
    }

    /**
     * 
     * @return the appVersionInfoEN
     */
    public String getAppVersionInfoEN() {
        return appVersionInfoEN;
    }

    /**
     * 
     * @param appVersionUpdateInfo
     *            the appVersionUpdateInfo to set
     */
    public void setAppVersionUpdateInfoZH(String appVersionUpdateInfo) {
        appVersionUpdateInfoZH = appVersionUpdateInfo;
    }

    /**
     * 
     * @return the appVersionUpdateInfo
     */
    public String getAppVersionUpdateInfoZH() {
        return appVersionUpdateInfoZH;
    }

    /**
     * 
     * @param appVersionUpdateInfoEN
     *            the appVersionUpdateInfoEN to set
     */
    public void setAppVersionUpdateInfoEN(String appVersionUpdateInfoEN) {
        this.appVersionUpdateInfoEN = appVersionUpdateInfoEN;
    }

    /**
     * 
     * @return the appVersionUpdateInfoEN
     */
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
        return downloadUrl;
    }

    /**
     * 
     * @return the snapShotList
     */
    public List<String> getSnapShotList() {
        // Returns the stored reference, which is null until set and a non-null list on objects
        // built by the CREATOR.
        return snapShotList;
    }

    /**
     * @param snapShotList
     *            the snapShotList to set
     */
    public void setSnapShotList(List<String> snapShotList) {
        this.snapShotList = snapShotList;
    }

    /**
     * Obtain mobile OS type
     */
    public String getMobileOsType() {
        return mobileOsType;
    }

    /**
     * Set mobile OS type
     */
    public void setMobileOsType(String mobileOsType) {
        this.mobileOsType = mobileOsType;
    }

    /**
     * Set downloadStatus
     */
    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Get download Status
     */
    public String getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * Set Match Status
     */
    public void setMatchStatus(String matchStatus) {
        this.matchStatus = matchStatus;
    }

    /**
     * Get Match Status
     */
    public String getMatchStatus() {
        return matchStatus;
    }

    public void setStartPackageName(String startPackageName) {
        this.startPackageName = startPackageName;
    }

    public String getStartPackageName() {
        return startPackageName;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOffline(String offline) {
        isOffline = offline;
    }

    /**
     * Returns the stored string code (default OFFLINE_FALSE), not a boolean.
     */
    public String isOffline() {
        return isOffline;
    }

    public void setW3ClientVersion(String w3ClientVersion) {
        this.w3ClientVersion = w3ClientVersion;
    }

    public String getW3ClientVersion() {
        return w3ClientVersion;
    }

    public void setCatalog(String isCatalog) {
        this.isCatalog = isCatalog;
    }

    /**
     * Returns the raw string, default "", rather than a boolean; APP_IS_CATALOG is the "1" code.
     */
    public String isCatalog() {
        return isCatalog;
    }

    public void setCheckVersion(boolean isCheckVersion) {
        this.isCheckVersion = isCheckVersion;
    }

    public boolean isCheckVersion() {
        return isCheckVersion;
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
        return publishDate;
    }

    public void setLastModifyDate(String lastModifyDate) {
        this.lastModifyDate = lastModifyDate;
    }

    public String getLastModifyDate() {
        return lastModifyDate;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }

    public String getAppStatus() {
        return appStatus;
    }

	/**
	 * Independent of appStatus and not parcelled, so it reverts to APP_STATUS_RELEASED after
	 * unparceling.
	 */
	public void setNewAppStatus(String appStatus) {
		newAppStatus = appStatus;
	}

	public String getNewAppStatus() {
		return newAppStatus;
	}

	// App recommended
    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    // App recommended
    public String getRecommend() {
        return recommend;
    }

    public void setIsSendMessage(String isSendMessage) {
        this.isSendMessage = isSendMessage;
    }

    public String getIsSendMessage() {
        return isSendMessage;
    }

    public void setIsOfflineDownload(String isOfflineDownload) {
        this.isOfflineDownload = isOfflineDownload;
    }

    public String getIsOfflineDownload() {
        return isOfflineDownload;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getLimitVersion() {
        return limitVersion;
    }

    public void setLimitVersion(String limitVersion) {
        this.limitVersion = limitVersion;
    }

    public String getMobileOther() {
        return mobileOther;
    }

    public void setMobileOther(String mobileOther) {
        this.mobileOther = mobileOther;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String widgetType) {
        this.widgetType = widgetType;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setInstallStatus(String installStatus) {
        this.installStatus = installStatus;
    }

    public String getInstallStatus() {
        return installStatus;
    }

	/**
	 * Third-party apps compare integer version codes: with server code "12" and local code "10",
	 * 12 - 10 > 0 gives false, and an equal or higher local code gives true. Every other type is
	 * newest only when newestVersionID equals appVersionID.
	 */
	public boolean isNewest() {
		boolean result = true;
		if (appMobileType.equals(APPTYPE_THIRDPARTY)) {

			String newestVersionCode = getVersionCode();

			// An empty server code skips the comparison and leaves result true.
			if (!"".equals(newestVersionCode)) {

				int newestCode;
				// versionCode has no initializer, so null can reach this point. "".equals(null) is
				// false, parseInt(null) then throws NumberFormatException, and the catch returns
				// true, as it does for any unparseable server code.
				try {
						newestCode = Integer.parseInt(newestVersionCode);
				} catch (Exception e) {
					return true;
				}

				// An empty local code means no installed version is recorded. Replacing it with
				// the server code makes the difference 0, so the result is true.
				String installedVersionCode = getLocalVersionCode() + "";

            if ("".equals(installedVersionCode)) {
					installedVersionCode = newestVersionCode;
            }

				// This parse sits outside the try, so a non-numeric local code throws
				// NumberFormatException to the caller.
				int tmpInstalledVersionCode = Integer
						.parseInt(installedVersionCode);

				result = newestCode - tmpInstalledVersionCode > 0 ? false
						: true;
            }
        } else {
			// Plain string equality on version IDs, so "2" and "02" count as different.
			result = newestVersionID.equals(appVersionID) ? true : false;
        }

        return result;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public boolean isInstalling() {
        return isInstalling;
    }

    public void setInstalling(boolean isInstalling) {
        this.isInstalling = isInstalling;
    }

    public boolean isInstall() {
        return isInstall;
    }

    public void setInstall(boolean isInstall) {
        this.isInstall = isInstall;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean isSynAdd() {
        return isSynAdd;
    }

    public void setSynAdd(boolean isSynAdd) {
        this.isSynAdd = isSynAdd;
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
        this.appMobileType = appMobileType;
    }

    public String getAppLimitVer() {
        return appLimitVer;
    }

    public void setAppLimitVer(String appLimitVer) {
        this.appLimitVer = appLimitVer;
    }

    public void setLocalInfos(HashMap<String, Object> localInfos) {
        this.localInfos = localInfos;
    }

    public HashMap<String, Object> getLocalInfos() {
        return localInfos;
    }

    public void setAppNameBy(String appNameBy) {
        this.appNameBy = appNameBy;
    }

    public String getAppNameBy() {
        return appNameBy;
    }

    /**
     * id is a separate field from appId; both are parcelled.
     */
    public void setID(String id) {
        this.id = id;
    }

    public String getID() {
        return id;
    }

	public void setDownloadProgress(int downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	/**
	 * Rebuilds an AppInfo by reading values in exactly the order writeToParcel writes them.
	 * Adding, removing or reordering a field on one side without the other shifts every later
	 * read.
	 */
	public static Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {

        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }

        public AppInfo createFromParcel(Parcel in) {
            AppInfo info = new AppInfo();
            info.setAppId(in.readString());
            info.setAppName(in.readString());
            info.setAppEnName(in.readString());
            info.setAppCnName(in.readString());
            info.setAppDescription(in.readString());
            info.setAppBigIconUrl(in.readString());
            info.setAppSmallIconUrl(in.readString());
            info.setAppUrl(in.readString());
            info.setAppSnapShotsUrl(in.readString());
            info.setAppMobileType(in.readString());
            info.setMobileOsType(in.readString());
            info.setAppVersion(in.readString());
            info.setAppLimitVer(in.readString());
            // Assigned directly rather than through setAppDownloadNum. That setter's equals call
            // would throw on a null read, and it would drop an empty string.
            info.appDownloadNum = in.readString();
            info.setAppGrade(in.readFloat());
            info.setLastUpdateDate(in.readString());
            info.setCreatedDate(in.readString());
            info.setAppAD(in.readString());
            info.setPackageSize(in.readString());
            info.setPackageUrl(in.readString());
            info.setMobileOther(in.readString());
            info.setWidgetType(in.readString());
            info.setAppVersionID(in.readString());
            info.setMatchStatus(in.readString());
            info.setStartPackageName(in.readString());
            info.setOrientation(in.readString());
            info.setOffline(in.readString());
            info.setW3ClientVersion(in.readString());
            info.setDownloadUrl(in.readString());
            info.setCatalog(in.readString());
            // Booleans travel as one byte, 1 for true and 0 for false.
            info.setCheckVersion(in.readByte() == 1 ? true : false);
            info.setAliasName(in.readString());
            info.setPublishDate(in.readString());
            info.setLastModifyDate(in.readString());
            info.setAppVersionInfoZH(in.readString());
            info.setAppVersionInfoEN(in.readString());
            info.setAppVersionUpdateInfoZH(in.readString());
            info.setAppVersionUpdateInfoEN(in.readString());
            info.setAppStatus(in.readString());
            info.setRecommend(in.readString());
            info.setIsSendMessage(in.readString());
            info.setIsOfflineDownload(in.readString());
            info.setCommentNum(in.readString());
            info.setArea(in.readString());
            info.setID(in.readString());
            info.setAppNameBy(in.readString());
            info.setAccessUrl(in.readString());
            info.setAppLang(in.readString());
            // A fresh list is filled by readList, so snapShotList is never null after unparceling.
            // The anonymous creator's class loader is passed for the list elements.
            info.snapShotList = new ArrayList<String>();
            in.readList(info.snapShotList, getClass().getClassLoader());
            info.setInstall(in.readByte() == 1 ? true : false);
            info.setInstalling(in.readByte() == 1 ? true : false);
            info.setUpdate(in.readByte() == 1 ? true : false);
            info.setSynAdd(in.readByte() == 1 ? true : false);
            info.setDelete(in.readByte() == 1 ? true : false);
            info.setSystem(in.readByte() == 1 ? true : false);
            info.setLimitVersion(in.readString());
            info.setUpdateInfo(in.readString());
            info.setInstallStatus(in.readString());
            info.setDownloadStatus(in.readString());
			info.setDownloadProgress(in.readInt());
			// Restores the field directly; isNewest() never reads this field and recomputes its
			// answer from the version fields.
			info.isNewest = in.readByte() == 1 ? true : false;
            info.setNewestVersion(in.readString());
            info.setNewestVersionID(in.readString());
			// These direct assignments skip setShow and setVersionCode, so a null read from the
			// parcel is kept instead of throwing or being ignored.
			info.isShow = in.readString();
			info.versionCode = in.readString();
            return info;
        }
    };

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes fields in the order createFromParcel reads them, and flags is not consulted. Fields
	 * outside this sequence, such as localVersionCode, md5String and isShowInStore, are not
	 * carried.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appId);
		dest.writeString(appName);
		dest.writeString(appEnName);
		dest.writeString(appCnName);
		dest.writeString(appDescription);
		dest.writeString(appBigIconUrl);
		dest.writeString(appSmallIconUrl);
		dest.writeString(appUrl);
		dest.writeString(appSnapShotsUrl);
		dest.writeString(appMobileType);
		dest.writeString(mobileOsType);
		dest.writeString(appVersion);
		dest.writeString(appLimitVer);
		dest.writeString(appDownloadNum);
		dest.writeFloat(appGrade);
		dest.writeString(lastUpdateDate);
		dest.writeString(createdDate);
		dest.writeString(appAD);
		dest.writeString(packageSize);
		dest.writeString(packageUrl);
		dest.writeString(mobileOther);
		dest.writeString(widgetType);
		dest.writeString(appVersionID);
		dest.writeString(matchStatus);
		dest.writeString(startPackageName);
		dest.writeString(orientation);
		dest.writeString(isOffline);
		dest.writeString(w3ClientVersion);
		dest.writeString(downloadUrl);
		dest.writeString(isCatalog);
		dest.writeByte((byte) (isCheckVersion ? 1 : 0));
		dest.writeString(aliasName);
		dest.writeString(publishDate);
		dest.writeString(lastModifyDate);
		dest.writeString(appVersionInfoZH);
		dest.writeString(appVersionInfoEN);
		dest.writeString(appVersionUpdateInfoZH);
		dest.writeString(appVersionUpdateInfoEN);
		dest.writeString(appStatus);
		dest.writeString(recommend);
		dest.writeString(isSendMessage);
		dest.writeString(isOfflineDownload);
		dest.writeString(commentNum);
		dest.writeString(area);
		dest.writeString(id);
		dest.writeString(appNameBy);
		dest.writeString(accessUrl);
		dest.writeString(appLang);
		// Pairs with readList in createFromParcel, which fills a fresh list.
		dest.writeList(snapShotList);
		dest.writeByte((byte) (isInstall ? 1 : 0));
		dest.writeByte((byte) (isInstalling ? 1 : 0));
		dest.writeByte((byte) (isUpdate ? 1 : 0));
		dest.writeByte((byte) (isSynAdd ? 1 : 0));
		dest.writeByte((byte) (isDelete ? 1 : 0));
		dest.writeByte((byte) (isSystem ? 1 : 0));
		dest.writeString(limitVersion);
		dest.writeString(updateInfo);
		dest.writeString(installStatus);
		dest.writeString(downloadStatus);
		dest.writeInt(downloadProgress);
		// Written from the field, not from isNewest(), so the parcel carries whatever was last
		// stored there (default true).
		dest.writeByte((byte) (isNewest ? 1 : 0));
		dest.writeString(newestVersion);
		dest.writeString(newestVersionID);
		dest.writeString(isShow);
		dest.writeString(versionCode);
        }

    /**
     * Set newest Version
     * 
     */
    public void setNewestVersion(String newestVersion) {
        this.newestVersion = newestVersion;
    }

    public String getNewestVersion() {
        return newestVersion;
    }

    /**
     * Set newest Version ID
     * 
     */
    public void setNewestVersionID(String newestVersionID) {
        // Feeds the non-third-party branch of isNewest, which calls equals on this value, so a
        // null stored here makes that call throw NullPointerException.
        this.newestVersionID = newestVersionID;
    }

    public String getNewestVersionID() {
        return newestVersionID;
    }

    /**
     * @param appDescEN
     *            the appDescEN to set
     */
    public void setAppDescEN(String appDescEN) {
        this.appDescEN = appDescEN;
    }

    /**
     * @return the appDescEN
     */
    public String getAppDescEN() {
        return appDescEN;
    }

    /**
     * @param isChecne
     *            the isChecne to set
     */
    public void setIsChecne(String isChecne) {
        this.isChecne = isChecne;
    }

    /**
     * @return the isChecne
     */
    public String getIsChecne() {
        return isChecne;
    }

    /**
     * @param appDescZH
     *            the appDescZH to set
     */
    public void setAppDescZH(String appDescZH) {
        this.appDescZH = appDescZH;
    }

    /**
     * @return the appDescZH
     */
    public String getAppDescZH() {
        return appDescZH;
    }

    /**
	 * 0:not_display 1:display
     */
    public void setShow(String show) {
        // Any value other than "1", such as "0" or "", stores "0"; null throws
        // NullPointerException.
        if (show.equals("1")) {
            isShow = "1";
        } else {
            isShow = "0";
        }
    }

	/**
	 * 0:not_display 1:display
	 */

    public String getIsShow() {
        return isShow;
    }
    
    /**
     * Stores the inverse of the given flag: "1" becomes "0", anything else "1".
     */
    public void setShowInStore(String show) {
        // Null throws NullPointerException. getIsShowInStore returns the stored inverse, not the
        // argument.
        if (show.equals("1")) {
            isShowInStore = "0";
        } else {
            isShowInStore = "1";
        }
    }

	public String getIsShowInStore() {
		return isShowInStore;
	}

	/**
	 * @return the versionCode
	 */
	public String getVersionCode() {
		return versionCode;
	}

	/**
	 * @param versionCode
	 *            the versionCode to set
	 */
	public void setVersionCode(String versionCode) {
		// Null is ignored, but the field has no initializer, so getVersionCode returns null until
		// a non-null code is set. isNewest handles that case by treating the app as newest.
		if (versionCode != null) {
			this.versionCode = versionCode;
        }
    }

    /**
	 * @return String
     */
	public String getLocalVersionCode() {
		return localVersionCode;
    }

    /**
	 * @param localVersionCode
	 *            String
     */
	public void setLocalVersionCode(String localVersionCode) {

		// Refusing null keeps the field non-null, which isNewest relies on when it reads "" as no
		// local version.
		if (localVersionCode != null) {
			this.localVersionCode = localVersionCode;
        }
    }

    /**
	 * get gray latest version code
     * 
	 * @return grayLatestVersionCode
     */
	public String getGrayLatestVersionCode() {
		return grayLatestVersionCode;
    }

    /**
	 * set gray latest version code
     * 
	 * @param grayLatestVersionCode
     */
	public void setGrayLatestVersionCode(String grayLatestVersionCode) {

		// Unlike setVersionCode and setLocalVersionCode, null is stored as given. The field is not
		// parcelled.
		this.grayLatestVersionCode = grayLatestVersionCode;
    }

    /**
	 * Obtain breakPointDownload, whether supportBreakPointDownload
     * 
	 * @return breakPointDownload
     */
    public String getBreakPointDownload() {
        return breakPointDownload;
    }

    /**
     * Only "0" or "1" is accepted.
     */
    public void setBreakPointDownload(String breakPointDownload) {
        // Any other value, including null or "2", is ignored and the previous value, "0" by
        // default, is kept.
        boolean checkValue = breakPointDownload != null
                && (breakPointDownload.equals("0") || breakPointDownload
                        .equals("1"));
        if (checkValue) {
            this.breakPointDownload = breakPointDownload;
        }
    }

    /**
     * get supportCopy
    */
    public String getSupportCopy() {
        return supportCopy;
    }

    /**
     * set supportCopy
     */
    public void setSupportCopy(String supportCopy) {
        // Null is ignored, though the field itself starts as null until a non-null value is set.
        if (supportCopy != null) {
            this.supportCopy = supportCopy;
        }
    }

	/**
	 * get app md5 value
	 */
	public String getMd5String() {
		return md5String;
	}

	/**
	 * set app md5 value
	 */
	public void setMd5String(String md5String) {
		// Stored as given with no format check; not parcelled.
		this.md5String = md5String;
	}

	/**
	 * @return isSupportUninstall
	 */
	public String getIsSupportUninstall() {
		return isSupportUninstall;
	}

	/**
	 * @param isSupportUninstall
	 */
	public void setSupportUninstall(String isSupportUninstall) {
		// Stored as given; the field starts at "1" and is not parcelled.
		this.isSupportUninstall = isSupportUninstall;
	}

	/**
	 * @return isTopShow
	 */
	public String getIsTopShow() {
		return isTopShow;
	}

	/**
	 * @param isTopShow
	 */
	public void setTopShow(String isTopShow) {
		// Stored as given; the field starts at "0" and is not parcelled.
		this.isTopShow = isTopShow;
	}

	public String getMagnetFireAppParas() {
		return magnetFireAppParas;
	}

	public void setMagnetFireAppParas(String magnetFireAppParas) {
		// Stored as given; the field starts as "" and is not parcelled.
		this.magnetFireAppParas = magnetFireAppParas;
	}
}
