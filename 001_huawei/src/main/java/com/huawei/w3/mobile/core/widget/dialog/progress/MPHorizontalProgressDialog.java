/*
 * Horizontal progress bar screen shown as its own dialog activity. During setup it builds a title
 * area and a body holding a NumberProgressBar, then fetches the IProgressDialog registered in the
 * application's modal dialog map under this screen's dialog id. The initial title, size text,
 * maximum and progress are copied from that object once, and listeners installed on it afterwards
 * carry later changes into the views. Back presses are passed on to the registered dialog's cancel
 * listener.
 */
package com.huawei.w3.mobile.core.widget.dialog.progress;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.app.IApplication;
import com.huawei.w3.mobile.core.app.MPFrontiaApplication;
import com.huawei.w3.mobile.core.ui.widget.dialog.NumberProgressBar;
import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.huawei.w3.mobile.core.widget.dialog.MPDialog;

/**
 * 
 * <PRE>
 * 加载进度展示页面
 * 
 * </PRE>
 * 
 */
public class MPHorizontalProgressDialog extends MPDialog {

    private NumberProgressBar progressBar;

    private TextView progressText;
    private TextView titleTextView;
    private TextView titleCompleteAndTotalSizeView;

    @Override
    protected void setupDialog() {
        super.setupDialog();
        LayoutInflater inflater = LayoutInflater.from(this);
        View titleContainer = inflater.inflate(R.layout.mjet_horizontal_progress_dialog_title, null);
        LinearLayout.LayoutParams titleContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 26 dp gap is converted to pixels for this screen's density.
        titleContainerParams.topMargin = DisplayUtils.dip2px(this, 26); // 设置标题上边间距
        super.setTitleContentView(titleContainer, titleContainerParams);

        // The title views are looked up only after the title layout has been handed to
        // setTitleContentView, so findViewById can reach them.
        titleTextView = (TextView) findViewById(R.id.title_text);
        titleCompleteAndTotalSizeView = (TextView) findViewById(R.id.title_complete_total_size_text);
        // Filled in here, before the body exists, because it needs only the two title views.
        setProgressTitleContent();

        View progressDialogBody = inflater.inflate(R.layout.mjet_horizontal_progress_dialog, null);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        super.setBodyContentView(progressDialogBody, progressParams);

        // The bar must be found before setProgressContent runs, because that method writes to it
        // without a null check.
        progressBar = (NumberProgressBar) findViewById(R.id.number_progress);
        setProgressContent();
    }

    /**
     * Overrides the dialog width with a fixed 318 dp, converted to pixels for the current density.
     */
    protected int getDialogWidth() {
        return DisplayUtils.dip2px(this, 318); // 设置宽度
    }

    /**
     * 设置title和完成进度的进度文本内容
     */
    private void setProgressTitleContent() {
        // Nothing changes if no dialog is registered under this id, and empty strings are skipped
        // so the layout's own text stays.
        IApplication application = MPFrontiaApplication.getInstance();
        IProgressDialog progressDialog =
            (IProgressDialog) application.getModalDialogMap().get(getDialogId());
        if (progressDialog != null) {
            if (!TextUtils.isEmpty(progressDialog.getTitleText()) && titleTextView != null) {
                titleTextView.setText(progressDialog.getTitleText());
            }
            if (!TextUtils.isEmpty(progressDialog.getTitleCompleteSizeText()) && titleCompleteAndTotalSizeView != null) {
                titleCompleteAndTotalSizeView.setText(progressDialog.getTitleCompleteSizeText());
            }
        }
    }

    /**
     * Copies the stored maximum, progress and progress text into the views once, then installs
     * listeners on the registered dialog so later percentage, size and title updates reach this
     * screen. A stored maximum of 0 or less leaves the bar's own maximum, and a negative progress
     * leaves its current value.
     */
    private void setProgressContent() {
        IApplication application = MPFrontiaApplication.getInstance();
        IProgressDialog progressDialog =
            (IProgressDialog) application.getModalDialogMap().get(getDialogId());
        IProgressChangeListener mProgressChangeListener;
        IDialogTitleChangeListener mTitleChangeListener;
        if (progressDialog != null) {
            if (progressDialog.getMaxProgress() > 0) {
                this.setMax(progressDialog.getMaxProgress());
            }
            if (progressDialog.getProgress() >= 0) {
                progressBar.setProgress(progressDialog.getProgress());
            }
            if (!TextUtils.isEmpty(progressDialog.getProgressText())) {
                this.setProgressText(progressDialog.getProgressText());
            }

            mProgressChangeListener = new IProgressChangeListener() {

                @Override
                public void onProgressChange(int percentProgress) {
                    progressBar.setProgress(percentProgress);
                    // The percentage also becomes the progress text, so 42 shows as "42%".
                    setProgressText(percentProgress + "%");
                }

                @Override
                public void onProgressSizeChange(String completeAndTotalSizeString) {
                    // 完成和总文件大小
                    if (titleCompleteAndTotalSizeView != null) {
                        titleCompleteAndTotalSizeView.setText(completeAndTotalSizeString);
                    }

                }
            };
            mTitleChangeListener = new IDialogTitleChangeListener() {

                @Override
                public void onTitleChange(String titleString) {
                    // setTitleText here resolves to the enclosing screen's own method, not to the
                    // registered dialog.
                    setTitleText(titleString);
                }
            };
            // With both listeners installed, whoever holds the dialog object can update this open
            // screen directly.
            progressDialog.setProgressListener(mProgressChangeListener);
            progressDialog.setTitleChangeListener(mTitleChangeListener);
        }
    }

    /**
     * 获取进度值
     * 
     * @return 进度
     */
    public int getProgress() {
        // Returns 0 when called before setup has found the bar.
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    /**
     * 设置进度最大值
     * 
     * @param max 进度最大值
     */
    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    /**
     * 设置进度文本值
     * 
     * @param text 进度文本值
     */
    public void setProgressText(String text) {
        // Does nothing while no progress text view is bound.
        if (this.progressText != null) {
            this.progressText.setText(text);
        }
    }

    /**
     * 返回进度文本值
     * 
     * @return 进度文本
     */
    public String getProgressText() {
        // Returns an empty string when no text view is bound.
        return this.progressText != null ? this.progressText.getText().toString() : "";
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then the registered dialog's cancel listener is told,
        // with the dialog object passed as the cancelled interface.
        super.onBackPressed();
        IApplication application = MPFrontiaApplication.getInstance();
        IProgressDialog progressDialog =
            (IProgressDialog) application.getModalDialogMap().get(getDialogId());
        if (progressDialog != null && progressDialog.getOnCancelListener() != null) {
            progressDialog.getOnCancelListener().onCancel(progressDialog);
        }
    }

}
