package com.w3.ui.widget.dialog;

/**
 * Construction parameters of a W3Dialog: the theme the dialog window is built with.
 */
public class W3DialogParams {
    private int dialogTheme;

    public W3DialogParams(int dialogTheme) {
        this.dialogTheme = dialogTheme;
    }

    public int getDialogTheme() {
        return dialogTheme;
    }
}
