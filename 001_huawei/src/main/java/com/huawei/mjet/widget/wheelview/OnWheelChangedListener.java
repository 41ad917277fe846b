package com.huawei.mjet.widget.wheelview;

/**
 * 滚轮当前项改变的监听
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel 滚轮
     * @param oldValue 原当前项
     * @param newValue 新当前项
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
