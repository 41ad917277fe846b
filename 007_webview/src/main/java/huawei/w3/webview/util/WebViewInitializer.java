/*
 * Singleton that, at most once for its lifetime, sends an app-update request and downloads the
 * newest stored versions of the default apps and one optional named app. start sets the inited
 * flag and sends an UpdateAppsRequest asynchronously. That request is built with a
 * DownloadDefaultRunnable holding the app name; when the runnable runs, it downloads the defaults
 * first and then the named app. The HTTP callback only logs the result.
 */
package huawei.w3.webview.util;

import android.text.TextUtils;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;

import huawei.w3.webview.db.AppsDbHelper;
import huawei.w3.webview.entity.AppEntity;
import huawei.w3.webview.task.UpdateAppsRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动加载初始化
 * 需要下载默认应用
 */

public class WebViewInitializer {
    private static final WebViewInitializer instance = new WebViewInitializer();

    /**
     * App names that are always downloaded, in this order, before any requested app.
     */
    private final List<String> defaultApps = new ArrayList<>(2);
    /**
     * Never reset, so only the first start call has any effect: after start("news"), a later
     * start("mail") does nothing, and "mail" is not downloaded by this class.
     */
    private boolean inited = false;

    private WebViewInitializer() {
        this.defaultApps.add("css");
        this.defaultApps.add("js");

    }

    public static WebViewInitializer getInstance() {
        return instance;
    }

    public void start() {
        start(null);
    }

    public void start(String webAppName) {
        //避免重复启动
        if (!inited) {
            inited = true;
            loadApps(webAppName);
        }
    }

    private void loadApps(final String webAppName) {
        L.p("start load apps");
        UpdateAppsRequest request = new UpdateAppsRequest(new DownloadDefaultRunnable(webAppName));

        // Neither callback resets inited, so a failed request is not retried by a later start
        // call.
        MPHttpManager.asyncRequest(request, new Callback() {
            @Override
            public void onFailure(Request<?> request, MPHttpException e) {
                L.p("load apps onFailure = " + e.getMessage());
            }

            @Override
            public void onResponse(MPHttpResult response) {
                L.p("load apps onResponse");
            }
        });
    }

    private void downloadDefault(String needDownAppName) {
        for (String appName : defaultApps) {
            downloadByName(appName);
        }
        // A null or empty name downloads only the defaults; passing "css" here downloads it a
        // second time.
        if (!TextUtils.isEmpty(needDownAppName)) {
            downloadByName(needDownAppName);
        }
    }

    private void downloadByName(String appName) {
        // Names with no stored entity are skipped silently; each found entity is downloaded with
        // false.
        AppEntity appEntity = AppsDbHelper.getInstance().findLastByName(appName);
        if (appEntity != null) {
            L.p("downloadByName  appName = " + appName);
            UriDownloader.getInstance().download(appEntity, false);
        }
    }

    /**
     * Inner class so run can call the outer downloadDefault; it keeps the app name given at the
     * time of loadApps.
     */
    class DownloadDefaultRunnable implements Runnable {
        private final String appName;

        DownloadDefaultRunnable(String appName) {
            this.appName = appName;
        }

        @Override
        public void run() {
            downloadDefault(appName);
        }
    }
}
