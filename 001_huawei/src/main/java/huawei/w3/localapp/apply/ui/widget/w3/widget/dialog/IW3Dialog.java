package huawei.w3.localapp.apply.ui.widget.w3.widget.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Extends DialogInterface, so the BUTTON_* values below arrive as the "which" argument of
 * OnClickListener.onClick, with the dialog itself as the first argument.
 */
public interface IW3Dialog extends DialogInterface {
    // 显示风格的标识
    public static final int DIALOG_STYLE_MPDIALOG = 0x01;          // 自定义风格
    public static final int DIALOG_STYLE_ALERTDIALOG = 0x02;       // 系统风格

    // 按键的类型
    public static final int BUTTON_LEFT = 0x01;                 // 底部左边按键
    /**
     * W3Dialog has no separate middle view; this value is reported when the left button has been
     * turned into the middle one.
     */
    public static final int BUTTON_MIDDLE = 0x02;               // 底部中间按键
    public static final int BUTTON_RIGHT = 0x03;                // 底部右边按键

    /**
     * 设置按键文本和监听器。
     */
    public void setLeftButton(CharSequence text, OnClickListener listener);

    public void setMiddleButton(CharSequence text, OnClickListener listener);

    public void setRightButton(CharSequence text, OnClickListener listener);

    /**
     * 设置标题栏布局显示内容区
     */
    public void setTitleContentView(View contentView, ViewGroup.LayoutParams layoutParams);

    public void setTitleVisibility(int visibility);

    public void setTitleText(CharSequence title);

    /**
     * 设置主体内容布局显示内容区
     */
    public void setBodyContentView(View contentView, ViewGroup.LayoutParams layoutParams);

    public void setBodyVisibility(int visibility);

    public void setBodyText(CharSequence text);

    /**
     * 设置底部布局显示内容区
     */
    public void setBottomContentView(View contentView, ViewGroup.LayoutParams layoutParams);


    public void setBottomVisibility(int visibility);

    /**
     * Dialog 接口函数
     */
    public void setOnDismissListener(OnDismissListener listener);

    public void setOnCancelListener(OnCancelListener listener);

    public void setOnKeyListener(OnKeyListener onKeyListener);

    public boolean isShowing();

    public void show();

    public void setCancelable(boolean flag);

    public void setCanceledOnTouchOutside(boolean cancel);

    public void setOnShowListener(OnShowListener listener);

    /**
     * Declared here so callers holding only the interface can still reach the window.
     */
    public Window getWindow();
}
