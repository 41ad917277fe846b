/*
 * Shows task progress in a dialog built by the context's dialog factory, with a single cancel
 * button. The constructor rejects a null context and then builds the dialog. If MPUtils judges the
 * context invalid, the dialog stays null and every later method does nothing. Tapping cancel
 * dismisses the dialog and, if a callback is set, calls doCancelTask and then
 * clearProgressDisplayer. Back-key and outside-touch cancellation are switched off, so the button
 * is the only way for the user to close it.
 */
package com.huawei.mjet.progress.strategy;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.LogTools;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.dialog.IDialogContext;
import com.huawei.mjet.widget.dialog.IProgressDialog;

/**
 * 对话框ProgressDialog实现类
 *
 *
 */
public class DialogProgressDisplayer implements IProgressDisplayer {
	
	private static final String LOG_TAG = DialogProgressDisplayer.class.getSimpleName();
	
	private IProgressCancelCallBack currentCallBack;
	
	private IProgressDialog downloaddialog = null;
	
	private Context context;
	
	public DialogProgressDisplayer(Context context,int initProgress) {
		
		if (context == null) {
			throw new IllegalArgumentException("context cannot be empty!");
		}
		
		this.context = context;

		initProgressDialog(initProgress);
	}
	
	public void initProgressDialog(int initProgress) {
		
		if (!MPUtils.checkContextIsValid(context)) {
			LogTools.e(LOG_TAG, "Create dialog error, The Context must be Valid.");
			return;
		}
		// The context must implement IDialogContext, or this cast throws.
		downloaddialog = ((IDialogContext) context).getDialogFactory().createMJetProgressDialog(context, 11);
		downloaddialog.setMiddleButton(context.getText(CR.getStringsId(context, "mjet_alert_dialog_cancel")), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Without a callback, the button only closes the dialog, and the task is not told.
				if (currentCallBack != null) {
					currentCallBack.doCancelTask();
					currentCallBack.clearProgressDisplayer();
				}
			}
		});
		downloaddialog.setProgress(initProgress);
		downloaddialog.setCancelable(false);
		downloaddialog.setCanceledOnTouchOutside(false);

	}
	
	@Override
	public void updateProgress(int progress) {
		if (downloaddialog != null) {
			downloaddialog.setProgress(progress);
		}
	}

	@Override
	public void display() {
		if (downloaddialog != null) {
			downloaddialog.show();
		}
		
	}

	@Override
	public void dismiss() {
		if (downloaddialog != null) {
			downloaddialog.dismiss();
		}
	}

	@Override
	public void setTitleText(String msg) {
		if (downloaddialog != null) {
			downloaddialog.setTitleText(msg);
		}
	}

	@Override
	public void setProgressCancelCallBack(IProgressCancelCallBack callBack) {
		currentCallBack = callBack;
	}

}
