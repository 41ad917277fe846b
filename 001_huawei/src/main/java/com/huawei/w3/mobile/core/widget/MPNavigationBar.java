package com.huawei.w3.mobile.core.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Title bar of a screen: a left button (usually back), a middle area holding the title text and a
 * right button. It is the older framework's bar, so one layout (w3_base_activity, shared by the
 * host and the store) serves the callers of both.
 */
public class MPNavigationBar extends com.huawei.mjet.widget.MPNavigationBar {

    public MPNavigationBar(Context context) {
        super(context);
    }

    public MPNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
