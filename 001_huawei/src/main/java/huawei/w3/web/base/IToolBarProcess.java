/*
 * Declares operations on a toolbar, an overlay toolbar that can be updated per index, and a
 * quick-action list, each shown and hidden by its own pair of calls.
 */
package huawei.w3.web.base;

public interface IToolBarProcess {
	void showToolBar();

	void hideToolBar();

	void addToolBarButtons(String[] titles, String[] icons, String[] callbacks);

	void addOverlayToolBar(boolean hidden, String[] titles, String[] highlighteds);

	void showOverlayToolBar();

	void hideOverlayToolBar();

	void updateOverlayToolBar(int index, String image, String highlightedImage);

	void showQuickAction(String title, String options);

	void hideQuickAction();

	void addQuickActionItems(String[] titles, String[] callbacks);
}
