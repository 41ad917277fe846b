/*
 * Wraps MPHttpManager.asyncRequest so that a request can show a progress dialog while it runs,
 * closed when it succeeds or fails. asyncRequest shows the dialog, swaps the caller's callback for
 * a wrapper and then hands both to the HTTP manager. The dialog is created on first use and kept
 * in one instance field.
 */
package huawei.w3.container.magnet.request;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

public class BaseRequestManager {

    private IDialog loadDialog;

    private BaseRequestManager() {
    }

    /**
     * Returns a new instance on every call, so each manager holds its own dialog. Showing and
     * dismissing must go through the same instance.
     */
    public static BaseRequestManager getManager() {
        return new BaseRequestManager();
    }

    protected final String LOG_TAG = getClass().getSimpleName();

    public void asyncRequest(Request<?> request, Callback callback, boolean isShowDialog) {
        if (isShowDialog) {
            showLoadDialog();
            // The wrapper closes the dialog before it forwards the result. A null callback is
            // allowed because the wrapper checks for it.
            callback = setCallbackWithDialog(callback);
        }
        MPHttpManager.asyncRequest(request, callback);
    }

    private Callback setCallbackWithDialog(final Callback callback) {
        return new Callback() {

            @Override
            public void onResponse(MPHttpResult mpHttpResult) {
                dismissLoadDialog();
                if (callback != null) {
                    callback.onResponse(mpHttpResult);
                }
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException exception) {
                dismissLoadDialog();
                if (callback != null) {
                    callback.onFailure(request, exception);
                }
            }
        };
    }

    public void showLoadDialog() {
        if (loadDialog == null) {
            loadDialog = MPDialogFactory.getInstance().createMJetProgressDialog(12);
        }
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

}
