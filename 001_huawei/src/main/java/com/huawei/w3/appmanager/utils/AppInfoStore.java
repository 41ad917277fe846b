/*
 * Keeps a local SQLite table of app records and converts rows to and from AppInfo objects through
 * one lazily created shared instance. Each public database method first makes sure the open helper
 * exists, opens a writable handle, runs one query or statement, and closes the cursor and handle
 * before it returns, all under the instance lock. Reads pass every cursor row through a language
 * filter that drops rows outside the current store language, so lookups can return null or fewer
 * items than the table holds. Writes that add, delete or update an app also keep
 * AppStoreInfosCacheManager in step, keyed by start package name.
 */
package com.huawei.w3.appmanager.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.datamanager.AppInfoDbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The public column-name and column-index constants let callers build the key and expression
 * arguments that several queries paste directly into SQL, so a key must be a real column name of
 * the appinfo table.
 */
public class AppInfoStore
{
  public static final String APP_TABLE = "appinfo";
  public static final String APP_TABLE_LOW = "app_store";
  public static final String SCREEN_TABLE = "screen_infos";
  public static final String TAKS_TABLE = "thread_task";
  public static final String APP_DB = "meapstore.db";
  public static final String APPID_COLUMN_NAME = "appId";
  public static final String APP_CNNAME_COLUMN_NAME = "appCNName";
  public static final String APP_ENNAME_COLUMN_NAME = "appENName";
  public static final String APP_TYPE_COLUMN_NAME = "appType";
  public static final String APP_VERSION_COLUMN_NAME = "appVersion";
  public static final String APP_VERSIONID_COLUMN_NAME = "appVersionID";
  public static final String APP_AD_COLUMN_NAME = "appAD";
  public static final String APP_BIGICONURL_COLUMN_NAME = "appBigIconUrl";
  public static final String APP_SMALLICONURL_COLUMN_NAME = "appSmallIconUrl";
  public static final String APP_OSTYPE_COLUMN_NAME = "appOsType";
  public static final String APP_LANG_COLUMN_NAME = "appLang";
  public static final String APP_PACKAGEURL_COLUMN_NAME = "packageUrl";
  public static final String APP_STARTPACKAGENAME_COLUMN_NAME = "startPackageName";
  public static final String APP_ORIENTATION_COLUMN_NAME = "orientation";
  public static final String APP_ISOFFLINE_COLUMN_NAME = "isOffline";
  public static final String APP_ISSENDMESSAGE_COLUMN_NAME = "isSendMessage";
  public static final String APP_ALIASNAME_COLUMN_NAME = "aliasName";
  public static final String APP_MATCHSTATUS_COLUMN_NAME = "matchStatus";
  public static final String APP_INSTALLSTATUS_COLUMN_NAME = "installStatus";
  public static final String APP_VERSIONINFOZH_COLUMN_NAME = "appVersionInfoZH";
  public static final String APP_VERSIONINFOEN_COLUMN_NAME = "appVersionInfoEN";
  public static final String APP_VERSIONUPDATEINFOZH_COLUMN_NAME = "appVersionUpdateInfoZH";
  public static final String APP_VERSIONUPDATEINFOEN_COLUMN_NAME = "appVersionUpdateInfoEN";
  public static final String APP_APPSTATUS_COLUMN_NAME = "appStatus";
  public static final String APP_DOWNLOADSTATUS_COLUMN_NAME = "downloadStatus";
  public static final String APP_ACCESS_URL_COLUMN_NAME = "accessUrl";
  public static final String APP_IS_CATALOG_COLUMN_NAME = "isCataLog";
  public static final String APP_NEWEST_VERSION_COLUMN_NAME = "newestVersion";
  public static final String APP_NEWEST_VERSIONID_COLUMN_NAME = "newestVersionID";
  public static final String APP_ISOFFLINEDOWNLOAD_COLUMN_NAME = "isOfflineDownload";
  public static final String APP_ISSHOW_COLUMN_NAME = "isShow";
  public static final String APP_DOWNLOADURL_NAME = "downloadUrl";
  public static final String APP_OTHER_NAME = "other";
  public static final String APP_VERSIONCODE_NAME = "versionCode";
  public static final String APP_LOCALVERSIONCODE_NAME = "localVersionCode";
  public static final String APP_SUPPORTUNINSTALL_NAME = "supportUninstall";
  public static final String APP_UPDATE_TYPE_NAME = "updateType";
  public static final String APP_BUNDLE_ACTIVITIES_NAME = "bundleActivities";
  public static final String APP_BUNDLE_VIEWS_NAME = "bundleViews";
  public static final String APP_BUNDLE_FRAGMENTS_NAME = "bundleFragments";
  public static final String APP_POSITION_EN_NAME = "positionEn";
  public static final String APP_POSITION_CN_NAME = "positionCn";
  public static final String APP_BUNDLE_BUSINESSCODE_NAME = "bundleBusinessCode";
  public static final String APP_PUSH_SWITCH_NAME = "pushSwitch";
  /**
   * Positions within a "select *" row, where the autoincrement _id column takes position 0, so
   * appId sits at 1. parseAppInfo reads the same positions as literal numbers, so any change to
   * the table's column order has to be made in both places.
   */
  public static final int APPID_COLUMN_INDEX = 1;
  public static final int APP_CNNAME_COLUMN_INDEX = 2;
  public static final int APP_ENNAME_COLUMN_INDEX = 3;
  public static final int APP_TYPE_COLUMN_INDEX = 4;
  public static final int APP_VERSION_COLUMN_INDEX = 5;
  public static final int APP_VERSIONID_COLUMN_INDEX = 6;
  public static final int APP_AD_COLUMN_INDEX = 7;
  public static final int APP_ALIASNAME_COLUMN_INDEX = 8;
  public static final int APP_BIGICONURL_COLUMN_INDEX = 9;
  public static final int APP_SMALLICONURL_COLUMN_INDEX = 10;
  public static final int APP_OSTYPE_COLUMN_INDEX = 11;
  public static final int APP_LANG_COLUMN_INDEX = 12;
  public static final int APP_PACKAGEURL_COLUMN_INDEX = 13;
  public static final int APP_STARTPACKAGENAME_COLUMN_INDEX = 14;
  public static final int APP_ORIENTATION_COLUMN_INDEX = 15;
  public static final int APP_ISOFFLINE_COLUMN_INDEX = 16;
  public static final int APP_ISSENDMESSAGE_COLUMN_INDEX = 17;
  public static final int APP_MATCHSTATUS_COLUMN_INDEX = 18;
  public static final int APP_INSTALLSTATUS_COLUMN_INDEX = 19;
  public static final int APP_VERSIONINFOZH_COLUMN_INDEX = 20;
  public static final int APP_VERSIONINFOEN_COLUMN_INDEX = 21;
  public static final int APP_VERSIONUPDATEINFOZH_COLUMN_INDEX = 22;
  public static final int APP_VERSIONUPDATEINFOEN_COLUMN_INDEX = 23;
  public static final int APP_APPSTATUS_COLUMN_INDEX = 24;
  public static final int APP_DOWNLOADSTATUS_COLUMN_INDEX = 25;
  public static final int APP_ACCESS_URL_COLUMN_INDEX = 26;
  public static final int APP_IS_CATALOG_COLUMN_INDEX = 27;
  public static final int APP_NEWEST_VERSION_COLUMN_INDEX = 28;
  public static final int APP_NEWEST_VERSIONID_COLUMN_INDEX = 29;
  public static final int APP_ISOFFLINEDOWNLOAD_COLUMN_INDEX = 30;
  public static final int APP_ISSHOW_COLUMN_INDEX = 31;
  public static final int APP_DOWNLOADURL_INDEX = 32;
  public static final int APP_OTHER_INDEX = 33;
  public static final int APP_VERSIONCODE_INDEX = 34;
  public static final int APP_LOCALVERSIONCODE_INDEX = 35;
  public static final int APP_SUPPORTUNINSTALL_INDEX = 36;
  public static final int APP_UPDATE_TYPE_INDEX = 37;
  public static final int APP_BUNDLE_ACTIVITIES_INDEX = 38;
  public static final int APP_BUNDLE_VIEWS_INDEX = 39;
  public static final int APP_BUNDLE_FRAGMENTS_INDEX = 40;
  public static final int APP_POSITION_EN_INDEX = 41;
  public static final int APP_POSITION_CN_INDEX = 42;
  public static final int APP_BUNDLE_BUSINESSCODE_INDEX = 43;
  public static final int APP_PUSH_SWITCH_INDEX = 44;
  public static final int TASKFLAG_SYNADD = 1;
  public static final int TASKFLAG_SYNDELETE = 2;
  /**
   * Created once by initDatabaseHelper and reused for every later call; the context passed on the
   * first call is the one the helper keeps.
   */
  private DatabaseHelper databaseHelper;
  /**
   * The shared instance handed out by getSingleRLAppInfoStore; all synchronized methods lock on
   * it.
   */
  private static AppInfoStore appInfoStore;
  /**
   * Schema version given to the open helper; onUpgrade adds the columns that version 1 tables
   * lack.
   */
  private int version = 2;

  private AppInfoStore()
  {

  }

  /**
   * Creates the instance on the first call and returns that same object afterwards, so every
   * caller shares one helper and one lock.
   */
  public static AppInfoStore getSingleRLAppInfoStore()
  {
    if (appInfoStore == null)
    {
      appInfoStore = new AppInfoStore();
    }
    return appInfoStore;
  }

  /**
   * The helper is built only once; later calls return at once and ignore their context. Building
   * it does not open the file, which happens only at the first getWritableDatabase call.
   */
  public void initDatabaseHelper(Context context)
  {
    if (this.databaseHelper != null)
      return;

    this.databaseHelper = new DatabaseHelper(context, "meapstore.db",
        this.version);
  }

  /**
   * The SQL keeps rows whose appLang is '0' or equals lang and whose appAd equals ad; appAd
   * matches the appAD column because SQLite column names ignore case. parseAppInfo then applies
   * the store language as a second filter. Example: lang "2" with store language "1" lets a row
   * with appLang "2" pass the SQL, but parseAppInfo drops it because "2" is neither "1" nor "0".
   */
  public synchronized ArrayList<AppInfo> selectAppModelList(Context context,
      String lang, String ad)
  {
    initDatabaseHelper(context);

    SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
    Cursor cursor = db
        .query(
            "appinfo",
            null,
            "(appLang = '0' or appLang = ?) and appAd = ?",
            new String[] { lang, ad }, null, null, null);
    ArrayList appInfos = getAppInfoList(cursor, getStoreLanguage(context));
    closeCursor(cursor);
    closeDatabase(db);

    return appInfos;
  }

  /**
   * Selects rows with appType "7" and installStatus "1", both bound as text. There is no try block
   * here, so a database error from the query reaches the caller.
   */
  public synchronized List<AppInfo> selectInstalledBunldeAppInfos(
      Context context)
  {
    initDatabaseHelper(context);

    SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
    Cursor cursor = db.query("appinfo", null,
        "appType = ? and installStatus = ?", new String[] { "7", "1" }, null,
        null, null);
    ArrayList appInfos = getAppInfoList(cursor, getStoreLanguage(context));
    closeCursor(cursor);
    closeDatabase(db);

    return appInfos;
  }

  /**
   * Joins each key to its expression with a placeholder, e.g. keys {appType, installStatus} and
   * expressions {"=", "="} give "appType = ? and installStatus = ?". Keys past the length of
   * expressions are ignored, and conditions must supply one value for each placeholder in the same
   * order.
   */
  public synchronized ArrayList<AppInfo> selectAppModelList(Context context,
      String[] effectKeys, String[] expressions, String[] conditions)
  {
    initDatabaseHelper(context);

    SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
    String whereStr = "";
    int i;
    for (i = 0; i < effectKeys.length; ++i)
    {
      if (i < expressions.length)
      {
        whereStr = whereStr + effectKeys[i] + " " + expressions[i] + " ?";
        // " and " goes between terms only, so the clause does not end with a dangling connector
        // when keys and expressions have the same length.
        if (i != expressions.length - 1)
        {
          whereStr = whereStr + " and ";
        }
      }
    }
    Cursor cursor = db
        .query("appinfo", null, whereStr, conditions, null, null, null);
    ArrayList appInfos = getAppInfoList(cursor, getStoreLanguage(context));
    closeCursor(cursor);
    closeDatabase(db);
    // Logs the built clause and how many rows survived the language filter.
    LogTools.d("==========whereStr:" + whereStr + ",appInfoList:"
        + appInfos.size());

    return appInfos;
  }

  /**
   * Reads from the cursor's current position to its end; for a freshly returned cursor that is
   * every row. Rows that parseAppInfo rejects on language are left out, so the list can be shorter
   * than the cursor.
   */
  private ArrayList<AppInfo> getAppInfoList(Cursor cursor, String lang)
  {
    ArrayList appInfos = new ArrayList();
    while (cursor.moveToNext())
    {
      AppInfo appInfo = parseAppInfo(cursor, lang);
      if (appInfo != null)
      {
        appInfos.add(appInfo);
      }
    }
    return appInfos;
  }

  /**
   * Runs the same loop and the same language filter as getAppInfoList.
   */
  private ArrayList<AppInfo> getAppInfoListNoVersion(Cursor cursor, String lang)
  {
    ArrayList appInfos = new ArrayList();
    while (cursor.moveToNext())
    {
      AppInfo appInfo = parseAppInfo(cursor, lang);
      if (appInfo != null)
      {
        appInfos.add(appInfo);
      }
    }
    return appInfos;
  }

  /**
   * Updates one column of thread_task for the row matching both appId and appUrl. key is pasted
   * into the SQL as the column name, while the value and both matches are bound. Any exception is
   * logged and turns the result into false.
   */
  public synchronized boolean updateThreadTask(Context context,
      String key, Object value, String appId, String appUrl)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      db.execSQL("update thread_task set " + key + "=? where appId=? and appUrl=?", new Object[] { value, appId, appUrl });
    }
    catch (Exception exception)
    {
      result = false;
      LogTools.e(exception);
    }
    finally
    {
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Maps the store request language to the code kept in appLang: "cn" or "zh" give "1", "en" gives
   * "2", "all" gives "0", and any other value, null included, falls back to "1".
   */
  private String getStoreLanguage(Context context)
  {
    String lang = StoreUtility.geStoreRequesttLang();
    if (("cn".equalsIgnoreCase(lang)) || ("zh".equalsIgnoreCase(lang))) {
      return "1";
    }
    if ("en".equalsIgnoreCase(lang)) {
      return "2";
    }
    if ("all".equalsIgnoreCase(lang)) {
      return "0";
    }
    return "1";
  }

  /**
   * Builds an AppInfo only when the row's appLang equals lang, when appLang is "0" (shared by
   * every language), or when lang itself is "0" (keep every row); otherwise it returns null and
   * callers skip the row. Example: lang "1" keeps rows with appLang "1" or "0" and drops rows with
   * "2". The getString positions follow the table's column order.
   */
  private AppInfo parseAppInfo(Cursor cursor, String lang)
  {
    AppInfo appInfo = null;
    String appLang = cursor.getString(12);
    if ((lang != null) && (lang.equals(appLang)) || (appLang.equals("0"))
        || ("0".equals(lang)))
    {
      appInfo = new AppInfo();
      appInfo.setAppId(cursor.getString(1));
      appInfo.setAppCnName(cursor.getString(2));
      appInfo.setAppEnName(cursor.getString(3));
      appInfo.setAppLang(cursor.getString(12));
      appInfo.setAppVersion(cursor.getString(5));
      appInfo.setAppVersionID(cursor.getString(6));
      appInfo.setAppAD(cursor.getString(7));
      appInfo.setAppBigIconUrl(cursor.getString(9));
      appInfo.setAppSmallIconUrl(cursor.getString(10));
      appInfo.setAppVersionInfoZH(cursor.getString(20));
      appInfo.setAppVersionInfoEN(cursor.getString(21));
      appInfo.setAppVersionUpdateInfoZH(cursor.getString(22));
      appInfo.setAppVersionUpdateInfoEN(cursor.getString(23));
      appInfo.setAppStatus(cursor.getString(24));
      appInfo.setPackageUrl(cursor.getString(13));
      appInfo.setAppMobileType(cursor.getString(4));
      appInfo.setMobileOsType(cursor.getString(11));
      appInfo.setStartPackageName(cursor.getString(14));
      appInfo.setOrientation(cursor.getString(15));
      appInfo.setOffline(cursor.getString(16));
      appInfo.setIsOfflineDownload(cursor.getString(30));
      appInfo.setIsSendMessage(cursor.getString(17));
      appInfo.setAliasName(cursor.getString(8));
      appInfo.setMatchStatus(cursor.getString(18));
      appInfo.setInstallStatus(cursor.getString(19));
      appInfo.setDownloadStatus(cursor.getString(25));
      appInfo.setAccessUrl(cursor.getString(26));
      appInfo.setCatalog(cursor.getString(27));
      appInfo.setNewestVersion(cursor.getString(28));
      appInfo.setNewestVersionID(cursor.getString(29));
      // The display name is taken from the English name for code "2" and from the Chinese name for
      // code "1"; with lang "0", as used by selectAllThirdPatyApp and the cache refresh, no
      // display name is set here.
      if (lang.equals("2")) {
        appInfo.setAppName(appInfo.getAppEnName());
      } else if (lang.equals("1")) {
        appInfo.setAppName(appInfo.getAppCnName());
      }
      appInfo.setShow(cursor.getString(31));
      appInfo.setDownloadUrl(cursor.getString(32));
      appInfo.setMobileOther(cursor.getString(33));
      appInfo.setVersionCode(cursor.getString(34));
      appInfo.setLocalVersionCode(cursor.getString(35));
      appInfo.setSupportUninstall(cursor.getString(36));
      appInfo.setUpdateType(cursor.getString(37));
      appInfo.setBundleActivities(cursor.getString(38));
      appInfo.setBundleViews(cursor.getString(39));
      appInfo.setBundleFragments(cursor.getString(40));
      // The two position columns are declared integer in the schema and are read as ints, unlike
      // the other columns, which are read as strings.
      appInfo.setPositionEn(cursor.getInt(41));
      appInfo.setPositionCn(cursor.getInt(42));
      appInfo.setBundleBusinessCode(cursor.getString(43));
      appInfo.setPushSwitch(cursor.getString(44));
    }
    return appInfo;
  }

  /**
   * Keys each surviving row by appId; if two rows share an appId, the later row replaces the
   * earlier one in the map.
   */
  private HashMap<String, AppInfo> getAppInfoMap(Cursor cursor, String lang)
  {
    HashMap appInfoMap = new HashMap();
    while (cursor.moveToNext())
    {
      AppInfo appInfo = parseAppInfo(cursor, lang);
      if (appInfo != null)
      {
        appInfoMap.put(appInfo.getAppId(), appInfo);
      }
    }
    return appInfoMap;
  }

  /**
   * Inserts the app only when no row for its appId is found, and returns true only if the insert
   * ran without an exception; an app that is already present yields false.
   */
  public synchronized boolean addAppInfo(Context context, AppInfo appInfo)
  {
    boolean result = false;
    // This re-enters the same lock, which Java allows, and opens and closes its own handle.
    // Because it goes through the language filter, a row stored under another language code is not
    // found, and the insert goes ahead.
    AppInfo tempInfo = selectAppInfoIncludeUnShow(context, appInfo.getAppId());
    if (tempInfo == null)
    {
      initDatabaseHelper(context);
      SQLiteDatabase db = null;
      try
      {
        db = this.databaseHelper.getWritableDatabase();
        // The leading null lets the autoincrement _id take the next value. The 44 placeholders
        // follow the table's column order from appId to pushSwitch, so any change to the schema
        // needs a matching change here and in addMutiAppInfo.
        db.execSQL(
            "insert into appinfo values(null , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)",
            new Object[] {
                    appInfo.getAppId(),
                    appInfo.getAppCnName(),
                    appInfo.getAppEnName(),
                    appInfo.getAppMobileType(),
                    appInfo.getAppVersion(),
                    appInfo.getAppVersionID(),
                    appInfo.getAppAD(),
                    appInfo.getAliasName(),
                    appInfo.getAppBigIconUrl(),
                    appInfo.getAppSmallIconUrl(),
                    appInfo.getMobileOsType(),
                    appInfo.getAppLang(),
                    appInfo.getPackageUrl(),
                    appInfo.getStartPackageName(),
                    appInfo.getOrientation(),
                    appInfo.isOffline(),
                    appInfo.getIsSendMessage(),
                    appInfo.getMatchStatus(),
                    appInfo.getInstallStatus(),
                    appInfo.getAppVersionInfoZH(),
                    appInfo.getAppVersionInfoEN(),
                    appInfo.getAppVersionUpdateInfoZH(),
                    appInfo.getAppVersionUpdateInfoEN(),
                    appInfo.getAppStatus(),
                    appInfo.getDownloadStatus(),
                    appInfo.getAccessUrl(),
                    appInfo.isCatalog(),
                    appInfo.getNewestVersion(),
                    appInfo.getNewestVersionID(),
                    appInfo.getIsOfflineDownload(),
                    appInfo.getIsShow(),
                    appInfo.getDownloadUrl(),
                    appInfo.getMobileOther(),
                    appInfo.getVersionCode(),
                    appInfo.getLocalVersionCode(),
                    appInfo.getIsSupportUninstall(),
                    appInfo.getUpdateType(),
                    appInfo.getBundleActivities(),
                    appInfo.getBundleViews(),
                    appInfo.getBundleFragments(),
                    Integer.valueOf(appInfo.getPositionEn()),
                    Integer.valueOf(appInfo.getPositionCn()),
                    appInfo.getBundleBusinessCode(),
                    appInfo.getPushSwitch() });
        // The cache entry is added only after the insert statement has returned without an
        // exception.
        AppStoreInfosCacheManager.addNew(appInfo.getStartPackageName(),
            appInfo);
        result = true;
      }
      catch (Exception exception)
      {
        LogTools.e(exception);
      }
      finally
      {
        closeDatabase(db);
      }
    }
    return result;
  }

  /**
   * Removes from the caller's list, in place, each app whose appId is already found, then inserts
   * the rest in one transaction. It returns true even when every entry was removed and nothing was
   * inserted, and false if any insert failed.
   */
  public synchronized boolean addMutiAppInfo(Context context, List<AppInfo> list)
  {
    int n = list.size();
    for (int i = 0; i < n; i++)
    {
      AppInfo appInfo = list.get(i);
      AppInfo tempInfo = selectAppInfoIncludeUnShow(context,
          appInfo.getAppId());
      // Removing shifts later elements down by one, so i and n step back to re-check the same
      // index. Example: for [A, B, C] with B present, B is removed at i=1, C moves to index 1, and
      // i-- followed by the loop's i++ checks C next with n=2.
      if (tempInfo != null)
      {
        list.remove(i);
        i--;
        n--;
      }
    }
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      // All inserts of this call share one transaction. An exception skips
      // setTransactionSuccessful, so endTransaction in the finally block rolls back every insert
      // from this call before the method returns false.
      db.beginTransaction();
      for (int i = 0; i < list.size(); ++i)
      {
        AppInfo appInfo = list.get(i);
        db.execSQL(
            "insert into appinfo values(null , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?, ?, ?, ?)",
            new Object[] {
                    appInfo.getAppId(),
                    appInfo.getAppCnName(),
                    appInfo.getAppEnName(),
                    appInfo.getAppMobileType(),
                    appInfo.getAppVersion(),
                    appInfo.getAppVersionID(),
                    appInfo.getAppAD(),
                    appInfo.getAliasName(),
                    appInfo.getAppBigIconUrl(),
                    appInfo.getAppSmallIconUrl(),
                    appInfo.getMobileOsType(),
                    appInfo.getAppLang(),
                    appInfo.getPackageUrl(),
                    appInfo.getStartPackageName(),
                    appInfo.getOrientation(),
                    appInfo.isOffline(),
                    appInfo.getIsSendMessage(),
                    appInfo.getMatchStatus(),
                    appInfo.getInstallStatus(),
                    appInfo.getAppVersionInfoZH(),
                    appInfo.getAppVersionInfoEN(),
                    appInfo.getAppVersionUpdateInfoZH(),
                    appInfo.getAppVersionUpdateInfoEN(),
                    appInfo.getAppStatus(),
                    appInfo.getDownloadStatus(),
                    appInfo.getAccessUrl(),
                    appInfo.isCatalog(),
                    appInfo.getNewestVersion(),
                    appInfo.getNewestVersionID(),
                    appInfo.getIsOfflineDownload(),
                    appInfo.getIsShow(),
                    appInfo.getDownloadUrl(),
                    appInfo.getMobileOther(),
                    appInfo.getVersionCode(),
                    appInfo.getLocalVersionCode(),
                    appInfo.getIsSupportUninstall(),
                    appInfo.getUpdateType(),
                    appInfo.getBundleActivities(),
                    appInfo.getBundleViews(),
                    appInfo.getBundleFragments(),
                    Integer.valueOf(appInfo.getPositionEn()),
                    Integer.valueOf(appInfo.getPositionCn()),
                    appInfo.getBundleBusinessCode(),
                    appInfo.getPushSwitch() });
        // Each cache entry is added right after its row's insert, which is before the transaction
        // commits.
        AppStoreInfosCacheManager.addNew(appInfo.getStartPackageName(),
            appInfo);
      }

      db.setTransactionSuccessful();
    }
    catch (Exception exception)
    {
      LogTools.e(AppInfo.class.getSimpleName(), exception);
      return false;
    }
    finally
    {
      db.endTransaction();
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Deletes every row with the given appId and always returns true unless an exception is thrown.
   * The cache entry is removed using the start package name of the passed object, not the name
   * stored in the deleted row.
   */
  public synchronized boolean deleteAppInfo(Context context,
      AppInfo appInfo)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      db.execSQL("delete from appinfo  where appId=?",
          new Object[] { appInfo.getAppId() });
      AppStoreInfosCacheManager.delete(appInfo.getStartPackageName());
    }
    catch (Exception exception)
    {
      result = false;
      LogTools.e(exception);
    }
    finally
    {
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Uses the host context rather than a caller's. The column follows the app's UI language: "en"
   * writes positionEn and any other language writes positionCn. Example: with language "en",
   * updatePostion("a", 3) sets positionEn to 3 for appId "a".
   */
  public synchronized boolean updatePostion(String appId, int postion)
  {
    Context context = StoreUtility.getHostContext();
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    String positionName = "positionCn";
    if ("en".equals(Commons.getLanguage())) {
      positionName = "positionEn";
    }

    try
    {
      db = this.databaseHelper.getWritableDatabase();
      db.execSQL("update appinfo set " + positionName + "=? where appId=?",
          new Object[] { Integer.valueOf(postion), appId });
    }
    catch (Exception exception)
    {
      result = false;
      LogTools.e(exception);
    }
    finally
    {
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Sets one column, named by key and pasted into the SQL, for every row with the given appId,
   * then refreshes the cache and the second store from the updated row.
   */
  public synchronized boolean updateAppInfo(Context context,
      String key, Object value, String appId)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      // The value is stored as its toString text; a null value throws here, and the catch turns
      // that into a false result.
      db.execSQL("update appinfo set " + key + "=? where appId=?", new Object[] {
              value.toString(), appId });
      // This must run before closeDatabase in the finally block, because it reuses the same open
      // handle.
      updateAppStoreCacheInfo(db, appId);
    }
    catch (Exception exception)
    {
      result = false;
      LogTools.e(exception);
    }
    finally
    {
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Matches rows by startPackageName and overwrites most columns, appId included, from the given
   * object. It writes installStatus, downloadStatus and both positions, but leaves
   * localVersionCode, the bundle columns and pushSwitch as stored.
   */
  public synchronized boolean updateAppInfoByPackageName(
      Context context, AppInfo appInfo)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("appCNName", appInfo.getAppCnName());
      values.put("appENName", appInfo.getAppEnName());
      values.put("appLang", appInfo.getAppLang());
      values.put("appAD", appInfo.getAppAD());
      values.put("appBigIconUrl", appInfo.getAppBigIconUrl());
      values.put("appSmallIconUrl", appInfo.getAppSmallIconUrl());
      values.put("appVersionInfoZH", appInfo.getAppVersionInfoZH());
      values.put("appVersionInfoEN", appInfo.getAppVersionInfoEN());
      values.put("appVersionUpdateInfoZH",
          appInfo.getAppVersionUpdateInfoZH());
      values.put("appVersionUpdateInfoEN",
          appInfo.getAppVersionUpdateInfoEN());
      values.put("appStatus", appInfo.getAppStatus());
      values.put("packageUrl", appInfo.getPackageUrl());
      values.put("appType", appInfo.getAppMobileType());
      values.put("appOsType", appInfo.getMobileOsType());
      values.put("appId", appInfo.getAppId());
      values.put("orientation", appInfo.getOrientation());
      values.put("isOffline", appInfo.isOffline());
      values.put("isOfflineDownload", appInfo.getIsOfflineDownload());
      values.put("isSendMessage", appInfo.getIsSendMessage());
      values.put("matchStatus", appInfo.getMatchStatus());
      values.put("accessUrl", appInfo.getAccessUrl());
      values.put("isCataLog", appInfo.isCatalog());
      values.put("appVersion", appInfo.getAppVersion());
      values.put("appVersionID", appInfo.getAppVersionID());
      values.put("newestVersion", appInfo.getNewestVersion());
      values.put("newestVersionID", appInfo.getNewestVersionID());
      values.put("isShow", appInfo.getIsShow());
      values.put("installStatus", appInfo.getInstallStatus());
      values.put("downloadStatus", appInfo.getDownloadStatus());
      values.put("downloadUrl", appInfo.getDownloadUrl());

      values.put("other", appInfo.getMobileOther());
      values.put("versionCode", appInfo.getVersionCode());
      values.put("supportUninstall", appInfo.getIsSupportUninstall());
      values.put("updateType", appInfo.getUpdateType());

      values.put("positionCn", Integer.valueOf(appInfo.getPositionCn()));
      values.put("positionEn", Integer.valueOf(appInfo.getPositionEn()));

      // A package name that matches no row updates nothing, and the result stays true.
      db.update("appinfo", values, "startPackageName = ?",
          new String[] { appInfo.getStartPackageName() });

      // The refresh looks the row up by the object's appId; if no row has that id, the cache and
      // the second store are left unchanged.
      updateAppStoreCacheInfo(db, appInfo.getAppId());
    }
    catch (Exception exception)
    {
      result = false;
      LogTools.e(exception);
    }
    finally
    {
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Matches rows by appId and overwrites the listed columns, startPackageName included. Unlike
   * updateAppInfoByPackageName, it leaves installStatus, downloadStatus and both positions as
   * stored, and neither method writes localVersionCode, the bundle columns or pushSwitch.
   */
  public synchronized boolean updateAppInfo(Context context,
      AppInfo appInfo)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("appCNName", appInfo.getAppCnName());
      values.put("appENName", appInfo.getAppEnName());
      values.put("appLang", appInfo.getAppLang());
      values.put("appAD", appInfo.getAppAD());
      values.put("appBigIconUrl", appInfo.getAppBigIconUrl());
      values.put("appSmallIconUrl", appInfo.getAppSmallIconUrl());
      values.put("appVersionInfoZH", appInfo.getAppVersionInfoZH());
      values.put("appVersionInfoEN", appInfo.getAppVersionInfoEN());
      values.put("appVersionUpdateInfoZH",
          appInfo.getAppVersionUpdateInfoZH());
      values.put("appVersionUpdateInfoEN",
          appInfo.getAppVersionUpdateInfoEN());
      values.put("appStatus", appInfo.getAppStatus());
      values.put("packageUrl", appInfo.getPackageUrl());
      values.put("appType", appInfo.getAppMobileType());
      values.put("appOsType", appInfo.getMobileOsType());
      values.put("startPackageName", appInfo.getStartPackageName());
      values.put("orientation", appInfo.getOrientation());
      values.put("isOffline", appInfo.isOffline());
      values.put("isOfflineDownload", appInfo.getIsOfflineDownload());
      values.put("isSendMessage", appInfo.getIsSendMessage());
      values.put("matchStatus", appInfo.getMatchStatus());
      values.put("accessUrl", appInfo.getAccessUrl());
      values.put("isCataLog", appInfo.isCatalog());
      values.put("appVersion", appInfo.getAppVersion());
      values.put("appVersionID", appInfo.getAppVersionID());
      values.put("newestVersion", appInfo.getNewestVersion());
      values.put("newestVersionID", appInfo.getNewestVersionID());
      values.put("isShow", appInfo.getIsShow());
      values.put("downloadUrl", appInfo.getDownloadUrl());

      values.put("other", appInfo.getMobileOther());
      values.put("versionCode", appInfo.getVersionCode());
      values.put("supportUninstall", appInfo.getIsSupportUninstall());
      values.put("updateType", appInfo.getUpdateType());

      db.update("appinfo", values, "appId = ?",
          new String[] { appInfo.getAppId() });

      updateAppStoreCacheInfo(db, appInfo.getAppId());
    }
    catch (Exception exception)
    {
      result = false;
      LogTools.e(exception);
    }
    finally
    {
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Sets the key column on every row whose effectKey column equals effectValue; both column names
   * are pasted into the SQL. Unlike the appId variants, it does not refresh the cache or the
   * second store.
   */
  public synchronized boolean updateAppInfo(Context context,
      String key, Object value, String effectKey, String effectValue)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    boolean result = true;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      db.execSQL("update appinfo set " + key + "=? where " + effectKey + " =?",
              new Object[]{value.toString(), effectValue});
    }
    catch (Exception exception)
    {
      result = false;
      LogTools.e(exception);
    }
    finally
    {
      closeDatabase(db);
    }
    return result;
  }

  /**
   * Returns language-filtered rows keyed by appId, optionally limited by "key expression ?" with
   * value bound as text.
   */
  public synchronized HashMap<String, AppInfo> selectAppInfoMap(
      Context context, String key, String expression, Object value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    HashMap map = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      // The filter applies only when all three arguments are non-null; if any one is null, the
      // whole table is read.
      if ((key != null) && (expression != null) && (value != null))
      {
        cursor = db.rawQuery("select * from appinfo where " + key + " "
            + expression + " ?", new String[] { value.toString() });
      }
      else
      {
        cursor = db.rawQuery("select * from appinfo", null);
      }
      map = getAppInfoMap(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    // If the query or parsing throws, the map stays null, so callers get null rather than an empty
    // map.
    return map;
  }

  /**
   * Works like selectAppInfoMap but keeps only rows whose isShow is "1", whether or not the
   * optional key filter is given.
   */
  public synchronized HashMap<String, AppInfo> selectAllShowAppInfoMap(
      Context context, String key, String expression, Object value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    HashMap map = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      if ((key != null) && (expression != null) && (value != null))
      {
        cursor = db.rawQuery("select * from appinfo where " + key + " "
            + expression + " ?" + " and isShow=?", new String[] { value.toString(), "1" });
      }
      else
      {
        // Rows are read in _id order, but a HashMap does not keep insertion order, so the returned
        // map's iteration order does not follow _id.
        cursor = db.rawQuery("select * from appinfo where isShow=?"
             + " order by _id ASC", new String[] {"1" });
      }
      map = getAppInfoMap(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return map;
  }

  /**
   * Lists the rows with isShow "1" in ascending order of the position column for the current UI
   * language: positionEn for "en" and positionCn otherwise.
   */
  public synchronized ArrayList<AppInfo> selectAppInfosOrderByPosition(
      Context context)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      String positionName = "positionCn";
      if ("en".equals(Commons.getLanguage())) {
        positionName = "positionEn";
      }
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where isShow=?"
           + " order by " + positionName + " ASC", new String[] { "1" });
      // The list is fully built before the finally block closes the cursor and handle, so
      // returning from inside the try is fine. Any exception yields an empty list instead.
      return getAppInfoList(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * Works like selectAllShowAppInfoMap but returns a list in cursor order, and an empty list on
   * error.
   */
  public synchronized ArrayList<AppInfo> selectAllShowAppInfos(
      Context context, String key, String expression, Object value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      if ((key != null) && (expression != null) && (value != null))
      {
        cursor = db.rawQuery("select * from appinfo where " + key + " "
            + expression + " ?" + " and isShow=?", new String[] { value.toString(), "1" });
      }
      else
      {
        cursor = db.rawQuery("select * from appinfo where isShow=?",
            new String[] { "1" });
      }
      return getAppInfoList(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * Returns every language-filtered row, optionally limited by "key expression ?", as a list; it
   * returns an empty list on error.
   */
  public synchronized ArrayList<AppInfo> selectAllAppInfos(Context context, String key,
      String expression, Object value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      if ((key != null) && (expression != null) && (value != null))
        cursor = db.rawQuery("select * from appinfo where " + key + " "
            + expression + " ?", new String[] { value.toString() });
      else {
        cursor = db.rawQuery("select * from appinfo", null);
      }
      return getAppInfoList(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * Applies the same expression to appVersionID against an empty string, e.g. key "appType",
   * expression "=" and value "7" give "appType = ? and appVersionID=?" bound to "7" and "". All
   * three arguments are needed; a null value throws inside the try and yields an empty list.
   */
  public synchronized ArrayList<AppInfo> selectAllAppInfosNoVersionId(Context context, String key,
      String expression, Object value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where " + key + " "
          + expression + " ? and appVersionID" + expression + "?", new String[] { value.toString(), "" });

      return getAppInfoListNoVersion(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * Selects rows with appType "7" whose versionCode equals the empty string, then applies the
   * language filter.
   */
  public synchronized ArrayList<AppInfo> selectAllBundleAppsNoVersionCode(Context context)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where appType = ? and versionCode = ?", new String[] { "7", "" });

      return getAppInfoListNoVersion(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * Always requires installStatus "1"; the optional "key expression ?" term is added after it, and
   * the bound values follow the same order.
   */
  public synchronized ArrayList<AppInfo> selectInstalledAppInfos(
      Context context, String key, String expression, Object value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      if ((key != null) && (expression != null) && (value != null))
      {
        cursor = db.rawQuery("select * from appinfo where installStatus=? and "
            + key + " " + expression + " ?", new String[] { "1", value.toString() });
      }
      else
      {
        cursor = db.rawQuery("select * from appinfo where installStatus=?",
            new String[] { "1" });
      }
      return getAppInfoList(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * Same query as selectInstalledAppInfos but returns only the appId strings, filtered by
   * getAppIDList.
   */
  public synchronized ArrayList<String> selectInstalledAppIDs(
      Context context, String key, String expression, Object value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      if ((key != null) && (expression != null) && (value != null))
      {
        cursor = db.rawQuery("select * from appinfo where installStatus=? and "
            + key + " " + expression + " ?", new String[] { "1", value.toString() });
      }
      else
      {
        cursor = db.rawQuery("select * from appinfo where installStatus=?",
            new String[] { "1" });
      }
      return getAppIDList(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * Keeps a row when its appLang equals lang or is "0". Unlike parseAppInfo, a lang of "0" does
   * not keep every row: only rows stored with appLang "0" pass. Null appIds are skipped.
   */
  private ArrayList<String> getAppIDList(Cursor cursor, String lang)
  {
    ArrayList appIDaList = new ArrayList();
    while (cursor.moveToNext())
    {
      String appLang = cursor.getString(12);

      if ((lang != null) && (lang.equals(appLang)) || (appLang.equals("0")))
      {
        String appID = cursor.getString(1);

        if (appID != null) {
          appIDaList.add(appID);
        }
      }
    }
    return appIDaList;
  }

  /**
   * Finds a shown row (isShow "1") by appId, sorted by the current language's position column, and
   * returns the first one that passes the language filter. It returns null when none match or on
   * error.
   */
  public synchronized AppInfo selectAppInfo(Context context, String appId)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      String positionName = "positionCn";
      if ("en".equals(Commons.getLanguage())) {
        positionName = "positionEn";
      }
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where appId=?"
          + " and isShow=? order by " + positionName + " Asc",
                new String[] { appId, "1" });

      ArrayList list = getAppInfoList(cursor, getStoreLanguage(context));
      if (list.size() <= 0) {
        return null;
      }
      return (AppInfo)list.get(0);
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return null;
  }

  /**
   * Matches a shown row whose key column equals value, with key pasted into the SQL, and returns
   * the first row that passes the language filter, or null.
   */
  public synchronized AppInfo selectAppInfo(Context context, String key,
      String value)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where " + key + "=?"
          + " and isShow=?", new String[] { value, "1" });
      ArrayList list = getAppInfoList(cursor, getStoreLanguage(context));
      if (list.size() <= 0) {
        return null;
      }
      return (AppInfo)list.get(0);
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return null;
  }

  /**
   * Selects rows with appType "5". Passing "0" as the language keeps every row but leaves the
   * display name unset. This method returns null, not an empty list, on error.
   */
  public synchronized List<AppInfo> selectAllThirdPatyApp(
      Context context)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where appType=?",
          new String[] { "5" });
      return getAppInfoList(cursor, "0");
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return null;
  }

  /**
   * Matches on startPackageName without an isShow condition, so hidden apps are returned too; the
   * first row that passes the language filter wins.
   */
  public synchronized AppInfo selectAppInfoByPackageName(
      Context context, String packageName)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where startPackageName=?",
          new String[] { packageName });
      ArrayList list = getAppInfoList(cursor, getStoreLanguage(context));
      if (list.size() <= 0) {
        return null;
      }
      return (AppInfo)list.get(0);
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return null;
  }

  /**
   * Looks an app up by appId regardless of isShow; addAppInfo and addMutiAppInfo use it as their
   * existence check.
   */
  public synchronized AppInfo selectAppInfoIncludeUnShow(Context context, String appId)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where appId=?",
          new String[] { appId });
      ArrayList list = getAppInfoList(cursor, getStoreLanguage(context));
      if (list.size() <= 0) {
        return null;
      }
      return (AppInfo)list.get(0);
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return null;
  }

  /**
   * Wraps the alias in % so any alias containing the text matches; % or _ inside aliasName also
   * act as LIKE wildcards. Only shown rows count, and the first match is returned.
   */
  public synchronized AppInfo selectAppInfoByAliasName(
      Context context, String aliasName)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo where aliasName" + " like ?"
                + " and isShow=?",
                new String[] { "%" + aliasName + "%", "1" });

      ArrayList list = getAppInfoList(cursor, getStoreLanguage(context));
      if (list.size() <= 0) {
        return null;
      }
      return (AppInfo)list.get(0);
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return null;
  }

  /**
   * Reads the whole table through the language filter; no name condition is applied.
   */
  public synchronized ArrayList<AppInfo> selectAppInfoByName(Context context)
  {
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo ;", null);
      return getAppInfoList(cursor, getStoreLanguage(context));
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }
    return new ArrayList();
  }

  /**
   * includeUnShow picks the lookup: when true, any row for the appId counts; when false, only a
   * shown row does. Both lookups apply the language filter.
   */
  public synchronized boolean containsAppInfo(Context context,
      String appId, boolean includeUnShow)
  {
    AppInfo appInfo = null;
    if (includeUnShow)
      appInfo = selectAppInfoIncludeUnShow(context, appId);
    else {
      appInfo = selectAppInfo(context, appId);
    }
    return appInfo != null;
  }

  /**
   * Counts raw rows using the host context. The language filter is not applied, so the count can
   * be larger than the lists the select methods return.
   */
  public synchronized int getAllAppsNum()
  {
    Context context = StoreUtility.getHostContext();
    initDatabaseHelper(context);
    SQLiteDatabase db = null;
    Cursor cursor = null;
    try
    {
      db = this.databaseHelper.getWritableDatabase();
      cursor = db.rawQuery("select * from appinfo", null);
      // getCount is read before the finally block closes the cursor.
      return cursor.getCount();
    }
    catch (Exception exception)
    {
      LogTools.e(exception);
    }
    finally
    {
      closeCursor(cursor);
      closeDatabase(db);
    }

    return 0;
  }

  /**
   * Builds an entry for the store itself with a fixed appId, appLang "0" so every language filter
   * accepts it, installed status, and position 500 in both languages. It is built in memory only
   * and not written to the table here.
   */
  public static AppInfo getStoreAppInfo()
  {
    AppInfo appInfo = new AppInfo();
    appInfo.setAppId("TO_ADD_APP_ID");
    appInfo.setAppEnName("W3 store");
    appInfo.setAppCnName("应用商店");
    appInfo.setAppMobileType("2");
    appInfo.setWidgetType("1");
    appInfo.setAppLang("0");
    appInfo.setAppStatus("1");
    appInfo.setInstallStatus("1");
    appInfo.setIsOfflineDownload("0");
    appInfo.setIsSendMessage("0");

    appInfo.setPositionCn(500);
    appInfo.setPositionEn(500);
    return appInfo;
  }

  /**
   * Builds a fixed entry for the icon manager, picking the display name from the UI language at
   * call time. Position 2000 makes it sort after the store entry's 500 in ascending position
   * order.
   */
  public static AppInfo getAppIconManagerInfo()
  {
    AppInfo appInfo = new AppInfo();
    appInfo.setAppId("APP_ICON_MANAGER_ID");
    appInfo.setAppEnName("Icon Manager");
    appInfo.setAppCnName("图标管理");
    if (Commons.getLanguage().equalsIgnoreCase("en"))
    {
      appInfo.setAppName("Icon Manager");
    }
    else
    {
      appInfo.setAppName("图标管理");
    }
    appInfo.setAppMobileType("2");
    appInfo.setWidgetType("1");
    appInfo.setAppLang("0");
    appInfo.setAppStatus("1");
    appInfo.setInstallStatus("1");
    appInfo.setIsOfflineDownload("0");
    appInfo.setIsSendMessage("0");

    appInfo.setPositionCn(2000);
    appInfo.setPositionEn(2000);
    return appInfo;
  }

  /**
   * A close failure is logged and swallowed, so it never replaces the result or exception of the
   * caller.
   */
  private void closeDatabase(SQLiteDatabase db)
  {
    if (db != null)
      try
      {
        db.close();
      }
      catch (Exception exception)
      {
        LogTools.e("closeDatabase", exception);
      }
  }

  /**
   * Same handling as closeDatabase: a null cursor is ignored and a close failure is only logged.
   */
  private void closeCursor(Cursor cursor)
  {
    if (cursor != null)
      try
      {
        cursor.close();
      }
      catch (Exception exception)
      {
        LogTools.e("closeCursor", exception);
      }
  }

  /**
   * Reads the row back on the caller's open handle with language "0", so the language filter
   * cannot hide it. It then replaces the cache entry keyed by start package name and pushes the
   * subset from getContentValues to AppInfoDbManager for the same appId. If no row matches,
   * nothing is refreshed.
   */
  private void updateAppStoreCacheInfo(SQLiteDatabase db, String appID)
  {
    Cursor cursor = db.rawQuery("select * from appinfo where appId=?",
        new String[] { appID });
    ArrayList list = getAppInfoList(cursor, "0");
    if (list.size() > 0)
    {
      AppInfo appInfo = (AppInfo)list.get(0);
      AppStoreInfosCacheManager.update(appInfo.getStartPackageName(),
          appInfo);

      AppInfoDbManager.getInstance().updateAppInfoByAppId(Commons.getApplicationContext(),
          getContentValues(appInfo), appID);
    }
  }

  /**
   * Builds 22 column values for the second store. appId is the match key and is not included, and
   * install status, download status, positions and the bundle columns are also left out.
   */
  public ContentValues getContentValues(AppInfo appInfo)
  {
    ContentValues values = new ContentValues();
    values.put("appCNName", appInfo.getAppCnName());
    values.put("appENName", appInfo.getAppEnName());
    values.put("appLang", appInfo.getAppLang());
    values.put("appAD", appInfo.getAppAD());
    values.put("appBigIconUrl", appInfo.getAppBigIconUrl());
    values.put("appSmallIconUrl", appInfo.getAppSmallIconUrl());
    values.put("appVersionInfoZH", appInfo.getAppVersionInfoZH());
    values.put("appVersionInfoEN", appInfo.getAppVersionInfoEN());
    values.put("appVersionUpdateInfoZH", appInfo.getAppVersionUpdateInfoZH());
    values.put("appVersionUpdateInfoEN", appInfo.getAppVersionUpdateInfoEN());
    values.put("appStatus", appInfo.getAppStatus());
    values.put("packageUrl", appInfo.getPackageUrl());
    values.put("appType", appInfo.getAppMobileType());
    values.put("appOsType", appInfo.getMobileOsType());
    values.put("matchStatus", appInfo.getMatchStatus());
    values.put("accessUrl", appInfo.getAccessUrl());
    values.put("appVersion", appInfo.getAppVersion());
    values.put("appVersionID", appInfo.getAppVersionID());
    values.put("isShow", appInfo.getIsShow());
    values.put("downloadUrl", appInfo.getDownloadUrl());
    values.put("versionCode", appInfo.getVersionCode());
    values.put("supportUninstall", appInfo.getIsSupportUninstall());

    return values;
  }

  /**
   * An inner (non-static) class, so isAppInfoExists can use the outer closeCursor. Apart from _id
   * and the two integer position columns, the columns are created without a type.
   */
  class DatabaseHelper extends SQLiteOpenHelper
  {
    final String CREATE_APP_STORE_VERSION = "create table appinfo(_id integer primary key autoincrement ,appId, appCNName, appENName, appType, "
        + "appVersion, appVersionID, appAD, aliasName, appBigIconUrl, appSmallIconUrl,appOsType, appLang, packageUrl, startPackageName, "
        + "orientation, isOffline, isSendMessage, matchStatus, installStatus, appVersionInfoZH, appVersionInfoEN, appVersionUpdateInfoZH, "
        + "appVersionUpdateInfoEN, appStatus, downloadStatus, accessUrl, isCatalog, newestVersion, newestVersionID, isOfflineDownload, "
        + "isShow, downloadUrl, other, versionCode,localVersionCode, supportUninstall, updateType, bundleActivities, bundleViews, bundleFragments, "
        + "positionEn integer, positionCn integer, bundleBusinessCode, pushSwitch)";

    public DatabaseHelper(Context context,  String dbName,int dbVersion)
    {
      super(context, dbName, null, dbVersion);
    }

    /**
     * Runs only when the database file has no table yet. The column order here is the order that
     * the INDEX constants, parseAppInfo and the positional inserts depend on.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
      db.execSQL("create table appinfo(_id integer primary key autoincrement ,"
          + "appId, appCNName, appENName, appType, appVersion, appVersionID, "
          + "appAD, aliasName, appBigIconUrl, appSmallIconUrl,"
          + "appOsType, appLang, packageUrl, startPackageName, "
          + "orientation, isOffline, isSendMessage, matchStatus, installStatus, "
          + "appVersionInfoZH, appVersionInfoEN, appVersionUpdateInfoZH, "
          + "appVersionUpdateInfoEN, appStatus, downloadStatus, accessUrl, "
          + "isCatalog, newestVersion, newestVersionID, isOfflineDownload, isShow,"
          + " downloadUrl, other, versionCode,localVersionCode, supportUninstall, "
          + "updateType, bundleActivities, bundleViews, bundleFragments, "
          + "positionEn integer, positionCn integer, bundleBusinessCode, pushSwitch)");
    }

    /**
     * Only the move from version 1 is handled: it appends bundleBusinessCode and pushSwitch, which
     * then come last, in the same places as in onCreate. Any other old version leaves the table as
     * it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      if (oldVersion == 1) {
        db.execSQL("alter table appinfo " + "add bundleBusinessCode");
        db.execSQL("alter table appinfo " + "add pushSwitch");
      }
    }

    /**
     * Queries the table named by dbName for a row with the appId and isShow=1, and returns true if
     * the cursor has at least one row. The cursor is closed on both paths before the method
     * returns.
     */
    public boolean isAppInfoExists(String dbName, String appId,
        SQLiteDatabase db)
    {
      boolean result = false;

      Cursor cursor = db.query(dbName, null, "appId=? and isShow=1",
          new String[] { appId }, null, null, null);
      if (cursor.moveToNext())
      {
        closeCursor(cursor);
        cursor = null;
        result = true;
      }
      else
      {
        closeCursor(cursor);
        cursor = null;
        result = false;
      }

      return result;
    }
  }
}
