/*
 * Defines a named SQLite table whose column list starts with an integer "_id" column that carries
 * the NULL constraint.
 */
package huawei.w3.contact.manager;

import huawei.w3.common.Column;
import huawei.w3.common.SQLiteTable;

public class W3SSQLiteTable extends SQLiteTable {
	
	public W3SSQLiteTable(String mTableName) {
		super();
		this.mTableName = mTableName;
		mColumnsDefinitions.add(new Column("_id", Column.Constraint.NULL,
				Column.DataType.INTEGER));
	}

}
