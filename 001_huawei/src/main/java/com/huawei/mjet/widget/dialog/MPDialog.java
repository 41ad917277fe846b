/*
 * Builds an MJet dialog from one layout and caches its title, body and bottom-bar views in
 * setupDialog during construction, so every setter works on those cached views as soon as the
 * constructor returns. The title and body can show plain text or be replaced by a caller's view.
 * The left and right buttons come from the layout hidden and appear once bound, while the middle
 * button is created on first use and inserted before the right one. Every button goes through
 * bindButton, which shows it and routes its clicks to the listener.
 */
package com.huawei.mjet.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.mjet.utility.CR;

/**
 * MJet 对话框：标题区、正文区、底部按钮区（布局 w3_dialog_new）。
 * 按钮点击把 BUTTON_NEGATIVE / BUTTON_NEUTRAL / BUTTON_POSITIVE 交给监听器，不自动关闭对话框。
 */
public class MPDialog extends Dialog implements IDialog {

    protected final String LOG_TAG = getClass().getSimpleName();

    private LinearLayout titleLayout;
    private LinearLayout bodyLayout;
    private LinearLayout bottomLayout;
    private TextView titleText;
    private TextView bodyText;
    /**
     * Set only by setTitleContentView; while it is null, getTitleContentView falls back to the
     * title text view.
     */
    private View titleContentView;
    private TextView leftButton;
    private TextView middleButton;
    private TextView rightButton;

    public MPDialog(Context context) {
        // The default theme is looked up by resource name.
        this(context, CR.getStyleId(context, "mjet_baseDialog"));
    }

    public MPDialog(Context context, int theme) {
        super(context, theme);
        // Views are looked up inside the constructor, so the setters can be used before show().
        setupDialog();
    }

    private void setupDialog() {
        Context context = getContext();
        // findViewById returns null for an id that is absent from this layout; only the two
        // buttons tolerate that, being checked here and in bindButton.
        setContentView(CR.getLayoutId(context, "w3_dialog_new"));
        titleLayout = (LinearLayout) findViewById(CR.getIdId(context, "dialog_title_layout"));
        bodyLayout = (LinearLayout) findViewById(CR.getIdId(context, "dialog_content_layout"));
        bottomLayout = (LinearLayout) findViewById(CR.getIdId(context, "dialog_bottom_layout"));
        titleText = (TextView) findViewById(CR.getIdId(context, "dialog_title"));
        bodyText = (TextView) findViewById(CR.getIdId(context, "dialog_content"));
        leftButton = (TextView) findViewById(CR.getIdId(context, "dialog_negative_button"));
        rightButton = (TextView) findViewById(CR.getIdId(context, "dialog_positive_button"));
        // Buttons start hidden, so the dialog shows only the ones that get bound.
        if (leftButton != null) {
            leftButton.setVisibility(View.GONE);
        }
        if (rightButton != null) {
            rightButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleText(CharSequence text) {
        titleText.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }

    @Override
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    /**
     * 用自定义视图替换标题区内容
     */
    public void setTitleContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        // Clearing first makes repeated calls replace the earlier content instead of stacking it.
        titleLayout.removeAllViews();
        addView(titleLayout, contentView, layoutParams);
        // A null view leaves the area empty and resets the getter's fallback to the title text
        // view.
        titleContentView = contentView;
    }

    /**
     * 标题区内容：设置过自定义视图时为该视图，否则为标题文字视图
     */
    public View getTitleContentView() {
        return titleContentView != null ? titleContentView : titleText;
    }

    @Override
    public void setBodyText(String text) {
        bodyText.setText(text);
    }

    @Override
    public TextView getBodyTextView() {
        return bodyText;
    }

    /**
     * 用自定义视图替换正文区内容
     */
    @Override
    public void setBodyContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        // Clearing first makes repeated calls replace the earlier body instead of stacking it.
        bodyLayout.removeAllViews();
        addView(bodyLayout, contentView, layoutParams);
    }

    @Override
    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    @Override
    public void setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
        bindButton(leftButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    @Override
    public void setMiddleButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // The middle button is created on the first call only, and later calls just rebind text
        // and listener.
        if (middleButton == null) {
            middleButton = new TextView(getContext());
            middleButton.setGravity(Gravity.CENTER);
            if (rightButton != null) {
                // The new button reuses the right button's layout params and text colours so it
                // looks like it.
                middleButton.setLayoutParams(rightButton.getLayoutParams());
                middleButton.setTextColor(rightButton.getTextColors());
            }
            // Inserting at the right button's index puts the middle one just before it; e.g.
            // children [left, right] give index 1 and become [left, middle, right]. Without a
            // right button it goes last, and an index of -1 becomes 0, the front.
            int index = rightButton != null ? bottomLayout.indexOfChild(rightButton) : bottomLayout.getChildCount();
            bottomLayout.addView(middleButton, Math.max(index, 0));
        }
        bindButton(middleButton, text, listener, DialogInterface.BUTTON_NEUTRAL);
    }

    @Override
    public void setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
        bindButton(rightButton, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public TextView getLeftButton() {
        return leftButton;
    }

    public TextView getMiddleButton() {
        return middleButton;
    }

    public TextView getRightButton() {
        return rightButton;
    }

    private void bindButton(TextView button, CharSequence text, final DialogInterface.OnClickListener listener,
            final int which) {
        // A button absent from the layout silently drops its text and listener.
        if (button == null) {
            return;
        }
        // Binding also makes the button visible, which undoes the hiding done in setupDialog.
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Listeners close the dialog themselves, as the ones in MPDateWheelDialog do.
                    listener.onClick(MPDialog.this, which);
                }
            }
        });
    }

    /**
     * A null view is skipped and the parent keeps its visibility. Otherwise the parent is made
     * visible, which brings back an area that was hidden earlier, for example by
     * setTitleVisibility.
     */
    private static void addView(LinearLayout parent, View view, ViewGroup.LayoutParams layoutParams) {
        if (view == null) {
            return;
        }
        if (layoutParams != null) {
            parent.addView(view, layoutParams);
        } else {
            parent.addView(view);
        }
        parent.setVisibility(View.VISIBLE);
    }
}
