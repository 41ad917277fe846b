/*
 * Sends requests through MPHttpManager.asyncRequest after a connectivity check, optionally behind
 * a cancelable progress dialog. The caller's Callback is wrapped so the dialog is closed, and a
 * ClaimActivity context is enabled again, when the request ends. getManager builds a new manager
 * on each call, so each one holds its own context, last request and dialog. With no network a
 * toast is shown, nothing is sent and the callback is not invoked. A ClaimActivity context is
 * disabled while the request runs.
 */
package huawei.w3.times.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.utility.LogTools;
import com.huawei.w3.mobile.core.utility.NetworkUtils;
import com.w3.ui.widget.dialog.W3DialogFactory;
import com.w3.ui.widget.dialog.W3ProgressDialog;

import huawei.w3.times.R;
import huawei.w3.times.claim.ui.ClaimActivity;

/**
 * 
 * Times请求的统一管理类。该类管理的请求将自动检测网络状态，并可显示加载弹窗
 */
public class TimesRequestManager {
    // 网络请求的上下文
    private Context context;

    // 网络请求
    private Request<?> request;

    // 转圈弹出框
    protected W3ProgressDialog loadDialog;

    /**
     * Private; instances come only from getManager.
     */
    private TimesRequestManager(Context context) {
        this.context = context;
    }

    /**
     * 获取请求管理对象
     * 
     * @param context
     * @return
     */
    public static TimesRequestManager getManager(Context context) {
        return new TimesRequestManager(context);
    }

    /**
     * 异步发送请求有model弹窗显示
     * 
     * @param request 请求
     * @param callback 回调方法
     */
    public void asyncRequest(Request<?> request, Callback callback) {
        // Shows the loading dialog by default.
        asyncRequest(request, callback, true);
    }

    /**
     * 异步发送请求可选的model弹窗显示
     * 
     * @param request 请求
     * @param callback 回调方法
     * @param isShowDialog 是否显示loading 弹窗
     */
    public void asyncRequest(Request<?> request, Callback callback, boolean isShowDialog) {
        // Stored before the network check so the dialog's cancel listener can cancel this request.
        this.request = request;
        // 没有网络时给出提示
        if (!NetworkUtils.isConnectivityAvailable()) {
            // 网络未连接
            Toast.makeText(context, context.getResources().getString(R.string.times_request_network_unavailable), 0).show();
            // 恢复ClaimActivity中的点击
            if (isClaimActivity()) {
                ((ClaimActivity) context).setEnable(true);
            }
        } else {
            // 显示弹框
            if (isShowDialog) {
                showLoadDialog();
                // The dialog wrapper already enables a ClaimActivity again, so only one wrapper is
                // ever applied.
                callback = setCallbackWithDialog(callback);
            }
            // 请求期间禁用ClaimActivity中的点击
            if (isClaimActivity()) {
                ((ClaimActivity) context).setEnable(false);
                if (!isShowDialog) {
                    // Without a dialog, this wrapper alone enables the ClaimActivity again once
                    // the request finishes.
                    callback = setCallbackWithEnable(callback);
                }
            }
            // 执行网络请求
            MPHttpManager.asyncRequest(request, callback);
        }
    }

    private boolean isClaimActivity() {
        try {
            // A context that is not an Activity makes the cast throw; the exception is caught and
            // logged, and the method returns false.
            Activity activity = (Activity) context;
            if (activity instanceof ClaimActivity) {
                return true;
            }
        } catch (Exception e) {
            // 获取出错
            LogTools.e(e);
        }
        return false;
    }

    // 包装回调方法，请求结束后恢复ClaimActivity中的点击
    private Callback setCallbackWithEnable(final Callback callback) {
        return new Callback() {

            @Override
            public void onResponse(MPHttpResult result) {
                // The caller's callback runs first; the activity is then enabled again on both
                // success and failure.
                if (callback != null) {
                    callback.onResponse(result);
                }
                ((ClaimActivity) context).setEnable(true);
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException error) {
                if (callback != null) {
                    callback.onFailure(request, error);
                }
                ((ClaimActivity) context).setEnable(true);
            }
        };
    }

    // 包装回调方法，请求结束后关闭加载弹窗
    private Callback setCallbackWithDialog(final Callback callback) {
        return new Callback() {

            @Override
            public void onResponse(MPHttpResult result) {
                // The dialog is dismissed before the caller's callback runs.
                dismissLoadDialog();
                if (callback != null) {
                    callback.onResponse(result);
                }
                // 恢复ClaimActivity中的点击
                if (isClaimActivity()) {
                    ((ClaimActivity) context).setEnable(true);
                }
            }

            @Override
            public void onFailure(Request<?> request, MPHttpException error) {
                dismissLoadDialog();
                if (callback != null) {
                    callback.onFailure(request, error);
                }
                // 恢复ClaimActivity中的点击
                if (isClaimActivity()) {
                    ((ClaimActivity) context).setEnable(true);
                }
            }
        };
    }

    /**
     * 显示转圈弹窗
     */
    public void showLoadDialog() {
        if (loadDialog == null) {
            // Created once per manager and then reused; 12 is passed to createProgressDialog as
            // given.
            loadDialog = (W3ProgressDialog) W3DialogFactory.getInstance().createProgressDialog(context, 12);
            loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog cancels the stored request through MPHttpManager and
                    // closes the dialog.
                    if (request != null) {
                        MPHttpManager.cancel(request);
                    }
                    loadDialog.dismiss();
                }
            });
        }

        // Skips show when the dialog is already showing.
        if (!loadDialog.isShowing()) {
            loadDialog.show();
        }
    }

    /**
     * 转圈窗关闭
     */
    public void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
    }

    /**
     * 获取转圈对话框
     */
    public W3ProgressDialog getLoadDialog() {
        return loadDialog;
    }

    /**
     * 
     * 提供给外部使用，外部使用的对话框
     * 
     * @param loadDialog 设置转圈对话框
     */
    public void setLoadDialog(W3ProgressDialog loadDialog) {
        // A dialog set here has no cancel listener, because showLoadDialog adds one only to a
        // dialog it creates itself.
        this.loadDialog = loadDialog;
    }

    /**
     * 
     * 取消异步请求
     * 
     * @param request
     */
    public void cancel(Request<?> request) {
        // A null request does nothing, not even dismissing the dialog.
        if (request != null) {
            dismissLoadDialog();
            MPHttpManager.cancel(request);
        }
    }

}
