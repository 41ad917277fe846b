/*
 * Base for uninstall tasks. execute drops the task from TaskManager, clears push settings when app
 * info exists, runs the subclass's removeApp, and then reports finish.
 */
package huawei.w3.meapstore.task.uninstall;

import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.push.PushLocalService;

public abstract class UnInstallAppTask extends Task{

	protected abstract void removeApp();

	@Override
	public void execute() {
		TaskManager.getInstance().setContext(getContext());
		TaskManager.getInstance().deleteTask(getId());

		if (getAppInfo() != null) {
			PushLocalService.removeAppSetting(getContext(), getAppInfo()
					.getAppId());
		}
		removeApp();
		notifyFinished();
	}

}
