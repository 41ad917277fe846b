/*
 * Collects columns in call order and turns them into one CREATE TABLE IF NOT EXISTS statement. The
 * same name also serves createView, deleteView and delete. Because of the IF (NOT) EXISTS forms,
 * each statement can run again without error when the table or view already exists or is gone.
 */
package huawei.w3.common;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import java.util.ArrayList;

/**
 * 建表描述：表名加列，主键固定为 BaseColumns._ID（自增）。Used by the chat databases.
 */
public class SQLiteTable {

    /**
     * The protected constructor leaves this null, so a subclass must set it before any statement
     * is built.
     */
    protected String mTableName;

    /**
     * create emits the columns in this order, so with the public constructor the _id primary key
     * always comes first.
     */
    protected ArrayList<Column> mColumnsDefinitions = new ArrayList<Column>();

    /**
     * For subclasses that name the table and its first column themselves.
     */
    protected SQLiteTable() {
    }

    public SQLiteTable(String tableName) {
        mTableName = tableName;
        mColumnsDefinitions.add(new Column(BaseColumns._ID, Column.Constraint.PRIMARY_KEY,
                Column.DataType.INTEGER));
    }

    public String getTableName() {
        return mTableName;
    }

    public SQLiteTable addColumn(Column columnsDefinition) {
        mColumnsDefinitions.add(columnsDefinition);
        return this;
    }

    public SQLiteTable addColumn(String columnName, Column.DataType dataType) {
        // With a null constraint, create writes only the column name and type.
        mColumnsDefinitions.add(new Column(columnName, null, dataType));
        return this;
    }

    public SQLiteTable addColumn(String columnName, Column.Constraint constraint,
            Column.DataType dataType) {
        mColumnsDefinitions.add(new Column(columnName, constraint, dataType));
        return this;
    }

    /**
     * 建表
     */
    public void create(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sql.append(mTableName).append("(");
        int size = mColumnsDefinitions.size();
        for (int i = 0; i < size; i++) {
            Column column = mColumnsDefinitions.get(i);
            sql.append(column.getColumnName()).append(" ").append(column.getDataType().toString());
            Column.Constraint constraint = column.getConstraint();
            if (constraint != null) {
                sql.append(" ").append(constraint.toString());
            }
            // Commas go only between columns: with two columns, i=0 gets one and i=1 does not, so
            // no comma comes before the closing parenthesis.
            if (i < size - 1) {
                sql.append(",");
            }
        }
        sql.append(");");
        db.execSQL(sql.toString());
    }

    /**
     * 建视图：以 select 语句 asWhere 建名为表名的视图；视图不收参数，bindArgs 依次以转义后的字面值填入 asWhere 的 ?
     */
    public void createView(SQLiteDatabase db, String asWhere, String[] bindArgs) {
        String sql = "CREATE VIEW IF NOT EXISTS " + mTableName + " AS " + asWhere;
        if (bindArgs == null) {
            db.execSQL(sql);
        } else {
            // The -1 limit keeps a trailing empty part, so "... WHERE a=?" splits into two parts
            // and its final ? still gets bindArgs[0]. bindArgs needs at least one entry per ?.
            String[] parts = sql.split("\\?", -1);
            StringBuilder bound = new StringBuilder(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                // Each value becomes a quoted SQL literal with inner single quotes doubled, e.g.
                // O'Neil becomes 'O''Neil'.
                DatabaseUtils.appendEscapedSQLString(bound, bindArgs[i - 1]);
                bound.append(parts[i]);
            }
            db.execSQL(bound.toString());
        }
    }

    /**
     * 删视图
     */
    public void deleteView(SQLiteDatabase db) {
        db.execSQL("DROP VIEW IF EXISTS " + mTableName);
    }

    /**
     * 删表
     */
    public void delete(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + mTableName);
    }
}
