/*
 * Puts a horizontal progress bar and its text into the body area of the three-area dialog and maps
 * the progress interface onto them. Each constructor first runs the parent's private setup, which
 * inflates the base layout. It then runs this class's own setup, which inflates the progress
 * layout into the body.
 */
package com.w3.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.w3.widget.R;

public class W3HorizontalProgressDialog extends W3Dialog implements IW3ProgressDialog {
    private ProgressBar progressBar;
    private TextView progressText;

    public W3HorizontalProgressDialog(Context context) {
        super(context);
        setupDialog();
    }

    public W3HorizontalProgressDialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }

    public W3HorizontalProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    private void setupDialog() {
        // 使用代码方式
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.w3_widget_dialog_horizontal_progress_layout, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Goes through the body setter, so anything already in the body container is removed and
        // the progress view spans the full width.
        super.setBodyContentView(view, layoutParams);

        progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);
        progressText = (TextView) view.findViewById(R.id.dialog_progress_text);
    }

    /**
     * 设置Progress，0-100区间之内，并显示百分比文本
     *
     * @param value
     */
    public void setProgress(int value) {
        // The value is read as a percent: the text becomes the value plus "%" and the maximum is
        // reset to 100 on each call, replacing any earlier setMax. For example, setProgress(40)
        // shows "40%" with max 100.
        if (progressBar != null) {
            progressBar.setProgress(value);
            setProgressText(value + "%");
            setMax(100);
        }
    }

    public int getProgress() {
        return (progressBar != null) ? progressBar.getProgress() : 0;
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    public void setProgressText(String text) {
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    public String getProgressText() {
        return (progressText != null) ? progressText.getText().toString() : "";
    }

    public void setProgressStyle(int progressStyle) {
        // 默认使用水平
    }
}
