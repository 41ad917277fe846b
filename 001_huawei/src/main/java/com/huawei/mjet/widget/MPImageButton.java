/*
 * Navigation bar button that forwards all three standard View constructors to the inherited image
 * button and returns itself as its content view.
 */
package com.huawei.mjet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 导航栏按钮（MJet）：与当前框架的图片按钮相同
 */
public class MPImageButton extends com.huawei.w3.mobile.core.widget.MPImageButton {

    public MPImageButton(Context context) {
        super(context);
    }

    public MPImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 按钮自身的视图
     */
    public View getContentView() {
        // The button is its own content view, so callers can treat it like a view container
        // without another wrapper.
        return this;
    }
}
