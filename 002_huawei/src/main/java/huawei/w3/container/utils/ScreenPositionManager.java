/*
 * Stores each screen's app-id list as rows in a local SQLite database, with one table for Chinese
 * and one for other languages. Every public database method first calls initDatabaseHelper, which
 * creates the helper once and picks the table from the current language, so reads and writes
 * follow the language active at call time. Each method opens the database, runs one statement or
 * loop, and closes it in finally, logging errors rather than throwing them. The methods are
 * synchronized, so calls on the single shared instance do not overlap. transferDataToDb moves
 * serialized screen data from a file into a table and then deletes the file.
 */
package huawei.w3.container.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class ScreenPositionManager {

    private ScreenDatabaseHelper databaseHelper;

    /**
     * Schema version passed to the helper; since onUpgrade does nothing, raising it changes no
     * tables.
     */
    private int VERSION = 1;

    public static final String SCREEN_TABLE_NAME_EN = "screen_infos_en";

    public static final String SCREEN_TABLE_NAME_CN = "screen_infos_cn";

    public static final String SCREEN_DB_NAME = "screen_db";

    /**
     * Separator that transferDataToDb appends after each app id when it joins a screen's ids into
     * one appIds string.
     */
    public static final String SCREEN_POSITION_SPLIT = ",";

    /**
     * Set by initDatabaseHelper on every call, and empty until the first call.
     */
    private String mTabName = "";

    private static ScreenPositionManager screenPositionManager;

    private ScreenPositionManager() {
    }

    public static ScreenPositionManager getSingleScreenPositionManager() {
        if (null == screenPositionManager) {
            screenPositionManager = new ScreenPositionManager();
        }
        return screenPositionManager;
    }

    /**
     * Returns the appIds column of every row in the current language's table, in cursor order. On
     * any error it returns whatever was read so far, which may be empty.
     */
    public synchronized List<String> selectScreenInfos(Context context) {
        List<String> screenInfosList = new ArrayList<String>();
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = databaseHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from " + mTabName, null);
            while (cursor.moveToNext()) {
                screenInfosList.add(cursor.getString(cursor.getColumnIndex("appIds")));
            }
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeCursor(cursor);
            closeDatabase(db);
        }
        return screenInfosList;
    }

    /**
     * Inserts one row per list entry, storing the entry's position as screenIndex, while the null
     * first value lets _id autoincrement. Existing rows in the table are not removed.
     */
    public synchronized void addScreenInfos(Context context, List<String> listPos) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            int index = 0;
            // An exception stops the loop, and rows already inserted stay because no transaction
            // wraps them.
            for (index = 0; index < listPos.size(); index++) {
                db.execSQL("insert into " + mTabName + " values(null , ?,?)",
                        new Object[]{index, listPos.get(index)});
            }
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Runs the same insert loop, but into the table the caller names instead of the one chosen by
     * language.
     */
    public synchronized void addScreenInfos(Context context, List<String> listPos, String tabName) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            int index = 0;
            for (index = 0; index < listPos.size(); index++) {
                db.execSQL("insert into " + tabName + " values(null , ?,?)",
                        new Object[]{index, listPos.get(index)});
            }
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    public synchronized void updateScreenInfos(Context context) {

    }

    public synchronized void deleteScreenInfos(Context context) {
        initDatabaseHelper(context);
        SQLiteDatabase db = null;
        try {
            db = databaseHelper.getWritableDatabase();
            // Empties only the current language's table and leaves the other table as it is.
            db.execSQL("delete from " + mTabName);
        } catch (Exception e) {
            LogTools.e(e);
        } finally {
            closeDatabase(db);
        }
    }

    /**
     * Both tables share one schema: an autoincrement _id, then screenIndex and appIds, the last
     * two declared without types.
     */
    class ScreenDatabaseHelper extends SQLiteOpenHelper {

        final String CREATE_SCREEN_TABLE_EN =
                "create table " + SCREEN_TABLE_NAME_EN
                        + "(_id integer primary key autoincrement ,screenIndex, appIds)";

        final String CREATE_SCREEN_TABLE_CN =
                "create table " + SCREEN_TABLE_NAME_CN
                        + "(_id integer primary key autoincrement ,screenIndex, appIds)";

        public ScreenDatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // onCreate runs only when the database file is first created, and it makes both tables
            // at once.
            db.execSQL(CREATE_SCREEN_TABLE_CN);
            db.execSQL(CREATE_SCREEN_TABLE_EN);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    public void initDatabaseHelper(Context context) {
        if (databaseHelper == null) {
            databaseHelper = new ScreenDatabaseHelper(context, SCREEN_DB_NAME, VERSION);
        }
        // A Commons.getLanguage value of "zh" or "cn", in any case, selects the Chinese table, and
        // every other value selects the English one.
        if ("zh".equalsIgnoreCase(Commons.getLanguage())
                || "cn".equalsIgnoreCase(Commons.getLanguage())) {
            mTabName = SCREEN_TABLE_NAME_CN;
        } else {
            mTabName = SCREEN_TABLE_NAME_EN;
        }
    }

    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Exception e) {
                LogTools.e("closeCursor", e);
            }
        }
    }

    private void closeDatabase(SQLiteDatabase db) {
        if (null != db) {
            try {
                db.close();
            } catch (Exception e) {
                LogTools.e("closeDatabase", e);
            }
        }
    }

    /**
     * 转移文件数据到数据库中
     */
    @SuppressWarnings({"unchecked"})
    private void transferDataToDb(Context context, File f, String tabName) {
        // A null or missing file makes the method return without doing anything.
        if (f == null || !f.exists()) {
            return;
        }
        try {
            List<String> listPos = new ArrayList<String>();
            FileInputStream fis = new FileInputStream(f);
            ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(fis));
            Object temp = ois.readObject();
            // The stored object is read as a list of screens, each screen being a list of app id
            // strings.
            List<List<String>> temp1 = (List<List<String>>) temp;
            if (temp1 == null) {
                ois.close();
                fis.close();
                return;
            }
            // Each non-null screen list becomes one string with a comma after every id, so
            // ["a","b"] becomes "a,b,". Null screens are skipped, which moves each later screen up
            // one screenIndex.
            for (int index = 0; index < temp1.size(); index++) {
                StringBuilder sb = new StringBuilder();
                List<String> list1 = temp1.get(index);
                if (null != list1) {
                    for (int j = 0; j < list1.size(); j++) {
                        String tmpResult = list1.get(j);
                        sb.append(tmpResult.toString() + SCREEN_POSITION_SPLIT);
                    }
                    listPos.add(sb.toString());
                }
            }
            // Rows go into the caller's table, and the file is deleted only after this insert call
            // returns; an exception while reading leaves the file in place.
            addScreenInfos(context, listPos, tabName);
            ois.close();
            fis.close();
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
