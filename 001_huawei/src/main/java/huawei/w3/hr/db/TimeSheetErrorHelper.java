/*
 * Stores attendance-exception records in the TiemSheetError table through the shared per-account
 * DBHelper. Each row keeps the date and description as plain columns for duplicate lookup, plus
 * the whole record serialized by toJson, which queryAll turns back into objects through
 * fromCursor. insertAttendanceDate skips records without a date and those whose date and
 * description are already stored, while bulkInsert does no filtering but writes everything in one
 * transaction. isExistInDB, queryAll and bulkInsert close the database when done, so the next call
 * reopens it through the helper.
 */
package huawei.w3.hr.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import huawei.w3.hr.entity.TimeSheetErrorVo;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetErrorHelper {

    private DBHelper dbHelper;

    public TimeSheetErrorHelper(Context context) {
        // The helper is taken once, for whichever account is signed in when this object is built.
        dbHelper = DBHelper.getDBHelper(context);
    }

    /**
     * 插入考勤异常记录，已存在则不插入
     *
     * @param timeSheeError 考勤异常数据
     */
    public synchronized void insertAttendanceDate(TimeSheetErrorVo timeSheeError) {

        if (timeSheeError == null
                || timeSheeError.getAttendanceDate() == null
                || timeSheeError.getAttendanceDate().equals("")) {
            return;
        }
        // A null description becomes "" so the stored value and the lookup argument in isExistInDB
        // agree, and the duplicate check can match it.
        if (null == timeSheeError.getDescription()) {
            timeSheeError.setDescription("");
        }

        // A duplicate means the same date and description. The json column holds the whole
        // record, which queryAll reads back.
        if (isExistInDB(timeSheeError)) {
            return;
        }

        // Opened only after isExistInDB, because that check closes the database;
        // getWritableDatabase then reopens it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        StringBuffer sql = new StringBuffer("insert into ");

        sql.append(TiemSheetError.TABLE_NAME);
        sql.append("(");
        sql.append(TiemSheetError.attendanceDate);
        sql.append(",");
        sql.append(TiemSheetError.description);
        sql.append(",");
        sql.append(TiemSheetError.JSON);
        sql.append(")values(?,?,?)");
        try {
            db.execSQL(sql.toString(), new Object[]{
                    timeSheeError.getAttendanceDate(),
                    timeSheeError.getDescription(),
                    timeSheeError.toJson()});

        } catch (Exception e) {
        }
    }

    public boolean isExistInDB(TimeSheetErrorVo timeSheeError) {
        if (timeSheeError == null
                || timeSheeError.getAttendanceDate() == null
                || timeSheeError.getAttendanceDate().equals("")) {
            return false;
        }
        if (null == timeSheeError.getDescription()) {
            timeSheeError.setDescription("");
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        StringBuffer sql = new StringBuffer("select * from ");
        sql.append(TiemSheetError.TABLE_NAME);
        sql.append(" where ");
        sql.append(TiemSheetError.attendanceDate);
        sql.append(" = ? and ");
        sql.append(TiemSheetError.description);
        sql.append(" = ? order by ");
        sql.append(TiemSheetError._ID);
        sql.append(" DESC");
        Cursor cursor = db.rawQuery(sql.toString(),
                new String[]{
                        timeSheeError.getAttendanceDate(),
                        timeSheeError.getDescription()
                });

        // Any matching row, whatever its position in the descending id order, makes the record
        // count as existing.
        boolean result = true;
        if (cursor.getCount() <= 0) {
            result = false;
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * 查询所有考勤异常记录
     * 
     * @return 所有考勤异常数据的List
     */
    public List<TimeSheetErrorVo> queryAll() {
        String sql = "select * from " + TiemSheetError.TABLE_NAME;

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor = db.rawQuery(sql, null);

        List<TimeSheetErrorVo> result = new ArrayList<TimeSheetErrorVo>();

        // Each row is rebuilt by fromCursor; an empty table yields an empty list rather than null.
        while (cursor.moveToNext()) {
            result.add(TimeSheetErrorVo.fromCursor(cursor));
        }
        cursor.close();
        db.close();

        return result;
    }

    /**
     * 删除所有考勤异常记录
     */
    public void deleteAll() {
        // Removes every row but keeps the table, and unlike the query methods leaves the database
        // open.
        String sql = "delete from " + TiemSheetError.TABLE_NAME;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL(sql);
    }

    /**
     * 在一个事务中插入所有考勤异常记录
     * 
     * @param timeSheeErrors 考勤异常数据List
     */
    public void bulkInsert(List<TimeSheetErrorVo> timeSheeErrors) {
        StringBuffer sql = new StringBuffer();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        // Unlike insertAttendanceDate, no date check or duplicate filtering happens here, so
        // repeated records are stored again.
        for (TimeSheetErrorVo timeSheeError : timeSheeErrors) {
            sql.append("insert into ");
            sql.append(TiemSheetError.TABLE_NAME);
            sql.append("(");
            sql.append(TiemSheetError.attendanceDate);
            sql.append(",");
            sql.append(TiemSheetError.description);
            sql.append(",");
            sql.append(TiemSheetError.JSON);
            sql.append(")values(?,?,?)");

            db.execSQL(sql.toString(), new Object[] {
                    timeSheeError.getAttendanceDate(),
                    timeSheeError.getDescription(),
                    timeSheeError.toJson()
            });

            // Clearing the buffer makes each iteration build a single statement instead of
            // appending to the previous one.
            sql.delete(0, sql.length());

        }

        // Marking success before endTransaction commits all inserts together rather than one by
        // one.
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Holds the table and column names plus the CREATE statement; _ID comes from BaseColumns.
     */
    public static final class TiemSheetError implements BaseColumns {
        private TiemSheetError() {
        }

        public static final String TABLE_NAME = "TiemSheetError";
        public static final String attendanceDate = "attendanceDate";
        public static final String description = "description";
        public static final String JSON = "json";

        /**
         * Built once when the class loads and read by DBHelper.onCreate.
         */
        public static final StringBuilder builder;

        static {
            builder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
            builder.append(TABLE_NAME);
            builder.append("(");
            // An INTEGER PRIMARY KEY column takes its value from SQLite's rowid, so new rows get
            // ids without one being supplied.
            builder.append(_ID + " INTEGER PRIMARY KEY,");
            builder.append(attendanceDate + " TEXT,");
            builder.append(description + " TEXT,");
            builder.append(JSON + " TEXT");
            builder.append(");");
        }
    }
}
