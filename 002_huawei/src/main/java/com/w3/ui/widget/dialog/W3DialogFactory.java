/*
 * Hands out a lazily created shared factory that builds dialogs behind the interfaces. The
 * three-argument progress method can return null. The two-argument one always returns a
 * W3ProgressDialog and falls back to the spinner style for unknown values.
 */
package com.w3.ui.widget.dialog;

import android.content.Context;

public class W3DialogFactory {
    protected static final String LOG_TAG = W3DialogFactory.class.getSimpleName();

    private static W3DialogFactory instance = null;
    /**
     * Synchronized so that concurrent first calls create only one instance; later calls return the
     * same object.
     */
    public static synchronized W3DialogFactory getInstance() {
        if(instance == null ) {
            instance = new W3DialogFactory();
        }

        return instance;
    }

    public IW3Dialog createDialog(Context context) {
        // Uses the single-context constructor, so the base dialog theme applies.
        return new W3Dialog(context);
    }

    /**
     * Only the MPDIALOG style combined with the horizontal or spinner style yields a dialog.
     * ALERTDIALOG, any other dialog style, or any other progress style returns null, so callers
     * must check the result. For example, (0x01, 11) builds a horizontal one, while (0x02, 11)
     * returns null.
     */
    public IW3ProgressDialog createProgressDialog(Context context, int dialogStyle, int progressStyle) {
        W3ProgressDialog progressDialog = null;
        switch (dialogStyle) {
            case IW3Dialog.DIALOG_STYLE_MPDIALOG :
                switch (progressStyle) {
                    case W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL :
                        progressDialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL);
                        break;
                    case W3ProgressDialog.PROGRESS_STYLE_SPINNER :
                        progressDialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_SPINNER);
                        break;
                    default :
                        break;
                }
                break;
            case IW3Dialog.DIALOG_STYLE_ALERTDIALOG :
                break;
            default :
                break;

        }

        return progressDialog;
    }

    /**
     * 1. 创建一个ProgressDialog，实现IW3ProgressDialog接口，
     * 2. 未知的进度条风格默认创建圆形的ProgressDialog。
     * @param context
     * @param progressStyle
     * @return
     */
    public IW3ProgressDialog createProgressDialog(Context context, int progressStyle) {
        W3ProgressDialog progressDialog = null;
        switch (progressStyle) {
            case W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL :
                progressDialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL);
                break;
            case W3ProgressDialog.PROGRESS_STYLE_SPINNER :
                progressDialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_SPINNER);
                break;
            default :
                progressDialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_SPINNER);
                break;

        }

        return progressDialog;
    }
}
