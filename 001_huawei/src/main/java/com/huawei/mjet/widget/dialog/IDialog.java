/*
 * Declares what a dialog with a title area, a body area and a bottom bar of up to three buttons
 * must support, on top of DialogInterface. Button clicks are reported through
 * DialogInterface.OnClickListener, and MPDialog is one implementation.
 */
package com.huawei.mjet.widget.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * MJet 对话框接口：标题、正文、底部左中右三个按钮
 */
public interface IDialog extends DialogInterface {

    void setTitleText(CharSequence titleText);

    void setTitleVisibility(int visibility);

    void setBodyText(String bodyText);

    TextView getBodyTextView();

    void setBodyContentView(View contentView, ViewGroup.LayoutParams layoutParams);

    void setBottomVisibility(int visibility);

    /**
     * In MPDialog the left, middle and right buttons report BUTTON_NEGATIVE, BUTTON_NEUTRAL and
     * BUTTON_POSITIVE.
     */
    void setLeftButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setRightButton(CharSequence text, DialogInterface.OnClickListener listener);

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    boolean isShowing();

    void show();
}
