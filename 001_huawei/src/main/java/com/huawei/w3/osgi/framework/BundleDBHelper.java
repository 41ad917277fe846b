/*
 * Defines the SQLite file and the single bundles table that stores one record per installed plugin
 * package, with the column names other classes use in queries.
 */
package com.huawei.w3.osgi.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BundleDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "plugin_bundle2.db";
	
	public static final String TABLE_BUNDLE = "bundles";
	public static final String KEY_BUNDLE_ID = "_id";
	public static final String KEY_BUNDLE_PAKCAGENAME = "packageName";
	public static final String KEY_BUNDLE_LOCATION = "location";
	public static final String KEY_BUNDLE_PATH = "installPath";
	public static final String KEY_BUNDLE_VERSION = "version";
	public static final String KEY_BUNDLE_HEADERS = "headers";
	public static final String KEY_BUNDLE_PACKAGEINFO = "packageInfo";
	
	// raise when the table schema changes
	private static final int DB_VERIOSN = 2;

	/**
	 * Android calls onCreate when the file does not exist yet and onUpgrade when the stored schema
	 * version is lower than DB_VERIOSN.
	 */
	BundleDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERIOSN);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {
		// packageName is UNIQUE, so the table holds at most one row per package and a second row
		// with the same name is rejected.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_BUNDLE + "("
				+ KEY_BUNDLE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ KEY_BUNDLE_PAKCAGENAME + " TEXT UNIQUE,"
				+ KEY_BUNDLE_LOCATION + " TEXT," 
				+ KEY_BUNDLE_PATH + " TEXT," 
				+ KEY_BUNDLE_VERSION + " TEXT,"
				+ KEY_BUNDLE_HEADERS + " TEXT,"
				+ KEY_BUNDLE_PACKAGEINFO + " TEXT"
				+ ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only upgrades from version 1 need work; existing rows get NULL in the new column, which
		// BundleImpl.getPackageInfo treats as missing and answers by parsing the APK again.
		if (oldVersion < 2) {
			// add column for databases created by an older version
			db.execSQL("ALTER TABLE " + TABLE_BUNDLE + " ADD COLUMN " + KEY_BUNDLE_PACKAGEINFO + " TEXT");
		}
	}
}
