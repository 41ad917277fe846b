package huawei.w3.container.appinterface;

/**
 * On drag up to the edge will automatically get a slider, and set the drag time to get data again
 *
 */
public interface IDragScrollSave {
    /**
     * Edge-scroll callbacks raised while a drag is in progress; saveData persists the arrangement.
     */
    void scrollLeft();

    void scrollRight();

    void saveData();
}
