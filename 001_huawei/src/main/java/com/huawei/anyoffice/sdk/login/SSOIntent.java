/*
 * Extends Intent so SSO login values can travel with it, but the values themselves are kept in
 * KeySpace under a group named by an identifier extra, and only that identifier is put into the
 * Intent's extras. Both constructors make sure the identifier exists, taking a new one from native
 * getIntentIdentifier when absent; putExtraEnc and every getter then use it as the group name.
 */
package com.huawei.anyoffice.sdk.login;

import android.content.Intent;

import com.huawei.anyoffice.sdk.keyspace.KeySpace;

/**
* SSO数据类，用于存储设备E2E 登录的数据<br>
*/
public class SSOIntent extends Intent {
	
	private static final String KEY_PERFIX = "ssointent_";
	private static final String KEY_IDENTIFIER =  KEY_PERFIX + "identifier";
	
	public static final String KEY_USERNAME = KEY_PERFIX + "username";
	public static final String KEY_PASSWORD = KEY_PERFIX + "password";
	public static final String KEY_SERVERADDRESS = KEY_PERFIX + "serveraddress";
	public static final String kEY_SSOTOCKEN = KEY_PERFIX + "ssotoken";
	public static final String kEY_TICKET = KEY_PERFIX + "ticket";
	
	public SSOIntent(Intent intent){
		super(intent);
		// Keeping an existing identifier lets the copy reach values stored through the original.
		if (intent.getStringExtra(KEY_IDENTIFIER) == null){
			putExtra(KEY_IDENTIFIER, getIntentIdentifier());
		}
	}

	public SSOIntent(){
		putExtra(KEY_IDENTIFIER, getIntentIdentifier());
	}
	
	public String getUsername() {
		return getExtraEnc(KEY_USERNAME);
	}
	
	public String getPassword() {
		return getExtraEnc(KEY_PASSWORD);
	}
	
	public String getServerAddress() {
		return getExtraEnc(KEY_SERVERADDRESS);
	}
	
	public String getSsoToken() {
		return getExtraEnc(kEY_SSOTOCKEN);
	}
	
	public Intent putExtraEnc(String key, String strVal) {
		KeySpace.setGroupItem (this.getStringExtra(KEY_IDENTIFIER), key, strVal);
		return this;
	}
	
	
	public String getExtraEnc(String key) {
		return KeySpace.getGroupItem(this.getStringExtra(KEY_IDENTIFIER), key);
	}
	
	private native String getIntentIdentifier();
    
}
