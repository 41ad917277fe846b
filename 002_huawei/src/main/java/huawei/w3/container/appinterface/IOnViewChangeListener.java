package huawei.w3.container.appinterface;

/**
 * Rolling screen listener, if the rolling screen to move to the next screen to save the data again.
 *
 */
public interface IOnViewChangeListener {
    /**
     * screenPos is the newly shown screen index; listeners move the dot selection from it.
     */
    void OnScreenPositionChange(int screenPos);

    void OnScreenNumChange();

    void OnAddScreen(int screenToAdd);
}
