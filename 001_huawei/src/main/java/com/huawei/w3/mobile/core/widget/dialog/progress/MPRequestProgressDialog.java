/*
 * Adapter that creates progress dialogs through MPDialogFactory and stores progress values on
 * them.
 */
package com.huawei.w3.mobile.core.widget.dialog.progress;

import com.huawei.w3.mobile.core.widget.dialog.MPDialogFactory;

/**
 * <PRE>
 * 加载进度展示页面
 *
 * </PRE>
 */

public class MPRequestProgressDialog implements IRequestProgressDilaog {

    @Override
    public IProgressDialog initProgressDialog(int style) {
        return MPDialogFactory.getInstance().createMJetProgressDialog(style);
    }

    @Override
    public void publishProgress(IProgressDialog mMJetProgressDialog, int style, int prg) {
        // A null dialog is ignored, only the value is stored, and the style argument plays no
        // part.
        if (mMJetProgressDialog != null) {
            mMJetProgressDialog.setProgress(prg);
        }
    }

}
