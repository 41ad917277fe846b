/*
 * Single shared SQLiteOpenHelper for sharedContent.db. A fresh install creates the version-4 table
 * in one statement, while an older database gets its missing columns added according to its old
 * version number.
 */
package huawei.w3.core.login.share;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SharedDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Only _id has a declared type; the other columns have none.
	 */
	public static final String CREATE_USERLOGININFO_TABLE = "create table sharedinfo(_id integer primary key autoincrement ,userName, userCookie, userAESKey,userType,userNameEN,userNameZH,userCN,deviceID,loginPassword,publicKey)";
	
	public static final int Version = 4;
	
	private static SharedDatabaseHelper databaseHelper = null;
	
	/**
	 * Lazy and unsynchronized: the first caller's context builds the helper that every later
	 * caller receives.
	 */
	public static SharedDatabaseHelper getSingleInstance(Context context) {
		if (databaseHelper == null) {
			databaseHelper = new SharedDatabaseHelper(context, SharedCPMetadata.DATABASE_NAME, Version);
		}
		return databaseHelper;
	}
	
	private SharedDatabaseHelper(Context context, String dbName, int database_version) {
		super(context, dbName, null, database_version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_USERLOGININFO_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each case adds the columns its version lacks: version 1 gets six, version 2 gets three,
		// and version 3 gets loginPassword and publicKey, then falls through to default, which
		// does nothing.
		switch (oldVersion) {
		case 1:
			db.execSQL("alter table sharedinfo add userNameEN text");
			db.execSQL("alter table sharedinfo add userNameZH text");
			db.execSQL("alter table sharedinfo add userCN text");
			db.execSQL("alter table sharedinfo add deviceID text");
			db.execSQL("alter table sharedinfo add loginPassword text");
			db.execSQL("alter table sharedinfo add publicKey text");
			break;
		case 2:
			db.execSQL("alter table sharedinfo add deviceID text");
			db.execSQL("alter table sharedinfo add loginPassword text");
			db.execSQL("alter table sharedinfo add publicKey text");
			break;
		case 3:
			db.execSQL("alter table sharedinfo add loginPassword text");
			db.execSQL("alter table sharedinfo add publicKey text");
		default:
			break;
		}
	}

}
