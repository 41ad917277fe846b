/*
 * Application entry point that keeps itself in a static field and registers a WebViewBundleService
 * under its package name. On first install it also turns off that service's first-call wait,
 * starts WebViewInitializer and clears the first-install flag.
 */
package huawei.w3.webview;

import android.app.Application;

import com.huawei.w3.osgi.framework.BundleAccess;

import huawei.w3.webview.util.L;
import huawei.w3.webview.util.SharedPreferencesHelper;
import huawei.w3.webview.util.WebViewInitializer;

public class WebViewApp extends Application {
    private static WebViewApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        L.p("WebViewApp onCreate");
        // This is set before the helpers are used, because the util and db singletons call
        // getInstance while they are built.
        instance = this;
        WebViewBundleService service = new WebViewBundleService();
        BundleAccess.getInstance().registerService(getPackageName(), service);
        if (SharedPreferencesHelper.getInstance().isFirstInstall()) {
            service.setFirst(false);
            WebViewInitializer.getInstance().start();
            SharedPreferencesHelper.getInstance().setFirstInstall(false);
        }
    }

    public static WebViewApp getInstance() {
        return instance;
    }
}
