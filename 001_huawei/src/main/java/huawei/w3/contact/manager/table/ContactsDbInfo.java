/*
 * Names the Contacts table and its cache twin, lists their columns, and builds the schema for
 * either name through DBTable. The language-dependent columns json, nickName and nameSpelling come
 * in pairs. Each pair has a getter for the column that matches the current app language and a
 * reverse getter for the other column, and both read App on every call.
 */
package huawei.w3.contact.manager.table;

import android.provider.BaseColumns;

import huawei.w3.App;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;
import huawei.w3.contact.manager.W3SSQLiteTable;

public class ContactsDbInfo implements BaseColumns {

	private ContactsDbInfo() {
	}

	public static final String TABLE_NAME = "Contacts";

	public static final String TABLE_NAME_CACHE = "ContactsCache";

	// 唯一标识
	public static final String W3_ACCOUNT = "w3account";

	// 联系人信息JSON字符串
	public static final String JSON = "json";

	public static final String JSON_EN = "json_en";

	public static String getJson() {
		return App.getInstance().isChinese() ? JSON : JSON_EN;
	}

	/**
	 * Always the opposite of getJson: in Chinese mode it returns json_en, otherwise json, giving
	 * the other-language copy of the same contact.
	 */
	public static String getReverseJson() {
		return App.getInstance().isChinese() ? JSON_EN : JSON;
	}

	public static final String NAME_SPELLING = "nameSpelling";

	public static final String NAME_SPELLING_EN = "nameSpelling_en";

	public static String getNameSpelling() {
		return App.getInstance().isChinese() ? NAME_SPELLING :
				NAME_SPELLING_EN;
	}

	public static String getReverseNameSpelling() {
		return App.getInstance().isChinese() ? NAME_SPELLING_EN :
				NAME_SPELLING;
	}

	// 头像的URL
	public static final String PHOTOURL = "photoUrl";

	/**
	 * Stored as INTEGER, while every other column in DBTable is TEXT.
	 */
	public static final String LETTER_INDEX = "letterIndex";

	/**
	 * Has no language twin, so one allSpelling column serves both languages.
	 */
	public static final String ALL_SPELLING = "allSpelling";

	public static final String NICKNANE = "nickName";

	public static final String NICKNANE_EN = "nickName_en";

	public static String getNickName() {
		return App.getInstance().isChinese() ? NICKNANE : NICKNANE_EN;
	}

	public static String getReverseNickName() {
		return App.getInstance().isChinese() ? NICKNANE_EN : NICKNANE;
	}

	/**
	 * Table-qualified names for queries that join Contacts with another table that also has a
	 * w3account or photoUrl column, such as the ContactView select.
	 */
	public static final String CONTACTS_W3ACCOUNT = "Contacts.w3account";

	public static final String CONTACTS_PHOTOURL = "Contacts.photoUrl";
	/**
	 * Builds a new table object on each call, with w3account as primary key, so a second insert
	 * for the same account conflicts. photoUrl, letterIndex and allSpelling appear once, while
	 * json, nickName and nameSpelling each also get an _en column.
	 */
	public static final SQLiteTable DBTable(String tableName) {
		SQLiteTable table = new W3SSQLiteTable(tableName)
				.addColumn(ContactsDbInfo.W3_ACCOUNT, Column.Constraint.PRIMARY_KEY,
						Column.DataType.TEXT).addColumn(ContactsDbInfo.JSON,
						Column.DataType.TEXT)
				.addColumn(ContactsDbInfo.NICKNANE, Column.DataType.TEXT)
				.addColumn(ContactsDbInfo.PHOTOURL, Column.DataType.TEXT)
				.addColumn(ContactsDbInfo.LETTER_INDEX,
						Column.DataType.INTEGER)
				.addColumn(ContactsDbInfo.NAME_SPELLING, Column.DataType.TEXT)
				.addColumn(ContactsDbInfo.ALL_SPELLING, Column.DataType.TEXT)
				.addColumn(ContactsDbInfo.JSON_EN, Column.DataType.TEXT)
				.addColumn(ContactsDbInfo.NICKNANE_EN, Column.DataType.TEXT)
				.addColumn(ContactsDbInfo.NAME_SPELLING_EN, Column.DataType.TEXT)

		;
		return table;
	}
}
