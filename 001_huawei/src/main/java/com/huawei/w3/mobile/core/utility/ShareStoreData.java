/*
 * Reads and writes login data (SSO cookie, AES key, user type, user name and the whole login
 * object) kept in a shared client-info store, plus one proxy flag read from MPShareStorage.
 * getInstance lazily creates one instance, and that instance holds no state of its own, so every
 * call goes straight to MPSharedUtils or MPShareStorage. Every method except getShareUseOpenProxy
 * first checks Commons.isInstalledW3() and does nothing when it fails, returning an empty string
 * or null. Any exception is logged as a warning and swallowed, so a caller gets the same default
 * as when nothing is stored.
 */
package com.huawei.w3.mobile.core.utility;

import android.content.Context;

import com.huawei.w3.mobile.core.datastorage.MPShareStorage;
import com.huawei.w3.mobile.core.login.multiform.model.MPLoginUserInfo;
import com.huawei.w3.mobile.core.login.share.MPSharedClientInfo;
import com.huawei.w3.mobile.core.login.share.MPSharedUtils;

public class ShareStoreData {
	/**
	 * The single instance, created on the first getInstance call and kept for the life of the
	 * process.
	 */
	private static ShareStoreData shareData = null;
	
	/**
	 * Synchronized so that two threads calling at the same time cannot each build an instance.
	 */
	public static synchronized ShareStoreData getInstance() {
		if( shareData == null ) {
			shareData = new ShareStoreData();
		}
		return shareData;
	}
	
	/**
	 * Protected rather than private, so subclasses and same-package code can still build instances
	 * besides the singleton.
	 */
	protected ShareStoreData() {
		;
	}
	
	public  String getShareSSOCookie() {
		// An empty string, not null, comes back when the check fails, the client info or login
		// info is missing, or the read throws.
		String cacheCookie = "";
		
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedClientInfo clientInfo = MPSharedUtils.getMeapSharedClientInfo();
		 		if( clientInfo != null ) {
		 			MPLoginUserInfo loginUserInfo = clientInfo.getLoginUserInfo();
		 			if( loginUserInfo != null ) {
		 				cacheCookie = loginUserInfo.getUserCookie();
		 			}
		 		}
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
		
		return cacheCookie;
	}

	protected void clearShareSSOCookies(){
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedUtils.clearCookie();
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
	}
	
	public void saveAsShareSSOCookies( String newCookie) {
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedUtils.saveCookie(newCookie);
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
	}
	
	/**
	 * Unlike the other readers, this one does not check Commons.isInstalledW3(). It reads the
	 * "use_open_proxy" key with false as the default, and false is also returned if the read
	 * throws.
	 */
	protected boolean getShareUseOpenProxy(Context context){
		boolean useOpenProxy = false;
		try {
			useOpenProxy = MPShareStorage.read(context, "use_open_proxy", false);
		 } catch( Exception e ) {
			 LogTools.w(e);
		 }	
		return useOpenProxy;
	}
	
	public String getShareAESKey() {
		String aesKey = "";
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedClientInfo clientInfo = MPSharedUtils.getMeapSharedClientInfo();
				if( clientInfo != null ) {
					MPLoginUserInfo loginUserInfo = clientInfo.getLoginUserInfo();
					if( loginUserInfo != null ) {
						aesKey = loginUserInfo.getUserAESKey();
					}
				}
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
		return aesKey;
	}
	
	protected void saveAsShareAESKey( String newKey) {
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedUtils.saveAESKey(newKey);
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
	}
	
	/**
	 * Reads the current shared client info, replaces only its login part and writes the whole
	 * object back. A null argument or missing client info leaves the store unchanged.
	 */
	public void saveUserLoginInfoAsShared( MPLoginUserInfo userLoginInfo ) {
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedClientInfo sharedClientInfo = MPSharedUtils.getMeapSharedClientInfo();
				if( sharedClientInfo != null && userLoginInfo != null ) {
					sharedClientInfo.setLoginUserInfo(userLoginInfo);
					MPSharedUtils.saveMEAPSharedClientInfo(sharedClientInfo);
				}
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
	}
	
	public String getSharedUserType() {
		String userType = "";
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedClientInfo sharedClientInfo = MPSharedUtils.getMeapSharedClientInfo();
				if( sharedClientInfo != null ) {
					MPLoginUserInfo loginInfo = sharedClientInfo.getLoginUserInfo();
					if( loginInfo != null ) {
						userType = loginInfo.getUserType();
					}
				}
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
		return userType;
	}
	
	public String getSharedUserName() {
		String userName = "";
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedClientInfo sharedClientInfo = MPSharedUtils.getMeapSharedClientInfo();
				if( sharedClientInfo != null ) {
					MPLoginUserInfo loginInfo = sharedClientInfo.getLoginUserInfo();
					if( loginInfo != null ) {
						userName = loginInfo.getUserName();
					}
				}
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
		return userName;
	}
	
	/**
	 * Returns the stored login object itself, or null when the check fails, no client info exists
	 * or the read throws. There is no empty default here, so callers must check for null.
	 */
	public MPLoginUserInfo getSharedUserLoginInfo() {
		MPLoginUserInfo loginInfo = null;
		if( Commons.isInstalledW3() ) {
			try {
				MPSharedClientInfo sharedClientInfo = MPSharedUtils.getMeapSharedClientInfo();
				if( sharedClientInfo != null ) {
					loginInfo = sharedClientInfo.getLoginUserInfo();
				}
			 } catch( Exception e ) {
				 LogTools.w(e);
			 }
		}
		return loginInfo;
	}
	
	
}
