/*
 * A login-screen root layout that adds nothing to the core login layout. Its constructor only
 * forwards the context and attributes.
 */
package com.huawei.mjet.login.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 登录界面根布局（MJet）：与当前框架的登录根布局相同，键盘弹出时上移输入区
 */
public class MPRelativeLayout extends com.huawei.w3.mobile.core.login.widget.MPRelativeLayout {

    public MPRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
