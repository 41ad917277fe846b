/*
 * Appends crash messages as UTF-8 lines to a file in the app's files directory. After login it
 * uploads the whole file on a background thread as one POST parameter and deletes it only when the
 * server answers 200. saveCrashMsg and sendCrashLog lock the same singleton, so an append waits
 * until a running read, upload and delete have finished. Because the lock is also held during the
 * network request, saves block while an upload is in progress. Both entry points return quietly
 * when the framework has no application context.
 */
package com.huawei.mjet.core.crash;

import android.content.Context;

import com.huawei.mjet.request.MPHttpRequest;
import com.huawei.mjet.request.receiver.MPHttpResult;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.ServiceUrl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 崩溃日志管理（MJet）。
 * 崩溃信息追加保存在应用文件目录的 mjet_crash.log 中；登录成功后由 {@link #sendMsgAfterLogin()}
 * 上传到崩溃日志服务（参数 crashLog），上传成功后删除。
 */
public class CrashManager {

    private static final String LOG_TAG = CrashManager.class.getSimpleName();

    /** 崩溃日志文件名 */
    public static final String CRASH_LOG_FILE = "mjet_crash.log";

    private static CrashManager instance;

    private CrashManager() {
    }

    /**
     * Lazily created under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized CrashManager getInstance() {
        if (instance == null) {
            instance = new CrashManager();
        }
        return instance;
    }

    private static Context getContext() {
        return com.huawei.w3.mobile.core.utility.Commons.getApplicationContext();
    }

    private static File getLogFile(Context context) {
        return new File(context.getFilesDir(), CRASH_LOG_FILE);
    }

    /**
     * 追加一条崩溃信息
     */
    public synchronized void saveCrashMsg(String msg) {
        Context context = getContext();
        // A missing context or a null message is dropped without writing anything.
        if (context == null || msg == null) {
            return;
        }
        OutputStream out = null;
        try {
            // Append mode keeps earlier entries, and the file is created if it does not exist yet.
            out = new FileOutputStream(getLogFile(context), true);
            // The newline keeps each message on its own line in the uploaded text.
            out.write((msg + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:saveCrashMsg]", e);
        } finally {
            close(out);
        }
    }

    /**
     * 登录后上传保存的崩溃日志（后台线程）；没有日志时不发请求
     */
    public void sendMsgAfterLogin() {
        final Context context = getContext();
        // Checking that the file exists first avoids starting a thread when there is nothing to
        // send.
        if (context == null || !getLogFile(context).exists()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendCrashLog(context);
            }
        }, "mjet-crash-log").start();
    }

    private synchronized void sendCrashLog(Context context) {
        File file = getLogFile(context);
        String log = readFile(file);
        // When the file is empty or cannot be read, nothing is sent and the file stays.
        if (log == null || log.length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("crashLog", log);
        MPHttpResult result = MPHttpRequest.requestPost(context, ServiceUrl.getCrashLogUrl(context), params, null);
        // A null result or any status other than 200 keeps the file. The next login sends it
        // again, together with any messages saved in between.
        if (result != null && result.getResponseCode() == 200) {
            file.delete();
        }
    }

    private static String readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file's length when it is opened.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int len;
            // read may return fewer bytes than asked, so the loop continues until the buffer is
            // full or the stream ends. For a 10-byte file read as 6 and then 4 bytes, offset ends
            // at 10.
            while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
                offset += len;
            }
            // Only the bytes actually read are decoded.
            return new String(data, 0, offset, "UTF-8");
        } catch (IOException e) {
            LogTools.e(LOG_TAG, "[Method:readFile]", e);
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Close failures are logged and not rethrown, so they never hide the result of the write or
     * read.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogTools.e(LOG_TAG, "", e);
            }
        }
    }
}
