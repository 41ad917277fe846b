/*
 * Runs one batch write of Dbable rows against a named SQLite table on the caller's database. The
 * constructor fixes the mode, table, rows and optional listener. execute then creates the table
 * from the first row's schema SQL when it is missing, clears or deletes matching rows according to
 * the mode, and inserts every row. Finally it calls the listener on the same thread. Each row's
 * SQL fragments are concatenated into the statements as given.
 */
package huawei.w3.localapp.news.utility;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mjet.datastorage.db.util.IOUtils;

import java.util.List;

public class DbTask {

    /**
     * Supplies the SQL text that follows the table name: the column definitions for CREATE TABLE,
     * the column and VALUES part for INSERT, and a condition for WHERE.
     */
    public interface Dbable {

        String createTableValuesSql();

        String installValuesSql();

        String whereSql();

        String updateSql();

    }

    public interface OnFinishListener {
        void onFinish();
    }

    public static final int REPLACY = 1;
    public static final int APPEND = 2;
    public static final int CLEAR = 3;
    public static final int INSTALL_NO_REPEAT = 4;
    private int mType;
    private List<? extends Dbable> mList;
    private OnFinishListener mListener;
    private String mTable;
    private boolean isTableExite;
    private boolean hasData;

    public DbTask(int type, String table, List<? extends Dbable> list, OnFinishListener listener) {
        mType = type;
        mTable = table;
        mList = list;
        mListener = listener;
        // Computed once here, so items added to or removed from the list later do not change
        // whether rows are written or the table is created.
        hasData = mList != null && !mList.isEmpty();
    }

    public void execute(SQLiteDatabase db) {

        createTableIfNotExist(db);
        // APPEND and any unrecognised type fall to the final branch and only insert. CLEAR with an
        // empty list still deletes the existing rows.
        if (mType == CLEAR) {
            clearAllData(db);
        } else if (mType == REPLACY) {
            clearAllData(db);
            executeAppend(db);
        } else if (mType == INSTALL_NO_REPEAT) {
            // Removes the rows matching each item's condition before inserting, so installing the
            // same items again replaces those rows instead of adding a second copy.
            excuteDelete(db);
            executeAppend(db);
        } else {
            executeAppend(db);
        }
        if (mListener != null) {
            mListener.onFinish();
        }

    }

    private void excuteDelete(SQLiteDatabase db) {
        if (hasData) {
            for (Dbable installable : mList) {
                String where = installable.whereSql();
                if (isWhereSqlExite(mTable, where, db)) {
                    db.execSQL("delete from '" + mTable + "' where " + where);
                }
            }
        }
    }

    private void executeAppend(SQLiteDatabase db) {
        if (hasData) {
            for (Dbable installable : mList) {
                db.execSQL("insert into '" + mTable + "' " + installable.installValuesSql());
            }
        }
    }

    private void clearAllData(SQLiteDatabase db) {
        // isTableExite holds the state from before createTableIfNotExist ran, so a table created
        // in this same execute is not cleared; it is still empty at that point.
        if (isTableExite) {
            db.execSQL("delete from '" + mTable + "'");
        }
    }

    private void createTableIfNotExist(SQLiteDatabase db) {
        isTableExite = isTableExist(mTable, db);
        if (hasData && !isTableExite) {
            // Only the first item's schema is used, so every item in the list must produce inserts
            // for the same columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS '" + mTable + "' " + mList.get(0).createTableValuesSql());
        }
    }

    static boolean isWhereSqlExite(String table, String where, SQLiteDatabase db) {
        boolean isWhereSqlExite = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM '" + table + "' where " + where, null);
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isWhereSqlExite = true;
                }
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return isWhereSqlExite;
    }

    /**
     * The table name is bound as a query argument here, unlike the table names in the other
     * statements.
     */
    static boolean isTableExist(String tableName, SQLiteDatabase db) {
        boolean isTableExite = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name = ?",
                    new String[] { tableName });
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isTableExite = true;
                }
            }
        } finally {
            IOUtils.closeQuietly(cursor);
        }
        return isTableExite;
    }

}
