// Stand-in for xUtils 2 (com.lidroid.xutils), written from this project's calls.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entities kept in an Android SQLite database: one table per class (named after the class), one
 * column per instance field (named after the field). A field named "id" (or "_id") is the primary
 * key; an int or long id of 0 is given the next free number when the entity is saved. Tables are
 * created on first use.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private final Set<Class<?>> tables = new HashSet<Class<?>>();
    private boolean allowTransaction = false;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        // A new DbUtils is made on every call, where xUtils keeps one instance per database name
        // and hands that back.
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int old = db.database.getVersion();
        if (old != dbVersion) {
            // With no listener, a changed version only stores the new number and keeps the tables,
            // whereas xUtils then drops every table.
            if (old != 0 && listener != null) {
                listener.onUpgrade(db, old, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    /** Whether each write runs in its own transaction. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null);
    }

    /** The first row the selector matches, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every row the selector matches. */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, null);
    }

    /** Updates the row of the entity's id with all its fields. */
    public void update(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        if (id == null) {
            throw new DbException(new IllegalArgumentException("no id field in " + entity.getClass()));
        }
        table(entity.getClass());
        begin();
        try {
            database.update(tableName(entity.getClass()), values(entity, false), quote(id.getName()) + " = ?",
                    new String[]{String.valueOf(id.get(entity))});
            commit();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    /** Inserts the entity, or replaces the row that has its id. */
    public void saveOrUpdate(Object entity) throws DbException {
        table(entity.getClass());
        Field id = idField(entity.getClass());
        begin();
        try {
            boolean newId = id != null && isNumber(id.getType()) && ((Number) id.get(entity)).longValue() == 0;
            long rowId = database.insertWithOnConflict(tableName(entity.getClass()), null, values(entity, newId),
                    SQLiteDatabase.CONFLICT_REPLACE);
            if (rowId == -1) {
                throw new IllegalStateException("insert failed");
            }
            if (newId) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            }
            commit();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    /** Deletes the rows of the class that match the where-clause. */
    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        table(entityType);
        begin();
        try {
            database.delete(tableName(entityType), where == null ? null : where.getSql(),
                    where == null ? null : where.getArgs());
            commit();
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            end();
        }
    }

    private <T> List<T> query(Selector selector, String limit) throws DbException {
        WhereBuilder where = selector.getWhere();
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) selector.getEntityType();
        return query(type, where == null ? null : where.getSql(), where == null ? null : where.getArgs(), limit);
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DbException {
        // Creating a missing table here means a query on it gives an empty list (or null from
        // findFirst), whereas xUtils's findAll and findFirst give null when the table does not
        // exist yet.
        table(type);
        List<T> list = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName(type), null, where, args, null, null, null, limit);
            List<Field> fields = fields(type);
            while (cursor.moveToNext()) {
                T entity = type.newInstance();
                for (Field field : fields) {
                    int column = cursor.getColumnIndex(field.getName());
                    if (column >= 0 && !cursor.isNull(column)) {
                        field.set(entity, read(cursor, column, field.getType()));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Creates the class's table on its first use. */
    private synchronized void table(Class<?> type) throws DbException {
        if (tables.contains(type)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName(type))).append(" (");
        Field id = idField(type);
        boolean first = true;
        for (Field field : fields(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(quote(field.getName())).append(' ').append(columnType(field.getType()));
            if (field.equals(id)) {
                sql.append(isNumber(field.getType()) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
        tables.add(type);
    }

    private ContentValues values(Object entity, boolean skipId) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        for (Field field : fields(entity.getClass())) {
            if (skipId && field.equals(id)) {
                continue;
            }
            Object value = field.get(entity);
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else if (value instanceof Float || value instanceof Double) {
                values.put(field.getName(), ((Number) value).doubleValue());
            } else if (value instanceof Number) {
                values.put(field.getName(), ((Number) value).longValue());
            } else {
                // Other types are stored as their toString and read back as a string, whereas
                // xUtils has column converters for types such as Date, char and byte[].
                values.put(field.getName(), value.toString());
            }
        }
        return values;
    }

    private static Object read(Cursor cursor, int column, Class<?> type) {
        if (type == int.class || type == Integer.class) return cursor.getInt(column);
        if (type == long.class || type == Long.class) return cursor.getLong(column);
        if (type == short.class || type == Short.class) return cursor.getShort(column);
        if (type == byte.class || type == Byte.class) return (byte) cursor.getInt(column);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(column) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(column);
        if (type == double.class || type == Double.class) return cursor.getDouble(column);
        return cursor.getString(column);
    }

    private static String columnType(Class<?> type) {
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return isNumber(type) || type == boolean.class || type == Boolean.class ? "INTEGER" : "TEXT";
    }

    private static boolean isNumber(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    /** The instance fields of the class and its superclasses, made accessible. */
    private static List<Field> fields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int m = field.getModifiers();
                // Only the static and transient modifiers leave a field out, and annotations such
                // as @Table, @Column, @Id and @Transient are ignored, unlike xUtils, which uses
                // them for names, the id and skipped fields.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field field : fields(type)) {
            if (field.getName().equals("id") || field.getName().equals("_id")) {
                return field;
            }
        }
        return null;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private void begin() {
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void commit() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void end() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
