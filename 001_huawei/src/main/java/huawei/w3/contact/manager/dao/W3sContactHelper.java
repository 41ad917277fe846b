/*
 * Gives singleton access to the main contact table, addressed by w3account. It offers deletes,
 * updates and queries for one account, plus a CursorLoader over the table. isExist counts a
 * contact as present only when its JSON column holds data.
 */
package huawei.w3.contact.manager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.BaseDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.utility.Utils;

public class W3sContactHelper extends BaseDataHelper {

	private W3sContactHelper(Context context) {
		super(context);
	}

	public static W3sContactHelper getInstance() {
		return ContactInner.contactHelper;
	}

	static class ContactInner {
		private static W3sContactHelper contactHelper = new W3sContactHelper(App
				.getInstance().getApplicationContext());
	}

	@Override
	protected Uri getContentUri() {
		return W3sProvider.CONTACT_CONTENT_URI;
	}

	/**
	 * Builds the loader on the application context with all columns; selection, arguments and
	 * order pass through unchanged.
	 */
	public CursorLoader getCursorLoader(String selection,
			String[] selectionArgs, String sortOrder) {
		return getCursorLoader(App.getInstance().getApplicationContext(), null,
				selection, selectionArgs, sortOrder);
	}

	public void delete(String key) {
		String where = "w3account=? ";
		String[] whereArgs = { key };
		this.delete(where, whereArgs);
	}

	/**
	 * whereStr is the account value bound to the placeholder, not a where clause.
	 */
	public void update(ContentValues values, String whereStr) {
		String where = "w3account=?";
		this.update(values, where, new String[] { whereStr });
	}

	public Cursor query(String w3sAccount) {
		String selection = "w3account= ? ";
		String selectionArgs[] = { w3sAccount };
		return query(null, selection, selectionArgs, null);
	}

	public Cursor queryJson(String w3sAccount) {
		String selection = "w3account= ? ";
		String selectionArgs[] = { w3sAccount };
		return query(new String[] { ContactsDbInfo.getJson() }, selection,
				selectionArgs, null);
	}
	

	/**
	 * Only the first matching row is read. A row whose JSON column is null or empty counts as
	 * absent. Errors are logged and return false, and the cursor is always closed.
	 */
	public final boolean isExist(String account) {
		Cursor cursor = null;
		try {
			cursor = query(null, "w3account=?",
					new String[] { account }, null);
			if (cursor == null) {
				return false;
			}
			if (cursor.moveToFirst()) {
				String color = cursor.getString(cursor
						.getColumnIndex(ContactsDbInfo.getJson()));
				if (TextUtils.isEmpty(color)) {
					return false;
				} else {
					return true;
				}
			}
			return false;
		} catch (Exception e) {
			LogTools.e(e);
			return false;
		} finally {
			Utils.closeCursor(cursor);
		}
	}

}
