/*
 * Wraps an asynchronous HTTP request so that, when asked, a progress dialog is shown before
 * sending and dismissed when the request ends. asyncRequest shows the dialog, then swaps the
 * caller's callback for a wrapper that first dismisses the dialog on success or failure and then
 * forwards the result. Each manager holds its own dialog, created on the first show and reused
 * after that, and getManager returns a new instance on every call.
 */
package huawei.w3.appcore.request;

import android.content.Context;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;

public class BaseRequestManager {
    protected final String LOG_TAG = this.getClass().getSimpleName();
    private IDialog loadDialog;

    private BaseRequestManager() {
    }

    public static BaseRequestManager getManager() {
        return new BaseRequestManager();
    }

    public void asyncRequest(Context context, Request<?> request, Callback callback, boolean isShowDialog) {
        if (isShowDialog) {
            showLoadDialog(context);
            // The HTTP layer gets the wrapper instead of the original callback; without this swap
            // the dialog would stay on screen after the reply.
            callback = setCallbackWithDialog(callback);
        }
        MPHttpManager.asyncRequest(request, callback);
    }

    private Callback setCallbackWithDialog(final Callback callback) {
        return new Callback() {

            @Override
            public void onResponse(MPHttpResult result) {
                dismissLoadDialog();
                // A null original callback is allowed: the dialog is still dismissed and the
                // result is dropped.
                if (callback != null)
                    callback.onResponse(result);
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException error) {
                dismissLoadDialog();
                if (callback != null)
                    callback.onFailure(request, error);
            }
        };
    }

    public void showLoadDialog(Context context) {
        // The dialog is built from the context of the first call only; later calls reuse it
        // whatever context they pass.
        if (loadDialog == null)
            loadDialog = MPDialogFactory.getInstance().createProgressDialog(context, 12);
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

}
