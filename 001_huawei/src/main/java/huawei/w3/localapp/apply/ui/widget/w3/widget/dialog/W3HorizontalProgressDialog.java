/*
 * A W3Dialog whose body content is replaced by an inflated horizontal progress layout holding a
 * ProgressBar and a percentage label. The base constructor builds the dialog first, and then this
 * class's own setupDialog installs the progress view. If the layout lacks the bar or label, the
 * progress methods do nothing, getProgress returns 0 and getProgressText returns an empty string.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import huawei.w3.localapp.apply.R;

/**
 * 横向进度条对话框实现
 *
 */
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

    /**
     * This is private, so it does not replace W3Dialog's setupDialog; both run, base first.
     * Inflating with a null root means the layout params are supplied here: full width, height
     * wrapping the content.
     */
    private void setupDialog() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.w3_widget_dialog_horizontal_progress_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        super.setBodyContentView(view, params);
        progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);
        progressText = (TextView) view.findViewById(R.id.dialog_progress_text);
    }

    /**
     * Shows the value as percent text and resets the maximum to 100 on every call. For example, 45
     * reads "45%", and any earlier setMax value is overwritten.
     */
    @Override
    public void setProgress(int value) {
        if (null != progressBar) {
            progressBar.setProgress(value);
            setProgressText(value + "%");
            setMax(100);
        }
    }

    @Override
    public int getProgress() {
        if (null != progressBar) {
            return progressBar.getProgress();
        }
        return 0;
    }

    @Override
    public void setMax(int max) {
        if (null != progressBar) {

            progressBar.setMax(max);
        }
    }

    /**
     * Intentionally empty: this dialog is always horizontal and ignores the requested style.
     */
    @Override
    public void setProgressStyle(int style) {
    }

    @Override
    public void setProgressText(String strText) {
        if (null != progressText) {
            progressText.setText(strText);
        }
    }

    @Override
    public String getProgressText() {
        String txt = "";
        if (null != progressText) {
            txt = progressText.getText().toString();
        }
        return txt;
    }
}
