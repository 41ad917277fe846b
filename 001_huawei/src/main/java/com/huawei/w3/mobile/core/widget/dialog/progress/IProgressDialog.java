package com.huawei.w3.mobile.core.widget.dialog.progress;

import com.huawei.w3.mobile.core.widget.dialog.IDialog;

/**
 * A framework dialog showing the progress of a long operation: horizontal (11) with a value out
 * of a maximum, or spinner (12).
 */
public interface IProgressDialog extends IDialog {

    public void setProgress(int progress);

    public int getProgress();

    public int getMaxProgress();

    public String getProgressText();

    public String getTitleCompleteSizeText();

    public void setProgressStyle(int style);

    public void setProgressListener(IProgressChangeListener listener);

    public IProgressChangeListener getProgressListener();

    public void setTitleChangeListener(IDialogTitleChangeListener titleChangeListener);

    public IDialogTitleChangeListener getTitleChangeListener();
}
