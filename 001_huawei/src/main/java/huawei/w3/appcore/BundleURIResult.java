package huawei.w3.appcore;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;

import huawei.w3.appcore.utility.AppDialogFactory;
import huawei.w3.appcore.utility.AppUtility;

/**
 * BundleURIResult Description:Open URI,echoing related information. Attention: when isOpenSuccess is false,
 * errorCode ERROR_URI means the uri is illegal, ERROR_APP_STATE means the app state does not allow opening
 * (see appState), ERROR_OTHER means another failure while opening.
 */

public class BundleURIResult {
    /**
     * Each flag is its own bit, so callers combine them with | and handle() tests each one with &.
     * For example, 1|16 = 17 shows the install dialog and shows other errors as a toast.
     */
    public static class HandleFlag {
        /**
         *Flag to show a dialog when the current application is not installed
         */
        public static final int FLAG_NOT_INSTALL_SHOW_DIALOG = 1;
        /**
         *Flag to go to the application details page when the current application is not installed
         */
        public static final int FLAG_NOT_INSTALL_GOTO_DETAIL_PAGE = 2;
        /**
         *Flag to show a dialog when a forced upgrade is needed
         */
        public static final int FLAG_FORCE_UPGRADE_SHOW_DIALOG = 4;
        /**
         *Flag to go to the application details page when a forced upgrade is needed
         */
        public static final int FLAG_FORCE_UPGRADE_GOTO_DETAIL_PAGE = 8;
        /**
         *Flag to show other errors by toast
         */
        public static final int FLAG_ERROR_OTHER_SHOW_BY_TOAST = 16;
        /**
         *Flag to show a message when the application is not registered
         */
        public static final int FLAG_NOT_REGISTER_SHOW_DIALOG = 32;
    }

    // Open the site flag ture represents success
    public boolean isOpenSuccess = false;
    // Error code, error code for OTHER
    // When ERROR_APP_STATE,see appState
    public int errorCode = ERROR_UNKNOWN;
    public String errorMsg = "unKnow";
    public String uriString = "";
    public String packageName = "";
    // If successful opening of Fragment or View,return fragment,or return View
    public Object returnEntity = null;
    // Application state
    public int appState;
    // URI scheme：activity,view,fragment,local,method
    public String type;

    /**
     *Error Code: Unknown error
     */
    public static final int ERROR_UNKNOWN = -1;
    /**
     *Error Code: application status error
     */
    public static final int ERROR_APP_STATE = -2;
    /**
     *Error Code: URI error
     */
    public static final int ERROR_URI = -3;
    /**
     *Error Code: OTHER error
     */
    public static final int ERROR_OTHER = -4;

    /**
     *Result at the time of the processing of an error encountered in response to different circumstances
     */
    public void handle(Context context, int handleFlag) {
        if (context instanceof Application) {
            throw new RuntimeException("create dialog context is Application.");
        }
        // A successful result needs no feedback.
        if (!isOpenSuccess) {
            // Activity type only treated
            if (!"activity".equals(type)) {
                return;
            }
            // Zero or negative flags turn all feedback off.
            if (handleFlag <= 0) {
                return;
            }
            // Not installed or to download the installation package, prompts the user to download and install
            if (appState == AppState.NOT_INSTALLED || appState == AppState.INSTALLING) {
                handleNotInstall(context, handleFlag);
            } // Forced upgrade
            else if (appState == AppState.UPGRADE_FORCE) {
                handleForceUpgrade(context, handleFlag);
            } // Update forcibly applications, platform mismatch
            else if (appState == AppState.UPGRADE_FORCE_NOT_MATCH) {
                handleForceUpgradeNotMatchW3(context, handleFlag);
            } // The application is not registered on the platform
            else if (appState == AppState.NOT_REGISTER) {
                handleNotRegister(handleFlag);
            } else {
                // Failures that never set appState (for example ERROR_URI) arrive here with
                // appState 0.
                handleOtherByToast(context, handleFlag);
            }
        }
    }

    private void handleNotInstall(Context context, int handleFlag) {
        // Current processing not installed applications procedures
        if ((handleFlag & HandleFlag.FLAG_NOT_INSTALL_SHOW_DIALOG) > 0) {
            AppDialogFactory.createInstallInStoreDialog(context, packageName);
        } // Current process not installed applications skip details page
        else if ((handleFlag & HandleFlag.FLAG_NOT_INSTALL_GOTO_DETAIL_PAGE) > 0) {
            AppUtility.gotoAppDetailPage(packageName);
        }
    }

    private void handleForceUpgrade(Context context, int handleFlag) {
        // Current application to process mandatory upgrading occasions skip details page
        if ((handleFlag & HandleFlag.FLAG_FORCE_UPGRADE_GOTO_DETAIL_PAGE) > 0) {
            AppUtility.gotoAppDetailPage(packageName);
        } // Current processing applications mandatory upgrade when the pop-up dialog box
        else if ((handleFlag & HandleFlag.FLAG_FORCE_UPGRADE_SHOW_DIALOG) > 0) {
            AppDialogFactory.createForceUpgrateAppDialog(context, packageName, null);
        }
    }

    private void handleForceUpgradeNotMatchW3(Context context, int handleFlag) {
        // Current application to process mandatory upgrading occasions skip details page
        if ((handleFlag & HandleFlag.FLAG_FORCE_UPGRADE_GOTO_DETAIL_PAGE) > 0) {
            AppUtility.gotoAppDetailPage(packageName);
        } // Current processing applications mandatory upgrade when the pop-up dialog box
        else if ((handleFlag & HandleFlag.FLAG_FORCE_UPGRADE_SHOW_DIALOG) > 0) {
            AppDialogFactory.createForceUpGradeNotMatchW3Dialog(context, packageName);
        }
    }

    private void handleNotRegister(int handleFlag) {
        // Show a toast when the application is not registered
        Context context_application = Commons.getApplicationContext();
        // This flag produces a toast, not a dialog, and uses the application context.
        if ((handleFlag & HandleFlag.FLAG_NOT_REGISTER_SHOW_DIALOG) > 0) {
            String msg = context_application.getString(R.string.app_not_publish_in_meapstore);
            Toast.makeText(context_application, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleOtherByToast(Context context, int handleFlag) {
        // Show other errors by toast
        if ((handleFlag & HandleFlag.FLAG_ERROR_OTHER_SHOW_BY_TOAST) > 0) {
            // This local errorMsg hides the field. Example text: "open failed,0,-3".
            String errorMsg = "open failed," + appState + "," + errorCode;
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String toString() {
        // Labelled "OpenResult". packageName and returnEntity are left out.
        return "OpenResult{" + "isOpenSuccess=" + isOpenSuccess + ", errorCode=" + errorCode + ", errorMsg='"
                + errorMsg + '\'' + ", uriString='" + uriString + '\'' + ", appState=" + appState + ", type='"
                + type + '\'' + '}';
    }

}
