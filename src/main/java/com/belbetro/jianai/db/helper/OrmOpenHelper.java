/*
 * Builds SQLite tables from annotated model classes by reflection. onCreate writes one CREATE
 * TABLE per class from its @Column fields, with each column's type chosen by isInteger. onUpgrade
 * drops those tables and runs onCreate again, so stored rows are lost. columnFields and isInteger
 * are public static, so they can be used outside this helper.
 */
package com.belbetro.jianai.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belbetro.jianai.db.annotation.Column;
import com.belbetro.jianai.db.annotation.Id;
import com.belbetro.jianai.db.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates one table per model class from its @Table/@Column/@Id annotations.
 */
public abstract class OrmOpenHelper extends SQLiteOpenHelper {
    private final Class<?>[] modelClasses;

    public OrmOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] modelClasses) {
        super(context, name, factory, version);
        this.modelClasses = modelClasses;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (Class<?> clz : modelClasses) {
            // A model class without @Table throws NullPointerException here.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(clz.getAnnotation(Table.class).name()).append(" (");
            for (Field field : columnFields(clz)) {
                Column column = field.getAnnotation(Column.class);
                // For example, an int field with @Id gives "id INTEGER PRIMARY KEY AUTOINCREMENT",
                // and a String with the default length gives "name VARCHAR(255)".
                sql.append(column.name()).append(isInteger(field) ? " INTEGER" : " VARCHAR(" + column.length() + ")");
                if (field.isAnnotationPresent(Id.class)) {
                    sql.append(isInteger(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sql.append(", ");
            }
            // Removes the ", " left after the last column.
            sql.setLength(sql.length() - 2);
            db.execSQL(sql.append(")").toString());
        }
    }

    /** Version 1 has no earlier schema to migrate: the tables are dropped and created again. */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (Class<?> clz : modelClasses) {
            db.execSQL("DROP TABLE IF EXISTS " + clz.getAnnotation(Table.class).name());
        }
        onCreate(db);
    }

    /** The @Column fields of clz, made accessible. */
    public static List<Field> columnFields(Class<?> clz) {
        List<Field> fields = new ArrayList<>();
        // getDeclaredFields covers only this class, not its superclasses, and Java does not
        // guarantee the order of the fields it returns.
        for (Field field : clz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static boolean isInteger(Field field) {
        Class<?> type = field.getType();
        // Primitive and boxed int and long map to INTEGER; every other type, boolean and double
        // included, becomes VARCHAR.
        return type == int.class || type == long.class || type == Integer.class || type == Long.class;
    }
}
