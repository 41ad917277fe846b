/*
 * Shows a horizontal progress bar with a text caption in the body area of a W3Dialog. Each
 * constructor runs the parent's setup first and then its own setupDialog, which inflates the
 * progress layout, places it in the body and caches the bar and caption. The accessors do nothing,
 * or return 0 or an empty string, when the bar or caption was not found.
 */
package huawei.w3.collections.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;

public class W3HorizontalProgressDialog extends W3Dialog implements IW3ProgressDialog {

    /** 进度条组件 */
    private ProgressBar progressBar;
    /** 进度文本描述 */
    private TextView progressText;

    public W3HorizontalProgressDialog(Context context) {
        super(context);
        setupDialog();
    }

    public W3HorizontalProgressDialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }

    public W3HorizontalProgressDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    /**
     * 
     * 方法功能描述：初始化对话框，并且加载水平进度条布局
     * 
     */
    private void setupDialog() {
        // This private method does not override W3Dialog's private setupDialog of the same name;
        // the parent's version has already run, so the body area exists here.
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewContent =
            inflater.inflate(R.layout.w3_widget_dialog_horizontal_progress_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Replaces whatever the body area held with the progress layout, full width and as tall as
        // its content.
        super.setBodyContentView(viewContent, params);
        this.progressBar = (ProgressBar)viewContent.findViewById(R.id.dialog_progress_bar);
        this.progressText = (TextView)viewContent.findViewById(R.id.dialog_progress_text);
    }

    /** {@inheritDoc} */
    @Override
    public void setProgress(int value) {
        if (progressBar != null) {
            // Treats the value as a percentage: the caption becomes the value followed by "%", and
            // the maximum is reset to 100 on every call, overwriting any earlier setMax. For
            // example, setProgress(40) shows "40%" with the bar at 40 of 100.
            progressBar.setProgress(value);
            setProgressText(value + "%");
            setMax(100);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getProgress() {
        return progressBar != null ? progressBar.getProgress() : 0;
    }

    /** {@inheritDoc} */
    @Override
    public void setMax(int value) {
        if (progressBar != null) {
            progressBar.setMax(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setProgressText(String value) {
        if (progressText != null) {
            progressText.setText(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public String getProgressText() {
        return progressText != null ? progressText.getText().toString() : "";
    }

    /** {@inheritDoc} */
    @Override
    public void setProgressStyle(int value) {
    }
}
