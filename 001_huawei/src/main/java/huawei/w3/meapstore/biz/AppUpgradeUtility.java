/*
 * Drives upgrades of store apps and of the client framework. upgrateApp and autoUpgrateApp both
 * look in the TaskManager pool for a mode "2" task for the app. If that task is still downloading,
 * they attach the caller's observers to it. Otherwise they build a new upgrade task from
 * StoreTaskFactory, add it to the pool and execute it. The dialog helpers read localized strings
 * through CR and need a Context that also implements IDialogContext. Their buttons lead to
 * AppManager.updateApp, AppFireUtility.fireApp or checkAndUpgrateClient, which asks
 * MPUpgradeManager for a newer client and downloads it from a Handler callback.
 */
package huawei.w3.meapstore.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.mjet.upgrade.manager.MPUpgradeManager;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.NetworkUtils;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IDialogContext;

import huawei.w3.base.App;
import huawei.w3.meapstore.model.AppInfo;
import huawei.w3.meapstore.task.StoreTaskFactory;
import huawei.w3.meapstore.task.Task;
import huawei.w3.meapstore.task.observe.Observer;
import huawei.w3.meapstore.utils.TaskManager;
import huawei.w3.utility.RLUtility;

import java.util.HashMap;
import java.util.List;

/**
 * App升级工具类
 * @ClassName: AppUpgradeUtility
 */
public class AppUpgradeUtility {
	
	// app不是最新版本
	public static final int APP_NOT_RELEASE = 1;
	
	// 最新版本的app与本地服务器app不匹配
	public static final int APP_NOT_MATCH = 2;
	
	// 可以升级的app
	public static final int APP_CAN_UPGRADE = 3;
	
	// 网络不好，重新进行网络请求
	public static final int UPGRATE_NEED_NETWORK = 100;
	
	// 升级mjet
	public static final int UPGRATE_NEED_NEW_CLIENT = 101;
	
	// 升级app
	public static final int UPGRATE_NEED_RELEASE_APP = 102;
	
	// 不需要升级
	public static final int UPGRATE_NEED_NONE = 103;
	
	/**
	 * 升级应用
	 * @param context
	 * @param currentAppInfo
	 */
	public static void upgrateApp(final Context context,
			AppInfo currentAppInfo, List<Observer> observers) {
		// 最新版本应用信息
		final AppInfo appInfo = getUpgrateAppInfo(currentAppInfo);
		
		// 判断是否下载完成
		Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "2");
		
		// A mode "2" task with flag "0" is a download still running, so no second download is
		// started. It is re-marked as mode "3", which lets later lookups by mode "3" find it,
		// including the package receiver's finish step after install.
		if (null != task && task.getTaskFlag().equals("0")) {
			// 下载未完成
			task.setMode("3");
			
			// A null observer list is allowed on this path and is simply skipped.
			if (observers != null) {
				for (Observer observer : observers)
					task.addObserver(observer);
			}
		} else {
			// 下载已完成
			// 删除更新任务
			task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "3");
			
			// Any earlier mode "3" task for this app is dropped from the pool before a fresh one
			// is created, so a stale upgrade task does not remain next to the new one.
			if (null != task) {
				TaskManager.getInstance().deleteTask(task);
			}
			
			// 创建更新下载任务
			task = StoreTaskFactory.getInstance().createUpgradeTask(appInfo.getAppMobileType());
			
			// The factory may return null for the app's mobile type; in that case nothing is
			// started and no error is reported.
			if (null != task) {
				task.setId(appInfo.getAppId());
				task.setContext(context);
				task.setAppInfo(appInfo);
				task.setMode("3");

				if (observers != null) {
					for (Observer observer : observers) {
						task.addObserver(observer);
					}
				}
				
				// 将任务放入任务池中
				TaskManager.getInstance().addTask(task);

				// 启动更新下载任务
				task.execute();
			}
		}
	}
	
	/**
	 * 自动升级
	 * @param @param context
	 * @param @param appInfo
	 * return void
	 */
	public static void autoUpgrateApp(final Context context, AppInfo appInfo,
			List<Observer> observers) {
		// Auto upgrade returns quietly when the user setting is off or the device is not on WIFI.
		// The toast appears only after both checks pass.
		if (!RLUtility.getAutoUpdate(context))
			return;
		
		// 仅在WIFI网络下自动升级（1: WIFI）
		if (NetworkUtils.getNetworkState(context) != 1)
			return;
		
		// The toast is shown even when an existing running download is reused below instead of a
		// new one being started.
		Toast.makeText(context,
				appInfo.getAppName() + context.getString(CR.getStringsId(context, "store_auto_download_tips")),
				Toast.LENGTH_LONG).show();

		Task task = TaskManager.getInstance().searchTaskByIdAndMode(appInfo.getAppId(), "2");
		
		// Unlike upgrateApp, a running mode "2" task keeps its mode here; only the observers are
		// added.
		if (null != task && task.getTaskFlag().equals("0")) {
			for (Observer observer : observers) {
				task.addObserver(observer);
			}
		} else {
			// The passed appInfo is used as given; unlike upgrateApp, getUpgrateAppInfo is not
			// consulted.
			task = StoreTaskFactory.getInstance().createUpgradeTask(appInfo.getAppMobileType());
			
			if (null != task) {
				task.setId(appInfo.getAppId());
				task.setContext(context);
				task.setAppInfo(appInfo);
				// Auto upgrade tasks use mode "2", the mode upgrateApp looks for and switches to
				// "3". This task is added to the TaskManager pool before it starts.
				task.setMode("2");

				for (Observer observer : observers)
					task.addObserver(observer);

				// Adding the task to the pool before execute lets a later upgrateApp call find it
				// by id and mode "2" while it runs.
				TaskManager.getInstance().addTask(task);

				task.execute();
			}
		}
	}
	
	/**
	 * 根据相应的版本获取更新的app信息
	 * @Title: getUpgrateAppInfo
	 * @param appInfo
	 * @return
	 * return AppInfo
	 */
	public static AppInfo getUpgrateAppInfo(AppInfo appInfo) {
		// 最新版本应用信息
		AppInfo updateAppInfo = App.getInstance().getUpdateAppInfos()
				.get(appInfo.getAppId());
		
		// When App holds a cached newer entry for this app id, that entry is returned. Otherwise
		// the same object that was passed in comes back.
		if (null == updateAppInfo)
			return appInfo;
		
		return updateAppInfo;
	}
	
	/**
	 * 打开更新应用对话框
	 * @param context
	 * @param appInfo
	 */
	public static void openUpgrateAppDialog(final Context context,
			final AppInfo appInfo, final List<Observer> observers) {
		String updateInfo;
		String language = RLUtility.getLanguage(context);
		
		// Both the "zh" and "cn" language codes select the Chinese update notes; every other
		// language uses the English ones.
		if ("zh".equals(language) || "cn".equals(language)) {
			// 新版本更新信息
			updateInfo = appInfo.getAppVersionUpdateInfoZH();
			
			// Missing or empty notes fall back to the app's name followed by a generic localized
			// new-version string.
			if (updateInfo == null || "".equals(updateInfo)) {
				updateInfo = appInfo.getAppCnName() + context.getString(CR.getStringsId(context, "store_update_newversion"));
			}
		} else {
			// 新版本更新信息
			updateInfo = appInfo.getAppVersionUpdateInfoEN();
			
			if (updateInfo == null || "".equals(updateInfo)) {
				updateInfo = appInfo.getAppEnName() + context.getString(CR.getStringsId(context, "store_update_newversion"));
			}
		}
		
		// The cast requires the Context to implement IDialogContext, and the dialog is built by
		// that context's factory.
		IDialog updateDialog = ((IDialogContext)context).getDialogFactory().createMJetDialog(context);
		updateDialog.setTitleText(context.getString(CR.getStringsId(context,
				"store_update_notify")));
		updateDialog.setBodyText(updateInfo);
		updateDialog.getBodyTextView().setGravity(Gravity.LEFT);
		
		updateDialog.setLeftButton(context.getString((CR.getStringsId(context, "store_update_now"))),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						// "Update now" hands off to AppManager.updateApp with the same observers,
						// then closes the dialog.
						AppManager.updateApp(context, appInfo, observers);
						dialogInterface.dismiss();
					}
			});

		updateDialog.setRightButton(context.getString(CR.getStringsId(context, "store_update_canclebn")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						// Declining the update still launches the current app through
						// AppFireUtility, passing true and no extra parameters.
						AppFireUtility.fireApp(context, appInfo, true, null, observers);
						dialogInterface.dismiss();
					}
				});
		
		updateDialog.show();
	}
	
	/**
	 * 提示app是更新
	 * @param context
	 */
	public static void openCheckUpgrateClientQueryDialog(final Context context) {
		IDialog updateDialog = ((IDialogContext)context).getDialogFactory().createMJetDialog(context);
		updateDialog.setTitleText(context.getString(CR.getStringsId(context,
				"app_store_tips")));
		updateDialog.setBodyText(context.getString(CR.getStringsId(context,
				"app_match_not_tips")));
		updateDialog
				.setRightButton(
						context.getString(CR
								.getStringsId(context,
										"app_install_dialog_download_rightup")),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int whichButton) {
								// The confirm button starts the client upgrade check; the cancel
								// button below only dismisses the dialog.
								checkAndUpgrateClient(context);
								dialogInterface.dismiss();
							}
						});
		
		updateDialog.setLeftButton(context.getString(CR.getStringsId(context, "appstore_cancel")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						dialogInterface.dismiss();
					}
		});
		
		updateDialog.show();
	}
	
	/**
	 * 升级mjet版本
	 * @param @param context
	 * return void
	 */
	public static void checkAndUpgrateClient(final Context context) {
		// The no-argument Handler binds to the calling thread's Looper, so this must be called on
		// a thread that has one, such as the UI thread. The check result is delivered to that
		// Handler.
		MPUpgradeManager.getInstance().checkUpgrade(context, null,
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// Only two message codes are acted on; any other code produces no
						// feedback.
						switch (msg.what) {
						case 1048577:// 已是最新版本.
							Toast.makeText(context, "w3Client is newest version!", Toast.LENGTH_SHORT)
									.show();
							break;
						// msg.obj is cast to a String map and passed unchanged to
						// downloadNewClient.
						case 1048578:// 有更新.
							// 更新mjet
							MPUpgradeManager.getInstance().downloadNewClient(context, null,
									(HashMap<String, String>) msg.obj, null);
							break;
						default:
							break;
						}
					}
				}, true);
	}
	
	
	/**
	 * 提示mjet版本不匹配
	 * @param context
	 */
	public static void openAppMatchAlertDialog(final Context context) {
		// Built like the dialog above, but here the confirm button is on the left and leads to
		// checkAndUpgrateClient.
		IDialog alertDialog = ((IDialogContext)context).getDialogFactory().createMJetDialog(context);
		alertDialog.setTitleText(context.getString(CR.getStringsId(context, "store_install_tips")));
		alertDialog.setBodyText(context.getString(CR.getStringsId(context, "app_check_client_update")));
		alertDialog.setLeftButton(context.getString(CR.getStringsId(context, "client_check_update_rightup")),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int whichButton) {
						AppUpgradeUtility.checkAndUpgrateClient(context);
						dialogInterface.dismiss();
					}
		});
		alertDialog.setRightButton(context.getString(CR.getStringsId(context, "client_check_update_later")),
				new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int whitchButton) {
							dialogInterface.dismiss();
						}
		});
		
		alertDialog.show();
	}
	
}
