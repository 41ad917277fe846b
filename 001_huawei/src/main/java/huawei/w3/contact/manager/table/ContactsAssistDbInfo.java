/*
 * Names the ContactsAssist table and its w3account, timestamp, expandAttrs and contactType
 * columns, with an _en twin for each of the last three, and builds its schema with every column as
 * TEXT. The getters pick the twin that matches the app language at the moment they are called.
 */
package huawei.w3.contact.manager.table;

import android.provider.BaseColumns;

import huawei.w3.App;
import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;

public class ContactsAssistDbInfo implements BaseColumns{

	private ContactsAssistDbInfo() {}

	public static final String TABLE_NAME = "ContactsAssist";

	public static final String W3_ACCOUNT = "w3account";

	//最后更新时间
	public static final String TIMESTAMP = "timestamp";

	public static final String TIMESTAMP_EN = "timestamp_en";

	//扩展字段
	public static final String EXPANDATTRS = "expandAttrs";

	public static final String EXPANDATTRS_EN = "expandAttrs_en";

	public static final String CONTACTTYPE = "contactType";

	public static final String CONTACTTYPE_EN = "contactType_en";

	/**
	 * Reads the language on each call, so a language switch applies to the next query with nothing
	 * rebuilt; Chinese gives timestamp, any other language gives timestamp_en.
	 */
	public static String getTimestamp(){
		return App.getInstance().isChinese() ? TIMESTAMP : TIMESTAMP_EN;
	}

	public static String getExpandAttrs(){
		return App.getInstance().isChinese() ? EXPANDATTRS : EXPANDATTRS_EN;
	}

	public static String getContactType(){
		return App.getInstance().isChinese() ? CONTACTTYPE : CONTACTTYPE_EN;
	}

	/**
	 * Both twins of each column are created, so one row can hold values for both languages at
	 * once.
	 */
	public static final SQLiteTable TABLE =
			new SQLiteTable(TABLE_NAME)
			.addColumn(CONTACTTYPE, Column.DataType.TEXT)
			.addColumn(W3_ACCOUNT, Column.DataType.TEXT)
			.addColumn(TIMESTAMP, Column.DataType.TEXT)
			.addColumn(EXPANDATTRS, Column.DataType.TEXT)
			.addColumn(CONTACTTYPE_EN, Column.DataType.TEXT)
			.addColumn(EXPANDATTRS_EN, Column.DataType.TEXT)
			.addColumn(TIMESTAMP_EN, Column.DataType.TEXT);
	
	
}
