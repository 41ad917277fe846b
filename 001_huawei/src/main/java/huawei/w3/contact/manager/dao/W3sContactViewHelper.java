/*
 * Reads the contact view, which exposes columns of both the contact and assist tables, so one
 * query can filter by contact type and name spelling together. Both query helpers build an IN
 * clause with one placeholder per VoType and bind the type names as arguments.
 */
package huawei.w3.contact.manager.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.huawei.mjet.utility.LogTools;

import huawei.w3.App;
import huawei.w3.chat.dao.BaseDataHelper;
import huawei.w3.chat.dao.W3sProvider;
import huawei.w3.contact.manager.table.ContactsAssistDbInfo;
import huawei.w3.contact.manager.table.ContactsDbInfo;
import huawei.w3.contact.vo.VoType;

public class W3sContactViewHelper extends BaseDataHelper {


	private W3sContactViewHelper(Context context) {
		super(context);
	}

	public static W3sContactViewHelper getInstance() {
		return ContactViewInner.contactViewHelper;
	}

	static class ContactViewInner {
		private static W3sContactViewHelper contactViewHelper = new W3sContactViewHelper(App.getInstance().getApplicationContext());
	}

	@Override
	protected Uri getContentUri() {
		return W3sProvider.CONTACT_VIEW_CONTENT_URI;
	}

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
	
	
	/**
	 * Commas are stripped from the key because the arguments are joined with commas and then split
	 * again. For example, types NEW_FRIEND and OUTLOOK with key "li" give the arguments
	 * NEW_FRIEND, OUTLOOK and %li%, and the clause "<type> in ( ? , ? ) and <spelling> like ?". A
	 * comma left in the key would split it into extra arguments.
	 */
	public CursorLoader getSearchCursorLoader(String searchKey, String oderBy, VoType... types){
		if(searchKey.contains(",")){
			searchKey = searchKey.replace(",", "");
		}
		StringBuilder param = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		sb.append(ContactsAssistDbInfo.getContactType())
			.append(" in (");
		for(VoType t : types){
			param.append(t.name()).append(",");
			sb.append(" ? ,");
		}
		param.append("%"+searchKey+"%");
		String[] paramss = param.toString().split(",");
		// Removes the comma after the last placeholder before closing the list.
		sb.deleteCharAt(sb.length()-1).append(")");
		sb.append(" and ").append(ContactsDbInfo.getNameSpelling()+" like ?");
		return getCursorLoader(getContext(), null, sb.toString(), paramss, oderBy);
	}
	
	
	public Cursor queryByVoType(VoType... types){
		StringBuilder param = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		sb.append(ContactsAssistDbInfo.getContactType())
			.append(" in (");
		for(VoType t : types){
			param.append(t.name()).append(",");
			sb.append(" ? ,");
		}
		// Cuts the trailing comma before splitting. At least one type is needed: with none,
		// lastIndexOf returns -1 and substring throws.
		String[] paramss = param.substring(0,param.lastIndexOf(",")).toString().split(",");
		sb.deleteCharAt(sb.length()-1).append(")");
		return query(null, sb.toString(), paramss, null);
	}

}
