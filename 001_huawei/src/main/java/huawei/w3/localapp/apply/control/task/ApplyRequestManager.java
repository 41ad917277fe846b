/*
 * Sends HTTP requests through MPHttpManager after a connectivity check, and can show a progress
 * dialog while a request is in flight. When the dialog is used, the caller's callback is wrapped
 * so the dialog closes before the result or failure is passed on. Cancelling the dialog cancels
 * the request most recently stored by asyncRequest. getManager builds a new instance on each call,
 * so the dialog and the stored request belong to one manager.
 */
package huawei.w3.localapp.apply.control.task;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.NetworkUtils;

import huawei.w3.localapp.apply.R;
import huawei.w3.localapp.apply.ui.widget.w3.widget.dialog.W3DialogFactory;
import huawei.w3.localapp.apply.ui.widget.w3.widget.dialog.W3ProgressDialog;

public class ApplyRequestManager {
    private Context context;
    /**
     * Most recent request passed to asyncRequest. The dialog's cancel listener reads this field
     * when the user cancels, so a later call on the same manager changes which request a cancel
     * stops.
     */
    private Request<?> request;
    protected W3ProgressDialog loadDialog;

    private ApplyRequestManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a new manager on every call and caches nothing, so one manager's dialog methods
     * never touch another's dialog.
     */
    public static ApplyRequestManager getManager(Context context) {
        return new ApplyRequestManager(context);
    }

    /**
     * Shows the loading dialog by default.
     */
    public void asyncRequest(Request<?> request, Callback callback) {
        this.asyncRequest(request, callback, true);
    }

    public void asyncRequest(Request<?> request, Callback callback, boolean isShowDialog) {
        this.request = request;
        // When offline, only a toast appears: the request is not sent and neither callback method
        // runs.
        if (!NetworkUtils.isConnectivityAvailable()) {
            Toast.makeText(context, context.getResources().getString(R.string.network_alert),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (isShowDialog) {
                showLoadDialog();
                // The callback is wrapped only when the dialog is shown, so that both success and
                // failure dismiss it.
                callback = setCallbackWithDialog(callback);
            }
            MPHttpManager.asyncRequest(request, callback);
        }
    }

    /**
     * Decorator that dismisses the dialog first and then forwards to the original callback. A null
     * callback is allowed, in which case only the dialog is dismissed.
     */
    private Callback setCallbackWithDialog(final Callback callback) {
        return new Callback() {

            @Override
            public void onResponse(MPHttpResult result) {
                dismissLoadDialog();
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(Request<?> failedRequest, MPHttpException error) {
                dismissLoadDialog();
                if (callback != null) {
                    callback.onFailure(failedRequest, error);
                }
            }

        };
    }

    public void showLoadDialog() {
        // The dialog is created once per manager and reused afterwards.
        if (loadDialog == null) {
            loadDialog = (W3ProgressDialog) W3DialogFactory.getInstance().createProgressDialog(context,
                    12);
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (request != null) {
                        MPHttpManager.cancel(request);
                    }
                    loadDialog.dismiss();
                }
            });
        }
        // Prevents calling show twice when requests overlap on one manager.
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    public void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    };

    public W3ProgressDialog getLoadDialog() {
        return loadDialog;
    }

    public void setLoadDialog(W3ProgressDialog loadDialog) {
        this.loadDialog = loadDialog;
    }

    /**
     * Cancels the given request rather than the stored one and hides the dialog; a null request
     * does nothing.
     */
    public void cancel(Request<?> request) {
        if (request != null) {
            dismissLoadDialog();
            MPHttpManager.cancel(request);
        }
    }
}
