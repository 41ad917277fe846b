/*
 * Builds the alert dialogs used by the error policy on top of MPDialogFactory. Every builder
 * starts from createDialog, which fixes the cancel behaviour, then fills in the title, body and
 * buttons. All fixed texts come from the application context, while the caller's context is used
 * only to create the dialog and by button actions. The builders differ in their buttons: a single
 * dismissing button, an OK button with a caller-supplied action beside a dismissing cancel button,
 * or an update button that downloads and installs a new client, where cancelling that dialog exits
 * the app. None of them shows the dialog; the caller does.
 */
package com.huawei.w3.mobile.core.http.exception.show;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.ui.widget.dialog.IDialog;
import com.huawei.w3.mobile.core.ui.widget.dialog.MPDialogFactory;
import com.huawei.w3.mobile.core.upgrade.manager.MPUpgradeManager;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.PackageUtils;

import java.io.File;

public class ShowDialogImpl implements IShowDialog {

	/**
	 * 创建一个dialog
	 *
	 * @param context
	 * @return Dialog
	 */
	@Override
	public IDialog createDialog(Context context) {
		// Cancelable, but not by a touch outside, so for the upgrade dialog only a real cancel,
		// not a stray touch, triggers its exit listener.
		IDialog dialog = MPDialogFactory.getInstance().createAlertDialog(context);
		//设置可以取消
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}


	@Override
	public IDialog createDialogWithNotify(Context context, String msg) {
		IDialog dialog = createDialog(context);
		Context ctx = getHostContext();
		if (dialog != null) {
			dialog.setTitleText(ctx.getString(R.string.mjet_alert_dialog_title_warn_error));
			dialog.setBodyText(msg);
			dialog.setMiddleButton(ctx.getString(R.string.mjet_alert_dialog_ok)
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

		return dialog;
	}

	@Override
	public IDialog createCancelDialogWithNotify(Context context, String msg) {
		IDialog dialog = createDialog(context);
		Context ctx = getHostContext();
		if (dialog != null) {
			dialog.setTitleText(ctx.getString(R.string.mjet_alert_dialog_title_warn_error));
			dialog.setBodyText(msg);
			// Identical to createDialogWithNotify, except that the only button is labelled cancel
			// instead of OK; both buttons just dismiss.
			dialog.setMiddleButton(ctx.getString(R.string.mjet_cancel)
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

		return dialog;
	}

	@Override
	public IDialog createDialogWithConfirm(Context context, String msg, DialogInterface.OnClickListener certainClickListener) {
		IDialog dialog = createDialog(context);
		Context ctx = getHostContext();
		if (dialog != null) {
			dialog.setTitleText(ctx.getString(R.string.mjet_alert_dialog_title_warn_error));
			dialog.setBodyText(msg);
			// The caller's listener gets the right-hand OK button and must dismiss the dialog
			// itself if needed; the left-hand cancel button only dismisses.
			dialog.setRightButton(ctx.getString(R.string.mjet_alert_dialog_ok), certainClickListener);
			dialog.setLeftButton(ctx.getString(R.string.mjet_cancel)
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}

		return dialog;
	}


	/**
	 * 强制更新dialog
	 *
	 * @param errorMsg
	 * @param context
	 * @return
	 */
	@Override
	public IDialog createVerUpdateDialogWithConfirm(final Context context, String errorMsg) {
		IDialog dialog = createDialog(context);
		Context ctx = getHostContext();
		if (dialog != null) {
			String content = errorMsg;
			// Falls back to the built-in forced-upgrade text for null or whitespace-only messages;
			// for example, "  " trims to "" and gets the default. Any other text is shown as
			// given, left-aligned.
			if (errorMsg == null || "".equals(errorMsg.trim())) {
				content = ctx.getString(R.string.mjet_version_force_dialog);
			}
			dialog.setTitleText(ctx.getString(R.string.mjet_version_alert_title));
			dialog.setBodyText(content);
			dialog.setBodyTextGravity(Gravity.LEFT);
			dialog.setMiddleButton(ctx.getString(R.string.mjet_alert_update_ok)
					, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog is dismissed first, then the new client is downloaded
							// with the caller's context; the callback below decides what follows.
							MPUpgradeManager.getInstance().downloadNewClient(context, null,
									new MPUpgradeManager.UpgradeCallback() {

										@Override
										public void successUpgrade(File file) {
											// Installs only when a file was actually produced and
											// exists on disk; the needless-upgrade and cancelled
											// outcomes do nothing.
											if (file != null && file.exists()) {
												PackageUtils.installPackage(Commons.getApplicationContext(), file);
											}
										}

										@Override
										public void needlessUpgrade() {

										}

										@Override
										public void cancelUpgrade() {

										}

										@Override
										public void onFailed(String errorMsg) {
											// Download failures are reported as a short toast on
											// the caller's context, after the dialog is already
											// gone.
											Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
										}
									});
						}
					});

			// Cancelling, rather than pressing update, calls Commons.exit() before dismissing; the
			// update button is the only other way out of this dialog.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					Commons.exit();
					dialog.dismiss();
				}
			});

		}

		return dialog;
	}


	/**
	 * 错误信息提示
	 *
	 * @param context
	 * @param msg
	 * @return
	 */
	@Override
	public IDialog createDialogForNotify(Context context, String msg) {
		// 提示框
		IDialog dialog = createDialog(context);
		Context ctx = getHostContext();
		dialog.setTitleText(ctx.getString(R.string.mjet_alert_dialog_title_warn_error));
		dialog.setBodyText(msg);
		// Also makes the bottom area visible and repeats the outside-touch setting already applied
		// in createDialog.
		dialog.setBottomVisibility(View.VISIBLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMiddleButton(ctx.getString(R.string.mjet_alert_dialog_ok)
				, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		return dialog;
	}

	/**
	 * Every fixed string is read through the application context, so text lookup does not depend
	 * on the context passed to the builders.
	 */
	private static Context getHostContext() {
		return Commons.getApplicationContext();
	}
}
