/*
 * Base for app installs that, after the InstallTask finish handling, posts an installed-finished
 * notification for the task's AppInfo.
 */
package com.huawei.w3.appmanager.task.install;

import com.huawei.w3.appmanager.utils.AppNotificationManager;

public abstract class InstallAppTask extends InstallTask
{

    public InstallAppTask(String id)
    {
        super(id);
    }

    public InstallAppTask()
    {

    }

    @Override
    public void notifyFinished()
    {
        super.notifyFinished();
        AppNotificationManager.sendInstalledFinishedNotification(getAppInfo());
    }

}
