/*
 * Stores each downloaded app's app id, package name, app version id and version code in one SQLite
 * table, and mirrors every insert and update into AppStoreInfosCacheManager. A single lazily
 * created instance holds one DatabaseHelper built from the first Context passed in. Every public
 * data method is synchronized on that instance, opens the database, runs one statement or query,
 * and closes the cursor and database in finally. Query results become AppPackageInfo objects
 * through getAppPackageInfoList and parseAppPackageInfo, which read columns by fixed position.
 * Failures are logged and reported as false or null instead of being thrown.
 */
package com.huawei.w3.appmanager.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.w3.appmanager.cache.AppStoreInfosCacheManager;
import com.huawei.w3.appmanager.model.AppPackageInfo;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * 保存下载到本地的应用的信息信息
 * 
 *
 */
public class AppPackageInfoManager {

    // 表名
    public static final String TABLE_NAME = "packageInfo";
    // 数据库名
    public static final String DB_NAME = "app_package_infos.db";
    // 版本信息
    public static final int DB_VERSION = 1;
    // 表中字段信息
    public static final String APPID_COLUMN_NAME = "appId";
    public static final String PACKAGE_NAME_COLUMN_NAME = "packageName";
    public static final String APPVERSION_ID_COLUMN_NAME = "appVersionId";
    public static final String VERSION_CODE_COLUMN_NAME = "versionCode";
    // 字段在表中的位置
    public static final int APPID_COLUMN_INDEX = 1;
    /**
     * These positions follow the create-table order: _id is column 0, so appId is 1, packageName
     * 2, appVersionId 3 and versionCode 4; reordering columns in CREATE_APP_PACKAGE_VERSION
     * without changing these breaks parseAppPackageInfo.
     */
    public static final int PACKAGE_NAME_COLUMN_INDEX = 2;
    public static final int APPVERSION_ID_COLUMN_INDEX = 3;
    public static final int VERSION_CODE_COLUMN_INDEX = 4;
    /**
     * Created on the first initDatabaseHelper call and kept for the life of the instance; later
     * Context arguments are ignored.
     */
    private DatabaseHelper databaseHelper;
    private static AppPackageInfoManager manager;

    private AppPackageInfoManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppPackageInfoManager getInstance() {

        if (null == manager) {
            manager = new AppPackageInfoManager();
        }

        return manager;
    }
    
    /**
     * Returns true only when no row with this package name existed and the insert succeeded; for a
     * package name already stored it returns false, and neither the table nor the cache changes.
     */
    public synchronized boolean addAppPackageInfo(Context context, AppPackageInfo info) {
        // 首先查询当前数据库中是否存在传递进来的应用信息
        AppPackageInfo appPackageInfo = selectAppPackageInfobyPackageName(context, info.getPackageName());
        
        //如果数据库中不存在当前应用的信息
        if (null == appPackageInfo) {
            // The lookup above has already closed the database, so a fresh writable handle is
            // opened here; the nested synchronized call re-enters the same instance lock.
            initDatabaseHelper(context);
            SQLiteDatabase database = null;
            try {
                database = databaseHelper.getWritableDatabase();
                /**
                 * 将新下载应用的信息保存到表里，并报应用的信息保存到缓存当中
                 */
                database.execSQL("insert into " + TABLE_NAME + " values(null, ?, ?, ?, ?)", new Object[] {
                        info.getAppId(), info.getPackageName(), info.getAppVersionId(), info.getVersionCode() });
                // The cache is updated only after the insert returns without an exception, so a
                // failed insert leaves the cache untouched.
                AppStoreInfosCacheManager.addNew(info.getPackageName(), info);
                return true;
            } catch (Exception e) {
                LogTools.e(e);
                return false;
            } finally {
                closeDatabase(database);
            }
        }
        return false;
    }
    
    
    /**
     * Inserts every item without checking for existing package names, so a name already in the
     * table gets a second row; an empty list commits an empty transaction and returns true.
     */
    public synchronized boolean addMultAppPackageInfo(Context context, List<AppPackageInfo> list) {
        
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // The inserts commit together: if any insert throws, setTransactionSuccessful is
            // skipped and endTransaction in finally rolls all of them back.
            database.beginTransaction();
            for (int i = 0; i < list.size(); i++) {
                AppPackageInfo packageInfo = list.get(i);
                // Passing null for _id lets SQLite assign the next autoincrement key, and the four
                // bound values follow the column order.
                database.execSQL("insert into " + TABLE_NAME + " values(null, ?, ?, ?, ?)", new Object[] {
                        packageInfo.getAppId(), packageInfo.getPackageName(), packageInfo.getAppVersionId(), packageInfo.getVersionCode() });
                AppStoreInfosCacheManager.addNew(packageInfo.getPackageName(), packageInfo);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            LogTools.e(e);
            return false;
        } finally {
            // endTransaction must run before close; it is skipped when getWritableDatabase threw
            // and database is still null.
            if (database != null) {
                database.endTransaction();
            }
            closeDatabase(database);
        }
        return true;
    }
    

    /**
     * Matches rows by package name and overwrites the app id, app version id and version code; the
     * package name itself never changes. The cache entry is replaced whenever the update call does
     * not throw.
     */
    public synchronized boolean updateAppPackageInfo(Context context, AppPackageInfo appInfo) {
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(APPID_COLUMN_NAME, appInfo.getAppId());
            values.put(APPVERSION_ID_COLUMN_NAME, appInfo.getAppVersionId());
            values.put(VERSION_CODE_COLUMN_NAME, appInfo.getVersionCode());
            database.update(TABLE_NAME, values, PACKAGE_NAME_COLUMN_NAME + " = ?",
                    new String[] { appInfo.getPackageName() });
            AppStoreInfosCacheManager.update(appInfo.getPackageName(), appInfo);
            return true;
        } catch (Exception e) {
            LogTools.e(e);
            return false;
        } finally {
            closeDatabase(database);
        }
    }

    /**
     * 根据packageName查询packageInfo相关信息
     * 
     * @param context
     * @param packageName
     * @return
     */
    public synchronized AppPackageInfo selectAppPackageInfobyPackageName(Context context, String packageName) {
        // Returns the first matching row, or null when none matches or the query throws;
        // addAppPackageInfo uses that null to decide whether to insert.
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = databaseHelper.getWritableDatabase();
            cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + PACKAGE_NAME_COLUMN_NAME + "=?",
                    new String[] { packageName });
            List<AppPackageInfo> list = getAppPackageInfoList(cursor);
            if (list.size() <= 0) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            LogTools.e(e);
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }
    }

    /**
     * 根据appId查询packageInfo相关信息
     * 
     * @param context
     * @param appid
     * @return
     */
    public synchronized AppPackageInfo selectAppPackageInfobyAppId(Context context, String appid) {
        // Follows the same steps as the package-name lookup but keys on appId; when several rows
        // share an appId, the first row the cursor returns is used.
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = databaseHelper.getWritableDatabase();
            cursor = database.rawQuery("select * from " + TABLE_NAME + " where " + APPID_COLUMN_NAME + "=?",
                    new String[] { appid });
            List<AppPackageInfo> list = getAppPackageInfoList(cursor);
            if (list.size() <= 0) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            LogTools.e(e);
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }
    }

    /**
     * 查询所有的packageinfo
     * 
     * @param context
     * @return
     */
    public synchronized List<AppPackageInfo> getAllAppPackageInfos(Context context) {
        // Returns an empty list for an empty table but null when opening or querying fails, so
        // callers need to check for null.
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        List<AppPackageInfo> list = null;
        try {
            database = databaseHelper.getWritableDatabase();
            cursor = database.rawQuery("select * from " + TABLE_NAME, null);
            list = getAppPackageInfoList(cursor);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }
        return list;
    }

    /**
     * The cursor starts before the first row, and each moveToNext advances one row until it
     * returns false after the last.
     */
    private ArrayList<AppPackageInfo> getAppPackageInfoList(Cursor cursor) {
        ArrayList<AppPackageInfo> list = new ArrayList<AppPackageInfo>();
        while (cursor.moveToNext()) {
            AppPackageInfo info = parseAppPackageInfo(cursor);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Returns null only for a null cursor, which getAppPackageInfoList never passes, since it has
     * already called moveToNext on the cursor.
     */
    private AppPackageInfo parseAppPackageInfo(Cursor cursor) {
        AppPackageInfo appPackageInfo = new AppPackageInfo();
        if (cursor != null) {
            appPackageInfo.setAppId(cursor.getString(APPID_COLUMN_INDEX));
            appPackageInfo.setPackageName(cursor.getString(PACKAGE_NAME_COLUMN_INDEX));
            appPackageInfo.setAppVersionId(cursor.getString(APPVERSION_ID_COLUMN_INDEX));
            appPackageInfo.setVersionCode(cursor.getString(VERSION_CODE_COLUMN_INDEX));
        } else {
            appPackageInfo = null;
        }
        return appPackageInfo;
    }

    /**
     * Every data method calls this first, so the helper exists before any database access.
     */
    public void initDatabaseHelper(Context context) {
        if (null == databaseHelper) {
            databaseHelper = new DatabaseHelper(context);
        }
    }

    /**
     * Creates the table the first time the database file is opened; onUpgrade does nothing, so
     * raising DB_VERSION would keep the existing table as it is.
     */
    class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Columns other than _id are declared without types, and values are read back as strings
         * through getString.
         */
        final String CREATE_APP_PACKAGE_VERSION = "create table " + TABLE_NAME
                + "(_id integer primary key autoincrement ," + APPID_COLUMN_NAME + ", " + PACKAGE_NAME_COLUMN_NAME
                + ", " + APPVERSION_ID_COLUMN_NAME + ", " + VERSION_CODE_COLUMN_NAME + ")";

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_APP_PACKAGE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Close failures are logged and swallowed so they cannot replace the caller's return value or
     * exception.
     */
    private void closeDatabase(SQLiteDatabase database) {
        if (null != database) {
            try {
                database.close();
            } catch (Exception e) {
                LogTools.e(AppPackageInfoManager.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Each query calls this before closeDatabase so the cursor is released before its database.
     */
    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogTools.e(AppPackageInfoManager.class.getSimpleName(), e);
            }
        }
    }

}
