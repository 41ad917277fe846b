/*
 * Sends debug and error messages to logcat and also queues them as formatted lines. A background
 * LogWriterTask thread appends those lines to a per-day file on external storage. Producers and
 * the writer share logQueue, mLock, notEmpty and stopped: enqueue adds a line under the lock and
 * signals, and the writer waits on the same condition. The timestamp is filled in when a line is
 * written, and creating a new day's file adds a version header and deletes files older than the
 * retention window. setFolderName must be called before the first message, because the folder path
 * is built once and then cached.
 */
package huawei.w3.push.core;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.w3.mobile.core.utility.Commons;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志记录
 * 
 *
 */
@SuppressLint("SimpleDateFormat")
public class PushLogger {
	/**
	 * Holds formatted lines that are not yet written; it is a raw type, but only Strings are added
	 * here, and the writer skips anything else.
	 */
	public static ConcurrentLinkedQueue logQueue = new ConcurrentLinkedQueue();
	private static Thread ConsumThread;
	private static String logFolder = "";
	/**
	 * Files dated earlier than today minus this many days are deleted by deleteExpiredLogs.
	 */
	private static int fileRetentionDays = 7;
	private static String tail = "_push_log.txt";
	private static String folderName = "";
	/**
	 * It is volatile because the writer reads it at the top of its loop without holding mLock.
	 */
	static volatile boolean stopped = false;
	static Lock mLock = new ReentrantLock();
	static Condition notEmpty = mLock.newCondition();

	/**
	 * Starts at most one writer thread; later calls do nothing while ConsumThread is set.
	 */
	public static void startWriter() {
		if (ConsumThread == null) {
			stopped = false;
			ConsumThread = new Thread(writerTask);
			ConsumThread.start();
		}
	}

	/**
	 * Static fields initialise in textual order, so mLock and notEmpty already exist when this
	 * task is created.
	 */
	protected static Runnable writerTask = new LogWriterTask();

	public static void setFolderName(String name) {
		folderName = name;
	}

	public static void debug(String tag, String message) {
		debug(tag, message, null);
	}

	public static void debug(String tag, String message, Throwable t) {
		if (t == null) {
			Log.d(tag, message);
		} else {
			Log.d(tag, message, t);
		}
		// When a throwable is given, its stack trace is appended after a semicolon in the copy
		// sent to the file.
		String m = t != null ? message + ";  " + Log.getStackTraceString(t)
				: message;
		enqueue("D", tag, m);
	}

	public static void error(String tag, String message) {
		error(tag, message, null);
	}

	public static void error(String tag, String message, Throwable t) {
		if (t == null) {
			Log.e(tag, message);
		} else {
			Log.e(tag, message, t);
		}
		String m = t != null ? message + ";  " + Log.getStackTraceString(t)
				: message;
		enqueue("E", tag, m);
	}

	private static void enqueue(String tag1, String tag2, String message) {
		// The writer thread is started lazily by the first logged message.
		if (ConsumThread == null) {
			startWriter();
		}
		// The folder is resolved only while logFolder is empty. If external storage is not
		// mounted, the line is left out of the file log (logcat already has it) and the check runs
		// again on the next message.
		if (TextUtils.isEmpty(logFolder)) {
			boolean sDCardMounted = Environment.getExternalStorageState()
					.equals(Environment.MEDIA_MOUNTED);
			if (!sDCardMounted) {
				return;
			}
			logFolder = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + folderName + File.separator;
		}

		StringBuilder b = new StringBuilder();
		int m = 30;

		// 标签补齐到30个字符
		if (tag2.length() < m) {
			int x = tag2.length();
			// For example, the tag "Push" (4 characters) gets 26 spaces so that columns line up;
			// tags of 30 characters or more are kept whole.
			while (x < m) {
				tag2 += " ";
				x++;
			}
		}
		// The placeholder is replaced in writeLogs, so the timestamp records when the line was
		// written, not when it was logged.
		b.append(tag1 + "     [W3_TIME_PLACEHOLDER]         [" + tag2 + "]        " + message);

		// Adding and signalling under mLock keeps the writer from missing a signal between its
		// isEmpty check and its await.
		mLock.lock();

		logQueue.add(b.toString());

		notEmpty.signal();

		mLock.unlock();

	}

	public static void writeLogs(String msg) {
		// The writer passes an empty string when its wait was interrupted or a non-String was
		// polled; nothing is written in that case.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Date now = new Date();
		msg = msg.replace("W3_TIME_PLACEHOLDER", formatDate(now, 2));
		FileWriter fileWriter = null;
		BufferedWriter bufferedWriter = null;
		try {
			// One file per day, named with the yyyy-MM-dd date followed by _push_log.txt, inside
			// the cached logFolder.
			String filename = formatDate(now, 1) + tail;
			File file = new File(logFolder, filename);
			File parent = new File(file.getParent());
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// The version line and the expired-file cleanup happen only when the day's file is
			// first created, so cleanup runs once per new file and not on every write.
			if (!file.exists()) {
				file.createNewFile();
				msg = "W3 Version: " + Commons.getVersionName() + "; \n" + msg;
				deleteExpiredLogs();
			}

			// Append mode keeps the earlier lines of the same day.
			fileWriter = new FileWriter(file, true);
			bufferedWriter = new BufferedWriter(fileWriter);

			bufferedWriter.write(msg);
			bufferedWriter.newLine();
			bufferedWriter.flush();
			fileWriter.flush();
		} catch (Exception e) {
			Log.e("LogTools", e.getMessage(), e);
		} finally {
			try {
				if (null != fileWriter) {
					fileWriter.close();
				}

				if (null != bufferedWriter) {
					bufferedWriter.close();
				}

			} catch (Exception e) {
				Log.e("LogTools", e.getMessage(), e);
			}

		}
	}

	/**
	 * Format 1 gives the date used in file names; any other value gives a timestamp with
	 * milliseconds and zone offset for the placeholder.
	 */
	private static String formatDate(Date date, int format) {
		String dateStr = "";
		try {
			SimpleDateFormat sdf;
			if (format == 1) {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				dateStr = sdf.format(date);
			} else {
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
				dateStr = sdf.format(date);
			}
		} catch (Exception e) {
			Log.e("LogTools", e.getMessage(), e);
		}

		return dateStr;
	}

	/**
	 * Only names ending with the log suffix are considered; each file's date is recovered by
	 * stripping the suffix and parsing the rest.
	 */
	private static void deleteExpiredLogs() {
		File folder = new File(logFolder);
		if (!folder.exists()) {
			return;
		}
		File[] files = folder.listFiles();
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(tail)) {
				Date dateToDel = getStartDate();
				String dateStr = name.replace(tail, "");
				Date d = parseLogDate(dateStr);
				if (d.before(dateToDel)) {
					file.delete();
				}
			}
		}
	}

	private static Date getStartDate() {
		Calendar calendar = Calendar.getInstance();
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar is lenient by default, so a negative day rolls back into the previous month;
		// e.g. day 3 minus 7 sets day -4, which is normalised to a date in the month before.
		calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth - fileRetentionDays);
		calendar.set(Calendar.HOUR, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		return calendar.getTime();
	}

	/**
	 * A name that fails to parse gives the current time, which is never before the start date, so
	 * such a file is kept.
	 */
	private static synchronized Date parseLogDate(String dateStr) {
		Date d = new Date();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			d = sdf.parse(dateStr);
		} catch (ParseException e) {
			Log.e("LogTools", e.getMessage(), e);
		}
		return d;
	}
}
