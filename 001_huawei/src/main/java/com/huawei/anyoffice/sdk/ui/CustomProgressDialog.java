/*
 * Shows a dark rounded box with a spinner and a message, built in code and created only through
 * getLoadingDialog. show() is gated by canShow, which starts false. A caller must call
 * setCanShow(true) before show has any effect, and can set it back to false to block later show
 * calls.
 */
package com.huawei.anyoffice.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small "loading" box: a spinner and a message. show() takes effect only while setCanShow(true)
 * is in force, so a stale handler message cannot pop it up again.
 */
public class CustomProgressDialog extends Dialog {
    private final TextView messageView;
    private boolean canShow;

    private CustomProgressDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xDD, 0x22, 0x22, 0x22));
        bg.setCornerRadius(Utils.dip2px(context, 6));
        root.setBackground(bg);
        int pad = Utils.dip2px(context, 16);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(pad, 0, 0, 0);
        messageView.setText(message);
        root.addView(messageView);
        setContentView(root);
        // Not cancelable, so the back key does not dismiss it; the code that showed it has to
        // dismiss it.
        setCancelable(false);
    }

    /** null when the context is a finishing activity. */
    public static CustomProgressDialog getLoadingDialog(Context context, String message) {
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) {
            // Callers must handle a null return here.
            return null;
        }
        return new CustomProgressDialog(context, message);
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        if (canShow) {
            // setCanShow(false) does not hide a dialog that is already visible; it only makes
            // later show calls do nothing.
            super.show();
        }
    }
}
