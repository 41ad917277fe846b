/*
 * Turns the base dialog into a horizontal progress dialog with a custom title and subtitle. Java
 * runs MPDialog's setupDialog inside the super constructor, then this class's own private
 * setupDialog. That second setup puts the progress layout in the body and a title layout in the
 * title area, fixes the width at 318 dip and hides the separator line. Progress calls go to the
 * NumberProgressBar. setProgressText and setProgressStyle are empty, and getProgressText returns
 * an empty string.
 */
package com.huawei.w3.mobile.core.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.DisplayUtils;

/**
 * 自定义水平进度框
 */
public class MPHorizontalProgressDialog extends MPDialog implements IProgressDialog {
	
	private static final String TAG = MPHorizontalProgressDialog.class.getSimpleName();
	
	private NumberProgressBar progressBar;
	private TextView titleTextView;
	private TextView subTitleTextView;

	MPHorizontalProgressDialog(Context context) {
		super(context);
		setupDialog();
	}

	MPHorizontalProgressDialog(Context context, int theme) {
		super(context, theme);
		setupDialog();
	}

	MPHorizontalProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		setupDialog();
	}

	/**
	 * Private, so it does not override MPDialog's setupDialog; both run, base first.
	 */
	private void setupDialog() {
		LayoutInflater mInflater = (LayoutInflater) getW3AppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		View mView = mInflater.inflate(R.layout.mjet_horizontal_progress_dialog , null );
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		super.setBodyContentView(mView, params);
		// One dip of side padding and no vertical padding around the progress layout.
		getBodyLayout().setPadding(DisplayUtils.dip2px(getW3AppContext(), 1.0F), 0, DisplayUtils.dip2px(getW3AppContext(), 1.0F), 0);
		
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		para.topMargin = 0;
		
		// Replaces the body's layout params with full width, wrap-content height and a zero top
		// margin.
		getBodyLayout().setLayoutParams(para);
		
		// Found through the dialog because the inflated body view is now attached to it; stays
		// null if the layout has no number_progress view, which the progress methods check.
		progressBar = (NumberProgressBar) findViewById(R.id.number_progress);
		
		View titleView = mInflater.inflate(R.layout.mjet_horizontal_progress_dialog_title, null);
		super.setTitleContentView(titleView, null);
		// Looked up after the title view is added, for the same reason.
		titleTextView = (TextView) findViewById(R.id.title_text);
		subTitleTextView = (TextView) findViewById(R.id.title_complete_total_size_text);
		
		setDialogWidth(318);
		setSeparatorLineVisibility(View.GONE);
	}

	@Override
	public void setProgress(int value) {
		// Without a progress bar the call does nothing, and getProgress reports 0.
		if(progressBar != null) {
			progressBar.setProgress(value);
			setProgressText(value + "%");
		}
	}

	@Override
	public int getProgress() {
		int curValue = 0;
		if(progressBar != null) {
			curValue = progressBar.getProgress();
		}
		
		return curValue;
	}

	@Override
	public void setMax(int max) {
		if(progressBar != null) {
			progressBar.setMax(max);
		}
	}

	/* (non-Javadoc)
	 * Method which isn't supported in MPHorizontalProgressDialog.
	 * @see com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog#setProgressText(java.lang.String)
	 */
	@Override
	public void setProgressText(String progressText) {}

	/* (non-Javadoc)
	 * Method which isn't supported in MPHorizontalProgressDialog.
	 * @see com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog#getProgressText()
	 */
	@Override
	public String getProgressText() {
		return "";
	}

	/* (non-Javadoc)
	 * Method which isn't supported in MPHorizontalProgressDialog.
	 * @see com.huawei.w3.mobile.core.ui.widget.dialog.IProgressDialog#setProgressStyle(int)
	 */
	@Override
	public void setProgressStyle(int style) {}

	@Override
	public void setTitleText(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			// Writes to the title view inflated in setupDialog, not the base dialog's title view.
			titleTextView.setText(text);
		}
	}

	@Override
	public void setSubTitleText(CharSequence subTitle) {
		// Empty subtitle leaves the previous text.
		if (!TextUtils.isEmpty(subTitle)) {
			subTitleTextView.setText(subTitle);
		}
	}
}
