/*
 * Sends requests through MPHttpManager and can show a progress dialog while one is pending. When
 * the dialog is wanted, asyncRequest shows it and wraps the caller's callback so the dialog is
 * dismissed on either response or failure before the caller is told. Cancelling the dialog cancels
 * the request last stored by asyncRequest, so each manager tracks one request and one dialog at a
 * time.
 */
package huawei.w3.localapp.news.request;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogFactory;

/**
 * 数据请求队列管理,主要是用于控制和统一参数设置
 * ProjectName: localapp
 */
public class RequestManager {
    protected final String LOG_TAG = getClass().getSimpleName();

    private Request mRequest; // 请求对象
    private Context context;

    private RequestManager(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new manager, so dialog and request state are not shared between callers.
     */
    public static RequestManager getManager(Context context) {
        return new RequestManager(context);
    }


    public void asyncRequest(Request<?> request, Callback callback, boolean isShowDialog) {
        if (isShowDialog) {
            showLoadDialog();
            callback = setCallbackWithDialog(callback);
        }

        // Stored so the dialog's cancel listener can find the pending request when it fires later.
        mRequest = request;
        MPHttpManager.asyncRequest(request, callback);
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
            public void onFailure(Request<?> request, MPHttpException e) {
                dismissLoadDialog();

                if (callback != null) {
                    callback.onFailure(request, e);
                }
            }
        };
    }


    private IW3Dialog loadDialog;

    public void showLoadDialog() {
        // The dialog and its cancel listener are created once per manager and reused on later
        // calls.
        if (loadDialog == null) {
            loadDialog = W3DialogFactory.getInstance().createProgressDialog(context, 12);
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    MPHttpManager.cancel(mRequest); // 取消数据请求
                }
            });
        }
        loadDialog.show();
    }

    public void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }
}
