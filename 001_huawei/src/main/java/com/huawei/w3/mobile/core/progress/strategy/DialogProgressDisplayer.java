/*
 * Shows download progress in a modal progress dialog built by MPDialogFactory. The cancel button
 * and the cancel listener both dismiss the dialog and then call the callback registered through
 * setDialogProgressCallBack. The callback field is read only at click time, so it can be set after
 * construction. Every public method does nothing if the dialog was not created.
 */
package com.huawei.w3.mobile.core.progress.strategy;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.utility.Commons;

public class DialogProgressDisplayer implements IProgressDisplayer {

    private static final String LOG_TAG = DialogProgressDisplayer.class.getSimpleName();

    private IProgressDialog progressDialog = null;

    /** 对话框取消回调 */
    private IDialogProgressCallBack progressCallback;

    /**
     * A null context is rejected here, before any dialog work starts.
     */
    public DialogProgressDisplayer(Context context, int initProgress) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be empty!");
        }

        initProgressDialog(context, initProgress);
    }

    public void initProgressDialog(Context context, int initProgress) {

        progressDialog = MPDialogFactory.getInstance().createProgressDialog(context, 11);

        // The button label comes from the application context returned by getHostContext, not from
        // the context passed in.
        progressDialog.setMiddleButton(getHostContext().getText(R.string.mjet_alert_dialog_cancel).toString(),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (progressCallback != null) {
                            progressCallback.cancel();
                        }
                    }

                });

        //对话框被取消时同样关闭对话框并通知回调
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (progressCallback != null) {
                    progressCallback.cancel();
                }
            }
        });

        progressDialog.setProgress(initProgress);

        // The dialog is made non-cancelable and ignores touches outside it, so the dialog itself
        // never invokes the cancel listener on back-press or outside touch. Cancellation goes
        // through the middle button.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    public void updateProgress(int progress, long completeSize, long totalSize) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    @Override
    public void display() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void setTitleText(String msg) {
        if (progressDialog != null) {
            progressDialog.setTitleText(msg);
        }
    }

    @Override
    public void setSubTitleText(String msg) {
        if (progressDialog != null) {
            progressDialog.setSubTitleText(msg);
        }
    }

    @Override
    public void setDialogProgressCallBack(IDialogProgressCallBack callBack) {
        progressCallback = callBack;
    }
    
    private Context getHostContext() {
        return Commons.getApplicationContext();
    }
}
