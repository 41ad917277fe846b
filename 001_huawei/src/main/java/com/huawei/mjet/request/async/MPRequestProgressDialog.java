/*
 * Creates progress dialogs through the MJet dialog factory and sets their progress.
 */
package com.huawei.mjet.request.async;

import android.content.Context;

import com.huawei.mjet.widget.dialog.IProgressDialog;
import com.huawei.mjet.widget.dialog.MPDialogFactory;

/**
 * 默认的请求进度对话框：由 MJet 对话框工厂创建
 */
public class MPRequestProgressDialog implements IRequestProgressDilaog {

    private final Context context;

    public MPRequestProgressDialog(Context context) {
        this.context = context;
    }

    @Override
    public IProgressDialog initProgressDialog(int style) {
        return MPDialogFactory.getInstance().createMJetProgressDialog(context, style);
    }

    @Override
    public void publishProgress(IProgressDialog progressDialog, int style, int progress) {
        // The style argument is not used, and a null dialog is ignored.
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }
}
