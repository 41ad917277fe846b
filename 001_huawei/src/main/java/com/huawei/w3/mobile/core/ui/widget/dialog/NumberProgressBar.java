package com.huawei.w3.mobile.core.ui.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;

import huawei.w3.widget.W3NumberProgressBar;

/**
 * The bar of the horizontal progress dialogs: the host's number progress bar (progress out of a
 * maximum, with its percentage drawn beside the reached part).
 */
public class NumberProgressBar extends W3NumberProgressBar {

    public NumberProgressBar(Context context) {
        super(context);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
