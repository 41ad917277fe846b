/*
 * Reads and writes one JSON text file per request language under the app's private files
 * directory, so each language keeps its own last category reply. getCategoryFile builds the path
 * from AppUtility.getRequestLang(), so a read and a save made under different languages touch
 * different files. Both public methods catch IO errors, log them and carry on: a failed read
 * returns "", and a failed save returns nothing. Each closes its stream through close.
 */
package huawei.w3.meapstore.utils;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.appcore.utility.AppUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the last category reply of the store, one file per request language, in the app's private
 * files.
 */
public class FileService {
    private static final String LOG_TAG = FileService.class.getSimpleName();

    private static final String CATEGORY_FILE_PREFIX = "meapstore_category_";

    /**
     * The name is the prefix, the language, then ".json": with a language of "en" the file would
     * be meapstore_category_en.json.
     */
    private static File getCategoryFile(Context context) {
        return new File(context.getFilesDir(), CATEGORY_FILE_PREFIX + AppUtility.getRequestLang() + ".json");
    }

    /**
     * The cached category reply of the current language, or "" when there is none.
     */
    public static String getCategoryCache(Context context) {
        File file = getCategoryFile(context);
        // A missing file means nothing is cached yet, and callers get the same "" as after a
        // failed read.
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the file in 4096-byte chunks until read returns -1 at end of file, then
            // decodes all the bytes at once as UTF-8, so a multi-byte character split across two
            // chunks still decodes whole.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e);
            return "";
        } finally {
            // Runs on success and on failure, so the file handle is released either way.
            close(in);
        }
    }

    /**
     * Replaces the cached category reply of the current language.
     */
    public static void saveCategoryCache(Context context, String json) {
        OutputStream out = null;
        try {
            // Without the append flag, FileOutputStream truncates the file, so each save replaces
            // the previous reply.
            out = new FileOutputStream(getCategoryFile(context));
            out.write(json.getBytes("UTF-8"));
        } catch (IOException e) {
            LogTools.e(LOG_TAG, e);
        } finally {
            close(out);
        }
    }

    /**
     * Accepts null because the stream is still null when opening the file throws; a failing close
     * is only logged.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogTools.e(LOG_TAG, e);
            }
        }
    }
}
