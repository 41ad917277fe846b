package com.huawei.anyoffice.sdk.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: every line goes to the platform log and, once {@link #init(String, int)} has
 * been called, also to "anyoffice_sdk.log" in the given directory. When that file grows past the
 * size limit it is moved to "anyoffice_sdk.log.bak" and a new one is started.
 */
public final class Log {
    private static final String FILE_NAME = "anyoffice_sdk.log";

    private static File logFile;
    private static long maxSize = 2L * 1024 * 1024;

    private Log() {
    }

    /** maxLogSize is in kilobytes; 0 or less keeps the default of 2 MB. */
    public static synchronized boolean init(String dir, int maxLogSize) {
        if (dir == null || dir.length() == 0) {
            return false;
        }
        File d = new File(dir);
        if (!d.isDirectory() && !d.mkdirs()) {
            return false;
        }
        logFile = new File(d, FILE_NAME);
        if (maxLogSize > 0) {
            maxSize = maxLogSize * 1024L;
        }
        return true;
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
        write("V", tag, msg, null);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
        write("D", tag, msg, null);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
        write("I", tag, msg, null);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
        write("W", tag, msg, null);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
        write("E", tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
        write("E", tag, msg, tr);
    }

    private static synchronized void write(String level, String tag, String msg, Throwable tr) {
        if (logFile == null) {
            return;
        }
        if (logFile.length() > maxSize) {
            File bak = new File(logFile.getPath() + ".bak");
            bak.delete();
            logFile.renameTo(bak);
        }
        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(logFile, true));
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level
                    + "/" + tag + ": " + msg);
            if (tr != null) {
                tr.printStackTrace(out);
            }
        } catch (IOException e) {
            android.util.Log.w("Log", "log file not writable: " + e.getMessage());
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
