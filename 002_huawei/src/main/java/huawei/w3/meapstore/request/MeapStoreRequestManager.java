/*
 * Sends store requests through the shared HTTP manager and can show a progress dialog while a
 * request runs. With the dialog on, it shows the dialog first, then wraps the caller's callback so
 * the dialog is dismissed on response or failure before the original callback runs.
 */
package huawei.w3.meapstore.request;

import android.app.Activity;
import android.content.Context;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.w3.ui.widget.dialog.W3DialogFactory;
import com.w3.ui.widget.dialog.W3ProgressDialog;

public class MeapStoreRequestManager {

    protected final String LOG_TAG = getClass().getSimpleName();

    private Context mContext;

    private W3ProgressDialog loadDialog;

    private MeapStoreRequestManager(Context context) {
        this.mContext = context;
    }

    /**
     * Each call returns a new manager, so each manager owns its own dialog, and showLoadDialog and
     * dismissLoadDialog must be called on the same instance.
     */
    public static MeapStoreRequestManager getManager(Context context) {
        return new MeapStoreRequestManager(context);
    }

    public void asyncRequest(Request<?> request, Callback callback, boolean isShowDialog) {
        if (isShowDialog) {
            showLoadDialog();
            callback = setCallbackWithDialog(callback);
        }
        MPHttpManager.asyncRequest(request, callback);
    }

    /**
     * The wrapper accepts a null callback; in that case it only dismisses the dialog.
     */
    private Callback setCallbackWithDialog(final Callback callback) {
        Callback showDialogCallback = new Callback() {
            @Override
            public void onResponse(MPHttpResult response) {
                dismissLoadDialog();
                if (callback != null) {
                    callback.onResponse(response);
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
        return showDialogCallback;
    }

    public void showLoadDialog() {
        // The dialog is created once per manager, then reused by later calls.
        if (loadDialog == null) {
            loadDialog = (W3ProgressDialog) W3DialogFactory.getInstance().createProgressDialog(mContext,
                    12);
        }
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        // For a finishing activity the reference is dropped without calling dismiss. Otherwise
        // dismiss runs only if the dialog exists and is showing, so repeat calls do nothing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            loadDialog = null;
        } else if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

}
