package com.huawei.mjet.request.async;

import com.huawei.mjet.widget.dialog.IProgressDialog;

/**
 * 请求进度对话框的创建与更新
 */
public interface IRequestProgressDilaog {

    /** 水平进度条 */
    int PROGRESSDIALOG_STYLE_HORIZONAL = 11;

    /** 环形进度 */
    int PROGRESSDIALOG_STYLE_SPINNER = 12;

    /**
     * 按样式创建进度对话框（未显示）
     */
    IProgressDialog initProgressDialog(int style);

    /**
     * 更新进度
     */
    void publishProgress(IProgressDialog progressDialog, int style, int progress);
}
