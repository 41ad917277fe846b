/*
 * Starts install tasks and shows the dialogs that lead to them. installApp asks StoreTaskFactory
 * for a task matching the app's mobile type, then sets its id, context and AppInfo, adds the
 * caller's observers and executes it. The confirm buttons of openInstallAppDialog and
 * openThreeApkUnMatchDialog lead to that method. Each dialog method casts the Context to
 * IDialogContext to get its dialog factory, so the Context must implement that interface or a
 * ClassCastException is thrown.
 */
package huawei.w3.meapstore.biz;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.StoreTaskFactory;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.utility.RLUtility;

import java.util.List;

public class AppInstallUtility {
	public static void installApp(final Context context, final AppInfo appInfo, final List<Observer> observers) {
		StoreTaskFactory taskFactory = StoreTaskFactory.getInstance();
		Task task = taskFactory.createInstallTask(appInfo.getAppMobileType());
		// A type with no install task returns quietly, and no observer is attached or told.
		if (task == null)
			return;
		task.setId(appInfo.getAppId());
		task.setContext(context);
		task.setAppInfo(appInfo);
		if (observers != null) {
			for (Observer observer : observers) {
				task.addObserver(observer);
			}
		}
		task.execute();
	}

	public static void openThreeApkUnMatchDialog(final Context context, final AppInfo appInfo,
			final List<Observer> observers) {
		IDialog dialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		dialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
		dialog.setBodyText(context.getString(CR.getStringsId(context, "app_has_offline_re_download")));
		dialog.setLeftButton(context.getString(CR.getStringsId(context, "todo_download_promptly_update")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Installs directly, without the network alert or match-status check that
						// the install dialog uses.
						installApp(context, appInfo, observers);
						dialog.dismiss();
					}
				});
		dialog.setRightButton(context.getString(CR.getStringsId(context, "todo_download_later_update")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	public static void openUnSafeDialog(final Context context) {
		IDialog updateDialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		updateDialog.setTitleText(context.getString(CR.getStringsId(context, "alert_dialog_title_warn_error")));
		updateDialog.setBodyText(context.getString(CR.getStringsId(context, "app_package_file_not_safe")));
		updateDialog.setMiddleButton(context.getString(CR.getStringsId(context, "alert_dialog_ok")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		updateDialog.show();
	}

	public static void openInstallAppDialog(final Context context, final AppInfo appInfo, final List<Observer> observers) {
		IDialog updateDialog = ((IDialogContext) context).getDialogFactory().createMJetDialog(context);
		updateDialog.setTitleText(context.getString(CR.getStringsId(context, "store_install_tips")));
		
		String mLang = RLUtility.getLanguage(context);
		// Language "zh" or "cn" shows the Chinese app name; any other or null language shows the
		// English name. The name is appended to the prompt text and followed by a question mark.
		if (mLang != null && (mLang.equals("zh") || mLang.equals("cn"))) {
			updateDialog.setBodyText(context.getString(CR.getStringsId(context, "store_install_immediately"))
					+ appInfo.getAppCnName() + "?");

		} else {
			updateDialog.setBodyText(context.getString(CR.getStringsId(context, "store_install_immediately"))
					+ appInfo.getAppEnName() + "?");

		}

		updateDialog.setLeftButton(context.getString(CR.getStringsId(context, "store_install_now")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						// For match status "1", the app installs only if
						// RLUtility.getAlertOfNetWork returns true. When it returns false, the
						// handler returns before dismiss, so the dialog stays open. Status "-1"
						// opens the match alert, and any other status just closes the dialog.
						String appMatchStatus = appInfo.getMatchStatus();
						if (appMatchStatus.equals("1")) {
							if (!RLUtility.getAlertOfNetWork(context)) {
								return;
							}
							AppManager.installApp(context, appInfo, observers);
						} else 
							if (appMatchStatus.equals("-1")) {
							AppUpgradeUtility.openAppMatchAlertDialog(context);
						}
						dialogInterface.dismiss();
					}
				});
		updateDialog.setRightButton(context.getString(CR.getStringsId(context, "store_install_cancel")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
		});
		updateDialog.show();
	}
}
