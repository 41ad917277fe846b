/*
 * Declares the header operations a page can trigger: showing or hiding the header, badges, title
 * text, menus and left, right and middle buttons. HeaderJavascript calls each of these one to one
 * from its Handler's thread.
 */
package huawei.w3.web.base;

public interface IHeaderProcess {

	void showHeader();

	void hideHeader();

	void showTopBadge(int index, String num);

	void hideTopBadge(int index);

	void setMiddleText(String text);

	void setMiddleText(String text, String options);

	/**
	 * Titles come as an array here, while weibosetHeaderMenu takes the same four values all as
	 * strings.
	 */
	void setHeaderMenu(String[] titles,
			int defaultIndex, String title, String callback);

	void setHeaderComplexMenu(String actionButtons,
			String title, String complexButtons, String callback);

	void weibosetHeaderMenu(String titles, String defaultIndex,
			String title, String callback);

	void showLeftButton(boolean system_indicator, String text,
			String callbacknc);

	void setLeftButtonEnabled(boolean enabled);

	void showLeftButtons(boolean[] show_indicator, String[] text,
			String[] callbacknc);

	void showRightButton(boolean system_indicator, String text,
			String callbacknc);

	void setRightButtonEnabled(boolean enabled);

	void showRightButtons(boolean[] show_indicator, String[] text,
			String[] callbacknc);

	void showTabBadge(int index, String num);

	void hideTabBadge(int index);

	/**
	 * Each button method has a typed overload and a raw JSON-string overload, so implementers must
	 * handle both forms.
	 */
	void showLeftButton(String json);

	void showLeftButtons(String json);

	void showRightButton(String json);

	void showRightButtons(String json);

	void showMiddleButton(String json);

	void showMiddleButtons(String json);

}
