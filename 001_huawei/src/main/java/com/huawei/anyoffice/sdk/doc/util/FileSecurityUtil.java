/*
 * Keeps a ContentResolver taken from the first Context passed to setContext and resolves the app's
 * working directory on external storage. fsGetWorkingPath builds the same <external storage>/<app
 * label> path as FileConvertUtil.fsGetWorkingPath and creates it when absent.
 */
package com.huawei.anyoffice.sdk.doc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.huawei.anyoffice.sdk.exception.SDCardUnmountedException;

import java.io.File;
import java.io.IOException;

public class FileSecurityUtil {

    private static ContentResolver resolver = null;

    /**
     * CP调用获取context接口主要为了在使用沙箱方法接口前先获取上下文
     *
     * @param c 上下文
     */
    public static void setContext(Context c) {
        // Only the first call stores a resolver; later contexts are ignored for as long as the
        // class stays loaded.
        if (resolver == null) {
            resolver = c.getContentResolver();
            System.out.println("get resolver" + resolver);
        }
    }

    /**
     * 返回沙箱存储位置
     *
     * @param context context
     * @return 文件目录
     * @throws SDCardUnmountedException 异常
     */
    public static String fsGetWorkingPath(Context context) throws SDCardUnmountedException {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String sdcardDirectory = Environment.getExternalStorageDirectory().getCanonicalPath();
                PackageManager pm = context.getPackageManager();
                CharSequence tmp = context.getApplicationInfo().loadLabel(pm);
                String appId = tmp.toString();
                File workingFileDirectory = new File(sdcardDirectory + File.separator + appId);
                if (!workingFileDirectory.exists()) {
                    boolean mkdirs = workingFileDirectory.mkdirs();
                    // A failed mkdirs is only logged; the canonical path is still returned.
                    if (!mkdirs) {
                        Log.e("SDK", "mk dirs failed");
                    }

                }
                return workingFileDirectory.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached when storage is not mounted or canonicalizing threw an IOException.
        throw new SDCardUnmountedException();
    }
}
