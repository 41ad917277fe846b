package huawei.w3.localapp.apply.ui.widget.w3.widget.wheelview;

import com.huawei.mjet.widget.wheelview.WheelView;

/**
 *当前选中的条目改变监听器
 *
 */
public interface OnWheelChangedListener {
    /**
     * Callback method to be invoked when current item changed
     * @param wheel the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
