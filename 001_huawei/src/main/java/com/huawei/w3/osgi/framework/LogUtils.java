/*
 * Sends log lines to the Android log under one shared tag, with the caller's tag put in front of
 * the message; error lines are also appended to a file on external storage.
 */
package com.huawei.w3.osgi.framework;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LogUtils {
	private static final String TAG = "W3_Bundle";
	
	private static final String FORMAT_MM_DD_HH_MM_SS = "MM-dd HH:mm:ss";
	
	public static void i(String tag, String msg) {
		Log.i(TAG, tag + " " + msg);
	}
	
	public static void w(String tag, String msg) {
		Log.w(TAG, tag + " " + msg);
	}
	
	/**
	 * Only error level also goes to the file; info and warning lines stay in the Android log.
	 */
	public static void e(String tag, String msg) {
		Log.e(TAG, tag + " " + msg);
		// write SD card
		writeLog(tag, msg);
	}
	
	public static void writeLog(String tag, String msg) {
		File file = new File(Environment.getExternalStorageDirectory() + "/MEAP/huawei.w3", "w3_bundle.log");
		try {
			// Opens the file in append mode so earlier entries are kept; any failure to write is
			// printed and otherwise ignored.
			FileOutputStream out = new FileOutputStream(file, true);
			OutputStreamWriter writer = new OutputStreamWriter(out);
			writer.write(logTime() + ": " + tag + " " + msg + "\n");
			writer.flush();
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The timestamp has month, day and time of day but no year, built with a new formatter on each
	 * call.
	 */
	private static String logTime() {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_MM_DD_HH_MM_SS);
		return sdf.format(calendar.getTime());
	}
}
