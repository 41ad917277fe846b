package com.huawei.anyoffice.sdk;

import android.webkit.WebSettings;

import com.huawei.anyoffice.sdk.exception.UserNotAuthenticatedException;

/***********************************************************************************************
 * <ul>
 * CLASS FUNCTION.
 * <li>
 * <p>
 * SDK policy . 
 * <P>
 ***********************************************************************************************/
public class SDKPolicy {
	/**
	 * Created lazily by getInstance and kept in a static field for the life of the process.
	 */
	private static SDKPolicy instance = null;

	/**
	 * A private constructor means the only instance comes from getInstance.
	 */
	private SDKPolicy() {

	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * This method is singleton.
	 * 
	 * @return SDKPolicy
	 ***********************************************************************************************/
	public static SDKPolicy getInstance() throws UserNotAuthenticatedException {
		// The first call creates the instance; every later call returns that same object.
		if (instance == null) {
			instance = new SDKPolicy();
		}
		return instance;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * This method is used to determine whether to use a secure channel transport.
	 * 
	 * @return boolean
	 ***********************************************************************************************/
	public boolean useSecureTransfer() {
		// Each policy query calls into the native layer every time. Nothing is cached, so results
		// follow the current native policy.
		return nativeUsel4vpn();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Enable or disable the data between the external and internal data isolation.
	 * 
	 * @return boolean
	 ***********************************************************************************************/
	public boolean enableDataIsolation() {
		return nativeEnableDataIsolation();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Enable or disable popup window
	 * 
	 * Returning yes prohibit pop-up window
	 * Return no allows pop-up window
	 * @return boolean
	 ***********************************************************************************************/
	public boolean blockPopupWindow() {
		// The native boolean is returned unchanged.
		return nativeBlockPopupWindow();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Whether to shield location information
	 * Return yes to open the location service
	 * Returning no blocks location information
	 * @return boolean
	 ***********************************************************************************************/
	public boolean enableLocation() {
		return nativeEnableLocation();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Traffic reduction is enable or disabled
	 * @return boolean
	 ***********************************************************************************************/
	public boolean reduceFlow() {
		return nativeReduceFlow();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * save whether password
	 * Return yes to save the password
	 * Returns no to not save the password
	 * @return boolean
	 ***********************************************************************************************/
	public boolean clearPassWord() {
		// The native boolean is passed through as returned, with no inversion.
		return nativeClearPassWord();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Save the cookie
	 * Return yes to save cookie
	 * Return no does not save cookie
	 ***********************************************************************************************/
	public boolean clearCookie() {
		// The native boolean is passed through as returned, with no inversion.
		return nativeClearCookie();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Get the default zoom
	 * 1 zoom out 2 zoom in, other values normal
	 * Default is normal
	 * @return ZoomDensity
	 ***********************************************************************************************/
	public WebSettings.ZoomDensity getDefaultZoom() {
		WebSettings.ZoomDensity b;
		// Native code 1 maps to FAR and 2 maps to CLOSE. Any other value, including 0 or a
		// negative, gives MEDIUM.
		switch (nativeGetDefaultZoom()) {
		case 1:
			b = WebSettings.ZoomDensity.FAR;
			break;
		case 2:
			b = WebSettings.ZoomDensity.CLOSE;
			break;
		default:
			b = WebSettings.ZoomDensity.MEDIUM;
		}

		return b;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Get the default encoding
	 * 
	 * UTF-8 default
	 * @return String
	 ***********************************************************************************************/
	public String defaultEncoding() {
		String b;
		// Codes 1 to 6 select a named encoding. 0, 7 or any other value falls back to "UTF-8".
		switch (nativeGetDefaultEncoding()) {
		case 1:
			b = "Latin-1";
			break;
		case 2:
			b = "GBK";
			break;
		case 3:
			b = "Big5";
			break;
		case 4:
			b = "ISO-2022-JP";
			break;
		case 5:
			b = "SHIFT_JIS";
			break;
		case 6:
			b = "EUC-JP";
			break;
		default:
			b = "UTF-8";
		}

		return b;
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Prohibiting the screen screenshots
	 * return yes Prohibit the screenshots
	 * return no not prohibit
	 * @return boolean
	 ***********************************************************************************************/
	public boolean shouldDisableScreenShot() {
		return nativeShouldDisableScreenShot();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Enables functionality webapp
	 * Return yes on the use of web application function
	 * Return no does not use the web application function
	 * @return boolean
	 ***********************************************************************************************/
	public boolean webappEnable() {
		return nativeGetWebappEnable();
	}

	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Whether to turn on the monitor
	 * Return yes on monitor
	 * Returns no does not monitor
	 * @return boolean
	 ***********************************************************************************************/
	public boolean trackerEnable() {
		// trackerEnable and secTrackerEnable query separate native flags.
		return nativeTrackerEnable();
	}
	
	/***********************************************************************************************
	 * <ul>
	 * CLASS FUNCTION.
	 * <li>
	 * <p>
	 * Whether to turnon sectracker
	 * Return yes on monitor
	 * Returns no does not monitor
	 * @return boolean
	 ***********************************************************************************************/
	public boolean secTrackerEnable() {
		return nativeSecTrackerEnable();
	}

	/**
	 * Unlike the static natives in SDKContext, these are instance methods, so the native side
	 * receives the singleton as its receiver.
	 */
	private native boolean nativeUsel4vpn();

	private native boolean nativeEnableDataIsolation();

	private native boolean nativeBlockPopupWindow();

	private native boolean nativeEnableLocation();

	private native boolean nativeReduceFlow();

	private native boolean nativeClearPassWord();

	private native boolean nativeClearCookie();

	/**
	 * The raw code is mapped to a ZoomDensity in getDefaultZoom.
	 */
	private native int nativeGetDefaultZoom();

	/**
	 * The raw code is mapped to an encoding name in defaultEncoding.
	 */
	private native int nativeGetDefaultEncoding();

	private native boolean nativeShouldDisableScreenShot();

	private native boolean nativeGetWebappEnable();

	private native boolean nativeTrackerEnable();
	
	private native boolean nativeSecTrackerEnable();
	
}
