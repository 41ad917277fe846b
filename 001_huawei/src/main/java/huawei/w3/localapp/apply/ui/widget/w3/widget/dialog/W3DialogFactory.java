/*
 * Creates dialogs through one lazily created shared instance. Plain dialogs are W3Dialog, and
 * progress dialogs are W3ProgressDialog built for the horizontal or spinner style.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

import android.content.Context;

import com.w3.ui.widget.dialog.IW3Dialog;

public class W3DialogFactory {

    protected static final String LOG_TAG = W3DialogFactory.class.getSimpleName();

    private static W3DialogFactory instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances; the instance is
     * never reset.
     */
    public static synchronized W3DialogFactory getInstance() {
        if (null == instance) {
            instance = new W3DialogFactory();
        }
        return instance;
    }

    public IW3Dialog createDialog(Context context) {
        return new W3Dialog(context);
    }

    /**
     * Only dialogStyle 1 with the horizontal or spinner style produces a dialog. Every other
     * combination returns null, for example dialogStyle 2 with the spinner style.
     */
    public IW3ProgressDialog createProgressDialog(Context context, int dialogStyle, int progressStyle) {
        W3ProgressDialog dialog = null;
        switch (dialogStyle) {
        case 1:
            switch (progressStyle) {
            case W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL:
                dialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL);
                break;
            case W3ProgressDialog.PROGRESS_STYLE_SPINNER:
                dialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_SPINNER);
                break;
            }

            break;
        }
        return dialog;
    }

    /**
     * Any style other than horizontal falls back to the spinner, so this overload never returns
     * null.
     */
    public IW3ProgressDialog createProgressDialog(Context context, int progressStyle) {
        W3ProgressDialog dialog;
        switch (progressStyle) {
        case W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL:
            dialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_HORIZONTAL);
            break;
        case W3ProgressDialog.PROGRESS_STYLE_SPINNER:
            dialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_SPINNER);
            break;
        default:
            dialog = new W3ProgressDialog(context, W3ProgressDialog.PROGRESS_STYLE_SPINNER);
            break;
        }
        return dialog;
    }

}
