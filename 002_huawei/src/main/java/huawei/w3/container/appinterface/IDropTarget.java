package huawei.w3.container.appinterface;

import huawei.w3.container.widget.DragView;

/**
 * A view that dragged items can be dropped on. The DragController finds the target under the
 * finger and tells it as the drag enters, moves over, leaves and drops.
 */
public interface IDropTarget {

    /**
     * State of one drag, passed to the target and the source.
     */
    class DragObject {
        /** Position of the finger, in the target's coordinates */
        public int x = -1;
        public int y = -1;

        /** Position of the finger within the dragged view */
        public int xOffset = -1;
        public int yOffset = -1;

        /** Set once the item was dropped or the drag was cancelled */
        public boolean dragComplete = false;

        /** The floating image that follows the finger */
        public DragView dragView = null;

        /** The model of the dragged item */
        public Object dragInfo = null;

        /** Where the drag started */
        public IDragSource dragSource = null;

        /** Set when the drag was cancelled instead of dropped */
        public boolean cancelled = false;
    }

    /**
     * False while the target takes no drops; the controller then skips it.
     */
    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    /**
     * Asked just before onDrop; false refuses the drop.
     */
    boolean acceptDrop(DragObject dragObject);

    /**
     * Shows the popup of the item the drag is over.
     */
    void showPopupWindow(DragObject dragObject);

    /**
     * Writes the target's top-left corner, in the coordinates of the drag layer, into loc.
     */
    void getLocationInDragLayer(int[] loc);
}
