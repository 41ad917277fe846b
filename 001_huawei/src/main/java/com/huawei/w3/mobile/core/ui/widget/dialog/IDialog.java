package com.huawei.w3.mobile.core.ui.widget.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A framework dialog with a title, a body and a bottom row of up to three buttons (left, middle,
 * right); each part can be replaced by a view or hidden.
 */
public interface IDialog extends DialogInterface {

    public void setLeftButton(CharSequence text, OnClickListener listener);

    public void setMiddleButton(CharSequence text, OnClickListener listener);

    public void setRightButton(CharSequence text, OnClickListener listener);

    public void setTitleContentView(View view, ViewGroup.LayoutParams params);

    public void setTitleVisibility(int visibility);

    public void setTitleText(CharSequence text);

    public void setBodyContentView(View view, ViewGroup.LayoutParams params);

    public void setBodyVisibility(int visibility);

    public void setBodyText(CharSequence text);

    public void setBodyTextGravity(int gravity);

    public void setBottomContentView(View view, ViewGroup.LayoutParams params);

    public void setBottomVisibility(int visibility);

    public void setCancelable(boolean flag);

    public void setCanceledOnTouchOutside(boolean cancel);

    public void setOnCancelListener(OnCancelListener listener);

    public Window getWindow();

    public boolean isShowing();

    public void show();
}
