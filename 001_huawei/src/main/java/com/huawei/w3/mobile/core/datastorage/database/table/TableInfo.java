/*
 * Builds, once per entity class, the reflective description that the database manager uses for its
 * statements. It walks the class and its superclasses, keeps one ColumnInfo per storable field,
 * and picks the id column. ColumnInfo then moves values both ways, reading a field for
 * ContentValues and filling a field from a Cursor, with a ColumnConverter for boolean, char and
 * date fields. buildCreateSql turns the same columns into the CREATE TABLE statement, so the
 * created schema and the stored values always come from one description.
 */
package com.huawei.w3.mobile.core.datastorage.database.table;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.huawei.w3.mobile.core.datastorage.database.annotation.Check;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Column;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Id;
import com.huawei.w3.mobile.core.datastorage.database.annotation.NoAutoIncrement;
import com.huawei.w3.mobile.core.datastorage.database.annotation.NotNull;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Table;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Transient;
import com.huawei.w3.mobile.core.datastorage.database.annotation.Unique;
import com.huawei.w3.mobile.core.datastorage.database.converter.BooleanColumnConverter;
import com.huawei.w3.mobile.core.datastorage.database.converter.CharColumnConverter;
import com.huawei.w3.mobile.core.datastorage.database.converter.ColumnConverter;
import com.huawei.w3.mobile.core.datastorage.database.converter.DateColumnConverter;
import com.huawei.w3.mobile.core.datastorage.database.converter.SqlDateColumnConverter;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * How an entity class maps to a table: the table name (Table annotation, else the class name with
 * '.' as '_'), one column for each field of a storable type that is neither static nor transient
 * (Column/Id annotation names, else the field name), and the id: the Id field, else the field
 * named "id" or "_id". An int or long id is assigned by the database unless NoAutoIncrement.
 */
public class TableInfo {

    /**
     * Reflection runs once per class. Two threads missing at once may each build an instance; both
     * describe the same class and the last put is kept.
     */
    private static final Map<Class<?>, TableInfo> cache = new ConcurrentHashMap<Class<?>, TableInfo>();

    private final Class<?> entityType;

    private final String tableName;

    private final String execAfterTableCreated;

    /**
     * Keyed by column name in insertion order, which fixes the column order of CREATE TABLE and of
     * ContentValues.
     */
    private final Map<String, ColumnInfo> columns = new LinkedHashMap<String, ColumnInfo>();

    private ColumnInfo id;

    public static TableInfo get(Class<?> entityType) {
        TableInfo info = cache.get(entityType);
        if (info == null) {
            info = new TableInfo(entityType);
            cache.put(entityType, info);
        }
        return info;
    }

    private TableInfo(Class<?> entityType) {
        this.entityType = entityType;
        Table table = entityType.getAnnotation(Table.class);
        if (table != null && !TextUtils.isEmpty(table.name())) {
            tableName = table.name();
        } else {
            // Both '.' and '$' become '_', so a nested class com.example.Outer$Item maps to
            // com_example_Outer_Item.
            tableName = entityType.getName().replace('.', '_').replace('$', '_');
        }
        execAfterTableCreated = table == null ? "" : table.execAfterTableCreated();

        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(c);
        }
        // Reversed so superclass fields come first; a subclass field with the same column name
        // replaces the value but keeps the superclass's position in the LinkedHashMap.
        Collections.reverse(hierarchy);
        ColumnInfo namedId = null;
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Fields of other types, such as lists or nested objects, are skipped silently
                // rather than rejected.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Transient.class)
                        || field.isSynthetic() || !isStorable(field.getType())) {
                    continue;
                }
                ColumnInfo column = new ColumnInfo(field);
                columns.put(column.name, column);
                if (field.isAnnotationPresent(Id.class)) {
                    // If several fields carry Id, the last one seen, in the most derived class,
                    // wins.
                    id = column;
                } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    // Only the first field named id or _id counts, searching from the base class
                    // down, and it is used only when no Id annotation exists.
                    namedId = column;
                }
            }
        }
        if (id == null) {
            id = namedId;
        }
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getTableName() {
        return tableName;
    }

    public String getExecAfterTableCreated() {
        return execAfterTableCreated;
    }

    public ColumnInfo getId() {
        return id;
    }

    public List<ColumnInfo> getColumns() {
        // A copy, so callers cannot change the column map; the ColumnInfo objects themselves are
        // shared.
        return new ArrayList<ColumnInfo>(columns.values());
    }

    public ColumnInfo getColumn(String name) {
        // Looked up by column name, not field name, as a cursor reports them.
        return columns.get(name);
    }

    /**
     * @return true when the id is assigned by the database
     */
    public boolean isAutoIncrementId() {
        if (id == null || id.field.isAnnotationPresent(NoAutoIncrement.class)) {
            return false;
        }
        Class<?> type = id.field.getType();
        // For example, a Long id without NoAutoIncrement is auto-assigned, while a String or short
        // id never is.
        return type == int.class || type == Integer.class || type == long.class || type == Long.class;
    }

    /**
     * @return the CREATE TABLE statement
     */
    public String buildCreateSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
        boolean first = true;
        for (ColumnInfo column : columns.values()) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column.definition());
            if (column == id) {
                // The key goes after the column's own constraints. For example, a Long id gives
                // "id" INTEGER PRIMARY KEY AUTOINCREMENT.
                sql.append(isAutoIncrementId() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        return sql.toString();
    }

    private static boolean isStorable(Class<?> type) {
        // Every primitive passes, including boolean and char, which ColumnInfo then routes through
        // converters.
        return type.isPrimitive() || type == String.class || type == Integer.class || type == Long.class
                || type == Short.class || type == Byte.class || type == Float.class || type == Double.class
                || type == Boolean.class || type == Character.class || type == java.util.Date.class
                || type == java.sql.Date.class || type == byte[].class;
    }

    /**
     * One column: its field, name and SQL type.
     */
    public static class ColumnInfo {

        private final Field field;

        private final String name;

        private final String defaultValue;

        private final ColumnConverter converter;

        ColumnInfo(Field field) {
            this.field = field;
            // setAccessible lets private fields be read and written without getters or setters.
            field.setAccessible(true);
            Column column = field.getAnnotation(Column.class);
            Id id = field.getAnnotation(Id.class);
            String columnName = null;
            if (column != null && !TextUtils.isEmpty(column.column())) {
                columnName = column.column();
            } else if (id != null && !TextUtils.isEmpty(id.column())) {
                columnName = id.column();
            }
            // Precedence is Column's name, then Id's name, then the field name, so an empty
            // annotation value falls through to the next.
            this.name = TextUtils.isEmpty(columnName) ? field.getName() : columnName;
            this.defaultValue = column == null ? "" : column.defaultValue();
            this.converter = converterOf(field.getType());
        }

        public String getName() {
            return name;
        }

        public Field getField() {
            return field;
        }

        String definition() {
            StringBuilder sql = new StringBuilder("\"").append(name).append("\" ").append(getDbType());
            if (field.isAnnotationPresent(NotNull.class)) {
                sql.append(" NOT NULL");
            }
            if (field.isAnnotationPresent(Unique.class)) {
                sql.append(" UNIQUE");
            }
            Check check = field.getAnnotation(Check.class);
            if (check != null) {
                sql.append(" CHECK(").append(check.value()).append(')');
            }
            if (!TextUtils.isEmpty(defaultValue)) {
                // sqlEscapeString wraps the text in single quotes and doubles any inside, so the
                // default is written as an SQL string literal.
                sql.append(" DEFAULT ").append(DatabaseUtils.sqlEscapeString(defaultValue));
            }
            return sql.toString();
        }

        public String getDbType() {
            if (converter != null) {
                return converter.getColumnDbType();
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                return "TEXT";
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            } else if (type == byte[].class) {
                return "BLOB";
            }
            // int, long, short, byte and their boxed forms all map to INTEGER; converter types
            // never reach this line.
            return "INTEGER";
        }

        /**
         * @return the field's value as stored in the database
         */
        @SuppressWarnings("unchecked")
        public Object getColumnValue(Object entity) {
            try {
                Object value = field.get(entity);
                // The converter's column value, not the raw field, is what goes into ContentValues
                // and the id checks.
                return converter == null ? value : converter.fieldValue2ColumnValue(value);
            } catch (IllegalAccessException e) {
                // Wrapped so callers see an unchecked exception rather than the checked
                // IllegalAccessException.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Sets the field from the cursor's column.
         */
        public void setValue(Object entity, Cursor cursor, int index) {
            try {
                Class<?> type = field.getType();
                if (converter != null) {
                    Object value = converter.getFiledValue(cursor, index);
                    // A null from the converter leaves a primitive field at the value the
                    // constructor gave it.
                    if (value != null || !type.isPrimitive()) {
                        field.set(entity, value);
                    }
                    return;
                }
                if (cursor.isNull(index)) {
                    // A NULL column likewise leaves a primitive field untouched instead of
                    // throwing on a null set.
                    if (!type.isPrimitive()) {
                        field.set(entity, null);
                    }
                } else if (type == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (type == int.class || type == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    // The value is read as int and narrowed, so a stored 300 becomes (byte) 44.
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (type == byte[].class) {
                    field.set(entity, cursor.getBlob(index));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        public void setFieldValue(Object entity, Object value) {
            try {
                Class<?> type = field.getType();
                // A row id arrives as long; Field.set does not narrow a Long into an int field, so
                // 7L becomes the int 7 first for an int or Integer id.
                if (value instanceof Number) {
                    Number n = (Number) value;
                    if (type == int.class || type == Integer.class) {
                        value = n.intValue();
                    } else if (type == long.class || type == Long.class) {
                        value = n.longValue();
                    }
                }
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        private static ColumnConverter converterOf(Class<?> type) {
            // These four types have no direct Cursor getter here, so their conversion and SQL type
            // come from converters.
            if (type == boolean.class || type == Boolean.class) {
                return new BooleanColumnConverter();
            } else if (type == char.class || type == Character.class) {
                return new CharColumnConverter();
            } else if (type == java.sql.Date.class) {
                return new SqlDateColumnConverter();
            } else if (type == java.util.Date.class) {
                return new DateColumnConverter();
            }
            return null;
        }
    }
}
