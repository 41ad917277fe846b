package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

/**
 * Settings a W3Dialog is built with: the theme of the dialog window.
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
