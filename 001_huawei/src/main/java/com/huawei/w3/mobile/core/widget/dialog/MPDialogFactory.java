package com.huawei.w3.mobile.core.widget.dialog;

import com.huawei.w3.mobile.core.widget.dialog.progress.IProgressDialog;
import com.huawei.w3.mobile.core.widget.dialog.progress.MPProgressDialog;

/**
 * The DialogFactory creates an IDialog/IProgressDialog based on the type.
 * 
 */
public class MPDialogFactory {

    protected static final String LOG_TAG = MPDialogFactory.class.getSimpleName();

    private static MPDialogFactory instance = null;

    private MPDialogFactory() {
    };

    /**
     * Use this method to get only instance of DialogFactory.
     * 
     * @return DialogFactory The only instance of DialogFactory.
     */
    public static synchronized MPDialogFactory getInstance() {
        // Lazily created; synchronized so concurrent first calls share one instance.
        if (instance == null) {
            instance = new MPDialogFactory();
        }
        return instance;
    }

    /**
     * create a mjet dialog
     * 
     */
    public IDialog createMJetDialog() {
        // Returns a new dialog on every call.
        return new MPAlertDialog();
    }

    /**
     * Pass progress style 11 or 12; any other value falls back to 12.
     * 
     * @param style
     * @return IProgressDialog
     */
    public IProgressDialog createMJetProgressDialog(int style) {
        MPProgressDialog progressDialog;
        switch (style) {
        case 11:
            progressDialog = new MPProgressDialog(11);
            break;
        case 12:
            progressDialog = new MPProgressDialog(12);
            break;
        // Any style other than 11 or 12 is treated as 12.
        default:
            progressDialog = new MPProgressDialog(12);
        }
        return progressDialog;
    }
}
