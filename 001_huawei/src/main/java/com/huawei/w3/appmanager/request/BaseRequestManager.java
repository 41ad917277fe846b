/*
 * Starts asynchronous HTTP requests through MPHttpManager and can show a progress dialog while a
 * request is running. When a dialog is asked for, the caller's callback is wrapped so that the
 * dialog is dismissed first, on both response and failure, and then the original callback runs.
 * Each call to getManager builds a new instance, and each instance holds its own dialog.
 */
package com.huawei.w3.appmanager.request;

import android.content.Context;

import com.huawei.w3.mobile.core.http.Callback;
import com.huawei.w3.mobile.core.http.MPHttpManager;
import com.huawei.w3.mobile.core.http.Request;
import com.huawei.w3.mobile.core.http.exception.MPHttpException;
import com.huawei.w3.mobile.core.http.response.MPHttpResult;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;

/**
 * Http请求监控，集中处理请求。
 * 单点显示Loading图
 */
public class BaseRequestManager {

    private IDialog      loadDialog;
    protected final String LOG_TAG = getClass().getSimpleName();

    /**
     * Instances come only from getManager, which returns a fresh object each time rather than a
     * shared one.
     */
    private BaseRequestManager() {
    }

    public static BaseRequestManager getManager() {
        return new BaseRequestManager();
    }

    /**
     * @param context      上下文
     * @param request      请求对象
     * @param callback     请求返回对象
     * @param showDialog   是否显示Loading框
     */
    public void asyncRequest(Context context, Request<?> request, Callback callback, boolean showDialog) {
        if (showDialog) {
            showLoadDialog(context);
            // The wrapping happens after the dialog is shown, so the dismiss in the wrapper always
            // refers to this instance's dialog.
            callback = setCallbackWithDialog(callback);
        }
        MPHttpManager.asyncRequest(request, callback);
    }

    private Callback setCallbackWithDialog(final Callback callback) {
        return new Callback() {
            @Override
            public void onResponse(MPHttpResult result) {
                dismissLoadDialog();
                // A null callback is allowed. In that case the wrapper only dismisses the dialog.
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
        // The dialog is created once per instance, using the first context passed in, and is
        // reused by later calls.
        if (loadDialog == null) {
            loadDialog = MPDialogFactory.getInstance().createProgressDialog(context, 12);
        }
        loadDialog.show();
    }

    /**
     * Does nothing if showLoadDialog was never called on this instance.
     */
    public void dismissLoadDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
        }

    }

}
