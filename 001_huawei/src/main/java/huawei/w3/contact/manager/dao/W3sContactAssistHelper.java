/*
 * Gives singleton access to the contact assist table, whose rows link a w3account to a contact
 * type with a timestamp. Every filter pairs the account with the type's enum name. One account can
 * therefore hold several rows, one per type, and each method touches only the matching pair.
 * delete(VoType) clears all rows of a type.
 */
package huawei.w3.contact.manager.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.BaseDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.vo.VoType;

public class W3sContactAssistHelper extends BaseDataHelper {
	
	private W3sContactAssistHelper(Context context) {
		super(context);
	}

	public static W3sContactAssistHelper getInstance() {
		return ContactAssisInner.contactAssistHelper;
	}

	static class ContactAssisInner {
		private static W3sContactAssistHelper contactAssistHelper = new W3sContactAssistHelper(App.getInstance().getApplicationContext());
	}

	@Override
	protected Uri getContentUri() {
		return W3sProvider.CONTACT_ASSIST_CONTENT_URI;
	}

	public void delete(VoType type) {
		String where = ContactsAssistDbInfo.getContactType() + "=?";
		String[] whereArgs = { type.name() };
		this.delete(where, whereArgs);
	}

	/**
	 * Counts matching rows instead of reading columns. Any error is logged and reported as not
	 * existing, and the cursor is closed in every case.
	 */
	public final boolean isExist(String account, VoType type) {
		Cursor cursor = null;
		try {
			cursor = query(null, "w3account=? and "+ ContactsAssistDbInfo.getContactType() + "=?",
					new String[] { account, type.name() }, null);
			if (cursor == null) {
				return false;
			}
			if (cursor.getCount() > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			LogTools.e(e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void delete(String account, VoType type) {
		this.delete("w3account=? and "+ ContactsAssistDbInfo.getContactType() + "=?",
				new String[] { account, type.name() });
	}

	/**
	 * whereArgs must hold the account first and the type name second, matching the two
	 * placeholders.
	 */
	public void update(ContentValues values, String[] whereArgs) {
		String where = "w3account=? and "+ ContactsAssistDbInfo.getContactType() + "=?";
		this.update(values, where, whereArgs);
		
	}
	
	public void insert(String account,VoType type){
		ContentValues cv = new ContentValues();
		cv.put("w3account", account);
		cv.put(ContactsAssistDbInfo.getContactType(), type.name());
		// The timestamp is the current time in milliseconds, stored as a string. The new-friend
		// loaders sort on this column.
		cv.put(ContactsAssistDbInfo.getTimestamp(), System.currentTimeMillis() + "");
		this.insert(cv);
	}

}
