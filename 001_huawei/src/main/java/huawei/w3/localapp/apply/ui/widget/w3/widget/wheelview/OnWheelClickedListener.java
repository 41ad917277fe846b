package huawei.w3.localapp.apply.ui.widget.w3.widget.wheelview;

import com.huawei.mjet.widget.wheelview.WheelView;

/**
 * Notified when the user clicks an item of a wheel.
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when a wheel item is clicked
     * @param wheel the wheel view whose item was clicked
     * @param itemIndex the clicked wheel item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
