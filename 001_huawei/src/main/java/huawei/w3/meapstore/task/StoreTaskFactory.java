/*
 * Maps a string app type code to a new install, uninstall or upgrade Task, with one shared factory
 * instance obtained through getInstance(). Each create method compares the code against fixed
 * literals and returns a fresh task, or null when no branch matches. Callers must configure the
 * returned task (context, AppInfo, observers) before running it.
 */
package huawei.w3.meapstore.task;

import huawei.w3.meapstore.task.install.InstallApkTask;
import huawei.w3.meapstore.task.install.InstallLocalTask;
import huawei.w3.meapstore.task.install.InstallNewsAppTask;
import huawei.w3.meapstore.task.install.InstallWebAppTask;
import huawei.w3.meapstore.task.install.InstallZipTask;
import huawei.w3.meapstore.task.uninstall.UnInstallApkAppTask;
import huawei.w3.meapstore.task.uninstall.UnInstallHybridAppTask;
import huawei.w3.meapstore.task.uninstall.UnInstallLocalAppTask;
import huawei.w3.meapstore.task.uninstall.UnInstallNewsAppTask;
import huawei.w3.meapstore.task.uninstall.UnInstallWebAppTask;
import huawei.w3.meapstore.task.upgrate.UpgrateApkTask;
import huawei.w3.meapstore.task.upgrate.UpgrateZipTask;

public class StoreTaskFactory
{
    /**
     * Created lazily by getInstance() and never replaced afterwards.
     */
    private static StoreTaskFactory factory;

    private StoreTaskFactory()
    {
    }

    public static StoreTaskFactory getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check under the class
        // lock makes two threads that both passed the outer check create only one instance.
        if (factory == null)
        {
            synchronized (StoreTaskFactory.class)
            {
                if (factory == null)
                {
                    factory = new StoreTaskFactory();
                }
            }
        }
        return factory;
    }

    /**
     * @param appType 应用类型
     * @return 根据应用类型返回安装工作
     */
    public Task createInstallTask(String appType)
    {
        // Stays null for any code not listed below, so callers must handle null; a null appType
        // throws NullPointerException at the first equals call.
        Task task = null;

        if (appType.equals("5"))
        {
            task = new InstallApkTask();
        }
        else if (appType.equals("1"))
        {
            task = new InstallZipTask();
        }
        else if (appType.equals("2") || appType.equals("6"))
        {
            // Codes "2" and "6" share the same local install task.
            task = new InstallLocalTask();

        }
        else if (appType.equals("4"))
        {
            task = new InstallNewsAppTask();
        }
        else if (appType.equals("0"))
        {
            task = new InstallWebAppTask();
        }

        return task;
    }

    /**
     * @param appType 应用类型
     * @return 根据应用类型返回卸载工作
     */
    public Task createUninstallTask(String appType)
    {
        Task task = null;

        if (appType.equals("5"))
        {
            task = new UnInstallApkAppTask();
        }
        else if (appType.equals("1"))
        {
            task = new UnInstallHybridAppTask();
        }
        else if (appType.equals("2") || appType.equals("6"))
        {
            // As with install, codes "2" and "6" both map to the local uninstall task.
            task = new UnInstallLocalAppTask();
        }
        else if (appType.equals("4"))
        {
            task = new UnInstallNewsAppTask();
        }
        else if (appType.equals("0"))
        {
            task = new UnInstallWebAppTask();
        }

        return task;
    }

    /**
     * @param appType 应用类型
     * @return 根据应用类型返回升级工作
     */
    public Task createUpgradeTask(String appType)
    {
        // Only codes "1" and "5" have upgrade tasks; every other code, including "2", "4" and "0",
        // yields null.
        Task task = null;
        if (appType.equals("1"))
        {
            task = new UpgrateZipTask();
        }
        else if (appType.equals("5"))
        {
            task = new UpgrateApkTask();
        }

        return task;
    }
}
