/*
 * Maps entity objects to and from SQLite rows using reflection. The constructor runs once per DAO
 * and works out the entity class, the table name, the column fields and the @Id field, and every
 * later call reuses them. Writes go through toValues, which turns each column field into a
 * ContentValues entry. Reads go through toEntity, which builds a new instance for each cursor row
 * and fills the fields whose columns are present. All the query methods end in rawQuery, which
 * either reads rows or passes non-SELECT text on to execSql.
 */
package com.belbetro.jianai.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belbetro.jianai.db.annotation.Column;
import com.belbetro.jianai.db.annotation.Id;
import com.belbetro.jianai.db.annotation.Table;
import com.belbetro.jianai.db.helper.OrmOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores entities of T (the type argument of the subclass) in the table named by its @Table;
 * columns map to the @Column fields by name.
 */
public class BaseDao<T> {
    private final OrmOpenHelper helper;
    private final Class<T> clz;
    private final String table;
    private final List<Field> fields;
    private Field idField;

    @SuppressWarnings("unchecked")
    public BaseDao(OrmOpenHelper helper) {
        this.helper = helper;
        // This works only when the DAO is a subclass that fixes T, as in class UserDao extends
        // BaseDao<User>. A plain new BaseDao<User>(helper) has Object as its generic superclass,
        // which is not a ParameterizedType, so the cast throws ClassCastException.
        clz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        table = clz.getAnnotation(Table.class).name();
        fields = OrmOpenHelper.columnFields(clz);
        for (Field field : fields) {
            // If several fields carry @Id, the last one in the list wins; if none does, idField
            // stays null.
            if (field.isAnnotationPresent(Id.class)) idField = field;
        }
    }

    public List<T> queryAll() {
        return rawQuery("SELECT * FROM " + table, null);
    }

    public List<T> query(String sql, String[] args) {
        return rawQuery(sql, args);
    }

    /** Runs sql with args bound to its placeholders; a statement other than SELECT is executed and gives an empty list. */
    public List<T> rawQuery(String sql, String[] args) {
        List<T> list = new ArrayList<>();
        // The check ignores leading whitespace and case, so "  Select ..." is read as a query,
        // while INSERT, UPDATE or DELETE text is executed instead.
        if (!sql.trim().toLowerCase().startsWith("select")) {
            execSql(sql, args);
            return list;
        }
        // try-with-resources closes the cursor even if toEntity throws; each row becomes one
        // entity, in cursor order.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) list.add(toEntity(cursor));
        }
        return list;
    }

    public void execSql(String sql, String[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Null or empty args use the overload without bind arguments; otherwise every placeholder
        // is bound from args.
        if (args == null || args.length == 0) db.execSQL(sql);
        else db.execSQL(sql, args);
    }

    /** Returns the new row id; a generated (int) key is always left to the database. */
    public long insert(T t) {
        ContentValues values = toValues(t);
        // Removing the key column lets SQLite assign the key, so the returned row id is the new
        // key. For example, an entity whose int id is 0 is inserted without an id. An id that
        // isInteger rejects is stored as given.
        if (idField != null && OrmOpenHelper.isInteger(idField)) values.remove(columnName(idField));
        return helper.getWritableDatabase().insert(table, null, values);
    }

    /** The flag is the caller's notification switch; it does not change what is stored. */
    public long insert(T t, boolean isNotify) {
        return insert(t);
    }

    /** Updates the row with t's @Id value; returns the number of rows changed. */
    public int update(T t) {
        try {
            // The where clause binds the string form of the id. For example, id 42 on a column
            // named id gives "id = ?" with {"42"}. Every column, the id included, is rewritten
            // from t.
            return helper.getWritableDatabase().update(table, toValues(t), columnName(idField) + " = ?", new String[]{String.valueOf(idField.get(t))});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String columnName(Field field) {
        return field.getAnnotation(Column.class).name();
    }

    private ContentValues toValues(T t) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Object value = field.get(t);
                // Integer and Long keep their numeric type. Any other value, such as a Boolean or
                // a Double, is stored as its toString text, and null becomes SQL NULL.
                if (value == null) values.putNull(columnName(field));
                else if (value instanceof Integer) values.put(columnName(field), (Integer) value);
                else if (value instanceof Long) values.put(columnName(field), (Long) value);
                else values.put(columnName(field), value.toString());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private T toEntity(Cursor cursor) {
        try {
            // T needs a no-argument constructor.
            T t = clz.getDeclaredConstructor().newInstance();
            for (Field field : fields) {
                int index = cursor.getColumnIndex(columnName(field));
                // A column missing from the result set (getColumnIndex gives -1) or NULL in this
                // row leaves the field at its constructor value, so a SELECT of only some columns
                // still maps.
                if (index < 0 || cursor.isNull(index)) continue;
                Class<?> type = field.getType();
                // The setter is chosen by the field's type, not the column's: int/Integer and
                // long/Long read numbers, and every other field receives the column as a String.
                if (type == int.class || type == Integer.class) field.set(t, cursor.getInt(index));
                else if (type == long.class || type == Long.class) field.set(t, cursor.getLong(index));
                else field.set(t, cursor.getString(index));
            }
            return t;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
