package huawei.w3.collections.widget.dialog;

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
