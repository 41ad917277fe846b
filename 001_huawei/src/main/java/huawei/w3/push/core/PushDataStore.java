/*
 * Keeps a small SQLite table, w3Push, recording for each account which pushId was bound and
 * whether binding succeeded. DeviceBinder calls hasBoundDevice before binding and updateBindData
 * after a successful bind. Each call opens the database through PushDbHelper, runs one query or
 * write, and closes both cursor and database in finally, so no handle outlives a call. Errors are
 * only logged: a failed query reads as not bound, and a failed write is dropped.
 */
package huawei.w3.push.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDataStore
{
    private PushDbHelper dbHelper;
    private final String logTag = PushDataStore.class.getSimpleName();

    protected PushDataStore(Context context)
    {
        dbHelper = new PushDbHelper(context);
    }

    /**
     * 查询用户是否已绑定设备.
     *
     * @param w3Account the w3Account
     * @return true, 已绑定
     */
    protected boolean hasBoundDevice(String w3Account)
    {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try
        {
            // Only rows with bindStatus 1 count. An account stored with status 0 reads as not
            // bound.
            cursor = db.query("w3Push", null,
                    "w3Account=? AND bindStatus=1",
                    new String[] { w3Account }, null, null, null);
            if (cursor != null && cursor.getCount() > 0)
            {
                // Returning inside try still runs finally, so the cursor and database are closed
                // on this path too.
                return true;
            }
        } catch (Exception e)
        {
            PushLogger2.logError(logTag, "[hasBindDeviceSuccessed] error! " + e.toString());
        } finally
        {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return false;
    }

    /**
     * 更新当前用户与pushId的绑定情况.
     *
     * @param w3Account the w3Account
     * @param pushId the pushId
     * @param bindStatus the bindStatus
     */
    protected void updateBindData(String w3Account, String pushId, int bindStatus)
    {
        ContentValues cv = new ContentValues();
        cv.put("w3Account", w3Account);
        cv.put("w3PushId", pushId);
        cv.put("bindStatus", bindStatus);
        // Wall-clock milliseconds of this write, replaced on every update.
        cv.put("updateTime", System.currentTimeMillis());

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try
        {
            cursor = db.query("w3Push", null,
                    "w3Account=?",
                    new String[] { w3Account }, null, null, null);
            // w3Account is UNIQUE, so the table holds at most one row per account. An existing row
            // has its pushId, status and time replaced instead of gaining a duplicate.
            if (cursor.getCount() > 0)
            {
                db.update("w3Push", cv, "w3Account=?", new String[] { w3Account });
                PushLogger2.logInfo("[updatePushBindDeviceData]");
            } else
            {
                long rowid = db.insert("w3Push", null, cv);
                PushLogger2.logInfo("[updatePushBindDeviceData] id + " + rowid);
            }
        } catch (Exception e)
        {
            PushLogger2.logError(logTag, "[updatePushBindDeviceData] error! " + e.toString());
        } finally
        {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
    }

    /**
     * Schema version 1. onCreate replays the upgrade steps from version 0, so a fresh install and
     * an upgrade build the table through the same upgradeTo path.
     */
    private class PushDbHelper extends SQLiteOpenHelper
    {
        public PushDbHelper(Context context)
        {
            super(context, "w3_push_data.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            onUpgrade(db, 0, 1);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // onCreate passes 0 and 1, which runs upgradeTo(1) exactly once. Any target version
            // without a case in upgradeTo throws IllegalStateException.
            for (int version = oldVersion + 1; version <= newVersion; version++)
            {
                upgradeTo(db, version);
            }
        }

        private void upgradeTo(SQLiteDatabase db, int version)
        {
            switch (version)
            {
            case 1:
                createTable(db);
                break;
            default:
                throw new IllegalStateException("Don't know how to upgrade to " + version);
            }
        }

        private void createTable(SQLiteDatabase db)
        {
            try
            {
                // w3Account is NOT NULL UNIQUE and bindStatus defaults to 0. Inserting a null
                // account or a second row for the same account fails, and db.insert then returns
                // -1.
                db.execSQL("CREATE TABLE w3Push (_id INTEGER PRIMARY KEY AUTOINCREMENT,w3Account TEXT NOT NULL UNIQUE,w3PushId TEXT,bindStatus INTEGER DEFAULT 0,updateTime LONG);");

            } catch (SQLException ex)
            {
                PushLogger2.logError(logTag, "Couldn't create table.");
                // Rethrowing after logging makes opening the database fail, rather than continuing
                // without the table.
                throw ex;
            }
        }
    }
}
