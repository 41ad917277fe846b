/*
 * Keeps one SQLiteOpenHelper per signed-in account, each opening its own database file in a
 * per-account subdirectory of the app's databases folder. getDBHelper compares the current user
 * with the cached instance's account and closes and replaces the instance when they differ. The
 * schema is a single table whose CREATE statement comes from TimeSheetErrorHelper, and any version
 * change drops and recreates it, discarding its rows.
 */
package huawei.w3.hr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "w3shr.db";

	/**
	 * When revise the TABLE structure. Please revise it!!!
	 */
	/** default : 1 */
	private static final int DB_VERSION = 1;

	private static DBHelper instance = null;

	private String account;

	public synchronized static DBHelper getDBHelper(Context context) {
		String account = MPUtils.getCurrentUser(context);
		// A null cached account matches only a null current user; otherwise the match ignores
		// case, so "ABC" and "abc" share one database.
		if (instance != null && (instance.getAccount() == null ? account != null : !instance.getAccount().equalsIgnoreCase(account))) {
			closeDB();
		}

		if (instance == null) {
			instance = new DBHelper(context, account);
		}

		return instance;
	}

	private static String getDBDirectory(Context context, String account) {
		String dbDir = context.getApplicationInfo().dataDir + "/databases/";
		// A null or empty account leaves the file directly in databases/ rather than in a
		// subdirectory.
		if (account != null && !account.equals("")) {
			dbDir = dbDir + account + File.separator;
		}

		LogTools.i(DBHelper.class.getSimpleName(), "w3 hr db dir=" + dbDir);
		return dbDir;
	}

	public static void closeDB() {
		if (instance != null) {
			instance.close();
			instance = null;
		}
	}

	private DBHelper(Context context, String account) {
		// For example, dataDir "/data/data/app" with account "u1" gives
		// "/data/data/app/databases/u1/w3shr.db".
		super(context, getDBDirectory(context, account) + DB_NAME, null, DB_VERSION);
		this.account = account;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TimeSheetErrorHelper.TiemSheetError.builder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Old rows are dropped rather than migrated, so an upgrade loses every stored record.
		if (oldVersion != newVersion) {
			// force to delete all table in the database file.
			deleteDB(db);

			// recreate the database.
			onCreate(db);
		}
	}

	private void deleteDB(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TimeSheetErrorHelper.TiemSheetError.TABLE_NAME);
	}

	public String getAccount() {
		return account;
	}
}
