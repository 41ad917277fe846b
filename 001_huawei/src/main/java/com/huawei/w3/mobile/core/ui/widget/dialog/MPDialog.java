/*
 * Builds a dialog from the w3_dialog_new layout; setupDialog looks up its title, body and bottom
 * areas and two text buttons once per construction. Setters fill those areas: text setters skip
 * null or empty text, content-view setters swap out an area's children, and button setters attach
 * a listener that reports 1, 2 or 3 as the which argument. setMiddleButton reuses the left button
 * view and hides the right one. It acts only while the visibility last given to
 * setBottomVisibility is VISIBLE.
 */
package com.huawei.w3.mobile.core.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.w3.mobile.core.R;
import com.huawei.w3.mobile.core.utility.Commons;
import com.huawei.w3.mobile.core.utility.DisplayUtils;

/**
 * Base dialog with a title area, a body area and a bottom button area.
 */
public class MPDialog extends Dialog implements IDialog{
    /**
     * Taken from the runtime class, so each subclass gets its own simple name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();
    
    private LinearLayout dialogLayout;
    private LinearLayout titleLayout;
    private LinearLayout bodyLayout;
    private View separatorLine;
    private LinearLayout bottomLayout;
    private TextView leftButton;
    private TextView rightButton;
    private TextView dialogTitle;
    private TextView dialogContent;
    /**
     * Mirrors the last value passed to setBottomVisibility; only setMiddleButton reads it.
     */
    private int bottomLayoutShow = View.VISIBLE;
    
    /**
     * Package-private constructors; in the code here, instances come from MPDialogFactory or the
     * progress subclasses.
     */
    MPDialog(Context context) {
        super(context, R.style.w3_widget_dialog_baseDialog);
        setupDialog();
    }
    
    MPDialog(Context context, int theme) {
        super(context, theme);
        setupDialog();
    }
    
    MPDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setupDialog();
    }
    
    /**
     * Each constructor calls this, so the view fields are set before any setter runs.
     */
    private void setupDialog() {
        setContentView(R.layout.w3_dialog_new);
		dialogLayout = (LinearLayout) findViewById(R.id.w3_dialog_layout);
		titleLayout = (LinearLayout) findViewById(R.id.dialog_title_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.dialog_content_layout);
		separatorLine = findViewById(R.id.dialog_bottom_separator_line);
		bottomLayout = (LinearLayout) findViewById(R.id.dialog_bottom_layout);
		leftButton = (TextView) findViewById(R.id.dialog_negative_button);
		rightButton = (TextView) findViewById(R.id.dialog_positive_button);
		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogContent = (TextView) findViewById(R.id.dialog_content);
    }
    
    @Override
    public void setLeftButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        // Null or empty text leaves the button's text, visibility and listener unchanged.
        if (!TextUtils.isEmpty(text)) {
            if (View.GONE == leftButton.getVisibility() || View.INVISIBLE == leftButton.getVisibility()) {
                    leftButton.setVisibility(View.VISIBLE);
            }
            leftButton.setText(text);
            // Replaces any earlier listener; with a null listener clicks do nothing, and nothing
            // here dismisses the dialog.
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(MPDialog.this, 1);
                    }
                }
            });
        }
    }
    
    @Override
    public void setMiddleButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            // While the bottom area is not VISIBLE, the call is ignored entirely.
            if (bottomLayoutShow == View.VISIBLE) {
                // The left button view becomes the middle button; only the right button's
                // visibility is changed here.
                leftButton.setText(text);
                rightButton.setVisibility(View.GONE);
                leftButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(MPDialog.this, 2);
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void setRightButton(CharSequence text, android.content.DialogInterface.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            // Shows a button hidden as GONE or INVISIBLE, as setLeftButton does.
            if (View.GONE == rightButton.getVisibility() || View.INVISIBLE == rightButton.getVisibility()) {
                rightButton.setVisibility(View.VISIBLE);
            }
            rightButton.setText(text);
            rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(MPDialog.this, 3);
                    }
                }
            });
        }
    }
    
    public void setLeftButtonColor(int colorId) {
    		// The value goes straight to setTextColor as a colour, not a resource id. A value of
    		// zero is skipped; opaque ARGB colours are negative ints and are applied.
    		if(colorId != 0){
    			leftButton.setTextColor(colorId);
    		}
    }
    
    public void setRightButtonColor(int colorId) {
    		// Same zero-skip rule as setLeftButtonColor.
    		if(colorId != 0){
    			rightButton.setTextColor(colorId);
    		}
    }
    
    @Override
    public void setTitleContentView(View view, ViewGroup.LayoutParams params) {
        // A null view is ignored; otherwise everything in the title area is removed first, so
        // repeated calls do not stack views.
        if (view != null) {
            titleLayout.removeAllViews();
         
            // Without params, addView gives the view the layout's default params.
            if (params == null) {
            	titleLayout.addView(view);
            }else{
            	 titleLayout.addView(view, params);
            }
        }
    }
    
    @Override
    public void setTitleVisibility(int visibility) {
        titleLayout.setVisibility(visibility);
    }
    
    @Override
    public void setTitleText(CharSequence text) {
        // Empty text keeps the previous title instead of clearing it.
        if (!TextUtils.isEmpty(text)) {
            dialogTitle.setText(text);
        }
    }
    
    @Override
    public void setBodyContentView(View view, ViewGroup.LayoutParams params) {
        // Same replace rule as setTitleContentView, applied to the body area.
        if (view != null) {
            bodyLayout.removeAllViews();
            
            if (params == null) {
            	bodyLayout.addView(view);
            }else{
            	bodyLayout.addView(view, params);
            }
        }
    }
    
    @Override
    public void setBodyVisibility(int visibility) {
        bodyLayout.setVisibility(visibility);
    }

    @Override
    public void setBodyText(CharSequence text) {
        // Empty text keeps the previous body text.
        if (!TextUtils.isEmpty(text)) {
            dialogContent.setText(text);
        }
    }
    
    @Override
    public void setBodyTextGravity(int gravity) {
        // Applies to the body layout, so it positions every child of the body, not only the text
        // view.
        bodyLayout.setGravity(gravity);
    }
    
    @Override
    public void setBottomContentView(View view, ViewGroup.LayoutParams params) {
        if (view != null) {
            // Same replace rule, applied to the bottom area.
            bottomLayout.removeAllViews();
            
            if (params == null) {
            	bottomLayout.addView(view);
            }else{
            	bottomLayout.addView(view, params);
            }
        }
    }
    
    @Override
    public void setBottomVisibility(int visibility) {
        // Recorded before applying so setMiddleButton can later check it.
        bottomLayoutShow = visibility;
        bottomLayout.setVisibility(visibility);
    }
    
    public void setSeparatorLineVisibility(int visibility) {
        separatorLine.setVisibility(visibility);
    }
    
    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    public LinearLayout getBodyLayout() {
        return bodyLayout;
    }
    
    public void setDialogWidth(int dip){
    	// The cast needs the dialog layout's parameters to be FrameLayout.LayoutParams; any other
    	// type throws ClassCastException.
    	FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) dialogLayout.getLayoutParams(); //取对话框布局当前的布局参数
    	// Converts with the application context from getW3AppContext, and the cast below drops any
    	// fraction of a pixel.
    	double px = DisplayUtils.dip2px(getW3AppContext(), dip);//控件宽度像素点
    	linearParams.width = (int) px; 
    	dialogLayout.setLayoutParams(linearParams); //使设置好的布局参数应用到对话框布局
    }

    
    protected Context getW3AppContext(){
    	// Subclasses inflate layouts and load resources with this application context rather than
    	// the dialog's own context.
    	return Commons.getApplicationContext();
    }
}
