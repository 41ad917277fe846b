/*
 * Stores and reads timesheet error records through the content URI given by getContentUri, using
 * the query, insert and delete helpers of BaseDataHelper. Each row holds an attendance date, a
 * description and the record's JSON form. The nested TiemSheetError class names these columns and
 * builds the table schema. insertAttendanceDate adds a record only when isExistInDB finds no row
 * with the same date and description, while bulkInsert writes a whole list without that check.
 */
package huawei.w3.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.hr.entity.TimeSheetErrorVo;
import huawei.w3.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetErrorHelper extends BaseDataHelper {

    public TimeSheetErrorHelper(Context context) {
        super(context);
    }

    @Override
    protected Uri getContentUri() {
        return W3sProvider.TIMESHEET_ERROR_CONTENT_URI;
    }

    /**
     * Maps a record to the three stored columns; the JSON column holds the output of toJson.
     */
    private ContentValues getContentValues(TimeSheetErrorVo timeSheeError) {
        ContentValues values = new ContentValues();
        values.put(TiemSheetError.attendanceDate, timeSheeError.getAttendanceDate());
        values.put(TiemSheetError.description, timeSheeError.getDescription());
        values.put(TiemSheetError.JSON, timeSheeError.toJson());

        return values;
    }

    /**
     * Ignores null records and null or empty dates. A null description becomes an empty string
     * first, so the existence lookup and the stored row use the same value.
     */
    public synchronized void insertAttendanceDate(TimeSheetErrorVo timeSheeError) {
        if (null != timeSheeError && null != timeSheeError.getAttendanceDate()
                && !timeSheeError.getAttendanceDate().equals("")) {
            if (null == timeSheeError.getDescription()) {
                timeSheeError.setDescription("");
            }
            if (!this.isExistInDB(timeSheeError)) {
                super.insert(this.getContentValues(timeSheeError));
            }
        }
    }

    /**
     * Returns false for invalid input or when the query throws. It also replaces a null
     * description on the passed object with an empty string.
     */
    public boolean isExistInDB(TimeSheetErrorVo timeSheeError) {
        Cursor cursor = null;
        boolean isExist = false;

        if (null != timeSheeError && null != timeSheeError.getAttendanceDate()
                && !timeSheeError.getAttendanceDate().equals("")) {
            if (null == timeSheeError.getDescription()) {
                timeSheeError.setDescription("");
            }
            try {
                cursor = super.query(null, TiemSheetError.attendanceDate + " = ? AND " + TiemSheetError.description
                        + " = ? ", new String[] { timeSheeError.getAttendanceDate(), timeSheeError.getDescription() },
                        BaseColumns._ID + " DESC");
                // count before the cursor is closed
                isExist = ((cursor != null) && (cursor.getCount() > 0));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utils.closeCursor(cursor);
            }
        }
        return isExist;
    }

    public List<TimeSheetErrorVo> queryAll() {
        List<TimeSheetErrorVo> resultList = new ArrayList<TimeSheetErrorVo>();
        // A null cursor yields an empty list. Otherwise every row is converted with fromCursor,
        // and the cursor is closed even if a conversion throws.
        Cursor cursor = super.query(null, null, null, null);
        if (cursor == null) {
            Utils.closeCursor(cursor);
            return resultList;
        }
        try {
            while (cursor.moveToNext()) {
                TimeSheetErrorVo node = TimeSheetErrorVo.fromCursor(cursor);
                resultList.add(node);
            }
        } finally {
            Utils.closeCursor(cursor);
        }
        return resultList;
    }

    public void deleteAll() {
        // A null selection with null arguments deletes every row of the table.
        super.delete(null, null);
    }

    /**
     * Writes every record as given, without the date check, description normalisation or duplicate
     * check that insertAttendanceDate performs.
     */
    public void bulkInsert(List<TimeSheetErrorVo> list) {
        List<ContentValues> contentValues = new ArrayList<ContentValues>();
        for (TimeSheetErrorVo timeSheeError : list) {
            ContentValues values = this.getContentValues(timeSheeError);
            contentValues.add(values);
        }
        ContentValues[] valuess = new ContentValues[contentValues.size()];
        super.bulkInsert(contentValues.toArray(valuess));
    }

    /**
     * Holds the column names and schema: three TEXT columns in the TiemSheetError table, plus _ID
     * from BaseColumns, which isExistInDB uses for ordering.
     */
    public static final class TiemSheetError implements BaseColumns {

        public static final String TABLE_NAME = "TiemSheetError";

        public static final String attendanceDate = "attendanceDate";
        
        public static final String description = "description";
        public static final String JSON = "json";

        // @formatter:off
        public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME).addColumn(attendanceDate, Column.DataType.TEXT)
                .addColumn(description, Column.DataType.TEXT).addColumn(JSON, Column.DataType.TEXT);

        private TiemSheetError() {
        }
    }

}
