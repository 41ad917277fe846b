package com.huawei.w3.mobile.core.core.crash;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p>
 * The class responsible for handling uncaught exceptions: it shows an error
 * toast, logs the stack trace and keeps it for the crash report.
 * </p>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /** Log print tag */
    public static final String TAG = CrashHandler.class.getName();

    /** Debug flag. */
    public static final boolean DEBUG = true;

    private Thread.UncaughtExceptionHandler exceptionHandler;
    private SimpleDateFormat LogSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ", Locale.ENGLISH);
    private Context mContext = Commons.getApplicationContext();

    /**
     * Constructor
     * 
     */
    CrashHandler(Context context) {
        // Sets this handler as the default Uncaught Exception Handler for all threads
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException
     * (java.lang.Thread, java.lang.Throwable)
     */
    public void uncaughtException(Thread thread, Throwable exception) {
        // handleException always returns true, so the delegating branch is never taken and every
        // uncaught exception ends with the process exiting below.
        if (!handleException(exception) && (exceptionHandler != null)) {
            // If not handled here, delegates to the other handler.
            exceptionHandler.uncaughtException(thread, exception);
        } else {
            // Application has error
            try {
                // The two-second pause gives the toast thread time to show its message and write
                // the log before the process exits.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "Error : ", e);
            }
            System.exit(1);
        }
    }

    /**
     * Handles an exception
     * 
     * @param exception
     * @return always true
     */
    private boolean handleException(Throwable exception) {
        // A null exception produces no toast or log entry but still counts as handled.
        if (null != exception) {
            final Date nowtime = new Date();
            final String msg = "[" + LogSdf.format(nowtime) + "]--------------"
                    + exception.getLocalizedMessage() + "----------------" + exception.getMessage()
                    + "---------------" + Log.getStackTraceString(exception);
            // kept on the device until the next sign-in sends it
            com.huawei.mjet.core.crash.CrashManager.getInstance().saveCrashMsg(msg);

            // A Toast needs a thread with a Looper, so a fresh thread is started because the
            // crashing thread cannot be relied on to run one.
            new Thread() {
                public void run() {
                    Looper.prepare();
                    if (null != mContext) {
                        Toast.makeText(
                                mContext,
                                mContext.getString(R.string.mjet_program_error),
                                Toast.LENGTH_LONG).show();
                    }

                    LogTools.e(TAG, msg);
                    // loop() does not return, so this thread keeps serving the toast until
                    // System.exit ends the process.
                    Looper.loop();
                }
            }.start();
        }

        return true;
    }
}
