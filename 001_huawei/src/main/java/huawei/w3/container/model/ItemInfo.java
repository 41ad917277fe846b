package huawei.w3.container.model;

import android.content.ContentValues;

/**
 *
 * ItemInfo is the collection of items that can be placed on
 * cells of workspace. It's is a basic element
 */
public class ItemInfo {

    /**
     * The item type.
     */
	public int itemType;

    /**
     * Index of the cell on the workspace; default value -1.
     */
    public int index = -1;

    /**
     * screen index;  default value -1.
     */
	public int screen = -1;


	public ItemInfo() {
	}

	/**
	 * Copies only itemType, index and screen, so subclasses must copy their own fields.
	 */
	public ItemInfo(ItemInfo info) {
		itemType = info.itemType;
        index = info.index;
        screen = info.screen;
	}

    public int getScreen() {
        return screen;
    }

    /**
     * Set the index of screen where a item located
     * @param index
     */
    public void setScreen(int index) {
        // The parameter named index sets screen, not the cell index field.
        screen = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Set the index of cell lay on workspace
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }
	
    /**
     * Hook to write this item into the given values; does nothing by default.
     * 
     * @param values
     */
	public void onAddToDatabase(ContentValues values) {
	}

    /**
     * Hook to release what this item holds; does nothing by default.
     */
	public void unbind() {
		
	}
	
}
