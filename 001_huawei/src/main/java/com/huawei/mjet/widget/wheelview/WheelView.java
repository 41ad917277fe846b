/*
 * Wheel picker that reuses the w3 UI wheel and lets MJet listener types subscribe to it. Each add
 * method wraps the MJet listener in an adapter of the base listener type and registers that
 * adapter with the base class, which then drives the callbacks.
 */
package com.huawei.mjet.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择控件（MJet）：沿用 com.w3.ui.widget.wheelview 的滚轮，监听器以 MJet 类型回调
 */
public class WheelView extends com.w3.ui.widget.wheelview.WheelView {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 添加当前项改变的监听
     */
    public void addChangingListener(final OnWheelChangedListener listener) {
        // A null listener is dropped rather than wrapped, since the wrapper would otherwise call a
        // method on null whenever the wheel fires.
        if (listener == null) {
            return;
        }
        super.addChangingListener(new com.w3.ui.widget.wheelview.OnWheelChangedListener() {
            @Override
            public void onChanged(com.w3.ui.widget.wheelview.WheelView wheel, int oldValue, int newValue) {
                // Passes this MJet wheel instead of the base-typed wheel argument, so listeners
                // receive the type they were written against.
                listener.onChanged(WheelView.this, oldValue, newValue);
            }
        });
    }

    /**
     * 添加滚动监听
     */
    public void addScrollingListener(final OnWheelScrollListener listener) {
        if (listener == null) {
            return;
        }
        super.addScrollingListener(new com.w3.ui.widget.wheelview.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(com.w3.ui.widget.wheelview.WheelView wheel) {
                listener.onScrollingStarted(WheelView.this);
            }

            @Override
            public void onScrollingFinished(com.w3.ui.widget.wheelview.WheelView wheel) {
                listener.onScrollingFinished(WheelView.this);
            }
        });
    }
}
