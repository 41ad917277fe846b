/*
 * Downloads an app's zip, checks its version entry, unpacks it into that version's directory and
 * deletes the previous version's directory. Each download runs on a new thread with its own
 * Looper, kept alive until downloadComplete quits it. A sync caller blocks on a shared lock for up
 * to 15 seconds until a completion notifies it.
 */
package huawei.w3.webview.util;

import android.os.Looper;

import com.huawei.w3.mobile.core.download.DownloadParams;
import com.huawei.w3.mobile.core.download.Downloader;
import com.huawei.w3.mobile.core.download.MPDownloadManager;
import com.huawei.w3.mobile.core.download.observe.MPDownloadObserver;

import huawei.w3.webview.WebViewApp;
import huawei.w3.webview.entity.AppEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

public class UriDownloader {
    private static final Object BLOCK_LOCK = new Object();
    private static UriDownloader instance = new UriDownloader();
    /**
     * Holds "appName**version" keys for downloads started in this process. A key is removed only
     * on failure, so a running or finished download is not started twice.
     */
    private final List<String> loaded = new ArrayList<>();

    private UriDownloader() {
    }

    public static UriDownloader getInstance() {
        return instance;
    }

    public void download(final AppEntity app, final boolean sync) {
        String key = getIdentify(app);
        // If the version directory is already unpacked there is nothing to do, even in sync mode,
        // so the call returns without waiting.
        if (DiskCache.getInstance().exist(app)) {
            L.d("download : " + key + " has already downloaded .....  ");
            return;
        }
        // The check and the add share one lock, so two callers cannot both start the same key.
        synchronized (this.loaded) {
            if (this.loaded.contains(key)) {
                L.d("download : key : " + key + " is loaded or is loading");
                return;
            }
            this.loaded.add(key);
        }
        new Thread() {
            @Override
            public void run() {
                // Gives the worker thread a Looper; the loop call below blocks until that looper
                // is quit.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                UriDownloader.this.execute(app, sync);
                Looper.loop();
            }
        }.start();
        if (sync) {
            synchronized (BLOCK_LOCK) {
                try {
                    L.d("download : wait for execute...");
                    // Waits at most 15000 ms. Because notifyAll on this shared lock wakes every
                    // sync caller, any download that finishes releases all waiters.
                    BLOCK_LOCK.wait(15000L);
                    L.d("download : download timeout in 15 seconds . release lock automatically... ");
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void execute(final AppEntity app, final boolean sync) {
        MPDownloadManager manager = new MPDownloadManager(WebViewApp.getInstance());
        DownloadParams param = new DownloadParams();
        param.setUrlString(app.downloadUrl);
        // Temp names repeat across launches, so a stale file with the same name is removed first.
        final File tempFile = new File(DiskCache.getInstance().getTempZipPath());
        if (tempFile.exists() && !tempFile.delete()) {
            L.d("execute : delete tempfile failed");
        }
        param.setSavePath(tempFile.getPath());
        L.d("execute : start execute url=" + app.downloadUrl + "  tempfile=" + tempFile.getPath());
        int id = manager.start(param);
        // The observer is registered after start, using the id that start returned.
        manager.registerDataSetObserver(id, new MPDownloadObserver() {
            @Override
            public void onSuccess(Downloader downloader) {
                super.onSuccess(downloader);
                L.d("execute : onSuccess");
                UriDownloader.this.unZip(tempFile, app);
                UriDownloader.this.downloadComplete(sync);
            }

            @Override
            public void onFailed(Downloader task, int errorCode, String message) {
                super.onFailed(task, errorCode, message);
                L.p("execute : onFailed : errorCode=" + errorCode + " errorMessage=" + message);
                String key = UriDownloader.this.getIdentify(app);
                // Removing the key lets a later download call retry this version.
                synchronized (UriDownloader.this.loaded) {
                    UriDownloader.this.loaded.remove(key);
                }
                UriDownloader.this.downloadComplete(sync);
            }
        });
    }

    private void unZip(File file, AppEntity app) {
        try {
            ZipFile zipFile = new ZipFile(file);
            // The zip is unpacked only when its version entry matches the expected version.
            if (FileUtil.verifyVersion(zipFile, app.version)) {
                String rootPath = DiskCache.getInstance().getRootPath() + "/" + app.appName + "/" + app.version;
                FileUtil.unZip(zipFile, rootPath);
                // Only the directory for the single version name before this one is removed, not
                // older ones.
                File previousFile = DiskCache.getInstance().getPreviousVersionFile(app);
                FileUtil.deleteDirectory(previousFile);
            }
            // The temp zip is deleted whether or not it was unpacked, unless an IOException ends
            // the method first.
            if (!file.delete()) {
                L.d("unZip : delete temp file failed");
            }
        } catch (IOException e) {
            L.e("unZip : IOException ", e);
        }
    }

    private void downloadComplete(boolean sync) {
        if (sync) {
            synchronized (BLOCK_LOCK) {
                try {
                    L.d("downloadComplete : notify");
                    BLOCK_LOCK.notifyAll();
                } catch (Exception e) {
                }
            }
        }
        Looper mLooper = Looper.myLooper();
        // Quits the calling thread's looper unless it is the main one, which lets that thread's
        // Looper.loop return.
        if (mLooper != null && mLooper != Looper.getMainLooper()) {
            mLooper.quit();
        }
    }

    private String getIdentify(AppEntity mApp) {
        return mApp.appName + "**" + mApp.version;
    }
}
