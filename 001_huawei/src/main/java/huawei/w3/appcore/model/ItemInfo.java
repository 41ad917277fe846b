/*
 * Base record for an item with an integer type, a screen and an index, where screen and index
 * start at -1. The copy constructor duplicates all three fields, and the two hook methods do
 * nothing here.
 */
package huawei.w3.appcore.model;

import android.content.ContentValues;

public class ItemInfo {

    public int itemType;

    public int screen = -1;

    public int index = -1;

    public ItemInfo() {
    }

    public ItemInfo(ItemInfo info) {
        itemType = info.itemType;
        index = info.index;
        screen = info.screen;
    }

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void onAddToDatabase(ContentValues values) {
    }

    public void unbind() {
    }
}
