/*
 * Shares one database handle across callers with a reference count, so every openDatabase call
 * must be matched by one closeDatabase call.
 */
package com.huawei.w3.osgi.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class BundleDBManager {
	private static AtomicInteger openCounter = new AtomicInteger();

	private static SQLiteDatabase database;

	public static synchronized SQLiteDatabase openDatabase(Context hostContext) {
		// Only the caller that raises the count from 0 to 1 opens the file; later callers get the
		// same handle, and a read-only handle is used if a writable one cannot be opened.
		if (openCounter.incrementAndGet() == 1) {
			// Opening new database
			BundleDBHelper helper = new BundleDBHelper(hostContext);
			try {
				database = helper.getWritableDatabase();
			} catch (Exception e) {
				database = helper.getReadableDatabase();
			}
		}
		return database;
	}

	public static synchronized void closeDatabase() {
		// The handle is closed only when the count returns to zero, so after two opens and one
		// close it stays open.
		if (openCounter.decrementAndGet() == 0) {
			// Closing database
			if (database != null) {
				database.close();
			}
		}
	}

}
