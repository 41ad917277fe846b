/*
 * Builds a themed dialog from one fixed layout with three areas: title, body, and a bottom bar
 * holding two text buttons. Callers can change each area's text, swap in custom views or hide it.
 * Every constructor ends in setupDialog, which sets the content view and caches the child views,
 * and every other method relies on those fields. The button setters wrap the caller's listener and
 * report a fixed id per button. setBottomVisibility stores its value in bottomLayoutShow, and
 * setMiddleButton reads that value, so the order of these two calls decides whether the middle
 * button is applied.
 */
package huawei.w3.collections.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.w3.ui.widget.dialog.IW3Dialog;
import com.w3.ui.widget.dialog.W3DialogParams;

public class W3Dialog extends Dialog implements IW3Dialog {
    /** 日志信息标签 */
    protected final String LOG_TAG = getClass().getSimpleName();
    
    /** 对话框标题布局 */
    private LinearLayout titleLayout;
    /** 对话框内容布局 */
    private LinearLayout bodyLayout;
    /** 对话框尾部布局，用于存放按钮 */
    private LinearLayout bottomLayout;
    /**
     * Last value given to setBottomVisibility, VISIBLE until then; setMiddleButton does nothing
     * unless it is VISIBLE. It tracks only that method, not other changes to bottomLayout.
     */
    private int bottomLayoutShow = View.VISIBLE;

    /** 对话框尾部负按钮 */
    private TextView leftButton;
    /** 对话框尾部正按钮 */
    private TextView rightButton;

    private TextView dialogTitle;
    private TextView dialogContent;

    public W3Dialog(Context context) {
        super(context, R.style.w3_widget_dialog_baseDialog);
        setupDialog();
    }

    public W3Dialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }

    public W3Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }

    public W3Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,
            W3DialogParams dialogParams) {
        // Dialog has no constructor taking a theme together with the cancel settings, so the flag
        // and listener are applied through setters after super.
        super(context, dialogParams.getDialogTheme());
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        setupDialog();
    }

    public W3Dialog(Context context, W3DialogParams dialogParams) {
        super(context, dialogParams.getDialogTheme());
        setupDialog();
    }

    /**
     * 
     * 方法功能描述：初始化对话框，加载布局，检索控件
     * 
     */
    private void setupDialog() {
        // The ids looked up below must exist in this layout, because findViewById returns null for
        // an id it cannot find.
        setContentView(R.layout.w3_widget_dialog_new);
        this.titleLayout = (LinearLayout)findViewById(R.id.dialog_title_layout);
        this.bodyLayout = (LinearLayout)findViewById(R.id.dialog_content_layout);
        this.bottomLayout = (LinearLayout)findViewById(R.id.dialog_bottom_layout);

        this.leftButton = (TextView)findViewById(R.id.dialog_negative_button);
        this.rightButton = (TextView)findViewById(R.id.dialog_positive_button);

        this.dialogTitle = (TextView)findViewById(R.id.dialog_title);
        this.dialogContent = (TextView)findViewById(R.id.dialog_content);

    }

    /** {@inheritDoc} */
    @Override
    public void setLeftButton(CharSequence text, final OnClickListener listener) {
        // Null or empty text leaves the button as it is, listener included; otherwise the button
        // is shown, its text set and any earlier click handler replaced.
        if (!TextUtils.isEmpty(text)) {
            if (this.leftButton.getVisibility() == View.GONE || this.leftButton.getVisibility() == View.INVISIBLE) {
                this.leftButton.setVisibility(View.VISIBLE);
            }
            this.leftButton.setText(text);
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The wrapper passes this dialog and id 1; setMiddleButton passes 2 and
                    // setRightButton 3, so one shared listener can tell the buttons apart by that
                    // argument.
                    if (listener != null) {
                        // 由于Dialog内部没有接口获取对应按钮的id信息，所以采用硬编码
                        listener.onClick(W3Dialog.this, 1);
                    }
                }
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setMiddleButton(CharSequence text, final OnClickListener listener) {
        // The middle button reuses the left button's view: it takes the text and a handler
        // reporting id 2, and the right button is hidden. The left button's visibility is not
        // changed here, so a hidden left button stays hidden.
        if (!TextUtils.isEmpty(text) && bottomLayoutShow == View.VISIBLE) {
            this.leftButton.setText(text);
            this.rightButton.setVisibility(View.GONE);
            this.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // 由于Dialog内部没有接口获取对应按钮的id信息，所以采用硬编码
                        listener.onClick(W3Dialog.this, 2);
                    }
                }
            });
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setRightButton(CharSequence text, final OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            if (this.rightButton.getVisibility() == View.GONE || this.rightButton.getVisibility() == View.INVISIBLE) {
                this.rightButton.setVisibility(View.VISIBLE);
            }
            this.rightButton.setText(text);
            this.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // 由于Dialog内部没有接口获取对应按钮的id信息，所以采用硬编码
                        listener.onClick(W3Dialog.this, 3);
                    }
                }
            });
        }
    }

    /**
     * Any colour but zero is applied; opaque colours are negative ints.
     */
    public void setLeftButtonColor(int color) {
        if (color != 0) {
            leftButton.setTextColor(color);
        }
    }

    public void setRightButtonColor(int color) {
        // Follows setLeftButtonColor: a colour of 0 leaves the current text colour unchanged.
        if (color != 0) {
            rightButton.setTextColor(color);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setTitleContentView(View view, ViewGroup.LayoutParams params) {
        // A null view keeps the current title content; otherwise all existing children of the
        // title area are removed before the new view is added.
        if (view != null) {
            this.titleLayout.removeAllViews();
            // Without params, addView gives the child default layout params.
            if (params == null) {
                this.titleLayout.addView(view);
            } else {
                this.titleLayout.addView(view, params);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setTitleVisibility(int value) {
        titleLayout.setVisibility(value);
    }

    /** {@inheritDoc} */
    @Override
    public void setTitleText(CharSequence value) {
        // Null or empty text is ignored, so this setter cannot clear a title that is already
        // shown.
        if (!TextUtils.isEmpty(value)) {
            dialogTitle.setText(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setBodyContentView(View view, ViewGroup.LayoutParams params) {
        // Same replace rule as setTitleContentView, applied to the body area;
        // W3HorizontalProgressDialog puts its progress layout here.
        if (view != null) {
            this.bodyLayout.removeAllViews();
            if (params == null) {
                this.bodyLayout.addView(view);
            } else {
                this.bodyLayout.addView(view, params);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setBodyVisibility(int value) {
        bodyLayout.setVisibility(value);
    }

    /** {@inheritDoc} */
    @Override
    public void setBodyText(CharSequence value) {
        if (!TextUtils.isEmpty(value)) {
            dialogContent.setText(value);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setBottomContentView(View view, ViewGroup.LayoutParams params) {
        // Same replace rule for the bottom bar; removeAllViews also takes out any views that were
        // there before.
        if (view != null) {
            this.bottomLayout.removeAllViews();
            if (params == null) {
                this.bottomLayout.addView(view);
            } else {
                this.bottomLayout.addView(view, params);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setBottomVisibility(int value) {
        // Stored before the view changes so that setMiddleButton can check it later.
        bottomLayoutShow = value;
        bottomLayout.setVisibility(value);
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

}
