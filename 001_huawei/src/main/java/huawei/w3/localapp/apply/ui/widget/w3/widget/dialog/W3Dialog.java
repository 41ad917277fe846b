/*
 * A Dialog built from one layout with three stacked areas: a title, a body, and a bottom button
 * bar with a divider. Text setters can fill each area's default views, a caller's view can replace
 * an area's contents, and each area's visibility can be switched. Button clicks call the caller's
 * DialogInterface.OnClickListener with this dialog and a fixed code: 1 for left, 2 for middle, 3
 * for right. setBottomVisibility records the visibility it was given and setMiddleButton reads
 * that record, so the order of those two calls changes the result.
 */
package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.utility.DisplayUtils;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogParams;

import huawei.w3.localapp.apply.R;

/**
 * 对话框，主要包含标题、内容、按钮三部分，里面的内容可扩展
 *
 */
public class W3Dialog extends Dialog implements IW3Dialog {

    protected final String LOG_TAG = getClass().getSimpleName();

    private LinearLayout titleLayout;

    private LinearLayout bodyLayout;

    private LinearLayout bottomLayout;

    private TextView leftButton;

    private TextView rightButton;

    private TextView dialogTitle;

    private TextView dialogContent;

    private View dividerLine;

    /**
     * Uses the w3 base dialog style. The other constructors take the theme from the caller or from
     * W3DialogParams.
     */
    public W3Dialog(Context context) {
        super(context, R.style.w3_widget_dialog_baseDialog);
        setupDialog();
    }

    public W3Dialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }

    public W3Dialog(Context context, W3DialogParams dialogParams) {
        super(context, dialogParams.getDialogTheme());
        setupDialog();
    }

    /**
     * This constructor keeps the theme the platform Dialog picks for it, not the w3 base style.
     */
    public W3Dialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    public W3Dialog(Context context, boolean cancelable, OnCancelListener cancelListener, W3DialogParams dialogParams) {
        super(context, dialogParams.getDialogTheme());
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setupDialog();
    }

    /**
     * Every constructor calls this after the theme is set, so the view fields are non-null for all
     * later setters. The body keeps at least 10dp of height even when it is empty.
     */
    private void setupDialog() {
        setContentView(R.layout.w3_widget_dialog_new);
        titleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
        bodyLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        bodyLayout.setMinimumHeight(DisplayUtils.dip2px(getContext(),10f));
        bottomLayout = (LinearLayout) findViewById(R.id.dialog_bottom_layout);
        leftButton = (TextView) findViewById(R.id.dialog_negative_button);
        rightButton = (TextView) findViewById(R.id.dialog_positive_button);
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogContent = (TextView) findViewById(R.id.dialog_content);
        dividerLine = findViewById(R.id.dialog_divider_view);
    }

    @Override
    public void setLeftButton(CharSequence text, final DialogInterface.OnClickListener listener) {

        // Empty or null text leaves the button unchanged, including its previous listener.
        if (!TextUtils.isEmpty(text)) {
            if (leftButton.getVisibility() == View.GONE || leftButton.getVisibility() == View.INVISIBLE) {
                leftButton.setVisibility(View.VISIBLE);
            }
            leftButton.setText(text);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(W3Dialog.this, 1);
                    }
                }
            });
        }
    }
    
    /**
     * 中间按钮
     * @param text
     * @param listener
     */
    @Override
    public void setMiddleButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        // This turns the left button into a single button and hides the right one, but only while
        // bottomLayoutShow is 0, the value of View.VISIBLE. Otherwise only the divider changes:
        // after setBottomVisibility(View.GONE) the divider is set GONE again, and with empty text
        // and a visible bar it is set VISIBLE.
        if (!TextUtils.isEmpty(text)&&bottomLayoutShow==0) {
            leftButton.setText(text);
            rightButton.setVisibility(View.GONE);
            leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(W3Dialog.this, 2);
                    }
                }
            });

        } else {
            dividerLine.setVisibility(bottomLayoutShow);
        }

    }


    @Override
    public void setRightButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            if (rightButton.getVisibility() == View.GONE || rightButton.getVisibility() == View.INVISIBLE) {
                rightButton.setVisibility(View.VISIBLE);
            }
            rightButton.setText(text);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(W3Dialog.this, 3);
                    }
                }
            });
        }

    }

    /**
     * The argument goes straight to setTextColor as a colour value and is not looked up as a
     * resource. A value of 0 is skipped.
     */
    public void setLeftButtonColor(int resId) {
        if (resId != 0) {
            leftButton.setTextColor(resId);
        }
    }

    public void setRightButtonColor(int resId) {
        if (resId != 0) {
            rightButton.setTextColor(resId);
        }
    }

    @Override
    public void setTitleContentView(View contentView, ViewGroup.LayoutParams params) {
        // Replaces everything the area held before. A null view leaves the area untouched, and
        // null params fall back to addView's defaults.
        if (contentView != null) {
            titleLayout.removeAllViews();
            if (null == params) {
                titleLayout.addView(contentView);
            } else {
                titleLayout.addView(contentView, params);
            }
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }

    @Override
    public void setTitleText(CharSequence title) {
        // Empty or null titles are ignored, so this and setBodyText cannot clear existing text.
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        }
    }

    @Override
    public void setBodyContentView(View contentView, ViewGroup.LayoutParams params) {
        if (contentView != null) {
            bodyLayout.removeAllViews();
            if (null == params) {
                bodyLayout.addView(contentView);
            } else {
                bodyLayout.addView(contentView, params);
            }
        }
    }

    @Override
    public void setBodyVisibility(int visibility) {
        bodyLayout.setVisibility(visibility);
    }

    @Override
    public void setBodyText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            dialogContent.setText(text);
        }
    }

    @Override
    public void setBottomContentView(View contentView, ViewGroup.LayoutParams params) {
        if (contentView != null) {
            bottomLayout.removeAllViews();
            if (null == params) {
                bottomLayout.addView(contentView);
            } else {
                bottomLayout.addView(contentView, params);
            }
        }
    }
    
    /**
     * Holds the last visibility passed to setBottomVisibility and is read by setMiddleButton. It
     * starts at 0, which is View.VISIBLE.
     */
    private int bottomLayoutShow=0;

    @Override
    public void setBottomVisibility(int visibility) {
        // The divider and the bar always share the same visibility.
        bottomLayoutShow=visibility;
        dividerLine.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
      

    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }
}
