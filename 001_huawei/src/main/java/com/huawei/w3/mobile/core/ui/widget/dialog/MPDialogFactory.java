package com.huawei.w3.mobile.core.ui.widget.dialog;

import android.content.Context;

import com.huawei.w3.mobile.core.utility.Commons;

/**
 * Root of the Dialog Utility, use this to create and modify a dialog for your apps.
 */
public class MPDialogFactory {
	/**
	 * The factory holds no state, so one shared instance serves all callers.
	 */
	protected static final String LOG_TAG = MPDialogFactory.class.getSimpleName();
	
	private static final MPDialogFactory instance = new MPDialogFactory();
	
	public static MPDialogFactory getInstance(){
		return instance;
	}

	/**
	 *  Create and initial a dialog to display a normal alert dialog
	 * @param context : Application context
	 * @return IDialog
	 */
	public IDialog createAlertDialog(Context context){
		// Dialogs are built on the context returned by Commons.getW3Context, not on the caller's
		// context directly.
		context = Commons.getW3Context(context);
		return new MPDialog(context);
	}
	
	/**
	 *  Create and initial a dialog to display a progressing dialog, such as horizontal, spinner...
	 * @param context : Application context
	 * @param progressStyle : The progress style of the dialog
	 * @return IProgressDialog
	 */
	public IProgressDialog createProgressDialog(Context context, int progressStyle){
		context = Commons.getW3Context(context);
		IProgressDialog progressDialog;
		
		switch (progressStyle) {
		case IProgressDialog.PROGRESS_STYLE_HORIZONTAL:
			progressDialog = new MPHorizontalProgressDialog(context);
			break;
		case IProgressDialog.PROGRESS_STYLE_SPINNER:	
			progressDialog = new MPSpinnerProgressDialog(context);
			break;
		// Any other style, including PROGRESS_STYLE_NONE, falls back to the spinner dialog.
		default:
			progressDialog = new MPSpinnerProgressDialog(context);
			break;
		}
		return progressDialog;
		
	}
}
