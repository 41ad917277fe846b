/*
 * Extends the dialog contract with a progress bar, its caption, value and maximum; the style
 * constants choose the bar shape when one is created.
 */
package com.huawei.mjet.widget.dialog;

/**
 * MJet 进度对话框接口：带进度条的 MJet 对话框
 */
public interface IProgressDialog extends IDialog {

    /** 水平进度条 */
    int PROGRESS_STYLE_HORIZONTAL = 11;

    /** 环形进度 */
    int PROGRESS_STYLE_SPINNER = 12;

    /** 不显示进度 */
    int PROGRESS_STYLE_NONE = -10;

    void setProgressText(String progressText);

    void setProgress(int value);

    int getProgress();

    void setMax(int max);
}
