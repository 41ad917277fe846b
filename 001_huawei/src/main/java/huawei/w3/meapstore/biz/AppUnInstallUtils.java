/*
 * Checks whether an app may be removed, shows a confirm dialog and starts the uninstall task.
 * canUninstall accepts only an isSupportUninstall value of "1". openUnInstallDialog leaves the
 * actual work to the caller's listeners. unInstallApp gets a task from StoreTaskFactory by mobile
 * type, sets mode "4", adds the observers and executes it.
 */
package huawei.w3.meapstore.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.StoreTaskFactory;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.utility.RLUtility;

import java.util.List;

public class AppUnInstallUtils {
	public static boolean unInstallApp(final Context context, final AppInfo appInfo, final List<Observer> observers) {
		// Returns true on every path, including a null AppInfo and a type with no uninstall task.
		// So the result does not show whether a task ran.
		if (appInfo != null) {
			StoreTaskFactory taskFactory = StoreTaskFactory.getInstance();
			Task task = taskFactory.createUninstallTask(appInfo.getAppMobileType());
			if (task == null) {
				return true;
			}
			// The observers are added before execute, so they are in place when the task starts.
			if (observers != null) {
				for (Observer observer : observers) {
					task.addObserver(observer);
				}
			}
			task.setMode("4");
			task.setId(appInfo.getAppId());
			task.setContext(context);
			task.setAppInfo(appInfo);
			task.execute();
		}
		return true;
	}

	public static void openUnInstallDialog(final Context context, final AppInfo appInfo,
			DialogInterface.OnClickListener onConfirmListener,
			DialogInterface.OnClickListener onCancelListener) {
		String messegeTitle;
		String messege;
		// For "zh" or "cn" the Chinese name is joined to the texts with no space. Other languages
		// put a space before the English name in both the title and the message.
		if ("zh".equalsIgnoreCase(RLUtility.getLanguage(context)) || "cn".equalsIgnoreCase(RLUtility.getLanguage(context))) {
			messegeTitle = context.getString(CR.getStringsId(context, "delete")) + appInfo.getAppCnName();
			messege = context.getString(CR.getStringsId(context, "store_if_delete")) + appInfo.getAppCnName()
					+ context.getString(CR.getStringsId(context, "store_delete_too"));
		} else {
			messegeTitle = context.getString(CR.getStringsId(context, "delete")) + " " + appInfo.getAppEnName();
			messege = context.getString(CR.getStringsId(context, "store_if_delete")) + " " + appInfo.getAppEnName()
					+ context.getString(CR.getStringsId(context, "store_delete_too"));
		}
		IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		dialog.setTitleText(messegeTitle);
		dialog.setBodyText(messege);
		dialog.setLeftButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")), onConfirmListener);
		dialog.setRightButton(context.getString(CR.getStringsId(context, "alert_dialog_cancel")), onCancelListener);
		dialog.show();
	}

	public static boolean canUninstall(Context context, AppInfo appInfo) {
		boolean ret = true;
		// Any value other than "1" shows a long toast and returns false; a null value throws at
		// equals.
		if (!appInfo.getIsSupportUninstall().equals("1")) {
			Toast.makeText(context, context.getString(CR.getStringsId(context, "store_uninstall_tips")), Toast.LENGTH_LONG).show();
			ret = false;
		}
		return ret;
	}
}
