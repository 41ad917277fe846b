/*
 * Builds and shows the app-management dialogs: install prompts, uninstall confirmations, optional
 * and forced upgrade notices, and version or device mismatch notices. Each method takes its text
 * from the host or application context's string resources, gets a blank dialog from createDialog,
 * fills in the title, body and buttons, and shows it. Confirming buttons ask AppManager for a
 * task. When the result is OK, the task gets the caller's observer and is executed; otherwise the
 * result handles the failure against the caller's context. Names and update notes come from
 * AppInfo cached in AppCacheManager, so those methods rely on the package having been cached
 * first.
 */
package huawei.w3.appcore.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import huawei.w3.appcore.AppManager;
import huawei.w3.appcore.AppManagerResult;
import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.AppTask;
import huawei.w3.appcore.task.observer.IAppObserver;

/**
 * All members are static and the class keeps no state, so each call builds its own independent
 * dialog.
 */
public class AppDialogFactory {

    /**
     * Offers to send the user to the detail page for packageName. The right button opens that page
     * through AppUtility before dismissing, and the left button only dismisses. Text comes from
     * the application context, not from the context that is passed in.
     */
    public static void createInstallInStoreDialog(final Context context, final String packageName) {
        Context hostContext = Commons.getApplicationContext();
        IDialog dialog = createDialog(context);
        dialog.setTitleText(hostContext.getString(R.string.app_install_tips));
        dialog.setBodyText(hostContext.getString(R.string.app_install_in_meapstore));
        dialog.setRightButton(hostContext.getString(R.string.app_install_now),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    AppUtility.gotoAppDetailPage(packageName);
                    dialog.dismiss();
                }
            });

        dialog.setLeftButton(hostContext.getString(R.string.app_install_cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    /**
     * Asks whether to install appInfo now. The body is the app_install_immediately text followed
     * by the app name and a question mark; for an app named Mail, that text ends in "Mail?".
     */
    public static void createInstallDialog(final Context context, final AppInfo appInfo,
        final IAppObserver observer) {
        Context hostContext = Commons.getApplicationContext();
        IDialog dialog = createDialog(context);
        dialog.setTitleText(hostContext.getString(R.string.app_install_tips));
        dialog.setBodyText(hostContext.getString(R.string.app_install_immediately)
            + appInfo.getAppName() + "?");
        dialog.setRightButton(hostContext.getString(R.string.app_install_now),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Dismissal comes first, so the dialog is already gone whether the task starts
                    // or the failure result is handled.
                    dialog.dismiss();
                    AppManagerResult appTashResult = AppManager.createInstallTask(appInfo);
                    if (appTashResult.isOperateOk) {
                        // do Task
                        AppTask task = (AppTask) appTashResult.returnEntry;
                        task.addObserver(observer);
                        task.execute();
                    } else {
                        // On failure no task exists, and the result reports the problem using the
                        // caller's context, which the listener captures from the final parameter.
                        appTashResult.handle(context);
                    }
                }
            });

        dialog.setLeftButton(hostContext.getString(R.string.app_install_cancel),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    public static void createUnInstallDialog(Context context, final String packageName,
        final IAppObserver observer) {
        // Strings here come from AppUtility's host context rather than from the application
        // context in Commons.
        Context hostContext = AppUtility.getHostContext();
        IDialog dialog = createDialog(context);
        // The package must already be cached here, because the looked-up AppInfo is used directly.
        // openUnInstallDialog instead skips the dialog when the lookup gives null.
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        String messageTitle;
        String message;
        // The title and body use getAppName with a space separator in every language; the title is
        // the app_delete text, a space, then the name.
        messageTitle =
            hostContext.getString(R.string.app_delete) + " " + appInfo.getAppName();
        message = hostContext.getString(R.string.app_if_delete) + " " + appInfo.getAppName()
            + hostContext.getString(R.string.app_delete_too);
        dialog.setTitleText(messageTitle);
        dialog.setBodyText(message);
        dialog.setRightButton(hostContext.getString(R.string.app_alert_dialog_ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Follows the same flow as install: build an uninstall task, attach the
                    // observer and execute it, or else let the result handle the failure.
                    AppManagerResult appTashResult = AppManager.createUninstallTask(packageName);
                    if (appTashResult.isOperateOk) {
                        AppTask task = (AppTask) appTashResult.returnEntry;
                        task.addObserver(observer);
                        task.execute();
                    } else {
                        appTashResult.handle(context);
                    }
                }
            });
        dialog.setLeftButton(hostContext.getString(R.string.app_alert_dialog_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    /**
     * Offers an optional upgrade. The body prefers the update notes in the current language, and
     * when those are null or empty it falls back to the localized app name followed by the
     * app_update_newversion text.
     */
    public static void createUpGradeDialog(Context context, final String packageName,
        final IAppObserver observer) {
        String language = Commons.getLanguage();
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        Context hostContext = AppUtility.getHostContext();
        String message = null;
        // An exact, case-sensitive match on "zh" or "cn" selects the Chinese notes and name. Any
        // other value, including null, takes the English branch.
        if ("zh".equals(language) || "cn".equals(language)) {
            message = appInfo.getAppVersionUpdateInfoZH();
            if (message == null || "".equals(message)) {
                message = appInfo.getAppCnName()
                    + hostContext.getString(R.string.app_update_newversion);
            }
        } else {
            message = appInfo.getAppVersionUpdateInfoEN();
            if (message == null || "".equals(message)) {
                message = appInfo.getAppEnName()
                    + hostContext.getString(R.string.app_update_newversion);
            }
        }
        IDialog dialog = createDialog(context);
        dialog.setTitleText(hostContext.getString(R.string.app_update_notify));
        dialog.setBodyText(message);
        // The body text of the notes is left-aligned.
        dialog.setBodyTextGravity(Gravity.LEFT);
        dialog.setRightButton(hostContext.getString(R.string.app_update_now),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    AppManagerResult appTashResult = AppManager.createUpgradeTask(packageName);
                    if (appTashResult.isOperateOk) {
                        // do Task
                        AppTask task = (AppTask) appTashResult.returnEntry;
                        task.addObserver(observer);
                        task.execute();
                    } else {
                        appTashResult.handle(context);
                    }
                }
            });

        // Declining the upgrade still launches the currently installed app. AppManager.launch is
        // called with true, a failed launch is passed to the result's handler, and only after that
        // is the dialog dismissed.
        dialog.setLeftButton(hostContext.getString(R.string.app_update_canclebn),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // 启动app
                    AppManagerResult appResult = AppManager.launch(packageName, true);
                    if (!appResult.isOperateOk) {
                        appResult.handle(context);
                    }

                    dialog.dismiss();
                }
            });

        dialog.show();
    }

    /**
     *   强制升级弹框
     * @param context
     * @param packageName
     * @param observer
     */
    public static void createForceUpgrateAppDialog(Context context, final String packageName, final IAppObserver observer) {
        // The message is built exactly as in createUpGradeDialog. The difference is the left
        // button, which only dismisses and does not launch the app.
        String language = Commons.getLanguage();
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        Context hostContext = AppUtility.getHostContext();
        String message = null;
        if ("zh".equals(language) || "cn".equals(language)) {
            message = appInfo.getAppVersionUpdateInfoZH();
            if (message == null || "".equals(message)) {
                message = appInfo.getAppCnName()
                    + hostContext.getString(R.string.app_update_newversion);
            }
        } else {
            message = appInfo.getAppVersionUpdateInfoEN();
            if (message == null || "".equals(message)) {
                message = appInfo.getAppEnName()
                    + hostContext.getString(R.string.app_update_newversion);
            }
        }
        IDialog dialog = createDialog(context);
        dialog.setTitleText(hostContext.getString(R.string.app_update_notify));
        dialog.setBodyText(message);
        dialog.setBodyTextGravity(Gravity.LEFT);
        dialog.setRightButton(hostContext.getString(R.string.app_update_now),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                    AppManagerResult appTashResult = AppManager.createUpgradeTask(packageName);
                    if (appTashResult.isOperateOk) {
                        // do Task
                        AppTask task = (AppTask) appTashResult.returnEntry;
                        task.addObserver(observer);
                        task.execute();
                    } else {
                        appTashResult.handle(context);
                    }
                }
            });

        dialog.setLeftButton(hostContext.getString(R.string.app_download_later_update),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    // 强制升级弹框,客户端版本不匹配提示
    public static void createForceUpGradeNotMatchW3Dialog(Context context, final String packageName) {
        // The message is always the localized name followed by the app_update_newversion_not_match
        // text. No update notes are read and no task is ever started.
        String language = Commons.getLanguage();
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        Context hostContext = AppUtility.getHostContext();
        String message = null;
        if ("zh".equals(language) || "cn".equals(language)) {
            message = appInfo.getAppCnName()
                + hostContext.getString(R.string.app_update_newversion_not_match);
        } else {
            message = appInfo.getAppEnName()
                + hostContext.getString(R.string.app_update_newversion_not_match);
        }
        IDialog dialog = createDialog(context);
        dialog.setTitleText(hostContext.getString(R.string.app_store_tips));
        dialog.setBodyText(message);
        dialog.setBodyTextGravity(Gravity.LEFT);
        // A single middle OK button is the only action, and it just dismisses.
        dialog.setMiddleButton(hostContext.getString(R.string.app_alert_dialog_ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }


    // 机型不匹配提示
    public static void createNotMatchW3Dialog(Context context) {
        // The device-mismatch notice uses only fixed resource text, so it needs no package or
        // AppInfo.
        Context hostContext = AppUtility.getHostContext();
        IDialog dialog = createDialog(context);
        dialog.setTitleText(hostContext.getString(R.string.app_store_tips));
        dialog.setBodyText(hostContext.getString(R.string.app_match_not_tips));
        dialog.setMiddleButton(hostContext.getString(R.string.app_alert_dialog_ok),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        dialog.show();
    }


    // 卸载弹框
    public static void openUnInstallDialog(final Context context, final String packageName,
        DialogInterface.OnClickListener onConfirmListener,
        DialogInterface.OnClickListener onCancelListener) {
        // Unlike createUnInstallDialog, the caller supplies both button listeners, so this method
        // starts no task itself. If the package is not cached, nothing is shown and neither
        // listener ever runs.
        AppInfo appInfo = AppCacheManager.getInstance().getAppInfo(packageName);
        if (appInfo != null) {
            Context hostContext = AppUtility.getHostContext();
            String messegeTitle;
            String messege;
            // The language match here ignores case. Chinese text joins the resource and the name
            // with no space, so the app_delete text is directly followed by the Chinese name,
            // while other languages insert a space.
            if ("zh".equalsIgnoreCase(Commons.getLanguage())
                || "cn".equalsIgnoreCase(Commons.getLanguage())) {
                messegeTitle = hostContext.getString(R.string.app_delete) + appInfo.getAppCnName();
                messege = hostContext.getString(R.string.app_if_delete) + appInfo.getAppCnName()
                    + hostContext.getString(R.string.app_delete_too);
            } else {
                messegeTitle =
                    hostContext.getString(R.string.app_delete) + " " + appInfo.getAppEnName();
                messege = hostContext.getString(R.string.app_if_delete) + " "
                    + appInfo.getAppEnName() + hostContext.getString(R.string.app_delete_too);
            }

            IDialog dialog = createDialog(context);
            dialog.setTitleText(messegeTitle);
            dialog.setBodyText(messege);
            dialog.setRightButton(hostContext.getString(R.string.app_alert_dialog_ok),
                onConfirmListener);

            dialog.setLeftButton(hostContext.getString(R.string.app_alert_dialog_cancel),
                onCancelListener);
            dialog.show();
        }
    }


    /**
     * Each dialog comes from the MPDialogFactory singleton and is returned unconfigured and
     * unshown; the caller fills it in and shows it.
     */
    private static IDialog createDialog(Context context) {
        final IDialog dialog = MPDialogFactory.getInstance().createMJetDialog();
        return dialog;
    }

}
