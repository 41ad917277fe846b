package huawei.w3.localapp.apply.ui.widget.w3.widget.wheelview;

import com.huawei.mjet.widget.wheelview.WheelView;

/**
 * Gets one call when a wheel starts scrolling and another when the scrolling ends.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);

}
