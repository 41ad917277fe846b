package com.huawei.w3.appmanager.model;

import android.content.ContentValues;

public class ItemInfo {

	public int itemType;

	/**
	 * Indicates the screen in which the item is located.
	 */
	public int screen = -1;

	public int index = -1;

	public ItemInfo() {
	}

	public ItemInfo(ItemInfo info) {
		itemType = info.itemType;
		index = info.index;
		screen = info.screen;
	}

	/**
	 * Write the fields of this item to the DB
	 */
	public void onAddToDatabase(ContentValues values) {
	}

	public void unbind() {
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
}
