/*
 * Extends IW3Dialog with progress controls: a maximum, a current value, a display style taken from
 * the three style constants, and a text label that can be set and read back.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

import com.w3.ui.widget.dialog.IW3Dialog;

public interface IW3ProgressDialog extends IW3Dialog {
    int PROGRESS_STYLE_NONE = -10;
    int PROGRESS_STYLE_HORIZONTAL = 11;
    int PROGRESS_STYLE_SPINNER = 12;

    void setMax(int max);

    int getProgress();

    void setProgress(int value);

    void setProgressStyle(int style);

    void setProgressText(String strText);

    String getProgressText();

}
