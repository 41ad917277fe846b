/*
 * Stores app records in one local SQLite table and keeps the in-memory cache held by
 * AppCacheManager in step with it. The single instance comes from getInstance and builds one
 * DatabaseHelper from the first Context passed to initDatabaseHelper. Each public database
 * operation calls initDatabaseHelper first, opens the database, runs its statement, and closes the
 * cursor and database before it returns. Reads turn rows into AppInfo objects through
 * parseAppInfo, which reads columns by fixed index and drops rows whose language does not match
 * the store language chosen by getStoreLanguage. Inserts, deletes and most updates then push the
 * changed record into the cache. Every public method that opens the database is synchronized on
 * the instance, so those calls run one at a time.
 */
package huawei.w3.appcore.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.model.AppPackageInfo;
import huawei.w3.appcore.utility.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * AppInfo的数据管理类
 */
public class AppInfoDbManager {
    /** 数据库文件. */
    public static final String APP_DB = "meapstore.db";
    /** 数据表. */
    public static final String APP_TABLE = "appinfo";
    /**
     * ID.
     */
    public static final String APPID_COLUMN_NAME = "appId";
    /**
     * Each index is that column's position in a select * row. Position 0 is the autoincrement _id
     * that the create statement puts first, so appId sits at 1 and each later column follows the
     * create order. parseAppInfo reads by these numbers, so they must change together with
     * DatabaseHelper's create statement and with the argument order of both insert statements.
     */
    public static final int APPID_COLUMN_INDEX = 1;

    /**
     * 中文名称.
     */
    public static final String APP_CNNAME_COLUMN_NAME = "appCNName";
    public static final int APP_CNNAME_COLUMN_INDEX = 2;

    /**
     * 英文名称.
     */
    public static final String APP_ENNAME_COLUMN_NAME = "appENName";
    public static final int APP_ENNAME_COLUMN_INDEX = 3;

    /**
     * 应用类型.
     */
    public static final String APP_TYPE_COLUMN_NAME = "appType";
    /**
     * Queries compare this column as text. The value "7" selects the rows read by
     * selectInstalledBunldeAppInfos and selectAllBundleAppsNoVersionCode. The value "5" selects
     * the rows returned by selectAllThirdPatyApp.
     */
    public static final int APP_TYPE_COLUMN_INDEX = 4;

    /**
     * 应用版本.
     */
    public static final String APP_VERSION_COLUMN_NAME = "appVersion";
    public static final int APP_VERSION_COLUMN_INDEX = 5;

    /**
     * 应用版本ID
     */
    public static final String APP_VERSIONID_COLUMN_NAME = "appVersionID";
    public static final int APP_VERSIONID_COLUMN_INDEX = 6;

    /**
     * 应用AD.
     */
    public static final String APP_AD_COLUMN_NAME = "appAD";
    public static final int APP_AD_COLUMN_INDEX = 7;

    /**
     * 应用别名.
     */
    public static final String APP_ALIASNAME_COLUMN_NAME = "aliasName";
    public static final int APP_ALIASNAME_COLUMN_INDEX = 8;

    /**
     * 应用大图标地址.
     */
    public static final String APP_BIGICONURL_COLUMN_NAME = "appBigIconUrl";
    public static final int APP_BIGICONURL_COLUMN_INDEX = 9;

    /**
     * 应用小图标地址.
     */
    public static final String APP_SMALLICONURL_COLUMN_NAME = "appSmallIconUrl";
    public static final int APP_SMALLICONURL_COLUMN_INDEX = 10;

    /**
     * 应用操作系统类别.
     */
    public static final String APP_OSTYPE_COLUMN_NAME = "appOsType";
    public static final int APP_OSTYPE_COLUMN_INDEX = 11;

    /**
     * 语言.
     */
    public static final String APP_LANG_COLUMN_NAME = "appLang";
    /**
     * Holds the codes produced by getStoreLanguage, "1", "2" or "0". A row holding "0" passes
     * parseAppInfo's language filter whatever the store language is.
     */
    public static final int APP_LANG_COLUMN_INDEX = 12;

    /**
     * 下载路径.
     */
    public static final String APP_PACKAGEURL_COLUMN_NAME = "packageUrl";
    public static final int APP_PACKAGEURL_COLUMN_INDEX = 13;

    /**
     * android特有：启动包名.
     */
    public static final String APP_STARTPACKAGENAME_COLUMN_NAME = "startPackageName";
    public static final int APP_STARTPACKAGENAME_COLUMN_INDEX = 14;

    /**
     * 屏幕方向.
     */
    public static final String APP_ORIENTATION_COLUMN_NAME = "orientation";
    public static final int APP_ORIENTATION_COLUMN_INDEX = 15;

    /**
     * 是否支持离线版.
     */
    public static final String APP_ISOFFLINE_COLUMN_NAME = "isOffline";
    public static final int APP_ISOFFLINE_COLUMN_INDEX = 16;

    /**
     * 是否发送消息.
     */
    public static final String APP_ISSENDMESSAGE_COLUMN_NAME = "isSendMessage";
    public static final int APP_ISSENDMESSAGE_COLUMN_INDEX = 17;

    /**
     * 匹配状态.
     */
    public static final String APP_MATCHSTATUS_COLUMN_NAME = "matchStatus";
    public static final int APP_MATCHSTATUS_COLUMN_INDEX = 18;

    /**
     * 安装状态.
     */
    public static final String APP_INSTALLSTATUS_COLUMN_NAME = "installStatus";
    /**
     * selectInstalledBunldeAppInfos treats the string "1" here as installed. getStoreAppInfo and
     * getAppIconManagerInfo also set that value.
     */
    public static final int APP_INSTALLSTATUS_COLUMN_INDEX = 19;

    /**
     * 简体中文版本信息.
     */
    public static final String APP_VERSIONINFOZH_COLUMN_NAME = "appVersionInfoZH";
    public static final int APP_VERSIONINFOZH_COLUMN_INDEX = 20;

    /**
     * 英文版本信息.
     */
    public static final String APP_VERSIONINFOEN_COLUMN_NAME = "appVersionInfoEN";
    public static final int APP_VERSIONINFOEN_COLUMN_INDEX = 21;

    /**
     * 简体中文更新信息.
     */
    public static final String APP_VERSIONUPDATEINFOZH_COLUMN_NAME = "appVersionUpdateInfoZH";
    public static final int APP_VERSIONUPDATEINFOZH_COLUMN_INDEX = 22;

    /**
     * 英文更新信息.
     */
    public static final String APP_VERSIONUPDATEINFOEN_COLUMN_NAME = "appVersionUpdateInfoEN";
    public static final int APP_VERSIONUPDATEINFOEN_COLUMN_INDEX = 23;

    /**
     * 应用发布状态.
     */
    public static final String APP_APPSTATUS_COLUMN_NAME = "appStatus";
    public static final int APP_APPSTATUS_COLUMN_INDEX = 24;

    /**
     * 应用下载状态.
     */
    public static final String APP_DOWNLOADSTATUS_COLUMN_NAME = "downloadStatus";
    public static final int APP_DOWNLOADSTATUS_COLUMN_INDEX = 25;

    /**
     * 应用访问路径.
     */
    public static final String APP_ACCESS_URL_COLUMN_NAME = "accessUrl";
    public static final int APP_ACCESS_URL_COLUMN_INDEX = 26;

    /**
     * 是否为目录
     */
    public static final String APP_IS_CATALOG_COLUMN_NAME = "isCataLog";
    /**
     * No method here reads or writes this column by index. The create statement spells it
     * isCatalog, which SQLite treats as the same column because it compares column names
     * case-insensitively.
     */
    public static final int APP_IS_CATALOG_COLUMN_INDEX = 27;

    /**
     * 最新版本
     */
    public static final String APP_NEWEST_VERSION_COLUMN_NAME = "newestVersion";
    public static final int APP_NEWEST_VERSION_COLUMN_INDEX = 28;

    /**
     * 最新版本ID
     */
    public static final String APP_NEWEST_VERSIONID_COLUMN_NAME = "newestVersionID";
    public static final int APP_NEWEST_VERSIONID_COLUMN_INDEX = 29;

    /**
     * 是否离线下载
     */
    public static final String APP_ISOFFLINEDOWNLOAD_COLUMN_NAME = "isOfflineDownload";
    public static final int APP_ISOFFLINEDOWNLOAD_COLUMN_INDEX = 30;

    /**
     * 是否应该在列表中显示
     */
    public static final String APP_ISSHOW_COLUMN_NAME = "isShow";
    /**
     * Shown rows hold the string "1". Both selectAppInfo overloads and every select method with
     * Show in its name filter on that value. selectAppInfoIncludeUnShow,
     * selectAppInfoByPackageName and selectAllAppInfos do not filter on it.
     */
    public static final int APP_ISSHOW_COLUMN_INDEX = 31;

    /**
     * 下载路径
     */
    public static final String APP_DOWNLOADURL_NAME = "downloadUrl";
    public static final int APP_DOWNLOADURL_INDEX = 32;

    /**
     * 其它信息
     */
    public static final String APP_OTHER_NAME = "other";
    public static final int APP_OTHER_INDEX = 33;

    /**
     * 应用版本号码
     */
    public static final String APP_VERSIONCODE_NAME = "versionCode";
    /**
     * selectAllBundleAppsNoVersionCode matches the empty string in this column. The column is
     * written from getVersionCode on insert and by getContentValues.
     */
    public static final int APP_VERSIONCODE_INDEX = 34;

    /**
     * 应用本地版本号码
     */
    public static final String APP_LOCALVERSIONCODE_NAME = "localVersionCode";
    public static final int APP_LOCALVERSIONCODE_INDEX = 35;

    /**
     * 是否支持卸载功能
     */
    public static final String APP_SUPPORTUNINSTALL_NAME = "supportUninstall";
    public static final int APP_SUPPORTUNINSTALL_INDEX = 36;

    /**
     * 更新类型
     */
    public static final String APP_UPDATE_TYPE_NAME = "updateType";
    public static final int APP_UPDATE_TYPE_INDEX = 37;

    /**
     * 应用的Activity
     */
    public static final String APP_BUNDLE_ACTIVITIES_NAME = "bundleActivities";
    public static final int APP_BUNDLE_ACTIVITIES_INDEX = 38;

    /**
     * 应用的View
     */
    public static final String APP_BUNDLE_VIEWS_NAME = "bundleViews";
    public static final int APP_BUNDLE_VIEWS_INDEX = 39;

    /**
     * 应用的Fragment
     */
    public static final String APP_BUNDLE_FRAGMENTS_NAME = "bundleFragments";
    public static final int APP_BUNDLE_FRAGMENTS_INDEX = 40;

    /**
     * 英文应用排序
     */
    public static final String APP_POSITION_EN_NAME = "positionEn";
    /**
     * This column and the Cn one below are declared integer and read with getInt.
     * Commons.getLanguage decides which of the two orders rows in selectAppInfosOrderByPosition
     * and selectAppInfo, and which one updatePostion writes.
     */
    public static final int APP_POSITION_EN_INDEX = 41;

    /**
     * 中文应用排序
     */
    public static final String APP_POSITION_CN_NAME = "positionCn";
    public static final int APP_POSITION_CN_INDEX = 42;

    /**
     * 应用插件对应业务代号
     */
    public static final String APP_BUNDLE_BUSINESSCODE_NAME = "bundleBusinessCode";
    /**
     * For databases first created at version 1, upgradeToV2 adds this column and the push switch
     * column below.
     */
    public static final int APP_BUNDLE_BUSINESSCODE_INDEX = 43;

    /**
     * 推送开关
     */
    public static final String APP_PUSH_SWITCH_NAME = "pushSwitch";
    public static final int APP_PUSH_SWITCH_INDEX = 44;

    /** 数据库版本. */
    private int version = 2;

    /**
     * Created lazily by initDatabaseHelper and then shared by every method. Calling
     * getWritableDatabase on it reopens the file after the close that ends each earlier operation.
     */
    private DatabaseHelper databaseHelper;

    /**
     * The constructor is private, so InstanceHolder holds the only instance.
     */
    private AppInfoDbManager() {
    }

    /**
     * The JVM loads this holder class only on the first getInstance call. Class initialization
     * then creates the instance exactly once, without explicit locking.
     */
    private static class InstanceHolder {
        public static final AppInfoDbManager instance = new AppInfoDbManager();
    }

    /**
     * 单例方法.
     *
     * @return app数据操作的manager
     */
    public static AppInfoDbManager getInstance() {
        // Every caller shares this object, so the helper and the synchronized lock are also
        // shared.
        return InstanceHolder.instance;
    }

    /**
     * 初始化数据操作类.
     *
     * @param context
     *            环境
     */
    public void initDatabaseHelper(Context context) {
        // Only the first Context is kept, and later contexts are ignored once the helper exists.
        // This method is not synchronized, but the callers shown here call it from inside
        // synchronized methods.
        if (null == databaseHelper) {
            // Passing version 2 makes SQLiteOpenHelper call onCreate for a new file, or onUpgrade
            // for a file stored at version 1, the first time the database is opened.
            databaseHelper = new DatabaseHelper(context, APP_DB, version);
        }
    }

    /**
     * 读取所有已安装的Bundle应用信息
     *
     * @param context
     *            环境
     * @return 应用信息列表
     */
    public synchronized List<AppInfo> selectInstalledBunldeAppInfos(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // Selects rows whose type is "7" and whose install status is "1", in the order SQLite
        // returns them. The bound arguments are strings, so the comparison is against text values.
        Cursor cursor = db.query(APP_TABLE,
                null,
                APP_TYPE_COLUMN_NAME + " = ?" + " and " + APP_INSTALLSTATUS_COLUMN_NAME + " = ?",
                new String[] {
                        "7", "1"
                },
                null,
                null,
                null);
        // The language code is resolved only after the query. This cuts the rows down to those in
        // the current store language or those marked "0".
        String storeRequestLang = getStoreLanguage(context);
        ArrayList<AppInfo> values = getAppInfoList(cursor, storeRequestLang);

        // This method has no try block, unlike the other reads. An exception from the query or
        // from parsing therefore reaches the caller before these close calls run.
        closeCursor(cursor);
        closeDatabase(db);
        return values;
    }

    /**
     * 获取应用信息列表
     *
     * @param cursor
     *            列表指针.
     * @param storeRequestLang
     *            语言.
     * @return 应用信息列表.
     */
    private ArrayList<AppInfo> getAppInfoList(Cursor cursor, String storeRequestLang) {
        // The cursor starts before the first row, so the first moveToNext lands on row one. The
        // list keeps the cursor's order. parseAppInfo returns null for rows filtered out by
        // language, and those rows are skipped.
        ArrayList<AppInfo> result = new ArrayList<AppInfo>();
        while (cursor.moveToNext()) {
            AppInfo appInfo = parseAppInfo(cursor, storeRequestLang);
            if (null != appInfo) {
                result.add(appInfo);
            }
        }
        return result;
    }

    /**
     * 获取应用信息列表
     *
     * @param cursor
     *            列表指针.
     * @param storeRequestLang
     *            语言.
     * @return 应用信息列表.
     */
    private ArrayList<AppInfo> getAppInfoListNoVersion(Cursor cursor, String storeRequestLang) {
        // Follows the same steps as getAppInfoList, including the language filter. It is the
        // reader used by selectAllBundleAppsNoVersionCode.
        ArrayList<AppInfo> result = new ArrayList<AppInfo>();
        while (cursor.moveToNext()) {
            AppInfo appInfo = parseAppInfo(cursor, storeRequestLang);
            if (null != appInfo) {
                result.add(appInfo);
            }
        }
        return result;
    }

    // 将商店请求语言转换为数据库中的语言列值："1" 中文，"2" 英文，"0" 全部
    private String getStoreLanguage(Context context) {
        // The request language is matched without regard to case. For example, "ZH" and "cn" give
        // "1", "En" gives "2", and "ALL" gives "0".
        String storeRequestLang = AppUtility.geStoreRequesttLang();
        if ("cn".equalsIgnoreCase(storeRequestLang) || "zh".equalsIgnoreCase(storeRequestLang)) {
            storeRequestLang = "1";
        } else if ("en".equalsIgnoreCase(storeRequestLang)) {
            storeRequestLang = "2";
        } else if ("all".equalsIgnoreCase(storeRequestLang)) {
            storeRequestLang = "0";
        } else {
            // Any other value falls back to "1", and so does a null from AppUtility, because the
            // equalsIgnoreCase calls on the literals return false for null. An unknown language
            // such as "fr" therefore gets the rows coded "1".
            storeRequestLang = "1";
        }
        return storeRequestLang;
    }

    /**
     * 解析 AppInfo.
     *
     * @param cursor
     *            数据库指针.
     * @param storeRequestLang
     *            app 语言类型.
     * @return AppInfo.
     */
    private AppInfo parseAppInfo(Cursor cursor, String storeRequestLang) {
        // Stays null when the row's language does not fit, which tells the list and map builders
        // to skip the row.
        AppInfo appInfo = null;
        // A row is kept when its language equals the request code, when its own code is "0", or
        // when the request code is "0". For example, request "2" keeps rows "2" and "0" but drops
        // "1", while request "0" keeps every row.
        String curLang = cursor.getString(AppInfoDbManager.APP_LANG_COLUMN_INDEX);
        // 0表示所有语言通用
        if ((storeRequestLang != null && storeRequestLang.equals(curLang))
                || curLang.equals("0") || "0"
                .equals(storeRequestLang)) {
            appInfo = new AppInfo();
            // Every value is read by the fixed index constants rather than by column name, so the
            // column order of select * must match those indexes.
            appInfo.setAppId(cursor.getString(AppInfoDbManager.APPID_COLUMN_INDEX));
            appInfo.setAppCnName(cursor.getString(AppInfoDbManager.APP_CNNAME_COLUMN_INDEX));
            appInfo.setAppEnName(cursor.getString(AppInfoDbManager.APP_ENNAME_COLUMN_INDEX));
            appInfo.setAppLang(cursor.getString(AppInfoDbManager.APP_LANG_COLUMN_INDEX));
            appInfo.setAppVersion(cursor.getString(AppInfoDbManager.APP_VERSION_COLUMN_INDEX));
            appInfo.setAppVersionID(cursor.getString(AppInfoDbManager.APP_VERSIONID_COLUMN_INDEX));
            appInfo.setAppAD(cursor.getString(AppInfoDbManager.APP_AD_COLUMN_INDEX));
            appInfo.setAppBigIconUrl(cursor.getString(AppInfoDbManager.APP_BIGICONURL_COLUMN_INDEX));
            appInfo.setAppSmallIconUrl(cursor
                    .getString(AppInfoDbManager.APP_SMALLICONURL_COLUMN_INDEX));
            appInfo.setAppVersionInfoZH(cursor
                    .getString(AppInfoDbManager.APP_VERSIONINFOZH_COLUMN_INDEX));
            appInfo.setAppVersionInfoEN(cursor
                    .getString(AppInfoDbManager.APP_VERSIONINFOEN_COLUMN_INDEX));
            appInfo.setAppVersionUpdateInfoZH(cursor
                    .getString(AppInfoDbManager.APP_VERSIONUPDATEINFOZH_COLUMN_INDEX));
            appInfo.setAppVersionUpdateInfoEN(cursor
                    .getString(AppInfoDbManager.APP_VERSIONUPDATEINFOEN_COLUMN_INDEX));
            appInfo.setAppStatus(cursor.getString(AppInfoDbManager.APP_APPSTATUS_COLUMN_INDEX));
            appInfo.setPackageUrl(cursor.getString(AppInfoDbManager.APP_PACKAGEURL_COLUMN_INDEX));
            // The appType column fills the field named appMobileType, and getContentValues writes
            // it back under the same column.
            appInfo.setAppMobileType(cursor.getString(AppInfoDbManager.APP_TYPE_COLUMN_INDEX));
            appInfo.setMobileOsType(cursor.getString(AppInfoDbManager.APP_OSTYPE_COLUMN_INDEX));
            appInfo.setStartPackageName(cursor
                    .getString(AppInfoDbManager.APP_STARTPACKAGENAME_COLUMN_INDEX));
            appInfo.setAliasName(cursor.getString(AppInfoDbManager.APP_ALIASNAME_COLUMN_INDEX));
            appInfo.setMatchStatus(cursor.getString(AppInfoDbManager.APP_MATCHSTATUS_COLUMN_INDEX));
            appInfo.setInstallStatus(cursor.getString(AppInfoDbManager.APP_INSTALLSTATUS_COLUMN_INDEX));
            appInfo.setAccessUrl(cursor.getString(AppInfoDbManager.APP_ACCESS_URL_COLUMN_INDEX));
            appInfo.setNewestVersion(cursor.getString(AppInfoDbManager.APP_NEWEST_VERSION_COLUMN_INDEX));
            appInfo.setNewestVersionID(cursor.getString(AppInfoDbManager.APP_NEWEST_VERSIONID_COLUMN_INDEX));
            appInfo.setShow(cursor.getString(AppInfoDbManager.APP_ISSHOW_COLUMN_INDEX));
            appInfo.setDownloadUrl(cursor.getString(AppInfoDbManager.APP_DOWNLOADURL_INDEX));
            appInfo.setVersionCode(cursor.getString(AppInfoDbManager.APP_VERSIONCODE_INDEX));
            appInfo.setLocalVersionCode(cursor
                    .getString(AppInfoDbManager.APP_LOCALVERSIONCODE_INDEX));
            appInfo.setSupportUninstall(cursor
                    .getString(AppInfoDbManager.APP_SUPPORTUNINSTALL_INDEX));
            appInfo.setUpdateType(cursor.getString(AppInfoDbManager.APP_UPDATE_TYPE_INDEX));
            appInfo.setBundleActivities(cursor.getString(AppInfoDbManager.APP_BUNDLE_ACTIVITIES_INDEX));
            // Each bundle string is stored on the AppInfo as read. A JSON form built by
            // AppUtility.transformBundleParasToJson is stored next to it, so the raw value must be
            // set before it is converted.
            appInfo.setBundleActivitiesJson(AppUtility.transformBundleParasToJson(appInfo.getBundleActivities()));
            appInfo.setBundleViews(cursor.getString(AppInfoDbManager.APP_BUNDLE_VIEWS_INDEX));
            appInfo.setBundleViewsJson(AppUtility.transformBundleParasToJson(appInfo.getBundleViews()));
            appInfo.setBundleFragments(cursor.getString(AppInfoDbManager.APP_BUNDLE_FRAGMENTS_INDEX));
            appInfo.setBundleFragmentsJson(AppUtility.transformBundleParasToJson(appInfo.getBundleFragments()));
            // The position columns are read as integers. The other columns are read as strings.
            appInfo.setPositionEn(cursor.getInt(AppInfoDbManager.APP_POSITION_EN_INDEX));
            appInfo.setPositionCn(cursor.getInt(AppInfoDbManager.APP_POSITION_CN_INDEX));
            appInfo.setBundleBusinessCode(cursor.getString(AppInfoDbManager.APP_BUNDLE_BUSINESSCODE_INDEX));
            appInfo.setPushSwitch(cursor.getString(AppInfoDbManager.APP_PUSH_SWITCH_INDEX));
        }
        return appInfo;
    }

    /**
     *
     * @param cursor
     *            游标
     * @param defLang
     *            默认语言
     * @return 以AppID为键的应用信息映像
     */
    private HashMap<String, AppInfo> getAppInfoMap(Cursor cursor, String defLang) {
        // Rows are keyed by appId. When two kept rows share an appId, the later row in cursor
        // order replaces the earlier one.
        HashMap<String, AppInfo> result = new HashMap<String, AppInfo>();
        while (cursor.moveToNext()) {
            AppInfo appInfo = parseAppInfo(cursor, defLang);
            if (null != appInfo) {
                result.put(appInfo.getAppId(), appInfo);
            }
        }
        return result;
    }

    /**
     * 增加一个app
     *
     * @param context
     *            上下文
     * @param appInfo
     *            应用信息
     * @return 是否成功
     */
    public synchronized boolean addAppInfo(Context context, AppInfo appInfo) {
        boolean result = false;
        // The existence check is a synchronized call on the same instance, which Java locks allow
        // re-entrantly. It closes the database when it finishes, so this method opens it again
        // below.
        AppInfo oldAppInfo = selectAppInfoIncludeUnShow(context, appInfo.getAppId());
        if (null == oldAppInfo) {
            initDatabaseHelper(context);

            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                // The leading null lets the autoincrement _id take its next value. The 44
                // placeholders fill columns appId through pushSwitch in create order.
                String sql = "insert into " + APP_TABLE + " values(null , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)";
                // Arguments are positional and must stay in the create-statement column order, one
                // for each placeholder. The position values go in as integers, and the rest follow
                // their getters.
                Object[] args = new Object[] {
                        appInfo.getAppId(), appInfo.getAppCnName(), appInfo.getAppEnName(),
                        appInfo.getAppMobileType(), appInfo.getAppVersion(),
                        appInfo.getAppVersionID(), appInfo.getAppAD(), appInfo.getAliasName(),
                        appInfo.getAppBigIconUrl(), appInfo.getAppSmallIconUrl(),
                        appInfo.getMobileOsType(), appInfo.getAppLang(), appInfo.getPackageUrl(),
                        appInfo.getStartPackageName(),
                        "appInfo.getOrientation()", "appInfo.isOffline()", "appInfo.getIsSendMessage()",
                        appInfo.getMatchStatus(), appInfo.getInstallStatus(),
                        appInfo.getAppVersionInfoZH(), appInfo.getAppVersionInfoEN(),
                        appInfo.getAppVersionUpdateInfoZH(), appInfo.getAppVersionUpdateInfoEN(),
                        appInfo.getAppStatus(),
                        "appInfo.getDownloadStatus()", appInfo.getAccessUrl(),
                        "appInfo.isCatalog()", appInfo.getNewestVersion(),
                        appInfo.getNewestVersionID(),
                        "appInfo.getIsOfflineDownload()", appInfo.getIsShow(),
                        appInfo.getDownloadUrl(), "appInfo.getMobileOther()",
                        appInfo.getVersionCode(), appInfo.getLocalVersionCode(), appInfo.getIsSupportUninstall(), appInfo.getUpdateType(), appInfo.getBundleActivities(), appInfo.getBundleViews(), appInfo.getBundleFragments(), appInfo.getPositionEn(), appInfo.getPositionCn(), appInfo.getBundleBusinessCode(), appInfo.getPushSwitch()
                };
                db.execSQL(sql, args);
                // 更新数据库中的同时，更新缓存中的数据
                AppCacheManager.getInstance().addNew(appInfo.getStartPackageName(), appInfo);
                result = true;
            } catch (Exception ex) {
                // A failed insert is only logged. The method then returns false, as it also does
                // when the appId is already stored.
                LogTools.e(ex);
            } finally {
                closeDatabase(db);
            }
        }
        return result;
    }

    /**
     * 增加多个app.
     *
     * @param context
     *            上下文.
     * @param appList
     *            应用信息列表.
     * @return 是否成功.
     */
    public synchronized boolean addMutiAppInfo(Context context, List<AppInfo> appList) {
        // Starts as true, so an empty list, or one in which every app already exists, still
        // reports success.
        boolean result = true;
        AppInfo oldAppInfo;
        int count = appList.size();
        // 去除已经存在的应用
        for (int i = 0; i < count; i++) {
            AppInfo appInfo = appList.get(i);
            oldAppInfo = selectAppInfoIncludeUnShow(context, appInfo.getAppId());
            if (null != oldAppInfo) {
                appList.remove(i);
                --i;
                --count;
            }
        }
        initDatabaseHelper(context);
        SQLiteDatabase db = null;

        try {
            AppInfo appInfo;
            db = databaseHelper.getWritableDatabase();
            String sql;
            // All remaining inserts share one transaction, so they commit together. The cache is
            // still updated row by row inside the loop, before the commit.
            db.beginTransaction();
            for (int i = 0; i < appList.size(); ++i) {
                appInfo = appList.get(i);
                sql = "insert into " + APP_TABLE + " values(null , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,"
                        +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?," +
                        "?, ?, ?, ?)";
                Object[] args = new Object[] {
                        appInfo.getAppId(), appInfo.getAppCnName(), appInfo.getAppEnName(),
                        appInfo.getAppMobileType(), appInfo.getAppVersion(),
                        appInfo.getAppVersionID(), appInfo.getAppAD(), appInfo.getAliasName(),
                        appInfo.getAppBigIconUrl(), appInfo.getAppSmallIconUrl(),
                        appInfo.getMobileOsType(), appInfo.getAppLang(), appInfo.getPackageUrl(),
                        appInfo.getStartPackageName(),
                        "appInfo.getOrientation()", "appInfo.isOffline()", "appInfo.getIsSendMessage()",
                        appInfo.getMatchStatus(), appInfo.getInstallStatus(),
                        appInfo.getAppVersionInfoZH(), appInfo.getAppVersionInfoEN(),
                        appInfo.getAppVersionUpdateInfoZH(), appInfo.getAppVersionUpdateInfoEN(),
                        appInfo.getAppStatus(), "appInfo.getDownloadStatus()", appInfo.getAccessUrl(), "appInfo.isCatalog()",
                        appInfo.getNewestVersion(), appInfo.getNewestVersionID(),
                        "appInfo.getIsOfflineDownload()", appInfo.getIsShow(),
                        appInfo.getDownloadUrl(), "appInfo.getMobileOther()",
                        appInfo.getVersionCode(), appInfo.getLocalVersionCode(), appInfo.getIsSupportUninstall(), appInfo.getUpdateType(), appInfo.getBundleActivities(), appInfo.getBundleViews(), appInfo.getBundleFragments(), appInfo.getPositionEn(), appInfo.getPositionCn(), appInfo.getBundleBusinessCode(), appInfo.getPushSwitch()
                };
                db.execSQL(sql, args);
                // 更新数据库中的同时，更新缓存中的数据
                AppCacheManager.getInstance().addNew(appInfo.getStartPackageName(), appInfo);
            }
            // Reached only when every insert succeeded. Without it, endTransaction rolls back all
            // the inserts.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            LogTools.e(AppInfo.class.getSimpleName(), ex);
            result = false;
        } finally {
            // Ends the transaction, committing it or rolling it back depending on whether
            // setTransactionSuccessful ran. The transaction must end before the database is
            // closed.
            db.endTransaction();
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 通过包名删除应用信息.
     *
     * @param context
     *            上下文.
     * @param packageName
     *            包名.
     * @return 是否成功.
     */
    public synchronized boolean deleteAppInfoByPackageName(Context context, String packageName) {
        boolean result = true;
        SQLiteDatabase db = null;
        initDatabaseHelper(context);
        try {
            db = databaseHelper.getWritableDatabase();
            String sql = "delete from "
                    + AppInfoDbManager.APP_TABLE + "  where "
                    + AppInfoDbManager.APP_STARTPACKAGENAME_COLUMN_NAME + "=?";
            Object[] args = new Object[] {
                    packageName
            };
            // Deletes every row with this start package name. Success means no exception was
            // thrown, so zero deleted rows still returns true.
            db.execSQL(sql, args);
            // 同步更新缓存中的数据
            AppCacheManager.getInstance().delete(packageName);
        } catch (Exception ex) {
            result = false;
            LogTools.e(ex);
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * Writes a new list position for one appId into the positionEn or positionCn column and
     * returns whether the statement ran without an exception. It uses the host context instead of
     * a caller-supplied one. The cache is not refreshed.
     */
    public synchronized boolean updatePostion(String appID, int newposition) {
        boolean result = true;
        Context context = AppUtility.getHostContext();
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        String column = "positionCn";
        // The same language test chooses the ordering column in the select methods, so a position
        // written here affects the order those methods return while the language is unchanged.
        if ("en".equals(Commons.getLanguage())) {
            column = "positionEn";
        }

        try {
            db = databaseHelper.getWritableDatabase();

            String sql = "update appinfo set " + column + "=? where appId=?";
            Object[] args = new Object[] {
                    newposition, appID
            };
            db.execSQL(sql, args);
        } catch (Exception ex) {
            result = false;
            LogTools.e(ex);
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 通过 appId 更新app对应内容.
     *
     * @param context
     *            上下文.
     * @param values
     *            内容信息.
     * @param appId
     *            应用Id.
     * @return 是否成功.
     */
    public synchronized boolean updateAppInfoByAppId(Context context, ContentValues values,
            String appId) {
        // Applies the given column values to rows with this appId and then reloads the row into
        // the cache. It returns false only when an exception is caught.
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            String whereClause = AppInfoDbManager.APPID_COLUMN_NAME + " = ?";
            String[] wherebyparams = new String[] {
                appId
            };
            // The cache refresh reuses this open database handle. It must run before the finally
            // block closes the database. When no row matched, the refresh finds nothing and leaves
            // the cache unchanged.
            db.update(AppInfoDbManager.APP_TABLE, values, whereClause, wherebyparams);
            // 更新缓存信息
            updateAppCacheInfo(db, appId);
        } catch (Exception ex) {
            result = false;
            LogTools.e(ex);
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 根据包名更新应用信息.
     *
     * @param context
     *            上下文.
     * @param values
     *            应用内容信息.
     * @param packageName
     *            包名.
     * @return 是否成功.
     */
    public synchronized boolean updateAppInfoByPackageName(Context context, ContentValues values,
            String packageName) {
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            String whereClause = AppInfoDbManager.APP_STARTPACKAGENAME_COLUMN_NAME + " = ?";
            String[] whereByParams = new String[] {
                packageName
            };
            // The cache is looked up by package name to find the appId for the refresh. Any
            // exception from that lookup or the refresh is caught below and reported as false.
            db.update(AppInfoDbManager.APP_TABLE, values, whereClause, whereByParams);
            // 更新缓存信息
            AppPackageInfo appPackageInfo = AppCacheManager.getInstance().getAppPackageInfo(
                    packageName);
            updateAppCacheInfo(db, appPackageInfo.getAppId());
        } catch (Exception ex) {
            result = false;
            LogTools.e(ex);
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 获取内容.
     *
     * @param appInfo
     *            对应app信息.
     * @return 返回内容信息.
     */
    public ContentValues getContentValues(AppInfo appInfo) {
        // Fills only a subset of columns. appId, install status, positions, bundle fields, push
        // switch and the other columns not listed keep their stored values when this is passed to
        // an update method.
        ContentValues values = new ContentValues();
        values.put(AppInfoDbManager.APP_CNNAME_COLUMN_NAME, appInfo.getAppCnName());
        values.put(AppInfoDbManager.APP_ENNAME_COLUMN_NAME, appInfo.getAppEnName());
        values.put(AppInfoDbManager.APP_LANG_COLUMN_NAME, appInfo.getAppLang());
        values.put(AppInfoDbManager.APP_AD_COLUMN_NAME, appInfo.getAppAD());
        values.put(AppInfoDbManager.APP_BIGICONURL_COLUMN_NAME, appInfo.getAppBigIconUrl());
        values.put(AppInfoDbManager.APP_SMALLICONURL_COLUMN_NAME, appInfo.getAppSmallIconUrl());
        values.put(AppInfoDbManager.APP_VERSIONINFOZH_COLUMN_NAME, appInfo.getAppVersionInfoZH());
        values.put(AppInfoDbManager.APP_VERSIONINFOEN_COLUMN_NAME, appInfo.getAppVersionInfoEN());
        values.put(AppInfoDbManager.APP_VERSIONUPDATEINFOZH_COLUMN_NAME,
                appInfo.getAppVersionUpdateInfoZH());
        values.put(AppInfoDbManager.APP_VERSIONUPDATEINFOEN_COLUMN_NAME,
                appInfo.getAppVersionUpdateInfoEN());
        values.put(AppInfoDbManager.APP_APPSTATUS_COLUMN_NAME, appInfo.getAppStatus());
        values.put(AppInfoDbManager.APP_PACKAGEURL_COLUMN_NAME, appInfo.getPackageUrl());
        values.put(AppInfoDbManager.APP_TYPE_COLUMN_NAME, appInfo.getAppMobileType());
        values.put(AppInfoDbManager.APP_OSTYPE_COLUMN_NAME, appInfo.getMobileOsType());
        values.put(AppInfoDbManager.APP_MATCHSTATUS_COLUMN_NAME, appInfo.getMatchStatus());
        values.put(AppInfoDbManager.APP_ACCESS_URL_COLUMN_NAME, appInfo.getAccessUrl());
        values.put(AppInfoDbManager.APP_VERSION_COLUMN_NAME, appInfo.getAppVersion());
        values.put(AppInfoDbManager.APP_VERSIONID_COLUMN_NAME, appInfo.getAppVersionID());
        values.put(AppInfoDbManager.APP_ISSHOW_COLUMN_NAME, appInfo.getIsShow());
        values.put(AppInfoDbManager.APP_DOWNLOADURL_NAME, appInfo.getDownloadUrl());
        values.put(AppInfoDbManager.APP_VERSIONCODE_NAME, appInfo.getVersionCode());
        values.put(AppInfoDbManager.APP_SUPPORTUNINSTALL_NAME, appInfo.getIsSupportUninstall());
        return values;
    }

    /**
     * 通过appId更新单个字段.
     *
     * @param context
     *            上下文.
     * @param columnName
     *            字段名.
     * @param columnValue
     *            字段对应值.
     * @param appId
     *            应用id.
     * @return 是否更新成功.
     */
    public synchronized boolean updateAppInfo(Context context, String columnName, Object columnValue, String appId) {
        // Updates one column for one appId, refreshes the cache from the stored row, and returns
        // whether no exception occurred.
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // The column name is concatenated into the SQL rather than bound, so the caller must
            // pass a real column name. Only the value and the appId are bound.
            String sql = "update appinfo set " + columnName + "=? where appId=?";
            // The value is bound as its toString() text. A null columnValue throws here, inside
            // the try, so the method reports false.
            Object[] args = new Object[] {
                    columnValue.toString(), appId
            };
            db.execSQL(sql, args);
            // 更新缓存信息
            updateAppCacheInfo(db, appId);
        } catch (Exception ex) {
            result = false;
            LogTools.e(ex);
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 按条件列更新应用信息到数据库.
     *
     * @param context
     *            上下文.
     * @param columnName
     *            列属性.
     * @param columnValue
     *            列属性对应值.
     * @param whereColumnName
     *            查询列属性.
     * @param whereColumnValue
     *            查询列属性对应值.
     * @return 是否成功.
     */
    public synchronized boolean updateAppInfo(Context context, String columnName, Object columnValue,
            String whereColumnName, String whereColumnValue) {
        // Updates one column in every row where another column equals the given value. Unlike the
        // appId overload, it does not refresh the cache.
        boolean result = true;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            String sql = "update appinfo set " + columnName + "=? where " + whereColumnName
                    + " =?";
            Object[] args = new Object[] {
                    columnValue.toString(), whereColumnValue
            };
            db.execSQL(sql, args);
        } catch (Exception ex) {
            result = false;
            LogTools.e(ex);
        } finally {
            closeDatabase(db);
        }
        return result;
    }

    /**
     * <b>@describe:</b>以 appId 为 key 值，查找应用映像 .
     *
     * @param context
     *            上下文.
     * @param columnName
     *            查找的列属性名称.
     * @param symbol
     *            查找对应的符合比如“比较是否相等” “=”或者"<>".
     * @param columnValue
     *            对应值.
     * @return 返回 key AppId value AppInfo对象.
     */

    public synchronized HashMap<String, AppInfo> selectAppInfoMap(Context context, String columnName, String symbol, Object columnValue) {
        // Stays null if the query or parsing throws, so callers get null rather than an empty map
        // on failure.
        HashMap<String, AppInfo> result = null;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();

            // The filter applies only when all three arguments are non-null. If any one is null,
            // the whole table is read, still subject to the language filter.
            if (columnName != null && symbol != null && columnValue != null) {
                // The column name and operator such as "=" or "<>" are placed into the SQL text,
                // and only the value is bound. For example, ("appType", "=", 7) becomes "where
                // appType = ?" with the argument "7".
                cursor = db.rawQuery("select * from " + APP_TABLE + " where " + columnName + " "
                        + symbol + " ?", new String[] {
                        columnValue.toString()
                });
            } else {
                cursor = db.rawQuery("select * from " + APP_TABLE, null);
            }
            String storeRequestLang = getStoreLanguage(context);
            result = getAppInfoMap(cursor, storeRequestLang);
        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 选择所有显示的app.
     *
     * @param context
     *            上下文.
     * @param columnName
     *            查找的列属性名称.
     * @param symbol
     *            查找对应的符合比如“比较是否相等” “=”或者"<>".
     * @param columnValue
     *            对应值.
     * @return 返回应用信息映像<应用ID，应用信息>.
     */
    public synchronized HashMap<String, AppInfo> selectAllShowAppInfoMap(Context context, String columnName, String symbol, Object columnValue) {
        HashMap<String, AppInfo> result = null;
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();

            // Uses the same three-argument rule as selectAppInfoMap, with the extra condition that
            // only rows whose isShow is "1" are read.
            if (columnName != null && symbol != null && columnValue != null) {
                cursor = db.rawQuery("select * from "
                        + APP_TABLE + " where "
                        + columnName + " "
                        + symbol + " ?"
                        + " and " + APP_ISSHOW_COLUMN_NAME + "=?",
                        new String[] {
                                columnValue.toString(), "1"
                        });
            } else {
                // Without a filter, shown rows are read in _id order. They then go into a HashMap
                // keyed by appId.
                cursor = db
                        .rawQuery(
                                "select * from " + APP_TABLE + " where " + APP_ISSHOW_COLUMN_NAME
                                        + "=?" + " order by _id ASC",
                                new String[] {
                                    "1"
                                });
            }
            String storeRequestLang = getStoreLanguage(context);
            result = getAppInfoMap(cursor, storeRequestLang);
        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 按排序读取应用信息.
     *
     * @param context
     *            上下文.
     * @return 应用信息列表.
     */
    public synchronized ArrayList<AppInfo> selectAppInfosOrderByPosition(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // Chinese ordering is the default. Only a language of exactly "en" switches to the
            // English position column.
            String column = "positionCn";
            if ("en".equals(Commons.getLanguage())) {
                column = "positionEn";
            }
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_TABLE + " where " + APP_ISSHOW_COLUMN_NAME
                    + "=?" + " order by " + column + " ASC", new String[] {
                "1"
            });

            String storeRequestLang = getStoreLanguage(context);
            // The list is fully built from the cursor before the finally block closes the cursor
            // and database.
            return getAppInfoList(cursor, storeRequestLang);

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        // Reached only after an exception, so failures give an empty list rather than null.
        return new ArrayList<AppInfo>();
    }

    /**
     * 读取应用信息.
     *
     * @param context
     *            上下文.
     * @param columnName
     *            列属性.
     * @param symbol
     *            查找对应的符合比如“比较是否相等” “=”或者"<>".
     * @param columnValue
     *            对应值.
     * @return 应用信息列表.
     */
    public synchronized ArrayList<AppInfo> selectAllShowAppInfos(Context context, String columnName, String symbol, Object columnValue) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Applies the optional column filter under the same three-argument rule, always
            // limited to shown rows.
            if (columnName != null && symbol != null && columnValue != null) {
                cursor = db.rawQuery("select * from "
                        + APP_TABLE + " where "
                        + columnName + " "
                        + symbol + " ?"
                        + " and " + APP_ISSHOW_COLUMN_NAME + "=?",
                        new String[] {
                                columnValue.toString(), "1"
                        });
            } else {
                cursor = db.rawQuery("select * from " + APP_TABLE
                        + " where " + APP_ISSHOW_COLUMN_NAME + "=?",
                        new String[] {
                            "1"
                        });
            }
            String storeRequestLang = getStoreLanguage(context);
            return getAppInfoList(cursor, storeRequestLang);

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return new ArrayList<AppInfo>();
    }

    /**
     *
     * @param context
     *            上下文环境
     * @param columnName
     *            查找的列属性名称
     * @param symbol
     *            查找对应的符合比如“比较是否相等” “=”或者"<>"
     * @param columnValue
     *            对应值
     * @return All app Info list based on condition.
     */
    public synchronized ArrayList<AppInfo> selectAllAppInfos(Context context, String columnName, String symbol, Object columnValue) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();

            // Applies the optional filter under the same rule but includes hidden rows. With no
            // filter it reads the whole table, still cut by language.
            if (columnName != null && symbol != null && columnValue != null) {
                cursor = db.rawQuery("select * from " + APP_TABLE + " where " + columnName + " "
                        + symbol + " ?", new String[] {
                        columnValue.toString()
                });
            } else {
                cursor = db.rawQuery("select * from " + APP_TABLE, null);
            }
            String storeRequestLang = getStoreLanguage(context);
            return getAppInfoList(cursor, storeRequestLang);

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return new ArrayList<AppInfo>();
    }

    /**
     * 获取所有的Bundle应用但是不存在版本号的
     *
     * @param context
     *            上下文环境
     * @return Bundle应用列表
     */
    public synchronized ArrayList<AppInfo> selectAllBundleAppsNoVersionCode(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Matches type "7" with a versionCode equal to the empty string. In SQL, a NULL
            // versionCode does not equal "" and is not returned.
            cursor = db.rawQuery("select * from " + APP_TABLE + " where " + APP_TYPE_COLUMN_NAME + " = ?" +
                            " and " + APP_VERSIONCODE_NAME + " = ?",
                    new String[] {
                            "7", ""
                    });
            String storeRequestLang = getStoreLanguage(context);
            return getAppInfoListNoVersion(cursor, storeRequestLang);

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return new ArrayList<AppInfo>();
    }

    /**
     * <b>@describe:</b>跟 appId 查找单一的 AppInfo .
     *
     * @param appId
     *            app 的 ID .
     * @return 单一的 AppInfo 对象 .
     */
    public synchronized AppInfo selectAppInfo(Context context, String appId) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The position column for the current language sets the row order, so if one appId
            // matches several shown rows, the first by position is returned.
            String column = "positionCn";
            if ("en".equals(Commons.getLanguage())) {
                column = "positionEn";
            }
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + APP_TABLE + " where " + APPID_COLUMN_NAME
                    + "=?" + " and " + APP_ISSHOW_COLUMN_NAME + "=?" + " order by " + column
                    + " Asc", new String[] {
                            appId, "1"
            });

            String storeRequestLang = getStoreLanguage(context);
            ArrayList<AppInfo> appInfos = getAppInfoList(cursor, storeRequestLang);
            // An empty list, whether from no match, a hidden row or a language mismatch, yields
            // null.
            if (appInfos.size() > 0) {
                return appInfos.get(0);
            } else {
                return null;
            }
        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return null;
    }

    /**
     * 读取应用信息.
     *
     * @param context
     *            上下文.
     * @param columnName
     *            列属性.
     * @param columnValue
     *            对应值.
     * @return 应用信息.
     */
    public synchronized AppInfo selectAppInfo(Context context, String columnName, String columnValue) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Returns the first shown row whose given column equals the value, in SQLite's row
            // order. The column name is concatenated like in the update methods.
            cursor = db.rawQuery(
                    "select * from " + APP_TABLE + " where " + columnName + "=?" + " and "
                            + APP_ISSHOW_COLUMN_NAME + "=?",
                    new String[] {
                            columnValue, "1"
                    });

            String storeRequestLang = getStoreLanguage(context);
            ArrayList<AppInfo> appInfos = getAppInfoList(cursor, storeRequestLang);
            if (appInfos.size() > 0) {
                return appInfos.get(0);
            } else {
                return null;
            }

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return null;
    }

    /**
     * Reads every row of type "5". The language code "0" is passed, so parseAppInfo keeps rows in
     * any language. On an exception it returns null rather than an empty list.
     */
    public synchronized List<AppInfo> selectAllThirdPatyApp(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery(
                    "select * from " + APP_TABLE + " where " + APP_TYPE_COLUMN_NAME + "=?",
                    new String[] {
                        "5"
                    });
            String storeRequestLang = "0";
            return getAppInfoList(cursor, storeRequestLang);
        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return null;

    }

    /**
     * 根据包名查找应用信息.
     *
     * @param context
     *            上下文.
     * @param packageName
     *            包名.
     * @return 应用信息.
     */
    public synchronized AppInfo selectAppInfoByPackageName(Context context, String packageName) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Matches by start package name without an isShow condition, so hidden rows can be
            // returned. The language filter still applies.
            cursor = db.rawQuery("select * from " + APP_TABLE + " where "
                    + APP_STARTPACKAGENAME_COLUMN_NAME + "=?",
                    new String[] {
                        packageName
                    });

            String storeRequestLang = getStoreLanguage(context);
            ArrayList<AppInfo> appInfos = getAppInfoList(cursor, storeRequestLang);
            if (appInfos.size() > 0) {
                return appInfos.get(0);
            } else {
                return null;
            }

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return null;
    }

    /**
     * 按应用ID读取应用信息，包括不显示的应用.
     *
     * @param context
     *            上下文.
     * @param appId
     *            应用ID.
     * @return 应用信息.
     */
    public synchronized AppInfo selectAppInfoIncludeUnShow(Context context, String appId) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Matches appId without an isShow condition. addAppInfo and addMutiAppInfo rely on
            // this to detect apps that already exist even while hidden.
            cursor = db.rawQuery("select * from " + APP_TABLE + " where " + APPID_COLUMN_NAME
                    + "=?",
                    new String[] {
                        appId
                    });

            String storeRequestLang = getStoreLanguage(context);
            ArrayList<AppInfo> appInfos = getAppInfoList(cursor, storeRequestLang);

            if (appInfos.size() > 0) {
                return appInfos.get(0);
            } else {
                return null;
            }

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return null;
    }

    /**
     * 获取本地应用数量.
     *
     * @return 返回应用数量.
     */
    public synchronized int getAllAppsNum() {
        int result = 0;
        // Uses the application context from Commons, since this method takes no Context.
        Context context = Commons.getApplicationContext();
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Counts every row with no language or isShow filter, so the result can be larger than
            // the lists the select methods return. It is 0 when the query throws.
            cursor = db.rawQuery("select * from " + APP_TABLE, null);
            result = cursor.getCount();

        } catch (Exception ex) {
            LogTools.e(ex);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return result;
    }

    /**
     * 应用商店app.
     *
     * @return app.
     */
    public static AppInfo getStoreAppInfo() {
        // Builds an AppInfo in memory only, and nothing here writes it to the table. Its language
        // "0" lets it pass parseAppInfo's filter for any store language if it is stored.
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("TO_ADD_APP_ID");
        appInfo.setAppEnName("W3 store");
        appInfo.setAppCnName("\u5e94\u7528\u5546\u5e97");
        appInfo.setStartPackageName("TO_ADD_APP_ID");
        appInfo.setAppMobileType("2");
        appInfo.setAppLang("0");
        appInfo.setAppStatus("1");
        appInfo.setInstallStatus("1");

        // When rows are sorted ascending by position, 500 places this entry ahead of any row with
        // a larger position, such as the icon manager's 2000.
        appInfo.setPositionCn(500);
        appInfo.setPositionEn(500);
        return appInfo;
    }

    /**
     * 图标管理app.
     *
     * @return app.
     */
    public static AppInfo getAppIconManagerInfo() {
        // Built like getStoreAppInfo, except that no start package name is set, so that field
        // keeps the AppInfo default.
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId("APP_ICON_MANAGER_ID");
        appInfo.setAppEnName("Icon Manager");
        appInfo.setAppCnName("\u56fe\u6807\u7ba1\u7406");
        appInfo.setAppMobileType("2");
        appInfo.setAppLang("0");
        appInfo.setAppStatus("1");
        appInfo.setInstallStatus("1");

        appInfo.setPositionCn(2000);
        appInfo.setPositionEn(2000);
        return appInfo;
    }

    /**
     * 关闭数据库以及连接.
     *
     * @param database
     *            数据库引用.
     */
    private void closeDatabase(SQLiteDatabase database) {
        // Catches and logs close failures so that cleanup in a finally block never replaces the
        // method's own result or exception. A null handle, left when opening failed, is skipped.
        try {
            if (database != null) {
                database.close();
            }
        } catch (Exception ex) {
            LogTools.e("closeDatabase", ex);
        }
    }

    /**
     * 关闭数据游标.
     *
     * @param cursor
     *            数据游标.
     */
    private void closeCursor(Cursor cursor) {
        // Handles a null cursor, which is left when the query was never reached, and logs any
        // close failure instead of throwing.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception ex) {
            LogTools.e("closeCursor", ex);
        }
    }

    /**
     * 更新App 缓存信息.
     *
     * @param db
     *            数据库.
     * @param appId
     *            应用ID.
     */
    private void updateAppCacheInfo(SQLiteDatabase db, String appId) {

        // Runs on the caller's open database handle, so it must be called before that handle is
        // closed.
        Cursor cursor = db.rawQuery("select * from " + APP_TABLE + " where " + APPID_COLUMN_NAME + "=?", new String[] { appId });

        // Passing "0" turns off the language filter, so the cache receives the stored row whatever
        // the current store language is.
        String storeRequestLang = "0";
        ArrayList<AppInfo> appInfos = getAppInfoList(cursor, storeRequestLang);
        // When no row has this appId, the cache is left as it was. Otherwise the first row
        // replaces the cache entry for its start package name.
        if (appInfos.size() > 0) {
            AppInfo appInfo = appInfos.get(0);
            AppCacheManager.getInstance().update(appInfo.getStartPackageName(), appInfo);
        }
    }

    /**
     * Opens meapstore.db and creates or upgrades the appinfo table. SQLiteOpenHelper calls
     * onCreate when the file has no schema yet, and onUpgrade when the stored version is below the
     * version passed in.
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Apart from _id and the two position columns declared integer, every column is declared
         * without a type, which SQLite accepts. Column order here fixes the index constants and
         * the insert argument order.
         */
        final String CREATE_APP_STORE_VERSION = "create table "
                + APP_TABLE + "(_id integer primary key autoincrement ,"
                + APPID_COLUMN_NAME + ", "
                + APP_CNNAME_COLUMN_NAME + ", "
                + APP_ENNAME_COLUMN_NAME + ", " + APP_TYPE_COLUMN_NAME + ", "
                + APP_VERSION_COLUMN_NAME + ", "
                + APP_VERSIONID_COLUMN_NAME + ", "
                + APP_AD_COLUMN_NAME + ", "
                + APP_ALIASNAME_COLUMN_NAME + ", "
                + APP_BIGICONURL_COLUMN_NAME + ", "
                + APP_SMALLICONURL_COLUMN_NAME + ","
                + APP_OSTYPE_COLUMN_NAME + ", "
                + APP_LANG_COLUMN_NAME + ", "
                + APP_PACKAGEURL_COLUMN_NAME + ", "
                + APP_STARTPACKAGENAME_COLUMN_NAME + ", "
                + APP_ORIENTATION_COLUMN_NAME + ", "
                + APP_ISOFFLINE_COLUMN_NAME + ", "
                + APP_ISSENDMESSAGE_COLUMN_NAME + ", "
                + APP_MATCHSTATUS_COLUMN_NAME + ", "
                + APP_INSTALLSTATUS_COLUMN_NAME + ", "
                + APP_VERSIONINFOZH_COLUMN_NAME + ", "
                + APP_VERSIONINFOEN_COLUMN_NAME + ", "
                + APP_VERSIONUPDATEINFOZH_COLUMN_NAME + ", "
                + APP_VERSIONUPDATEINFOEN_COLUMN_NAME + ", "
                + APP_APPSTATUS_COLUMN_NAME + ", "
                + APP_DOWNLOADSTATUS_COLUMN_NAME + ", "
                + APP_ACCESS_URL_COLUMN_NAME + ", "
                + "isCatalog, "
                + APP_NEWEST_VERSION_COLUMN_NAME + ", "
                + APP_NEWEST_VERSIONID_COLUMN_NAME + ", "
                + APP_ISOFFLINEDOWNLOAD_COLUMN_NAME + ", "
                + APP_ISSHOW_COLUMN_NAME + ", "
                + APP_DOWNLOADURL_NAME + ", "
                + APP_OTHER_NAME + ", "
                + APP_VERSIONCODE_NAME + ","
                + APP_LOCALVERSIONCODE_NAME + ", "
                + APP_SUPPORTUNINSTALL_NAME + ", "
                + APP_UPDATE_TYPE_NAME + ", "
                + APP_BUNDLE_ACTIVITIES_NAME + ", "
                + APP_BUNDLE_VIEWS_NAME + ", "
                + APP_BUNDLE_FRAGMENTS_NAME + ", "
                + APP_POSITION_EN_NAME + " integer, "
                + APP_POSITION_CN_NAME + " integer, "
                + APP_BUNDLE_BUSINESSCODE_NAME + ", "
                + APP_PUSH_SWITCH_NAME + ")";

        /**
         * The null argument selects the default cursor factory.
         */
        public DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        /**
         * Runs once for a new database file, so an existing file never passes through here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_APP_STORE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only a database stored at version 1 is altered. Any other older version leaves the
            // table unchanged.
            if (oldVersion == 1) {
                upgradeToV2(db);
            }
        }

        private void upgradeToV2(SQLiteDatabase db) {
            // SQLite's alter table add appends each column at the end of the table, where the
            // create statement places these two columns. That keeps select * indexes 43 and 44 in
            // line, provided the version-1 table had the earlier columns in create order.
            String sql = "alter table " + APP_TABLE + " add " + APP_BUNDLE_BUSINESSCODE_NAME;
            db.execSQL(sql);
            String pushSwitch = "alter table " + APP_TABLE + " add " + APP_PUSH_SWITCH_NAME;
            db.execSQL(pushSwitch);
        }
    }
}
