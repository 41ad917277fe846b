/*
 * Keeps one manager per database file path and runs each entity operation through the same steps:
 * prepare looks up the class's TableInfo and makes sure its table exists, then the values are
 * moved between the entity's fields and ContentValues or a Cursor. The version check runs on every
 * create call. An upgrade forgets which tables were already checked, so they are inspected again
 * afterwards. Public operations are synchronized on the manager, and batch saves share one SQLite
 * transaction only when transactions are switched on.
 */
package com.huawei.w3.mobile.core.datastorage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.w3.mobile.core.datastorage.database.exception.DbException;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.Selector;
import com.huawei.w3.mobile.core.datastorage.database.sqlite.WhereBuilder;
import com.huawei.w3.mobile.core.datastorage.database.table.TableInfo;
import com.huawei.w3.mobile.core.datastorage.database.upgrade.AbsDbUpgrade;
import com.huawei.w3.mobile.core.utility.LogTools;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Object store on SQLite: saves, updates, deletes and finds entities whose classes map to tables
 * as described by {@link TableInfo}. A table is created when its class is first used, and gains
 * the columns its class has in addition. Values always travel as bound arguments. One manager is
 * kept per database file.
 */
public class MPDbManager {

    private static final String LOG_TAG = MPDbManager.class.getSimpleName();

    /**
     * Keyed by absolute file path and touched only inside the static synchronized create, so two
     * names that resolve to the same file share one manager.
     */
    private static final Map<String, MPDbManager> managers = new HashMap<String, MPDbManager>();

    private final SQLiteDatabase database;

    private final Set<String> checkedTables = new HashSet<String>();

    private boolean debug = false;

    /**
     * Off by default: saveAll then commits each insert on its own, and a failure part-way leaves
     * the rows inserted before it.
     */
    private boolean allowTransaction = false;

    private MPDbManager(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Opens (or creates) the database "name" among the application's databases.
     */
    public static MPDbManager create(Context context, String name, int version, AbsDbUpgrade upgrade) {
        // getDatabasePath places the file in the application's own databases directory.
        return create(context.getDatabasePath(name), version, upgrade);
    }

    /**
     * Opens (or creates) the database file dir/name.
     */
    public static MPDbManager create(Context context, String dir, String name, int version, AbsDbUpgrade upgrade) {
        return create(new File(dir, name), version, upgrade);
    }

    /**
     * Static synchronized, so two threads opening the same path at once cannot each open a
     * separate connection.
     */
    private static synchronized MPDbManager create(File file, int version, AbsDbUpgrade upgrade) {
        String path = file.getAbsolutePath();
        MPDbManager manager = managers.get(path);
        // A cached manager whose database was closed is replaced by a freshly opened one under the
        // same path.
        if (manager == null || !manager.database.isOpen()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // openOrCreateDatabase needs the directory to exist first.
                parent.mkdirs();
            }
            manager = new MPDbManager(SQLiteDatabase.openOrCreateDatabase(file, null));
            managers.put(path, manager);
        }
        // The version check runs even when the manager came from the cache, so a caller passing a
        // newer version upgrades an already open database.
        manager.checkVersion(version, upgrade);
        return manager;
    }

    private synchronized void checkVersion(int version, AbsDbUpgrade upgrade) {
        int oldVersion = database.getVersion();
        if (oldVersion == 0 && version != 0) {
            // a new database: nothing to upgrade
            database.setVersion(version);
        } else if (oldVersion != version) {
            upgrade(oldVersion, version, upgrade);
            return;
        }
        // Reached both for a brand-new database and when the stored version already equals the
        // requested one. For example, stored 0 and requested 0 take this path too.
        if (upgrade != null) {
            upgrade.upgradeNeedless();
        }
    }

    /**
     * Runs onUpgrade and setVersion in one transaction. For example, going from 1 to 2, an
     * exception in onUpgrade rolls back both the schema changes and the version bump, so the
     * database stays at 1 and upgradeFail is called.
     */
    private void upgrade(int oldVersion, int version, AbsDbUpgrade upgrade) {
        database.beginTransaction();
        try {
            if (upgrade != null) {
                upgrade.onUpgrade(database, oldVersion, version);
            }
            database.setVersion(version);
            database.setTransactionSuccessful();
        } catch (RuntimeException e) {
            LogTools.e(LOG_TAG, "[Method:upgrade] upgrade failed.", e);
            // Ending without setTransactionSuccessful rolls the transaction back.
            database.endTransaction();
            if (upgrade != null) {
                upgrade.upgradeFail();
            }
            return;
        }
        database.endTransaction();
        // After a schema change the cached knowledge of checked tables may be stale, so each table
        // is inspected again on its next use.
        checkedTables.clear();
        if (upgrade != null) {
            upgrade.upgradeSuccess();
        }
    }

    /**
     * Logs every statement when on.
     */
    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    /**
     * Runs the operations on several entities in one transaction when on.
     */
    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Creates the table of the class, or adds the columns the existing table lacks.
     */
    public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
        TableInfo table = TableInfo.get(entityType);
        if (checkedTables.contains(table.getTableName())) {
            return;
        }
        try {
            Set<String> existing = new HashSet<String>();
            Cursor cursor = database.rawQuery("PRAGMA table_info(\"" + table.getTableName() + "\")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndex("name")));
                }
            } finally {
                cursor.close();
            }
            if (existing.isEmpty()) {
                execSql(table.buildCreateSql());
                // The Table annotation's extra SQL, such as an index, runs only on first creation,
                // not when columns are added later.
                if (table.getExecAfterTableCreated().length() > 0) {
                    execSql(table.getExecAfterTableCreated());
                }
            } else {
                // Columns present in the table but not in the class are left in place. Added
                // columns get only their type, without the NOT NULL, UNIQUE, CHECK or DEFAULT of a
                // fresh table.
                for (TableInfo.ColumnInfo column : table.getColumns()) {
                    if (!existing.contains(column.getName())) {
                        execSql("ALTER TABLE \"" + table.getTableName() + "\" ADD COLUMN \"" + column.getName()
                                + "\" " + column.getDbType());
                    }
                }
            }
            // Marked only after every statement succeeded; after a failure the next call tries
            // again.
            checkedTables.add(table.getTableName());
        } catch (RuntimeException e) {
            throw new DbException("create table " + table.getTableName() + " failed.", e);
        }
    }

    /**
     * Inserts the entity; a database-assigned id is set on it.
     */
    public synchronized void save(Object entity) throws DbException {
        TableInfo table = prepare(entity.getClass());
        insert(table, entity, false);
    }

    public synchronized void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // The table comes from the first element's class, so every element must map to that same
        // table.
        TableInfo table = prepare(entities.get(0).getClass());
        beginTransaction();
        try {
            for (Object entity : entities) {
                insert(table, entity, false);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Inserts the entity, or replaces the row with its id.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        TableInfo table = prepare(entity.getClass());
        TableInfo.ColumnInfo id = table.getId();
        // A row counts as new when the class has no id or the id is null or 0.
        boolean newRow = id == null || isEmptyId(id.getColumnValue(entity));
        // Replace is used for an existing id or a non-auto id. For example, an auto Long id of 5
        // replaces row 5, while an id of 0 inserts and receives a new id. A String id always
        // replaces.
        insert(table, entity, !newRow || !table.isAutoIncrementId());
    }

    /**
     * Updates the row with the entity's id.
     */
    public synchronized void update(Object entity) throws DbException {
        TableInfo table = prepare(entity.getClass());
        TableInfo.ColumnInfo id = requireId(table);
        ContentValues values = toContentValues(table, entity, false);
        // The id is removed from the SET values because it is only the key of the WHERE.
        values.remove(id.getName());
        try {
            // The id is bound as text through String.valueOf; SQLite's column affinity turns it
            // back into a number for an INTEGER id column.
            database.update(quote(table.getTableName()), values, quote(id.getName()) + " = ?",
                    new String[] {String.valueOf(id.getColumnValue(entity))});
        } catch (RuntimeException e) {
            throw new DbException("update failed.", e);
        }
    }

    /**
     * Deletes the row with the entity's id.
     */
    public synchronized void delete(Object entity) throws DbException {
        TableInfo table = prepare(entity.getClass());
        TableInfo.ColumnInfo id = requireId(table);
        try {
            database.delete(quote(table.getTableName()), quote(id.getName()) + " = ?",
                    new String[] {String.valueOf(id.getColumnValue(entity))});
        } catch (RuntimeException e) {
            throw new DbException("delete failed.", e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = prepare(entityType);
        try {
            // A null builder has no WHERE, so every row of the table is deleted; deleteAll relies
            // on this.
            if (whereBuilder == null) {
                database.delete(quote(table.getTableName()), null, null);
            } else {
                database.delete(quote(table.getTableName()), whereBuilder.getClause(), whereBuilder.getArgs());
            }
        } catch (RuntimeException e) {
            throw new DbException("delete failed.", e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    /**
     * @return the first entity that matches, or null
     */
    public synchronized <T> T findFirst(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
        // The limit text is appended after the WHERE and any expr text, for example SELECT * FROM
        // "t" WHERE "a" = ? LIMIT 1.
        List<T> list = query(entityType, whereBuilder, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, "");
    }

    public synchronized <T> List<T> findAll(Class<T> entityType, WhereBuilder whereBuilder) throws DbException {
        return query(entityType, whereBuilder, "");
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return query((Class<T>) selector.getEntityType(), selector.getWhereBuilder(), "");
    }

    /**
     * @return the number of rows that match
     */
    public synchronized long count(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo table = prepare(entityType);
        String sql = "SELECT COUNT(*) FROM " + quote(table.getTableName()) + where(whereBuilder);
        debugSql(sql);
        try {
            Cursor cursor = database.rawQuery(sql, whereBuilder == null ? null : whereBuilder.getArgs());
            try {
                // COUNT(*) always yields one row; the 0 only covers an empty cursor.
                return cursor.moveToFirst() ? cursor.getLong(0) : 0;
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException("count failed.", e);
        }
    }

    private <T> List<T> query(Class<T> entityType, WhereBuilder whereBuilder, String limit) throws DbException {
        TableInfo table = prepare(entityType);
        String sql = "SELECT * FROM " + quote(table.getTableName()) + where(whereBuilder) + limit;
        debugSql(sql);
        List<T> result = new ArrayList<T>();
        try {
            // Without a builder no arguments are bound, matching the empty WHERE text that where
            // returns for null.
            Cursor cursor = database.rawQuery(sql, whereBuilder == null ? null : whereBuilder.getArgs());
            try {
                while (cursor.moveToNext()) {
                    result.add(toEntity(table, entityType, cursor));
                }
            } finally {
                cursor.close();
            }
        } catch (RuntimeException e) {
            throw new DbException("query failed: " + sql, e);
        }
        return result;
    }

    private <T> T toEntity(TableInfo table, Class<T> entityType, Cursor cursor) throws DbException {
        T entity;
        try {
            // Entities need a no-argument constructor; it may be private because setAccessible
            // opens it.
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            entity = constructor.newInstance();
        } catch (Exception e) {
            throw new DbException("can not create " + entityType.getName(), e);
        }
        // Columns are matched by the cursor's column names. Table columns with no field, for
        // example left over from a removed field, are skipped.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            TableInfo.ColumnInfo column = table.getColumn(cursor.getColumnName(i));
            if (column != null) {
                column.setValue(entity, cursor, i);
            }
        }
        return entity;
    }

    private void insert(TableInfo table, Object entity, boolean replace) throws DbException {
        // The && stops before getId() when the class has no auto id. An auto id that is null or 0
        // is left out of the values so SQLite assigns one.
        boolean autoId = table.isAutoIncrementId() && isEmptyId(table.getId().getColumnValue(entity));
        ContentValues values = toContentValues(table, entity, autoId);
        try {
            // Both OrThrow forms raise an exception instead of returning -1, so a failure reaches
            // the DbException below.
            long rowId = replace ? database.replaceOrThrow(quote(table.getTableName()), null, values)
                    : database.insertOrThrow(quote(table.getTableName()), null, values);
            // For an INTEGER PRIMARY KEY the returned row id equals the new id, which is written
            // back to the entity.
            if (autoId) {
                table.getId().setFieldValue(entity, rowId);
            }
        } catch (RuntimeException e) {
            throw new DbException("insert into " + table.getTableName() + " failed.", e);
        }
    }

    private ContentValues toContentValues(TableInfo table, Object entity, boolean skipId) {
        ContentValues values = new ContentValues();
        for (TableInfo.ColumnInfo column : table.getColumns()) {
            // Reference comparison works because getColumns copies the same ColumnInfo objects
            // that getId returns.
            if (skipId && column == table.getId()) {
                continue;
            }
            Object value = column.getColumnValue(entity);
            String name = column.getName();
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Short) {
                values.put(name, (Short) value);
            } else if (value instanceof Byte) {
                values.put(name, (Byte) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else if (value instanceof byte[]) {
                values.put(name, (byte[]) value);
            } else {
                // Any other column value, for example one produced by a converter, is stored as
                // its String.valueOf text.
                values.put(name, String.valueOf(value));
            }
        }
        return values;
    }

    private TableInfo prepare(Class<?> entityType) throws DbException {
        // The table is ensured before the TableInfo is returned, so every operation that goes
        // through prepare can create its table on first use.
        createTableIfNotExist(entityType);
        return TableInfo.get(entityType);
    }

    private TableInfo.ColumnInfo requireId(TableInfo table) throws DbException {
        if (table.getId() == null) {
            throw new DbException(table.getTableName() + " has no id column.");
        }
        return table.getId();
    }

    private static boolean isEmptyId(Object value) {
        // Any Number counts, so 0, 0L and 0.0 are all treated as having no id yet.
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private static String where(WhereBuilder whereBuilder) {
        if (whereBuilder == null) {
            return "";
        }
        // An expr-only builder holds text beginning with a space, which trim removes before the
        // first character is tested.
        String clause = whereBuilder.getClause().trim();
        if (clause.length() == 0) {
            return "";
        }
        // a builder holding only an expression (e.g. ORDER BY) adds no WHERE
        if (clause.startsWith("\"")) {
            // Conditions from WhereBuilder start with a quoted column name. For example, b("age",
            // ">", 3) gives the clause "age" > ? and the result WHERE "age" > ?.
            return " WHERE " + clause;
        }
        return " " + clause;
    }

    private static String quote(String name) {
        // Double quotes make the name an SQL identifier, so table names with '_' or keywords stay
        // valid.
        return "\"" + name + "\"";
    }

    private void execSql(String sql) {
        debugSql(sql);
        database.execSQL(sql);
    }

    private void debugSql(String sql) {
        if (debug) {
            LogTools.d(LOG_TAG, sql);
        }
    }

    /**
     * The three transaction helpers are no-ops unless allowTransaction is on, so saveAll runs
     * unwrapped by default.
     */
    private void beginTransaction() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
