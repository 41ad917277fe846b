package huawei.w3.container.appinterface;

import android.view.View;

/**
 * Listen to the drag state manager
 *
 */
public interface IDragSource {
    /**
     * Drag and drop completed Callback
     */
    void onDropCompleted(View target, IDropTarget.DragObject dragObject, boolean success);
}
