/*
 * Holds one table column's name, constraint and data type, set once by the constructor and read
 * through getters. The data types match SQLite's storage classes.
 */
package huawei.w3.common;

/**
 * 数据表的一列：列名、约束和数据类型
 */
public class Column {

    /**
     * 列约束
     */
    public static enum Constraint {
        /**
         * toString gives the SQL keyword text, so FOREIGN_KEY and PRIMARY_KEY turn into two words
         * with a space; NOT and NULL are separate constants.
         */
        UNIQUE("UNIQUE"), NOT("NOT"), NULL("NULL"), CHECK("CHECK"), FOREIGN_KEY("FOREIGN KEY"), PRIMARY_KEY(
                "PRIMARY KEY");

        private String value;

        private Constraint(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * 列数据类型
     */
    public static enum DataType {
        NULL, INTEGER, REAL, TEXT, BLOB
    }

    private String mColumnName;

    /**
     * A column carries a single constraint.
     */
    private Constraint mConstraint;

    private DataType mDataType;

    public Column(String columnName, Constraint constraint, DataType dataType) {
        mColumnName = columnName;
        mConstraint = constraint;
        mDataType = dataType;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public Constraint getConstraint() {
        return mConstraint;
    }

    public DataType getDataType() {
        return mDataType;
    }
}
