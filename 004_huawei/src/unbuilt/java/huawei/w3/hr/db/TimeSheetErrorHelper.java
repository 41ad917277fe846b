/*
 * Reads and writes TimeSheetErrorVo records in the TiemSheetError table of the per-account
 * database from DBHelper. Each row stores the attendance date, the description and the whole
 * record as JSON, and queryAll rebuilds records from rows through TimeSheetErrorVo.fromCursor.
 * insertAttendanceDate checks for a matching row first. bulkInsert writes a list inside one
 * transaction without that check.
 */
package huawei.w3.hr.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.huawei.w3.mobile.core.core.parser.json.JsonUtils;

import huawei.w3.hr.entity.TimeSheetErrorVo;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetErrorHelper {

	private DBHelper dbHelper;

	/**
	 * The static block builds the statement once: "CREATE TABLE IF NOT EXISTS TiemSheetError(_id
	 * INTEGER PRIMARY KEY,attendanceDate TEXT,description TEXT,json TEXT);". DBHelper.onCreate
	 * runs it through builder.toString().
	 */
	public static final class TiemSheetError implements BaseColumns {
		public static final String TABLE_NAME = "TiemSheetError";
		public static final String attendanceDate = "attendanceDate";
		public static final String description = "description";
		public static final String JSON = "json";

		public static final StringBuilder builder = new StringBuilder(
				"CREATE TABLE IF NOT EXISTS ");
		static {
			builder.append(TABLE_NAME);
			builder.append("(");
			builder.append(_ID).append(" INTEGER PRIMARY KEY,");
			builder.append(attendanceDate).append(" TEXT,");
			builder.append(description).append(" TEXT,");
			builder.append(JSON).append(" TEXT");
			builder.append(");");
		}

		private TiemSheetError() {
		}
	}

	public TimeSheetErrorHelper(Context context) {
		super();
		// Takes the helper for the account signed in at construction time.
		dbHelper = DBHelper.getDBHelper(context);
	}

	public synchronized void insertAttendanceDate(TimeSheetErrorVo timeSheeError) {
		// A record with no date is ignored. A null description is stored as "", because in SQL a
		// NULL never equals anything and the duplicate query would never match it.
		if (timeSheeError == null || timeSheeError.getAttendanceDate() == null
				|| timeSheeError.getAttendanceDate().equals("")) {
			return;
		}
		if (timeSheeError.getDescription() == null) {
			timeSheeError.setDescription("");
		}
		// A row counts as a duplicate when both the date and the description match. The JSON
		// column holds the whole record, which queryAll reads back.
		if (!isExistInDB(timeSheeError)) {
			// The writable database is fetched only after the check, since isExistInDB closes the
			// database it opened. A failing insert is dropped without notice.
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
				db.execSQL(sql.toString(), new Object[] {
						timeSheeError.getAttendanceDate(),
						timeSheeError.getDescription(),
						JsonUtils.parseObject2Json(timeSheeError) });
			} catch (Exception e) {

			}
		}
	}

	public boolean isExistInDB(TimeSheetErrorVo timeSheeError) {
		if (timeSheeError == null || timeSheeError.getAttendanceDate() == null
				|| timeSheeError.getAttendanceDate().equals("")) {
			return false;
		}
		// Modifies the argument: a null description becomes "", matching how insertAttendanceDate
		// stores it.
		if (timeSheeError.getDescription() == null) {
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
		Cursor cursor = db.rawQuery(
				sql.toString(),
				new String[] { timeSheeError.getAttendanceDate(),
						timeSheeError.getDescription() });
		// One or more rows with the same date and description count as existing.
		boolean isExist = (cursor.getCount() > 0) ? true : false;
		cursor.close();
		db.close();
		return isExist;
	}

	public List<TimeSheetErrorVo> queryAll() {
		String sql = "select * from TiemSheetError";
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		List<TimeSheetErrorVo> list = new ArrayList<TimeSheetErrorVo>();
		while (cursor.moveToNext()) {
			list.add(TimeSheetErrorVo.fromCursor(cursor));
		}
		cursor.close();
		db.close();
		return list;
	}

	/**
	 * Removes every row but keeps the table.
	 */
	public void deleteAll() {
		String sql = "delete from TiemSheetError";
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL(sql);
	}

	/**
	 * No null filtering or duplicate check is applied here, and a null list throws
	 * NullPointerException. The buffer is cleared after each statement, so every insert uses the
	 * same three-placeholder SQL.
	 */
	public void bulkInsert(List<TimeSheetErrorVo> errors) {
		StringBuffer sql = new StringBuffer();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		for (TimeSheetErrorVo error : errors) {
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
					error.getAttendanceDate(), error.getDescription(),
					JsonUtils.parseObject2Json(error) });
			sql.delete(0, sql.length());
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

}
