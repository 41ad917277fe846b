/*
 * Maps a URI to the HTML location a web view should load: the first path segment names the app,
 * and the newest stored entity for that name is looked up. A local page is returned when the disk
 * cache has a compatibility path for that app's name and version, fetching one first if needed.
 * When checkUpdate is set, a start of the initializer is posted to the main thread before the
 * lookup. Every case without a usable local path falls back to the cache's default HTML.
 */
package huawei.w3.webview.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import huawei.w3.webview.db.AppsDbHelper;
import huawei.w3.webview.entity.AppEntity;

import java.util.List;

/**
 * 根据url进行相关处理
 */

public class UriHandler {
    /**
     * Set once in the constructor; its first path segment picks the app, and the whole URI is
     * passed to getLocalHtmlUri to build the local page address.
     */
    private final Uri uri;

    public UriHandler(Uri uri) {
        this.uri = uri;
    }

    /**
     * 根据URL进行处理
     *
     * @param checkUpdate 是否需要进行新版本校验
     */
    public String process(boolean checkUpdate) {
        List<String> paths = uri.getPathSegments();
        if (paths != null && paths.size() > 0) {
            String appName = paths.get(0);
            if (checkUpdate) {
                //加载新的页面时，需要加载新页面
                executeUpdate(appName);
            }
            AppEntity appEntity = AppsDbHelper.getInstance().findLastByName(appName);//获取最新的应用版本
            L.d("process : appName="+appName +" appEntity="+(appEntity == null ? null : appEntity.appName+":"+appEntity.version));
            if (appEntity != null) {
                //判断是否首次加载
                String compPath = DiskCache.getInstance().getCompatibilityPath(appEntity.appName, appEntity.version);//兼容性处理
                // A local copy already exists, so it is served at once and the download is started
                // with false.
                if (!TextUtils.isEmpty(compPath)) { // 有兼容文件，先加载本地页面，完成后下载最新的资源
                    L.d("process : getCompatibilityPath success , download new data and return local url");
                    UriDownloader.getInstance().download(appEntity, false);
                    return DiskCache.getInstance().getLocalHtmlUri(compPath, appName, uri);
                } else { //没有兼容文件，进行一下下载
                    // No local copy yet, so the download is called with true and the path is read
                    // again afterwards; if it is still empty, the default HTML is returned.
                    UriDownloader.getInstance().download(appEntity, true);
                    compPath = DiskCache.getInstance().getCompatibilityPath(appEntity.appName, appEntity.version);//下载完成后重新获取
                    L.d("process : download completed and compPath = "+compPath);
                    if(!TextUtils.isEmpty(compPath)) {
                        return DiskCache.getInstance().getLocalHtmlUri(compPath, appName, uri);
                    }
                }
            }
        }
        //默认更新打开失败时则返回
        return DiskCache.getInstance().getDefaultHtml();
    }


    /**
     * Posting to the main looper means the initializer's unsynchronized inited flag is set from
     * the main thread on this path.
     */
    private void executeUpdate(final String appName) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                L.d("executeUpdate : appName = " + appName);
                WebViewInitializer.getInstance().start(appName);
            }
        });
    }

}
