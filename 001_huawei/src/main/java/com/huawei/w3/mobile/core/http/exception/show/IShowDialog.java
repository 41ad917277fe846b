package com.huawei.w3.mobile.core.http.exception.show;

import android.content.Context;
import android.content.DialogInterface;

import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;

/**
 * Factory for the dialogs used by DefaultShowErrorPolicy. Callers mostly check the result for null
 * before calling show().
 */
public interface IShowDialog {
	
	public IDialog createDialog(Context context);
	
	/**
	 * 一般dialog，关闭处理
	 * @param context
	 * @param msg
	 * @return
	 */
	public IDialog createDialogWithNotify(Context context, String msg);
	
	/**
	 * 点击取消直接关闭dialog
	 * @param context
	 * @param msg
	 * @return
	 */
	public IDialog createCancelDialogWithNotify(Context context, String msg);
	
	/**
	 * certainClickListener is bound to the confirm button; the Cancel button only dismisses.
	 */
	public IDialog createDialogWithConfirm(Context context, String msg, DialogInterface.OnClickListener certainClickListener);
	
	/**
	 * 强制更新dialog
	 * @param context
	 * @param errorMsg
	 * @return
	 */
	public IDialog createVerUpdateDialogWithConfirm(final Context context, String errorMsg);
	
	/**
	 * 通知dialog
	 * @param context
	 * @param msg String
	 * @return
	 */
	public IDialog createDialogForNotify(Context context, String msg);
}
