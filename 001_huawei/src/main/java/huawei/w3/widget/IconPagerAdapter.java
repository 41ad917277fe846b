package huawei.w3.widget;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages; each index below it has an icon from getIconResId.
     */
    int getCount();
}
