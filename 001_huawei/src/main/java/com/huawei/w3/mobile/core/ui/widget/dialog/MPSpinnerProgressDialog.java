/*
 * Shows a loading icon that starts animating shortly after the dialog appears, with an optional
 * text line. Its setupDialog replaces the whole content view set by MPDialog with its own layout.
 * It also makes the dialog cancelable with the back key but not by touching outside. Only
 * setProgressText has an effect; progress, maximum, style and subtitle calls are ignored, and the
 * getters return 0 or an empty string.
 */
package com.huawei.w3.mobile.core.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;

public class MPSpinnerProgressDialog extends MPDialog implements IProgressDialog {

	private static final String TAG = MPSpinnerProgressDialog.class.getSimpleName();
	
	private TextView tv_progress;

	MPSpinnerProgressDialog(Context context) {
		super(context, R.style.w3_widget_dialog_progressDialog);
		setupDialog();
	}

	MPSpinnerProgressDialog(Context context, int theme) {
		super(context, theme);
		setupDialog();
	}

	MPSpinnerProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setupDialog();
	}

	private void setupDialog() {
		LayoutInflater mInflater = (LayoutInflater) getW3AppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = mInflater.inflate(R.layout.w3_widget_dialog_progress_layout, null);

		// Looked up on the inflated view because it is not yet the dialog's content.
		tv_progress = (TextView) contentView.findViewById(R.id.progress_text);
		final ImageView load_icon = (ImageView) contentView.findViewById(R.id.dialog_progress_loading_icon);

		final Animation animation = AnimationUtils
				.loadAnimation(getW3AppContext(),R.anim.w3_widget_dialog_spiner_processing);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the animation's rate constant.
		animation.setInterpolator(lir);

		super.setContentView(contentView);
		super.setCancelable(true);
		super.setCanceledOnTouchOutside(false);
		// Start the loading animation shortly after the dialog is shown
		super.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				// The delay runs on a new thread each time the dialog is shown, so the UI thread
				// is not blocked.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(200L);
						} catch (Exception e) {
							// If the sleep is interrupted, the error is logged and the animation
							// still starts.
							Log.e(TAG, "onShow exception!", e);
						}
						
						// post moves the start back to the icon's UI thread, where views must be
						// changed.
						load_icon.post(new Runnable() {
							
							@Override
							public void run() {
								load_icon.startAnimation(animation);	
							}
						});
					}
				}).start();
			}
		});
	}

	@Override
	public void setProgress(int value) {
	}

	@Override
	public int getProgress() {
		return 0;
	}

	@Override
	public void setMax(int max) {
	}

	@Override
	public void setProgressText(String progressText) {
		// Sets the text even when empty, unlike the title and body text setters.
		tv_progress.setText(progressText);
	}

	/* (non-Javadoc)
	 * Method which isn't supported in MPSpinnerProgressDialog.
	 * @see com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog#getProgressText()
	 */
	@Override
	public String getProgressText() {
		return "";
	}

	/* (non-Javadoc)
	 * Method which isn't supported in MPSpinnerProgressDialog.
	 * @see com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog#setProgressStyle(int)
	 */
	@Override
	public void setProgressStyle(int style) {}
	
	@Override
	public void setSubTitleText(CharSequence subTitle) {}
}
