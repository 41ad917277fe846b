/*
 * Removes a local app by deleting its record from the app info store.
 */
package huawei.w3.meapstore.task.uninstall;

import huawei.w3.meapstore.utils.AppInfoStore;

public class UnInstallLocalAppTask extends UnInstallAppTask {

    @Override
    protected void removeApp() {
        AppInfoStore.getSingleRLAppInfoStore().deleteAppInfo(getContext(), getAppInfo().getAppId());

        clearCacheData();
    }

    private void clearCacheData() {
    }

}
