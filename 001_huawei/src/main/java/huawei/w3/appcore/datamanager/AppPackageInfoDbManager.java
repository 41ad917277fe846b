package huawei.w3.appcore.datamanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.model.AppPackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Database management class versions of the app package class
 * <br>Class description: Database management class versions of the app package class
 */
public class AppPackageInfoDbManager {

    /**
     * versionID中Id which is corresponding to（appId）
     */
    public static final String APPID_COLUMN_NAME = "appId";

    /**
     * versionID中Id which corresponds to（appId）
     */
    public static final int APPID_COLUMN_INDEX = 1;

    /**
     * packageName in the package version information table
     */
    public static final String PACKAGE_NAME_COLUMN_NAME = "packageName";

    /**
     * packageName in the package version information table
     */
    public static final int PACKAGE_NAME_COLUMN_INDEX = 2;

    /**
     * versionID name in version
     */
    public static final String APPVERSION_ID_COLUMN_NAME = "appVersionId";

    /**
     *  versionID name in version
     */
    public static final int APPVERSION_ID_COLUMN_INDEX = 3;

    /**
     * versionCode name in version information table
     */
    public static final String VERSION_CODE_COLUMN_NAME = "versionCode";

    /**
     * versionCode index in version information table
     */
    public static final int VERSION_CODE_COLUMN_INDEX = 4;

    public static final String DB_NAME = "app_package_infos.db";
    /**
     * onUpgrade is empty, so raising this number keeps the existing table and rows as they are.
     */
    public static final int DB_VERSION = 1;
    /**
     * versionInfo table
     */
    public static final String TABLE_NAME = "packageInfo";

    private static AppPackageInfoDbManager manager;

    private DatabaseHelper databaseHelper;

    private AppPackageInfoDbManager() {

    }

    /**
     * instance of application package process class
     * <br>Method description:
     * <br>Param: @return
     * <br>Return type:  AppPackageInfoDbManager
     */
    public static AppPackageInfoDbManager getInstance() {
        if (manager == null) {
            manager = new AppPackageInfoDbManager();
        }
        return manager;
    }

    /**
     * Add an application version information;
     * <br>Method description:
     * <br>Param: @param context
     * <br>Param: @param packageInfo
     * <br>Return type:  boolean
     */
    public synchronized boolean addAppPackageInfo(Context context, AppPackageInfo packageInfo) {
        // If a row with this package name exists, the call returns false and leaves it unchanged.
        // The lookup takes the same lock again (synchronized is re-entrant) and opens and closes
        // the database on its own.
        AppPackageInfo tempPackageInfo = selectAppPackageInfobyPackageName(context, packageInfo.getPackageName());
        // 判断当前记录存不存在，存在则直接返回，不存在则插入
        if (tempPackageInfo == null) {
            initDatabaseHelper(context);
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                // null lets SQLite assign the autoincrement _id; the four values follow the
                // table's column order.
                db.execSQL("insert into " + TABLE_NAME + " values(null, ?, ?, ?, ?)", new Object[] {
                        packageInfo.getAppId(), packageInfo.getPackageName(), packageInfo.getAppVersionId(),
                        packageInfo.getVersionCode()
                });
                // add to cache
                AppCacheManager.getInstance().addNew(packageInfo.getPackageName(), packageInfo);

                // The cache is updated only after the insert succeeded, and finally still closes
                // the database before true reaches the caller.
                return true;
            } catch (Exception aException) {
                LogTools.e(aException);
            } finally {
                closeDatabase(db);
            }
            // Reached only when opening the database or the insert threw.
            return false;
        } else {
            return false;
        }
    }

    /**
     * Add versions of multiple applications information;
     * <br>Method description:
     * <br>Param: @param context
     * <br>Param: @param packageInfoList
     * <br>Return type:  synchronized boolean
     */
    public synchronized boolean addMultAppPackageInfo(Context context, List<AppPackageInfo> packageInfoList) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            db.beginTransaction();
            AppPackageInfo packageInfo = null;
            // Unlike addAppPackageInfo, no existing-row check is made, so a package name can end
            // up in several rows. An empty list commits nothing and returns true.
            for (int i = 0; i < packageInfoList.size(); i++) {
                packageInfo = packageInfoList.get(i);
                db.execSQL("insert into " + TABLE_NAME + " values(null, ?, ?, ?, ?)", new Object[] {
                        packageInfo.getAppId(), packageInfo.getPackageName(), packageInfo.getAppVersionId(),
                        packageInfo.getVersionCode()
                });
                // add to cache
                AppCacheManager.getInstance().addNew(packageInfo.getPackageName(), packageInfo);
            }
            // Without this mark, endTransaction rolls back every insert of the batch.
            db.setTransactionSuccessful();
        } catch (Exception aException) {
            LogTools.e(aException);
            return false;
        } finally {
            // db stays null when getWritableDatabase threw, and then there is no transaction to
            // end. The transaction must end before the database closes.
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase(db);
        }
        return true;
    }

    /**
     * Update the version information of the application;
     * <br>Method description:
     * <br>Param: @param context
     * <br>Param: @param packageInfo
     * <br>Return type:  synchronized boolean
     */
    public synchronized boolean updateAppPackageInfo(Context context, AppPackageInfo packageInfo) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(APPID_COLUMN_NAME, packageInfo.getAppId());
            values.put(APPVERSION_ID_COLUMN_NAME, packageInfo.getAppVersionId());
            values.put(VERSION_CODE_COLUMN_NAME, packageInfo.getVersionCode());
            // packageName is the match key and is not in values, so it never changes. When no row
            // matches, the call still returns true and still writes the cache.
            db.update(TABLE_NAME, values, "packageName = ?", new String[] {
                packageInfo.getPackageName()
            });
            // update cache
            AppCacheManager.getInstance().update(packageInfo.getPackageName(), packageInfo);
        } catch (Exception aException) {
            LogTools.e(aException);
            return false;
        } finally {
            closeDatabase(db);
        }
        return true;
    }

    /**
     * Query the version information of the application is based on the package name;
     * <br>Method description:
     * <br>Param: @param context
     * <br>Param: @param packageName
     * <br>Param: @return
     * <br>Return type:  synchronized AppPackageInfo
     */
    public synchronized AppPackageInfo selectAppPackageInfobyPackageName(Context context, String packageName) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // Opening the database here runs onCreate when the file does not exist yet.
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where packageName=?", new String[] {
                packageName
            });
            ArrayList<AppPackageInfo> tempAppPackageInfoList = getAppPackageInfoList(cursor);
            // If several rows share the name, only the first one read is returned. null means
            // either no row or a failed query.
            if (tempAppPackageInfoList.size() <= 0) {
                return null;
            }
            return tempAppPackageInfoList.get(0);
        } catch (Exception aException) {
            LogTools.e(aException);
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
    }

    /**
     * Query the version information of the application is based on the appid;
     * <br>Method description:
     * <br>Param: @param context
     * <br>Param: @param appId
     * <br>Param: @return
     * <br>Return type:  synchronized AppPackageInfo
     */
    public synchronized AppPackageInfo selectAppPackageInfobyAppId(Context context, String appId) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + TABLE_NAME + " where appId=?", new String[] {
                appId
            });
            ArrayList<AppPackageInfo> tempAppPackageInfoList = getAppPackageInfoList(cursor);
            if (tempAppPackageInfoList.size() <= 0) {
                return null;
            }
            return tempAppPackageInfoList.get(0);
        } catch (Exception aException) {
            LogTools.e(aException);
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
    }

    /**
     * Query the version information of all the applications;
     * <br>Method description:
     * <br>Param: @param context
     * <br>Param: @return
     * <br>Return type:  synchronized List<AppPackageInfo>
     */
    public synchronized List<AppPackageInfo> getAllAppPackageInfos(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = databaseHelper.getWritableDatabase();
            cursor = db.rawQuery("select * from " + TABLE_NAME, null);
            ArrayList<AppPackageInfo> tempAppPackageInfoList = getAppPackageInfoList(cursor);
            return tempAppPackageInfoList;
        } catch (Exception aException) {
            LogTools.e(aException);
            // Errors give null rather than an empty list; an empty table gives an empty list.
            return null;
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
    }

    private ArrayList<AppPackageInfo> getAppPackageInfoList(Cursor cursor) {
        ArrayList<AppPackageInfo> tempAppPackageInfoList = new ArrayList<AppPackageInfo>();
        AppPackageInfo appPackageInfo = null;
        while (cursor.moveToNext()) {
            appPackageInfo = parseAppPackageInfo(cursor);
            if (appPackageInfo != null) {
                tempAppPackageInfoList.add(appPackageInfo);
            }
        }
        return tempAppPackageInfoList;
    }

    private AppPackageInfo parseAppPackageInfo(Cursor cursor) {
        AppPackageInfo info = new AppPackageInfo();
        if (cursor != null) {
            // Every column is read as a string by position, so these indices must match the create
            // statement.
            info.setAppId(cursor.getString(APPID_COLUMN_INDEX));
            info.setPackageName(cursor.getString(PACKAGE_NAME_COLUMN_INDEX));
            info.setAppVersionId(cursor.getString(APPVERSION_ID_COLUMN_INDEX));
            info.setVersionCode(cursor.getString(VERSION_CODE_COLUMN_INDEX));
        } else {
            info = null;
        }
        return info;
    }

    /**
     * initialization of database assistant
     * <br>Method description:
     * <br>Param: @param context
     * <br>Return type:
     * <br>Exception:
     */
    public void initDatabaseHelper(Context context) {
        // Only the first Context is kept; later ones are ignored while the helper exists.
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(context);
        }
    }

    /**
     * close database resources;
     * <br>Method description:
     * <br>Param: @param db
     * <br>Return type:  void
     */
    private void closeDatabase(SQLiteDatabase db) {
        // Each operation opens and closes the database itself; close failures are logged and never
        // thrown.
        if (db != null) {
            try {
                db.close();
            } catch (Exception aException) {
                LogTools.e(AppPackageInfoDbManager.class.getSimpleName(), aException);
            }
        }
    }

    /**
     * close cursor;
     * <br>Method description:
     * <br>Param: @param cursor
     * <br>Return type:  void
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception aException) {
                LogTools.e(AppPackageInfoDbManager.class.getSimpleName(), aException);
            }
        }
    }

    /**
     * Database assistant class;
     */
    class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Column order here fixes the *_COLUMN_INDEX constants and the positional inserts: _id is
         * column 0, then appId, packageName, appVersionId and versionCode at 1 to 4. Only _id has
         * a declared type.
         */
        final String CREATE_APP_PACKAGE_VERSION = "create table " + TABLE_NAME
                + "(_id integer primary key autoincrement ,appId, packageName, appVersionId, versionCode)";

        public DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_APP_PACKAGE_VERSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
