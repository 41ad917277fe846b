/*
 * Callback contract that passes the current and previous scroll positions from an
 * ObservableScrollView.
 */
package huawei.w3.meapstore.view;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView,  int x, int y, int oldx, int oldy);
}
