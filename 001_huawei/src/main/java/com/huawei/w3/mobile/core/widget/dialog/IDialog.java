package com.huawei.w3.mobile.core.widget.dialog;

import android.content.DialogInterface;

/**
 * Every setter has a matching getter, so whatever renders the dialog can read its full content and
 * listeners back from this object.
 */
public interface IDialog extends DialogInterface {

    /**
     * Button ids 1 to 3 are positive, so they never clash with DialogInterface's BUTTON_POSITIVE,
     * BUTTON_NEGATIVE and BUTTON_NEUTRAL, which are negative.
     */
    public static final int BUTTON_LEFT = 1;

    public static final int BUTTON_MIDDLE = 2;
    
    public static final int BUTTON_RIGHT = 3;
    
    /**
     * Style selector codes; the two values must stay distinct for callers to tell the styles
     * apart.
     */
    public static final int DIALOG_STYLE_MPDIALOG = 1;
    
    public static final int DIALOG_STYLE_ALERTDIALOG = 2;
    
    /**
     * The caption and its click listener are stored as a pair. A later call replaces both.
     */
    public abstract void setLeftButton(String leftButtonTxt,
            OnClickListener listener);
    
    public String getLeftButtonText();

    public abstract void setMiddleButton(String middleButtonTxt,
            OnClickListener listener);
    
    public String getMiddleButtonText();
    
    public abstract void setMiddleButtonTextColor(int color);

    /**
     * 获取中间button文本颜色
     */
    public int getMiddleButtonTextColor();
     
    public abstract void setRightButton(String rightButtonTxt,
            OnClickListener listener);
    
    public String getRightButtonText();
    
    public abstract OnClickListener getLeftOnClickListener();
    
    public abstract OnClickListener getMiddleOnClickListener();
    
    public abstract OnClickListener getRightOnClickListener();
    
    /**
     * The visibility is kept as a plain int. The implementation stores it without checking its
     * range.
     */
    public abstract void setTitleVisibility(int visibility);
    
    public int getTitleVisibility();
    
    public abstract void setTitleText(String titleText);
    
    public String getTitleText();
    
    public abstract void setTitleTextColor(int titleTextColor);
    
    public int getTitleTextColor();
    
    public abstract void setBodyVisibility(int visibility);
    
    public int getBodyVisibility();
    
    public abstract void setBodyText(String bodyText);
    
    public int getBodyTextGravity();
    
    public abstract void setBodyTextGravity(int gravity);
    
    public String getBodyText();
    
    public abstract void setBodyTextColor(int bodyTextColor);
    
    public int getBodyTextColor();
    
    public abstract void setBottomVisibility(int bottomVisibility);
    
    public int getBottomVisibility();
    
    /**
     * The implementation stores this flag and reads it back; it does not enforce it.
     */
    public abstract void setCancelable(boolean cancelable);
    
    public boolean getCancelable();
	
	public abstract void setOnCancelListener(OnCancelListener l);

    /**
     * Returns the listener set to be invoked when the dialog is canceled.
     *
     * @return The {@link OnCancelListener} set on the dialog.
     * 
     *  @see #setOnCancelListener
     */
    public OnCancelListener getOnCancelListener();

    public abstract void setOnDismissListener(
            OnDismissListener onDismissListener);

    /**
     * Returns the listener set to be invoked when the dialog is dismissed.
     * @return The {@link OnDismissListener} set on the dialog.
     */
    public OnDismissListener getOnDismissListener();

    /**
     * Returns the {@link OnKeyListener} set on the dialog. 
     *
     * @return The {@link OnKeyListener} set on the dialog.
     * 
     * @see #setOnKeyListener
     * @see #setOnCancelListener
     * @see #setOnDismissListener
     */
    public OnKeyListener getOnKeyListener();

    /**
     * Sets the callback that will be called if a key is dispatched.
     *
     * @param onKeyListener The listener that will be called when a key is dispatched.
     * 
     * @see #setOnCancelListener
     * @see #setOnDismissListener
     */
    public abstract void setOnKeyListener(OnKeyListener onKeyListener);

    /**
     * 注册当Dialog show后触发需实现OnShowListener接口
     */
    public abstract void setOnShowListener(OnShowListener l);
    
    /**
     * 获得注册当Dialog show后触发的事件
     */
    public OnShowListener getOnShowListener();
    
    public abstract void setCanceledOnTouchOutside(boolean cancel);
    
    public boolean getCanceledOnTouchOutside();

    /**
     * This may return before anything is on screen. The implementation only registers itself and
     * starts an activity.
     */
    public abstract void show();

}
