package huawei.w3.appcore;

import huawei.w3.appcore.biz.AppInstallUtility;
import huawei.w3.appcore.biz.AppLaunchUtility;
import huawei.w3.appcore.biz.AppUnInstallUtility;
import huawei.w3.appcore.biz.AppUpgradeUtility;
import huawei.w3.appcore.model.AppInfo;

/**
 * App manager main entrance
 */
public class AppManager {
    /**
     * open App
     */
    public static AppManagerResult launch(String packageName) {
        // Same as launch(packageName, null, false): no extra data, and the new-version check is
        // kept.
        return AppLaunchUtility.launch(packageName, null, false);
    }

    /**
     * open App, ignore the new version check
     * @param isIgnoreNewVersion IgnoreNewVersion
     */
    public static AppManagerResult launch(String packageName, boolean isIgnoreNewVersion) {
        return AppLaunchUtility.launch(packageName, null, isIgnoreNewVersion);
    }

    /**
     * open App, with extra data
     */
    public static AppManagerResult launch(String packageName, String extraData) {
        // extraData is passed through unchanged, and the new-version check is kept.
        return AppLaunchUtility.launch(packageName, extraData, false);
    }

    // open App, with extra data, ignore the new version check
    public static AppManagerResult launch(String packageName, String extraData, boolean isIgnoreNewVersion) {
        // All launch overloads end in this one call. The others only fill in null extra data or
        // false.
        return AppLaunchUtility.launch(packageName, extraData, isIgnoreNewVersion);
    }

    /**
     * Create Install Task
     */
    public static AppManagerResult createInstallTask(AppInfo appInfo) {
        return AppInstallUtility.createInstallTask(appInfo);
    }

    /**
     * Create UpGrade Task
     */
    public static AppManagerResult createUpgradeTask(String packageName) {
        return AppUpgradeUtility.createUpgradeTask(packageName);
    }

    /**
     * Create UnInstall Task
     */
    public static AppManagerResult createUninstallTask(String packageName) {
        return AppUnInstallUtility.createUninstallTask(packageName);
    }
}
