/*
 * Starts uninstall tasks, shows the uninstall confirmation dialog and decides whether an app may
 * be uninstalled. AppManager calls canUninstall before unInstallApp, and the dialog only forwards
 * its buttons to listeners supplied by the caller.
 */
package com.huawei.w3.appmanager.biz;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.w3.appmanager.model.AppInfo;
import com.huawei.w3.appmanager.task.StoreTaskFactory;
import com.huawei.w3.appmanager.task.Task;
import com.huawei.w3.appmanager.task.observe.Observer;
import com.huawei.w3.appmanager.utils.StoreUtility;
import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

import java.util.List;

/**
 * 卸载应用工具类
 */
public class AppUnInstallUtils {

    public static boolean unInstallApp(Context context, AppInfo appInfo, List<Observer> observerList) {
        if (null != appInfo) {
            // The factory picks the task by mobile type; observers, mode "4", id and app info are
            // all set before execute so the task starts fully configured. A null appInfo or a type
            // with no task runs nothing, yet true is still returned.
            Task unInstallTask =  StoreTaskFactory.getInstance().createUninstallTask(appInfo.getAppMobileType());
            if (unInstallTask != null) {
                if (observerList != null) {
                    for (Observer observer : observerList) {
                        unInstallTask.addObserver(observer);
                    }
                }
                unInstallTask.setMode("4");
                unInstallTask.setId(appInfo.getAppId());
                unInstallTask.setAppInfo(appInfo);
                unInstallTask.execute();
            }
        }
        return true;
    }

    public static void uninstallBundleSuccess(String packageName) {
    }

    /**
     * 点击卸载弹出卸载提示对话框
     */
    public static void openUnInstallDialog(Context context, AppInfo appInfo, DialogInterface.OnClickListener onConfirmListener, DialogInterface.OnClickListener onCancelListener) {
        Context hostContext = StoreUtility.getHostContext();
        String messegeTitle;
        String messege;
        // Any language other than zh or cn gets the English name with a space before it; Chinese
        // text is joined without spaces, e.g. title = app_delete text + Chinese name.
        if (!"zh".equalsIgnoreCase(Commons.getLanguage()) && !"cn".equalsIgnoreCase(Commons.getLanguage())) {
            messegeTitle = hostContext.getString(R.string.app_delete) + " "+ appInfo.getAppEnName();
            messege = hostContext.getString(R.string.app_if_delete) + " "+ appInfo.getAppEnName() + hostContext.getString(R.string.app_delete_too);
        } else {
            messegeTitle = hostContext.getString(R.string.app_delete) + appInfo.getAppCnName();
            messege = hostContext.getString(R.string.app_if_delete) + appInfo.getAppCnName() + hostContext.getString(R.string.app_delete_too);
        }
        IDialog dialog = MPDialogFactory.getInstance().createMJetDialog();
        dialog.setTitleText(messegeTitle);
        dialog.setBodyText(messege);
        // Confirm sits on the right and cancel on the left; nothing is uninstalled here unless the
        // caller's confirm listener does it.
        dialog.setRightButton(hostContext.getString(R.string.app_alert_dialog_ok), onConfirmListener);
        dialog.setLeftButton(hostContext.getString(R.string.app_alert_dialog_cancel), onCancelListener);
        dialog.show();
    }

    /**
     *  应用是否可以卸载
     */
    public static boolean canUninstall(Context context, AppInfo appInfo) {
        boolean canUninstall = true;
        Context hostContext = StoreUtility.getHostContext();
        // Only the value "1" allows uninstall; anything else shows a long toast through the host
        // context and returns false, and a null value throws.
        String isSupport = appInfo.getIsSupportUninstall();
        if (!isSupport.equals("1")) {
            Toast.makeText(hostContext, hostContext.getString(R.string.app_uninstall_tips), Toast.LENGTH_LONG).show();
            canUninstall = false;
        }
        return canUninstall;
    }
}
