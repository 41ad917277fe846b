package com.w3.ui.widget.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 *
 */
public interface WheelViewAdapter {

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout parameters defined in the layout file. You
	 * can also specify an existing view to be recycled.
	 * 
	 * @param index
	 *            The index of the item whose view we want.
	 * @param cachedView
	 *            cachedView A View that can be recycled, or null
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * Gets empty item view
	 * 
	 * @param cachedView
	 *            the cached view
	 * @param parent
	 *            the parent witch this view will eventually be attached
	 * @return the empty item view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the observer to be registered
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that is called when changes happen to the data
	 * used by this adapter.
	 * 
	 * @param observer
	 *            the observer to be unregistered
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
