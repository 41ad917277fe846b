/*
 * Opens one SQLite database per signed-in account, at "<app data
 * dir>/databases/<account>/w3shr.db", and keeps at most one helper open at a time. getDBHelper
 * compares the current user with the account of the held helper. When they differ, it closes that
 * helper and creates a new one for the new account. onCreate builds the time-sheet error table,
 * and any version change drops and rebuilds it.
 */
package huawei.w3.hr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.MPUtils;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {
	private static DBHelper instance;
	private static final String DB_NAME = "w3shr.db";
	private static final int DB_VERSION = 1;
	/**
	 * A null or empty account gives the shared "databases/" directory, with no account subfolder.
	 */
	private static String getDBDirectory(Context context,String account){
		String dbDir = context.getApplicationInfo().dataDir + "/databases/";
		if(account != null && !(account.equals(""))){
			dbDir = dbDir+account+File.separator;
		}
		LogTools.i(DBHelper.class.getSimpleName(), "w3 hr db dir="+dbDir);
		return dbDir;
	}
	public  static synchronized DBHelper getDBHelper(Context context) {
		String account = MPUtils.getCurrentUser(context);
		// A held null account is replaced once a user appears. Non-null accounts are compared
		// ignoring case, so "ABC" and "abc" share one helper. Two null accounts keep the current
		// helper.
		String held = instance == null ? null : instance.getAccount();
		if(instance != null && (held == null ? account != null : !held.equalsIgnoreCase(account)))
			closeDB();
		if(instance == null)
			instance = new DBHelper(context,account);
		return instance;
	}
	
	
	 public static void closeDB() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
	 }
	private String account;
	private DBHelper(Context context,String account) {
		super(context,getDBDirectory(context, account)+DB_NAME, null, DB_VERSION);
		this.account = account;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TimeSheetErrorHelper.TiemSheetError.builder.toString());
	}
	
	// 版本变化时删除并重建表
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored row, because the table is dropped and created
		// again.
		if(oldVersion != newVersion){
			deleteDB(db);
			onCreate(db);
		}
	}
	
	private void deleteDB(SQLiteDatabase db) {
		// The literal name must stay equal to TiemSheetError.TABLE_NAME, or the drop misses the
		// table and the create that follows keeps the old one.
		db.execSQL("DROP TABLE IF EXISTS TiemSheetError");
	}

	public String getAccount() {
		return account;
	}
}
