/*
 * Abstract pull-to-refresh view that keeps all three parent constructors unchanged and adds one
 * switch. The switch applies the same enabled flag to both the pull-down and pull-up directions,
 * so callers need not set each direction separately.
 */
package com.huawei.mjet.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉/上拉刷新控件基类（MJet）：沿用 huawei.w3.web.widget.pulltorefresh 的刷新控件，
 * 另加同时开关两个方向的 {@link #setPullToRefreshEnabled(boolean)}
 */
public abstract class PullToRefreshBase<T extends View> extends huawei.w3.web.widget.pulltorefresh.library.PullToRefreshBase<T> {

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 同时允许或禁止下拉与上拉刷新
     */
    public void setPullToRefreshEnabled(boolean enabled) {
        setPullDownEnable(enabled);
        setPullUpEnable(enabled);
    }
}
