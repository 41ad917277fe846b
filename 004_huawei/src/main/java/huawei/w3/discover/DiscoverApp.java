/*
 * Application class that stores itself in a static field when created and registers a
 * LogoutServiceImpl with BundleAccess under the "huawei.w3.discover" key.
 */
package huawei.w3.discover;

import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.osgi.framework.BundleAccess;

import huawei.w3.discover.service.LogoutServiceImpl;

public class DiscoverApp extends MPFrontiaApplication {
    private static DiscoverApp discoverApp;

    @Override
    public void onCreate() {
        super.onCreate();
        discoverApp = this;
        BundleAccess.getInstance().registerService("huawei.w3.discover", new LogoutServiceImpl());
    }

    public static DiscoverApp getInstance(){
        // Returns null until onCreate has run.
        return discoverApp;
    }
}
