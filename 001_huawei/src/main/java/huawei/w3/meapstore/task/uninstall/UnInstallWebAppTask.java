/*
 * Removes a web app's store record, then its cached icon and its unpacked folder under store_zip,
 * both named by the app id.
 */
package huawei.w3.meapstore.task.uninstall;

import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;

import java.io.File;

public class UnInstallWebAppTask extends UnInstallAppTask {

    @Override
    protected void removeApp() {
        AppInfoStore.getSingleRLAppInfoStore().deleteAppInfo(getContext(), getAppInfo().getAppId());

        clearCacheData();
    }

    private void clearCacheData() {
        // The icon path adds .png to the id, while the store_zip path is the app's folder itself.
        RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
                + "/store_cache_image/"
                + getAppInfo().getAppId() + ".png"));

        RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
                + "/store_zip/"
                + getAppInfo().getAppId()));
    }

}
