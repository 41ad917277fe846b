/*
 * Filters messages by a minimum level, prints them to the Android log, and, when file output is on
 * and the writer thread exists, queues a formatted line for that thread. All public d, i, p, w and
 * e overloads funnel into log, which fills in the default tag and takes the message from the
 * throwable when none is given. The writer thread takes lines from an unbounded queue and appends
 * each one to the current day's file. Call printFileOn and start before logging to get file
 * output; lines logged before start are never queued.
 */
package com.huawei.w3.mobile.core.utility;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Framework log: every message goes to android.util.Log while console output is on, and to the
 * day's file "yyyy-MM-dd_W3_log.txt" under the external storage folder set by
 * setAppLogFileDir while file output is on and the writer is started (start/stop).
 * Messages below the debug level are dropped.
 */
public class LogTools {

    /**
     * Levels in rising order; PROCESS keeps the process trail (p), warnings and errors.
     */
    public enum DebugLevel {
        /**
         * Filtering compares ordinals, so the declaration order here is the severity order.
         * Inserting a level shifts which messages pass.
         */
        VERBOSE, DEBUG, INFO, PROCESS, WARN, ERROR
    }

    private static final String DEFAULT_TAG = "MJet";

    private static final String LOG_FILE_SUFFIX = "_W3_log.txt";

    /**
     * Defaults to VERBOSE, so every message passes until setDebugLevel raises the level.
     */
    private static volatile DebugLevel debugLevel = DebugLevel.VERBOSE;

    private static volatile boolean printConsole = true;

    private static volatile boolean printFile = false;

    /**
     * Resolved against the external storage root each time a line is written, so changing it moves
     * later lines to the new folder.
     */
    private static String appLogFileDir = "MEAP";

    /**
     * The queue is unbounded, so offer always succeeds and loggers never block. If the writer
     * falls behind, the queue keeps growing.
     */
    private static final BlockingQueue<String> fileQueue = new LinkedBlockingQueue<String>();

    private static volatile Thread writerThread;

    public static void setDebugLevel(DebugLevel level) {
        if (level != null) {
            debugLevel = level;
        }
    }

    public static void printConsoleOn() {
        printConsole = true;
    }

    public static void printFileOn() {
        printFile = true;
    }

    /**
     * @param dir folder relative to the external storage root, e.g. "MEAP/huawei.w3"
     */
    public static void setAppLogFileDir(String dir) {
        appLogFileDir = dir;
    }

    /**
     * Starts the background writer of the log file.
     */
    public static synchronized void start() {
        // Synchronized with stop so that two callers cannot start two writers; a writer that is
        // still alive is kept.
        if (writerThread != null && writerThread.isAlive()) {
            return;
        }
        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        // take blocks until a line arrives. An interrupt from stop ends the wait
                        // with InterruptedException, which ends the loop.
                        String line = fileQueue.take();
                        writeLine(line);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "LogTools-writer");
        // The thread is a daemon, so a writer waiting on the queue does not keep the process
        // alive.
        writerThread.setDaemon(true);
        writerThread.start();
    }

    /**
     * Stops the file writer; lines still queued are written first.
     */
    public static synchronized void stop() {
        if (writerThread != null) {
            // The field is cleared before draining, so log stops queuing new lines while the
            // remaining ones are written here on the calling thread.
            writerThread.interrupt();
            writerThread = null;
        }
        String line;
        while ((line = fileQueue.poll()) != null) {
            writeLine(line);
        }
    }

    public static void d(String msg) {
        log(DebugLevel.DEBUG, DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        log(DebugLevel.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        log(DebugLevel.DEBUG, tag, msg, tr);
    }

    public static void d(String tag, Throwable tr) {
        log(DebugLevel.DEBUG, tag, null, tr);
    }

    public static void i(String msg) {
        log(DebugLevel.INFO, DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        log(DebugLevel.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        log(DebugLevel.INFO, tag, msg, tr);
    }

    /**
     * Process trail: the steps a request or a screen goes through.
     */
    public static void p(String msg) {
        log(DebugLevel.PROCESS, DEFAULT_TAG, msg, null);
    }

    public static void p(String tag, String msg) {
        log(DebugLevel.PROCESS, tag, msg, null);
    }

    public static void p(String tag, Throwable tr) {
        log(DebugLevel.PROCESS, tag, null, tr);
    }

    public static void w(String msg) {
        log(DebugLevel.WARN, DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        log(DebugLevel.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        log(DebugLevel.WARN, tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        log(DebugLevel.WARN, tag, null, tr);
    }

    public static void w(Throwable tr) {
        log(DebugLevel.WARN, DEFAULT_TAG, null, tr);
    }

    public static void e(String msg) {
        log(DebugLevel.ERROR, DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        log(DebugLevel.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(DebugLevel.ERROR, tag, msg, tr);
    }

    public static void e(String tag, Throwable tr) {
        log(DebugLevel.ERROR, tag, null, tr);
    }

    public static void e(Throwable tr) {
        log(DebugLevel.ERROR, DEFAULT_TAG, null, tr);
    }

    private static void log(DebugLevel level, String tag, String msg, Throwable tr) {
        // Example: at level PROCESS (ordinal 3) a DEBUG message (ordinal 1) is dropped, while a
        // WARN message (ordinal 4) passes.
        if (level.ordinal() < debugLevel.ordinal()) {
            return;
        }
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        if (msg == null) {
            // When there is no message, the throwable's message is used. String.valueOf turns a
            // null message into the text "null".
            msg = (tr == null) ? "" : String.valueOf(tr.getMessage());
        }
        if (printConsole) {
            switch (level) {
                case VERBOSE:
                    Log.v(tag, msg, tr);
                    break;
                case DEBUG:
                    Log.d(tag, msg, tr);
                    break;
                case WARN:
                    Log.w(tag, msg, tr);
                    break;
                case ERROR:
                    Log.e(tag, msg, tr);
                    break;
                // INFO and PROCESS both print at info level, because the Android log has no
                // process level.
                default:
                    Log.i(tag, msg, tr);
                    break;
            }
        }
        // Checking writerThread keeps lines from piling up in the queue when no writer is running.
        if (printFile && writerThread != null) {
            StringBuilder line = new StringBuilder();
            // The line holds the timestamp, the first letter of the level, the tag and the
            // message, as in "... D/Tag: text", with any stack trace on the following lines.
            line.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()))
                    .append(' ').append(level.name().charAt(0)).append('/').append(tag).append(": ").append(msg);
            if (tr != null) {
                StringWriter sw = new StringWriter();
                tr.printStackTrace(new PrintWriter(sw));
                line.append('\n').append(sw);
            }
            fileQueue.offer(line.toString());
        }
    }

    private static void writeLine(String line) {
        // Without mounted external storage the line is dropped, not kept for later.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), appLogFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The file is chosen when the line is written, not when it was logged, so a line queued
        // just before midnight can land in the next day's file.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        FileWriter writer = null;
        try {
            // The file is opened in append mode and closed for every line, so no written line
            // stays in a buffer if the process dies, at the cost of one open per line.
            writer = new FileWriter(new File(dir, day + LOG_FILE_SUFFIX), true);
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, "write log file failed.", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(DEFAULT_TAG, "close log file failed.", e);
                }
            }
        }
    }
}
