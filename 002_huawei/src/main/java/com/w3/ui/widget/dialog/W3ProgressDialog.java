package com.w3.ui.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.w3.widget.R;

/**
 * Progress dialog in one of two styles chosen at construction: PROGRESS_STYLE_HORIZONTAL puts a
 * bar with a percentage into the body of the W3Dialog layout (title and buttons stay usable);
 * PROGRESS_STYLE_SPINNER replaces the whole content with a turning icon and a text.
 */
public class W3ProgressDialog extends W3Dialog implements IW3ProgressDialog {
    private ProgressBar progressBar;         // 横向进度条
    private TextView progressText;           // 进度文本或提示文字

    public W3ProgressDialog(Context context, int progressStyle) {
        super(context, progressStyle == PROGRESS_STYLE_HORIZONTAL ? R.style.w3_widget_dialog_baseDialog
                : R.style.w3_widget_dialog_progressDialog);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (progressStyle == PROGRESS_STYLE_HORIZONTAL) {
            View view = inflater.inflate(R.layout.w3_widget_dialog_horizontal_progress_layout, null);
            setBodyContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            progressBar = (ProgressBar) view.findViewById(R.id.dialog_progress_bar);
            progressText = (TextView) view.findViewById(R.id.dialog_progress_text);
        } else {
            setupSpinner(inflater);
        }
    }

    private void setupSpinner(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.w3_widget_dialog_progress_layout, null);
        progressText = (TextView) view.findViewById(R.id.progress_text);
        final ImageView loadIcon = (ImageView) view.findViewById(R.id.dialog_progress_loading_icon);
        final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.w3_widget_dialog_spiner_processing);
        animation.setInterpolator(new LinearInterpolator());
        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                loadIcon.startAnimation(animation);
            }
        });
    }

    /**
     * Horizontal: sets the bar and shows "value%". Spinner: no bar, nothing to show.
     */
    public void setProgress(int value) {
        if (progressBar != null) {
            progressBar.setProgress(value);
            setProgressText(value + "%");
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

    /**
     * The layout is chosen at construction, so the style cannot change afterwards.
     */
    public void setProgressStyle(int progressStyle) {
        // fixed at construction
    }
}
