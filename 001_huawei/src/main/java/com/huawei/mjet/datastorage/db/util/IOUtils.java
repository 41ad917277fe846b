package com.huawei.mjet.datastorage.db.util;

import android.database.Cursor;

import java.io.Closeable;

/**
 * 关闭资源而不抛出异常
 */
public class IOUtils {

    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // ignored: nothing to do when closing fails
            }
        }
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Throwable e) {
                // ignored: nothing to do when closing fails
            }
        }
    }
}
