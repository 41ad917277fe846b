/*
 * Implements the three-area dialog on the platform Dialog by inflating one fixed layout. It keeps
 * references to the title, body and bottom containers, the two button text views and the title and
 * content text views. Every constructor must end in setupDialog, because all setters dereference
 * those fields. The last bottom visibility is cached in bottomLayoutShow so setMiddleButton can
 * refuse to act while the bottom is hidden. Setters skip empty text or null views, leaving the
 * current content in place.
 */
package com.w3.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.w3.widget.R;

public class W3Dialog extends Dialog implements IW3Dialog {
    protected final String LOG_TAG = getClass().getSimpleName();

    private LinearLayout titleLayout;                                   // 标题栏布局
    private LinearLayout bodyLayout;                                    // 内容布局
    private LinearLayout bottomLayout;                                  // 底部布局

    private TextView leftButton;                                       // 底部左边的按键
    private TextView rightButton;                                      // 底部右边的按键

    private TextView dialogTitle;                                      // 标题
    private TextView dialogContent;                                    // 内容

    // 注意使用的是dialog theme的主题。
    public W3Dialog(Context context) {
        super(context, R.style.w3_widget_dialog_baseDialog);
        setupDialog();
    }


    public W3Dialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }

    public W3Dialog(Context context, W3DialogParams dialogParams) {
        // The theme comes from the params object; no other part of it is read here.
        super(context, dialogParams.getDialogTheme());
        setupDialog();
    }

    public W3Dialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        // Uses the platform's default theme, unlike the single-context constructor.
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    public W3Dialog(Context context, boolean cancelable, OnCancelListener cancelListener, W3DialogParams dialogParams) {
        super(context, dialogParams.getDialogTheme());
        // Cancel settings are applied before the layout is inflated; setupDialog does not touch
        // them, so their order relative to it has no effect.
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setupDialog();
    }

    // 填充界面布局
    private void setupDialog() {
        // Must run before the lookups below, which search this layout; an id absent from it would
        // leave a field null and make the setters throw.
        setContentView(R.layout.w3_widget_dialog_new);

        // 注意均使用的是 findViewById
        titleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
        bodyLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.dialog_bottom_layout);

        // 底部左边的按键
        leftButton = (TextView) findViewById(R.id.dialog_negative_button);

        // 底部右边的按键
        rightButton = (TextView) findViewById(R.id.dialog_positive_button);

        // 标题和内容。
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogContent = (TextView) findViewById(R.id.dialog_content);
    }

    /**
     * 设置底部左边按键
     *
     * @param title
     * @param listener
     */
    @Override
    public void setLeftButton(CharSequence title, final OnClickListener listener) {
        // An empty or null title leaves the button untouched, including any earlier listener; a
        // non-empty title reveals the button if it was GONE or INVISIBLE.
        if (!TextUtils.isEmpty(title)) {
            if (leftButton.getVisibility() == View.GONE || leftButton.getVisibility() == View.INVISIBLE) {
                leftButton.setVisibility(View.VISIBLE);
            }
            leftButton.setText(title);
            // Each call installs a new click wrapper that replaces the previous one; with a null
            // listener the button stays clickable but does nothing, and this class never dismisses
            // the dialog on click.
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(W3Dialog.this, BUTTON_LEFT);
                    }
                }
            });
        }
    }


    /**
     * 设置底部中间的按键：使用左边按键显示并隐藏右边按键，仅当底部布局为可见状态时有效
     *
     * @param title
     * @param listener
     */
    @Override
    public void setMiddleButton(CharSequence title, final OnClickListener listener) {
        // The middle button has no view of its own: it borrows the left button's text and click
        // handler and hides the right button. It does not change the left button's own visibility.
        // While the cached bottom visibility is anything other than VISIBLE, the call is ignored.
        if (!TextUtils.isEmpty(title) && bottomLayoutShow == View.VISIBLE) {
            leftButton.setText(title);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Reports BUTTON_MIDDLE even though the click comes from the left view, so
                        // listeners can tell the two roles apart.
                        listener.onClick(W3Dialog.this, BUTTON_MIDDLE);
                    }
                }
            });
        }
    }

    /**
     * 设置底部右边按键
     *
     * @param title
     * @param listener
     */
    @Override
    public void setRightButton(CharSequence title, final OnClickListener listener) {
        if (!TextUtils.isEmpty(title)) {
            if (rightButton.getVisibility() == View.GONE || rightButton.getVisibility() == View.INVISIBLE) {
                rightButton.setVisibility(View.VISIBLE);
            }
            rightButton.setText(title);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(W3Dialog.this, BUTTON_RIGHT);
                    }
                }
            });
        }
    }

    /**
     * 设置左边按键的颜色
     *
     * @param color
     */
    public void setLeftButtonColor(int color) {
        // A color of 0 is treated as unset, so fully transparent black cannot be applied through
        // this method.
        if (color != 0) {
            leftButton.setTextColor(color);
        }
    }

    /**
     * 设置右边按键的颜色
     *
     * @param color
     */
    public void setRightButtonColor(int color) {
        if (color != 0) {
            rightButton.setTextColor(color);
        }
    }

    /**
     * 设置标题部分
     *
     * @param contentView
     * @param layoutParams
     */
    @Override
    public void setTitleContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        if (contentView != null) {
            // All existing children of the title container are removed first, so this replaces
            // rather than appends; without params the container's default layout params apply.
            titleLayout.removeAllViews();
            if (layoutParams != null) {
                titleLayout.addView(contentView, layoutParams);
            } else {
                titleLayout.addView(contentView);
            }
        }
    }

    /**
     * 设置标题布局是否显示
     * @param visibility
     *
     */
    @Override
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    /**
     * 直接设置标题内容，可点击事件暂不支持。
     *
     * @param title 标题
     */
    @Override
    public void setTitleText(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }
    }

    /**
     * 设置main部分。
     *
     * @param contentView
     * @param layoutParams
     */
    @Override
    public void setBodyContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        if (contentView != null) {
            bodyLayout.removeAllViews();
            if (layoutParams != null) {
                // Same replace-then-add rule as the title area; W3HorizontalProgressDialog places
                // its progress view here.
                bodyLayout.addView(contentView, layoutParams);
            } else {
                bodyLayout.addView(contentView);
            }
        }
    }

    /**
     * 设置主体内容布局的显示与隐藏
     * @param visibility
     */
    @Override
    public void setBodyVisibility(int visibility) {
        bodyLayout.setVisibility(visibility);
    }


    /**
     * 直接设置主体布局内容，不可以点击。
     *
     * @param content
     */
    public void setBodyText(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            dialogContent.setText(content);
        }
    }

    /**
     * 将contentView放在底部布局中，用于一些额外功能
     *
     * @param contentView
     * @param layoutParams
     */
    @Override
    public void setBottomContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        if (contentView != null) {
            // Same replace-then-add rule; bottomLayoutShow is not changed here.
            bottomLayout.removeAllViews();
            if (layoutParams != null) {
                bottomLayout.addView(contentView, layoutParams);
            } else {
                bottomLayout.addView(contentView);
            }
        }
    }

    // 保存的底部布局的显示状态。
    private int bottomLayoutShow = View.VISIBLE;

    /**
     * 设置底部布局显示和隐藏
     * @param visibility
     */
    @Override
    public void setBottomVisibility(int visibility) {
        // Cached first so setMiddleButton sees the value the view gets; after
        // setBottomVisibility(View.GONE), for example, a setMiddleButton call does nothing.
        bottomLayoutShow = visibility;
        bottomLayout.setVisibility(visibility);
    }

    @Override
    public Window getWindow() {
        // Delegates to the platform Dialog, so the interface method and the inherited one return
        // the same Window.
        return super.getWindow();
    }
}
