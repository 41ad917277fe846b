/*
 * Adds control of the progress value, maximum, text and style to the dialog contract.
 */
package com.w3.ui.widget.dialog;

public interface IW3ProgressDialog extends IW3Dialog {
    //进度条风格标识
    public static final int PROGRESS_STYLE_NONE = -10;
    public static final int PROGRESS_STYLE_HORIZONTAL = 11;  // 横向的进度条
    public static final int PROGRESS_STYLE_SPINNER = 12;     // 圆形的进度条

    public void setProgress(int value);

    public int getProgress();

    public void setMax(int max);

    public void setProgressText(String text);

    public String getProgressText();

    public void setProgressStyle(int progressStyle);
}
