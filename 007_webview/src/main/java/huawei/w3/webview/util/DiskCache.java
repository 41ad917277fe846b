/*
 * Lays out the on-disk cache under <cacheDir>/local_html, with one directory per app name and
 * version plus a temp directory for downloaded zips. It resolves request paths to files inside a
 * version directory and walks back through earlier version names when the exact one is absent. It
 * also names the previous version's directory so that directory can be removed.
 */
package huawei.w3.webview.util;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.utility.LogTools;

import huawei.w3.webview.WebViewApp;
import huawei.w3.webview.entity.AppEntity;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class DiskCache {
    private static final String TAG = DiskCache.class.getSimpleName();
    private static DiskCache instance = new DiskCache();
    private final String rootPath;
    /**
     * Numbers the temp zips within the process. The counter restarts at 0 on each launch, so a
     * leftover file with the same name may exist.
     */
    private final AtomicInteger tempNameGenerator = new AtomicInteger();

    public static DiskCache getInstance() {
        return instance;
    }

    public DiskCache() {
        this.rootPath = WebViewApp.getInstance().getCacheDir() + "/local_html";
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public String getLocalHtmlUri(String path, String appName, Uri uri) {
        String result = null;
        String url = uri.getPath();
        // Takes the part of the uri path after the first occurrence of appName, which must occur
        // in it. For example, path "/a/index.html" with appName "a" yields "/index.html", which is
        // appended to the given directory.
        int index = url.indexOf(appName);
        url = url.substring(appName.length() + index);
        File file = new File(path + url);
        if (file.exists()) {
            result = file.getPath();
            L.d("getLocalHtmlUri : exist and result = " + result);
        } else {
            L.d("getLocalHtmlUri : file not exist. path = " + file.getPath());
            result = getDefaultHtml();
        }
        return result;
    }

    public String getCompatibilityPath(String appName, String version) {
        String path = this.rootPath + "/" + appName + "/" + version;
        File file = new File(path);
        if (file.exists()) {
            return path;
        }
        // Recurses through earlier version names, for example "v003", then "v002", then "v001". It
        // returns the first path that exists, or null once no earlier name is left.
        String pVer = previousVersion(version);
        if (pVer != null) {
            return getCompatibilityPath(appName, pVer);
        }
        return null;
    }

    private String previousVersion(String version) {
        String result = null;
        if (!TextUtils.isEmpty(version) && !version.endsWith("001")) {
            try {
                // Versions are "v" plus digits: "v002" becomes 9002, minus 1 gives 9001, and
                // dropping the leading 9 yields "v001". Names ending in "001", or that do not
                // parse as numbers, give null.
                String temp = version.replace('v', '9');
                int version2 = Integer.parseInt(temp);
                String temp2 = String.valueOf(version2 - 1);
                result = "v" + temp2.substring(1);
            } catch (Exception e) {
                L.e("get previous version name error ", e);
            }
        }
        return result;
    }

    /**
     * The path is returned even if that directory does not exist. The result is null for a null
     * app or when there is no earlier version name.
     */
    public File getPreviousVersionFile(AppEntity app) {
        if (app != null) {
            String previousVersion = previousVersion(app.version);
            if (!TextUtils.isEmpty(previousVersion)) {
                String path = this.rootPath + "/" + app.appName + "/" + previousVersion;
                File file = new File(path);
                return file;
            }
            return null;
        }
        return null;
    }

    public String getRootPath() {
        return this.rootPath;
    }

    private String getZipCachePath() {
        File file = new File(this.rootPath + "/temp");
        if (!file.exists() && !file.mkdirs()) {
            LogTools.e(TAG, "create zip cache path failed");
        }
        return file.getPath();
    }

    public String getTempZipPath() {
        return getZipCachePath() + "/" + this.tempNameGenerator.getAndIncrement() + ".zip";
    }

    public boolean exist(AppEntity app) {
        if (app != null) {
            String path = this.rootPath + "/" + app.appName + "/" + app.version;
            File file = new File(path);
            // Only an existing directory counts as downloaded.
            return file.exists() && file.isDirectory();
        }
        return false;
    }

    public String getDefaultHtml() {
        L.d("getDefaultHtml");
        return null;
    }
}
