package com.w3.ui.widget.wheelview;

/**
 * Wheel clicked listener interface. The interface that should be implemented if
 * a view will react to a wheel clicked event.
 *
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when a wheel view is clicked
	 * 
	 * @param wheel
	 *            the wheel view
	 * @param itemIndex
	 *            the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
