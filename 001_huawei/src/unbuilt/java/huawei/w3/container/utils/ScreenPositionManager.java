package huawei.w3.container.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.utility.RLUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that keeps screen position strings in a SQLite database with one table
 * per language. Every public operation calls initDatabaseHelper first, so the table it reads,
 * writes or clears follows the device language at the moment of the call.
 */
public class ScreenPositionManager {

    public static final String SCREEN_TABLE_NAME_EN = "screen_infos_en";
    public static final String SCREEN_TABLE_NAME_CN = "screen_infos_cn";

    public static final String SCREEN_DB_NAME = "screen_db";

    private static ScreenPositionManager screenPositionManager;
    private int VERSION = 1;
    private ScreenDatabaseHelper databaseHelper;
    /**
     * Overwritten by every initDatabaseHelper call; stays empty until the first one.
     */
    private String mTabName = "";

    //屏位信息分割符
    public static final String SCREEN_POSITION_SPLIT = ",";

    /**
     * 注意：该类用于查询、存储，更新，删除屏位信息。
     */
    private ScreenPositionManager() {
    }

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ScreenPositionManager getSingleScreenPositionManager() {
        if (screenPositionManager == null) {
            screenPositionManager = new ScreenPositionManager();
        }
        return screenPositionManager;
    }

	/*
     * 查询屏位信息
	 */

    public synchronized List<String> selectScreenInfos(Context context) {
        List<String> screenInfosList = new ArrayList<String>();
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = databaseHelper.getReadableDatabase();
            // Reads the appIds column of every row in the current language table, one string per
            // stored screen.
            cursor = database.rawQuery("select * from " + mTabName, null);
            while (cursor.moveToNext()) {
                screenInfosList.add(cursor.getString(cursor.getColumnIndex("appIds")));
            }
            // Puts an empty string at index 0 when the first stored string is not empty. For
            // example, rows "a,b," and "c," come back as "", "a,b,", "c,". An empty table yields
            // an empty list with nothing added.
            if (screenInfosList.size() > 0 && !screenInfosList.get(0).equals("")) {
                screenInfosList.add(0, "");
            }
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(database);
        }
        return screenInfosList;
    }

    /*
     * 添加屏位信息
	 */

    public synchronized void addScreenInfos(Context context, List<String> listPos) {
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // Each list entry becomes one row, with its list position stored as screenIndex and
            // _id left null so SQLite assigns it. For example, ["x,", "y,"] gives screenIndex 0
            // for "x," and 1 for "y,". A failure partway leaves the earlier rows in place.
            for (int i = 0; i < listPos.size(); i++) {
                database.execSQL("insert into " + mTabName
                        + " values(null , ?,?)", new Object[]{i, listPos.get(i)});
            }
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeDatabase(database);
        }
    }

    /**
     * Same as the method above, but the caller names the table instead of the language choosing
     * it. The name is concatenated into the SQL, so an unknown table makes the insert fail, and
     * that failure is logged.
     */
    public synchronized void addScreenInfos(Context context, List<String> listPos, String tabName) {
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            for (int i = 0; i < listPos.size(); i++) {
                database.execSQL("insert into " + tabName
                        + " values(null , ?,?)", new Object[]{i, listPos.get(i)});
            }
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeDatabase(database);
        }
    }

    /**
     * Unlike addScreenInfos, all inserts run in one transaction and exceptions reach the caller.
     * So either every row is stored or none is, and transferDataToDb can tell whether to delete
     * its source file.
     */
    private synchronized void insertScreenInfosOrThrow(Context context, List<String> listPos, String tabName) {
        initDatabaseHelper(context);
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            database.beginTransaction();
            try {
                for (int i = 0; i < listPos.size(); i++) {
                    database.execSQL("insert into " + tabName
                            + " values(null , ?,?)", new Object[]{i, listPos.get(i)});
                }
                // Without this mark, endTransaction rolls back every insert made above.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            closeDatabase(database);
        }
    }

    /*
     * 修改屏位信息
	 */
    public synchronized void updateScreenInfos(Context context) {
    }

    /*
     * 删除屏位信息
	 */
    public synchronized void deleteScreenInfos(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            // Clears only the current language's table; the other language's rows stay.
            database.execSQL("delete from " + mTabName);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeDatabase(database);
        }
    }


    /**
     * The helper is built once, from the first context passed, while the language is checked again
     * on every call. "zh" or "cn" in any case selects the Chinese table; any other value, null
     * included, selects the English one.
     */
    public void initDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new ScreenDatabaseHelper(context, SCREEN_DB_NAME, VERSION);
        }
        if ("zh".equalsIgnoreCase(RLUtility.getLanguage(context)) || "cn".equalsIgnoreCase(RLUtility.getLanguage(context))) {
            mTabName = SCREEN_TABLE_NAME_CN;
        } else {
            mTabName = SCREEN_TABLE_NAME_EN;
        }
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogTools.e("closeCursor", e);
            }
        }
    }

    private void closeDatabase(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
                LogTools.e("closeDatabase", e);
            }
        }
    }

    /**
     * onCreate builds both language tables together, so switching language never hits a missing
     * table.
     */
    class ScreenDatabaseHelper extends SQLiteOpenHelper {

        /**
         * screenIndex and appIds have no declared type, so SQLite stores whatever value is bound.
         */
        final String CREATE_SCREEN_TABLE_EN = "create table screen_infos_en(_id integer primary key autoincrement ,"
                + "screenIndex, appIds)";

        final String CREATE_SCREEN_TABLE_CN = "create table screen_infos_cn(_id integer primary key autoincrement ,"
                + "screenIndex, appIds)";

        public ScreenDatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_SCREEN_TABLE_CN);
            db.execSQL(CREATE_SCREEN_TABLE_EN);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

    }

    /**
     * 将旧版本的屏位信息储存方式转成新版本的储存方式
     */
    public void upgradeSrceenData(Context context) {
        // Older data sits in a store_screen directory under the app's data dir, with one
        // serialized file per language.
        File file = new File(context.getApplicationInfo().dataDir + "/store_screen");
        if (file != null && file.exists() && file.isDirectory()) {
            File enFile = new File(file, "officeEN");
            transferDataToDb(context, enFile, SCREEN_TABLE_NAME_EN);
            File cnFile = new File(file, "officeCN");
            transferDataToDb(context, cnFile, SCREEN_TABLE_NAME_CN);
            // File.delete only removes an empty directory. If either language file was kept after
            // a failed transfer, the directory stays and the next call tries again.
            file.delete();
        }
    }

    /**
     * The file must hold a serialized List of Lists of Strings. Each inner list is joined into one
     * row string with a comma after every id, so ["a","b"] becomes "a,b,". Null inner lists are
     * skipped, which shifts the screenIndex of later screens down by one.
     */
    private void transferDataToDb(Context context, File file, String tabName) {
        if (file != null && file.exists()) {
            try {
                List<String> listPos = new ArrayList<String>();
                //打开screen
                InputStream in = new FileInputStream(file);
                ObjectInputStream objIn = new ObjectInputStream(new BufferedInputStream(in));
                //读取对象
                Object obj = objIn.readObject();
                List nineCacheList = (List) obj;
                // Returns without inserting rows or deleting the file.
                if (nineCacheList == null) {
                    objIn.close();
                    in.close();
                    return;
                }
                for (int i = 0; i < nineCacheList.size(); i++) {
                    StringBuilder builder = new StringBuilder();
                    List cacheList = (List) nineCacheList.get(i);
                    if (cacheList != null) {
                        for (int j = 0; j < cacheList.size(); j++) {
                            String id = (String) cacheList.get(j);
                            builder.append(id.toString() + SCREEN_POSITION_SPLIT);
                        }
                        listPos.add(builder.toString());
                    }
                }
                // Rows are stored before the file is deleted. If the insert throws, the catch
                // below skips the delete and the file remains for a later attempt. The transaction
                // leaves no partial rows behind.
                insertScreenInfosOrThrow(context, listPos, tabName);
                objIn.close();
                in.close();
                file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
