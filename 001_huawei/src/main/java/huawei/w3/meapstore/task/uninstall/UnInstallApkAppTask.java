/*
 * Uninstalls the app's Android package when it is installed on the device, then removes its cached
 * apk, icon and unpacked files.
 */
package huawei.w3.meapstore.task.uninstall;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.huawei.mjet.utility.PackageUtils;

import huawei.w3.meapstore.utils.AppInfoStore;
import huawei.w3.utility.RLUtility;

import java.io.File;

public class UnInstallApkAppTask extends UnInstallAppTask {

    @Override
    protected void removeApp() {
        uninstallApp();
    }

    /**
     * 检测手机是否安装该APP， 有则卸载
     */
    private void uninstallApp() {
        AppInfoStore appInfoStore = AppInfoStore.getSingleRLAppInfoStore();

        String packageName = getAppInfo().getStartPackageName();
        ApplicationInfo DstInfo = PackageUtils.getApplicationInfoByName(getContext(),
                packageName);
        // The record is marked "-2" before branching. It is deleted here only when the package is
        // not installed; otherwise the system uninstall is requested and the record is kept.
        appInfoStore.updateAppInfo(getContext(), "installStatus",
                "-2",
                getAppInfo().getAppId());
        if (DstInfo != null) {
            Uri packageUri = Uri.parse("package:" + packageName);
            PackageUtils.uninstallPackage(getContext(), packageUri);
        } else {
            appInfoStore.deleteAppInfo(getContext(), getAppInfo().getAppId());
        }

        // These three deletions run whether or not the package was found.
        RLUtility.deleteFile(new File(getContext().getFilesDir() + "/" + getAppInfo().getAppId()
                + ".apk"));

        RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
                + "/store_cache_image/"
                + getAppInfo().getAppId() + ".png"));

        RLUtility.deleteFile(new File(getContext().getApplicationInfo().dataDir
                + "/store_zip/"
                + getAppInfo().getAppId()));
    }

}
