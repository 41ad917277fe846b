package com.huawei.w3.mobile.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar of a screen: a left button (usually back), a middle area holding the title text and a
 * right button.
 */
public class MPNavigationBar extends RelativeLayout {

    private MPImageButton leftNaviButton;

    private MPImageButton rightNaviButton;

    private LinearLayout middleNaviLayout;

    private TextView middleTextView;

    public MPNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public MPNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MPNavigationBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        leftNaviButton = new MPImageButton(context);
        LayoutParams leftParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftNaviButton, leftParams);

        rightNaviButton = new MPImageButton(context);
        LayoutParams rightParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightNaviButton, rightParams);

        middleNaviLayout = new LinearLayout(context);
        middleNaviLayout.setOrientation(LinearLayout.HORIZONTAL);
        middleNaviLayout.setGravity(Gravity.CENTER);
        middleTextView = new TextView(context);
        middleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        middleTextView.setSingleLine(true);
        middleNaviLayout.addView(middleTextView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams middleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        middleParams.addRule(CENTER_IN_PARENT);
        addView(middleNaviLayout, middleParams);
    }

    public MPImageButton getLeftNaviButton() {
        return leftNaviButton;
    }

    public MPImageButton getRightNaviButton() {
        return rightNaviButton;
    }

    public LinearLayout getMiddleNaviLayout() {
        return middleNaviLayout;
    }

    public TextView getMiddleTextView() {
        return middleTextView;
    }
}
