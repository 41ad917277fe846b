package com.huawei.mjet.widget.dialog;

import android.content.Context;

/**
 * MJet 对话框工厂
 */
public class MPDialogFactory {

    private static MPDialogFactory instance;

    public static synchronized MPDialogFactory getInstance() {
        if (instance == null) {
            instance = new MPDialogFactory();
        }
        return instance;
    }

    /**
     * 普通对话框
     */
    public IDialog createMJetDialog(Context context) {
        return new MPDialog(context);
    }

    /**
     * 进度对话框
     * @param progressStyle {@link IProgressDialog#PROGRESS_STYLE_HORIZONTAL} 或 {@link IProgressDialog#PROGRESS_STYLE_SPINNER}
     */
    public IProgressDialog createMJetProgressDialog(Context context, int progressStyle) {
        return new MPProgressDialog(context, progressStyle);
    }

    /**
     * 进度对话框
     * @param dialogStyle 对话框主题资源 ID，0 为默认主题
     * @param progressStyle 进度样式
     */
    public IProgressDialog createProgressDialog(Context context, int dialogStyle, int progressStyle) {
        return new MPProgressDialog(context, dialogStyle, progressStyle);
    }
}
