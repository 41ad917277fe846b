/*
 * Content provider over the single-table shared database that, besides storing rows, mirrors each
 * write into the app's local login storage through MPIntranetLoginManager and Commons. Insert
 * counts the existing rows to decide between updating them and adding a new one. Both paths run a
 * local-save pass and strip userPassword before touching the table, since the table has no such
 * column. Query and delete pass the selection straight to SQLite and ignore the URI, and the
 * data-changing and query methods are synchronized on the provider instance, so they run one at a
 * time.
 */
package huawei.w3.core.login.share;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.mjet.login.multiform.intranet.MPIntranetLoginManager;
import com.huawei.mjet.system.AppConfiguration;
import com.huawei.mjet.utility.Commons;

import huawei.w3.utility.RLUtility;

import java.io.IOException;

public class SharedContentProvider extends ContentProvider {

	/**
	 * Set in onCreate and used by every data method, which rely on onCreate having run first.
	 */
	private SharedDatabaseHelper databaseHelper = null;

	/**
	 * Maps sharedinfo to 0 and sharedinfo/<number> to 1; anything else matches NO_MATCH.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(SharedCPMetadata.AUTHORITY, SharedCPMetadata.MEAP_SHARED_INFO_PATH, SharedCPMetadata.MEAP_SHARED_INFO_CODE);
		uriMatcher.addURI(SharedCPMetadata.AUTHORITY, SharedCPMetadata.MEAP_SHARED_INFO_ITEM_PATH, SharedCPMetadata.MEAP_SHARED_INFO_ITEM_CODE);
	}

	@Override
	public boolean onCreate() {
		if (databaseHelper == null) {
			databaseHelper = SharedDatabaseHelper.getSingleInstance(getContext());
		}
		// getSingleInstance as shown always returns an instance, so this reports true.
		return databaseHelper != null;
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// A null selection deletes every row; the return value is the number of rows removed.
		return db.delete(SharedCPMetadata.SHARED_INFO_TABLE_NAME, selection, selectionArgs);
	}
	

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (uriMatcher.match(uri)) {
		case SharedCPMetadata.MEAP_SHARED_INFO_CODE:
			type = SharedCPMetadata.MEAP_SHARED_INFO_CONTENT_TYPE;
			break;
		case SharedCPMetadata.MEAP_SHARED_INFO_ITEM_CODE:
			type = SharedCPMetadata.MEAP_SHARED_INFO_ITEM_CONTENT_TYPE;
			break;
		}
		// Null for any URI the matcher does not recognise.
		return type;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues initialValues) {
		try {
			// Configuration is loaded before any local save; an IOException is only printed, and
			// the insert carries on.
			AppConfiguration.getInstance().loadSystemConfig(getContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		Cursor cursor = db.query(SharedCPMetadata.SHARED_INFO_TABLE_NAME, null, null, null, null, null, null);
		Uri resultUri = null;
		// Exactly one row turns the insert into an update of all rows; zero rows, or more than
		// one, lead to a new row.
		if (cursor.getCount() == 1) {
			// update runs the local-save pass and removes userPassword itself, so nothing is
			// stripped here.
			update(uri, initialValues, null, null);
			// The cursor has not moved from position -1, so the notified URI ends in -1; the
			// insert branch gives 0.
			resultUri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, cursor.getPosition());
			getContext().getContentResolver().notifyChange(resultUri, null);
		} else {
			// The local saves must run before userPassword is removed, because they are the only
			// place the password is kept.
			saveLoginInfoForLocalWhileInsert(initialValues);
			initialValues.remove(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME);
			db.insert(SharedCPMetadata.SHARED_INFO_TABLE_NAME, null, initialValues);
			resultUri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, (cursor.getPosition() + 1));
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return  resultUri;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// All columns come back whatever projection was asked for, and the URI plays no part.
		Cursor cursor = db.query(SharedCPMetadata.SHARED_INFO_TABLE_NAME, null, selection, selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		int count = -1;
		// Local saves run first; the returned object is the same values without userPassword.
		ContentValues saveInfo = saveLoginInfoForLocalWhileUpdate(values);
		// If only userPassword was passed, nothing is left after its removal, so no row changes
		// and -1 is returned.
		if (saveInfo != null && saveInfo.size() > 0) {
			count = db.update(SharedCPMetadata.SHARED_INFO_TABLE_NAME, saveInfo, selection, selectionArgs);
			// The notified URI ends in the number of changed rows; for example, one updated row
			// gives sharedinfo/1.
			Uri resultUri = ContentUris.withAppendedId(SharedCPMetadata.CONTENT_URI, count);
			getContext().getContentResolver().notifyChange(resultUri, null);
		}
		return count;
	}

	/**
	 * Unlike the update pass, every field is saved even when its key is absent. A missing name or
	 * password goes on as null, while a missing loginPassword or publicKey becomes "".
	 */
	private void saveLoginInfoForLocalWhileInsert(ContentValues values){
		String userName = values.getAsString(SharedCPMetadata.USER_NAME_COLUMN_NAME);
		String userAESKey = values.getAsString(SharedCPMetadata.USER_AESKEY_COLUMN_NAME);
		String userPassword = values.getAsString(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME);
		String userDualPassword = values.getAsString(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME);
		String isPublicKeyPresent = values.getAsString(SharedCPMetadata.USER_PUBLIC_KEY_COLUMN_NAME);
		saveAESKey(userAESKey);
		saveUserName2Local(userName, userAESKey);
		saveUserPassword2Local(userPassword, userAESKey);
		saveLoginPassword2Local(TextUtils.isEmpty(userDualPassword) ? "" : userDualPassword, userAESKey);
		Commons.savePublicRSAKey(getContext(), TextUtils.isEmpty(isPublicKeyPresent) ? "" : isPublicKeyPresent);
		String userNameEN = values.getAsString(SharedCPMetadata.USER_NAMEEN_COLUMN_NAME);
		String userNameZH = values.getAsString(SharedCPMetadata.USER_NAMEZH_COLUMN_NAME);
		String userCN = values.getAsString(SharedCPMetadata.USERCN_COLUMN_NAME);
		String userType = values.getAsString(SharedCPMetadata.USER_TYPE_COLUMN_NAME);
		saveUserInfo2Local(userNameEN, userNameZH, userCN, userType);
		String userCookie = values.getAsString(SharedCPMetadata.USER_COOKIE_COLUMN_NAME);
		saveSSOCookie(userCookie);
	}
	
	/**
	 * With an AES key in the values, that key goes along with the name and password saves and is
	 * then stored. Without one, the key already stored locally is fetched through RLUtility
	 * instead.
	 */
	private ContentValues saveLoginInfoForLocalWhileUpdate(ContentValues values) {
		if(values.containsKey(SharedCPMetadata.USER_AESKEY_COLUMN_NAME)){
			String userAESKey = values.getAsString(SharedCPMetadata.USER_AESKEY_COLUMN_NAME);
			if (values.containsKey(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME)) {
				saveUserPassword2Local(values.getAsString(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME), userAESKey);
			}
			if(values.containsKey(SharedCPMetadata.USER_NAME_COLUMN_NAME)){
				saveUserName2Local(values.getAsString(SharedCPMetadata.USER_NAME_COLUMN_NAME), userAESKey);
			}
			if(values.containsKey(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME)){
				saveLoginPassword2Local(values.getAsString(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME), userAESKey);
			}else{
				// A missing loginPassword key resets the local login password to "" instead of
				// leaving it as it was.
				saveLoginPassword2Local("", userAESKey);
			}
			saveAESKey(userAESKey);
		}else{
			String currentAESKey = RLUtility.getAESKey(getContext());
			if (values.containsKey(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME)) {
				saveUserPassword2Local(values.getAsString(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME), currentAESKey);
			}
			if(values.containsKey(SharedCPMetadata.USER_NAME_COLUMN_NAME)){
				saveUserName2Local(values.getAsString(SharedCPMetadata.USER_NAME_COLUMN_NAME), currentAESKey);
			}
			if(values.containsKey(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME)){
				saveLoginPassword2Local(values.getAsString(SharedCPMetadata.USER_DUAL_PASSWORD_COLUMN_NAME), currentAESKey);
			}else{
				saveLoginPassword2Local("", currentAESKey);
			}
		}
		// If publicKey is present and empty, the stored public RSA key is cleared. If it is
		// present and non-empty, that string is stored, such as the "0" or "1" MPSharedUtils
		// sends; if it is absent, "" is stored.
		if(values.containsKey(SharedCPMetadata.USER_PUBLIC_KEY_COLUMN_NAME)){
			if (TextUtils.isEmpty((values.getAsString(SharedCPMetadata.USER_PUBLIC_KEY_COLUMN_NAME)))) {
				Commons.clearPublicRSAKey(getContext());
			} else {
				Commons.savePublicRSAKey(getContext(), values.getAsString(SharedCPMetadata.USER_PUBLIC_KEY_COLUMN_NAME));
			}
		}else{
			Commons.savePublicRSAKey(getContext(), "");
		}
		if(values.containsKey(SharedCPMetadata.USER_COOKIE_COLUMN_NAME)){
			String cookie = values.getAsString(SharedCPMetadata.USER_COOKIE_COLUMN_NAME);
			saveSSOCookie(cookie);
		}
		// The user type and names are saved only for the keys present in the values.
		MPIntranetLoginManager loginManager = new MPIntranetLoginManager(getContext(), null, null);
		if(values.containsKey(SharedCPMetadata.USER_TYPE_COLUMN_NAME)){
			loginManager.saveLoginUserType(values.getAsString(SharedCPMetadata.USER_TYPE_COLUMN_NAME));
		}
		if(values.containsKey(SharedCPMetadata.USER_NAMEEN_COLUMN_NAME)){
			loginManager.saveLoginENName(values.getAsString(SharedCPMetadata.USER_NAMEEN_COLUMN_NAME));
		}
		if(values.containsKey(SharedCPMetadata.USER_NAMEZH_COLUMN_NAME)){
			loginManager.saveLoginZHName(values.getAsString(SharedCPMetadata.USER_NAMEZH_COLUMN_NAME));
		}
		if(values.containsKey(SharedCPMetadata.USERCN_COLUMN_NAME)){
			loginManager.saveLoginCNName(values.getAsString(SharedCPMetadata.USERCN_COLUMN_NAME));
		}
		// Removed last so the password save above still sees it, while the table, which has no
		// such column, never gets it.
		values.remove(SharedCPMetadata.USER_PASSWORD_COLUMN_NAME);
		return values;
	}

	private void saveUserPassword2Local(String userPassword, String userAESKey) {
		MPIntranetLoginManager loginManager = new MPIntranetLoginManager(getContext(), null, null);
		loginManager.saveUserPassword(userPassword);
	}

	private void saveLoginPassword2Local(String loginPassword, String userAESKey) {
		MPIntranetLoginManager loginManager = new MPIntranetLoginManager(getContext(), null, null);
		loginManager.saveLoginPassword(loginPassword);
	}
	
	private void saveUserName2Local(String userName, String userAESKey) {
		MPIntranetLoginManager loginManager = new MPIntranetLoginManager(getContext(), null, null);
		loginManager.saveLoginName(userName);
	}
	
	private void saveUserInfo2Local(String userNameEN, String userNameZH, String userCN, String userType) {
		MPIntranetLoginManager loginManager = new MPIntranetLoginManager(getContext(), null, null);
		loginManager.saveLoginENName(userNameEN);
		loginManager.saveLoginCNName(userCN);
		loginManager.saveLoginZHName(userNameZH);
		loginManager.saveLoginUserType(userType);
	}
	
	/**
	 * The local cookie is cleared before the new one is saved.
	 */
	private void saveSSOCookie(String ssoCookie) {
		MPIntranetLoginManager.clearLocalCookie(getContext());
		MPIntranetLoginManager.saveSSOCookie(getContext(), ssoCookie);
	}
	
	private void saveAESKey(String aesKey) {
		MPIntranetLoginManager.saveAESKey(getContext(), aesKey);
	}
	
}
