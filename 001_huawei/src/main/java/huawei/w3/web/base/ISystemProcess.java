/*
 * Declares the system-level actions a web page can ask its host for: opening activities and tab
 * sets, photos, location, mail, video, barcode scanning, gestures, pull-to-refresh and going back.
 * Most calls take a callback string alongside their data. Only getCurrentUserName returns a value.
 * The three string constants give named orientation values.
 */
package huawei.w3.web.base;

public interface ISystemProcess {
	
	/** 横向 */
	 String SCREEN_ORIENTATION_LANDSCAPE="landscape";
	/** 竖向 */
	 String SCREEN_ORIENTATION_PORTRAIT="portrait";
	/** 当前*/
	 String SCREEN_ORIENTATION_UNSPECIFIED="unspecified";

	void theSpecifiedResourceInfomation(String resourceId, String callback);

	void getCurrentAppBasicInfo(String callback);

	void goWeiBoHome(String callback);
	void goWeiBoHome();
	void showActionSheet(String[] buttons, String callback);

	void sendEmail(String mailtos);
	
	void geoLocation(String callback, String options);
	
	void takePhoto(String callback, String options);
	void takeCameraPhoto(String callback, String options);
	void takeExistPhoto(String callback, String options);

	void presentModal(String url, String navigationBar);

	void exit();


	void goBack(String callbackname);

	void viewVideo(String url);


	void changeBottomTab(int index);

	/**
	 * The openMoreActivity overloads differ in argument order: this one takes urlTexts before
	 * urlTitles, while the other two take urlTitles first, so callers must match the overload they
	 * pick.
	 */
	void openMoreActivity(String[] urlTexts, String[] urlTitles,
			int defaultIndex,String orientation);

	void openMoreActivity(String[] urlTitles, String[] urlTexts,
			String callback);

	void changeTopTab(int index);
	void openMoreActivity(String[] urlTitles, String[] urlTexts,int defaultIndex);
	void setGoBackCallback(String string);

	void barCode(String callback);

	void openFeedbackActivity(String appname);

	void hiddenKeyboard();

	void openLocalWeiBo(String appId, String appName, String appType, String callback);

	void setMeapInsightInfo(String appid, String appName,String appType, String sceneSource,String sceneData);

	/**
	 * currentIndex arrives as a string, not an int, and showIndexInTitle is the only boolean
	 * argument in the interface.
	 */
	void showImageView(String imageData, String currentIndex,boolean showIndexInTitle);

	void setGestureCallback(String callback, String type);

	void turnOnGesture();

	void turnOffGesture();

	void openNewActivity(String url);

	void openNewActivity(String url, String orientation);

	void openNewActivity(String appid, String url, String orientation);

	String getCurrentUserName(String current);

	void openMoreBottomActivity(String[] urlTitles,String[] urlTexts, String[] urlicons, int defaultIndex);

	void openMoreBottomActivity(String[] urlTitles,String[] urlTexts, String[] urlicons, int defaultIndex,String string);

	void callBottomPullRefresh(String callback, String type);

	void callHideBottomRefresh();

	void callTopPullRefresh(String callback, String type, String options);

	void callPullRefreshEnd();

	void callPullScrollTop();

	void callPullScrollBottom();

}
