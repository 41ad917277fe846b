/*
 * Keeps one lazily created shared factory that builds dialogs: a plain W3Dialog, or a
 * W3ProgressDialog with a chosen progress style.
 */
package huawei.w3.collections.widget.dialog;

import android.content.Context;

import com.w3.ui.widget.dialog.IW3Dialog;

public class W3DialogFactory {
    protected static final String LOG_TAG = W3DialogFactory.class.getSimpleName();

    private static W3DialogFactory instance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized W3DialogFactory getInstance() {
        if (instance == null) {
            instance = new W3DialogFactory();
        }
        return instance;
    }

    public IW3Dialog createDialog(Context context) {
        return new W3Dialog(context);
    }

    /**
     * 
     * 方法功能描述：创建一个进度条对话框
     *
     * @param context 上下文
     * @param dialogStyle 对话框类型[1:按进度条样式创建对话框;其他值返回null]
     * @param progressStyle 进度条样式[PROGRESS_STYLE_HORIZONTAL:水平进度条;PROGRESS_STYLE_SPINNER:圆形进度条;其他值返回null]
     * @return 进度条对话框，未创建时为null
     */
    public IW3ProgressDialog createProgressDialog(Context context, int dialogStyle, int progressStyle) {
        // For example, (context, 0, PROGRESS_STYLE_SPINNER) and (context, 1, PROGRESS_STYLE_NONE)
        // both return null, so callers must check the result before using it.
        W3ProgressDialog progressDialog = null;
        switch (dialogStyle) {
            case 1:
                switch (progressStyle) {
                    case IW3ProgressDialog.PROGRESS_STYLE_HORIZONTAL:
                        progressDialog = new W3ProgressDialog(context, IW3ProgressDialog.PROGRESS_STYLE_HORIZONTAL);
                        break;
                    case IW3ProgressDialog.PROGRESS_STYLE_SPINNER:
                        progressDialog = new W3ProgressDialog(context, IW3ProgressDialog.PROGRESS_STYLE_SPINNER);
                        break;
                    case IW3ProgressDialog.PROGRESS_STYLE_NONE:
                    default:
                        break;
                }
                break;
            case 0:
            default:
                break;
        }
        return progressDialog;
    }

    /**
     * Unlike the three-argument form, this never returns null: any style other than horizontal,
     * PROGRESS_STYLE_NONE included, gives a spinner dialog.
     */
    public IW3ProgressDialog createProgressDialog(Context context, int progressStyle) {
        W3ProgressDialog progressDialog = null;
        switch (progressStyle) {
            case IW3ProgressDialog.PROGRESS_STYLE_HORIZONTAL:
                progressDialog = new W3ProgressDialog(context, IW3ProgressDialog.PROGRESS_STYLE_HORIZONTAL);
                break;
            case IW3ProgressDialog.PROGRESS_STYLE_SPINNER:
                progressDialog = new W3ProgressDialog(context, IW3ProgressDialog.PROGRESS_STYLE_SPINNER);
                break;
            // W3ProgressDialog：无进度条显示，则默认显示转轮进度
            default:
                progressDialog = new W3ProgressDialog(context, IW3ProgressDialog.PROGRESS_STYLE_SPINNER);
                break;
        }
        return progressDialog;
    }
}
