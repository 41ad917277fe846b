/*
 * Removes a news app's store record, then its downloaded attachments, cached icon and unpacked
 * store_zip folder.
 */
package huawei.w3.meapstore.task.uninstall;

import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;

import java.io.File;

public class UnInstallNewsAppTask extends UnInstallAppTask {

    @Override
    protected void removeApp() {
        // 删除数据库中APP数据
        AppInfoStore.getSingleRLAppInfoStore().deleteAppInfo(getContext(), getAppInfo().getAppId());

        clearCacheData();

    }

    private void clearCacheData() {
        // All three paths sit under the app's data directory and are keyed by the app id, for
        // example news_download_attachments/<id>.
        RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir + "/"
                + "news_download_attachments" + "/"
                + getAppInfo().getAppId()));

        RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
                + "/store_cache_image/"
                + getAppInfo().getAppId() + ".png"));

        RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
                + "/store_zip/"
                + getAppInfo().getAppId()));
    }

}
