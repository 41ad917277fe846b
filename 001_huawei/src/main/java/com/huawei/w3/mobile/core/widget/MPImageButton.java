package com.huawei.w3.mobile.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Button of a title bar that shows text, an image, or both (the image before the text).
 */
public class MPImageButton extends Button {

    public MPImageButton(Context context) {
        super(context);
        init();
    }

    public MPImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MPImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows the drawable resource as the button's image; 0 removes it.
     */
    public void setImageResource(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }
}
