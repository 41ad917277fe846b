/*
 * Builds an alert dialog in code rather than from a layout. It is a rounded white vertical panel
 * holding a title that stays hidden until set, a message, a public container for extra views, and
 * a right-aligned button bar. Buttons are added to the bar as the setters are called, each with
 * equal weight so they share the width. The setters keep the negative button to the left of the
 * positive one and let the single button replace both.
 */
package com.huawei.anyoffice.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's code-built alert: a title, a message, an optional content container and one or two
 * buttons (or a single full-width one).
 */
public class CustomAlertDialog extends Dialog {
    /** Extra content (an input box, for example) goes here, between message and buttons. */
    public final LinearLayout container;

    private final Context mContext;
    private final TextView titleView;
    private final TextView messageView;
    private final LinearLayout buttonBar;
    private Button positive;
    private Button negative;
    private Button single;

    public CustomAlertDialog(Context context, Activity activity) {
        // When an activity is given it is used as the dialog's context instead of the plain
        // context; mContext makes the same choice, so every view is created from it.
        super(activity != null ? activity : context);
        mContext = activity != null ? activity : context;
        // The platform title bar is removed; titleView shows the title instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(Utils.dip2px(mContext, 6));
        root.setBackground(bg);
        int pad = Utils.dip2px(mContext, 16);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(mContext);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        // Hidden until setTitle gives a non-null title.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(mContext);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                SDKDimens.getInstance(mContext).get_anyoffice_dialog_messsage_text_size());
        messageView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        messageView.setPadding(0, Utils.dip2px(mContext, 10), 0, Utils.dip2px(mContext, 10));
        root.addView(messageView);

        container = new LinearLayout(mContext);
        container.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        buttonBar = new LinearLayout(mContext);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.END);
        root.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The panel is 300 dp wide, converted to pixels for this screen by Utils.dip2px; its
        // height follows the content.
        setContentView(root, new ViewGroup.LayoutParams(Utils.dip2px(mContext, 300),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // setTitle(null) hides the title row again.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageVisibility(int visibility) {
        messageView.setVisibility(visibility);
    }

    /**
     * Appends a button to the bar with width 0 and the given weight, so the bar divides its width
     * by weight. Two buttons of weight 1 get half each, and a lone button takes all of it.
     */
    private Button button(String text, View.OnClickListener listener, float weight) {
        Button b = new Button(mContext);
        b.setText(text);
        b.setAllCaps(false);
        b.setOnClickListener(listener);
        buttonBar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return b;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        // Calling again replaces the earlier negative button instead of adding a second one.
        if (negative != null) {
            buttonBar.removeView(negative);
        }
        negative = button(text, listener, 1);
        if (positive != null) {
            // keep the negative button on the left
            buttonBar.removeView(positive);
            // Removing the positive button and adding it back moves it to the end of the bar, to
            // the right of the new negative one.
            buttonBar.addView(positive, positive.getLayoutParams());
        }
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        if (positive != null) {
            buttonBar.removeView(positive);
        }
        // Appended last, so it lands to the right of any negative button already in the bar.
        positive = button(text, listener, 1);
    }

    /** One button across the whole width, replacing the others. */
    public void setSignalButton(String text, View.OnClickListener listener) {
        // Clears every button, including an earlier single one, and forgets positive and negative
        // so later setters don't try to remove views that are no longer in the bar.
        buttonBar.removeAllViews();
        positive = null;
        negative = null;
        single = button(text, listener, 1);
    }

    public Button getSignalButton() {
        // null until setSignalButton has been called.
        return single;
    }
}
