/*
 * Carries the outcome of an app launch, install, uninstall or upgrade request and turns a failed
 * or blocked outcome into user feedback. Callers fill the public fields and then call handle with
 * an activity-level context. handle picks a branch by type, and the launch branch picks again by
 * appState. Each branch opens an install, upgrade or mismatch dialog through AppDialogFactory, or
 * shows a toast built from appName and errorCode. Toasts use the application context, while
 * dialogs are built on the caller's context, which is why an Application context is rejected.
 */
package huawei.w3.appcore;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.datamanager.AppCacheManager;
import huawei.w3.appcore.model.AppInfo;
import huawei.w3.appcore.task.observer.IAppObserver;
import huawei.w3.appcore.utility.AppDialogFactory;

/**
 * AppManagerResult Description: Operate App(Launch,Install,UnInstall,UpGrade)result
 */

public class AppManagerResult {

    /**
     *Opening application dialog types
     */
    public static final String TYPE_LAUNCH = "launch";
    /**
     *Installing application dialog types
     */
    public static final String TYPE_INSTALL = "install";
    /**
     *Uninstalling application operation type
     */
    public static final String TYPE_UNINSTALL = "uninstall";
    /**
     *Upgrading application operation type
     */
    public static final String TYPE_UPGRADE = "upgrade";
    /**
     *Operation is successful or failed
     */
    public boolean isOperateOk = false;
    /**
     *Application operating state
     */
    public int appState;
    /**
     *Error code
     */
    public int errorCode;
    /**
     *Operating type
     */
    public String type = "";
    /**
     *App packeage name
     */
    public String packageName = "";
    /**
     *App name
     */
    public String appName = "";
    /**
     *Objects
     */
    public Object returnEntry;

    /**
     * [If the app is to complete the operation, this function is required to handle the type, if not completed, the
     * respective abnormal data processing]
     */
    public void handle(Context context) {
        if (context instanceof Application) {
            throw new RuntimeException("create dialog context is Application.");
        }
        // Launch handling then runs without an observer; the other types never use one.
        handle(context, null);
    }

    /**
     *Deal with according to the action type
     */
    public void handle(Context context, IAppObserver observer) {
        // Checked here too because this overload is also public.
        if (context instanceof Application) {
            throw new RuntimeException("create dialog context is Application.");
        }
        // Install App
        if (TYPE_INSTALL.equals(type)) {
            handleInstallType(context);
        } // Open App
        else if (TYPE_LAUNCH.equals(type)) {
            handleLaunchType(context, observer);
        } // Uninstall App
        else if (TYPE_UNINSTALL.equals(type)) {
            handleUninstallType();
        } // Upgrade App
        else if (TYPE_UPGRADE.equals(type)) {
            // An unknown type, or the empty default, ends here with no feedback.
            handleUpGradeType();
        }
    }

    // Execute if the open operation.
    private void handleLaunchType(Context context, IAppObserver observer) {
        Context context_application = Commons.getApplicationContext();

        if (appState == AppState.NOT_INSTALLED) {
            // With a cached AppInfo the install dialog can start from it directly; without one the
            // user is offered the store entry for packageName.
            AppInfo baseModel = AppCacheManager.getInstance().getAppInfo(packageName);
            if (baseModel != null) {
                AppDialogFactory.createInstallDialog(context, baseModel, observer);
            } else {
                AppDialogFactory.createInstallInStoreDialog(context, packageName);
            }
        } else if (appState == AppState.INSTALLING) {
            // Toasts are built on the application context, so they do not depend on the calling
            // activity.
            String text =
                    "[" + appName + "]" + context_application.getString(R.string.app_fire_after_installing);
            Toast.makeText(context_application, text, Toast.LENGTH_SHORT).show();
        } else if (appState == AppState.UPGRADE_IGNORE) {
            // Only the install dialog and these two upgrade dialogs receive the observer.
            AppDialogFactory.createUpGradeDialog(context, packageName, observer);
        } else if (appState == AppState.UPGRADE_FORCE) {
            AppDialogFactory.createForceUpgrateAppDialog(context, packageName, observer);
        } else if (appState == AppState.UPGRADE_IGNORE_NOT_MATCH) {
            AppDialogFactory.createForceUpGradeNotMatchW3Dialog(context, packageName);
        } else if (appState == AppState.NOT_MATCH) {
            AppDialogFactory.createNotMatchW3Dialog(context);
        } else if (appState == AppState.INVALID) {
            // Removed applications, prompt "This application has been abandoned."
            String text = "[" + appName + "]" + context_application.getString(R.string.app_has_offline);
            Toast.makeText(context_application, text, Toast.LENGTH_SHORT).show();
        } else if (appState == AppState.NOT_REGISTER) {
            String msg = context_application.getString(R.string.app_not_publish_in_meapstore);
            Toast.makeText(context_application, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Every other state, including NORMAL and UPGRADE_FORCE_NOT_MATCH, lands here.
            // errorCode is appended raw: appName "Mail" and errorCode 5 give "[Mail]", then the
            // message text, then 5.
            String text =
                    "[" + appName + "]" + context_application.getString(R.string.app_cannot_open)
                            + errorCode;
            Toast.makeText(context_application, text, Toast.LENGTH_SHORT).show();
        }
    }

    // Execute if the installation operation
    private void handleInstallType(Context context) {
        Context context_application = Commons.getApplicationContext();

        // Only 402 and 403 get dedicated feedback; any other code, including the default 0, is
        // appended to the generic message.
        if (errorCode == 402) {
            // Removed applications, prompt "This application has been abandoned."
            String text = "[" + appName + "]" + context_application.getString(R.string.app_has_offline);
            Toast.makeText(context_application, text, Toast.LENGTH_SHORT).show();
        } else if (errorCode == 403) {
            // Not match phone
            AppDialogFactory.createNotMatchW3Dialog(context);
        } else {
            String text =
                    "[" + appName + "]" + context_application.getString(R.string.app_add_content)
                            + errorCode;
            Toast.makeText(context_application, text, Toast.LENGTH_SHORT).show();
        }
    }

    // Execute if the unload operation
    private void handleUninstallType() {
        Context context_application = Commons.getApplicationContext();
        // appState is ignored for uninstall and upgrade; only appName and errorCode shape the
        // message.
        String text =
                "[" + appName + "]" + context_application.getString(R.string.app_can_not_unintall)
                        + errorCode;
        Toast.makeText(context_application, text, Toast.LENGTH_SHORT).show();
    }

    // Execute if the upgrade operation
    private void handleUpGradeType() {
        Context context_application = Commons.getApplicationContext();
        String text =
                "[" + appName + "]" + context_application.getString(R.string.app_update_title) + errorCode;
        Toast.makeText(context_application, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String toString() {
        // Omits appName and returnEntry, and prints errorCode inside quotes although it is an int.
        return "AppManagerResult{" + "isOperateOk=" + isOperateOk + ", appState=" + appState + ", errorCode='"
                + errorCode + '\'' + ", type='" + type + '\'' + ", packageName='" + packageName + '\'' + '}';
    }
}
