package com.huawei.anyoffice.sdk.download;

import android.content.Context;

import com.huawei.anyoffice.sdk.SDKContext;

import java.io.File;

/**
 * Where the SDK's downloads go: "download/" under the app's files directory unless the app set
 * another folder. The folder exists once getDownloadPath has returned; the path ends with "/".
 */
public final class DownloadManager {
    private static DownloadManager instance;

    private String downloadPath;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public synchronized void setDownloadPath(String path) {
        downloadPath = path == null || path.endsWith("/") ? path : path + "/";
    }

    public synchronized String getDownloadPath() {
        if (downloadPath == null) {
            Context context = SDKContext.getInstance().getAppContext();
            if (context == null) {
                return null;
            }
            downloadPath = context.getFilesDir().getAbsolutePath() + "/download/";
        }
        new File(downloadPath).mkdirs();
        return downloadPath;
    }
}
