/*
 * Constants shared by the provider, its database helper and MPSharedUtils: the authority and paths
 * that build CONTENT_URI and feed the UriMatcher, the MIME types getType returns, and the column,
 * table and database names.
 */
package huawei.w3.core.login.share;

import android.net.Uri;

public class SharedCPMetadata {
	
	public static final String AUTHORITY = "huawei.w3.sharedcontentprovider";
	
	public static final String MEAP_SHARED_INFO_PATH = "sharedinfo";
	
	/**
	 * The # segment matches a numeric id, which the matcher maps to MEAP_SHARED_INFO_ITEM_CODE.
	 */
	public static final String MEAP_SHARED_INFO_ITEM_PATH = "sharedinfo/#";
	
	public static final int MEAP_SHARED_INFO_CODE = 0;
	
	public static final int MEAP_SHARED_INFO_ITEM_CODE = 1;
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + MEAP_SHARED_INFO_PATH);
	
	public static final String MEAP_SHARED_INFO_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.meap.mjet.clientinfos";
	
	public static final String MEAP_SHARED_INFO_ITEM_CONTENT_TYPE = "vnd.android.cursor.item/vnd.meap.mjet.clientinfo";
	
	public static final String USER_NAME_COLUMN_NAME = "userName";
	
	/**
	 * No table column carries this name, so callers and the provider remove it from ContentValues
	 * before any row is written.
	 */
	public static final String USER_PASSWORD_COLUMN_NAME = "userPassword";
	
	public static final String USER_COOKIE_COLUMN_NAME = "userCookie";
	
	public static final String USER_AESKEY_COLUMN_NAME = "userAESKey";
	
	public static final String USER_TYPE_COLUMN_NAME = "userType";
	
	public static final String USER_NAMEEN_COLUMN_NAME = "userNameEN";
	
	public static final String USER_NAMEZH_COLUMN_NAME = "userNameZH";
	
	public static final String USERCN_COLUMN_NAME = "userCN";
	
	public static final String DEVICE_ID = "deviceID";
	
	/**
	 * The dual password is stored under the column loginPassword.
	 */
	public static final String USER_DUAL_PASSWORD_COLUMN_NAME = "loginPassword";
	
	public static final String USER_PUBLIC_KEY_COLUMN_NAME = "publicKey";
	
	public static final String SHARED_INFO_TABLE_NAME = "sharedinfo";
	
	public static final String DATABASE_NAME = "sharedContent.db";
	
}
