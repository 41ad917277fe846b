/*
 * List view with pull-to-refresh that passes its three constructors straight to the parent list.
 * It adds one switch that sets pull-down and pull-up refreshing on or off together.
 */
package com.huawei.mjet.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉/上拉刷新的列表（MJet）：沿用 huawei.w3.web.widget.pulltorefresh 的刷新列表，
 * 另加同时开关两个方向的 {@link #setPullToRefreshEnabled(boolean)}
 */
public class PullToRefreshListView extends huawei.w3.web.widget.pulltorefresh.library.PullToRefreshListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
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
