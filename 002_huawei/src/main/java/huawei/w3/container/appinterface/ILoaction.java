package huawei.w3.container.appinterface;

import android.view.View;

/**
 * The location of the real-time transmission of the current dragging position
 *
 */
public interface ILoaction {
    /**
     * Reports the grid row and column currently under the dragged view.
     */
    void onLocationChild(int row, int col, View document);
}
