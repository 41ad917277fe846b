/*
 * Static helpers that move a user's login record between the app and the shared sharedinfo table,
 * either through the content provider at SharedCPMetadata.CONTENT_URI or straight through
 * SharedDatabaseHelper. Reads build an MPSharedClientInfo from the table's first row. Full saves
 * flatten an MPSharedClientInfo into ContentValues, and the cookie and AES key helpers update one
 * column across every row. Writes through the ContentResolver pass through the provider's insert
 * and update, which also copy values into local login storage; the direct-database methods write
 * only the table.
 */
package huawei.w3.core.login.share;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mjet.utility.Commons;

import huawei.w3.core.login.model.MPUserLoginInfo;

public class MPSharedUtils {

	/**
	 * Set lazily by the direct-database methods; getSingleInstance hands back one shared helper,
	 * so this and the provider use the same database.
	 */
	private static SharedDatabaseHelper databaseHelper = null;

	/**
	 * Returns null when the provider gives no cursor or an empty one; otherwise only the first row
	 * is read.
	 */
	public static MPSharedClientInfo getMeapSharedClientInfo(Context context) {
		ContentResolver provider = context.getContentResolver();
		Cursor cursor = provider.query(SharedCPMetadata.CONTENT_URI, null,
				null, null, null);
		MPSharedClientInfo meapShardClientInfo = null;
		if (cursor != null && cursor.getCount() > 0) {
			meapShardClientInfo = initMeapSharedClientInfo(cursor);
		}
		return meapShardClientInfo;
	}

	/**
	 * The cursor must hold at least one row, and moveToFirst puts it on that row before the
	 * getString calls. The password field is not read, because the table has no userPassword
	 * column, and the loginPassword column fills the dual password.
	 */
	private static MPSharedClientInfo initMeapSharedClientInfo(Cursor cursor) {
		cursor.moveToFirst();
		MPSharedClientInfo clientInfo = new MPSharedClientInfo();
		MPUserLoginInfo loginInfo = new MPUserLoginInfo();
		loginInfo.setUserName(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USER_NAME_COLUMN_NAME)));
		loginInfo.setUserCookie(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USER_COOKIE_COLUMN_NAME)));
		loginInfo.setUserAESKey(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USER_AESKEY_COLUMN_NAME)));
		loginInfo.setUserType(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USER_TYPE_COLUMN_NAME)));
		loginInfo.setUserNameEN(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USER_NAMEEN_COLUMN_NAME)));
		loginInfo.setUserNameZH(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USER_NAMEZH_COLUMN_NAME)));
		loginInfo.setUserCN(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USERCN_COLUMN_NAME)));
		loginInfo.setUserDualPassword(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME)));
		clientInfo.setUserLoginInfo(loginInfo);
		
		clientInfo.setDeviceID(cursor.getString(cursor.getColumnIndex(SharedCPMetadata.DEVICE_ID)));
		return clientInfo;
	}

	/**
	 * Goes through the provider's insert, which sees userPassword and saves it locally before
	 * dropping it from the row. The dual password and the publicKey flag are added only when the
	 * dual password is non-empty; the flag is "1" if a public RSA key is stored locally, else "0".
	 */
	public static Uri saveMEAPSharedClientInfo(Context context, MPSharedClientInfo clientInfo) {
		ContentResolver resolver = context.getContentResolver();
		MPUserLoginInfo loginInfo = clientInfo.getUserLoginInfo();
		ContentValues values = new ContentValues();
		values.put(SharedCPMetadata.USER_NAME_COLUMN_NAME, loginInfo.getUserName());
		values.put(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME, loginInfo.getUserPassword());
		values.put(SharedCPMetadata.USER_COOKIE_COLUMN_NAME, loginInfo.getUserCookie());
		values.put(SharedCPMetadata.USER_AESKEY_COLUMN_NAME, loginInfo.getUserAESKey());
		values.put(SharedCPMetadata.USER_TYPE_COLUMN_NAME, loginInfo.getUserType());
		values.put(SharedCPMetadata.USER_NAMEEN_COLUMN_NAME, loginInfo.getUserNameEN());
		values.put(SharedCPMetadata.USER_NAMEZH_COLUMN_NAME, loginInfo.getUserNameZH());
		values.put(SharedCPMetadata.USERCN_COLUMN_NAME, loginInfo.getUserCN());
		values.put(SharedCPMetadata.DEVICE_ID, clientInfo.getDeviceID());
		if (!TextUtils.isEmpty(loginInfo.getUserDualPassword())) {
			values.put(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME, loginInfo.getUserDualPassword());
			values.put(SharedCPMetadata.USER_PUBLIC_KEY_COLUMN_NAME, TextUtils.isEmpty(Commons.getPublicRSAKey(context)) ? "0" : "1");
		}
		return resolver.insert(SharedCPMetadata.CONTENT_URI, values);
	}
	
	/**
	 * save user login info to share content provider database
	 * @param context
	 * @param clientInfo
	 * @return 
	 */
	public static Uri saveClientInfoToShareDatabase(Context context, MPSharedClientInfo clientInfo) {
		// Direct path: writes the table without the provider, so no local login storage is
		// touched, and the change notification is sent by hand.
		if (databaseHelper == null) {
			databaseHelper = SharedDatabaseHelper.getSingleInstance(context);
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.query(SharedCPMetadata.SHARED_INFO_TABLE_NAME, null, null, null, null, null, null);
		MPUserLoginInfo loginInfo = clientInfo.getUserLoginInfo();
        ContentValues values = new ContentValues();
        values.put(SharedCPMetadata.USER_NAME_COLUMN_NAME, loginInfo.getUserName());
        values.put(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME, loginInfo.getUserPassword());
        values.put(SharedCPMetadata.USER_COOKIE_COLUMN_NAME, loginInfo.getUserCookie());
        values.put(SharedCPMetadata.USER_AESKEY_COLUMN_NAME, loginInfo.getUserAESKey());
        values.put(SharedCPMetadata.USER_TYPE_COLUMN_NAME, loginInfo.getUserType());
        values.put(SharedCPMetadata.USER_NAMEEN_COLUMN_NAME, loginInfo.getUserNameEN());
        values.put(SharedCPMetadata.USER_NAMEZH_COLUMN_NAME, loginInfo.getUserNameZH());
        values.put(SharedCPMetadata.USERCN_COLUMN_NAME, loginInfo.getUserCN());
        values.put(SharedCPMetadata.DEVICE_ID, clientInfo.getDeviceID());
        if (!TextUtils.isEmpty(loginInfo.getUserDualPassword())) {
			values.put(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME, loginInfo.getUserDualPassword());
			values.put(SharedCPMetadata.USER_PUBLIC_KEY_COLUMN_NAME, TextUtils.isEmpty(Commons.getPublicRSAKey(context)) ? "0" : "1");
		}
        Uri resultUri = null;
        // With any existing row, every row is updated because the where clause is null; an empty
        // table gets a new row.
        if (cursor.getCount() > 0) {
            // userPassword is dropped in both branches because the table created by
            // SharedDatabaseHelper has no such column.
            values.remove(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME);
            db.update(SharedCPMetadata.SHARED_INFO_TABLE_NAME, values, null, null);
			// A freshly queried cursor sits at position -1, so this URI ends in -1; the insert
			// branch below likewise ends in 0.
			resultUri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, cursor.getPosition());
			context.getContentResolver().notifyChange(resultUri, null);
        } else {
            values.remove(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME);
            db.insert(SharedCPMetadata.SHARED_INFO_TABLE_NAME, null, values);
			resultUri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, (cursor.getPosition() + 1));
			context.getContentResolver().notifyChange(resultUri, null);
        }
		return resultUri;
	}

	public static boolean removeMEAPSharedClientInfo(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// The provider's delete ignores the URI, and with a null selection it empties the whole
		// table.
		int opResult = resolver.delete(SharedCPMetadata.CONTENT_URI, null, null);
		// True for any non-negative count, including 0 when nothing was stored.
		return opResult >= 0 ? true : false;
	}

	/**
	 * Goes through the provider's update, which gets only the cookie and no AES key. That update
	 * therefore also sets the local login password and public RSA key to "" and re-saves the empty
	 * cookie locally.
	 */
	public static int clearCookie(Context context) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(SharedCPMetadata.USER_COOKIE_COLUMN_NAME, "");
		return resolver.update(SharedCPMetadata.CONTENT_URI, values, null, null);
	}

	/**
	 * Same provider path as clearCookie, so the local login password and public RSA key are also
	 * reset to ""; returns the number of updated rows.
	 */
	public static int saveCookie(Context context, String cookie) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(SharedCPMetadata.USER_COOKIE_COLUMN_NAME, cookie);
		return resolver.update(SharedCPMetadata.CONTENT_URI, values, null, null);
	}
	
	/**
	 * Writes the cookie into every row directly, skipping the provider's local saves and sending
	 * no change notification; returns the row count, which is 0 on an empty table.
	 */
	public static int saveCookieToDatabase(Context context, String cookie) {
		if (databaseHelper == null) {
			databaseHelper = SharedDatabaseHelper.getSingleInstance(context);
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SharedCPMetadata.USER_COOKIE_COLUMN_NAME, cookie);
		return db.update(SharedCPMetadata.SHARED_INFO_TABLE_NAME, values, null, null);
	}
	
	/**
	 * With the AES key present, the provider's update resets the local login password and public
	 * RSA key to "" and then stores the key locally.
	 */
	public static int saveAESKey(Context context,String aesKey) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(SharedCPMetadata.USER_AESKEY_COLUMN_NAME, aesKey);
		return resolver.update(SharedCPMetadata.CONTENT_URI, values, null, null);
	}

}
