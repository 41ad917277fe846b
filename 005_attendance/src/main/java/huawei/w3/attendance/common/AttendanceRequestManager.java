/*
 * Sends asynchronous HTTP requests through MPHttpManager and cancels them, optionally covering a
 * request with a spinner progress dialog. When a dialog is wanted, asyncRequest shows it first and
 * swaps the caller's callback for a wrapper from setCallbackWithDialog, which closes the dialog on
 * success or failure and then forwards the result. The dialog lives in the instance's loadDialog
 * field, so showing and dismissing must go through the same manager.
 */
package huawei.w3.attendance.common;

import android.content.Context;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.w3.ui.widget.dialog.IW3ProgressDialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

/**
 * 考勤请求管理：发送和取消考勤任务，可选显示Loading框。
 * Each getManager() call returns a new instance, so a dialog shown by one manager is dismissed
 * through that same instance.
 */
public class AttendanceRequestManager {

    /**
     * Simple name of the runtime class, used as the bracketed prefix in cancel's log line.
     */
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Created lazily by the first showLoadDialog call and reused by later ones on this instance;
     * null until then.
     */
    private IW3ProgressDialog loadDialog;

    private AttendanceRequestManager() {
    }

    public static AttendanceRequestManager getManager() {
        return new AttendanceRequestManager();
    }

    /**
     * @param context      上下文（显示Loading框时需为Activity）
     * @param request      请求对象
     * @param callback     请求返回对象
     * @param isShowDialog 是否显示Loading框
     */
    public void asyncRequest(Context context, Request<?> request, Callback callback, boolean isShowDialog) {
        if (isShowDialog) {
            showLoadDialog(context);
            // The wrapper dismisses the dialog on both outcomes before the caller's callback runs.
            callback = setCallbackWithDialog(callback);
        }
        // Without a dialog the caller's callback goes through unchanged, including a null one;
        // with a dialog the wrapper itself is never null and checks the original before
        // forwarding.
        MPHttpManager.asyncRequest(request, callback);
    }

    /**
     * 取消未完成的请求；null被忽略
     */
    public void cancel(Request<?> request) {
        if (request != null) {
            LogTools.p(Constants.TAG, "[" + LOG_TAG + "] cancel request " + request.getClass().getSimpleName());
            MPHttpManager.cancel(request);
        }
    }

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
            public void onFailure(Request<?> request, MPHttpException error) {
                dismissLoadDialog();
                if (callback != null) {
                    callback.onFailure(request, error);
                }
            }
        };
    }

    public void showLoadDialog(Context context) {
        if (loadDialog == null) {
            loadDialog = W3DialogFactory.getInstance().createProgressDialog(context,
                    IW3ProgressDialog.PROGRESS_STYLE_SPINNER);
        }
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        // The isShowing check makes a second dismiss, or one before any show, do nothing.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }
}
