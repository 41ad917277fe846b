/*
 * Callbacks a wheel gives when its scrolling starts and when it finishes.
 */
package com.huawei.mjet.widget.wheelview;

/**
 * 滚轮滚动开始与结束的监听
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
