/*
 * Builds its body in the constructor: a padded LinearLayout holding a ProgressBar and a caption,
 * stacked vertically for the horizontal style and side by side otherwise. Title and bottom areas
 * start hidden, and the overridden title and button setters bring them back when used. setProgress
 * clamps the value into 0..max and moves the bar; for the horizontal style it also rewrites the
 * caption as a percentage. Other styles keep the caption, which starts as a loading string.
 */
package com.huawei.mjet.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;
import com.huawei.mjet.utility.DisplayUtils;

/**
 * MJet 进度对话框：正文区为水平进度条（显示百分比）或环形进度加文字，默认不显示标题与按钮区
 */
public class MPProgressDialog extends MPDialog implements IProgressDialog {

    private final int progressStyle;
    private final ProgressBar progressBar;
    private final TextView progressText;
    /**
     * Default maximum of 100, handed to the bar in the constructor.
     */
    private int max = 100;
    private int progress;

    public MPProgressDialog(Context context, int progressStyle) {
        this(context, 0, progressStyle);
    }

    public MPProgressDialog(Context context, int dialogStyle, int progressStyle) {
        // A theme of 0 selects the default MJet theme, the same one MPDialog(Context) uses.
        super(context, dialogStyle != 0 ? dialogStyle : CR.getStyleId(context, "mjet_baseDialog"));
        this.progressStyle = progressStyle;
        // Any style other than horizontal, including PROGRESS_STYLE_NONE, gets a default
        // ProgressBar next to the caption.
        boolean horizontal = progressStyle == PROGRESS_STYLE_HORIZONTAL;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(horizontal ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DisplayUtils.dip2px(context, 16);
        content.setPadding(padding, padding, padding, padding);
        progressBar = horizontal ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(context);
        progressBar.setMax(max);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                horizontal ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressText = new TextView(context);
        // Beside a spinner the caption gets left padding to separate it from the circle; under a
        // horizontal bar it sits flush.
        progressText.setPadding(horizontal ? 0 : padding, 0, 0, 0);
        content.addView(progressText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setBodyContentView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both stay hidden until one of the overridden setters below shows them again.
        setTitleVisibility(View.GONE);
        setBottomVisibility(View.GONE);
        if (!horizontal) {
            // An id of 0 leaves the caption empty instead of fetching resource 0.
            progressText.setText(CR.getStringsId(context, "mjet_loading") != 0
                    ? context.getString(CR.getStringsId(context, "mjet_loading")) : "");
        }
    }

    public int getProgressStyle() {
        return progressStyle;
    }

    @Override
    public void setTitleText(CharSequence text) {
        super.setTitleText(text);
        // Setting a title also shows the title area that the constructor hid.
        setTitleVisibility(View.VISIBLE);
    }

    @Override
    public void setMiddleButton(CharSequence text, OnClickListener listener) {
        super.setMiddleButton(text, listener);
        setBottomVisibility(View.VISIBLE);
    }

    @Override
    public void setLeftButton(CharSequence text, OnClickListener listener) {
        super.setLeftButton(text, listener);
        setBottomVisibility(View.VISIBLE);
    }

    @Override
    public void setRightButton(CharSequence text, OnClickListener listener) {
        super.setRightButton(text, listener);
        setBottomVisibility(View.VISIBLE);
    }

    @Override
    public void setProgressText(String text) {
        progressText.setText(text);
    }

    @Override
    public void setProgress(int value) {
        // Clamps into 0..max; e.g. with max 50, a value of 80 becomes 50 and -3 becomes 0.
        progress = Math.max(0, Math.min(value, max));
        progressBar.setProgress(progress);
        if (progressStyle == PROGRESS_STYLE_HORIZONTAL) {
            // Integer percentage of the clamped value; e.g. 37 of max 50 gives 37*100/50 = 74%.
            // Math.max(max, 1) keeps a max of 0 from dividing by zero.
            progressText.setText(progress * 100 / Math.max(max, 1) + "%");
        }
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public void setMax(int max) {
        // The stored progress and caption are not recomputed here; they are clamped and rewritten
        // only on the next setProgress call.
        this.max = max;
        progressBar.setMax(max);
    }
}
