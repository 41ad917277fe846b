/*
 * Shows upgrade progress in a dialog built from the context's dialog factory. The constructor
 * stores the context and calls initProgressDialog. The overridden progress, title, show and
 * dismiss methods then forward to that dialog and do nothing when it could not be built. Its only
 * button closes the dialog, sends a message to the handler held by the base class, and asks the
 * registered cancel callback to pause the task and clear its displayer.
 */
package com.huawei.mjet.upgrade.displayer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.huawei.mjet.progress.strategy.IProgressCancelCallBack;
import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

public class UpgradeDialogDisplayer extends UpgradeDisplayer {
    private static final String LOG_TAG = UpgradeDialogDisplayer.class.getSimpleName();
    
    private IProgressDialog upgradeDialog = null;
        
    private IProgressCancelCallBack callBack;
    
    private Context context;
    
    public UpgradeDialogDisplayer(Context context,int initProgress){
        this.context = context;
        initProgressDialog(initProgress);
    }
    
    public void initProgressDialog(int initProgress) {
        // The context must pass the validity check and also implement IDialogContext, since it is
        // cast to reach the dialog factory.
        if (MPUtils.checkContextIsValid(context)) {
            upgradeDialog = ((IDialogContext) context).getDialogFactory().
                       createMJetProgressDialog(context, 11);
            upgradeDialog.setMiddleButton(context.getText(CR.getStringsId(context, "mjet_alert_dialog_cancel")),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            // The handler is null unless setmUpgradeHandler was called, so the
                            // message is only sent when one has been set.
                            Handler mHandler = getmUpgradeHandler();
                            if (mHandler != null) {
                                mHandler.sendEmptyMessage(1048581);
                            }
                            if (null != callBack) {
                                callBack.doPauseTask();
                                callBack.clearProgressDisplayer();
                            }
                        }
                    });
            upgradeDialog.setProgress(initProgress);
            // The back key and outside touches cannot close the dialog, which leaves the cancel
            // button as the user's only way to close it.
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(false);
        }
        else {
            LogTools.e(LOG_TAG, "Create dialog error, The Context must be Valid.");
        }
    }
    
    @Override
    public void updateProgress(int progress) {
        if (upgradeDialog != null) {
            upgradeDialog.setProgress(progress);
        }
    }
    
    @Override
     public void display() {
        if (upgradeDialog != null) {
            upgradeDialog.show();
        }
    }
    
    @Override
    public void dismiss() {
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }
    
    @Override
    public void setTitleText(String text) {
        if (upgradeDialog != null) {
            upgradeDialog.setTitleText(text);
        }
    }
    

    @Override
    public void setProgressCancelCallBack(IProgressCancelCallBack progressCancelCallBack) {
        // Kept for the cancel button, which reads this field at click time, so a callback set
        // after construction still takes effect.
        this.callBack = progressCancelCallBack;
    }
    
    @Override
    public IProgressCancelCallBack getProgressCancelCallBack(){
        return this.callBack;
    }
    
}
