/*
 * Names the RoomIconChangeInfo table with its jid, time and json columns and builds its schema
 * with all three as TEXT.
 */
package huawei.w3.contact.manager.table;

import android.provider.BaseColumns;

import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;

/**
 * RoomIconChangeInfo的实体类
 * 
 */
public class RoomIconChangeInfo implements BaseColumns {

	/** 表名 */
	public static final String TABLE_NAME = "RoomIconChangeInfo";

	/** jid */
	public static final String JID = "jid";
	/** json */
	public static final String JSON = "json";

	/**
	 * Stored as TEXT like the other columns, so SQLite sorts and compares it as a string.
	 */
	public static final String TIME = "time";
	/**
	 * 表结构
	 */
	public static final SQLiteTable TABLE = new SQLiteTable(TABLE_NAME)
	.addColumn(JID, Column.DataType.TEXT)
	.addColumn(TIME, Column.DataType.TEXT)
	.addColumn(JSON, Column.DataType.TEXT)
	;

}
